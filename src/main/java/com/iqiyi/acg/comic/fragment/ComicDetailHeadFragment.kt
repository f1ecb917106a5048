/*
 * Fills in a comic's header: cover, title, authors, category labels, icon tags, counts and brief,
 * for both the detail page and the reader. A host either calls setData itself or calls
 * initRequestFragment, which loads through the view-scoped ViewModel. The observers added in
 * initViewModel then feed a successful result into setData, which hands each field to its own
 * setter. currentType and showHotTag are set by setDisplayType and read later by setHotNum and
 * setTopBackground, so the display type should be chosen before data arrives. View access is only
 * valid between onCreateView and onDestroyView.
 */
package com.iqiyi.acg.comic.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.comic.cdetail.authors.detail.AuthorNameView
import com.iqiyi.acg.comic.cdetail.widget.ComicDetailBriefView
import com.iqiyi.acg.comic.creader.AcgCReaderActivity
import com.iqiyi.acg.comic.databinding.ViewComicInfoHeadBinding
import com.iqiyi.acg.comic.viewmodel.DetailHeadViewModel
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.commonwidget.detail.PrivilegeLabelView
import com.iqiyi.commonwidget.feed.FrescoUtils
import com.iqiyi.dataloader.beans.ComicDetailNBean
import com.iqiyi.dataloader.beans.ComicDetailNBean.Author
import com.iqiyi.dataloader.beans.ComicDetailNBean.IconItem
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean.MontlyMemberBenefit
import com.iqiyi.dataloader.providers.ComicProviderDelegate

/**
 * share with comic read page
 */
class ComicDetailHeadFragment : AcgBaseCompatFragment() {
    /**
     * Display types read by setDisplayType, which also forwards them to the brief view.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_READ_HOR_LEFT = 2
        const val TYPE_READ_HOR_RIGHT = 3
        const val TYPE_READ_VER = 4
    }

    /**
     * Only TYPE_DETAIL keeps this true, so the hot count appears only in detail mode.
     */
    private var showHotTag = true
    /**
     * Gates initData and the initial loading state. Only initRequestFragment sets it, so hosts
     * that call setData directly never start a load.
     */
    var isRequestData = false
    protected var _binding: ViewComicInfoHeadBinding? = null
    /**
     * Non-null assertion: calling any setter before onCreateView or after onDestroyView throws.
     * setDisplayType checks _binding itself instead.
     */
    protected val mBinding: ViewComicInfoHeadBinding
        get() = _binding!!
    /**
     * -1 means no type has been chosen yet. A type chosen before the view exists is applied again
     * in initView.
     */
    private var currentType = -1
    var comicId: String? = null
    /**
     * Handed to the brief view only in initView, so it must be set before the view is created.
     */
    var labelCallback: PrivilegeLabelView.Callback2? = null

    val briefView: ComicDetailBriefView
        get() = mBinding.bottomLayout

    /**
     * Created lazily on first access, which can happen in initData before the view exists.
     */
    private val viewModel: DetailHeadViewModel by lazy {
        ViewModelProvider(this).get(DetailHeadViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ViewComicInfoHeadBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    /**
     * If this runs before the view is created, setDisplayType only stores the type and the load
     * starts anyway. The observers attached later in initViewModel still get the latest LiveData
     * value.
     */
    fun initRequestFragment(type: Int, id: String) {
        setDisplayType(type)
        isRequestData = true
        comicId = id
        initData()
    }

    /**
     * Reuses an existing provider by passing it the current comicId through updateUserId,
     * otherwise creates one. The retry listener on the loading view comes back here too.
     */
    fun initData() {
        if (!isRequestData) return
        viewModel.comicProvider?.let {
            it.updateUserId(comicId)
        } ?: run {
            viewModel.comicProvider = ComicProviderDelegate(context, comicId)
        }
        viewModel.loadDetail()
        viewModel.loadPriceLimit()
    }

    fun initView() {
        // Re-applies a type that setDisplayType stored while _binding was still null.
        if (currentType != -1) {
            setDisplayType(currentType)
        }
        labelCallback?.let {
            briefView.setLabelCallback(it)
        }
        mBinding.authorFlowLayout.apply {
            setHorizontalSpacing(DensityUtils.dip2px(this@ComicDetailHeadFragment.context, 6.0f))
            setVerticalSpacing(DensityUtils.dip2px(this@ComicDetailHeadFragment.context, 8.0f))
        }
        mBinding.content.apply {
            setTextSize(12f)
            setTextColor(Color.parseColor("#66000000"))
            setMaxLines(2)
            // Content taps reach onClick, which opens the brief dialog only when the text is
            // expandable.
            setOnClickListener(this@ComicDetailHeadFragment)
        }
        mBinding.loading.setErrorListener {
            initData()
        }
        // Has an effect only inside AcgCReaderActivity. In any other host the safe cast gives null
        // and nothing happens.
        mBinding.root.setOnClickListener {
            (it.context as? AcgCReaderActivity)?.onChapterChanged()
        }
    }

    fun initViewModel() {
        // Load types 0, 4 and 2 are passed unchanged to showLoadingLayout, which forces 2 whenever
        // the network is unavailable.
        if (isRequestData) {
            showLoadingLayout(0)
        }
        viewModel.mainData.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    // A success without a ComicDetailNBean leaves the loading layout as it is.
                    if (it?.data is ComicDetailNBean) {
                        showLoadingLayout(4)
                        setData(it.data)
                    }
                }
                Status.ERROR -> {
                    showLoadingLayout(2)
                }
                else -> {}
            }
        })
        viewModel.priceLimitData.observe(viewLifecycleOwner, Observer {
            val status = it.status
            val data = it.data
            // Only a success carrying the bean updates the benefit. Other statuses are ignored and
            // do not touch the loading view.
            if (status == Status.SUCCESS && data is ComicPriceLimitTimeBean) {
                setMonthlyBenefit(data.montlyMemberBenefit)
            }
        })
    }

    fun setDisplayType(type: Int) {
        currentType = type
        // With no binding yet, only currentType changes. showHotTag and the visibilities wait
        // until initView calls this again.
        if (_binding == null) return
        briefView.setDisplayType(currentType)
        // Any other type still reaches the brief view but leaves showHotTag and the visibilities
        // unchanged.
        when (type) {
            TYPE_DETAIL -> {
                showHotTag = true
                mBinding.content.visibility = View.VISIBLE
                mBinding.stateReadGroup.visibility = View.GONE
                mBinding.bg.visibility = View.GONE
            }
            TYPE_READ_HOR_LEFT, TYPE_READ_HOR_RIGHT -> {
                showHotTag = false
                mBinding.content.visibility = View.GONE
                mBinding.stateReadGroup.visibility = View.VISIBLE
                mBinding.bg.visibility = View.VISIBLE
            }
            TYPE_READ_VER -> {
                showHotTag = false
                mBinding.content.visibility = View.VISIBLE
                mBinding.stateReadGroup.visibility = View.VISIBLE
                mBinding.bg.visibility = View.VISIBLE
            }
        }
    }

    fun setHotNum(hot: Long?) {
        // Example: in detail mode a hot value of 0 is shown formatted, while null, -1 or any
        // reader mode hides the label.
        if (showHotTag && hot != null && hot >= 0) {
            mBinding.classify1.apply {
                visibility = View.VISIBLE
                text = CountFormatUtils.formatCount(hot)
            }
        } else {
            mBinding.classify1.visibility = View.GONE
        }
    }

    fun setCoverAndTag(cover: String?, tag: String?) {
        mBinding.coverLayout.visibility = View.VISIBLE
        mBinding.cover.apply {
            setCoverImageUrl(ImageUtils.getSizedImageUrl(cover, "_330_440"))
            setBadgeTag(tag)
        }
    }

    fun setComicName(name: String?) {
        // Null or empty names both clear the title.
        if (TextUtils.isEmpty(name)) {
            mBinding.rightName.text = ""
        } else {
            mBinding.rightName.text = name
        }
    }

    fun setBrief(str: String?) {
        mBinding.content.text = str ?: ""
    }

    private fun setTopBackground(url: String?) {
        // In reader modes, and also while no type is set (-1), the background is shown and loaded.
        if (currentType == TYPE_DETAIL) { // detail
            mBinding.bg.visibility = View.GONE
            return
        }

        mBinding.bg.visibility = View.VISIBLE

        val uri = ImageUtils.getSizedImageUrl(url, "_1080_608")
        // An empty sized URL keeps whatever image the background already shows.
        if (TextUtils.isEmpty(uri)) return
        // Passing the old controller lets Fresco reuse it instead of starting over.
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setTapToRetryEnabled(false)
            .setOldController(mBinding.bg.controller)
            .build()
        mBinding.bg.controller = controller
    }

    fun setClassifyLable(data: List<String>?) {
        // Null leaves the labels untouched. Index 0 to 2 fill classify2 to classify4, so five tags
        // show only the first three. Each tag string is also stored as the view's tag for onClick.
        if (data == null) return
        val max = 3
        data.forEachIndexed { index, s ->
            if (index >= max) {
                return@forEachIndexed
            }
            when (index) {
                0 -> {
                    mBinding.classify2.apply {
                        visibility = View.VISIBLE
                        text = s
                        tag = s
                        setOnClickListener(this@ComicDetailHeadFragment)
                    }
                }
                1 -> {
                    mBinding.classify3.apply {
                        visibility = View.VISIBLE
                        text = s
                        tag = s
                        setOnClickListener(this@ComicDetailHeadFragment)
                    }
                }
                2 -> {
                    mBinding.classify4.apply {
                        visibility = View.VISIBLE
                        text = s
                        tag = s
                        setOnClickListener(this@ComicDetailHeadFragment)
                    }
                }
            }
        }
    }

    fun setComicAuthorName(authorList: List<Author>?) {
        // An empty or null list keeps the author views already there. Otherwise the flow layout is
        // rebuilt from scratch.
        if (CollectionUtils.isEmpty(authorList)) {
            return
        }
        mBinding.authorFlowLayout.removeAllViews()
        authorList?.forEach {
            val view = AuthorNameView(requireContext())
            // Taps are routed to the AuthorNameView branch of onClick.
            view.setOnClickListener(this@ComicDetailHeadFragment)
            view.setAuthor(it)
            mBinding.authorFlowLayout.addView(view)
        }
    }

    private fun setStateInfo(data: ComicDetailNBean?) {
        setStateInfoLeft(data?.hot, null)
        setStateInfoMiddle(data?.favorites, null)

        // serializeStatus 1 picks the completed label. Any other value, or null data, picks the
        // serializing label.
        if (data != null && data.serializeStatus == 1) {
            // 完结状态
            setStateInfoRight(data.episodeCount, "已完结")
        } else {
            // 连载状态
            setStateInfoRight(data?.episodeCount, "连载中")
        }
    }

    fun setMonthlyBenefit(montlyMemberBenefit: MontlyMemberBenefit?) {
        briefView.setMonthlyBenefit(montlyMemberBenefit)
    }

    fun setData(data: ComicDetailNBean?) {
        // Overwritten even when the bean's id is null.
        comicId = data?.comicId
        setTopBackground(data?.pic)
        setCoverAndTag(data?.pic, data?.badge)
        setComicName(data?.title)

        setBrief(data?.brief)
        setComicAuthorName(data?.authorList)
        setHotNum(data?.hot)
        setClassifyLable(data?.comicTags)
        setIcons(data?.comicIconList)


        setStateInfo(data)
        setBriefView(data)
    }

    /**
     * set icon on tag layout
     */
    fun setIcons(iconList: List<IconItem>?) {
        // An empty or null list hides the tag row instead of clearing it.
        if (CollectionUtils.isEmpty(iconList)) {
            mBinding.tagLayout.visibility = View.GONE
            return
        }
        mBinding.tagLayout.removeAllViews()
        mBinding.tagLayout.visibility = View.VISIBLE
        iconList?.forEach {
            val icon = createIconView(it)
            mBinding.tagLayout.addView(icon)
        }
    }

    /**
     * Each icon is 16dp high with wrapping width. The IconItem is kept as the view tag so onClick
     * can route by its type.
     */
    private fun createIconView(item: IconItem): SimpleDraweeView {
        return SimpleDraweeView(context).apply {
            // size is taken from the icon view's own context
            val size = DensityUtils.dip2px(context, 16.0f)
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.height = size
            FrescoUtils.loadImageWithHeight(this, item.icon, size)
            tag = item
            setOnClickListener(this@ComicDetailHeadFragment)
        }
    }

    /**
     * Branches are checked in order, by view identity or class. A view matching none of them does
     * nothing here.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == mBinding.content) {
            if (mBinding.content.isExpandable()) {
                briefView.showBriefDialog(v.context)
            }
        } else if (v is AuthorNameView) {
            val author = v.authorData
            val bundle = Bundle()
            bundle.apply {
                putString("authorName", author?.authorName ?: "")
                putString("authorId", author?.authorId ?: "")
            }
            Router.route(context, "author_works", bundle)
        } else if (v is SimpleDraweeView) { // 跳转分类 排行
            // A missing tag returns early. Types other than "rank" and "category" are ignored.
            val item = v.tag as IconItem? ?: return
            if (item.type == "rank") {
                jumpRank(item)
            } else if (item.type == "category") {
                jumpClassify(item)
            }
        } else if (v == mBinding.classify2 || v == mBinding.classify3 || v == mBinding.classify4) {
            val bundle = Bundle()
            // Labels with an empty tag do not navigate.
            if (!TextUtils.isEmpty(v?.tag?.toString())) {
                bundle.putString("categoryName", v?.tag?.toString())
                Router.route(context, "classify_detail", bundle)
            }
        }
    }

    private fun jumpClassify(item: IconItem) {
        val bundle = Bundle()
        // Both the extra's key and its value come from the item, so the key can differ from icon
        // to icon.
        bundle.putString(item.field, item.value)
        Router.route(context, "classify_detail", bundle)
    }

    /**
     * Opens merge_rank with a fixed action extra and the item's value as rank_type.
     */
    private fun jumpRank(item: IconItem) {
        val bundle = Bundle()
        bundle.putString("action", "9")
        bundle.putString("rank_type", item.value)
        Router.route(context, "merge_rank", bundle)
    }

    private fun setBriefView(data: ComicDetailNBean?) {
        // Only the first data set reaches the brief view. Later setData calls leave it unchanged.
        if (!briefView.hasDetailData()) {
            briefView.setDetailData(data, -1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the old view can be released. Later mBinding access throws until onCreateView
        // runs again.
        _binding = null
    }

    private fun setStateInfoLeft(h: Long?, title: String?) {
        // Hot count has no unit, while favorites and episodes get "人" and "话". Subtitles change
        // only for a non-null title, and setStateInfo passes one only for the right slot.
        mBinding.stateLeft.text = CountFormatUtils.formatCountSpan(h, null)
        if (title != null) {
            mBinding.stateLeftSub.text = title
        }
    }

    private fun setStateInfoMiddle(f: Long?, title: String?) {
        mBinding.stateMiddle.text = CountFormatUtils.formatCountSpan(f, "人")
        if (title != null) {
            mBinding.stateMiddleSub.text = title
        }
    }

    private fun setStateInfoRight(f: Int?, title: String?) {
        mBinding.stateRight.text = CountFormatUtils.formatCountSpan(f?.toLong(), "话")
        if (title != null) {
            mBinding.stateRightSub.text = title
        }
    }

    fun showLoadingLayout(loadType: Int) {
        mBinding.loading.visibility = View.VISIBLE
        // Offline always forces load type 2, whatever type the caller asked for.
        if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            mBinding.loading.setLoadType(loadType)
        } else {
            mBinding.loading.setLoadType(2)
        }
    }

}
