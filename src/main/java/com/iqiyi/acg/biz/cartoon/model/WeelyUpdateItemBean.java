/*
 * Three-level holder: the code, data and msg envelope wraps DataBean, whose isEnd flag sits beside
 * the items list. Each ItemsBean pairs _id and show_order with an OtherBean that carries the
 * comic's details. Nothing here has behaviour, so every value is whatever was last assigned to
 * these public fields.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class WeelyUpdateItemBean {

    public String code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public boolean isEnd;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public OtherBean other;
            public long _id;
            public int show_order;

            public static class OtherBean {

                public String authorsName;
                public int bossStatus;
                public String brief;
                public long circleId;
                public int circleIdType;
                public long comicId;
                public int comicType;
                public String cp;
                public String editorNote;
                public int episodeCount;
                /**
                 * episodeLastOnlineTime and lastUpdateTime are longs, while publishTime further
                 * down is a String, so the two kinds of time need different handling.
                 */
                public long episodeLastOnlineTime;
                public int fileType;
                public String h5Url;
                public long lastUpdateEpisodeId;
                public int lastUpdateEpisodeOrder;
                public long lastUpdateTime;
                public int onlineStatus;
                public int pageCount;
                public String pic;
                public int priceStatus;
                public int priceType;
                public String prompt;
                public String publishTime;
                public String publisher;
                public int serializeStatus;
                public int suitableGroup;
                public String title;
                public List<String> comicTags;
            }
        }
    }
}
