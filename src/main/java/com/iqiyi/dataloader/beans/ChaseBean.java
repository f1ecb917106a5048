/*
 * Models a page of followed titles: a total, an isEnd flag and a list of items. Each item carries
 * its latest chapter's id, title, cover, order and counts.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChaseBean {

    public int total;
    public List<ChaseItem> list;
    public boolean isEnd;

    public static class ChaseItem {

        public long id;
        public int business;
        public String tagName;
        public String title;
        public String iconUrl;
        public String imageUrl;
        public int serializeStatus;
        public boolean updateStatus;
        public long lastChapterUpdateTime;
        /**
         * Gson fills hotCount from the JSON key score, so the Java name differs from the wire
         * name.
         */
        @SerializedName("score")
        public long hotCount;
        public String lastChapterTitle;
        public long lastChapterId;
        public String lastChapterCover;
        public long lastChapterOrder;
        public long lastChapterLikeCount;
        public long lastChapterCommentCount;
        public Ext ext;
        public String lastChapterRecommendRemark;//动画id 有电视剧角标

        public String brief;

        public String[] tagArr;

        public String prompt;

        /**
         * Extra per-item values: a tvProgram code, a vertical-video flag and a word count.
         */
        public static class Ext {

            public int tvProgram;
            public boolean videoVertical;
            public long wordCount;
        }
    }
}
