/*
 * Shows one author's detail page: a header, that author's comics and a paged feed list in a
 * RecyclerView under a title bar that fades in as the list scrolls. The author id from the intent
 * goes into the view model, which loads data and publishes results through three LiveData streams.
 * This activity reacts to those streams by appending rows to the adapter, finishing load-more,
 * removing deleted feeds or updating follow state. Scroll-to-bottom calls the view model's
 * load-more, and its result comes back through the same main-data stream as the first page.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.comic.databinding.ActivityAuthorDetailLayoutBinding
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround
import com.iqiyi.commonwidget.smart.EmptyHeaderView
import com.iqiyi.commonwidget.smart.SmartCommentFooterView
import com.iqiyi.commonwidget.smart.SmartWeakHeadView
import com.iqiyi.dataloader.beans.AuthorDetailBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.math.abs

class AuthorDetailActivity: AcgBaseCompatActivity() {
    private var loadingView: LoadingView? = null
    private val footerView by lazy { SmartCommentFooterView(this) }

    private val  headView by lazy { SmartWeakHeadView(this) }

    private var authorId:String? = null
    private var authorName:String? = null

    /**
     * Created lazily, so the first access in handleIntent creates it before any request is made.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(AuthorDetialViewModel::class.java) }

    private val adapter by lazy { AuthorDetailAdapter(viewModel) }

    /**
     * Fade distance in pixels, set in onCreate to 118dp; while it is 0 the scroll listener keeps
     * the title fully opaque.
     */
    var titleBarHeight = 0
        private set
    private val layoutManager:LinearLayoutManagerWorkaround by lazy { LinearLayoutManagerWorkaround(this, RecyclerView.VERTICAL, false) }

    lateinit var binding:ActivityAuthorDetailLayoutBinding

    override fun disableSwipeBack(): Boolean {
        return true
    }

    override fun getOriginRpage(): String {
        return AuthorDetailActivity::class.java.simpleName
    }

    private fun onFollowResult(resource: Resource<*>){
        if (resource.status == Status.SUCCESS) {
            // A null data payload ends handling silently; the map must hold "userId" and an Int
            // "state", otherwise the cast throws.
            val map = resource.data as Map<*, *>? ?: return

            adapter.followAuthor(map["userId"].toString(), map["state"] as Int)
        } else {
            ToastHelper.showToast(this, "关注失败了")
        }
    }
    private fun onDeleteResult(resource: Resource<*>){
        if (resource.status == Status.SUCCESS) {
            // Only successful results are handled; a failed delete shows nothing. The feed is
            // removed only when "status" is true and "feedId" is non-empty, and any "data" text is
            // shown as a toast in either case.
            val map = resource.data as Map<*, *>

            val status = map["status"] as Boolean? ?: false
            val feedId = map["feedId"] as String? ?: ""
            val toast = map["data"] as String? ?: ""

            if (status && !TextUtils.isEmpty(feedId)) {
                adapter.deleteItem(feedId)
            }

            if (!TextUtils.isEmpty(toast)) {
                ToastHelper.showToast(this, toast)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the status bar style is set before the base activity
        // runs its setup.
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0)
        super.onCreate(savedInstanceState)
        titleBarHeight = DensityUtils.dp2px(this, 118f)
        // Must run before initViewModel so the view model already holds the author id when the
        // first request is sent.
        handleIntent()
        binding = ActivityAuthorDetailLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView assigns loadingView, and it runs before the observers are attached, so
        // showLoadingLayout has a view to show.
        initView()
        initViewModel()
    }

    fun handleIntent() {
        authorId = intent.getStringExtra("authorId")
        viewModel.authorId = authorId
        authorName = intent.getStringExtra("authorName")
    }

    fun initViewModel(){
        viewModel.mainData.observe(this){
            onAuthorDetailResult(it)
        }
        viewModel.onFeedFollowLiveData.observe(this){
            onFollowResult(it)
        }
        viewModel.onDeleteLiveData.observe(this){
            onDeleteResult(it)
        }

        viewModel.requestAuthorDetailData()
    }

    private fun onAuthorDetailResult(resource: Resource<*>){
        if (resource.status === Status.SUCCESS) {
            loadingView?.visibility = View.GONE
            (resource.data as AuthorDetailBean?)?.let {
                // Only the first successful page sets the header bean and the title; later pages
                // only append rows through setData.
                if(adapter.bean == null){
                    adapter.bean = it
                    authorName = it.author?.authorName
                    binding.authorDetailTitleName.text = authorName
                }
                adapter.setData(viewModel.createAuthorDetailItem(it))
            }

            // A page number other than 1 means this result came from load-more, so the footer's
            // loading state must be closed.
            if(viewModel.pageNo != 1){
                val binding = binding
                if (viewModel.isFeedEnd) {
                    binding!!.authorDetailRecyclerViewLayout.finishLoadMoreWithNoMoreData()
                } else {
                    binding!!.authorDetailRecyclerViewLayout.finishLoadMore(true)
                }
            }

        } else if (resource.status === Status.ERROR) {
            // A first-page failure replaces the page with the error layout; a load-more failure
            // only marks the footer as failed.
            if (viewModel.pageNo == 1) {
                showLoadingLayout(2)
            } else {
                if (viewModel.pageNo != 1) {
                    binding!!.authorDetailRecyclerViewLayout.finishLoadMore(false)
                }
            }
        } else if (resource.status === Status.LOADING) {
            showLoadingLayout(0)
        }
    }

    private fun initView(){
        updateTitleAlpha(0f)
        if (authorName != null) {
            binding!!.authorDetailTitleName.text = authorName
        }

        binding!!.authorDetailRecyclerView.run {
            layoutManager =  this@AuthorDetailActivity.layoutManager
            adapter = this@AuthorDetailActivity.adapter
            addOnScrollListener(object:RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Worked example: at density 3, titleBarHeight is 354px, so a header scrolled
                    // to y = -177 gives alpha 0.5, and at -354 or beyond alpha stays 1. Once the
                    // header leaves the screen, alpha is forced to 1.
                    val index = this@AuthorDetailActivity.layoutManager.findFirstVisibleItemPosition()
                    val view = this@AuthorDetailActivity.layoutManager.findViewByPosition(0)
                    if(index == 0 && view != null && titleBarHeight!=0){
                        val y = abs(view.y)
                        updateTitleAlpha(minOf(1f, y / titleBarHeight))
                    }else{
                        updateTitleAlpha(1f)
                    }
                }

            })
        }

        binding!!.authorDetailRecyclerViewLayout.run {
            setRefreshHeader(EmptyHeaderView(this@AuthorDetailActivity))
            setRefreshFooter(footerView)
            // Pull-to-refresh stays off, so only onLoadMore is ever triggered.
            setEnableRefresh(false)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    viewModel.loadMore()
                }
            })

        }

        loadingView = binding!!.authorDetailLoading
        loadingView!!.setErrorListener { onRetryClick(it) }

        binding!!.authorDetailTitleBack.setOnClickListener {
            onBackClick(it)
        }
    }

    private fun onBackClick(view: View){
        finish()
    }

    private fun onRetryClick(view: View) {
        viewModel.requestAuthorDetailData()
    }

    fun showLoadingLayout(loadType: Int) {
        loadingView?.visibility = View.VISIBLE
        // With no network, load type 2 is used whatever type was asked for, the same type that is
        // used for first-page errors.
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            loadingView?.setLoadType(2)
            return
        }
        loadingView?.setLoadType(loadType)
    }

    // Fades the title bar background with the scroll; the title text only shows when fully opaque.
    fun updateTitleAlpha(f: Float) {
        val titleBackground = binding!!.authorDetailTitleLayoutBg
        val titleName = binding!!.authorDetailTitleName
        val alpha = minOf(1f, maxOf(0f, f))
        // The tag holds the last alpha that was applied, so repeated scroll events with the same
        // value skip the view updates.
        if ( titleBackground.tag == alpha) {
            return
        }
        // The raw argument is checked here, not the clamped value, so the text appears only for
        // exactly 1.0.
        if (f == 1.0f) {
            titleName.setAlpha(1f)
        } else {
            titleName.setAlpha(0f)
        }
        titleBackground.tag = alpha
        titleBackground.setAlpha(alpha)
    }
}
