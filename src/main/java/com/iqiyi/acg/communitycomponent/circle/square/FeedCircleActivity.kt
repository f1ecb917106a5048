/*
 * Shows a circle square screen whose pages come from the inherited select screen, but choosing a
 * circle opens that circle's detail page. initFragments builds the page list and the tab views
 * together: each add helper appends one fragment and one tab to indicatorList, so tabs and pages
 * stay in the same order. A logged-in user gets the mine page at index 0 and the square page last;
 * otherwise the mine tab is hidden and the square page is the only one. Tapping the search input
 * opens the search screen instead of editing in place.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.circle.square.mine.FeedCircleMineFragment
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.dataloader.beans.feed.CircleVo
import com.iqiyi.dataloader.beans.feed.CircleVoList

class FeedCircleActivity : FeedCircleSelectActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_circle_square
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() so the closing animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_close_in, R.anim.activity_close_out)
    }

    override fun initFragments(circleVoList: Pair<CircleVoList, CircleVoList>): List<Fragment> {
        val fragments: MutableList<Fragment> = mutableListOf()
        if (UserInfoModule.isLogin()) {
            addMineFragment(fragments, circleVoList)
        } else {
            findViewById<View>(R.id.mine).visibility = View.GONE
        }
        addSquareFragment(fragments)
        return fragments
    }

    override fun initSearchView() {
        searchLayout = findViewById<FrameLayout>(R.id.feed_circle_search_edit_layout)
        searchClear = findViewById<ImageView>(R.id.feed_circle_search_edit_clear)
        searchText = findViewById<EditText>(R.id.feed_circle_search_edit_input)
        searchText?.setOnClickListener {
            gotoSearchActivity(false)
        }
    }

    override fun onSelectCircle(circle: CircleVo?) {
        circle?.let {
            March.newRequest("COMMUNITY_COMPONENT", this, "show_circle_detail_page")
                .extra("circle_id", it.circleId)
                .build()
                .execute()
        }
    }

    private fun addMineFragment(
        fragments: MutableList<Fragment>,
        circleVoList: Pair<CircleVoList, CircleVoList>
    ) {
        val (joinedList, recommendList) = circleVoList
        fragments.add(
            FeedCircleMineFragment(
                joinedList.circles,
                recommendList.circles.toMutableList(),
                recommendList.isEnd,
                false
            )
        )

        val tab = findViewById<View>(R.id.mine)
        tab?.setOnClickListener {
            viewPager?.setCurrentItem(0, false)
        }
        indicatorList.add(tab)
    }

    private fun addSquareFragment(
        fragments: MutableList<Fragment>
    ) {
        val tab = findViewById<View>(R.id.square)
        // fragments.size is read at click time, after the square page was added, so the target is
        // 1 when logged in and 0 when not.
        tab.setOnClickListener {
            viewPager?.setCurrentItem(fragments.size - 1, false)
        }
        indicatorList.add(tab)
        val listFragment = FeedCircleSquareFragment(false)
        fragments.add(listFragment)
    }

}
