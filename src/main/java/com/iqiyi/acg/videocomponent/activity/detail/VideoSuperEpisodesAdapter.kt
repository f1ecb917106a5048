/*
 * Wraps a nested list of super-album episodes as a single RecyclerView item. Assigning
 * videoDetailBean refreshes the whole adapter. The item count is one when super_album_list has
 * entries and zero otherwise. Each holder owns a SuperEpisodeAdapter, which is given the list and
 * animeId on bind, and then scrolls to the index that adapter reports as playing.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.adapter.SuperEpisodeAdapter
import com.iqiyi.dataloader.beans.video.VideoDetailBean

class VideoSuperEpisodesAdapter(private val listener: SuperEpisodeAdapter.SuperEpisodeClickListener?) :
        RecyclerView.Adapter<VideoSuperEpisodesAdapter.EpisodeViewHolder>() {

    var videoDetailBean: VideoDetailBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(videoDetailBean?.super_album_list, videoDetailBean?.animeId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        LayoutInflater.from(parent.context).inflate(R.layout.video_item_super_episode, parent, false).let {
            return EpisodeViewHolder(it, listener)
        }
    }

    override fun getItemCount(): Int {
        // Zero when the bean or its list is null or empty, so no empty episode row is shown.
        return if (videoDetailBean?.super_album_list.isNullOrEmpty()) 0 else 1
    }

    inner class EpisodeViewHolder(itemView: View, listener: SuperEpisodeAdapter.SuperEpisodeClickListener?) : RecyclerView.ViewHolder(itemView) {


        private val rvSuperEpisode: RecyclerView = itemView.findViewById(R.id.rv_super_episode)
        /**
         * Although lazy, the adapter is created as soon as init assigns it to rvSuperEpisode.
         */
        private val superEpisodeAdapter: SuperEpisodeAdapter by lazy {
            SuperEpisodeAdapter().apply { setOnSuperEpisodeClickListener(listener) }
        }
        init {
            rvSuperEpisode.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(12), 2))
            rvSuperEpisode.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(6), 3))
            rvSuperEpisode.adapter = superEpisodeAdapter
        }

        fun bind(list: List<VideoDetailBean.SuperAlbumListBean>?, animeId: String?) {
            superEpisodeAdapter.updateSuperEpisodeList(list, animeId)
            val playingIndex = superEpisodeAdapter.getPlayingIndex()
            rvSuperEpisode.scrollToPosition(playingIndex)
            // The jump to playingIndex happens at once, and a smooth scroll to the same index is
            // posted 50 ms later; the index is read after the list update, so it reflects the new
            // list and animeId.
            rvSuperEpisode.postDelayed({rvSuperEpisode.smoothScrollToPosition(playingIndex)}, 50)

        }

    }

}
