/*
 * Holds one history record from the server's history list reply, which pullHistories collects and
 * the presenter turns into local rows with toHistoryDBean. Top-level fields carry the book,
 * chapter, progress, operation time and display data of the record. The nested Ext carries extra
 * content: one group of fields marked for comics, another for feed history, and further fields for
 * video entries such as the episode reached, duration and orientation.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

import java.util.List;

public class AcgHistoryPullBean extends AcgSerializeBean {
    public String historyId;

    public String bookId;

    public String chapterId;

    public String chapterOrder;

    /**
     * 阅读进度
     */
    public String schedule;

    public long opTime;

    public String userId;

    public String lastChapterId;

    public long volumeId;

    public String lastChapterOrder;

    public String name;

    public String image;

    public String authorName;

    public int serializeStatus;

    public String chapterCount;

    public String business;

    /**
     * Extra content nested under the record, filled from the same JSON reply.
     */
    public Ext ext;

    public int availableStatus;


    public static class Ext extends AcgSerializeBean {
        //漫画特有的扩展内容
        public String cover;
        public String authors;
        public String comicId;

        // feed历史扩展内容
        public String id;
        public String comicMark;
        public String circleId;

        public String title;//摘要标题

        public String commentCount;//评论数
        public String contentType;

        public String createTime;//创建时间
        public String likeCount;//点赞数
        public String description;//动态的纯文本内容
        public String feedId;
        public String collectionId;//点赞和评论的Id

        public String brief;
        public String comicTags;
        public List<FeedContentsBean> contents;
        public FeedUserBean user;

        public long last_episode;   //追至第几集
        public VideoInfoBean videoInfo;
        public int tv_program;
        public int duration;
        public boolean video_vertical;//显示竖屏还是横屏
        public String publishTime;
    }


}
