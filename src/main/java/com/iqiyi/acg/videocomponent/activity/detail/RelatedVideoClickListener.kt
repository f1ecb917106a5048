/*
 * Callback fired when a related video at a list position is tapped.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import com.iqiyi.dataloader.beans.video.RelatedVideosBean

interface RelatedVideoClickListener {
    fun onRelatedVideoClick(video: RelatedVideosBean, position: Int)
}
