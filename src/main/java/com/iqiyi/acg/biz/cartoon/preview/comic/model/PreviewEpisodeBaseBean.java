/*
 * Serializable episode metadata with public fields only; the preview footer compares two of these
 * to decide whether the shown episode is the last one.
 */
package com.iqiyi.acg.biz.cartoon.preview.comic.model;

import java.io.Serializable;

public class PreviewEpisodeBaseBean implements Serializable {
    public String episodeId;
    public String comicId;
    public int status;
    public String publication;
    public int bossStatus;
    public String episodeTitle;
    public int onlineStatus;
    public long lastUpdateTime;
    public int pageCount;
    public boolean free;
    /**
     * The footer treats an equal episodeOrder on episode and lastEpisode as the end of the comic.
     */
    public int episodeOrder;
    public int isMemberOnly;
    public long ctime;
    public long utime;
    public long cacheTime;
}
