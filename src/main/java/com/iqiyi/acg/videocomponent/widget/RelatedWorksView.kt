/*
 * Shows a titled, horizontally scrolling list of related works and routes a tap on an item through
 * ActionManager using that item's click event. The init block sets up the layout manager, spacing
 * decorations, adapter and click listener once. setRelatedWorks then feeds in data and shows or
 * hides the title and the list together.
 */
package com.iqiyi.acg.videocomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.videocomponent.activity.detail.RelatedWorksItemAdapter
import com.iqiyi.acg.videocomponent.databinding.ViewVideoRelatedWorksBinding
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean

class RelatedWorksView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated attached to this LinearLayout, so the layout's views become its children at
     * construction.
     */
    private val binding: ViewVideoRelatedWorksBinding =
            ViewVideoRelatedWorksBinding.inflate(LayoutInflater.from(context), this, true)
    private val mAdapter by lazy {
        RelatedWorksItemAdapter()
    }
    init {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.rvRelatedWorks.layoutManager = layoutManager
        binding.rvRelatedWorks.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(
            8
        ), 3))
        binding.rvRelatedWorks.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(
            12
        ), 0))
        binding.rvRelatedWorks.adapter = mAdapter
        // When the adapter returns null for the tapped position, the tap does nothing.
        RecyclerViewUtils.setOnItemClickListener(binding.rvRelatedWorks) { _, position ->
            val card = mAdapter.getItemBean(position)
            if (card != null) {
                ActionManager.getInstance().execRouter(context, card.clickEvent)
            }
        }
    }

    /**
     * Null or empty input hides both the title and the list. Only a non-null list reaches the
     * adapter, so passing null keeps the previous items while they are hidden, but an empty list
     * is handed to the adapter.
     */
    fun setRelatedWorks(relatedWorks:List<CircleWorksItemBean>?){
        binding.title.visibility = if (CollectionUtils.isEmpty(relatedWorks)) View.GONE else View.VISIBLE
        binding.rvRelatedWorks.visibility = if (!CollectionUtils.isEmpty(relatedWorks)) View.VISIBLE else View.GONE
        relatedWorks?.let {
            mAdapter.setRelatedWorkList(relatedWorks)
        }
    }
}
