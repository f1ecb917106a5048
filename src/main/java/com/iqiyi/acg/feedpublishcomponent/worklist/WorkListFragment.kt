/*
 * Shows a paged list loaded by WorkListPresenter, with a loading or error view over it, and
 * reports each on-screen row once per load. onActivityCreated calls onRefresh, which resets the
 * presenter to page 0; the presenter answers through getHostSuccess or getHostError, where page 0
 * replaces the list and later pages append. Scroll and visibility changes run pingbackBlockShow,
 * and item clicks open the reader through the view model.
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
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.runtime.PageInfoCache
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class WorkListFragment : AcgBaseCompatMvpFragment<WorkListPresenter>(), IWrokListFragment, PtrAbstractLayout.OnRefreshListener {

    // The layout's views (fragment_work_list), looked up in the fragment's view.
    private val list_view: CommonPtrRecyclerView
        get() = requireView().findViewById(R.id.list_view)
    /**
     * Both views are looked up again on each access through requireView, so they can only be read
     * while the fragment has a view.
     */
    private val loadingView: LoadingView
        get() = requireView().findViewById(R.id.loadingView)
    /**
     * Taken from this fragment's own store, so it is not the activity's WorkListViewModel
     * instance.
     */
    private val mViewModel by lazy {
        ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory()).get(WorkListViewModel::class.java)
    }
    private val mLayoutManager by lazy {
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }
    private val workListAdapter by lazy {
        WorkListAdapter(context, isHot = true)
    }

    /**
     * Comic ids already reported while on screen; cleared when page 0 loads so a refreshed list is
     * reported again.
     */
    var mIdList = ArrayList<Long>()

    private fun pingbackBlockShow() {
        if (!isFragmentVisibled()) {
            return
        }
        val start = mLayoutManager.findFirstVisibleItemPosition()
        val end = mLayoutManager.findLastVisibleItemPosition()
        if (start > -1 && end > -1) {
            val rect = Rect()
            for (pos in start..end) {
                // Child views are indexed from the first visible row, so adapter position pos maps
                // to child pos - start: with start 5, position 7 is child 2.
                val v = mLayoutManager.getChildAt(pos - start)
                if (v != null) {
                    if (v.getGlobalVisibleRect(rect)) {
                        val item = workListAdapter.getItem(pos)
                        // An id seen before is skipped, so a row is reported once however often it
                        // scrolls past.
                        if (item != null && !mIdList.contains(item.comicId)) {
                            mIdList.add(item.comicId)
                            mViewModel.trackItemClick("bt_fc_hot_list", PageInfoCache.getPageId(activity), pos, item.comicId.toString())
                        }
                    }
                }
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the first load; onViewCreated has already run initView, so the list is configured
        // by now.
        onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_work_list, container, false)
    }

    override fun getPresenter(): WorkListPresenter {
        return if (mPresenter != null) {
            mPresenter!! as WorkListPresenter
        } else WorkListPresenter(context, this)

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destory();
    }

    /**
     * Error uses load type 2 and plain loading uses type 0; either way the view is made visible.
     */
    private fun showLoading(isError: Boolean) {
        if (isError) {
            loadingView.setLoadType(2)
        } else {
            loadingView.setLoadType(0)
        }
        loadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun getHostError(pageIndex: Int) {
        list_view.stop()
        // A failed first page shows the error view; a failed later page hides the loading view and
        // keeps the rows already shown.
        if (pageIndex == 0) {
            showLoading(true)
        } else {
            hideLoading()
        }
    }

    override fun getHostSuccess(pageIndex: Int) {
        hideLoading()
        list_view.stop()
        // Page 0 replaces the rows with popularityList and resets reported ids; other pages append
        // only curResponseList.
        if (pageIndex == 0) {
            mIdList.clear()
            workListAdapter.setList(mPresenter.popularityList)
        } else {
            workListAdapter.addList(mPresenter.curResponseList)
        }
    }

    fun initView() {
        list_view.setLayoutManager(mLayoutManager)
        list_view.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                pingbackBlockShow()
            }
        })
        list_view.setPullRefreshEnable(false)
        list_view.setOnRefreshListener(this)
        RecyclerViewUtils.setOnItemClickListener(list_view.getContentView())
        { _, position ->
            workListAdapter.getItem(position)?.run {
                    mViewModel.openReader("bt_fc_hot_list", PageInfoCache.getPageId(activity),
                            position, comicId.toString(), currentChapterId)
            }
        }

        //设置底部提示
        list_view.setLoadView(CommonLoadingWeakView(context))
        list_view.setAdapter(workListAdapter)
    }


    override fun onLoadMore() {
        // Fetches with whatever page index the presenter holds, unlike onRefresh, which resets it
        // first.
        presenter.fetchHostList();
    }

    override fun onRefresh() {
        presenter.pageIndex = 0
        showLoading(false)
        presenter.fetchHostList();
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onFragmentVisibilityChanged(isVisibleToUser: Boolean) {
        super.onFragmentVisibilityChanged(isVisibleToUser)
        // Rows already on screen produce no scroll event, so becoming visible checks them here.
        pingbackBlockShow()
    }

}
