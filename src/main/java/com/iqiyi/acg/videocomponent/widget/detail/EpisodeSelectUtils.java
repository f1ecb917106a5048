/*
 * Holds the static handlers that EpisodeSelectListener's default methods call; each takes the
 * listener and the choice and does nothing.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public final class EpisodeSelectUtils {

    // No-op
    public static void selectYear(EpisodeSelectListener listener, String year) {
    }

    // No-op
    public static void selectTab(EpisodeSelectListener listener, VideoDetailBean.CollectionTabBean tab) {
    }
}
