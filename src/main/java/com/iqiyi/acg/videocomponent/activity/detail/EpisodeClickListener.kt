/*
 * Extends the adapter's episode-change callbacks with one more callback for when an episode is
 * selected.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter

interface EpisodeClickListener : EpisodeRecyclerViewAdapter.EpisodeChangedListener {
    fun onEpisodeSelected()
}
