/*
 * Holds one page of comics for an author: the author's uid and name, the comics on the page and
 * whether it is the last page.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicList {

    public String uid; // 所属大神的uid
    public String authorName; //authorName
    public List<Comic> comics;
    public boolean isEnd; // 是否为最后一页

    public static class Comic {
        public String comicId;
        public String title;
        public String pic;
        public String brief; // 描述
        public int episodeCount; //一共多少个视频(集数)
        public String prompt; // 提示语
        public int serializeStatus; //连载状态，1已经完结，2连载中
    }

}
