package com.iqiyi.acg.videocomponent.widget.detail;

import com.iqiyi.dataloader.beans.video.VideoDetailBean;

/**
 * A year or collection tab picked in an episode list. The defaults are EpisodeSelectUtils' (they
 * do nothing); implementers add their own handling and call them through super.
 */
public interface EpisodeSelectListener {
    default void selectYear(String year) {
        EpisodeSelectUtils.selectYear(this, year);
    }

    default void selectCollectionTab(VideoDetailBean.CollectionTabBean tab) {
        EpisodeSelectUtils.selectTab(this, tab);
    }
}
