/*
 * Maps one JSON result item that wraps a comment with a paging flag and extra video, music, gift,
 * theme and topic data. getComment copies the wrapper's "type" into the comment on each call, so
 * the comment's isFilledComment follows the wrapper. The extra data stays on the wrapper and is
 * not copied into the Comment's own fields of the same kind.
 */
package com.iqiyi.danmaku.comment.viewmodel;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.comment.VideoAlbumInfo;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;

import java.io.Serializable;
import java.util.List;

public class CommentData {

    @SerializedName("comment")
    private Comment comment;
    @SerializedName("next_more")
    private boolean nextMore;
    @SerializedName("type")
    private int contentType;
    @SerializedName("videoInfo")
    private VideoAlbumInfo videoInfo;
    @SerializedName("musicInfo")
    private MusicInfo musicInfo;
    @SerializedName("giftInfo")
    private GiftInfo giftInfo;
    /**
     * Has no SerializedName, so Gson maps it by the field name theme.
     */
    private ThemeOfTv.MetaBean.ThemeListBean theme;
    @SerializedName("topicInfo")
    private List<TopicInfo> topicInfoList;

    public Comment getComment() {
        // Mutates the held comment on every call; with no comment it returns null and copies
        // nothing. E.g. "type": 1 makes the returned comment's isFilledComment true.
        if (comment != null) {
            comment.setContentType(contentType);
        }
        return comment;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public CommentData.MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public ThemeOfTv.MetaBean.ThemeListBean getTheme() {
        return theme;
    }

    public List<TopicInfo> getTopicInfoList() {
        return topicInfoList;
    }

    public VideoAlbumInfo getVideoAlbumInfo() {
        return videoInfo;
    }

    public boolean isNextMore() {
        return nextMore;
    }

    public static class GiftInfo implements Serializable {
        /**
         * Fields here have no SerializedName, so Gson fills them from JSON keys with the same
         * names.
         */
        private String giftId;
        private String icon;
        private String name;

        public String getGiftId() {
            return giftId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }

    public static class MusicInfo {
        private String musicName;
        private String musicUrl;
        private String musicPicUrl;

        public String getMusicName() {
            return musicName;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public String getMusicPicUrl() {
            return musicPicUrl;
        }
    }

    public static class TopicInfo implements Serializable {
        private long contentCount;
        private String iconUrl;
        private String rankText;
        private long topicId;
        private String topicName;

        public long getContentCount() {
            return contentCount;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getRankText() {
            return rankText;
        }

        public long getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }
    }
}
