/*
 * Shows the emoticon items of one emoji detail in a grid. initViewModel reads an EmojiDetailBean
 * from the "type_emoji_detail" argument. If it has dyEmojiInfo, the items are fetched over the
 * network by that id; otherwise they are looked up through EmotionManager. Both paths set
 * viewHolderType 5 on each item and hand the result to refreshPageInfo, which picks the column
 * count and either fills the adapter or shows the empty state. The network subscription is kept so
 * onDestroyView can dispose it.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.usercenter.decorate.adapter.CommonDecorateListAdapter
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround
import com.iqiyi.dataloader.emojis.EmojiDetailBean
import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean
import com.iqiyi.dataloader.emojis.EmotionManager
import com.iqiyi.dataloader.emojis.douya.EmoticonApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ExpressionDetailFragment : CommonDecorateListFragment() {

    /**
     * Assigned only in onSubscribe, so it stays uninitialized when the local EmotionManager path
     * is taken; onDestroyView checks isInitialized for that reason.
     */
    lateinit var dyEmojiDetailDisposable: Disposable

    /**
     * Set from the fragment arguments in initViewModel and read by refreshPageInfo to choose the
     * column count; while null, the 4-column layout from initView is kept.
     */
    var currentEmojiDetailBean: EmojiDetailBean? = null

    /**
     * Created lazily, so the API object is only built when the network path is actually used.
     */
    private val mApiCartoonServer: EmoticonApi by lazy {
        AcgApiFactory.createApi(EmoticonApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    /**
     * Synchronous lookup with no network call. A null result shows loading state 2, the same state
     * the network error path uses.
     */
    private fun getCurrentByEmojiId(emojiId: String?) {
        val iconInfo: EmojiDetailIconInfoBean? = EmotionManager.getInstance().getIconInfo(emojiId)
        iconInfo?.emoticons?.forEach {
            it.viewHolderType = 5
        }

        if (iconInfo == null) {
            //页面数据加载异常
            showLoadingLayout(2)
        } else {
            refreshPageInfo(iconInfo)
        }
    }

    // 按 emojiDyAlbumId 请求表情详情
    private fun getCurrentDyDetail(emojiDyAlbumId: String) {
        val param = AcgHttpUtil.getCommonParams()
        param["emojiDyAlbumId"] = emojiDyAlbumId

        // The common request params are extended with the album id. The map step changes the items
        // of the received bean in place, and apply returns that same bean downstream.
        AcgHttpUtil.callForData(mApiCartoonServer.fetchEmoticons(param))
                .compose(RxUtils.asyncTransformer<EmojiDetailIconInfoBean>())
                .map { emojiDetailIconInfoBean -> emojiDetailIconInfoBean.apply {
                    this.emoticons?.forEach {
                        it.viewHolderType = 5
                    }
                }}
                .subscribe(object : Observer<EmojiDetailIconInfoBean> {
                    override fun onError(e: Throwable) {
                        if (RxUtils.isNotDisposed(dyEmojiDetailDisposable)) {
                            RxUtils.dispose(dyEmojiDetailDisposable)
                        }
                        showLoadingLayout(2)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Keeping the handle lets onDestroyView cancel a request that is still
                        // running after the view is gone.
                        dyEmojiDetailDisposable = d
                    }

                    override fun onNext(t: EmojiDetailIconInfoBean) {
                        refreshPageInfo(t)
                    }

                    override fun onComplete() {
                    }
                })
    }

    private fun refreshPageInfo(emojiDetailIconInfoBean: EmojiDetailIconInfoBean?){
            // emojiType 1 gives a 7-column grid and any other type gives 4. The layout manager is
            // replaced on every call, overriding the one set in initView.
            if (currentEmojiDetailBean != null) {
                if (currentEmojiDetailBean!!.emojiType == 1){
                   recyclerView?.setLayoutManager(GridLayoutManagerWorkaround(requireActivity(), 7))
                }else{
                    recyclerView?.setLayoutManager(GridLayoutManagerWorkaround(requireActivity(), 4))
                }
            }

            // A null bean, a null list or an empty list all count as no data and show state 1.
            // Otherwise the adapter gets the list and the loading view is hidden.
            val hasData = !CollectionUtils.isNullOrEmpty(emojiDetailIconInfoBean?.emoticons)
            if (hasData) {
                adapter?.setData(emojiDetailIconInfoBean?.emoticons)
                loadingView?.hideLoading()
            } else if (!hasData) {
                //空白页面
                showLoadingLayout(1)
            }
    }

    override fun requestFragmentData() {

    }

    /**
     * Builds the grid with 4 columns and pixel spacing from the dp values below. Pull refresh and
     * load-more are turned off, and loading state 0 stays visible until refreshPageInfo or an
     * error replaces it.
     */
    override fun initView() {
        loadingView = _binding?.loading
        recyclerView = _binding?.list
        recyclerView?.setLayoutManager(GridLayoutManagerWorkaround(requireActivity(), 4))
        val dividerDp5 = DisplayUtils.dpToPxSafe(context, 16f)
        val dividerDp7 = DisplayUtils.dpToPxSafe(context, 14f)
        val topDp29 = DisplayUtils.dpToPxSafe(context, 120f)
        recyclerView?.addItemDecoration(GridSpaceDecoration(dividerDp5, dividerDp5, dividerDp7, dividerDp7, dividerDp7, topDp29))

        adapter = CommonDecorateListAdapter(selectType)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setPullRefreshEnable(false)
        recyclerView?.setPullLoadEnable(false)
        loadingView?.setErrorListener { requestFragmentData() }
        showLoadingLayout(0)

    }

    /**
     * With no detail bean in the arguments nothing is requested, so the initial loading state
     * stays on screen.
     */
    override fun initViewModel() {
        val arguments = arguments
        val detailBean = arguments?.getSerializable("type_emoji_detail") as EmojiDetailBean?
        currentEmojiDetailBean = detailBean
        if (detailBean != null) {
            if (detailBean.dyEmojiInfo != null) {
                getCurrentDyDetail(detailBean.dyEmojiInfo!!.id.toString())
            } else {
                getCurrentByEmojiId(detailBean.emojiId)
            }
        }
    }


    override fun onDestroyView() {
        if (::dyEmojiDetailDisposable.isInitialized) {
            RxUtils.dispose(dyEmojiDetailDisposable)
        }
        super.onDestroyView()
    }
}
