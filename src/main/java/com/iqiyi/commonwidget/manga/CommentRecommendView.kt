/*
 * Hosts a RecyclerView of works and, on each setRecommendWorks call, rebuilds its layout manager,
 * background and RecommendWorksAdapter. The comment-detail flag selects a vertical list of rows on
 * a white background. Otherwise the list scrolls horizontally inside a padded, rounded gray box
 * and is capped so the adapter can add a trailing "more" tile. EventBus registration follows
 * attach and detach, and each followed-state event is passed as bookId updates to whichever
 * adapter was created last.
 */
package com.iqiyi.commonwidget.manga

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.ItemMangaCommentWorksViewBinding
import com.iqiyi.acg.runtime.event.ValueHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows a list of recommended works, either as a horizontal strip of covers or as full-width rows.
 * It also keeps each row's follow state in sync with the collection events (ValueHolder 47 and 48) while attached.
 */
class CommentRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ItemMangaCommentWorksViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * Passed into each new adapter at construction, so changing it later does not reach an adapter
     * that already exists.
     */
    var listener: WorkClickListener? = null
    /**
     * Replaced on every non-empty setRecommendWorks call; follow events update only this instance.
     */
    var adapter: RecommendWorksAdapter? = null

    private fun createLayoutManager(isCommentDetailStyle: Boolean): LinearLayoutManager {
        return if (isCommentDetailStyle) {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * True gives a white background with no padding; false gives a gray rounded background with
     * 12dp padding on every side.
     */
    private fun setLayoutStyle(verticalStyle: Boolean) {
        if (verticalStyle) {
            binding.root.setBackgroundResource(R.color.white)
            binding.root.setPadding(0, 0, 0, 0)
        } else {
            val padding = DensityUtils.dip2px(context, 12F)
            binding.root.setBackgroundResource(R.drawable.corner_radius_5dp_gray)
            binding.root.setPadding(padding, padding, padding, padding)
        }
    }

    fun setRecommendWorks(
        works: List<SearchResultBean>,
        isCommentDetailStyle: Boolean = false,
        listener: WorkClickListener? = null
    ) {
        // Stored before delegating so the new adapter receives it; passing null clears any earlier
        // listener.
        this.listener = listener
        setRecommendWorks(works, isCommentDetailStyle)
    }

    fun setRecommendWorks(works: List<SearchResultBean>, isCommentDetailStyle: Boolean = false) {
        // An empty list hides the view and returns early, so the adapter field still points at the
        // previous adapter.
        if (CollectionUtils.isEmpty(works)) {
            binding.root.visibility = View.GONE
            return
        }
        binding.root.visibility = View.VISIBLE
        // Example: 15 works in strip style are cut to 11, and the adapter turns position 10 into
        // the "more" tile. With 10 or 11 works nothing is cut.
        val filteredWorks = if (works.size > 10 && !isCommentDetailStyle) works.take(11) else works
        binding.commentBooksList.layoutManager = createLayoutManager(isCommentDetailStyle)
        // A single work also gets row styling, even though its layout manager stays horizontal in
        // strip style.
        setLayoutStyle(isCommentDetailStyle || works.size == 1)
        adapter = RecommendWorksAdapter(filteredWorks, listener, isCommentDetailStyle || works.size == 1)
        binding.commentBooksList.adapter = adapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is needed because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread, so the adapter's notify calls run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ValueHolder?) {
        if (event == null) return
        // 47 marks the works as followed, 48 as no longer followed
        when (event.code) {
            47, 48 -> {
                // Any other payload type ends handling without a change.
                val ids = event.payload as? ArrayList<String> ?: return
                if (ids.isNotEmpty()) {
                    updateCollectionData(ids, event.code == 47)
                }
            }
        }
    }

    /**
     * Each id goes through toLong, so a non-numeric id throws NumberFormatException. Nothing
     * happens while the adapter is null.
     */
    private fun updateCollectionData(ids: ArrayList<String>, isAdd: Boolean) {
        ids.forEach { id ->
            adapter?.updateDataFollowed(id.toLong(), isAdd)
        }
    }
}
