/*
 * Shows ComicEpisode rows in a RecyclerView, each with cover, order number and title, using the
 * shared recommend item layout. Assigning the list refreshes every row, and a null list shows no
 * rows.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.componentmodel.pay.ComicEpisode
import com.iqiyi.acg.runtime.baseutils.ImageUtils

class ReaderPayFunFirstEpisodeAdapter : RecyclerView.Adapter<ReaderPayFunFirstEpisodeAdapter.EpisodeViewHolder>() {
    var mMemberFirstEpisodes: List<ComicEpisode>? = null
        set(value) {
            field = value
            // Full refresh without diffing, so every visible row is rebound after each assignment.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = mMemberFirstEpisodes?.size ?: 0

    /**
     * A null entry in the list still takes a position but is hidden by bind.
     */
    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) =
        holder.bind(mMemberFirstEpisodes?.get(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.comic_item_recommend_reader, parent, false)
            .let { EpisodeViewHolder(it) }

    /**
     * Views are looked up once per holder here rather than on each bind.
     */
    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: SimpleDraweeView = itemView.findViewById(R.id.iv_cover_recommend_reader_item)
        val orderView: TextView = itemView.findViewById(R.id.tv_order_recommend_reader_item)
        val titleView: TextView = itemView.findViewById(R.id.tv_title_recommend_reader_item)

        fun bind(item: ComicEpisode?) {
            if (item == null) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                val cover = item.episodeCover
                // A missing cover clears the image with an empty URI; otherwise the URL goes
                // through ImageUtils with the fixed size suffix.
                coverView.setImageURI(if (cover == null) "" else ImageUtils.getSizedImageUrl(cover, "_320_180"))
                orderView.text = item.episodeOrder.toString()
                titleView.text = item.episodeTitle
            }
        }
    }
}
