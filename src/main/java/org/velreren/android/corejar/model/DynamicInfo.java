/*
 * Data holder for one activity feed entry: the feed id, type and creation time, the acting user,
 * and a resource content block. The content block can carry an album, a comment, a list of videos
 * or a target user profile. Each of these is a nested public-field class with no behavior, and
 * videoInfo carries its own userInfo.
 */
package org.velreren.android.corejar.model;

import java.util.ArrayList;

public class DynamicInfo extends ItemBean{
    public String _id;
    public String feedId;

    public String feedType;

    public int feedCreateTime;

    public userInfo mUserInfo;

    public resourceContent mResourceContent;

    public static class userInfo{

        public String uid;

        public String name;

        public String iconUrl;

        public String profileUrl;

        public String verified;

        public int verifiedType;

        public int videoCount;

        public int followingCount;
    }

    public static class resourceContent{

        public String type;

        public albumInfo mAlbumInfo;

        public commentInfo mCommentInfo;

        /**
         * There is no initializer, so the list is null until it is assigned.
         */
        public ArrayList<videoInfo> videoInfos;

        /**
         * Uses the standalone ActiviteUserInfo model instead of the nested userInfo, so a target
         * user carries the fuller profile field set.
         */
        public ActiviteUserInfo targetUserInfo;
    }

    public static class commentInfo{

        public String commentText;

        public String status;
    }

    public static class videoInfo{

        public String title;

        public int commentsCount;

        public String summary;

        public String videoLink;

        public String tvId;

        public String imageLink;

        public String albumId;

        public String channelId;

        public String videoType;

        public String playTimes;

        public userInfo mUserInfo;

        public int uploadTime;

        public String addToAlbumTime;

        public int videoDuration;

        public int purchase;

        public String v2img;

        public int shareTimes;
    }

    public static class albumInfo{

        public String summary;

        public String albumId;

        public int newestOrder;

        public int videoDuration;

        public int channelId;

        public String tvId;

        public int videoCount;

        public String v3img;

        public String playTimes;

        public String url;

        public long addTime;

        public int type;

        public String albumTitle;

        public String posterLink;

    }
}
