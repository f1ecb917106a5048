/*
 * Holds one feed item for list and detail screens: author, text, media, video, vote, welfare,
 * event, star-activity and recommendation data, mostly as plain fields behind getters and setters,
 * on top of the id, circle and status fields kept by DetailEntity. A few methods combine fields
 * into display decisions. Crawl code plus star flag decide crawled versus reinforced feeds. User
 * identity, footprints and the star-flop string decide which badge may show. Top, digest and hot
 * flags give a ranking code, and sourceType plus extendType mark small-tail variants. Media, like
 * and vote-option lists convert to and from JSON array text. The whole entity, with nested
 * SharePublisher and CometInfo objects, crosses process boundaries through writeToParcel and the
 * Parcel constructor, which must stay in step field by field.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.middlecommon.components.details.entity.AdmirerEntity;
import com.iqiyi.paopao.middlecommon.components.details.entity.DetailEntity;
import com.iqiyi.paopao.middlecommon.components.details.entity.FeedImageTextContentsEntity;
import com.iqiyi.paopao.middlecommon.components.details.entity.FragmentCollectionInfoEntity;
import com.iqiyi.paopao.middlecommon.components.details.entity.RelatedFragmentItem;
import com.iqiyi.paopao.middlecommon.components.details.entity.RelatedVideosEntity;
import com.iqiyi.paopao.middlecommon.components.details.entity.StarComments;
import com.iqiyi.paopao.middlecommon.library.statistics.RecommdPingback;
import com.iqiyi.paopao.middlecommon.library.statistics.SearchPingBackEntity;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.paopao.tool.uitls.PPTextUtils;
import org.velreren.basecore.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed id is the parent's id: getFeedId and setFeedId delegate to getId and setId, and equals
 * and hashCode depend on it. The parent's mId, mCircleId, mCircleType, mMasterId, mStatus and
 * mAdminList are also flattened here, in the middle of writeToParcel and the Parcel constructor.
 * Any change to what the parent stores needs matching edits at the same position in both methods.
 */
public class FeedDetailEntity extends DetailEntity implements Parcelable {
    /**
     * Codes compared against mCrawSource by isCrawFeed, isBackReinforce and isShowAdmire.
     * STAR_WEIBO_FEED is the only code whose meaning is split further by mCrawSourceIsStar.
     */
    public static final int STAR_GRAB_FEED = 472;
    public static final int STAR_WEIBO_FEED = 476;
    public static final int TikTok_FEED = 577;
    public static final int Twitter_FEED = 578;
    public static final int STAR_FOOTPRINT = 1;
    public static final int AUTHOR_FOOTPRINT = 2;

    public static final int STATUS_SUCCESS = 2;

    /**
     * Values of recomDataFlag; isRecommendByDirector tests for RECOM_DIRECTOR, and no method here
     * tests for RECOM_USER.
     */
    public static final int RECOM_DIRECTOR = 1;
    public static final int RECOM_USER = 2;
    private static final long serialVersionUID = 2521029216431700034L;

    /**
     * Android calls createFromParcel to rebuild an entity flattened by writeToParcel. It hands the
     * Parcel to the protected constructor, which must consume values in exactly the order and with
     * the types they were written, or every later field is misread.
     */
    public static final Creator<FeedDetailEntity> CREATOR = new Creator<FeedDetailEntity>() {
        @Override
        public FeedDetailEntity createFromParcel(Parcel in) {
            return new FeedDetailEntity(in);
        }

        // Parcel uses newArray when unflattening arrays of entities; the slots start as null and
        // are filled one by one by createFromParcel.
        @Override
        public FeedDetailEntity[] newArray(int size) {
            return new FeedDetailEntity[size];
        }
    };

    /**
     * None of the fields from here down to pulishSrc is written by writeToParcel or read by the
     * Parcel constructor. After a Parcel round trip they hold the Java defaults false, 0 or null.
     * For example, shouldShowBussnessSticker then returns false, because businessStickerUrl is
     * null.
     */
    public boolean PKIsClicked;
    public int PKsource;
    private String businessStickerUrl;
    private int eventForm;
    private boolean isWallAnonymous;
    public boolean loadSuccess;
    private String mAuthorIcon;
    private int mExtendSourceType;
    private FeedAdEntity mFeedAdEntity;
    private long mPgcUid;
    private String mResourceH5Url;
    private String mResourceImage;
    private int mResourceStatus;
    private String mResourceTitle;
    private int mResourceType;
    private long mStarBookCircleId;
    private long mStarBookEntityId;
    private int mStarBookEntityType;
    private int mStarBookFlag;
    private int mStarBookReserveCount;
    private boolean mStarBookShow;
    private int mTotalCount;
    private int mUserFansCount;
    private int mUserFeedCount;
    private String materialDescription;
    private int pulishSrc;
    /**
     * Defaults set by the no-arg constructor: -1 for cardid, KOL, starKOL, video type, C type,
     * thumbnail size, tvId, albumId and ps, and empty strings for user and text fields. Getters
     * therefore return non-null strings until a caller stores null. The Parcel constructor
     * overwrites these with whatever was written, including null strings.
     */
    private long cardid = -1;
    /**
     * userinfoEquals returns false whenever this entity's username or userIcon is null. The
     * empty-string defaults let a freshly built entity take part in that comparison.
     */
    private String username = "";
    private String userIcon = "";
    private String userIconPath = "";
    private int KOL = -1;
    /**
     * Not parcelled, so isHide returns false after a Parcel round trip regardless of what was set
     * before.
     */
    private boolean isHide = false;
    private int starKOL = -1;
    private String location = "";
    private String wallName = "";
    private String feedExtraInfo = "";
    private String description = "";
    private String feedTitle = "";
    private int mVideoType = -1;
    private int mCType = -1;
    private int mIsShort = 0;
    private String thumbnailUrl = "";
    private int isGif = 0;
    private int recomCardFeed = 0;
    private int thumbnailWidth = -1;
    private int thumbnailHeight = -1;
    private int isVip = 0;
    private long tvId = -1;
    private long albumId = -1;
    private int feedFlag = 0;
    /**
     * feedFrom starts at 3, dataType at 1 and openStatus at 1. isNotice only runs its
     * recommend-card check when dataType is 2, so an entity left at the default never takes that
     * path.
     */
    private int feedFrom = 3;
    private int dataType = 1;
    private int openStatus = 1;
    /**
     * Created empty so addAdmirer can append without a null check. No setter replaces it; only the
     * Parcel constructor assigns a new list, the one createTypedArrayList builds from what was
     * written.
     */
    private List<AdmirerEntity> admirerList = new ArrayList<>();
    /**
     * These three lists start empty, and getRelatedVideos, getPlayList and getVideoCollections
     * return the live lists, so callers fill them in place. getRelatedVideoList calls size() on
     * videoCollections, which has no setter.
     */
    private ArrayList<RelatedVideosEntity> relatedVideos = new ArrayList<>();
    private ArrayList<RelatedVideosEntity> playList = new ArrayList<>();
    private ArrayList<RelatedVideosEntity> videoCollections = new ArrayList<>();
    /**
     * shouldShowFootPrint and canShowFeedFlag call size() on this list directly, so it must stay
     * non-null. setFootPrint stores whatever reference it receives, and the Parcel constructor
     * always gives a fresh ArrayList filled by readList.
     */
    private ArrayList<Integer> footPrint = new ArrayList<>();
    private boolean mBestSelected = false;
    private QZRecommendCardEntity recommendCardEntity = null;
    private int ps = -1;
    private int agree = 0;
    /**
     * Both objects start non-null so callers can read their fields straight away. Each is
     * flattened with writeParcelable, so a null stored by a setter comes back as null after a
     * Parcel round trip.
     */
    private RecommdPingback recommdPingback = new RecommdPingback();
    private CloudControl cloudControl = new CloudControl();
    /**
     * Backs the overridden getAdminList and setAdminList, so callers of those methods on this type
     * use this list rather than the parent's mAdminList. Both lists are parcelled, each with
     * writeList, at different positions.
     */
    private List<Long> adminList = new ArrayList<>();
    private boolean shareSrcEmpty = false;
    private boolean isDeleted = false;
    private String voteId = "";
    private String vcId = "";
    private String voteTitle = "";
    private String options = "";
    /**
     * Public and starts at Other. It is parcelled by ordinal, with -1 standing for null, so the
     * enum's constant order is part of the Parcel format.
     */
    public InnerShareSourceType mShareSourceType = InnerShareSourceType.Other;
    /**
     * Package-private and not parcelled. getRelatedFragmentArrayList returns this live list, and
     * after a Parcel round trip it is a new empty list from the field initializer.
     */
    ArrayList<RelatedFragmentItem> relatedFragmentArrayList = new ArrayList<>();
    private boolean isLive = false;
    private boolean isUserShutUp = false;
    private long materialId = -1;
    private int materialTopType = 1;
    /**
     * Returned by getType. It starts at 2 and no setter changes it; only the Parcel constructor
     * replaces it, with the value written by the sender.
     */
    private int ITEM_TYPE = 2;
    /**
     * Starts empty so addSharePublisher can append without a check. The instance toShareUidParams
     * iterates it directly.
     */
    private List<SharePublisher> sharePublishers = new ArrayList<>();
    private long mUnlockTime;
    private long mUnlockStatus;
    private long mUnlockPlayCount;
    private String mUnlockThumbnail;
    private String mUnlockFeedTitle;
    private long mUnlockTvId;
    private long mUnlockFeedId;
    private int mEntityId;
    private boolean mUserConcernStatus;
    private long mCrawSourceReleaseDate;
    private String mCrawSourceTitle;
    private String mCrawSourceDesc;
    private String mCrawSourceUrl;
    private String authorNickName;
    private String shareContent;
    private boolean isShare;
    private int mCrawSource;
    private boolean mCrawSourceIsStar;
    /**
     * Public flag with no accessor, parcelled as a byte so it survives a Parcel round trip.
     */
    public boolean dataChanged;
    private long uid;
    private long releaseDate;
    private long modifyDate;
    private long sourceType;
    private long extendType;
    private int level;
    private String levelName;
    private String medalIconUrl;
    private int nowUserLevel;
    private List<TagElement> tags;
    private String channelType;
    private boolean isShutupStatusChange;
    private boolean showMaster;
    private boolean isAdvertisement;
    /**
     * No setter exists; the only assignment in this class is the Parcel read. isFollowed treats
     * any positive value as followed.
     */
    private int mFollowed;
    private boolean noticeType;
    private double mFluencyDateSize;
    private boolean mIsFan;
    private String dynamicCoverImage;
    private int recomDataFlag;
    private long selfLikeCnt;
    private long totalCnt;
    private List<LikeEntity> likeList;
    private List<MediaEntity> mediaList;
    private String wallDesc;
    private long duration;
    long viewed_cnt;
    private List<String> resList;
    /**
     * Separate from the parent's mStatus, which is parcelled on its own. The overridden getStatus
     * and setStatus use this field, and isNotArchived reads it directly.
     */
    private long status;
    private String tvTitle;
    public String recom_reason;
    public int recom_feed;
    private long snsTime;
    public int posAtViewList;
    public long picId;
    private boolean isNotice;
    private long recommendCount;
    private int recommend;
    private boolean mIsStarCommingUnderWay;
    private int feedFromPage;
    public boolean mIsFirstOfDay;
    private boolean showAdmire;
    private int admirerCount;
    private String admireCopywriter;
    private LiveInfoEntity liveInfoEntity;
    private boolean hasMoreRelatedVideo;
    private long collectionId;
    private int playlistType;
    private long videoCollectionId;
    private UserIdentity userIdentity;
    private List<QZRecommendCardCirclesEntity> relateCircles;
    private String resolution;
    private String fileId;
    private long agreeCount;
    private long commentCount;
    /**
     * Package-private. isNotice and getFeedBs both read it through isOnTop, so setting it changes
     * the notice decision and gives getFeedBs its highest code.
     */
    boolean onTop;
    public String circle_icon_url;
    public String masterTag;
    public boolean isAddDigest;
    private boolean shortVideoHot;
    private boolean isMaster;
    private boolean isAdministrator;
    private boolean isHot;
    /**
     * A second FeedDetailEntity, flattened with writeParcelable. Its own fields, including its own
     * shareData, are written recursively inside this entity's Parcel data.
     */
    public FeedDetailEntity shareData;
    private String shareUrl;
    private boolean userJoin;
    private SearchPingBackEntity pingBackEntity;
    private long baseShareAlbumId;
    private long baseShareTvId;
    private QZRecommendCardVideosEntity baseShareVideo;
    private long authorUid;
    private AudioEntity audioInfo;
    private String qypid;
    private String categoryid;
    private String from_page;
    public String mPendantPictureUrl;
    private String mStarCommentsPendantPictureUrl;
    private String r_source;
    private String r_eventid;
    private String r_ext;
    private String r_area;
    private String r_bkt;
    private String r_itemposlist;
    private long r_position;
    private int wallUserCount;
    private int wallFeedCount;
    private long voteStartTime;
    private long voteEndTime;
    private int joinTotalTimes;
    private int voteStatus;
    private int mode;
    private long showJoinTimes;
    private long showJoinUsersCount;
    private long endFromNow;
    private boolean isJoined;
    public boolean mSmallTailFeedContentDeleted;
    private List<VoteOptionEntity> voteOptionList;
    private String videoUrl;
    public CometInfo mCometInfo;
    private long welfareId;
    private String welfareName;
    private String welfareDesc;
    private String welfareCover;
    private String welfareTag;
    private String welfareAward;
    private int welfareAwardNum;
    private String welfareAwardPic;
    private int welfareEndTime;
    private int welfareBeginTime;
    private long welfareHotNum;
    private long eventId;
    private boolean eventTodayHot;
    private int eventHotNum;
    private String eventIcon;
    private String eventName;
    private int eventType;
    private long eventCreator;
    private List<EventWord> eventList;
    private String activity_starFlop;
    private List<StarComments> starComments;
    private boolean isStarLiked;
    private boolean isStarComeFeed;
    private boolean isStarLikeComment;
    private boolean isStarComeComment;
    private String activity_geniusGuard;
    private String starName;
    private String starUid;
    private String starIcon;
    private String longPicTextTitle;
    private String longPicTextH5url;
    private boolean isVideoLongPicText;
    private int longPicVideoCount;
    private String longPicVideoCoverUrl;
    private String mSourceUrl;
    private List<FeedImageTextContentsEntity> mLongPicTextContents;
    private int channelId;
    private String snsScore;
    private int tvOrder;
    private String rightUp;
    private String date;
    private String time;
    private String gifCover;
    private long shareCount;
    private String feedItemId;
    private String feedLocalPublishStatus;
    private String feedLocalSightUrl;
    private String outerFeedDescription;
    private String outerFeedAuthorName;
    private FeedSelfMadeVideoMaterial mSelfMadeMaterial;
    private FragmentCollectionInfoEntity fragmentCollectionInfoEntity;
    private long mH265Size;
    private long mH264Size;
    private long mUserConfessionIndex;
    private String mFirstFrameUrl;
    private boolean mIsVipVideo;
    private String userType;
    private long hotDegree;
    private String mem;
    private boolean mVideoFeedInIdolTrainee2;
    private boolean starComingActivity;
    private String mChannelUrl;
    private boolean mIsPreVideo;
    private long mFullFeedId;
    /**
     * Created lazily by getExtras. writeToParcel writes the raw field, so a Bundle that was never
     * requested stays null across a Parcel round trip until getExtras is next called.
     */
    private Bundle mExtras;
    private boolean isAnonymous;
    private int starActivityDataType;
    private int dailyPageStyle;
    private String categoryName;
    private String coverImg;
    /**
     * Last value in the Parcel layout. Fields added after it must be appended at the end of both
     * writeToParcel and the Parcel constructor.
     */
    public List<FeedInternalUrlEntity> mInternalUrls;

    public String getDynamicCoverImage() {
        return dynamicCoverImage;
    }

    public void setDynamicCoverImage(String dynamicCoverImage) {
        this.dynamicCoverImage = dynamicCoverImage;
    }

    public boolean isStarComingActivity() {
        return starComingActivity;
    }

    public void setChannelUrl(String channelUrl) {
        mChannelUrl = channelUrl;
    }

    public String getChannelUrl() {
        return mChannelUrl;
    }

    public void setStarComingActivity(boolean starComingActivity) {
        this.starComingActivity = starComingActivity;
    }

    /**
     * Callers put values into the returned Bundle itself. Those values stay with this entity and
     * are carried through writeBundle when it is parcelled.
     */
    public Bundle getExtras() {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        return mExtras;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public long getUnlockTime() {
        return mUnlockTime;
    }

    public void setUnlockTime(long unlockTime) {
        mUnlockTime = unlockTime;
    }

    public long getUnlockStatus() {
        return mUnlockStatus;
    }

    /**
     * Takes an int and widens it into the long field, while getUnlockStatus returns a long; values
     * above Integer.MAX_VALUE cannot be set through this method.
     */
    public void setUnlockStatus(int unlockStatus) {
        mUnlockStatus = unlockStatus;
    }

    public long getUnlockPlayCount() {
        return mUnlockPlayCount;
    }

    public void setUnlockPlayCount(long unlockPlayCount) {
        mUnlockPlayCount = unlockPlayCount;
    }

    public void setPulishSrc(int pulishSrc) {
        this.pulishSrc = pulishSrc;
    }

    public int getPulishSrc() {
        return pulishSrc;
    }

    public String getUnlockThumbnail() {
        return mUnlockThumbnail;
    }

    public void setUnlockThumbnail(String unlockThumbnail) {
        mUnlockThumbnail = unlockThumbnail;
    }

    public String getUnlockFeedTitle() {
        return mUnlockFeedTitle;
    }

    public void setUnlockFeedTitle(String unlockFeedTitle) {
        mUnlockFeedTitle = unlockFeedTitle;
    }

    public long getUnlockTvId() {
        return mUnlockTvId;
    }

    public void setUnlockTvId(long unlockTvId) {
        mUnlockTvId = unlockTvId;
    }

    public long getUnlockFeedId() {
        return mUnlockFeedId;
    }

    public void setUnlockFeedId(long unlockFeedId) {
        mUnlockFeedId = unlockFeedId;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public boolean isWallAnonymous() {
        return isWallAnonymous;
    }

    public void setWallAnonymous(boolean wallAnonymous) {
        isWallAnonymous = wallAnonymous;
    }

    public String getMaterialDescription() {
        return materialDescription;
    }

    public void setMaterialDescription(String materialDescription) {
        this.materialDescription = materialDescription;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getStarKOL() {
        return starKOL;
    }

    public void setStarKOL(int kol) {
        this.starKOL = kol;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public boolean isNoticeType() {
        return noticeType;
    }

    public void setNoticeType(boolean noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isAdvertisement() {
        return isAdvertisement;
    }

    public void setAdvertisement(boolean advertisement) {
        isAdvertisement = advertisement;
    }

    public FeedAdEntity getFeedAdEntity() {
        return mFeedAdEntity;
    }

    public void setFeedAdEntity(FeedAdEntity feedAdEntity) {
        mFeedAdEntity = feedAdEntity;
    }

    public boolean isShowMaster() {
        return showMaster;
    }

    public void setShowMaster(boolean showMaster) {
        this.showMaster = showMaster;
    }

    public void setFeedDetailTags(List<TagElement> tags) {
        this.tags = tags;
    }

    public List<TagElement> getFeedDetailTags() {
        return tags;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    /**
     * Trims and writes the trimmed text back into feedTitle, so reading the title also changes it.
     * For example "  Hello " becomes "Hello" for every later reader. getShareFeedTitle reads the
     * field directly, so it sees untrimmed text unless this getter ran first.
     */
    public String getFeedTitle() {
        if (this.feedTitle != null) {
            this.feedTitle = this.feedTitle.trim();
        }
        return this.feedTitle;
    }

    public int getRecomDataFlag() {
        return recomDataFlag;
    }

    public void setRecomDataFlag(int recomDataFlag) {
        this.recomDataFlag = recomDataFlag;
    }

    public boolean getPKIsClicked() {
        return PKIsClicked;
    }

    public void setPKIsClicked(boolean PKIsClicked) {
        this.PKIsClicked = PKIsClicked;
    }

    public int getFeedFromPage() {
        return feedFromPage;
    }

    /**
     * True for TikTok_FEED, Twitter_FEED and STAR_GRAB_FEED whatever the star flag.
     * STAR_WEIBO_FEED counts only when mCrawSourceIsStar is true. For example, mCrawSource
     * STAR_WEIBO_FEED with the flag false returns false here and true from isBackReinforce.
     */
    public boolean isCrawFeed() {
        return mCrawSource == TikTok_FEED || mCrawSource == Twitter_FEED
                || mCrawSource == STAR_GRAB_FEED
                || (mCrawSource == STAR_WEIBO_FEED && mCrawSourceIsStar);
    }

    /**
     * Covers the STAR_WEIBO_FEED case that isCrawFeed excludes. For that code exactly one of the
     * two methods is true; for every other code this one is false.
     */
    public boolean isBackReinforce() {
        return mCrawSource == STAR_WEIBO_FEED && !mCrawSourceIsStar;
    }

    public long getPgcUid() {
        return mPgcUid;
    }

    public void setPgcUid(long pgcUid) {
        mPgcUid = pgcUid;
    }

    public String getResourceTitle() {
        return mResourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        mResourceTitle = resourceTitle;
    }

    public int getResourceStatus() {
        return mResourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        mResourceStatus = resourceStatus;
    }

    public String getResourceH5Url() {
        return mResourceH5Url;
    }

    public void setResourceH5Url(String resourceH5Url) {
        mResourceH5Url = resourceH5Url;
    }

    public String getResourceImage() {
        return mResourceImage;
    }

    public void setResourceImage(String resourceImage) {
        mResourceImage = resourceImage;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public void setResourceType(int resourceType) {
        mResourceType = resourceType;
    }

    public void addAdmirer(AdmirerEntity admirer) {
        admirerList.add(admirer);
    }

    public List<AdmirerEntity> getAdmirerList() {
        return admirerList;
    }

    public int getAdmirerCount() {
        return admirerCount;
    }

    public void setAdmirerCount(int count) {
        this.admirerCount = count;
    }

    /**
     * The stored flag is overridden to false for STAR_WEIBO_FEED regardless of mCrawSourceIsStar.
     * All other crawl codes, including 0 when unset, pass showAdmire through.
     */
    public boolean isShowAdmire() {
        return showAdmire && mCrawSource != STAR_WEIBO_FEED;
    }

    public void setShowAdmire(boolean showAdmire) {
        this.showAdmire = showAdmire;
    }

    public String getAdmireCopywriter() {
        return admireCopywriter;
    }

    public void setAdmireCopywriter(String admireCopywriter) {
        this.admireCopywriter = admireCopywriter;
    }

    public void setFeedFromPage(int feedFromPage) {
        this.feedFromPage = feedFromPage;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public long getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(long recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setHasMoreRelatedVideo(boolean hasMoreRelatedVideo) {
        this.hasMoreRelatedVideo = hasMoreRelatedVideo;
    }

    public boolean isHasMoreRelatedVideo() {
        return hasMoreRelatedVideo;
    }

    public ArrayList<RelatedVideosEntity> getRelatedVideos() {
        return relatedVideos;
    }

    public void setRelatedVideos(ArrayList<RelatedVideosEntity> relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(long collectionId) {
        this.collectionId = collectionId;
    }

    public ArrayList<RelatedVideosEntity> getPlayList() {
        return playList;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public void setPlaylistType(int type) {
        this.playlistType = type;
    }

    public ArrayList<RelatedVideosEntity> getVideoCollections() {
        return videoCollections;
    }

    public long getVideoCollectionId() {
        return videoCollectionId;
    }

    public void setVideoCollectionId(long videoCollectionId) {
        this.videoCollectionId = videoCollectionId;
    }

    /**
     * Relies on businessStickerUrl, which is not parcelled, so a sticker set before a Parcel round
     * trip is not shown afterwards.
     */
    public  boolean shouldShowBussnessSticker(){
        return PPTextUtils.isNotEmpty(getBusinessStickerUrl());
    }

    /**
     * Any non-empty star-flop string enables this, and canShowFeedFlag then returns false.
     */
    public boolean shouldShowStarComing() {
        return !PPTextUtils.isEmpty(getActivity_starFlop());
    }

    /**
     * Null-safe: a missing userIdentity or an empty identity URL both give false.
     */
    public boolean shouldShowStar() {
        return userIdentity != null && !PPTextUtils.isEmpty(userIdentity.getUrl());
    }

    public boolean shouldShowFootPrint() {
        return getFootPrint().size() > 0;
    }

    /**
     * Returns true only when none of the star identity badge, footprints or star-flop activity
     * applies. It is the same three tests as shouldShowStar, shouldShowFootPrint and
     * shouldShowStarComing, negated and combined. For example, one footprint entry and nothing
     * else makes it false.
     */
    public boolean canShowFeedFlag() {
        if(userIdentity != null && !PPTextUtils.isEmpty(userIdentity.getUrl())){
            return false;
        }
        if(getFootPrint().size() > 0) {
            return false;
        }
        if(!PPTextUtils.isEmpty(getActivity_starFlop())) {
            return false;
        }
        return true;
    }

    /**
     * Enabled by any non-empty activity_geniusGuard string; this one does not take part in
     * canShowFeedFlag.
     */
    public boolean shouldShowGuardianWizard() {
        return !PPTextUtils.isEmpty(getActivity_geniusGuard());
    }

    /**
     * Returns true without consulting the stored flag when dataType is 2, the entity is on top and
     * its recommend card has card type 8. Otherwise it falls back to the value from setNotice or
     * the Parcel. A null recommend card skips the override.
     */
    public boolean isNotice() {
        if (getDataType() == 2 && isOnTop()) {
            QZRecommendCardEntity recommendCardEntity = getRecommendCardEntity();
            if (recommendCardEntity != null && recommendCardEntity.getCardType() == 8) {
                return true;
            }
        }
        return isNotice;
    }

    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    public List<QZRecommendCardCirclesEntity> getRelateCircles() {
        return relateCircles;
    }

    public void setRelateCircles(List<QZRecommendCardCirclesEntity> relateCircles) {
        this.relateCircles = relateCircles;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public boolean isAdministrator() {
        return isAdministrator;
    }

    public void setIsAdministrator(boolean isAdministrator) {
        this.isAdministrator = isAdministrator;
    }

    /**
     * Overrides the parent getter with this class's adminList, so the parent's mAdminList,
     * although parcelled, is not what callers of this method see.
     */
    @Override
    public List<Long> getAdminList() {
        return adminList;
    }

    @Override
    public void setAdminList(List<Long> adminList) {
        this.adminList = adminList;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public long getHotDegree() {
        return hotDegree;
    }

    public void setHotDegree(long hotDegree) {
        this.hotDegree = hotDegree;
    }

    public String getR_itemposlist() {
        return r_itemposlist;
    }

    public void setR_itemposlist(String r_itemposlist) {
        this.r_itemposlist = r_itemposlist;
    }

    public String getR_source() {
        return r_source;
    }

    public void setR_source(String r_source) {
        this.r_source = r_source;
    }

    public String getR_eventid() {
        return r_eventid;
    }

    public void setR_eventid(String r_eventid) {
        this.r_eventid = r_eventid;
    }

    public String getR_ext() {
        return r_ext;
    }

    public void setR_ext(String r_ext) {
        this.r_ext = r_ext;
    }

    public String getR_area() {
        return r_area;
    }

    public void setR_area(String r_area) {
        this.r_area = r_area;
    }

    public String getR_bkt() {
        return r_bkt;
    }

    public void setR_bkt(String r_bkt) {
        this.r_bkt = r_bkt;
    }

    public long getR_position() {
        return r_position;
    }

    public void setR_position(long r_position) {
        this.r_position = r_position;
    }

    public int getWallUserCount() {
        return wallUserCount;
    }

    public void setWallUserCount(int wallUserCount) {
        this.wallUserCount = wallUserCount;
    }

    public int getWallFeedCount() {
        return wallFeedCount;
    }

    public void setWallFeedCount(int wallFeedCount) {
        this.wallFeedCount = wallFeedCount;
    }

    public long getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(long authorUid) {
        this.authorUid = authorUid;
    }

    public RecommdPingback getRecommdPingback() {
        return recommdPingback;
    }

    /**
     * Stores a new RecommdPingback built from the argument rather than the argument reference
     * itself.
     */
    public void setRecommdPingback(RecommdPingback recommdPingback) {
        this.recommdPingback = new RecommdPingback(recommdPingback);
    }

    public int getFeedFrom() {
        return feedFrom;
    }

    public void setFeedFrom(int feedFrom) {
        this.feedFrom = feedFrom;
    }

    /**
     * Alias of the parent id; equals and hashCode use the value returned here.
     */
    public long getFeedId() {
        return getId();
    }

    public void setFeedId(long feedId) {
        setId(feedId);
    }

    public long getCardid() {
        return cardid;
    }

    public void setCardid(long cardid) {
        this.cardid = cardid;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Alias of getUid for callers that use the user-id name.
     */
    public long getUserId() {
        return getUid();
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId() {
        setUid(uid);
    }

    public String getUsername() {
        return username;
    }

    public int getKOL() {
        return KOL;
    }

    public void setKOL(int kol) {
        this.KOL = kol;
    }

    public void setUsername(String mUsername) {
        this.username = mUsername;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the live list; adding entries through it immediately affects shouldShowFootPrint and
     * canShowFeedFlag.
     */
    public ArrayList<Integer> getFootPrint() {
        return footPrint;
    }

    public void setFootPrint(ArrayList<Integer> footPrint) {
        this.footPrint = footPrint;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getWallDesc() {
        return wallDesc;
    }
    public void setWallDesc(String wallDesc) {
        this.wallDesc = wallDesc;
    }

    public List<LikeEntity> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeEntity> likeList) {
        this.likeList = likeList;
    }

    public long getSelfLikeCnt() {
        return selfLikeCnt;
    }
    public void setSelfLikeCnt(long selfLikeCnt) { this.selfLikeCnt = selfLikeCnt; }
    public long getTotalCnt() {
        return totalCnt;
    }
    public void setTotalCnt(long totalCnt) { this.totalCnt = totalCnt; }


    /**
     * Reads tvTitle, which getShareFeedTitle also uses as the share title when feedTitle is empty
     * and sourceType is 8.
     */
    public String getTvTile() {
        return tvTitle;
    }

    public void setTvTile(String tvTile) {
        this.tvTitle = tvTile;
    }

    public long getTvId() {
        return tvId;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public boolean isAddDigest() {
        return isAddDigest;
    }

    public void setAddDigest(boolean addDigest) {
        isAddDigest = addDigest;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
    public boolean isShareSrcEmpty() {
        return shareSrcEmpty;
    }

    public void setShareSrcEmpty(boolean shareSrcEmpty) {
        this.shareSrcEmpty = shareSrcEmpty;
    }
    /**
     * Serialises each media entry with its getJSONObject into a JSON array string. A null
     * mediaList gives "[]", unlike getLikesListJsonString and getVoteOptionListJsonString, which
     * return "" for a null list.
     */
    public String getMediaListJsonString() {
        JSONArray jsonArray = new JSONArray();

        if (mediaList != null) {

            for (int i = 0; i < mediaList.size(); i++) {
                MediaEntity media = mediaList.get(i);
                jsonArray.put(media.getJSONObject());
            }
        }
        return jsonArray.toString();
    }

    /**
     * A null likeList gives "" rather than "[]". Passing that "" back to
     * setLikesListfromJsonString fails to parse and leaves the existing list in place.
     */
    public String getLikesListJsonString() {
        if (likeList == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < likeList.size(); i++) {
            LikeEntity tag = likeList.get(i);
            jsonArray.put(tag.getJSONObject());
        }

        return jsonArray.toString();
    }

    /**
     * 用以初始化media List
     *
     * @param jsonArrayElement
     */
    public void setMediaListfromJsonString(String jsonArrayElement) {
        try {
            // Entries are collected in a local list and assigned only after the whole array has
            // parsed. A JSONException anywhere leaves the previous mediaList untouched and only
            // logs a warning.
            List<MediaEntity> mediaList = new ArrayList<MediaEntity>();
            JSONArray jsonArray = new JSONArray(jsonArrayElement);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mediaJsonObject = jsonArray.getJSONObject(i);
                MediaEntity mediaEntity = new MediaEntity(mediaJsonObject);
                mediaList.add(mediaEntity);
            }
            this.mediaList = mediaList;
        } catch (JSONException e) {
            PPLog.w("Fail to set media list using Json string");
        }
    }

    /**
     * Same build-then-assign pattern as setMediaListfromJsonString. Besides JSONException, any
     * other Exception is caught and ignored silently. In both cases the previous likeList stays.
     */
    public void setLikesListfromJsonString(String jsonArrayElement) {
        try {
            List<LikeEntity> likeList = new ArrayList<LikeEntity>();
            JSONArray jsonArray = new JSONArray(jsonArrayElement);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject linkJsonObject = jsonArray.getJSONObject(i);
                LikeEntity mediaEntity = new LikeEntity(linkJsonObject);
                likeList.add(mediaEntity);
            }

            this.likeList = likeList;
        } catch (JSONException e) {
            PPLog.w("Fail to set media list using Json string");
        }catch (Exception e){

        }
    }

    public int getFeedFlag() {
        return feedFlag;
    }

    public void setFeedFlag(int feedFlag) {
        this.feedFlag = feedFlag;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public long getSourceType() {
        return sourceType;
    }

    /**
     * sourceType drives isSmallTailFeed and its variants, getIsLive when not in baseline mode, and
     * the sourceType 8 branch of getShareFeedTitle.
     */
    public void setSourceType(long sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns a trimmed copy without changing the stored text, unlike getFeedTitle. A null
     * description is returned as null, and cloneDescription copies this trimmed form.
     */
    public String getDescription() {
        String description = this.description;
        return description != null ? description.trim() : description;
    }

    /**
     * Returns the stored text exactly as set, with surrounding whitespace kept.
     */
    public String getOriginDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String coverUrl) {
        this.thumbnailUrl = coverUrl;
    }

    public List<MediaEntity> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaEntity> mediaList) {
        this.mediaList = mediaList;
    }

    public List<String> getResList() {
        return resList;
    }

    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    public String getUserIconPath() {
        return userIconPath;
    }

    public void setUserIconPath(String userIconPath) {
        this.userIconPath = userIconPath;
    }

    public long getExtendType() {
        return extendType;
    }

    /**
     * extendType selects which small-tail variant applies when sourceType marks a small-tail feed:
     * 1 for vote, 3 for event hot, 5 for material collection.
     */
    public void setExtendType(long extendType) {
        this.extendType = extendType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getStatus() {
        return status;
    }

    /**
     * Writes this class's status, not the parent's mStatus; isNotArchived reads this value.
     */
    @Override
    public void setStatus(long val) {
        this.status = val;
    }

    public int isGif() {
        return isGif;
    }

    public void setGif(int isGif) {
        this.isGif = isGif;
    }

    public int getRecomCardFeed() {
        return recomCardFeed;
    }

    public void setRecomCardFeed(int recomCardFeed) {
        this.recomCardFeed = recomCardFeed;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public long getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(long agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getAgree() {
        return agree;
    }

    /**
     * Any non-zero value makes isAgreed return true.
     */
    public void setAgree(int agree) {
        this.agree = agree;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setMasterTag(String masterTag) {
        this.masterTag = masterTag;
    }

    public String getMasterTag(){
        return masterTag;
    }

    /**
     * Two entities are equal exactly when their feed ids match; no other field is compared.
     * Entities with different content but the same id, or both left at the parent's default id,
     * count as equal in lists and sets.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (!(that instanceof FeedDetailEntity)) {
            return false;
        }
        FeedDetailEntity AnotherFeedDetailEntity = (FeedDetailEntity) that;

        return (this.getFeedId() == AnotherFeedDetailEntity.getFeedId());
    }

    /**
     * True only when both username and userIcon match the other entity's; a null username or
     * userIcon on this side gives false. The argument is cast to FeedDetailEntity without a type
     * test.
     */
    public boolean userinfoEquals(Object that) {
        if (that == null) {
            return false;
        }
        FeedDetailEntity AnotherFeedDetailEntity = (FeedDetailEntity) that;

        if (this.username != null && this.userIcon != null && this.username.equals(AnotherFeedDetailEntity.username) && this.userIcon.equals(AnotherFeedDetailEntity.userIcon)) {
            return true;
        }
        return false;
    }


    /**
     * Casts the long feed id to int, keeping its low 32 bits. For example, id 4294967297 hashes to
     * 1, the same as id 1, while equals still tells them apart. It stays consistent with equals
     * because both use the feed id alone.
     */
    @Override
    public int hashCode() {
        return (int) this.getFeedId();
    }

    public long getViewedAmount() {
        return viewed_cnt;
    }

    public void setViewedAmount(long count) {
        this.viewed_cnt = count;
    }


    public String getWallName() {
        return wallName;
    }

    public void setFeedExtraInfo(String feedExtraInfo) {
        this.feedExtraInfo = feedExtraInfo;
    }

    public String getFeedExtraInfo() {
        return feedExtraInfo;
    }

    public void setWallName(String mwallName) {
        this.wallName = mwallName;
    }

    /**
     * Adds a signed delta with no lower bound. For example, agreeCount 10 with delta -1 gives 9,
     * and agreeCount 0 with delta -1 gives -1.
     */
    public void agreeCountdelta(int delta) {
        agreeCount += (long) delta;
    }

    public boolean isOnTop() {
        return onTop;
    }

    /**
     * onTop takes precedence in getFeedBs and is one precondition of the recommend-card branch in
     * isNotice.
     */
    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }


    // 圈子相关图标
    public void setCircleIconUrl(String iconUrl) {
        this.circle_icon_url = iconUrl;
    }

    public String getCirleIconUrl() {
        return circle_icon_url;
    }

    public void setStarCommentsPendantPictureUrl(String url) {
        mStarCommentsPendantPictureUrl = url;
    }

    public String getStarCommentsPendantPictureUrl() {
        return mStarCommentsPendantPictureUrl;
    }

    /**
     * Null-safe: a missing userIdentity gives false rather than throwing.
     */
    public boolean isPgcUser() {
        return getUserIdentity() != null && getUserIdentity().isPgcUser();
    }

    public void setSelfMadeMaterial(FeedSelfMadeVideoMaterial material) {
        mSelfMadeMaterial = material;
    }

    public FeedSelfMadeVideoMaterial getSelfMadeMaterial() {
        return mSelfMadeMaterial;
    }

    public void setFragmentCollectionInfoEntity(FragmentCollectionInfoEntity entity) {
        fragmentCollectionInfoEntity = entity;
    }

    public FragmentCollectionInfoEntity getFragmentCollectionInfoEntity() {
        return fragmentCollectionInfoEntity;
    }


    public void setAuthorIcon(String url) {
        mAuthorIcon = url;
    }

    public String getAuthorIcon() {
        return mAuthorIcon;
    }

    public void setCrawSourceTitle(String source) {
        mCrawSourceTitle = source;
    }

    public String getCrawSourceTitle() {
        return mCrawSourceTitle;
    }

    public void setCrawSourceDesc(String desc) {
        mCrawSourceDesc = desc;
    }

    public String getCrawSourceDesc() {
        return mCrawSourceDesc;
    }

    public void setCrawSourceUrl(String url) {
        mCrawSourceUrl = url;
    }

    public String getCrawSourceUrl() {
        return mCrawSourceUrl;
    }

    public void setCrawSource(int source) {
        mCrawSource = source;
    }

    public int getCrawSource() {
        return mCrawSource;
    }

    public void setCrawSourceReleaseDate(long releaseDate) {
        mCrawSourceReleaseDate = releaseDate;
    }

    public long getCrawSourceReleaseDate() {
        return mCrawSourceReleaseDate;
    }

    public void setCrawSourceIsStar(boolean isStar) {
        mCrawSourceIsStar = isStar;
    }

    public boolean getCrawSourceIsStar() {
        return mCrawSourceIsStar;
    }

    public void setStarBookShow(boolean starBookShow) {
        mStarBookShow = starBookShow;
    }

    public boolean getStarBookShow() {
        return mStarBookShow;
    }

    public void setStarBookFlag(int flag) {
        mStarBookFlag = flag;
    }

    public int getStarBookFlag() {
        return mStarBookFlag;
    }

    public void setStarBookReserveCount(int count) {
        mStarBookReserveCount = count;
    }

    public int getStarBookReserveCount() {
        return mStarBookReserveCount;
    }

    public void setStarBookEntityId(long starId) {
        mStarBookEntityId = starId;
    }

    public long getStarBookEntityId() {
        return mStarBookEntityId;
    }

    public void setStarBookCircleId(long circleId) {
        mStarBookCircleId = circleId;
    }

    public long getStarBookCircleId() {
        return mStarBookCircleId;
    }

    public void setUserFansCount(int count) {
        mUserFansCount = count;
    }

    public int getUserFansCount() {
        return mUserFansCount;
    }

    public void setUserFeedCount(int count) {
        mUserFeedCount = count;
    }

    public int getUserFeedCount() {
        return mUserFeedCount;
    }

    public int getStarBookEntityType() {
        return mStarBookEntityType;
    }

    public void setStarBookEntityType(int type) {
        mStarBookEntityType = type;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public ArrayList<RelatedFragmentItem> getRelatedFragmentArrayList() {
        return relatedFragmentArrayList;
    }
    // 用户是否关注
    public void setUserConcernStatus(boolean status) {
        mUserConcernStatus = status;
    }

    public boolean getUserConcernStatus() {
        return mUserConcernStatus;
    }

    public void setEntityId(int entityId) {
        mEntityId = entityId;
    }

    /**
     * mEntityId is an int, widened to long on return; setEntityId accepts only an int.
     */
    public long getEntityId() {
        return mEntityId;
    }
    public void setExtendSourceType(int sourceType) {
        this.mExtendSourceType = sourceType;
    }

    public int getExtendSourceType() {
        return this.mExtendSourceType;
    }

    public List<VoteOptionEntity> getVoteOptionList(){
        return voteOptionList;
    }

    public int getDailyPageStyle() {
        return dailyPageStyle;
    }

    public void setDailyPageStyle(int dailyPageStyle) {
        this.dailyPageStyle = dailyPageStyle;
    }

    public long getWelfareId() {
        return welfareId;
    }

    public void setWelfareId(long welfareId) {
        this.welfareId = welfareId;
    }

    public String getWelfareName() {
        return welfareName;
    }

    public void setWelfareName(String welfareName) {
        this.welfareName = welfareName;
    }

    public String getWelfareDesc() {
        return welfareDesc;
    }

    public void setWelfareDesc(String welfareDesc) {
        this.welfareDesc = welfareDesc;
    }

    public String getWelfareCover() {
        return welfareCover;
    }

    public void setWelfareCover(String welfareCover) {
        this.welfareCover = welfareCover;
    }

    public String getWelfareTag() {
        return welfareTag;
    }

    public void setWelfareTag(String welfareTag) {
        this.welfareTag = welfareTag;
    }

    public String getWelfareAward() {
        return welfareAward;
    }

    public void setWelfareAward(String welfareAward) {
        this.welfareAward = welfareAward;
    }

    public int getWelfareAwardNum() {
        return welfareAwardNum;
    }

    public void setWelfareAwardNum(int welfareAwardNum) {
        this.welfareAwardNum = welfareAwardNum;
    }

    public String getWelfareAwardPic() {
        return welfareAwardPic;
    }

    public void setWelfareAwardPic(String welfareAwardPic) {
        this.welfareAwardPic = welfareAwardPic;
    }

    public int getWelfareEndTime() {
        return welfareEndTime;
    }

    public void setWelfareEndTime(int welfareEndTime) {
        this.welfareEndTime = welfareEndTime;
    }

    public int getWelfareBeginTime() {
        return welfareBeginTime;
    }

    public void setWelfareBeginTime(int welfareBeginTime) {
        this.welfareBeginTime = welfareBeginTime;
    }

    public long getWelfareHotNum() {
        return welfareHotNum;
    }

    public void setWelfareHotNum(long welfareHotNum) {
        this.welfareHotNum = welfareHotNum;
    }

    public String getActivity_starFlop() {
        return activity_starFlop;
    }

    public String getActivity_geniusGuard() {
        return activity_geniusGuard;
    }

    public List<StarComments> getStarComments() {
        return starComments;
    }

    public void setStarComments(List<StarComments> starComments) {
        this.starComments = starComments;
    }


    public void setActivity_starFlop(String activity_starFlop) {
        this.activity_starFlop = activity_starFlop;
    }

    public void setActivity_geniusGuard(String activity_geniusGuard) {
        this.activity_geniusGuard = activity_geniusGuard;
    }

    public String getBusinessStickerUrl() {
        return businessStickerUrl;
    }

    public void setBusinessStickerUrl(String businessStickerUrl) {
        this.businessStickerUrl = businessStickerUrl;
    }

    public boolean isStarLiked() {
        return isStarLiked;
    }

    public void setStarLiked(boolean starLiked) {
        isStarLiked = starLiked;
    }

    public boolean isStarComeFeed() {
        return isStarComeFeed;
    }
    public void setStarComeFeed(boolean starComeFeed) {
        isStarComeFeed = starComeFeed;
    }
    public boolean isStarLikeComment() {
        return isStarLikeComment;
    }
    public void setStarLikeComment(boolean starLikeComment) {
        isStarLikeComment = starLikeComment;
    }
    public boolean isStarComeComment() {
        return isStarComeComment;
    }
    public void setStarComeComment(boolean starComeComment) { isStarComeComment = starComeComment; }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getStarUid() {
        return starUid;
    }

    public void setStarUid(String starUid) {
        this.starUid = starUid;
    }

    public String getStarIcon() {
        return starIcon;
    }

    public void setStarIcon(String starIcon) {
        this.starIcon = starIcon;
    }

    public void setVoteOptionList(List<VoteOptionEntity> voteOptionList) {
        this.voteOptionList = voteOptionList;
    }

    public String getOptions() {
        return options;
    }
    public void setOptions(String options) {
        this.options = options;
    }

    public boolean isJoined() { return isJoined; }
    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public long getShowJoinTimes() { return showJoinTimes; }

    public void setShowJoinTimes(long showJoinTimes) { this.showJoinTimes = showJoinTimes; }

    public long getShowJoinUsersCount() { return showJoinUsersCount; }

    public void setShowJoinUsersCount(long showJoinUsersCount) {
        this.showJoinUsersCount = showJoinUsersCount;
    }

    public long getEndFromNow() {
        return endFromNow;
    }

    public void setEndFromNow(long endFromNow) {
        this.endFromNow = endFromNow;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public int getJoinTotalTimes() {
        return joinTotalTimes;
    }

    public void setJoinTotalTimes(int joinTotalTimes) { this.joinTotalTimes = joinTotalTimes; }


    public long getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(long voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public long getVoteStartTime() {
        return voteStartTime;
    }

    public void setVoteStartTime(long voteStartTime) {
        this.voteStartTime = voteStartTime;
    }

    public String getVcId() { return vcId;}
    public void setVcId(String vcId) {
        this.vcId = vcId;
    }
    public String getVoteId() {
        return voteId;
    }
    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getVoteOptionListJsonString() {
        if (voteOptionList == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < voteOptionList.size(); i++) {
            VoteOptionEntity tag = voteOptionList.get(i);
            jsonArray.put(tag.getJSONObject());
        }

        return jsonArray.toString();
    }

    public String getOptionTextString() {
        if (voteOptionList == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < voteOptionList.size(); i++) {
            VoteOptionEntity tag = voteOptionList.get(i);
            jsonArray.put(tag.getTextObject());
        }
        return jsonArray.toString();
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Logs status and fileId at debug level, then returns true only when this class's status field
     * equals 3.
     */
    public boolean isNotArchived() {
        PPLog.d("isNotArchived status = "+status+" fileId = "+fileId);
        return status == 3;

    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }



    public String getLongPicTextTitle() {
        return longPicTextTitle;
    }

    public void setLongPicTextTitle(String longPicTextTitle) {
        this.longPicTextTitle = longPicTextTitle;
    }


    public String getLongPicTextH5url() {
        return longPicTextH5url;
    }

    public void setLongPicTextH5url(String longPicTextH5url) {
        this.longPicTextH5url = longPicTextH5url;
    }

    public boolean isVideoLongPicText() {
        return isVideoLongPicText;
    }

    public void setVideoLongPicText(boolean videoLongPicText) {
        isVideoLongPicText = videoLongPicText;
    }

    public int getLongPicVideoCount() {
        return longPicVideoCount;
    }

    public void setLongPicVideoCount(int longPicVideoCount) {
        this.longPicVideoCount = longPicVideoCount;
    }

    public String getLongPicVideoCoverUrl() {
        return longPicVideoCoverUrl;
    }

    public void setLongPicVideoCoverUrl(String longPicVideoCoverUrl) {
        this.longPicVideoCoverUrl = longPicVideoCoverUrl;
    }


    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public void setLongPicTextContents(List<FeedImageTextContentsEntity> longPicTextContents) {
        mLongPicTextContents = longPicTextContents;
    }

    public List<FeedImageTextContentsEntity> getLongPicTextContents() {
        return mLongPicTextContents;
    }


    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public QZRecommendCardEntity getRecommendCardEntity() {
        return recommendCardEntity;
    }

    public void setRecommendCardEntity(QZRecommendCardEntity recommendCardEntity) {
        this.recommendCardEntity = recommendCardEntity;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }


    /**
     * Same as getShareFeedTitle(false): the widget-format branch is never taken.
     */
    public String getShareFeedTitle() {
        return getShareFeedTitle(false);
    }

    /**
     * Picks the first match: non-empty feedTitle; if the flag is set, the string resource
     * R.string.anm formatted with wallName; if sourceType is 8 and tvTitle is non-empty, tvTitle;
     * otherwise wallName. For example, an empty feedTitle, flag false, sourceType 8 and tvTitle
     * "Ep 3" give "Ep 3". The flag branch needs the application context from PPContext.
     */
    public String getShareFeedTitle(boolean isSupportWidgetWithOutPlatformInfo) {
        return !TextUtils.isEmpty(feedTitle) ? feedTitle :
                (isSupportWidgetWithOutPlatformInfo ? String.format(PPContext.getAppContext()
                        .getString(R.string.anm), wallName) :
                        (sourceType == 8L && !StringUtils.isEmpty(tvTitle) ?
                                tvTitle : wallName));
    }

    public long getEventCreator() {
        return eventCreator;
    }

    public void setEventCreator(long eventCreator) {
        this.eventCreator = eventCreator;
    }

    /**
     * Stores the reference; the nested entity is parcelled recursively with this one.
     */
    public void setShareData(FeedDetailEntity shareFeed) {
        this.shareData = shareFeed;
    }

    public FeedDetailEntity getShareData() {
        return shareData;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public boolean isEventTodayHot() {
        return eventTodayHot;
    }

    public void setEventTodayHot(boolean eventTodayHot) {
        this.eventTodayHot = eventTodayHot;
    }

    public int getEventHotNum() {
        return eventHotNum;
    }

    public void setEventHotNum(int eventHotNum) {
        this.eventHotNum = eventHotNum;
    }

    public String getEventIcon() {
        return eventIcon;
    }

    public void setEventIcon(String eventIcon) {
        this.eventIcon = eventIcon;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setChannelId(int channelId){
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setSnsScore(String snsScore) {
        this.snsScore = snsScore;
    }

    public String getSnsScore() {
        return snsScore;
    }
    public void setTvOrder(int tvOrder) {
        this.tvOrder = tvOrder;
    }

    public int getTvOrder() {
        return tvOrder;
    }

    public void setRightUp(String rightUp) {
        this.rightUp = rightUp;
    }

    public String getRightUp() {
        return rightUp;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * In baseline mode returns the value from setIsLive or the Parcel. Otherwise it is derived
     * only from sourceType equal to 103, and setIsLive has no effect.
     */
    public boolean getIsLive() {
        return PPContext.isBaseLineMode? isLive : getSourceType() == 103L;
    }
    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return this.time;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isUserJoin() {
        return userJoin;
    }
    public void setUserJoin(boolean userJoin) {
        this.userJoin = userJoin;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Returns ITEM_TYPE, which is 2 unless a Parcel carried another value.
     */
    public int getType() {
        return ITEM_TYPE;
    }

    public SearchPingBackEntity getPingBackEntity() {
        return pingBackEntity;
    }

    public void setPingBackEntity(SearchPingBackEntity pingBackEntity) {
        this.pingBackEntity = pingBackEntity;
    }

    public long getSnsTime() {
        return snsTime;
    }

    public void setSnsTime(long snsTime) {
        this.snsTime = snsTime;
    }

    public int getPKsource() {
        return PKsource;
    }

    public void setPKsource(int PKsource) {
        this.PKsource = PKsource;
    }

    public String getFeedItemId() {
        return feedItemId;
    }

    public void setFeedItemId(String feedItemId) {
        this.feedItemId = feedItemId;
    }

    public String getFeedLocalPublishStatus() {
        return feedLocalPublishStatus;
    }

    public void setFeedLocalPublishStatus(String feedLocalPublishStatus) {
        this.feedLocalPublishStatus = feedLocalPublishStatus;
    }

    public String getFeedLocalSightUrl() {
        return feedLocalSightUrl;
    }

    public void setFeedLocalSightUrl(String feedLocalSightUrl) {
        this.feedLocalSightUrl = feedLocalSightUrl;
    }

    public QZRecommendCardVideosEntity getBaseShareVideo() {
        return baseShareVideo;
    }

    public void setBaseShareVideo(QZRecommendCardVideosEntity baseShareVideo) {
        this.baseShareVideo = baseShareVideo;
    }

    public long getBaseShareAlbumId() {
        return baseShareAlbumId;
    }

    public void setBaseShareAlbumId(long baseShareAlbumId) {
        this.baseShareAlbumId = baseShareAlbumId;
    }

    public long getBaseShareTvId() {
        return baseShareTvId;
    }

    public void setBaseShareTvId(long baseShareTvId) {
        this.baseShareTvId = baseShareTvId;
    }

    public List<EventWord> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventWord> eventList) {
        this.eventList = eventList;
    }

    public AudioEntity getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioEntity audioInfo) {
        this.audioInfo = audioInfo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getMedalIconUrl() {
        return medalIconUrl;
    }

    public void setMedalIconUrl(String medalIconUrl) {
        this.medalIconUrl = medalIconUrl;
    }

    public int getNowUserLevel() {
        return nowUserLevel;
    }

    public void setNowUserLevel(int nowUserLevel) {
        this.nowUserLevel = nowUserLevel;
    }

    public CloudControl getCloudControl() {
        return cloudControl;
    }

    public void setCloudControl(CloudControl cloudControl) {
        this.cloudControl = cloudControl;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialTopType(int materialTopType) {
        this.materialTopType = materialTopType;
    }

    public int getMaterialTopType() {
        return materialTopType;
    }

    public String getFirstFrameUrl() {
        return mFirstFrameUrl;
    }

    public void setFirstFrameUrl(String firstFrameUrl) {
        mFirstFrameUrl = firstFrameUrl;
    }

    /**
     * Builds a new entity carrying only the trimmed description, eventId, eventName and eventList;
     * all other fields keep their declared defaults. The event list is the same list object, so
     * changes made through either entity show in both.
     */
    public FeedDetailEntity cloneDescription() {
        FeedDetailEntity detailEntity = new FeedDetailEntity();
        detailEntity.setDescription(getDescription());
        detailEntity.setEventId(getEventId());
        detailEntity.setEventName(getEventName());
        detailEntity.setEventList(getEventList());
        return detailEntity;
    }

    public boolean isUserShutUp() {
        return isUserShutUp;
    }

    public void setUserShutUp(boolean userShutUp) {
        isUserShutUp = userShutUp;
    }

    public String getQypid() {
        return qypid;
    }

    public void setQypid(String qypid) {
        this.qypid = qypid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getFrom_page() {
        return from_page;
    }

    public void setFrom_page(String from_page) {
        this.from_page = from_page;
    }

    public  void setIsStarCommingUnderWay(boolean iscoming){
        mIsStarCommingUnderWay = iscoming;
    }
    public  boolean isStarCommingUnderWay(){
        return mIsStarCommingUnderWay;
    }

    public void setShutupStatusChange(boolean shutupStatusChange) {
        isShutupStatusChange = shutupStatusChange;
    }

    public boolean isShutupStatusChange() { return isShutupStatusChange; }

    /**
     * sourceType 102 marks the small-tail family. The three methods below narrow it further by
     * extendType, so each variant needs both values set.
     */
    public boolean isSmallTailFeed() {
        return getSourceType() == 102L;
    }

    public boolean isSmallTailVoteFeed() {
        return isSmallTailFeed() && getExtendType() == 1L;
    }

    public boolean isSmallTailEventHotFeed() {
        return isSmallTailFeed() && getExtendType() == 3L;
    }

    public boolean isSmallTailMaterialCollectionFeed() {
        return isSmallTailFeed() && getExtendType() == 5L;
    }

    /**
     * True only for RECOM_DIRECTOR; a recomDataFlag of RECOM_USER or 0 gives false.
     */
    public boolean isRecommendByDirector() {
        return recomDataFlag == RECOM_DIRECTOR;
    }

    /**
     * Any positive mFollowed counts as followed; 0 and negative values do not.
     */
    public boolean isFollowed() {
        return mFollowed > 0;
    }

    public String getOuterFeedDescription() {
        return outerFeedDescription;
    }

    public void setOuterFeedDescription(String outerFeedDescription) {
        this.outerFeedDescription = outerFeedDescription;
    }

    public String getOuterFeedAuthorName() {
        return outerFeedAuthorName;
    }

    public void setOuterFeedAuthorName(String outerFeedAuthorName) {
        this.outerFeedAuthorName = outerFeedAuthorName;
    }

    public List<SharePublisher> getSharePublishers() {
        return sharePublishers;
    }

    /**
     * Appends to the live list used by the instance toShareUidParams.
     */
    public void addSharePublisher(SharePublisher publisher) {
        sharePublishers.add(publisher);
    }

    public void setSharePublishers(List<SharePublisher> sharePublishers) {
        this.sharePublishers = sharePublishers;
    }

    /**
     * Joins publisher uids with commas and returns as soon as the last one is appended. For
     * example, uids 11, 22 and 33 give "11,22,33". An empty list never enters the loop and returns
     * null, whereas the static overload returns "" for an empty list.
     */
    public String toShareUidParams() {
        StringBuilder uidsBuilder = new StringBuilder();
        for (int i = 0; i < sharePublishers.size(); i++) {
            uidsBuilder.append(sharePublishers.get(i).getUid());
            if (i == sharePublishers.size() - 1) {
                return uidsBuilder.toString();
            }
            uidsBuilder.append(",");
        }
        return null;
    }

    /**
     * Same joining as the instance method, but it breaks out at the last uid instead of returning
     * from inside the loop. A list that CollectionUtils.isEmpty reports as empty gives "".
     */
    public static String toShareUidParams(List<SharePublisher> sharePublishers) {
        if(CollectionUtils.isEmpty(sharePublishers)) return "";
        StringBuilder uidsBuilder = new StringBuilder();
        for (int i = 0; i < sharePublishers.size(); i++) {
            uidsBuilder.append(sharePublishers.get(i).getUid());
            if (i == sharePublishers.size() - 1) {
                break;
            }
            uidsBuilder.append(",");
        }
        return uidsBuilder.toString();
    }

    public LiveInfoEntity getLiveInfoEntity() {
        return liveInfoEntity;
    }

    public void setLiveInfoEntity(LiveInfoEntity liveInfoEntity) {
        this.liveInfoEntity = liveInfoEntity;
    }

    /**
     * Derived from agree; any non-zero value counts as agreed.
     */
    public boolean isAgreed() {
        return agree != 0;
    }

    public String getGifCover() {
        return gifCover;
    }

    public void setGifCover(String gifCover) {
        this.gifCover = gifCover;
    }

    public boolean isShortVideoHot() {
        return shortVideoHot;
    }

    public void setShortVideoHot(boolean shortVideoHot) {
        this.shortVideoHot = shortVideoHot;
    }

    /**
     * Null-safe: a missing userIdentity gives false.
     */
    public boolean isFeedCreatorStar() {
        return getUserIdentity() != null && getUserIdentity().isStar();
    }

    /**
     * Flags are checked in priority order: on top gives 3, else digest gives 1, else hot gives 2,
     * else 0. For example, an entity both on top and hot gives 3, and one both digest and hot
     * gives 1.
     */
    public int getFeedBs(){
        int currBs = 0;
        if (isOnTop()) {
            currBs = 3;
        } else if(isAddDigest()){
            currBs = 1;
        } else if (isHot()){
            currBs = 2;
        }
        return currBs;
    }

    /**
     * With zero or one video collection entries it returns relatedVideos. Otherwise it returns a
     * subList view of videoCollections that skips index 0. For example, four collections give the
     * entries at indexes 1 to 3. The view is backed by videoCollections, so structural changes to
     * that list invalidate the returned view.
     */
    public List<RelatedVideosEntity> getRelatedVideoList() {
        ArrayList<RelatedVideosEntity> collections = getVideoCollections();
        if (collections.size() <= 1) {
            return getRelatedVideos();
        }
        return collections.subList(1, collections.size());
    }

    public double getFluencyDateSize() {
        return mFluencyDateSize;
    }

    public void setFluencyDateSize(double fluencyDateSize) {
        this.mFluencyDateSize = fluencyDateSize;
    }

    public long getH265Size() {
        return mH265Size;
    }

    public void setH265Size(long h265Size) {
        this.mH265Size = h265Size;
    }

    public long getH264Size() {
        return mH264Size;
    }

    public void setH264Size(long h264Size) {
        this.mH264Size = h264Size;
    }

    public long getUserConfessionIndex() {
        return mUserConfessionIndex;
    }

    public void setUserConfessionIndex(long confessionIndex) {
        this.mUserConfessionIndex = confessionIndex;
    }

    public boolean isFan() {
        return mIsFan;
    }

    public void setFan(boolean isFan) {
        mIsFan = isFan;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setVideoType(int videoType) {
        this.mVideoType = videoType;
    }

    public int getCType() {
        return mCType;
    }

    public void setCType(int cType) {
        this.mCType = cType;
    }

    public int getIsShort() {
        return mIsShort;
    }

    public void setIsShort(int isShort) {
        this.mIsShort = isShort;
    }

    public void setVipVideo(boolean isVipVideo) {
        this.mIsVipVideo = isVipVideo;
    }

    public boolean isVipVideo() {
        return mIsVipVideo;
    }

    public void setBestSelected(boolean bestSelected) {
        this.mBestSelected = bestSelected;
    }

    public boolean getBestSelected() {
        return this.mBestSelected;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMem() {
        return mem;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }

    public boolean isVideoFeedInIdolTrainee2() {
        return mVideoFeedInIdolTrainee2;
    }

    public void setVideoFeedInIdolTrainee2(boolean isVideoFeedInIdolTrainee2) {
        this.mVideoFeedInIdolTrainee2 = isVideoFeedInIdolTrainee2;
    }

    public boolean isPreVideo() {
        return mIsPreVideo;
    }

    public void setPreVideo(boolean isPreVideo) {
        this.mIsPreVideo = isPreVideo;
    }

    public long getFullFeedId() {
        return mFullFeedId;
    }

    public void setFullFeedId(long fullFeedId) {
        this.mFullFeedId = fullFeedId;
    }

    public int getStarActivityDataType() {
        return starActivityDataType;
    }

    public void setStarActivityDataType(int type) {
        starActivityDataType = type;
    }

    public int getEventForm() {
        return eventForm;
    }

    public void setEventForm(int eventForm) {
        this.eventForm = eventForm;
    }

    /**
     * A sharing user: uid, nickname and identity, flattened in that order by writeToParcel and
     * read back in the same order by the Parcel constructor. toShareUidParams joins the uid
     * values.
     */
    public static class SharePublisher implements Parcelable, Serializable {

        /**
         * Reads uid, nickName and userIdentity in the order writeToParcel wrote them; adding a
         * field means adding it at the same position in both methods.
         */
        protected SharePublisher(Parcel in) {
            uid = in.readLong();
            nickName = in.readString();
            userIdentity = in.readParcelable(UserIdentity.class.getClassLoader());
        }

        /**
         * Lets createTypedArrayList in the outer Parcel constructor rebuild the sharePublishers
         * list entry by entry.
         */
        public static final Creator<SharePublisher> CREATOR = new Creator<SharePublisher>() {
            @Override
            public SharePublisher createFromParcel(Parcel in) {
                return new SharePublisher(in);
            }

            @Override
            public SharePublisher[] newArray(int size) {
                return new SharePublisher[size];
            }
        };

        public UserIdentity getUserIdentity() {
            return userIdentity;
        }

        public void setUserIdentity(UserIdentity userIdentity) {
            this.userIdentity = userIdentity;
        }

        private UserIdentity userIdentity;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        private String nickName;
        private long uid;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * No-arg constructor for building publishers in code; all fields start at 0 or null.
         */
        public SharePublisher(){}

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the reads in the protected constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uid);
            dest.writeString(nickName);
            dest.writeParcelable(userIdentity, flags);
        }
    }

    /**
     * mShareSourceType is parcelled by ordinal and read back through values(), so reordering or
     * inserting constants changes what existing Parcel data decodes to.
     */
    public enum InnerShareSourceType {
        HotEvent, CrowdFundDetail, MaterialCollection, Other;
    }

    /**
     * 彗星信息
     */
    public static class CometInfo implements Parcelable, Serializable {
        /**
         * Public fields are flattened in declaration order by writeToParcel and read back in the
         * same order by the Parcel constructor; the two lists must stay aligned.
         */
        public long cometId;
        public int cometType;
        public String cometImg;
        public String cometTitle;
        public String cometDesc;
        public long readCount;
        public long hotCount;
        public long feedCount;
        public String fundDeadLine;
        public int fundSchedule;
        public int fundFansCount;
        public long fundTargetAmount;
        public int fundDeadLineState;
        public int fundType;
        /**
         * Fixed stream id for Java serialization of CometInfo; changing it makes previously
         * serialized CometInfo objects fail to deserialize.
         */
        private static final long serialVersionUID = 3817705369456924008L;

        public static final Creator<CometInfo> CREATOR = new Creator<CometInfo>() {
            @Override
            public CometInfo createFromParcel(Parcel in) {
                return new CometInfo(in);
            }

            @Override
            public CometInfo[] newArray(int size) {
                return new CometInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fourteen values in declaration order: longs, ints and strings interleaved exactly as the
         * protected constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(cometId);
            dest.writeInt(cometType);
            dest.writeString(cometImg);
            dest.writeString(cometTitle);
            dest.writeString(cometDesc);
            dest.writeLong(readCount);
            dest.writeLong(hotCount);
            dest.writeLong(feedCount);
            dest.writeString(fundDeadLine);
            dest.writeInt(fundSchedule);
            dest.writeInt(fundFansCount);
            dest.writeLong(fundTargetAmount);
            dest.writeInt(fundDeadLineState);
            dest.writeInt(fundType);
        }

        /**
         * Reads each value with the same type and at the same position used by writeToParcel; a
         * mismatched type shifts every later read.
         */
        protected CometInfo(Parcel in) {
            cometId = in.readLong();
            cometType = in.readInt();
            cometImg = in.readString();
            cometTitle = in.readString();
            cometDesc = in.readString();
            readCount = in.readLong();
            hotCount = in.readLong();
            feedCount = in.readLong();
            fundDeadLine = in.readString();
            fundSchedule = in.readInt();
            fundFansCount = in.readInt();
            fundTargetAmount = in.readLong();
            fundDeadLineState = in.readInt();
            fundType = in.readInt();
        }

        /**
         * No-arg constructor for building comet info in code; all fields start at 0 or null.
         */
        public CometInfo() {

        }
    }

    /**
     * Leaves every field at its declared initializer, such as -1 ids, empty strings and empty
     * lists; the parent's fields take whatever DetailEntity's own initializers give them.
     */
    public FeedDetailEntity() {

    }

    /**
     * Reads values strictly in writeToParcel's order. Field initializers have already run, so
     * fields not read here, such as isHide or relatedFragmentArrayList, keep their declared
     * initial values. Adding a field means inserting its read and its write at the same position.
     */
    protected FeedDetailEntity(Parcel in) {
        mUnlockTime = in.readLong();
        mUnlockStatus = in.readLong();
        mUnlockPlayCount = in.readLong();
        mUnlockThumbnail = in.readString();
        mUnlockFeedTitle = in.readString();
        mUnlockTvId = in.readLong();
        mUnlockFeedId = in.readLong();

        mEntityId = in.readInt();
        // Booleans travel as one byte each; any non-zero byte reads back as true.
        mUserConcernStatus = in.readByte() != 0x00;

        mCrawSourceReleaseDate = in.readLong();
        mCrawSourceTitle = in.readString();
        mCrawSourceDesc = in.readString();
        mCrawSourceUrl = in.readString();
        authorNickName = in.readString();
        shareContent = in.readString();
        isShare = in.readByte() != 0x00;
        mCrawSource = in.readInt();
        mCrawSourceIsStar = in.readByte() != 0x00;
        cardid = in.readLong();
        dataChanged = in.readByte() != 0x00;
        uid = in.readLong();
        username = in.readString();
        userIcon = in.readString();
        userIconPath = in.readString();
        KOL = in.readInt();
        starKOL = in.readInt();
        releaseDate = in.readLong();
        modifyDate = in.readLong();
        location = in.readString();
        wallName = in.readString();
        feedExtraInfo = in.readString();
        sourceType = in.readLong();
        extendType = in.readLong();
        description = in.readString();
        feedTitle = in.readString();
        level = in.readInt();
        levelName = in.readString();
        medalIconUrl = in.readString();
        nowUserLevel = in.readInt();
        // createTypedArrayList returns null when a null list was written, so tags, likeList,
        // mediaList and the other typed lists keep null across the round trip.
        tags = in.createTypedArrayList(TagElement.CREATOR);
        channelType = in.readString();
        isShutupStatusChange = in.readByte() != 0x00;
        showMaster = in.readByte() != 0x00;
        isAdvertisement = in.readByte() != 0x00;
        mFollowed = in.readInt();
        noticeType = in.readByte() != 0;
        mFluencyDateSize = in.readDouble();
        mIsFan = in.readByte() != 0;
        dynamicCoverImage = in.readString();
        recomDataFlag = in.readInt();
        selfLikeCnt = in.readLong();
        totalCnt = in.readLong();
        thumbnailUrl = in.readString();
        likeList = in.createTypedArrayList(LikeEntity.CREATOR);
        mediaList = in.createTypedArrayList(MediaEntity.CREATOR);
        wallDesc = in.readString();
        duration = in.readLong();
        viewed_cnt = in.readLong();
        resList = in.createStringArrayList();
        status = in.readLong();
        isGif = in.readInt();
        recomCardFeed = in.readInt();
        thumbnailWidth = in.readInt();
        thumbnailHeight = in.readInt();
        tvTitle = in.readString();
        isVip = in.readInt();
        tvId = in.readLong();
        albumId = in.readLong();
        feedFlag = in.readInt();
        recom_reason = in.readString();
        recom_feed = in.readInt();
        feedFrom = in.readInt();
        dataType = in.readInt();
        openStatus = in.readInt();

        snsTime = in.readLong();
        posAtViewList = in.readInt();

        picId = in.readLong();

        isNotice = in.readByte() != 0x00;
        recommendCount = in.readLong();
        recommend = in.readInt();
        mIsStarCommingUnderWay = in.readByte() != 0;
        feedFromPage = in.readInt();
        mIsFirstOfDay = in.readByte() != 0; //mIsFirstOfDay
        showAdmire = in.readByte() != 0; // showAdmire == true if byte != 0
        admirerCount = in.readInt();
        admireCopywriter = in.readString();
        admirerList = in.createTypedArrayList(AdmirerEntity.CREATOR);
        liveInfoEntity = in.readParcelable(LiveInfoEntity.class.getClassLoader());
        relatedVideos = in.createTypedArrayList(RelatedVideosEntity.CREATOR);
        hasMoreRelatedVideo = in.readByte() != 0;
        playList = in.createTypedArrayList(RelatedVideosEntity.CREATOR);
        collectionId = in.readLong();
        playlistType = in.readInt();
        videoCollections = in.createTypedArrayList(RelatedVideosEntity.CREATOR);
        videoCollectionId = in.readLong();
        // readList fills an existing list, so a fresh ArrayList is created first; the same is done
        // for adminList and the parent's mAdminList below.
        footPrint = new ArrayList<>();
        in.readList(footPrint, Integer.class.getClassLoader());
        userIdentity = in.readParcelable(UserIdentity.class.getClassLoader());
        recommendCardEntity = in.readParcelable(QZRecommendCardEntity.class.getClassLoader());
        relateCircles = in.createTypedArrayList(QZRecommendCardCirclesEntity.CREATOR);
        resolution = in.readString();
        fileId = in.readString();
        agreeCount = in.readLong();
        agree = in.readInt();
        commentCount = in.readLong();
        onTop = (in.readByte() != 0);
        circle_icon_url = in.readString();
        masterTag = in.readString();
        isAddDigest = (in.readByte() != 0);
        shortVideoHot = in.readByte() != 0;
        isMaster = (in.readByte() != 0);
        isAdministrator = (in.readByte() != 0);
        isHot = (in.readByte() != 0);
        // Rebuilds the nested shared feed through this same constructor; a null shareData comes
        // back as null.
        shareData = in.readParcelable(FeedDetailEntity.class.getClassLoader());
        recommdPingback = in.readParcelable( RecommdPingback.class.getClassLoader());
        shareUrl = in.readString();
        userJoin = (in.readByte() != 0);
        pingBackEntity = in.readParcelable(SearchPingBackEntity.class.getClassLoader());
        baseShareAlbumId = in.readLong();
        baseShareTvId = in.readLong();
        baseShareVideo = in.readParcelable(QZRecommendCardVideosEntity.class.getClassLoader());
        authorUid = in.readLong();
        audioInfo = in.readParcelable(AudioEntity.class.getClassLoader());
        cloudControl = in.readParcelable(CloudControl.class.getClassLoader());
        qypid = in.readString();
        categoryid = in.readString();
        from_page = in.readString();
        mPendantPictureUrl = in.readString();
        mStarCommentsPendantPictureUrl = in.readString();
        adminList = new ArrayList<>();
        in.readList(adminList, Long.class.getClassLoader());
        r_source =in.readString();
        r_eventid =in.readString();
        r_ext =in.readString();
        r_area =in.readString();
        r_bkt = in.readString();
        r_itemposlist = in.readString();
        r_position = in.readLong();
        wallUserCount = in.readInt();
        wallFeedCount = in.readInt();
        shareSrcEmpty = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
        voteId = in.readString();
        vcId = in.readString();
        voteStartTime = in.readLong();
        voteEndTime = in.readLong();
        joinTotalTimes = in.readInt();
        voteStatus = in.readInt();
        mode = in.readInt();
        voteTitle = in.readString();
        showJoinTimes  = in.readLong();
        showJoinUsersCount  = in.readLong();
        endFromNow  = in.readLong();
        isJoined = (in.readByte() != 0);
        mSmallTailFeedContentDeleted = in.readByte() != 0;
        options = in.readString();
        voteOptionList = in.createTypedArrayList(VoteOptionEntity.CREATOR);
        videoUrl = in.readString();
        mCometInfo = in.readParcelable(CometInfo.class.getClassLoader());
        // -1 was written for a null share source type; any other int is used as an index into
        // InnerShareSourceType.values(). For example, 2 gives MaterialCollection.
        int tmpSourceType = in.readInt();
        mShareSourceType = tmpSourceType == -1 ? null : InnerShareSourceType.values()[tmpSourceType];
        welfareId = in.readLong();
        welfareName = in.readString();
        welfareDesc = in.readString();
        welfareCover = in.readString();
        welfareTag = in.readString();
        welfareAward = in.readString();
        welfareAwardNum = in.readInt();
        welfareAwardPic = in.readString();
        welfareEndTime = in.readInt();
        welfareBeginTime = in.readInt();
        welfareHotNum = in.readLong();
        eventId = in.readLong();
        eventTodayHot = in.readByte() != 0;
        eventHotNum = in.readInt();
        eventIcon = in.readString();
        eventName = in.readString();
        eventType = in.readInt();
        eventCreator = in.readLong();
        eventList = in.createTypedArrayList(EventWord.CREATOR);
        activity_starFlop = in.readString();
        starComments = in.createTypedArrayList(StarComments.CREATOR);
        isStarLiked = in.readByte() != 0;
        isStarComeFeed = in.readByte() != 0;
        isStarLikeComment = in.readByte() != 0;
        isStarComeComment = in.readByte() != 0;
        activity_geniusGuard = in.readString();
        starName = in.readString();
        starUid = in.readString();
        starIcon = in.readString();
        longPicTextTitle = in.readString();
        longPicTextH5url = in.readString();
        isVideoLongPicText = in.readByte() != 0;
        longPicVideoCount = in.readInt();
        longPicVideoCoverUrl = in.readString();
        mSourceUrl = in.readString();
        mLongPicTextContents = in.createTypedArrayList(FeedImageTextContentsEntity.CREATOR);
        channelId = in.readInt();
        snsScore = in.readString();
        tvOrder = in.readInt();
        rightUp = in.readString();
        date = in.readString();
        isLive = in.readByte() != 0;
        isUserShutUp = in.readByte() != 0;
        time = in.readString();
        gifCover = in.readString();
        materialId = in.readLong();
        materialTopType = in.readInt();
        shareCount = in.readLong();
        ITEM_TYPE = in.readInt();
        feedItemId = in.readString();
        feedLocalPublishStatus = in.readString();
        feedLocalSightUrl = in.readString();
        sharePublishers = in.createTypedArrayList(SharePublisher.CREATOR);
        outerFeedDescription = in.readString();
        outerFeedAuthorName = in.readString();
        // Parent DetailEntity fields are read here, between outerFeedAuthorName and mVideoType,
        // matching their position in writeToParcel.
        mId = in.readLong();
        mCircleId = in.readLong();
        mCircleType = in.readInt();
        mMasterId = in.readLong();
        mStatus = in.readLong();
        mAdminList = new ArrayList<>();
        in.readList(mAdminList, Long.class.getClassLoader());
        mVideoType = in.readInt();
        mCType = in.readInt();
        mIsShort = in.readInt();
        mSelfMadeMaterial = in.readParcelable(FeedSelfMadeVideoMaterial.class.getClassLoader());
        fragmentCollectionInfoEntity = in.readParcelable(FragmentCollectionInfoEntity.class.getClassLoader());
        mH265Size = in.readLong();
        mH264Size = in.readLong();
        mUserConfessionIndex = in.readLong();
        mBestSelected = in.readByte() != 0;
        mFirstFrameUrl = in.readString();
        mIsVipVideo = in.readByte() != 0;
        userType = in.readString();
        hotDegree = in.readLong();
        mem = in.readString();
        mVideoFeedInIdolTrainee2 = in.readByte() != 0;
        starComingActivity = in.readByte() != 0;
        mChannelUrl = in.readString();
        mIsPreVideo = in.readByte() != 0;
        mFullFeedId = in.readLong();
        // Comes back as null when null was written, so mExtras is again created lazily by
        // getExtras.
        mExtras = in.readBundle();
        isAnonymous = in.readByte() != 0x00;
        starActivityDataType = in.readInt();
        dailyPageStyle = in.readInt();
        categoryName = in.readString();
        coverImg = in.readString();
        // Final read; it must stay aligned with the last write in writeToParcel.
        mInternalUrls = in.createTypedArrayList(FeedInternalUrlEntity.CREATOR);
    }

    /**
     * Builds a short log line from feedItemId and the raw description. The media count and the
     * first media entry are added only when mediaList is non-empty, and the local video URL only
     * when it is not empty.
     */
    @Override
    public String toString() {
        StringBuilder sbStr = new StringBuilder();
        sbStr.append("FeedItemId=").append(feedItemId);
        sbStr.append(" | ").append("description=").append(description);
        if (mediaList != null && mediaList.size() > 0) {
            sbStr.append(" | ").append("mediaList size=").append(mediaList.size());
            sbStr.append(" | ").append("mediaList.get(0)=").append(mediaList.get(0).toString());
        }
        if (PPTextUtils.isNotEmpty(feedLocalSightUrl)) {
            sbStr.append(" | ").append("local video=").append(feedLocalSightUrl);
        }
        return sbStr.toString();
    }

    /**
     * Returns 0: no value written here needs special Parcel handling such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the Parcel format. Each write must have a matching read of the same type
     * at the same position in the protected constructor, including the parent fields written
     * midway and the -1 marker used for a null share source type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUnlockTime);
        dest.writeLong(mUnlockStatus);
        dest.writeLong(mUnlockPlayCount);
        dest.writeString(mUnlockThumbnail);
        dest.writeString(mUnlockFeedTitle);
        dest.writeLong(mUnlockTvId);
        dest.writeLong(mUnlockFeedId);

        dest.writeInt(mEntityId);
        // Booleans are written as one byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte((byte) (mUserConcernStatus ? 1 : 0));

        dest.writeLong(mCrawSourceReleaseDate);
        dest.writeString(mCrawSourceTitle);
        dest.writeString(mCrawSourceDesc);
        dest.writeString(mCrawSourceUrl);
        dest.writeString(authorNickName);
        dest.writeString(shareContent);
        dest.writeByte((byte) (isShare ? 1 : 0));
        dest.writeInt(mCrawSource);
        dest.writeByte((byte) (mCrawSourceIsStar ? 1 : 0));
        dest.writeLong(cardid);
        dest.writeByte((byte) (dataChanged ? 1 : 0));
        dest.writeLong(uid);
        dest.writeString(username);
        dest.writeString(userIcon);
        dest.writeString(userIconPath);
        dest.writeInt(KOL);
        dest.writeInt(starKOL);
        dest.writeLong(releaseDate);
        dest.writeLong(modifyDate);
        dest.writeString(location);
        dest.writeString(wallName);
        dest.writeString(feedExtraInfo);
        dest.writeLong(sourceType);
        dest.writeLong(extendType);
        dest.writeString(description);
        dest.writeString(feedTitle);
        dest.writeInt(level);
        dest.writeString(levelName);
        dest.writeString(medalIconUrl);
        dest.writeInt(nowUserLevel);
        dest.writeTypedList(tags);
        dest.writeString(channelType);
        dest.writeByte((byte) (isShutupStatusChange ? 1 : 0));
        dest.writeByte((byte) (showMaster ? 1 : 0));
        dest.writeByte((byte) (isAdvertisement ? 1 : 0));
        dest.writeInt(mFollowed);
        dest.writeByte((byte) (noticeType ? 1 : 0));
        dest.writeDouble(mFluencyDateSize);
        dest.writeByte((byte) (mIsFan ? 1 : 0));
        dest.writeString(dynamicCoverImage);
        dest.writeInt(recomDataFlag);
        dest.writeLong(selfLikeCnt);
        dest.writeLong(totalCnt);
        dest.writeString(thumbnailUrl);
        dest.writeTypedList(likeList);
        dest.writeTypedList(mediaList);
        dest.writeString(wallDesc);
        dest.writeLong(duration);
        dest.writeLong(viewed_cnt);
        dest.writeStringList(resList);
        dest.writeLong(status);
        dest.writeInt(isGif);
        dest.writeInt(recomCardFeed);
        dest.writeInt(thumbnailWidth);
        dest.writeInt(thumbnailHeight);
        dest.writeString(tvTitle);
        dest.writeInt(isVip);
        dest.writeLong(tvId);
        dest.writeLong(albumId);
        dest.writeInt(feedFlag);
        dest.writeString(recom_reason);
        dest.writeInt(recom_feed);
        dest.writeInt(feedFrom);
        dest.writeInt(dataType);
        dest.writeInt(openStatus);

        dest.writeLong(snsTime);
        dest.writeInt(posAtViewList);

        dest.writeLong(picId);

        dest.writeByte((byte) (isNotice ? 1 : 0));
        dest.writeLong(recommendCount);
        dest.writeInt(recommend);
        dest.writeByte((byte) (mIsStarCommingUnderWay ? 1 : 0));
        dest.writeInt(feedFromPage);
        dest.writeByte((byte) (mIsFirstOfDay ? 1 : 0)); //mIsFirstOfDay
        dest.writeByte((byte) (showAdmire ? 1 : 0)); // showAdmire == true if is 1
        dest.writeInt(admirerCount);
        dest.writeString(admireCopywriter);
        dest.writeTypedList(admirerList);
        dest.writeParcelable(liveInfoEntity, flags);
        dest.writeTypedList(relatedVideos);
        dest.writeByte((byte) (hasMoreRelatedVideo ? 1 : 0));
        dest.writeTypedList(playList);
        dest.writeLong(collectionId);
        dest.writeInt(playlistType);
        dest.writeTypedList(videoCollections);
        dest.writeLong(videoCollectionId);
        // footPrint, adminList and mAdminList use the untyped writeList, read back with readList
        // into fresh lists.
        dest.writeList(footPrint);
        dest.writeParcelable(userIdentity, flags);
        dest.writeParcelable(recommendCardEntity, flags);
        dest.writeTypedList(relateCircles);
        dest.writeString(resolution);
        dest.writeString(fileId);
        dest.writeLong(agreeCount);
        dest.writeInt(agree);
        dest.writeLong(commentCount);
        dest.writeByte((byte)(onTop?1:0));
        dest.writeString(circle_icon_url);
        dest.writeString(masterTag);
        dest.writeByte((byte)(isAddDigest?1:0));
        dest.writeByte((byte)(shortVideoHot?1:0));
        dest.writeByte((byte)(isMaster?1:0));
        dest.writeByte((byte)(isAdministrator?1:0));
        dest.writeByte((byte)(isHot?1:0));
        // Writes the nested shared feed with its own writeToParcel, so a long chain of shared
        // feeds is flattened in full.
        dest.writeParcelable(shareData,flags);
        dest.writeParcelable(recommdPingback,flags);
        dest.writeString(shareUrl);
        dest.writeByte((byte)(userJoin?1:0));
        dest.writeParcelable(pingBackEntity,flags);
        dest.writeLong(baseShareAlbumId);
        dest.writeLong(baseShareTvId);
        dest.writeParcelable(baseShareVideo,flags);
        dest.writeLong(authorUid);
        dest.writeParcelable(audioInfo, flags);
        dest.writeParcelable(cloudControl, flags);
        dest.writeString(qypid);
        dest.writeString(categoryid);
        dest.writeString(from_page);
        dest.writeString(mPendantPictureUrl);
        dest.writeString(mStarCommentsPendantPictureUrl);
        dest.writeList(adminList);
        dest.writeString(r_source);
        dest.writeString(r_eventid);
        dest.writeString(r_ext);
        dest.writeString(r_area);
        dest.writeString(r_bkt);
        dest.writeString(r_itemposlist);
        dest.writeLong(r_position);
        dest.writeInt(wallUserCount);
        dest.writeInt(wallFeedCount);
        dest.writeByte((byte) (shareSrcEmpty ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeString(voteId);
        dest.writeString(vcId);
        dest.writeLong(voteStartTime);
        dest.writeLong(voteEndTime);
        dest.writeInt(joinTotalTimes);
        dest.writeInt(voteStatus);
        dest.writeInt(mode);
        dest.writeString(voteTitle);
        dest.writeLong(showJoinTimes);
        dest.writeLong(showJoinUsersCount);
        dest.writeLong(endFromNow);
        dest.writeByte((byte) (isJoined ? 1 : 0));
        dest.writeByte((byte) (mSmallTailFeedContentDeleted ? 1 : 0));
        dest.writeString(options);
        dest.writeTypedList(voteOptionList);
        dest.writeString(videoUrl);
        dest.writeParcelable(mCometInfo, flags);
        // Writes the enum ordinal, or -1 for null, which the constructor maps back through
        // values().
        dest.writeInt(mShareSourceType == null ? -1 : mShareSourceType.ordinal());
        dest.writeLong(welfareId);
        dest.writeString(welfareName);
        dest.writeString(welfareDesc);
        dest.writeString(welfareCover);
        dest.writeString(welfareTag);
        dest.writeString(welfareAward);
        dest.writeInt(welfareAwardNum);
        dest.writeString(welfareAwardPic);
        dest.writeInt(welfareEndTime);
        dest.writeInt(welfareBeginTime);
        dest.writeLong(welfareHotNum);
        dest.writeLong(eventId);
        dest.writeByte((byte) (eventTodayHot ? 1 : 0));
        dest.writeInt(eventHotNum);
        dest.writeString(eventIcon);
        dest.writeString(eventName);
        dest.writeInt(eventType);
        dest.writeLong(eventCreator);
        dest.writeTypedList(eventList);
        dest.writeString(activity_starFlop);
        dest.writeTypedList(starComments);
        dest.writeByte((byte) (isStarLiked ? 1 : 0));
        dest.writeByte((byte) (isStarComeFeed ? 1 : 0));
        dest.writeByte((byte) (isStarLikeComment ? 1 : 0));
        dest.writeByte((byte) (isStarComeComment ? 1 : 0));
        dest.writeString(activity_geniusGuard);
        dest.writeString(starName);
        dest.writeString(starUid);
        dest.writeString(starIcon);
        dest.writeString(longPicTextTitle);
        dest.writeString(longPicTextH5url);
        dest.writeByte((byte)(isVideoLongPicText ?1:0));
        dest.writeInt(longPicVideoCount);
        dest.writeString(longPicVideoCoverUrl);
        dest.writeString(mSourceUrl);
        dest.writeTypedList(mLongPicTextContents);
        dest.writeInt(channelId);
        dest.writeString(snsScore);
        dest.writeInt(tvOrder);
        dest.writeString(rightUp);
        dest.writeString(date);
        dest.writeByte((byte)(isLive ?1:0));
        dest.writeByte((byte)(isUserShutUp ?1:0));
        dest.writeString(time);
        dest.writeString(gifCover);
        dest.writeLong(materialId);
        dest.writeInt(materialTopType);
        dest.writeLong(shareCount);
        dest.writeInt(ITEM_TYPE);
        dest.writeString(feedItemId);
        dest.writeString(feedLocalPublishStatus);
        dest.writeString(feedLocalSightUrl);
        dest.writeTypedList(sharePublishers);
        dest.writeString(outerFeedDescription);
        dest.writeString(outerFeedAuthorName);
        // Parent DetailEntity fields, written at the same position the constructor reads them.
        dest.writeLong(mId);
        dest.writeLong(mCircleId);
        dest.writeInt(mCircleType);
        dest.writeLong(mMasterId);
        dest.writeLong(mStatus);
        dest.writeList(mAdminList);
        dest.writeInt(mVideoType);
        dest.writeInt(mCType);
        dest.writeInt(mIsShort);
        dest.writeParcelable(mSelfMadeMaterial, flags);
        dest.writeParcelable(fragmentCollectionInfoEntity, flags);
        dest.writeLong(mH265Size);
        dest.writeLong(mH264Size);
        dest.writeLong(mUserConfessionIndex);
        dest.writeByte((byte) (mBestSelected ? 1 : 0));
        dest.writeString(mFirstFrameUrl);
        dest.writeByte((byte) (mIsVipVideo ? 1 : 0));
        dest.writeString(userType);
        dest.writeLong(hotDegree);
        dest.writeString(mem);
        dest.writeByte((byte) (mVideoFeedInIdolTrainee2 ? 1 : 0));
        dest.writeByte((byte) (starComingActivity ? 1 : 0));
        dest.writeString(mChannelUrl);
        dest.writeByte((byte) (mIsPreVideo ? 1 : 0));
        dest.writeLong(mFullFeedId);
        // Writes the raw field rather than calling getExtras, so a Bundle that was never created
        // is written as null.
        dest.writeBundle(mExtras);
        dest.writeByte((byte) (isAnonymous ? 0x01 : 0x00));
        dest.writeInt(starActivityDataType);
        dest.writeInt(dailyPageStyle);
        dest.writeString(categoryName);
        dest.writeString(coverImg);
        // Last write; any new field goes after this line and after the matching read at the end of
        // the Parcel constructor.
        dest.writeTypedList(mInternalUrls);
    }
}
