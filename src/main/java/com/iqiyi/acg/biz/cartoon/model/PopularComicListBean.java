/*
 * Holds a response with a code, a message and a DataBean holding an isEnd flag and a list of
 * Popularity entries with a comic's id, title, picture, status, counts and tag strings.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.io.Serializable;
import java.util.List;

/**
 * 人气飙升漫画
 */
public class PopularComicListBean implements Serializable{
    public String code;
    public String msg;
    public DataBean data;

    public class DataBean implements Serializable {
        public boolean isEnd;
        public List<Popularity> popularityList;

        /**
         * DataBean and Popularity are non-static inner classes, so serializing a Popularity also
         * serializes its enclosing DataBean and PopularComicListBean.
         */
        public class Popularity implements Serializable {
            //"comicId": 100015810,
            public long comicId;
            //"title": "当初美好幸福，是朕错了的",
            public String title;
            public String pic;
            //"serializeStatus": 2,
            public int serializeStatus;
            public String authorsName;
            //"episodeCount": 25,
            public int episodeCount;
            //"popularity": 12334350172680,
            public long popularity;
            //"comicTags": "甜宠;穿越;古代",
            public String comicTags;
            //"customTags": "爱情;唯美;仙侠",自定义标签
            public String customTags;
        }
    }
}
