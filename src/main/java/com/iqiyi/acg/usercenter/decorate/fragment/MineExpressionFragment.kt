/*
 * Shows the user's expressions in a four-column grid built on CommonDecorateListFragment.
 * selectType picks which part of the loaded AllEmojiListBean is shown: getList when it is 0,
 * unGetList otherwise. Data is requested from the activity-scoped MineExpressionViewModel, and its
 * observer either fills the adapter or shows a loading layout. Tapping an item stores that bean
 * and opens ExpressionDetailActivity with the whole bean, the tab and the position. Message events
 * 70, 73 and 77 edit the cached beans in place; event 70 also reorders the list and refreshes the
 * page.
 */
package com.iqiyi.acg.usercenter.decorate.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.runtime.skin.BaseDecorateListBean
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.ExpressionDetailActivity
import com.iqiyi.acg.usercenter.decorate.adapter.CommonDecorateListAdapter
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineExpressionViewModel
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround
import com.iqiyi.dataloader.beans.decorate.DressSuitInfoBean
import com.iqiyi.dataloader.emojis.AllEmojiListBean
import com.iqiyi.dataloader.emojis.EmojiChangeEvent
import com.iqiyi.dataloader.emojis.EmojiDetailBean

import java.util.ArrayList

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class MineExpressionFragment : CommonDecorateListFragment() {
    /**
     * The last bean passed to getCurrentSelectList. The detail page and the event handlers work on
     * this object.
     */
    private var allEmojiListBean: AllEmojiListBean? = null
    private var currentSelectedList: List<EmojiDetailBean>? = null
    /**
     * Set when an item is clicked, so event handlers can update the bean the detail page was
     * opened for.
     */
    private var currentSelectedEmojiDetailBean: EmojiDetailBean? = null

    private val mineExpressViewModel by lazy { ViewModelProvider(requireActivity()).get(MineExpressionViewModel::class.java) }

    companion object {
        const val KEY_DETAIL = "all_emoji_detail"
        const val KEY_SELECT_TAB = "tab_selected"
        const val KEY_POSITION = "current_position"
    }

    /**
     * Besides choosing the list, this stores its argument in allEmojiListBean, so every call
     * replaces the cached bean, including with null.
     */
    private fun getCurrentSelectList(allEmojiListBean: AllEmojiListBean?): List<EmojiDetailBean>? {
        this.allEmojiListBean = allEmojiListBean
        return if (allEmojiListBean == null) null else if (selectType == 0) allEmojiListBean.getList else allEmojiListBean.unGetList
    }

    /**
     * 打开表情详情页
     */
    private fun openExpressDetailActivity(position: Int) {
        val intent = Intent(activity, ExpressionDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(KEY_DETAIL, allEmojiListBean)
        bundle.putInt(KEY_SELECT_TAB, selectType)
        bundle.putInt(KEY_POSITION, position)
        intent.putExtras(bundle)
        // If the fragment is detached, activity is null and nothing is started.
        activity?.let {
            it.startActivity(intent)
            it.overridePendingTransition(R.anim.acg_anim_open_bottom_in, R.anim.acg_anim_close_bottom_out)
        }
    }

    /**
     * 刷新表情Page
     */
    private fun refreshPageInfo(list: List<EmojiDetailBean>?) {
        // An empty or null list shows loading layout 1, the same layout the observer uses for
        // EMPTY and NOMORE.
        val hasData = !CollectionUtils.isEmpty(list)
        if (hasData) {
            adapter?.setData(list)
            loadingView?.hideLoading()
        } else {
            showLoadingLayout(1)
        }
    }

    /**
     * 交换选中表情在列表中的位置
     */
    private fun swapEmojiPosition(list: ArrayList<EmojiDetailBean>, dyEmojiId: String, isUsed: Int) {
        var itemIndex = -1
        var defaultIndex = -1
        var selectIndex = 0
        // In one pass, this finds the target item and a destination. When isUsed is 1,
        // defaultIndex is the first non-default item. Otherwise it is the last non-default item
        // whose isUsed was 1, read before the target's flag is rewritten. Every item whose
        // dyEmojiInfo.id equals the parsed id gets the new isUsed, and itemIndex keeps the last
        // match.
        list.forEach {
            if (it.isDefault.not()) {
                if (if (isUsed == 1) defaultIndex == -1 else it.isUsed == 1) {
                    defaultIndex = selectIndex
                }
            }
            it.dyEmojiInfo?.let { info ->
                if (dyEmojiId.isNotEmpty() && info.id == dyEmojiId.toInt()) {
                    it.isUsed = isUsed
                    itemIndex = selectIndex
                }
            }
            selectIndex++
        }
        // An empty id or an id that matches nothing leaves the list unchanged.
        if (itemIndex == -1) return
        val current = list[itemIndex]
        // Moves the item in front of the first non-default entry. For example, [default A, B,
        // target C] gives defaultIndex 1 and itemIndex 2, so the list becomes [A, C, B].
        if (isUsed == 1) {
            list.removeAt(itemIndex)
            list.add(defaultIndex, current)
        } else {
            // When not in use, the item moves to the end, but only if some non-default item was in
            // use. For example, a target at index 1 in a four-item list ends at index 3.
            if (defaultIndex != -1) {
                list.removeAt(itemIndex)
                list.add(current)
            }
        }
    }

    /**
     * 更新当前选中的表情信息
     */
    private fun updateCurrentEmojiDetail(dressSuitId: String, isUsed: Int) {
        // With selectType 1, the clicked bean and every matching bean in the current list are
        // marked as got, given the new isUsed and cleared of isDefault, all in place. With any
        // other selectType, the list is asked to auto-refresh instead.
        if (selectType == 1) {
            currentSelectedEmojiDetailBean?.let {
                if (it.dressSuitId == dressSuitId) {
                    it.isGet = 1
                    it.isUsed = isUsed
                    it.isDefault = false
                }
            }
            currentSelectedList = getCurrentSelectList(allEmojiListBean)
            currentSelectedList?.let {
                it.forEach { expression ->
                    expression.run {
                        if (this.dressSuitId == dressSuitId) {
                            this.isGet = 1
                            this.isUsed = isUsed
                            this.isDefault = false
                        }
                    }
                }
            }
        } else {
            recyclerView?.doAutoRefresh()
        }

    }

    override fun onMessageEvent(valueHolder: ValueHolder?) {
        super.onMessageEvent(valueHolder)

        when (valueHolder?.code) {
            // Updates the clicked bean's isUsed, re-reads the current list and reorders it in
            // place. The cast requires that list to be an ArrayList. Because the list belongs to
            // allEmojiListBean, the detail data sees the new order too. The page is then redrawn.
            70 -> {
                (valueHolder?.payload as? EmojiChangeEvent)?.let { event ->
                    val dyEmojiId: String = event.id
                    val isUsed: Int = event.isUsed
                    val detailBean: EmojiDetailBean? = currentSelectedEmojiDetailBean
                    detailBean?.let {
                        val info = it.dyEmojiInfo
                        if (info != null && info.id == dyEmojiId.toInt()) {
                            it.isUsed = isUsed
                        }
                    }
                    currentSelectedList = getCurrentSelectList(allEmojiListBean)
                    currentSelectedList?.let {
                        swapEmojiPosition(it as ArrayList<EmojiDetailBean>, dyEmojiId, isUsed)
                    }
                    refreshPageInfo(currentSelectedList)
                }
            }
            // Event 73 carries a DressSuitInfoBean and event 77 carries the dress suit id as a
            // String; they pass isUsed values 1 and 2 respectively.
            73 -> {
                updateCurrentEmojiDetail((valueHolder?.payload as DressSuitInfoBean).dressSuitId, 1)
            }
            77 -> {
                updateCurrentEmojiDetail(valueHolder?.payload as String, 2)
            }
        }
    }

    override fun initView() {
        super<CommonDecorateListFragment>.initView()
        // Four columns, with spacing given in dp and converted to pixels for the decoration.
        recyclerView?.setLayoutManager(GridLayoutManagerWorkaround(requireActivity(), 4))

        recyclerView?.addItemDecoration(GridSpaceDecoration(DisplayUtils.dpToPxSafe(context, 12f),
                DisplayUtils.dpToPxSafe(context, 17f), DisplayUtils.dpToPxSafe(context, 12f), DisplayUtils.dpToPxSafe(context, 12f)))
        recyclerView?.setPullRefreshEnable(true)

        recyclerView?.let {
            it.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener{
                override fun onLoadMore() {

                }

                // A pull reloads the same tab through requestFragmentData.
                override fun onRefresh() {
                    requestFragmentData()
                }

            })
        }

        adapter?.onItemClickListener = object : CommonDecorateListAdapter.OnItemClickListener {
            override fun onItemClick(bean: BaseDecorateListBean?, position: Int) {
                currentSelectedEmojiDetailBean = bean as EmojiDetailBean?
                openExpressDetailActivity(position)
            }
        }
    }

    /**
     * The request goes out before observing, and LiveData still delivers a result that arrives in
     * between. The refresh indicator is stopped for every status.
     */
    override fun initViewModel() {
        requestFragmentData()
        // The owner is the view lifecycle, so this observer ends with the fragment's view.
        mineExpressViewModel.allEmojiListLiveData.observe(viewLifecycleOwner) {
            recyclerView?.stop()
            when (it.status) {
                Status.SUCCESS -> {
                    mBinding.loading.visibility = View.GONE
                    //成功获取到表情列表后，修改表情列表，重新填充数据
                    currentSelectedList = getCurrentSelectList(it.data as AllEmojiListBean?)
                    refreshPageInfo(currentSelectedList)
                    // When the view model allows opening the second page and holds an emoji id,
                    // the detail page is opened at the index of each item whose emojiId matches,
                    // once per match. return@observe only leaves this lambda.
                    if (mineExpressViewModel.getCanOpenSecondPage()) {
                        val emojiId = mineExpressViewModel.getEmojiId()
                        if (emojiId.isNullOrEmpty()) {
                            return@observe
                        }
                        currentSelectedList?.run {
                            var index = 0
                            forEach { emojiDetailBean ->
                                if (emojiDetailBean.emojiId == mineExpressViewModel.getEmojiId()) {
                                    openExpressDetailActivity(index)
                                }
                                index++
                            }
                        }
                    }
                }
                Status.EMPTY, Status.NOMORE -> {
                    showLoadingLayout(1)
                }
                Status.ERROR -> {
                    showLoadingLayout(2)
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * selectType tells the view model which tab's data to request.
     */
    override fun requestFragmentData() {
        mineExpressViewModel.requestMainData(selectType)
    }
}
