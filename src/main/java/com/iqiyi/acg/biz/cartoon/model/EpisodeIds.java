/*
 * Wraps a single episodeIds string that is set in the constructor and can be replaced through the
 * setter; the class neither splits nor checks it.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class EpisodeIds {
    String episodeIds;

    public EpisodeIds(String episodeIds) {
        this.episodeIds = episodeIds;
    }

    public String getEpisodeIds() {
        return episodeIds;
    }

    public void setEpisodeIds(String episodeIds) {
        this.episodeIds = episodeIds;
    }
}
