/*
 * Holds one reading history entry: business line, collection and history ids, user and book ids,
 * name and cover, last read and next chapter ids with their orders, the last read time, counts and
 * status codes. Extra display data sits in the nested Ext object.
 */
package com.iqiyi.dataloader.beans.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LookHistoryBean extends AcgSerializeBean{

    /**
     业务线类型 vip/pgc/ugc
     */
    public String business;

    /**
     收藏ID
     */
    public String collectId;
    /**
     浏览历史ID
     */
    public String historyId;
    /**
     用户id
     */
    public String userId;
    /**
     漫画id
     */
    public String bookId;
    /**
     漫画名
     */
    public String name;
    /**
     封面图
     */
    public String image;
    /**
     最后一话id
     (如果是文章，则对应当前阅读的章节)
     */
    public String lastChapterId;
    /**
     * Order of the last read chapter, kept as a String next to lastChapterId.
     */
    public String lastChapterOrder;

    /**
     下一话id
     */
    public String chapterId;
    /**
     * Order of the next chapter, kept as text like chapterId.
     */
    public String chapterOrder;
    /**
     * Unlike the chapter fields, this is a long, so a missing value shows as 0 rather than null.
     */
    public long volumeId;
    /**
     最后阅读时间
     */
    public long opTime;
    /**
     总话数
     (如果是文章，则是总章节数)
     */
    public String chapterCount;
    /**
     作者名字
     */
    public String authorName;
    /**
     更新状态文案
     */
    public String schedule;
    /**
     连载状态
     */
    public int serializeStatus;
    /**
     可读状态
     */
    public int availableStatus;

    /**
     * May be null; read its fields only after a null check.
     */
    public Ext ext;

    public static class Ext extends AcgSerializeBean{
        public String brief;

        public String cover;

        public String title;

        public String authors;

        public String circleId;

        public String comicId;

        public String comicMark;

        public String comicTags;

        /**
         * This field and the two after it use snake_case names, unlike the camelCase fields above.
         */
        public long last_episode;

        public boolean video_vertical;

        public int tv_program;

    }
}
