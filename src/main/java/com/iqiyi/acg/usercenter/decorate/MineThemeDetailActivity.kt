/*
 * Shows one theme's preview images in a scaling banner, with a page counter, name, package size
 * and a single bottom action button. Data enters through the intent: either a SkinInfoBean that is
 * rendered at once, or a skin id that makes the view model fetch details behind a retryable
 * loading view. The button's state lives in its view tag, which setBottomBtnType writes and
 * clickBottomBtn reads back. That state is recomputed from the view model's data and SkinManager's
 * current skin. Each resume reloads the skin list so status is copied onto the shown theme, and
 * bus events refresh the button or show progress.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.basewidget.widget.loopbanner.Banner
import com.iqiyi.acg.basewidget.widget.loopbanner.ScaleInTransformer
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.runtime.skin.SkinInfoBean
import com.iqiyi.acg.runtime.skin.SkinManager
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.ActivityDecorateThirdThemeLayoutBinding
import com.iqiyi.acg.usercenter.decorate.adapter.MineThemeDetailAdapter
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineThemeDetailViewModel
import com.iqiyi.commonwidget.tag.AcgTagView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineThemeDetailActivity : AcgBaseCompatActivity(), View.OnClickListener {
    companion object {
        const val EXTRA_DATA = "extra_data"

        /**
         * Button states are stored as the bottom button's tag, and clickBottomBtn dispatches on
         * the same values, so each constant must keep one meaning in both places.
         */
        const val TYPE_BTN_CANCEL = 1
        const val TYPE_BTN_PROGRESS = 2
        const val TYPE_BTN_FUN = 3
        const val TYPE_BTN_NORMAL = 4
        const val TYPE_BTN_SUIT = 5
    }

    private lateinit var binding: ActivityDecorateThirdThemeLayoutBinding
    val mViewModel by lazy {
        ViewModelProvider(this)[MineThemeDetailViewModel::class.java]
    }

    var mLoadingView: LoadingView? = null
    var title: TextView? = null
    var back: View? = null
    var num: TextView? = null
    var size: TextView? = null
    var banner: Banner? = null

    var bottomBtn: AcgTagView? = null
    var bottomBtnProgress: ProgressBar? = null

    var adapter: MineThemeDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before layout so that initView can already tell, through isNetData, whether to
        // render the passed bean or fetch by id.
        handleIntent()
        super.onCreate(savedInstanceState)
        ScreenUtils.StatusBarBuilder(this).apply {
            setLightMode(1)
            setStatusBarColor(Color.WHITE)
            apply2()
        }
        binding = ActivityDecorateThirdThemeLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets status changes made elsewhere reach the button through
        // the mainData observer.
        mViewModel.loadSkinList()
    }

    fun initViewModel() {
        mViewModel.mainData.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val list: List<SkinInfoBean>? = it.data
                    // Only the entry whose skinId matches the shown theme is used: its status is
                    // copied onto the view model's data and the button is recomputed. With no
                    // match, nothing changes.
                    list?.let { list ->
                        for (skinInfoBean in list) {
                            if (skinInfoBean.skinId == mViewModel.data?.skinId) {
                                mViewModel.copyStatusFrom(skinInfoBean)
                                refreshBottomBtnType()
                                break
                            }
                        }
                    }
                }

                else -> {}
            }
        }
        mViewModel.detailData.observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // The view model's data is what gets rendered; the emitted bean only decides
                    // whether refreshPageData runs, so a null bean leaves the page as it is.
                    val skinInfoBean = resource.data as SkinInfoBean?
                    skinInfoBean?.let {
                        refreshPageData()
                    }
                }

                else -> {
                    // Every status other than SUCCESS shows the loading view with type 2.
                    showLoadingLayout(2)
                }
            }
        }
    }

    fun refreshPageData() {
        mLoadingView?.visibility = View.GONE
        adapter?.setData(mViewModel.data?.skinPreviewUrls)
        title?.text = mViewModel.data?.skinName
        refreshNumText(0)
        refreshSizeText()
        refreshBottomBtnType()
    }

    private fun refreshSizeText() {
        try {
            size?.let {
                // Bytes are shown in MiB with one decimal: 2,621,440 bytes gives 2.5, then "2.5M".
                // Any exception during conversion or formatting falls back to the fixed text "2M".
                it.text = String.format("%.1f", mViewModel.data?.skinPackageSize?.toFloat()?.div(1024f * 1024)) + "M"
            }
        } catch (e: Exception) {
            size?.text = "2M"
        }
    }

    fun initView() {
        title = binding.title
        back = binding.titleBack
        num = binding.pageNum
        size = binding.size
        banner = binding.detailBanner
        bottomBtn = binding.bottomButton
        bottomBtnProgress = binding.bottomButtonProgress
        mLoadingView = binding.loadingView
        mLoadingView?.setOnClickListener(this)

        back?.setOnClickListener(this@MineThemeDetailActivity)
        bottomBtn?.setOnClickListener(this@MineThemeDetailActivity)

        adapter = MineThemeDetailAdapter()

        fixBannerMargin()

        banner?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                refreshNumText(position)
            }
        })
        // Without a skin id, the passed bean is rendered directly; with one, the loading view
        // shows type 0 while the detail is fetched.
        if (!isNetData()) {
            refreshPageData()
        } else {
            showLoadingLayout(0)
            mViewModel.currentSkinId?.let {
                mViewModel.loadSkinDetail(it)
            }
        }
    }

    fun isNetData(): Boolean {
        return !TextUtils.isEmpty(mViewModel.currentSkinId)
    }

    fun fixBannerMargin() {
        // Posted so that the banner's width and height are measured values rather than the zeros a
        // view has before layout.
        banner?.post {
            val bannerWidth = banner?.width ?: 0
            val bannerHeight = banner?.height ?: 0
            val horMargin = DisplayUtils.dpToPxSafe(this, 35f)
            val verMargin = DisplayUtils.dpToPxSafe(this, 15f)

            var margin = horMargin

            // If the 520:924 page would be taller than the banner, widen the side margin to fit its height
            val widthWithMargin = bannerWidth - 2 * (horMargin + verMargin)
            // Example with a 1080 px wide, 1200 px tall banner, a 1080 px screen, horMargin 105
            // and verMargin 45: widthWithMargin = 1080 - 300 = 780, and 780 * 924 / 520 = 1386
            // exceeds 1200. So margin becomes (1080 - 1200 * 500 / 924 - 90) / 2 = (1080 - 649 -
            // 90) / 2 = 170 with integer division. At a 1600 px height the check fails and margin
            // stays 105.
            if (widthWithMargin * 924 / 520 > bannerHeight) {
                margin = (ScreenUtils.getScreenWidth() - bannerHeight * 500 / 924 - 2 * verMargin) / 2
            }

            banner?.apply {
                // The transformer is disabled before the clip padding is applied, then
                // ScaleInTransformer is installed. The adapter is attached only after this, inside
                // the same posted block.
                enablePageTransformer(false)
                setClipPadding(margin, verMargin)
                setPageTransformer(ScaleInTransformer())
            }

            banner?.setAdapter(adapter)
        }

    }

    fun handleIntent() {
        mViewModel.data = intent.getSerializableExtra(EXTRA_DATA) as SkinInfoBean?
        // -3 means no skin id was passed
        val tempSkinId = intent.getLongExtra("skin_id", -3L)
        if (tempSkinId != -3L) {
            mViewModel.currentSkinId = tempSkinId.toString()
        }
    }

    override fun onClick(v: View?) {
        if (v == bottomBtn) {
            clickBottomBtn()
        } else if (v == back) {
            finish()
        } else if (v == mLoadingView) {
            mViewModel.currentSkinId?.let {
                mViewModel.loadSkinDetail(it)
            }
        }
    }

    private fun refreshNumText(position: Int) {
        num?.let {
            // position is zero-based, so page 0 of 5 shows "1/5".
            it.text = "${position + 1}/${adapter?.itemCount}"
        }
    }

    fun clickBottomBtn() {
        // The tag holds the Int last set by setBottomBtnType; a tag matching no constant, as
        // before any state is set, does nothing.
        when (bottomBtn?.tag) {
            TYPE_BTN_CANCEL -> {
                // Applies a bean whose skinId is -1 through the view model, then refreshes the
                // button against SkinManager's current skin.
                mViewModel.setCurrentTheme(this, SkinInfoBean().apply {
                    skinId = -1L
                })
                mViewModel.data?.isUsed = 2
                refreshBottomBtnType()
                ToastHelper.showToastRes(
                    this@MineThemeDetailActivity,
                    R.string.default_skin_apply_succeed
                )
            }

            TYPE_BTN_PROGRESS -> {
                ToastHelper.showToast(this, "正在下载中...")
            }

            TYPE_BTN_FUN -> {
                UserInfoModule.loginWithCredentials(this, "892912a1abd6734d", "")
            }

            TYPE_BTN_NORMAL -> {
                mViewModel.setCurrentTheme(this, mViewModel.data)
            }

            TYPE_BTN_SUIT -> {
                val intent = Intent()
                intent.setClass(this@MineThemeDetailActivity, DecorateSuitDetailActivity::class.java)
                intent.putExtra("dress_id", mViewModel.data?.dressSuitId)
                startActivity(intent)
            }

            else -> {}
        }
    }

    fun setBottomBtnType(type: Int) {
        setBottomBtnType(type, null)
    }

    /**
     * progress is read only for TYPE_BTN_PROGRESS, where null shows 0. The tag is set before the
     * switch, so an unknown type still replaces the tag but leaves the text and color unchanged.
     */
    fun setBottomBtnType(type: Int, progress: Float?) {
        bottomBtn?.tag = type
        when (type) {
            TYPE_BTN_CANCEL -> {
                bottomBtn?.text = "取消使用"
                bottomBtn?.setSolidColor(ContextCompat.getColor(this, R.color.acg_base_theme_color))
            }

            TYPE_BTN_PROGRESS -> {
                bottomBtn?.text = "下载中"
                bottomBtn?.setSolidColor(ContextCompat.getColor(this, R.color.transparent))
                bottomBtnProgress?.progress = progress?.toInt() ?: 0
            }

            TYPE_BTN_FUN -> {
                bottomBtn?.text = "开通FUN会员，免费获得个性主题"
                bottomBtn?.setSolidColor(ContextCompat.getColor(this, R.color.color_ffff7379))
            }

            TYPE_BTN_NORMAL -> {
                bottomBtn?.text = "立即使用"
                bottomBtn?.setSolidColor(ContextCompat.getColor(this, R.color.acg_base_theme_color))
            }

            TYPE_BTN_SUIT -> {
                bottomBtn?.text = "购买装扮套装，获得个性主题"
                bottomBtn?.setSolidColor(ContextCompat.getColor(this, R.color.acg_base_theme_color))
            }
            else -> {}
        }
    }

    fun refreshBottomBtnType() {
        // isUsed is derived on each call: 1 when SkinManager's current skin id equals the shown
        // theme's, otherwise 2.
        val tempCurrentSkinId = SkinManager.getInstance().getCurrentSkinId()
        if (tempCurrentSkinId == mViewModel.data?.skinId) {
            mViewModel.data?.isUsed = 1
        } else {
            mViewModel.data?.isUsed = 2
        }

        // An owned theme (isGet 1) switches between cancel and use. An unowned one shows the suit
        // offer for type 3 and the membership offer for type 1, while any other type keeps the
        // previous button state.
        if (mViewModel.data?.isGet == 1) {
            if (mViewModel.data?.isUsed == 1) {
                setBottomBtnType(TYPE_BTN_CANCEL)
            } else {
                setBottomBtnType(TYPE_BTN_NORMAL)
            }
        } else {
            if (mViewModel.data?.type == 3) {
                setBottomBtnType(TYPE_BTN_SUIT)
            } else if (mViewModel.data?.type == 1) {
                setBottomBtnType(TYPE_BTN_FUN)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(messageEvent: ValueHolder) {
        when (messageEvent.code) {
            75 -> {
                refreshBottomBtnType()
            }
            74 -> {
                // The payload is cast to Float unchecked and used as the progress. Codes 75 and 76
                // both recompute the button, and other codes are ignored.
                setBottomBtnType(TYPE_BTN_PROGRESS, messageEvent.payload as Float)
            }
            76 -> {
                refreshBottomBtnType()
            }
            else -> {}
        }
    }

    fun showLoadingLayout(loadType: Int) {
        mLoadingView?.visibility = View.VISIBLE
        // When the network is unavailable, type 2 is shown no matter which type was requested.
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            mLoadingView?.setLoadType(2)
        } else {
            mLoadingView?.setLoadType(loadType)
        }
    }

    override fun disableSwipeBack(): Boolean {
        return true
    }

    override fun getOriginRpage(): String {
        return "theme_detail"
    }
}
