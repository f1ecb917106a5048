/*
 * Shows a two-column grid of comment backgrounds and keeps it in sync with a view model shared
 * across the activity. It reads either `getList` or `unGetList`, depending on the tab type
 * `selectType` inherited from the base class. Three observers are registered in `initViewModel`.
 * One redraws the grid when the list loads, one moves the selection when a background is picked,
 * and one shows a toast after a use-status change. When the default background is picked while a
 * non-default one is in use, the selection observer calls `changeCommentBgUseStatus` to stop using
 * that one. Pull-to-refresh reloads the current tab through `requestMainData`.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.skin.BaseDecorateListBean
import com.iqiyi.acg.usercenter.decorate.viewmodel.CommentBackgroundViewModel
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class CommentBackgroundFragment : CommonDecorateListFragment() {
    /**
     * Scoped to the activity, so other fragments of the same activity share the selection and list
     * state. The lazy init defers `requireActivity()` until first use.
     */
    private val commentBackgroundViewModel by lazy {
        ViewModelProvider(requireActivity())[CommentBackgroundViewModel::class.java]
    }
    /**
     * Updated on each visibility change, so that only a visible fragment shows toasts for the
     * shared LiveData.
     */
    private var currentFragmentVisibility = false

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        currentFragmentVisibility = visible
    }

    override fun initViewModel() {
        commentBackgroundViewModel.bgChangeLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.EMPTY -> {
                }
                Status.SUCCESS -> {
                    // A result whose data is not true produces no toast at all.
                    if (it.data == true) {
                        // Returns without a toast when nothing is selected.
                        val info =
                            commentBackgroundViewModel.currentSelectedInfo
                                ?: return@observe
                        // Default backgrounds, or non-default ones now marked used, get the same
                        // use message; a non-default background no longer used gets the cancel
                        // message.
                        val toastTxt =
                            if (info.isDefault) {
                                "评论背景使用成功"
                            } else {
                                if (info.used) {
                                    "评论背景使用成功"
                                } else {
                                    "已取消使用评论背景"
                                }
                            }
                        if (currentFragmentVisibility) {
                            ToastHelper.showToast(
                                context,
                                toastTxt
                            )
                        }
                    }
                }
                Status.ERROR -> {
                    if (currentFragmentVisibility) {
                        ToastHelper.showToast(context, "操作失败，请重试")
                    }
                }
                else -> {}
            }
        }
        commentBackgroundViewModel.selectedBgLiveData.observe(viewLifecycleOwner) { selectInfo ->
            selectInfo ?: return@observe
            var usedInfo: CommentBgInfoBean? = null
            // Items in the selected tab are marked only if they are non-default and their id
            // matches. In either tab, `usedInfo` ends as the last item with `used` true, because
            // each match overwrites it.
            if (selectType == TYPE_SELECTED) {
                commentBackgroundViewModel.getList.forEach {
                    it.selected = !it.isDefault && //默认不用选中
                            it.id == selectInfo.id
                    if (it.used) {
                        usedInfo = it
                    }
                }
                refreshPageInfo(commentBackgroundViewModel.getList)
            } else {
                commentBackgroundViewModel.unGetList.forEach {
                    it.selected = it.id == selectInfo.id
                    if (it.used) {
                        usedInfo = it
                    }
                }
                refreshPageInfo(commentBackgroundViewModel.unGetList)
            }
            // For example, picking the default while the item with id 5 is used calls
            // `changeCommentBgUseStatus(5, 0)`. Nothing is called when the used item is itself a
            // default.
            usedInfo?.takeIf { selectInfo.isDefault && !it.isDefault }?.run {
                commentBackgroundViewModel.changeCommentBgUseStatus(id, 0)
            }
        }
        commentBackgroundViewModel.commentBgListLiveData.observe(viewLifecycleOwner) {
            // Ends any pull-refresh animation before each status is handled.
            recyclerView?.stop()
            when (it.status) {
                Status.EMPTY, Status.NOMORE -> {
                    showLoadingLayout(1)
                }

                Status.SUCCESS -> {
                    // The view model holds both tabs' lists, so the one matching this fragment's
                    // tab is chosen.
                    val dataList =
                        if (selectType == TYPE_SELECTED) {
                            commentBackgroundViewModel.getList
                        } else {
                            commentBackgroundViewModel.unGetList
                        }
                    refreshPageInfo(dataList)
                }

                Status.ERROR -> {
                    showLoadingLayout(2)
                }
                else -> {}
            }
        }
    }

    /**
     * A non-empty list goes to the adapter and hides the loading view. A null or empty list shows
     * load type 1, or type 2 when offline.
     */
    private fun refreshPageInfo(
        list: MutableList<CommentBgInfoBean>?
    ) {
        val hasData = !CollectionUtils.isNullOrEmpty(list)
        if (hasData) {
            adapter?.setData(list as ArrayList<BaseDecorateListBean>)
            loadingView?.hideLoading()
        } else if (!hasData) {
            showLoadingLayout(1)
        }
    }

    override fun initView() {
        super.initView()
        recyclerView?.run {
            // Replaces the three-column layout manager set by the base `initView` with two
            // columns.
            setLayoutManager(GridLayoutManagerWorkaround(requireActivity(), 2))
            // Only the last two spacing values are non-zero, at 12dp each.
            addItemDecoration(
                GridSpaceDecoration(
                    DisplayUtils.dpToPxSafe(context, 0f),
                    DisplayUtils.dpToPxSafe(context, 0f),
                    DisplayUtils.dpToPxSafe(context, 12f),
                    DisplayUtils.dpToPxSafe(context, 12f),
                )
            )
            // Turns on the pull refresh that the base class disabled, with no auto load.
            setPullRefreshEnable(true)
            setEnableAutoLoad(false)
            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
                override fun onRefresh() {
                    commentBackgroundViewModel.requestMainData(selectType)
                }

                override fun onLoadMore() {
                }
            })
        }
        loadingView?.setVisibility(View.VISIBLE)
        // Sets type 0 directly, skipping the network check in `showLoadingLayout`.
        loadingView?.setLoadType(0)
    }

    /**
     * Left empty, so the loading view's error click, which the base wires to this method, triggers
     * no request here.
     */
    override fun requestFragmentData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
