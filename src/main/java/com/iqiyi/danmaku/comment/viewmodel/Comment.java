/*
 * Holds one comment or bullet as Gson fills it from JSON through the SerializedName keys, plus
 * fields the client sets afterwards. Nested AlbumInfo, TvInfo and UserInfo carry album, tv and
 * user data, while mParentComment and mRootComment link a reply into its thread. Most String
 * getters turn null or empty into "", so callers need no null check on them; object getters such
 * as getMedal, getTvInfo or getAlbumInfo can still return null. Two separate type fields exist:
 * getContentType and isStar read JSON "contentType", while setContentType and isFilledComment use
 * JSON "type".
 */
package com.iqiyi.danmaku.comment.viewmodel;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.comment.VideoAlbumInfo;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.danmaku.contract.contants.BulletTypes;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
    /**
     * Shared default root for every comment built by the no-arg constructor. It is created while
     * this static field is still null, so its own mRootComment is null rather than itself.
     */
    private static Comment sEmptyComment = new Comment();
    @SerializedName("userInfo")
    private UserInfo mUserInfo = new UserInfo();
    @SerializedName("parentUserInfo")
    private UserInfo mParentUserInfo = new UserInfo();
    @SerializedName("addTime")
    private long mCreateTime;
    @SerializedName("content")
    private String mContent;
    private String mActorName;
    @SerializedName("contentId")
    private String mCommentID;
    @SerializedName("parentContentId")
    private String mParentCommentID;
    @SerializedName("contentTotal")
    private int mTotalCommentsCount;
    @SerializedName("src")
    private int mSrc;
    @SerializedName("contentType")
    private int mContentType;
    @SerializedName("likeTotal")
    private int mLikeCount = 0;
    @SerializedName("dissTotal")
    private int mDissCount = 0;
    @SerializedName("likeStatus")
    private boolean mLikeStatus;
    @SerializedName("dissStatus")
    private boolean mDissStatus;
    @SerializedName("medal")
    private MedalTitleBean mMedal;
    @SerializedName("title")
    private MedalTitleBean mTitle;
    @SerializedName("nextComment")
    private List<Comment> mSubComments;
    /**
     * JSON "type", kept apart from mContentType above; setContentType and CommentData.getComment
     * write it, and a value of 1 makes isFilledComment true.
     */
    @SerializedName("type")
    private int mContentsType;
    @SerializedName("status")
    private int mStatus;
    @SerializedName("videoInfo")
    private VideoAlbumInfo mVideoAlbumInfo;
    @SerializedName("tvInfo")
    private TvInfo mTvInfo;
    @SerializedName("topicInfo")
    private List<CommentData.TopicInfo> mTopicInfoList;


    // 标识是否为本地伪造数据
    private boolean mIsFakeComment;
    /**
     * Client-built rich text of the content; it has no SerializedName, starts null and is filled
     * only through setSpannableContent.
     */
    private SpannableStringBuilder mSpannableContent;
    // 本地赋予数据
    private String mTopicId;
    private boolean mLoadFinished;
    //本地需要获取的数据，不属于评论服务
    private String mExtAlbumId;
    //exteralInfo
    @SerializedName("ext")
    private String mExt;
    private Comment mParentComment;
    /**
     * Defaults to the shared sEmptyComment, not null, so a fresh comment's root differs from its
     * null parent and TopCommentViewModel.isTopLevel reports false until root and parent are set
     * to the same object.
     */
    private Comment mRootComment = sEmptyComment;
    private long mDanmakuShowTime;
    private long mVideoDuration;
    /**
     * JSON "playTime", separate from mDanmakuShowTime above, which only setDanmakuShowTime fills.
     */
    @SerializedName("playTime")
    private long mPlayTime;
    private boolean mIsFavorite;
    @SerializedName("topBullet")
    private boolean isTopBullet;
    /**
     * Compares the author uid with the login cookie from PassportUtils. getUid never returns null,
     * so an unset uid compares as "" instead of throwing, and a null UserInfo counts as not the
     * current user's.
     */
    static public boolean isOfCurUser(Comment comment) {
        UserInfo userInfo = comment.getUserInfo();
        if (userInfo != null) {
            return userInfo.getUid().equals(PassportUtils.getPassportAuthCookie());
        } else {
            return false;
        }
    }

    public void change2DeleteStatus() {
        // Marks the comment deleted locally; isDeleted then returns true.
        mStatus = 5;
    }

    public String getActorName() {
        // Returns "" rather than null; getCommentID, getContent, getParentCommentID,
        // getRecommendExtAlbumId and getTopicId follow the same rule.
        return TextUtils.isEmpty(mActorName) ? "" : mActorName;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public int getBulletLevel() {
        return bulletLevel;
    }

    public String getCommentID() {
        return TextUtils.isEmpty(mCommentID) ? "" : mCommentID;
    }

    public String getContent() {
        return TextUtils.isEmpty(mContent) ? "" : mContent;
    }

    public int getContentType() {
        return mContentType;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getDanmakuShowTime() {
        return mDanmakuShowTime;
    }

    public int getDissCount() {
        return mDissCount;
    }

    public String getExtInfo() {
        return mExt;
    }

    public CommentData.GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public MedalTitleBean getMedal() {
        return mMedal;
    }

    public CommentData.MusicInfo getMusicInfo() {
        return mMusicInfo;
    }

    public Comment getParentComment() {
        return mParentComment;
    }

    public String getParentCommentID() {
        return TextUtils.isEmpty(mParentCommentID) ? "" : mParentCommentID;
    }

    public UserInfo getParentUserInfo() {
        return mParentUserInfo;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    public String getRecommendExtAlbumId() {
        return TextUtils.isEmpty(mExtAlbumId) ? "" : mExtAlbumId;
    }

    public Comment getRootComment() {
        return mRootComment;
    }

    public SpannableStringBuilder getSpannableContent() {
        return mSpannableContent;
    }

    public int getSrc() {
        return mSrc;
    }

    public int getStatus() {
        return mStatus;
    }

    public List<Comment> getSubComments() {
        return mSubComments;
    }

    public MedalTitleBean getTitle() {
        return mTitle;
    }

    public String getTopicId() {
        return TextUtils.isEmpty(mTopicId) ? "" : mTopicId;
    }

    public List<CommentData.TopicInfo> getTopicInfoList() {
        return mTopicInfoList;
    }

    public int getTotalCommentsCount() {
        return mTotalCommentsCount;
    }

    public String getTvId() {
        // Renders the long id as decimal text, e.g. tvId 12345 gives "12345"; a TvInfo with no id
        // gives "0", and no TvInfo gives "".
        return mTvInfo != null ? (mTvInfo.getTvId() + "") : "";
    }

    public TvInfo getTvInfo() {
        return mTvInfo;
    }

    public String getTvName() {
        // Falls back to "" only when TvInfo is absent; TvInfo.getTvName guards an empty name
        // itself.
        return mTvInfo != null ? mTvInfo.getTvName() : "";
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public VideoAlbumInfo getVideoAlbumInfo() {
        return mVideoAlbumInfo;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    public boolean hasMusicInfo() {
        // Tests the comment's own JSON "musicInfo", not the musicInfo on CommentData.
        return mMusicInfo != null;
    }

    public boolean hasVideoRecommend() {
        return mVideoAlbumInfo != null;
    }

    public boolean isDeleted() {
        // Status 1 and status 5 both count as deleted; change2DeleteStatus uses 5.
        return mStatus == 1 || mStatus == 5;
    }

    public boolean isDissStatus() {
        return mDissStatus;
    }

    public boolean isFakeComment() {
        return mIsFakeComment;
    }

    public boolean isFilledComment() {
        return mContentsType == 1;
    }

    public boolean isLikeStatus() {
        return mLikeStatus;
    }

    public boolean isLoadFinished() {
        return mLoadFinished;
    }

    private boolean isRhyme;
    private boolean isRhymeAnimation;

    public boolean isRhyme() {
        // True when setRhyme(true) was called or when the JSON bulletLevel is 16; setRhyme(false)
        // cannot clear the second case.
        return isRhyme || bulletLevel == 16;
    }

    public boolean isShowRhymeAnimation() {
        return isRhymeAnimation;
    }

    public boolean isStar() {
        // Passes JSON "contentType" to BulletTypes.isTopType, so setContentType has no effect on
        // the result.
        return BulletTypes.isTopType(mContentType);
    }

    public boolean isTopBullet() {
        return isTopBullet;
    }

    public boolean isVideoFavorite() {
        return mIsFavorite;
    }

    public void setActorName(String actorName) {
        mActorName = actorName;
    }

    public void setCommentID(String commentID) {
        mCommentID = commentID;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setContentType(int contentType) {
        // Writes mContentsType, so isFilledComment changes but getContentType does not; e.g.
        // setContentType(1) makes isFilledComment true while getContentType keeps its old value.
        mContentsType = contentType;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setDanmakuShowTime(long mDanmakuShowTime) {
        this.mDanmakuShowTime = mDanmakuShowTime;
    }

    public void setDissCount(int dissCount) {
        mDissCount = dissCount;
    }

    public void setDissStatus(boolean dissStatus) {
        mDissStatus = dissStatus;
    }

    public void setExtInfo(String mExt) {
        this.mExt = mExt;
    }

    public void setFakeCommentStatus(boolean isFakeComment) {
        this.mIsFakeComment = isFakeComment;
    }

    public void setGiftInfo(CommentData.GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public void setLikeStatus(boolean likeStatus) {
        mLikeStatus = likeStatus;
    }

    public void setLoadFinished(boolean isFinished) {
        mLoadFinished = isFinished;
    }

    public void setMedal(MedalTitleBean medal) {
        mMedal = medal;
    }

    public void setMusicInfo(CommentData.MusicInfo musicInfo) {
        this.mMusicInfo = musicInfo;
    }

    public void setParentComment(Comment parentComment) {
        mParentComment = parentComment;
    }

    public void setParentCommentID(String parentCommentID) {
        mParentCommentID = parentCommentID;
    }

    public void setParentUserInfo(UserInfo parentUserInfo) {
        mParentUserInfo = parentUserInfo;
    }

    public void setRecommendAlbum(String extAlbumId) {
        this.mExtAlbumId = extAlbumId;
    }

    public void setRhyme(boolean isRhyme) {
        this.isRhyme = isRhyme;
    }

    /**
     * isTopLevel compares root and parent by reference, so the same object given to
     * setParentComment must be passed here for it to report true.
     */
    public void setRootComment(Comment rootComment) {
        mRootComment = rootComment;
    }

    public void setShowRhymeAnimation(boolean showRhymeAnimation) {
        isRhymeAnimation = showRhymeAnimation;
    }

    public void setSpannableContent(SpannableStringBuilder spannableContent) {
        mSpannableContent = spannableContent;
    }

    public void setSrc(int src) {
        mSrc = src;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setSubComments(List<Comment> subComments) {
        mSubComments = subComments;
    }

    public void setTitle(MedalTitleBean title) {
        mTitle = title;
    }

    public void setTopic(String topicId) {
        this.mTopicId = topicId;
    }

    public void setTopicInfoList(List<CommentData.TopicInfo> mTopicInfoList) {
        this.mTopicInfoList = mTopicInfoList;
    }

    public void setTotalCommentsCount(int totalCommentsCount) {
        this.mTotalCommentsCount = totalCommentsCount;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void setVideoAlbumInfo(VideoAlbumInfo videoAlbumInfo) {
        this.mVideoAlbumInfo = videoAlbumInfo;
    }

    public void setVideoDuration(long mVideoDuration) {
        this.mVideoDuration = mVideoDuration;
    }

    public void setVideoFavoriteStatus(boolean isFavorite) {
        this.mIsFavorite = isFavorite;
    }

    /**
     * Album data read through getAlbumInfo, which returns null when the JSON has no "albumInfo";
     * both getters here never return null.
     */
    static public class AlbumInfo implements Serializable {
        @SerializedName("albumId")
        private String albumId;
        @SerializedName("albumName")
        private String albumName = "";

        public String getAlbumId() {
            return TextUtils.isEmpty(albumId) ? "" : albumId;
        }

        public String getAlbumName() {
            return TextUtils.isEmpty(albumName) ? "" : albumName;
        }
    }

    public static class TvInfo implements Serializable {
        @SerializedName("tvId")
        private long mTvId;
        @SerializedName("tvName")
        private String mTvName = "";

        public long getTvId() {
            return mTvId;
        }

        public String getTvName() {
            return TextUtils.isEmpty(mTvName) ? "" : mTvName;
        }

        /**
         * Takes an int that is widened into the long id, so ids above Integer.MAX_VALUE can only
         * come from JSON "tvId".
         */
        public void setTvId(int mTvId) {
            this.mTvId = mTvId;
        }

        public void setTvName(String mTvName) {
            this.mTvName = mTvName;
        }
    }

    @SuppressWarnings("unused")
    static public class UserInfo implements Serializable {
        @SerializedName("uid")
        private String mUid = "";
        @SerializedName("name")
        private String mUserName = "";
        @SerializedName("picL")
        private String mUserIcon = "";

        @SerializedName("userType")
        private int mUserType;
        @SerializedName("udid")
        private String mUdid;
        @SerializedName("desc")
        private String mDescription;
        @SerializedName("nameColor")
        private String mNameColor;

        public String getDescription() {
            return TextUtils.isEmpty(mDescription) ? "" : mDescription;
        }

        public String getNameColor() {
            // Returns the raw value, which stays null when the JSON has no "nameColor".
            return mNameColor;
        }

        public String getUdid() {
            return TextUtils.isEmpty(mUdid) ? "" : mUdid;
        }

        public String getUid() {
            return TextUtils.isEmpty(mUid) ? "" : mUid;
        }

        public String getUserIcon() {
            return TextUtils.isEmpty(mUserIcon) ? "" : mUserIcon;
        }

        public String getUserName() {
            return TextUtils.isEmpty(mUserName) ? "" : mUserName;
        }

        public int getUserType() {
            return mUserType;
        }

        public void setUdid(String udid) {
            mUdid = udid;
        }

        public void setUid(String uid) {
            mUid = uid;
        }

        public void setUserIcon(String userIcon) {
            mUserIcon = userIcon;
        }

        public void setUserName(String userName) {
            mUserName = userName;
        }
    }

    @SerializedName("albumInfo")
    private AlbumInfo albumInfo;
    @SerializedName("bulletLevel")
    private int bulletLevel;
    @SerializedName("giftInfo")
    private CommentData.GiftInfo giftInfo;
    /**
     * The comment's own music data, separate from CommentData.musicInfo; hasMusicInfo tests it for
     * null.
     */
    @SerializedName("musicInfo")
    private CommentData.MusicInfo mMusicInfo;
}
