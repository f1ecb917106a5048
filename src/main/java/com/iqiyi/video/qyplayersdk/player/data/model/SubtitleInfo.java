package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.List;

/**
 * The subtitles of the playing video: the one shown and all that the core offers.
 */
public class SubtitleInfo {
    private Subtitle currentSubtitle;
    private final List<Subtitle> allSubtitles;

    public SubtitleInfo(Subtitle currentSubtitle, List<Subtitle> allSubtitles) {
        this.currentSubtitle = currentSubtitle;
        this.allSubtitles = allSubtitles;
    }

    public Subtitle getCurrentSubtitle() {
        return currentSubtitle;
    }

    public void setCurrentSubtitle(Subtitle currentSubtitle) {
        this.currentSubtitle = currentSubtitle;
    }

    public List<Subtitle> getAllSubtitles() {
        return allSubtitles;
    }
}
