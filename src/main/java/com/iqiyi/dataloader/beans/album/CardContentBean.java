/*
 * Models a paged card list, where each MoreBean item carries work, feed, video, ranking and
 * first-episode data. TYPE groups int constants that code can compare against.
 */
package com.iqiyi.dataloader.beans.album;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CardContentBean {

    /**
     * contents : []
     * total : 0
     * isEnd : false
     */
    public List<MoreBean> contents;
    public boolean isEnd;
    public int total;

    /**
     * Mixes fields for several content kinds, so any single item may fill only some of them.
     */
    public static class MoreBean {
        public String id;
        public String title;
        public String subTitle;
        public String brief;
        public String image;
        public long playCount;
        public FeedUserBean user;
        public long popularity;
        public int business;
        public Icon icon;
        public int updateStatus;
        public String updateTitle;
        public List<FeedContentsBean> contents;
        public VideoInfoBean videoInfo;
        public int latestEpisodeOrder;
        public boolean isCollected;
        public int collectionSum;
        public int contentType;

        public String description;// 脚注
        public String tag;// 角标

        public int total; //总数
        public int imgTotal; //横图数
        public String authorsName;
        public String latestEpisodeTitle;

        public String categoryName;

        public ClickEventBean clickEvent;
        public int rankType; // 排行榜类型
        public long firstEpisodeId;
        public int firstEpisodeOrder;

        //不一定有该字段，可能为空
        public static class Icon {
            public String rightTop;
        }
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, while its int constants (1,
     * 2, 3, 51, 52) are still usable in code.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface TYPE {
        int CARTOON = 1;
        int COMIC = 2;
        int LIGHTNOVEL = 3;
        int UGC_PTEXT = 51;
        int UGC_VIDEO = 52;
    }

}
