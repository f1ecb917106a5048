/*
 * Shows a half-screen circle picker and reports the chosen circle to the caller that started it.
 * The presenter loads a pair of circle lists, and onGetCircleVoList turns that pair into pager
 * pages: a Mine page when either list has circles, then a Square page. indicatorList holds the tab
 * views in page order, and notifyIndicator keeps their selected state in step with the pager.
 * Picking a circle, in a page or through search, ends in onSelectCircle. Tapping the background,
 * close button or loading back button ends in cancel. Both deliver a March result to callerId and
 * then finish.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.circle.square.mine.FeedCircleMineFragment
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResult
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.dataloader.beans.feed.CircleVo
import com.iqiyi.dataloader.beans.feed.CircleVoList
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class FeedCircleSelectActivity : AcgBaseCompatMvpActivity<FeedCircleHalfPresenter>(), IFeedCircleHalfView,
        CircleSelectListener {

    var searchLayout: FrameLayout? = null
    var searchClear: View? = null
    var searchText: TextView? = null

    var loading: LoadingView? = null
    var viewPager: ViewPager? = null
    /**
     * Filled in the same order as the pages: the Mine tab first when that page exists, then the
     * Square tab, so an index here matches a pager position.
     */
    var indicatorList: MutableList<View> = mutableListOf()
    var reloadMineOnShow: Boolean = false

    open fun getLayoutId(): Int {
        return R.layout.activity_half_feed_circle_square
    }

    override fun getPresenter(): FeedCircleHalfPresenter {
        return FeedCircleHalfPresenter(this, rPage, rPageSource)
    }

    override fun disableSwipeBack(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initTheme()
        // Clears the saved fragment state before super.onCreate so the FragmentManager does not
        // restore old pages; the pages are rebuilt from the presenter's result instead.
        savedInstanceState?.putParcelable("android:support:fragments", null)
        super.onCreate(savedInstanceState)
        initLayout()
    }

    open fun initLayout() {
        setContentView(getLayoutId())
        findViewById<View>(R.id.bg)?.setOnClickListener { cancel() }
        findViewById<View>(R.id.close)?.setOnClickListener { cancel() }
        initSearchView()
        initContainer()
    }

    open fun initTheme() {
        val builder = ScreenUtils.StatusBarBuilder(this)
        builder.setLightMode(1)
        builder.setStatusBarColor(0)
        builder.apply2()
    }

    open fun initSearchView() {
        searchLayout = findViewById(R.id.half_circle_search_edit_layout)
        searchClear = findViewById(R.id.half_circle_search_edit_clear)
        searchText = findViewById(R.id.half_circle_search_edit_input)
        searchText?.setOnClickListener { gotoSearchActivity(true) }
    }

    fun initContainer() {
        loading = findViewById(R.id.loading)
        loading?.setLoadType(0)
        viewPager = findViewById<ViewPager>(R.id.container)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                notifyIndicator(position)
                if (position == 0) {
                    if (reloadMineOnShow) {
                        val adapter = viewPager?.adapter
                        // Page 0 is the Mine page only when it was added; otherwise it is the
                        // Square page, the type check fails and nothing reloads.
                        val fragment = if (adapter is CirclePagerAdapter) (adapter.fragments?.get(0)) else null
                        if (fragment is FeedCircleMineFragment) {
                            fragment.reload()
                        }
                    }
                    // Cleared on every visit to page 0, even when no reload ran, so one request
                    // affects only the next visit.
                    reloadMineOnShow = false
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The first load starts here, with the loading view already set to type 0; the result
        // arrives in onGetCircleVoList.
        mPresenter.getInitCircleList()
        loading?.setBtnBackOnClickListener { cancel() }
        // Retry after an error resets the loading view and repeats the same request.
        loading?.setErrorListener {
            loading?.setLoadType(0)
            mPresenter.getInitCircleList()
        }
    }


    open fun initFragments(circleVoList: Pair<CircleVoList, CircleVoList>): List<Fragment> {
        val myCircle = circleVoList.first
        val mostFollowCircle = circleVoList.second
        val fragmentList = mutableListOf<Fragment>()
        // When both lists are empty, the Mine tab is hidden and the Square page is the only page,
        // at index 0.
        if (myCircle.circles.isEmpty() && mostFollowCircle.circles.isEmpty()) {
            findViewById<View>(R.id.mine).visibility = View.GONE
        } else {
            addMineFragment(fragmentList, circleVoList)
        }
        addSquareFragment(fragmentList)
        return fragmentList
    }

    private fun addMineFragment(fragmentList: MutableList<Fragment>, pair: Pair<CircleVoList, CircleVoList>) {
        val myCircle = pair.first
        val mostFollowCircle = pair.second
        // The second list's circles are copied into a mutable list for the fragment; the first
        // list is passed as is.
        val fragment = FeedCircleMineFragment(myCircle.circles, mostFollowCircle.circles.toMutableList(), mostFollowCircle.isEnd, true)
        fragmentList.add(fragment)
        val mineView = findViewById<View>(R.id.mine)
        mineView?.setOnClickListener { viewPager?.setCurrentItem(0, false) }
        indicatorList.add(mineView)
    }

    private fun addSquareFragment(fragmentList: MutableList<Fragment>) {
        val squareView = findViewById<View>(R.id.square)
        // fragmentList.size is read when the tab is clicked, after the Square fragment has been
        // added. This makes the target the last index: 1 with a Mine page, 0 without.
        squareView.setOnClickListener { viewPager?.setCurrentItem(fragmentList.size - 1, false) }
        indicatorList.add(squareView)
        fragmentList.add(FeedCircleSquareFragment(true))
    }


    fun notifyIndicator(position: Int) {
        // Negative positions are clamped to 0, and only the indicator whose index equals rangePos
        // is marked selected. For example, with two tabs, position 1 selects the Square tab and
        // deselects Mine.
        val rangePos = Math.max(0, Math.min(position, indicatorList.size))
        val size = indicatorList.size
        for (i in (0 until size)) {
            val indicator = indicatorList[i]
            indicator.isSelected = i == rangePos
        }
    }

    override fun finish() {
        super.finish()
        // Every finish, whether from a selection or a cancel, plays the bottom slide-out
        // animation.
        overridePendingTransition(0, R.anim.acg_anim_close_bottom_out)
    }

    override fun onGetCircleVoList(circleVoList: Pair<CircleVoList, CircleVoList>) {
        // Builds a new adapter from this result and selects the first tab before hiding the
        // loading view.
        viewPager?.adapter = CirclePagerAdapter(supportFragmentManager, initFragments(circleVoList))
        viewPager?.adapter?.notifyDataSetChanged()
        notifyIndicator(0)
        loading?.hideLoading()
    }

    open fun gotoSearchActivity(isSearchDialog: Boolean) {
        Observable.create(ObservableOnSubscribe<CircleVo> {
            val bundle = Bundle()
            bundle.putInt("search_type", 5)
            bundle.putString("entrance_rpage", "")
            bundle.putInt("hot_search_type", 1)
            bundle.putBoolean("immediate_search", true)
            bundle.putBoolean("mix_search_order_community_first", false)
            bundle.putString("TAG_TITLE", "")
            // True only when both tabs exist and the Mine tab is selected. A dialog search sends
            // source 4 or 5, and any other search sends 2 or 3.
            val isCircleTab = indicatorList.size == 2 && indicatorList[0].isSelected
            if (isSearchDialog) {
                if (isCircleTab) {
                    bundle.putInt("search_source_page_ext", 4)
                } else {
                    bundle.putInt("search_source_page_ext", 5)
                }
                bundle.putInt("search_page_style_ext", 1)
            } else {
                if (isCircleTab) {
                    bundle.putInt("search_source_page_ext", 2)
                } else {
                    bundle.putInt("search_source_page_ext", 3)
                }
            }
            bundle.putInt("search_result_type_ext", 14)
            val searchComponent = March.newRequest("AcgSearchComponent", this@FeedCircleSelectActivity, "ACTION_SEARCH_COMMON")
                    .setParams(bundle)
                    .build()
            // The search component's returned value is cast to CircleVo. A null result becomes an
            // error, which the observer ignores, so the picker stays open.
            var selectedVo = searchComponent.execute() as CircleVo?
            if (it.isDisposed) {
                return@ObservableOnSubscribe
            }
            if (selectedVo == null) {
                it.onError(Exception("select vo failed"))
            } else {
                it.onNext(selectedVo)
                it.onComplete()
            }
        }).compose<CircleVo>(RxUtils.asyncTransformer()).subscribe(object : Observer<CircleVo> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(circleVo: CircleVo) {
                onSelectCircle(circleVo)
            }

            override fun onError(e: Throwable) {}

            override fun onComplete() {}
        })
    }

    /**
     * Both page selections and search results come here. The result is delivered first, then the
     * activity closes.
     */
    override fun onSelectCircle(circleVo: CircleVo?) {
        sendCircle(circleVo)
        finish()
    }

    private fun sendCircle(circleVo: CircleVo?) {
        // When the starting intent carries no callerId, no result is delivered, but callers still
        // finish the activity.
        val callerId = intent.getLongExtra("callerId", -1)
        if (callerId == -1L) {
            return
        }
        if (circleVo != null) {
            March.deliverResult(callerId, MarchResult(circleVo, MarchResult.ResultType.SUCCESS))
        } else {
            March.deliverResult(callerId, MarchResult(null, MarchResult.ResultType.CANCEL))
        }
    }

    private fun cancel() {
        sendCircle(null)
        finish()
    }

    /**
     * Only sets a flag; the Mine page reloads the next time page 0 is selected.
     */
    fun reloadMineOnShow() {
        this.reloadMineOnShow = true
    }
}
