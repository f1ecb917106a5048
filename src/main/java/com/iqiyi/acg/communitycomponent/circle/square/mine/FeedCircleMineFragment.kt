/*
 * Shows a user's recent and joined circles in one pull-to-refresh list, used either to pick a
 * circle or to browse them. The constructor lists seed the adapter that onViewCreated builds.
 * Unless the seed joined list is marked ended, it then requests joined circles from page 2 in
 * pages of 30. The view callbacks onGetInitVoList (both lists replaced) and onGetCircleVoList (a
 * joined page appended) feed the adapter, with selectedCircleVoRequestBean deciding which appended
 * pages are accepted. resetLoading switches between the loading view and the list after each
 * change.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.circle.square.CircleSelectListener
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.commonwidget.event.CircleEvent
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.dataloader.beans.feed.CircleRequestBean
import com.iqiyi.dataloader.beans.feed.CircleVo
import com.iqiyi.dataloader.beans.feed.CircleVoList
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class FeedCircleMineFragment(
    private val latestCircleList: List<CircleVo>,
    private val joinCircleList: MutableList<CircleVo>,
    private val isEnd: Boolean = false,
    private val selectMode: Boolean = false
) : AcgBaseCompatMvpFragment<FeedCircleMinePresenter>(), IFeedCircleMineView {

    /**
     * The no-argument form starts with empty lists, isEnd true and selectMode true. So
     * onViewCreated sends no joined-page request, pull-to-refresh stays off and SelectAdapter is
     * used.
     */
    constructor() : this(emptyList(), ArrayList(), true, true)

    companion object {
        const val RPAGE = "club_my"
        const val PINGBACK_TYPE_1 = 1
        const val PINGBACK_TYPE_2 = 2
        const val PINGBACK_TYPE_3 = 3
        const val PINGBACK_TYPE_5 = 5
        const val PINGBACK_TYPE_4 = 4
    }

    private var circleRecyclerView: CommonPtrRecyclerView? = null
    private var circleRecyclerAdapter: CircleAdapter<FeedCircleHolder>? = null
    /**
     * Holds the joined-list paging request in progress; null means load-more does nothing.
     * onLoadMore raises its pageNo in place, and onGetCircleVoList compares each response's bean
     * with it using ==.
     */
    private var selectedCircleVoRequestBean: CircleRequestBean? = null

    private var loadingView: View? = null

    /**
     * Copied from setUserVisibleHint and used only to suppress exposure pingbacks while the page
     * is not visible.
     */
    private var isVisibleToUser : Boolean = false

    /**
     * The recent list is copied with toMutableList, while joinCircleList is handed over as the
     * same list object.
     */
    fun createAdapterForJoin(): CircleAdapter<FeedCircleHolder> {
        return if (selectMode) {
            SelectAdapter(LayoutInflater.from(activity), latestCircleList.toMutableList(), joinCircleList, this::onClickItem, this::onViewAttachedToWindow)
        } else {
            SquareAdapter(LayoutInflater.from(activity), latestCircleList.toMutableList(), joinCircleList, this::onClickItem, this::onViewAttachedToWindow)
        }
    }

    override fun getOriginRpage(): String {
        return getRPage()
    }

    override fun onAttach(context: Context) {
        rPage = RPAGE
        super.onAttach(context)
    }

    /**
     * Passes the tapped circle to the host activity when it implements CircleSelectListener, then
     * sends a click pingback tagged "20". Type 2 reports under "club_recent", type 5 under
     * "club_join", and any other type sends nothing.
     */
    fun onClickItem(position: Int, bean: CircleVo?, type: Int) {
        if (activity is CircleSelectListener){
            (activity as? CircleSelectListener)?.onSelectCircle(bean)
        }
        when(type){
            PINGBACK_TYPE_2 -> mPresenter.sendPingBack(context, "club_recent", position, bean?.circleId, "20", false)
            PINGBACK_TYPE_5 -> mPresenter.sendPingBack(context, "club_join", position, bean?.circleId, "20", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragmemt_feed_circle_mine, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        PingbackManager2.getInstance().onPageDestroyed(getRPage())
    }

    override fun onGetCircleVoList(circleVoList: CircleVoList, circleRequestBean: CircleRequestBean) {
        // Pages whose request bean no longer matches are dropped, for example when a reload has
        // already cleared the bean.
        if (circleRequestBean == selectedCircleVoRequestBean) {
            circleRecyclerView?.stop()
            // Load-more stays enabled until a page reports isEnd.
            circleRecyclerView?.setPullLoadEnable(!circleVoList.isEnd)
            circleRecyclerAdapter?.joinCircleList?.addAll(circleVoList.circles)
            circleRecyclerAdapter?.notifyDataSetChanged()
        }
    }

    override fun onGetInitVoList(init: Pair<CircleVoList, CircleVoList>) {
        val latestCircleVoList = init.first
        val joinCircleVoList = init.second
        // Both adapter lists are replaced with the fresh results. Joined paging then restarts at
        // page 2 with a new bean if more joined circles exist; otherwise the bean is cleared and
        // load-more is switched off.
        circleRecyclerAdapter?.reset(latestCircleVoList.circles.toMutableList(), joinCircleVoList.circles.toMutableList())
        if (!joinCircleVoList.isEnd){
            selectedCircleVoRequestBean = CircleRequestBean(0L, 2)
            mPresenter.getCircleListByType(0L, 2, 30)
        } else {
            selectedCircleVoRequestBean = null
            circleRecyclerView?.setPullLoadEnable(false)
        }
        resetLoading()
        circleRecyclerView?.stop()
    }

    override fun onMessageEvent(valueHolder: ValueHolder?) {
        super.onMessageEvent(valueHolder)
        // Codes 50 and 51 both reload everything. Code 52 with a CircleEvent payload clears the
        // feed-count badge for that circle in the recent list.
        when(valueHolder?.code){
            50 -> {
                reload()
            }
            51 -> {
                reload()
            }
            52 -> {
                val payload = valueHolder?.payload
                if (payload is CircleEvent){
                    updateRecommendCircleList(CircleVo(payload.circleId, ""))
                }
            }
        }
    }

    fun onViewAttachedToWindow(position: Int, bean: CircleVo?, type: Int) {
        // Exposure pingbacks ("36", last argument true) use the same type mapping as onClickItem
        // but are sent only while the fragment is visible.
        if (!isVisibleToUser) return
        when(type){
            PINGBACK_TYPE_2 -> mPresenter.sendPingBack(context, "club_recent", position, bean?.circleId, "36", true)
            PINGBACK_TYPE_5 -> mPresenter.sendPingBack(context, "club_join", position, bean?.circleId, "36", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById((R.id.loading))
        circleRecyclerAdapter = createAdapterForJoin()
        circleRecyclerView = view.findViewById<CommonPtrRecyclerView?>(R.id.join_circle_list)?.apply {
            setLoadView(CommonLoadingWeakView(context as Context?))
            // Load-more starts enabled only when the seed joined list is not ended, and
            // pull-to-refresh is disabled in select mode.
            setPullLoadEnable(!isEnd)
            setPullRefreshEnable(!selectMode)
            setHeaderAnimColor(Color.parseColor("#8A61FF"))
            setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
            setAdapter(circleRecyclerAdapter)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener{
                override fun onLoadMore() {
                    selectedCircleVoRequestBean?.let {
                        // The shared bean is advanced before each request. After the initial page
                        // 2, the first load-more asks for page 3 with size 30.
                        it.pageNo++
                        mPresenter.getCircleListByType(it.circleId, it.pageNo, 30)
                    }
                }

                override fun onRefresh() {
                    if (!selectMode)
                        reload()
                }
            })
        }
        if (!isEnd){
            selectedCircleVoRequestBean = CircleRequestBean(0L, 2)
            mPresenter.getCircleListByType(0L, 2, 30)
        }
        resetLoading()
    }

    fun reload() {
        mPresenter?.getInitCircleList()
    }

    fun resetLoading() {
        // The loading view is shown only outside select mode when both of the adapter's lists are
        // empty. The list view is hidden in exactly that case.
        val empty = !selectMode && (circleRecyclerAdapter?.latestCircleList?.isEmpty() ?: latestCircleList.isEmpty()) && (circleRecyclerAdapter?.joinCircleList?.isEmpty() ?: joinCircleList.isEmpty())
        loadingView?.visibility = if (empty) View.VISIBLE else View.GONE
        circleRecyclerView?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    fun updateRecommendCircleList(circleVo: CircleVo?) {
        // Does nothing for a null circle or before the adapter exists. Otherwise it collects every
        // recent entry with a matching circleId, duplicates included, zeroes addFeedCountIcon on
        // each and redraws the whole list.
        circleVo ?: return
        val adapter = circleRecyclerAdapter ?: return
        val recommendList: MutableList<CircleVo> = arrayListOf()
        for (item in adapter.latestCircleList){
            if (item.circleId == circleVo.circleId){
                recommendList.add(item)
            }
        }
        for (item in recommendList){
            item.addFeedCountIcon = 0L
        }
        adapter.notifyDataSetChanged()
    }

    override fun getPresenter(): FeedCircleMinePresenter {
        return FeedCircleMinePresenter(activity, getRPageSource(), getRPage())
    }
}
