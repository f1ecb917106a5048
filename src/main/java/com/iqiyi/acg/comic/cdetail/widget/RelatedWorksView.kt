/*
 * Shows a titled horizontal list of related works and runs a tapped item's click event through the
 * router. init sets up the list with a horizontal layout manager, two spacing decorations and the
 * adapter. setRelatedWorks then shows or hides the title and the list together and hands any
 * non-null list to the adapter.
 */
package com.iqiyi.acg.comic.cdetail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.comic.cdetail.adapter.RelatedWorksAdapter
import com.iqiyi.acg.comic.databinding.ViewRelatedWorksBinding
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean

class RelatedWorksView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    // Default Style
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewRelatedWorksBinding.inflate(LayoutInflater.from(context), this, true)

    private val mAdapter by lazy {
        RelatedWorksAdapter()
    }

    init {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.rvRelatedWorks.layoutManager = layoutManager
        // Both decorations stay on the list, and RecyclerView adds up their offsets for each item.
        binding.rvRelatedWorks.addItemDecoration(SpaceItemDecoration(0, ScreenUtils.dp2px(8f), 3))
        binding.rvRelatedWorks.addItemDecoration(SpaceItemDecoration(0, ScreenUtils.dp2px(12f), 0))
        binding.rvRelatedWorks.adapter = mAdapter
        // Keeps the list from taking part in nested scrolling with a scrolling parent.
        binding.rvRelatedWorks.isNestedScrollingEnabled = false
        RecyclerViewUtils.setOnItemClickListener(binding.rvRelatedWorks) { _, position ->
            mAdapter.getItemBean(position)?.let {
                ActionManager.getInstance().execRouter(context, it.clickEvent)
            }
        }
    }

    fun setRelatedWorks(relatedWorks: List<CircleWorksItemBean>?) {
        binding.title.visibility = if (CollectionUtils.isEmpty(relatedWorks)) View.GONE else View.VISIBLE
        binding.rvRelatedWorks.visibility = if (CollectionUtils.isEmpty(relatedWorks)) View.GONE else View.VISIBLE
        // A null list hides both views but leaves the adapter's earlier items in place. An empty
        // list is still passed on to the adapter.
        relatedWorks?.let { mAdapter.setRelatedWorkList(it) }
    }
}
