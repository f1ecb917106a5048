/*
 * Holds one collection record as public fields, plus a nested Ext for extra display data and a set
 * of constant codes declared beside the fields. The only logic is two toString methods; everything
 * else is read and written directly on the fields. Both classes extend AcgSerializeBean and
 * implement Serializable, so the whole object, including a non-null ext, can go through Java
 * serialization.
 */
package com.iqiyi.dataloader.beans.collection;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class AcgCollectionPullBean extends AcgSerializeBean implements Serializable {
    public static final int STATUS_AVAILABLE = 1;
    public static final int STATUS_UNAVAILABLE = 0;

    /**
     * Type codes are Strings, so compare them with equals, unlike the int status and state codes,
     * which compare with ==.
     */
    public static final String TYPE_COMIC = "0";
    public static final String TYPE_ANIME = "1";
    public static final String TYPE_NOVEL = "2";
    public static final String TYPE_SCM = "3";

    /**
     * In-progress is 2 and finished is 1, so sorting by these values does not follow progress
     * order.
     */
    public static final int FINISH_STATE_ON_PROGRESS = 2;
    public static final int FINISH_STATE_FINISHED = 1;

    public static final int SYNC_STATUS_NORMAL = 0;
    public static final int SYNC_STATUS_NEW = 1;
    public static final int SYNC_STATUS_DELETE = 2;

    public String userId;   //用户id
    public String collectId;
    public String bookId;
    public String name;
    public String image;
    public String chapterCount;
    public String schedule;//该内容最新上映的集数
    public String authorName;
    public String business;
    public String chapterId;//阅读记录用的 章节ID
    public String chapterOrder;//阅读记录用的 章节次序标题
    public String lastChapterId;//章节ID
    public String lastChapterOrder;//章节次序标题
    public String lastChapterTitle;//最新章节标题
    /**
     * Ext must itself be Serializable, or serializing a record with a non-null ext would fail with
     * NotSerializableException.
     */
    public Ext ext;
    public long collectTime;
    public long opTime;
    public int serializeStatus;
    public int availableStatus;//标记这个对象是否可用
    public long lastUpdateTime;//最新更新时间
    public long volumeId;//最新卷id
    public String prompt;

    /**
     * Prints only collectId, bookId and name; every other field is left out of the string.
     */
    @Override
    public String toString() {
        return "CollectionPull{" +
                ", collectId='" + collectId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Being static, Ext holds no reference to an enclosing record and can be created and
     * serialized on its own.
     */
    public static class Ext extends AcgSerializeBean implements Serializable {

        public static final String TV_SHOW = "1";

        public static final String TV_ANIME = "4";

        public String cover;
        public String brief;//简介
        public String comicId;
        public String circleId;
        public String title;
        public String sub_title;
        public String tv_program;
        public String comicTags;
        public String comicMark;
        public String authors;
        public boolean video_vertical;

        /**
         * Covers cover through authors but leaves out sub_title, tv_program and video_vertical.
         */
        @Override
        public String toString() {
            return "Ext{" +
                    "cover='" + cover + '\'' +
                    ", brief='" + brief + '\'' +
                    ", comicId='" + comicId + '\'' +
                    ", circleId='" + circleId + '\'' +
                    ", title='" + title + '\'' +
                    ", comicTags='" + comicTags + '\'' +
                    ", comicMark='" + comicMark + '\'' +
                    ", authors='" + authors + '\'' +
                    '}';
        }
    }
}
