/*
 * Adapts a list of works into either full-width rows with a follow button or compact cover tiles,
 * and one isVertical flag picks the holder type for the whole list. Both holders fill their views
 * from the bean. A tap first routes by business code (1 to "video_detail", 2 to "comic_reader")
 * and then calls the listener's onItemClick. updateDataFollowed writes the new followed value into
 * matching beans and posts a payload that refreshes only the follow button. In the tile layout,
 * positions 10 and above show a placeholder that calls onMoreClick.
 */
package com.iqiyi.commonwidget.manga

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.model.AppContextHolder
import com.iqiyi.acg.comichome.utils.CardUtils
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.commonwidget.databinding.ItemRecommendCommentHorizontalWorksBinding
import com.iqiyi.commonwidget.databinding.ItemRecommendCommentVerticalWorksBinding
import com.iqiyi.acg.runtime.Router

class RecommendWorksAdapter(
    private var works: List<SearchResultBean>,
    private val listener: WorkClickListener?,
    private var isVertical: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Navigates with the application context from AppContextHolder rather than a view's context.
     * Codes other than 1 and 2 return without navigating.
     */
    private fun onItemClick(bean: SearchResultBean) {
        val context = AppContextHolder.appContext
        val bundle = Bundle()

        when (bean.business) {
            1 -> bundle.putString("QIPU_ID", bean.bookId.toString())
            2 -> bundle.putString("comicId", bean.bookId.toString())
            else -> {
                return
            }
        }

        Router.navigate(
            context, when (bean.business) {
                1 -> "video_detail"
                2 -> "comic_reader"
                else -> ""
            }, bundle
        )
    }

    override fun getItemCount(): Int = works.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // A payload-carrying update touches only row holders, and only for the collection payload.
        // Tile holders ignore it.
        if (payloads.isNotEmpty()) {
            if (holder is VerticalWorkViewHolder) {
                payloads.forEach { payload ->
                    if (payload == PAYLOAD_COLLECTION_STATUS_UPDATED) {
                        holder.updateFollowState(works[position])
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * viewType is ignored: the isVertical flag read at creation time decides the holder class for
     * every position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isVertical) {
            VerticalWorkViewHolder(
                ItemRecommendCommentHorizontalWorksBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        } else {
            HorizontalWorkViewHolder(
                ItemRecommendCommentVerticalWorksBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }
    }

    /**
     * Full bind; the tile holder also needs the position to decide whether it is the "more" tile.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = works[position]
        if (holder is VerticalWorkViewHolder) {
            holder.bind(bean, listener)
        } else if (holder is HorizontalWorkViewHolder) {
            holder.bind(bean, listener, position)
        }
    }

    /**
     * Replaces the list and the layout flag together, then refreshes everything.
     */
    fun updateData(works: List<SearchResultBean>, isVertical: Boolean) {
        this.works = works
        this.isVertical = isVertical
        notifyDataSetChanged()
    }

    /**
     * Mutates the shared bean in place, so the caller's list sees the change too. Example: id 42
     * at position 3 sets followed and calls notifyItemChanged(3, payload), which rebinds only the
     * button state.
     */
    fun updateDataFollowed(bookId: Long, followed: Boolean) {
        works.forEach {
            if (it.bookId == bookId) {
                it.followed = followed
                notifyItemChanged(works.indexOf(it), PAYLOAD_COLLECTION_STATUS_UPDATED)
            }
        }
    }

    inner class VerticalWorkViewHolder(private val binding: ItemRecommendCommentHorizontalWorksBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(work: SearchResultBean, listener: WorkClickListener?) {
            binding.cover.setCoverImageUrl(work.cover)
            binding.cover.setBadgeTag(work.icon)
            binding.title.text = work.title
            binding.authors.text = work.authorsName
            binding.rightButton.isSelected = work.followed
            binding.title.text = work.title
            // Joins author and update info, so "A" and "Ch 5" become "A · Ch 5". An empty or null
            // author string falls back to updateInfo alone. This overwrites the authors text set
            // just above.
            binding.authors.text = work.authorsName?.let {
                val updateInfo = if (it.isEmpty()) {
                    work.updateInfo
                } else {
                    "$it · ${work.updateInfo}"
                }
                updateInfo ?: work.updateInfo
            } ?: kotlin.run { work.updateInfo }
            binding.bookClassify.text = work.getFormattedTags()
            binding.bookType.text = CardUtils.getBusinessName(work.business)

            // Runs the built-in routing first, then the listener's own handling.
            binding.root.setOnClickListener {
                onItemClick(work)
                listener?.onItemClick(work)
            }
            // The click only notifies the listener. The button's selected state changes later,
            // through updateFollowState after updateDataFollowed.
            binding.rightButtonLayout.setOnClickListener { listener?.onFollowClick(binding.root, work) }
        }

        fun updateFollowState(work: SearchResultBean) {
            binding.rightButton.isSelected = work.followed
        }
    }

    inner class HorizontalWorkViewHolder(private val binding: ItemRecommendCommentVerticalWorksBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(work: SearchResultBean, listener: WorkClickListener?, position: Int) {
            // 改变cover / mangaHolder 的显隐
            if (position >= 10) {
                binding.cover.visibility = View.INVISIBLE
                binding.mangaHolder.visibility = View.VISIBLE
                binding.booksTitle.visibility = View.INVISIBLE
                binding.bookTypeTag.visibility = View.INVISIBLE
                binding.root.setOnClickListener {
                    listener?.onMoreClick()
                }
            } else {
                // Every visibility is reset explicitly because a recycled holder may still show
                // the placeholder state.
                binding.cover.visibility = View.VISIBLE
                binding.mangaHolder.visibility = View.INVISIBLE
                binding.booksTitle.visibility = View.VISIBLE
                binding.bookTypeTag.visibility = View.VISIBLE
                binding.cover.setCoverImageUrl(work.cover)
                binding.cover.setBadgeTag(work.icon)
                binding.booksTitle.text = work.title
                binding.bookTypeTag.text = CardUtils.getBusinessName(work.business)
                binding.root.setOnClickListener {
                    onItemClick(work)
                    listener?.onItemClick(work)
                }
            }
        }
    }

    companion object {
        /**
         * Payloads are matched to this string by equality in the payload overload of
         * onBindViewHolder.
         */
        const val PAYLOAD_COLLECTION_STATUS_UPDATED = "collection_status_updated"
    }
}
