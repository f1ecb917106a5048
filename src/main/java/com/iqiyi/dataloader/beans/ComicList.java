/*
 * Holds one page of an author's comics: the list, an isEnd flag, and the author's name and uid.
 * Each Comic carries cover, title, tag and count fields and a list of ComicDetailNBean authors.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicList {
    public List<Comic> comics;
    public boolean isEnd;
    public String authorName;
    public String uid;

    public static class Comic {
        public String comicId;
        public String pic;
        public String title;
        public String authorsName;
        public String icon;
        public String prompt;
        public String brief;
        /**
         * A single String here, not a list as in ComicDetailNBean.
         */
        public String comicTags;
        public String badge;
        public int serializeStatus;
        public int episodeCount;
        public List<ComicDetailNBean.Author> author;
    }
}
