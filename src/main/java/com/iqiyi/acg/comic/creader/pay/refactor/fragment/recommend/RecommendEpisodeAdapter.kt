/*
 * Lists PreviewEpisodeBaseBean items and appends one end row after them, using two view types
 * backed by two layouts. Positions below realSize() are content rows filled from mList; the single
 * position at realSize() is the end row, which has no data to bind. Assigning mList refreshes
 * everything.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.dataloader.beans.comicpreview.PreviewEpisodeBaseBean

class RecommendEpisodeAdapter : RecyclerView.Adapter<RecommendEpisodeAdapter.EpisodeViewHolder>() {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder to choose the
     * layout.
     */
    companion object {
        const val TYPE_CONTENT = 0
        const val TYPE_END = 1
    }

    var mList: List<PreviewEpisodeBaseBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // A non-empty list gets one extra end item after its content
    override fun getItemCount(): Int = realSize().let { if (it > 0) it + 1 else 0 }

    /**
     * With three items the count is four: positions 0 to 2 are TYPE_CONTENT and position 3 is
     * TYPE_END; an empty or null list yields no positions, so no end row appears.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= realSize()) TYPE_END else TYPE_CONTENT

    /**
     * Number of real data items, excluding the end row; a null list counts as zero.
     */
    fun realSize() = mList?.size ?: 0

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        // The end holder is skipped, so only content positions, which are always below realSize(),
        // index into mList.
        if (holder is ContentViewHolder) {
            holder.bind(mList?.get(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        // Any type other than TYPE_CONTENT gets the end layout.
        return if (viewType == TYPE_CONTENT) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.comic_item_recommend_reader, parent, false)
                .let { ContentViewHolder(it) }
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.comic_item_end_recommend_reader, parent, false)
                .let { EndViewHolder(it) }
        }
    }

    /**
     * Common base so the adapter can be typed over both row kinds.
     */
    abstract inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ContentViewHolder(itemView: View) : EpisodeViewHolder(itemView) {
        val coverView: SimpleDraweeView = itemView.findViewById(R.id.iv_cover_recommend_reader_item)
        val orderView: TextView = itemView.findViewById(R.id.tv_order_recommend_reader_item)
        val titleView: TextView = itemView.findViewById(R.id.tv_title_recommend_reader_item)

        /**
         * A null bean hides the row; otherwise a missing cover is set as an empty URI and a
         * present one as a sized URL.
         */
        fun bind(bean: PreviewEpisodeBaseBean?) {
            if (bean == null) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                val episodeCover = bean.episodeCover
                coverView.setImageURI(if (episodeCover == null) "" else ImageUtils.getSizedImageUrl(episodeCover, "_320_180"))
                orderView.text = bean.episodeOrder.toString()
                titleView.text = bean.episodeTitle
            }
        }
    }

    inner class EndViewHolder(itemView: View) : EpisodeViewHolder(itemView)
}
