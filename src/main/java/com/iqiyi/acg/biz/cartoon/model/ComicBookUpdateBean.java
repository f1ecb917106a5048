/*
 * Holds a list of Comics entries, each with a comic id, picture, episode total and latest-episode
 * id and order; no behavior.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * 时刻更新漫画
 */

public class ComicBookUpdateBean {

    public List<Comics> comics;

    public static class Comics {
        public String comicId;
        public int isFinished;//0连载 1完结
        public int totalCount;//总集数
        public String pic;
        public long latestEpisodeId;//已读，最新章节id
        public int latestEpisodeOrder;//最新章节下标

    }
}
