/*
 * Shows exactly one row, which hosts an EpisodeLayoutView filled from the adapter's
 * VideoDetailBean and current view type. Setting videoDetailBean or changing the view type rebinds
 * everything, while updateEpisodeRvState and updateSelectedCollectionTab store state and refresh
 * row 0. Each bind clears and refills the layout and selects the given episode. After 50 ms it
 * scrolls the episode list to that episode when type is 1. Row clicks and episode changes inside
 * the layout both go to the same EpisodeClickListener.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeLayoutView
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeListView
import com.iqiyi.dataloader.beans.video.EpisodeModel
import com.iqiyi.dataloader.beans.video.VideoDetailBean

class VideoEpisodesAdapter(
    private val listener: EpisodeClickListener?,
) : RecyclerView.Adapter<VideoEpisodesAdapter.EpisodeViewHolder>() {

    /**
     * Forwarded to EpisodeLayoutView on each bind; it is not a RecyclerView view type, since every
     * row uses one layout.
     */
    private var itemViewType = EpisodeModel.VIEW_TYPE_TITLE
    private var collectionTabBean: VideoDetailBean.CollectionTabBean?=null

    fun changeEpisodeViewType(viewType: Int) {
        itemViewType = viewType
        notifyDataSetChanged()
    }

    /**
     * Setting this rebinds the row with the new detail data.
     */
    var videoDetailBean: VideoDetailBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var episodeModel: EpisodeModel? = null
    /**
     * Scroll mode: only the value 1 makes a bind scroll the list to the selected episode.
     */
    private var episodeType = 0

    /**
     * Stores the selected episode and scroll mode, then rebinds row 0, the only row.
     */
    fun updateEpisodeRvState(eModel: EpisodeModel?, type: Int) {
        episodeModel = eModel
        episodeType = type
        notifyItemChanged(0)
    }

    /**
     * Stores the chosen collection tab and rebinds row 0 so it is passed to bind.
     */
    fun updateSelectedCollectionTab(collectionTab: VideoDetailBean.CollectionTabBean?){
        collectionTabBean=collectionTab
        notifyItemChanged(0)
    }

    class EpisodeViewHolder(itemView: View, s: EpisodeClickListener?) : RecyclerView.ViewHolder(itemView) {

        private val episodeLayoutView: EpisodeLayoutView = itemView.findViewById(R.id.episode_layout)

        init {
            itemView.setOnClickListener {
                onItemClick(s, it)
            }
            // The same listener receives both row clicks and episode changes from the layout.
            episodeLayoutView.setOnEpisodeChangedListener(s)
        }

        private fun onItemClick(s: EpisodeClickListener?, it: View?) {
            s?.onEpisodeSelected()
        }

        private fun refreshEpisodeList(
            eModel: EpisodeModel?,
            type: Int
        ) {
            val videosEpisodeListView: EpisodeListView? = episodeLayoutView.episodeListView

            // When the layout has no episode list view, nothing scrolls.
            videosEpisodeListView?.let {
                if (eModel != null && type == 1) {
                    videosEpisodeListView.scrollToEpisode(eModel.sequenceNum)
                }
            }
        }

        /**
         * Selection is applied immediately, while scrolling waits 50 ms after the bind.
         */
        private fun updateEpisodes(eModel: EpisodeModel?, type: Int) {
            episodeLayoutView.selectEpisode(eModel)

            // scroll once the list has been laid out
            itemView.postDelayed({
                refreshEpisodeList(eModel, type)
            }, 50)
        }

        fun bind(videoDetail: VideoDetailBean?, eModel: EpisodeModel?, type: Int, tab: VideoDetailBean.CollectionTabBean?, itemViewType : Int) {
            // Each bind runs the full sequence in this order: clear the list view, set the data,
            // apply the view type, then select and possibly scroll.
            episodeLayoutView.removeEpisodeListView()
            episodeLayoutView.setData(videoDetail)
            episodeLayoutView.updateViewType(itemViewType)
            updateEpisodes(eModel, type)
        }

    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(videoDetailBean, episodeModel, episodeType, collectionTabBean, itemViewType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.video_item_episode_list, parent, false)
        return EpisodeViewHolder(view, listener)
    }

    /**
     * Always a single row, holding the whole episode layout.
     */
    override fun getItemCount(): Int {
        return 1
    }


}
