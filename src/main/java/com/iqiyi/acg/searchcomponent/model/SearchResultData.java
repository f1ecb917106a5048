/*
 * Models one search response: a flat element list, one paged SearchCategoryBean for each content
 * category, a debug flag, a token with a click event, and tracking fields. getExtra copies the
 * tracking fields s_e, s_st, bucket and event_id into a SearchResultExtraData that it creates
 * lazily, so they can be handed on apart from the full response. The constructors are the only
 * code that sets result_code, and it falls back to a default when no code is given.
 */
package com.iqiyi.acg.searchcomponent.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import java.io.Serializable;
import java.util.List;

public class SearchResultData extends AcgSerializeBean implements Serializable{

    /**
     * total arrives as text, unlike the numeric totals in SearchCategoryBean.
     */
    public String total;

    /**
     * Flat result list; the category blocks below carry their own lists and paging in
     * SearchCategoryBean.
     */
    public List<SearchResultBean> elements;

    /**
     * 专辑信息
     */
    public SearchCategoryBean<FeedAlbumBean> albumInfo;

    /**
     * 话题信息
     */
    public SearchCategoryBean<TopicBean> topicInfo;

    /**
     * 用户信息
     */
    public SearchCategoryBean<InterestedUserInfo> userInfo;

    /**
     * 帖子信息
     */
    public SearchCategoryBean<FeedModel> postInfo;


    /**
     * 标签信息
     */
    public SearchCategoryBean<FeedTagBean> tagInfo;

    /**
     * 短视频信息
     */
    public SearchCategoryBean<SearchVideoResultBean> shortVideoInfo;

    /**
     * 圈子信息
     */
    public SearchCategoryBean<CircleVo> circleInfo;


    /**
     * 是否为调试模式
     */
    public int debugMode;

    /**
     * 查询秘钥信息
     */
    public SearchToken searchToken;

    /**
     * These two, with bucket and event_id, are copied into the extra data the first time getExtra
     * runs.
     */
    public String s_e;
    public String s_st;
    /**
     * 搜索埋点id
     */
    public String event_id;
    public String bucket;

    /**
     * 扩展信息，用于暂存搜索统计信息
     */
    @Expose
    private SearchResultExtraData mExtraData;

    /**
     * 结果码，不参与序列化，为空时取 A00000
     */
    public transient String result_code;

    /**
     * Gson uses a no-arg constructor when the class has one, and it skips transient fields, so
     * parsed instances get the default result_code through this delegation.
     */
    public SearchResultData() {
        this(null);
    }

    public SearchResultData(String code) {
        this.result_code = TextUtils.isEmpty(code) ? "A00000" : code;
    }

    /**
     * The copy is made only on the first call, from the four tracking fields as they are at that
     * moment. Later changes to s_e, s_st, bucket or event_id do not reach the cached object, and
     * every caller gets the same instance.
     */
    public SearchResultExtraData getExtra() {
        if (mExtraData == null) {
            mExtraData = new SearchResultExtraData();
            mExtraData.s_e = s_e;
            mExtraData.s_st = s_st;
            mExtraData.bucket = bucket;
            mExtraData.event_id = event_id;
        }
        return mExtraData;
    }

    /**
     * Holds the same four tracking fields apart from the result, for callbacks such as
     * onClickPGCResult that receive only this part.
     */
    public static class SearchResultExtraData extends AcgSerializeBean implements Serializable {
        public String s_e;
        public String s_st;
        public String bucket;
        public String event_id;
    }

    public static class SearchResultBean extends AcgSerializeBean implements Serializable {
        public String tags;
        public String icon;
        public String brief;
        public int serializeStatus;
        public int business;
        public int chapterCount;
        public String title;
        public long bookId;
        public String cover;
        public long playCount;
        public long lastChapterId;
        public String authorsName;
        public long lastChapterOrder;
        public String collectionId;
        public long lastEpisode;
        public int tvProgram;
        public List<String> tagArr;
        public long circleId;
        public boolean followed;
        public boolean video_vertical;

        /**
         * Includes the text and counter fields but leaves out collectionId, lastEpisode,
         * tvProgram, tagArr, followed and video_vertical.
         */
        @Override
        public String toString() {
            return "SearchResultBean{" +
                    "brief='" + brief + '\'' +
                    ", serializeStatus=" + serializeStatus +
                    ", business=" + business +
                    ", chapterCount=" + chapterCount +
                    ", title='" + title + '\'' +
                    ", bookId=" + bookId +
                    ", cover='" + cover + '\'' +
                    ", playCount=" + playCount +
                    ", lastChapterId=" + lastChapterId +
                    ", authorsName='" + authorsName + '\'' +
                    ", lastChapterOrder=" + lastChapterOrder +
                    ", circleId=" + circleId +
                    ", tags='" + tags + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }


    public static class SearchToken extends AcgSerializeBean implements Serializable {
        public String secretToken;

        /**
         * 点击跳转信息
         */
        public ClickEventBean clickEvent;
    }

    /**
     * Lists total, elements, debugMode and the album, topic, user and post categories only; the
     * tag, short video, circle, token and tracking fields do not appear.
     */
    @Override
    public String toString() {
        return "SearchResultData{" +
                "total='" + total + '\'' +
                ", elements=" + elements +
                ", debugMode=" + debugMode +
                ", albumInfo=" + albumInfo +
                ", topicInfo=" + topicInfo +
                ", userInfo=" + userInfo +
                ", postInfo=" + postInfo +
                '}';
    }
}
