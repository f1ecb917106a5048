/*
 * Builds the publish page's bottom toolbar. Clicks on the user, product and album controls start
 * selection flows through March, and the results are kept here as mentioned users, recommended
 * works, and album id and title. The user and works callbacks report changes through
 * mFeedPublishBottomListener. The host shows or hides single controls through the set...State
 * methods, then calls buildData to copy the collected selections into a PrePublishBean. Album
 * controls and album picking depend on PublishDraftState.draftEnabled.
 */
package com.iqiyi.acg.feedpublishcomponent.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import com.iqiyi.acg.feedpublishcomponent.databinding.FeedLayoutPublishBottomBinding
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.dataloader.beans.community.AtInfo
import com.iqiyi.dataloader.beans.community.FeedAlbumBean
import com.iqiyi.dataloader.beans.community.FeedUserBean
import com.iqiyi.dataloader.beans.publish.PrePublishBean
import com.iqiyi.dataloader.beans.share.FeedShareContentBean

import com.iqiyi.acg.feedpublishcomponent.utils.ComicIdUtils

import com.iqiyi.acg.march.March

/**
 * 发布动态页底部工具条
 */
class FeedPublishBottomView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{

    /**
     * Inflated while properties are initialized, so it is ready before the init block calls
     * initView.
     */
    private var mBinding: FeedLayoutPublishBottomBinding =
        FeedLayoutPublishBottomBinding.inflate(LayoutInflater.from(context), this, true)

    //@的用户信息
    val atInfoList = mutableListOf<AtInfo>()

    //已选择商品列表
    var recommendWorkList: MutableList<SearchResultBean>? = null

    //商品最大数量
    var recommendWorksMaxCount = 100

    //已选择专辑信息
    private var mAlbumId: String? = null
    private var mAlbumTitle: String? = null

    //分享内容信息
    var mShareContentBean: FeedShareContentBean? = null
        set(value) {
            field = value
            renderShareContent()
        }

    /**
     * Every callback goes through a safe call, so with no listener set, pingbacks and change
     * notifications are dropped.
     */
    var mFeedPublishBottomListener: FeedPublishBottomListener? = null

    init {
        orientation = VERTICAL

        // Album state is seeded from draftSubtitle and draftExtra before initView, so
        // setAlbumLayoutState can already show a title from the draft.
        mAlbumId = PublishDraftState.draftSubtitle
        mAlbumTitle = PublishDraftState.draftExtra

        initView()
    }

    /**
     * Counts selected works whose business parses to 1, and getComicCount counts those that parse
     * to 2. Businesses 1, 1, 2 give 2 and 1, and a null or empty list gives 0.
     */
    private fun getAnimCount() =
        recommendWorkList?.takeIf { it.isNotEmpty() }?.count { it.business.toInt() == 1 } ?: 0

    private fun getComicCount() =
        recommendWorkList?.takeIf { it.isNotEmpty() }?.count { it.business.toInt() == 2 } ?: 0

    private fun goChooseAlbum() {
        // Picking is ignored while drafting is disabled, the same case in which
        // setAlbumLayoutState hides the album controls.
        if (!PublishDraftState.draftEnabled) return
        March.obtain("COMMUNITY_COMPONENT", context, "show_album_list_page")
            .extra("is_edit", true)
            .extra("album_id", mAlbumId)
            .build()
            .execute { response ->
                val album = response?.getResult<FeedAlbumBean>()
                // A null result clears both fields to empty strings, so hasAlbum turns false and
                // setAlbumText falls back to the hint.
                if (album != null) {
                    mAlbumId = album.albumId
                    mAlbumTitle = album.albumTitle
                } else {
                    mAlbumId = ""
                    mAlbumTitle = ""
                }

                setAlbumText()
            }

    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The add button and the album row open the same picker and differ only in the pingback they
     * report.
     */
    private fun initAlbumView() {
        mBinding.sAlbum.setOnClickListener {
            mFeedPublishBottomListener?.onClickPingback("hdmk0105", "mkfeed_addalbum")
            goChooseAlbum()
        }

        mBinding.albumLay.setOnClickListener {
            mFeedPublishBottomListener?.onClickPingback("hdmk0104", "mkfeed_album")
            goChooseAlbum()
        }

        //专辑初始化状态
        setAlbumLayoutState()
    }

    private fun initView() {
        mBinding.sUser.setOnClickListener {
            mFeedPublishBottomListener?.onClickPingback("hdmk0206", "mkfeed_adduser")
            goChooseUser()
        }

        mBinding.ivAddProduct.setOnClickListener {
            mFeedPublishBottomListener?.onClickPingback("hdmk0105", "mkfeed_addproduct")
            goChooseProduct()
        }

        mBinding.btnHideKeyboard.setOnClickListener {
            hideKeyboard()
        }

        //专辑类容
        initAlbumView()
    }

    /**
     * A null picker result is ignored. Unlike addUser and addUsers, this path also notifies the
     * listener.
     */
    private fun onAddUser(atInfo: AtInfo?) {
        atInfo?.let {
            atInfoList.add(it)
            mFeedPublishBottomListener?.onUserAdded(it)
        }
    }

    private fun renderShareContent() {
        // A null bean hides the share area and returns early.
        val shareContent = mShareContentBean?: kotlin.run {
            mBinding.shareContentLay.visibility = View.GONE
            return
        }
        // Types 10, 20 and 30 wrap the title in 《》, type 40 shows it unchanged, and any other type
        // hides the area.
        when(shareContent.type) {
            10, 20, 30 -> {
                mBinding.shareContentLay.visibility = View.VISIBLE
                mBinding.shareContentIcon.setImageURI(shareContent.icon)
                mBinding.shareContentTitle.text = "《"+shareContent.title+"》"
                mBinding.shareContentType.text = shareContent.transType()
            }
            40 -> {
                mBinding.shareContentLay.visibility = View.VISIBLE
                mBinding.shareContentIcon.setImageURI(shareContent.icon)
                mBinding.shareContentTitle.text = shareContent.title
                mBinding.shareContentType.text = shareContent.transType()
            }
            else -> mBinding.shareContentLay.visibility = View.GONE
        }
    }

    /**
     * 判断当前需要展示的专辑状态
     */
    private fun setAlbumLayoutState() {
        // When hidden, the album fields keep their values and still go into buildData.
        if (PublishDraftState.draftEnabled) { // 允许显示
            setAlbumState(true)
            setAlbumText()
        } else { // 不允许显示
            setAlbumState(false)
        }
    }

    /**
     * 设置专辑文案
     */
    private fun setAlbumText() {
        // Only the title decides the text, so an id with an empty title still shows the hint,
        // while hasAlbum needs both values.
        mBinding.txtAlbum.text = if (mAlbumTitle.isNullOrEmpty()) {
            "连载内容建议选择专辑"
        } else {
            mAlbumTitle
        }
    }

    /**
     * ==================== 对外key接口 改接口时务必保持谨慎==========================
     */

    /**
     * 获取已选专辑状态
     */
    fun hasAlbum() = !mAlbumId.isNullOrEmpty() && !mAlbumTitle.isNullOrEmpty()
    /**
     * 添加@的用户
     */
    fun addUser(user: FeedUserBean?) {
        // The uid is stored in its string form. Duplicates are not checked, so adding the same
        // user twice gives two entries.
        user?.run {
            atInfoList.add(AtInfo(nickName, uid.toString()))
        }
    }
    fun addUsers(data : List<AtInfo>?) {
        data?.let {
            atInfoList.addAll(it)
        }
    }
    /**
     * A null bean is ignored. The two counts are computed from recommendWorkList at call time, so
     * call this after all selections are made.
     */
    fun buildData(data: PrePublishBean?) {
        data?.let {
            // 添加专辑信息
            it.albumId = mAlbumId
            it.albumTitle = mAlbumTitle

            // 添加AT信息
            it.atInfos = atInfoList

            //添加推荐的动漫/漫画列表
            it.recommendWorks = recommendWorkList
            //添加推荐动漫/漫画数量
            it.recommendAnimeCount = getAnimCount()
            it.recommendComicCount = getComicCount()

        }
    }

    fun goChooseProduct() {
        // A null list counts as 0. With the default cap of 100 and 100 works chosen, only the
        // toast is shown.
        if ((recommendWorkList?.size ?: 0) >= recommendWorksMaxCount) {
            ToastUtils2.showToast(context, "最多添加" + recommendWorksMaxCount + "部作品")
            return
        }
        if (!ComicIdUtils.isAvailable())
            return
        // The picker receives a new ArrayList that holds the current selection, so it can
        // preselect those works.
        March.obtain("AcgSearchComponent", context, "action_get_comic_single_search")
            .extra("comic_single_selected_ext", ArrayList<SearchResultBean>(recommendWorkList ?: ArrayList()))
            .build()
            .execute {
                val result = it?.getResult<List<SearchResultBean>>()
                // The returned list replaces the whole selection. A null result sets
                // recommendWorkList to null, and the listener receives that null.
                recommendWorkList = result?.toMutableList()

                mFeedPublishBottomListener?.onRecommendWorksChanged(recommendWorkList)
            }
    }
    fun goChooseUser() {
        // Hiding the control through setChooseUserState(false) also stops outside calls to this
        // method.
        if (mBinding.sUser.visibility == View.GONE) return

        March.obtain("AcgSearchComponent", context, "ACTION_CHOOSE_USER")
        .extra("entrance_rpage", "mkfeed")
        .build()
        .execute  { response ->
           onAddUser(response.getResult<AtInfo>())
        }
    }
    /**
     * 删除@的用户信息
     */
    fun removeUser(userName: String) {
        // Removes every entry with that userName, so duplicates from repeated adds are removed
        // together.
        atInfoList.removeAll { it.userName == userName }
    }

    /**
     * 删除推荐的商品信息
     */
    fun removeProduct(data: SearchResultBean?) {
        data?.run {
            // MutableList.remove drops only the first equal element. This method does nothing when
            // the list is null and does not notify the listener.
            recommendWorkList?.remove(this)
        }
    }

    /**
     * 设置专辑tab显隐性
     */
    fun setAlbumState(isShow: Boolean) {
        mBinding.albumLay.visibility = if (isShow) View.VISIBLE else View.GONE
        mBinding.sAlbum.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 显隐收起键盘按钮
     */
    fun setBtnHideKeyboardState(isShow: Boolean) {
        mBinding.btnHideKeyboard.visibility = if (isShow) View.VISIBLE else View.GONE
    }


    /**
     * 单独控制 选择商品入口按钮
     */
    fun setChooseProductState(isShow: Boolean) {
        mBinding.ivAddProduct.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * 单独控制 添加@功能
     */
    fun setChooseUserState(isShow: Boolean) {
        mBinding.sUser.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置输入文本的计数
     */
    fun setLimitCount(s: CharSequence?) {
        // Null or empty input shows "0", and "abc" shows "3".
        mBinding.currentTextCount.text = if (s.isNullOrEmpty()) "0" else s.length.toString()
    }

    /**
     * 设置输入文本计数区域的显隐
     */
    fun setLimitTipLayState(isShow: Boolean) {
        mBinding.currentTextCountWrapper.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
