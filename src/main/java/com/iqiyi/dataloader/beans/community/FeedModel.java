package com.iqiyi.dataloader.beans.community;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One feed of the community: a user's post (mood, long post, video, forward) or a work's update,
 * short video or comment shown in the feed lists.
 * <p>
 * contentType: 1 mood, 7 forward, 8 video, 9 long post with pictures, 11 and 12 manga lists.
 * businessType: 1 comic, 2 anime, 3 short video, 4 user post, 5 comment on a work (subType then
 * tells the work's type, 1 comic and 2 anime).
 * feedStatu: 0 published, 1 sending, 2 upload failed, 3 uploaded and in review, 4 reviewed.
 */
public class FeedModel extends AcgSerializeBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public static final int CONTENT_TYPE_MOOD = 1;
    public static final int CONTENT_TYPE_FORWARD = 7;
    public static final int CONTENT_TYPE_VIDEO = 8;
    public static final int CONTENT_TYPE_PIC_TEXT = 9;

    public static final int BUSINESS_TYPE_COMIC = 1;
    public static final int BUSINESS_TYPE_ANIME = 2;
    public static final int BUSINESS_TYPE_SHORT_VIDEO = 3;
    public static final int BUSINESS_TYPE_FEED = 4;
    public static final int BUSINESS_TYPE_COMMENT = 5;

    /** FeedContentsBean.itemType of a picture. */
    private static final int ITEM_TYPE_IMAGE = 2;

    public long feedId;
    public String uid;
    public FeedUserBean user;
    public String title;
    public String description;
    public int contentType;
    public int businessType;
    public int subType;
    public int feedStatu;
    public int feedStatus;
    public int status;
    public int userType;
    public long createTime;
    public long publishTime;
    public long updateTime;
    public long snsUpdateTime;
    public String location;
    public String topInfo;

    public long likeCount;
    public boolean liked;
    public long commentCount;
    public long forwardCount;
    public long viewCount;
    public String viewCountStr;
    public boolean followed;
    public int followState;
    public boolean productFollowed;
    public int productFollowState;
    public boolean trended;
    public boolean supportTrend;
    public boolean top;
    public int circleTop;
    public float feedWeight = 1f;
    /** Set on feeds that a topic recommends. */
    public boolean recommend;

    public List<FeedContentsBean> contents;
    public int imgTotal;
    public List<AtInfo> atInfos;
    public List<FeedTagBean> tag;
    public String tagNameUrl;
    public VideoInfoBean videoInfo;
    public ReasonInfo recommendReasonInfo;
    public FeedRelationInfoBean associateWork;
    public Map<String, String> pingback;
    public String qipuId;
    public int rank;
    public String functionHeatScoreStr;
    public String executionTimeStr;
    public String outLink;

    /** The feed this one forwards. */
    public FeedModel originFeed;
    /** The shared content, as JSON of a FeedShareContentBean. */
    public String event;

    public long topicId;
    public String topicTitle;
    public long circleId;
    public String circleName;
    public String circlePic;
    public long circleFollowCount;
    public long circleOnlineFeedCount;

    public String albumId;
    public String albumTitle;
    public int albumOrder;
    public FeedAlbumBean albumCardBean;

    /** The work of a work feed or a comment. */
    public long fatherId;
    public String fatherTitle;
    public String imageUrl;
    public long episodeId;
    public String episodeTitle;
    public long episodeDuration;
    public int lastEpisodeOrder;
    public int totalEpisode;
    /** 1 while the work is still being serialized. */
    public int serializeStatus;
    public String worksComment;

    /** Manga lists (contentType 11 and 12). */
    public List<SearchResultBean> recommendWorks;
    public int recommendComicCount;
    public int recommendAnimeCount;
    public int totalRecommendUserCount;
    /** Whether the reader follows (collects) the manga list itself, and how many do. */
    public boolean feedFollowed;
    public long followCount;

    // Local state of the lists, never sent by the server.
    public transient boolean showInputArea;
    public transient boolean isChaseAnim;
    public transient boolean isFollowAnim;
    private transient boolean forwardFeed;
    private transient int order;
    private transient FeedAlbumBean feedAlbumBean;
    private transient FeedShareContentBean feedShareContentBean;

    public long getFeedid() {
        return feedId;
    }

    public void setFeedid(long feedId) {
        this.feedId = feedId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public FeedUserBean getUser() {
        return user;
    }

    public void setUser(FeedUserBean user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getContentType() {
        return contentType;
    }

    public int getStatus() {
        return status;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSnsUpdateTime() {
        return snsUpdateTime;
    }

    public String getLocation() {
        return location;
    }

    public String getTopInfo() {
        return topInfo;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getForwardCount() {
        return forwardCount;
    }

    public long getViewCount() {
        return viewCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public boolean isProductFollowed() {
        return productFollowed;
    }

    public void setProductFollowed(boolean productFollowed) {
        this.productFollowed = productFollowed;
    }

    public int getProductFollowState() {
        return productFollowState;
    }

    public void setProductFollowState(int productFollowState) {
        this.productFollowState = productFollowState;
    }

    public boolean isTrended() {
        return trended;
    }

    public void setTrended(boolean trended) {
        this.trended = trended;
    }

    public boolean isSupportTrend() {
        return supportTrend;
    }

    public void setSupportTrend(boolean supportTrend) {
        this.supportTrend = supportTrend;
    }

    public List<FeedContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<FeedContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * The picture entries of the contents, in order; never null.
     */
    public List<FeedContentsBean> getImageItems() {
        List<FeedContentsBean> images = new ArrayList<>();
        if (contents != null) {
            for (FeedContentsBean item : contents) {
                if (item != null && item.getItemType() == ITEM_TYPE_IMAGE) {
                    images.add(item);
                }
            }
        }
        return images;
    }

    public int getImgTotal() {
        return imgTotal;
    }

    public List<AtInfo> getAtInfos() {
        return atInfos;
    }

    public void setAtInfos(List<AtInfo> atInfos) {
        this.atInfos = atInfos;
    }

    public List<FeedTagBean> getTag() {
        return tag;
    }

    public void setTag(List<FeedTagBean> tag) {
        this.tag = tag;
    }

    public String getTagNameUrl() {
        return tagNameUrl;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public ReasonInfo getRecommendReasonInfo() {
        return recommendReasonInfo;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public FeedModel getOriginFeedBean() {
        return originFeed;
    }

    /**
     * The shared content of the event JSON, read once; null when there is none.
     */
    public FeedShareContentBean getFeedShareContentBean() {
        if (feedShareContentBean == null && !TextUtils.isEmpty(event)) {
            feedShareContentBean = JsonUtils.fromJson(event, FeedShareContentBean.class);
        }
        return feedShareContentBean;
    }

    public FeedAlbumBean getAlbumCardBean() {
        return albumCardBean;
    }

    public FeedAlbumBean getFeedAlbumBean() {
        return feedAlbumBean;
    }

    public void setFeedAlbumBean(FeedAlbumBean feedAlbumBean) {
        this.feedAlbumBean = feedAlbumBean;
    }

    public void setAlbumOrder(int albumOrder) {
        this.albumOrder = albumOrder;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The feed's place in its album, as the album order request takes it.
     */
    public JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("feedId", feedId);
            object.put("albumOrder", albumOrder);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return object;
    }

    public boolean isForwardFeed() {
        return forwardFeed;
    }

    public void setForwardFeed(boolean forwardFeed) {
        this.forwardFeed = forwardFeed;
    }

    public void setIsChaseAnim(boolean isChaseAnim) {
        this.isChaseAnim = isChaseAnim;
    }

    public void setIsFollowAnim(boolean isFollowAnim) {
        this.isFollowAnim = isFollowAnim;
    }

    public boolean isMoodFeed() {
        return contentType == CONTENT_TYPE_MOOD;
    }

    public boolean isVideo() {
        return contentType == CONTENT_TYPE_VIDEO;
    }

    public boolean isImage() {
        return contentType == CONTENT_TYPE_PIC_TEXT;
    }

    public boolean hasVideo() {
        return videoInfo != null;
    }

    public boolean hasImage() {
        return !getImageItems().isEmpty();
    }

    /**
     * A video feed whose video can be played in the list.
     */
    public boolean canPlay() {
        return isVideo() && hasVideo();
    }

    /**
     * A forward of a playable video feed.
     */
    public boolean isOriginVideo() {
        return originFeed != null && originFeed.canPlay();
    }

    public boolean isTypeComic() {
        return businessType == BUSINESS_TYPE_COMIC;
    }

    public boolean isTypeAnime() {
        return businessType == BUSINESS_TYPE_ANIME;
    }

    public boolean isTypeProduct() {
        return isTypeComic() || isTypeAnime();
    }

    public boolean isShortVideo() {
        return businessType == BUSINESS_TYPE_SHORT_VIDEO;
    }

    public boolean isComment() {
        return businessType == BUSINESS_TYPE_COMMENT;
    }

    public boolean isProductSerialized() {
        return serializeStatus == 1;
    }

    public boolean isTopicFeedRecommend() {
        return recommend;
    }

    /**
     * Only a feed that is out (published or reviewed) is shared to other platforms.
     */
    public boolean showSharePlatforms() {
        return feedStatu == 0 || feedStatu == 4;
    }

    /**
     * A feed can be topped while it is not topped already.
     */
    public boolean isFeedCanTop() {
        return circleTop == 0;
    }

    /**
     * A local feed that is still being published.
     */
    public boolean isVirtual() {
        return feedStatu == 1 || feedStatu == 2 || feedStatu == 3;
    }

    public boolean isVideoUploadFinish() {
        return feedStatu == 3;
    }

    public String getAssociateWorkReset2() {
        return associateWork == null ? "" : getAssociateWorkReset2(associateWork);
    }

    /**
     * The pingback block of a forwarded work: comic works or anime.
     */
    public String getAssociateWorkReset2(FeedRelationInfoBean relationInfo) {
        if (relationInfo == null) {
            return "";
        }
        return relationInfo.type == FeedRelationInfoBean.TYPE_ICON_ANIM
                ? FeedRelationInfoBean.PINGBACK_FORWARD_ANIME : FeedRelationInfoBean.PINGBACK_FORWARD_COMIC_WORKS;
    }

    /**
     * A shallow copy: lists and nested beans are shared with this feed.
     */
    @Override
    public FeedModel clone() {
        try {
            return (FeedModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
