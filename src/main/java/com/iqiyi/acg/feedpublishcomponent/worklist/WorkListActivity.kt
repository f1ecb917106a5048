/*
 * Hosts a tabbed work list and a search results panel supplied by the search component, and hides
 * the soft keyboard when those results scroll. onCreate builds the pager and tabs, wires the
 * search editor to this activity, obtains the search fragment through March and adds it to the
 * results container. Typed keys flow from the editor's callbacks through onSearchKey to the
 * fragment as a SearchController, and its scroll callback returns through onSearchPageScrolled.
 * Keyboard height arrives through a KeyboardHelper created when the window first gains focus, and
 * is kept for the scroll check.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper
import com.iqiyi.acg.componentmodel.search.SearchController
import com.iqiyi.acg.feedpublishcomponent.FeedPublishComponent
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.PageInfoCache
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.comiccutbabel.CutTimeRecorder
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.commonwidget.common.CommonSearchEditor

class WorkListActivity : AcgBaseCompatActivity(), CommonSearchEditor.SearchEditorCallback,
        SearchController.SearchScrollCallback, KeyboardHeightListener {
    private var inputMethodManager: InputMethodManager? = null
    private var searchFragment: AcgBaseCompatFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Publishes this instance through a shared static field; onDestroy clears it only while it
        // still points here, so an older instance's teardown cannot unset a newer one.
        FeedPublishComponent.workListActivity = this
        setContentView(R.layout.activity_work_list)
        // Scoped to this activity; a fragment asking its own viewModelStore gets a separate
        // instance, not this one.
        mViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(WorkListViewModel::class.java)
        // originRpage is overridden below to return "find_comic_page", so that is the value
        // stored.
        mViewModel.comicId = originRpage
        val viewPager: MultiTouchViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = WorkListPaterAdapter(this.supportFragmentManager)
        val tabLayout: GreenEpisodeTabLayout = findViewById(R.id.tab_bar)
        tabLayout.setUpWithViewPager(viewPager)
        // Clears the typed query before going back; onBackPressed then hides the keyboard.
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            val searchEditor: CommonSearchEditor? = findViewById<CommonSearchEditor>(R.id.search_editor)
            searchEditor?.clearInput()
            pingbackClick("bt_fc_top_bar", "back_btn")
            onBackPressed()
        }

        findViewById<CommonSearchEditor>(R.id.search_editor).setCallback(this)

        // The search results fragment comes from the search component. Its result is cast to both
        // AcgBaseCompatFragment and SearchController.
        val request = March.newRequest("AcgSearchComponent", this, "ACTION_GET_SEARCH_COMIC_VIEW")
        val builder = request.setContext(this)
        // The cast here and the non-null assertion in the add below require the search component
        // to return a fragment that is also a SearchController.
        builder.build().execute()?.marchResult?.getResult<Any>()?.run {
            searchFragment = this as AcgBaseCompatFragment
        }

        (searchFragment as SearchController).setCallback(this)
        val supportFragmentManager = this.supportFragmentManager
        val trasaction = supportFragmentManager.beginTransaction()
        // The fragment goes into the results container, whose visibility onSearchKey toggles.
        trasaction.add(findViewById<FrameLayout>(R.id.search_content_container).id, searchFragment!!).commit()
    }

    lateinit var mViewModel: WorkListViewModel

    /**
     * Creates the helper only once; if construction throws, the field stays null and the next
     * window focus tries again.
     */
    private fun startKeyBoardListener() {
        try {
            if (keyboardListener == null) {
                keyboardListener = KeyboardHelper(this)
                keyboardListener!!.addListener(this)
                keyboardListener?.onPause()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun getOriginRpage(): String = "find_comic_page"

    private fun pingbackClick(block: String, rseat: String) {
        with(PingbackManager2.getInstance().newBuilder()) {
            setBlock(block)
            setPageId(PageInfoCache.getPageId(this@WorkListActivity))
            setRpage(originRpage)
            setRseat(rseat)
            setType("20")
        }
    }

    /**
     * Keyboard tracking starts on the first focus gain; later gains find the helper already
     * created and do nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            startKeyBoardListener();
        }
    }

    override fun finish() {
        super.finish()
        CutTimeRecorder.reset()
    }


    /**
     * A failed lookup leaves the field null, and hideIME then does nothing.
     */
    fun ensureInputManagerInitialized() {
        if (inputMethodManager == null) {
            try {
                inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            } catch (e: Exception) {

            }

        }
    }

    fun hideIME() {
        this.ensureInputManagerInitialized()
        // Hiding needs the focused view's window token, so with no focused view nothing happens.
        if (this.currentFocus != null) {
            try {
                if (inputMethodManager != null) {
                    inputMethodManager!!.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
                }
            } catch (e: Exception) {
            }

        }
    }

    override fun onBackPressed() {
        hideIME()
        super.onBackPressed()
    }

    override fun onClickSearchClear() {

    }

    override fun onClickSearchEditor() {
        pingbackClick("bt_fc_top_bar", "search_bar")
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one hides the results container; any
     * other key shows it and forwards the key to the search fragment.
     */
    override fun onSearchKey(key: String?) {
        if (TextUtils.isEmpty(key)) {
            findViewById<FrameLayout>(R.id.search_content_container)!!.visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.search_content_container)!!.visibility = View.VISIBLE
            if (searchFragment is SearchController) {
                (searchFragment as SearchController).searchKey(key)
            }
        }
    }

    /**
     * Hides the keyboard on result scroll only when the last reported height says it is up.
     */
    override fun onSearchPageScrolled() {
        if (isSoftShowing()) {
            hideIME()
        }
    }

    private var keyboardListener: KeyboardHelper? = null
    private var keyboardHeight: Int = 0
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        keyboardHeight = height
    }

    /**
     * Treats the keyboard as open when the last reported height exceeds 200: a report of 180 gives
     * false, 600 gives true. Before any report the height is 0, so it reads as closed.
     */
    private fun isSoftShowing(): Boolean {
        val screenHeight = keyboardHeight

        //阈值
        val keyHeight = 200
        return screenHeight > keyHeight
    }

    /**
     * Before the first focus gain the helper is null, so resume and pause do nothing until
     * startKeyBoardListener has run.
     */
    override fun onResume() {
        super.onResume()
        keyboardListener?.addListener(this)
    }

    override fun onPause() {
        super.onPause()
        keyboardListener?.addListener(null)
    }

    /**
     * Drops the helper and releases the search fragment before the base teardown runs.
     */
    override fun onDestroy() {
        keyboardListener?.onResume()
        keyboardListener = null
        (searchFragment as SearchController?)?.release()
        if (FeedPublishComponent.workListActivity == this) FeedPublishComponent.workListActivity = null
        super.onDestroy()
    }
}
