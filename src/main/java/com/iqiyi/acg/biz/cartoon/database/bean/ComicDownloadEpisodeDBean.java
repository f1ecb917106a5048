/*
 * Holds one downloaded episode's ids, cached pictures, progress, time and order, and sorts by
 * episode order.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

public class ComicDownloadEpisodeDBean implements Comparable<ComicDownloadEpisodeDBean>{
    @NonNull
    public String comicId;
    @NonNull
    public String episodeId;
    public String cachedPictures;
    public int status;
    public int totalCount;
    public int downloadedCount;
    public long time;
    public int episodeOrder;

    //存储当前章节鉴权状态，0-未鉴权， 1-已鉴权
    public int authStatus;

    /**
     * Orders by episodeOrder ascending, so order 3 comes before order 5; equal orders return 0
     * even for different comics, and comparing instead of subtracting keeps large values from
     * overflowing.
     */
    @Override
    public int compareTo(@NonNull ComicDownloadEpisodeDBean comicDownloadEpisodeDBean) {
        return episodeOrder >comicDownloadEpisodeDBean.episodeOrder?1:(episodeOrder<comicDownloadEpisodeDBean.episodeOrder?-1:0);
    }
}
