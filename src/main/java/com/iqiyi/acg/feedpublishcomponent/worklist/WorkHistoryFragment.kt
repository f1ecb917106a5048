/*
 * A fragment that lists comic history in a RecyclerView, loaded through WorkListPresenter and
 * reported through WorkListViewModel. Once the activity exists, it shows the loading view and asks
 * the presenter to fetch history. The presenter answers via getHostSuccess, which fills the
 * adapter from its popularityList, or via getHostError. While the fragment is visible, scrolling
 * or a visibility change reports each newly visible comic once per load, and a tap opens the
 * reader at the item's current chapter.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.PageInfoCache
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView

class WorkHistoryFragment : AcgBaseCompatMvpFragment<WorkListPresenter>(),
    IWrokListFragment {

    // The layout's views (fragment_work_list), looked up in the fragment's view.
    private val list_view: CommonPtrRecyclerView
        get() = requireView().findViewById(R.id.list_view)
    /**
     * Each access calls requireView(), so these getters throw if used before the view is created
     * or after it is destroyed.
     */
    private val loadingView: LoadingView
        get() = requireView().findViewById(R.id.loadingView)

    private val workListAdapter by lazy {
        WorkListAdapter(context, arrayListOf(), false)
    }

    private val mLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private val mViewModel:WorkListViewModel by lazy {
        ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory()).get(WorkListViewModel::class.java)
    }

    /**
     * Comic ids already reported by pingbackBlockShow for the current list; cleared in
     * getHostSuccess so a reload reports them again.
     */
    var mIdList = ArrayList<Long>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(com.iqiyi.acg.feedpublishcomponent.R.layout.fragment_work_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun getPresenter(): WorkListPresenter {
        // Returns the existing presenter if one is set, otherwise creates one with this fragment
        // as its view.
        return mPresenter?: WorkListPresenter(context, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first fetch starts here, after onViewCreated has run initView and attached the
        // adapter.
        onRefresh()
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
    }
    private fun showLoading(isError: Boolean) {
        if (isError) {
            // isError selects load type 3; otherwise load type 0 is used.
            loadingView.setLoadType(3)
        } else {
            loadingView.setLoadType(0)
        }
        loadingView.visibility = View.VISIBLE
    }

    private fun onRefresh() {
        showLoading(false)
        mPresenter?.fetchHistory()
    }

    // Sends a block-show pingback once per visible comic
    private fun pingbackBlockShow() {
        // Nothing is reported while the fragment is hidden; onFragmentVisibilityChanged calls this
        // again when visibility changes.
        if (!isFragmentVisibled) return
        val first = mLayoutManager.findFirstVisibleItemPosition()
        val last = mLayoutManager.findLastVisibleItemPosition()
        // Either position is -1 when nothing is laid out, as with an empty list.
        if (first > -1 && last > -1) {
            val rect = Rect()
            for (j in first..last) {
                // Maps adapter position j to child index j - first: first 4 and last 6 read
                // children 0 to 2.
                val v = mLayoutManager.getChildAt(j - first)
                val visible = if (v != null) {
                    v.getGlobalVisibleRect(rect)
                } else {
                    false
                }
                // Only children with some part on screen count.
                if (visible) {
                    val data = workListAdapter.getItem(j)
                    // getItem can yield null; the id check limits each comic to one report per
                    // loaded list.
                    if(data != null && !mIdList.contains(data.comicId)) {
                        mIdList.add(data.comicId)
                        mViewModel.trackItemClick("bt_fc_history_list", PageInfoCache.getPageId(activity), j, data.comicId.toString())
                    }
                }
            }
        }
    }

    override fun getHostError(error_page_index: Int) {
        list_view.stop()
        when (error_page_index) {
            // An error on page 0 replaces the list with the error state of the loading view; on
            // later pages the loading view is only hidden.
            0 -> showLoading(true)
            else -> hideLoading()
        }
    }

    override fun getHostSuccess(page_index: Int) {

        // Clearing the reported ids lets the new list's items be reported again as they appear.
        mIdList.clear()
        list_view.stop()
        hideLoading()

        // page_index is not used: the adapter receives the presenter's whole popularityList, and
        // mPresenter must be non-null here.
        workListAdapter.setList(mPresenter!!.popularityList)
    }


    fun initView() {
        list_view.setLayoutManager(mLayoutManager)
        list_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                pingbackBlockShow()
            }
        })

        list_view.setPullRefreshEnable(false)
        list_view.setPullLoadEnable(false)
        RecyclerViewUtils.setOnItemClickListener(
            list_view.contentView
        ) { parent, position ->
            val data = workListAdapter.getItem(position)
            if(data != null) {
                // Null items are ignored; otherwise the reader opens with the item's comic id and
                // current chapter, tagged with the tapped position.
                mViewModel.openReader("bt_fc_history_list", PageInfoCache.getPageId(activity), position, data.comicId.toString(), data.currentChapterId)
            }
        }
        list_view.setLoadView(CommonLoadingWeakView(context))
        list_view.setAdapter(workListAdapter)

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destory()
    }

    override fun onFragmentVisibilityChanged(visibility: Boolean) {
        super.onFragmentVisibilityChanged(visibility)
        // Re-runs the visibility report so items already on screen are counted once the fragment
        // becomes visible.
        pingbackBlockShow()
    }

}
