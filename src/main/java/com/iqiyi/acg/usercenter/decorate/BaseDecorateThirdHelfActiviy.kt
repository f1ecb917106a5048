/*
 * Base for a decoration screen whose pager sits below a title, a count row and a bottom button.
 * onCreate styles the status bar before calling super.onCreate, then runs initView, createText and
 * initViewModel. initView caches the bound views in public fields that subclasses read. Both the
 * back button and the root view close the screen. finish adds a closing animation. The companion
 * keys name intent extras, but only KEY_TITLE is read here.
 */
package com.iqiyi.acg.usercenter.decorate

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.ActivityDecorateThirdLayoutBinding
import com.iqiyi.acg.usercenter.decorate.adapter.DecorateListPagerAdapter

abstract class BaseDecorateThirdHelfActiviy : AcgBaseCompatActivity(),View.OnClickListener {
    protected lateinit var mBinding: ActivityDecorateThirdLayoutBinding

    var titleTextView: TextView? = null
    var numTitleTextView: TextView? = null
    var numTextView: TextView? = null
    var numLayout: ViewGroup? = null

    var bottomBtn: TextView? = null
    var bottomBtnProgressBar: ProgressBar? = null
    var bottomBtnLayout: ViewGroup? = null

    var mLoadingView: LoadingView? = null
    var viewPager: MultiTouchViewPager?= null

    /**
     * Created lazily on first access, which happens in initFragment during onCreate.
     */
    val adapter: DecorateListPagerAdapter by lazy {
        DecorateListPagerAdapter(supportFragmentManager)
    }

    private fun initView() {
        mBinding = ActivityDecorateThirdLayoutBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        numTextView = mBinding.numText
        numTitleTextView = mBinding.numTitleText
        titleTextView = mBinding.titleText
        numLayout = mBinding.numLayout

        val back = mBinding.backButton
        back.setOnClickListener { finish() }

        mLoadingView = mBinding.loadingView
        viewPager = mBinding.viewPager

        bottomBtn = mBinding.bottomButton
        bottomBtnProgressBar = mBinding.bottomProgressBar
        bottomBtnLayout = mBinding.bottomButtonLayout
        // The bottom button layout is routed to onClick, but this class's onClick reacts only to
        // the root view, so subclasses must override onClick to handle it.
        bottomBtnLayout?.setOnClickListener(this)
        mBinding.root.setOnClickListener(this)

        initFragment()
    }

    open fun initFragment(){
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager?.offscreenPageLimit = 5
        viewPager?.adapter = adapter
    }

    override fun onClick(v: View?) {
        if(v == mBinding.root){
           finish()
        }
    }

    open fun initTheme() {
       ScreenUtils.StatusBarBuilder(this)
            .apply {
                setStatusBarColor(Color.TRANSPARENT)
                setLightMode(0)
            }
            .apply2()
    }

    abstract fun initViewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar style is applied before super.onCreate, so it is set before the base
        // activity's own setup runs.
        initTheme()
        super.onCreate(savedInstanceState)
        initView()
        // createText runs after initView because it writes into titleTextView, which would still
        // be null earlier.
        createText()
        initViewModel()
    }

    open fun createText() {
        // A missing title extra yields an empty title rather than null.
        titleTextView?.text = intent.getStringExtra(KEY_TITLE)?:""
    }

    open fun showLoadingLayout(loadType: Int){
        mLoadingView?.visibility = View.VISIBLE
        // Without a network connection, load type 2 is shown whatever loadType the caller passed.
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            mLoadingView?.setLoadType(2)
            return
        }
        mLoadingView?.setLoadType(loadType)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that this exit animation replaces the default transition.
        overridePendingTransition(0, R.anim.acg_anim_close_bottom_out)
    }

    companion object{
        const val KEY_ID = "key_id"
        const val KEY_CAN_USED = "key_can_used"
        const val KEY_POSITION = "key_position"
        const val KEY_TITLE = "key_title"
    }
}
