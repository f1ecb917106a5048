/*
 * Plain data holder for a community post's detail. It has the same fields as CommunityBean except
 * isRecommend, held as public fields with no annotations or behaviour. Unlike CommunityBean it is
 * not Parcelable, so it cannot go into an Intent or Bundle as a Parcelable. Nothing here converts
 * between the two types.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * <p>
 *  社区详情bean
 * </p>
 */

public class CommunityDetailBean {

    /**
     * Fields are public and mutable with Java defaults, so a value that is never assigned reads as
     * 0, false or null rather than failing.
     */
    public String fid;
    public int welFareHotNum;
    public int counts;
    /**
     * dataType is declared among the first fields, while CommunityBean declares it later.
     * Declaration order has no effect here because this class is never parceled.
     */
    public int dataType;
    public boolean welFareDelete;
    public int recom;
    public int isStarCom;
    public String wallId; //所在的圈子wallId
    public long welFareId;
    public boolean userShutUp;
    public boolean monthlyMember;
    public long welFareEndTime;
    public String wallIcon;
    public int agree;
    public long topStartTime;
    public int eventType;
    public boolean welFareValid;
    public int commentCount;
    public String size;
    public boolean hasMorePlaylist;
    public int sourceType;
    public String commentId;
    public long topSetTime;
    public String feedTitle;
    public int extendType;
    public String wallDesc; //所在的圈子的描述
    public int isStarRep;
    public int status;
    public String wallName; //所在的圈子名字
    public String icon;
    public int recommend;
    public int isPrivate;
    public boolean eventTodayHot;
    public String uid;
    public int userComicType;
    public int recomEvent;
    public int userLevel;
    public int top;
    public int welFareAwardNum;
    public int isStarLiked;
    public int eventHotNum;
    public int wallType;
    public int blockStatus;
    public int isAuthorCommented;
    public int noticeType;
    public int recomCardFeed;
    public int isVip;
    public int officialTopEndTime;
    public int agreeCount;
    public int nowUserLevel;
    public boolean hasMoreRelatedVideo;
    public String baseAlbumId;
    public String cometId;
    public boolean userJoin;
    public boolean isInStarActivity;
    public int sharedCount;
    public String ipId;
    public String feedId;
    public int isMaster;
    public int uvCount;
    public int txtOnly;
    public int isAdministrator;
    public String eventId;
    public boolean officialTop;
    public int modifyDate;
    public int level;
    public int isStarLikedCom;
    public boolean eventValid;
    public int eventForm;
    public int recTag;
    public long welFareBeginTime;
    public int recommendCount;
    public String name;
    public int playlistType;
    public String shareUrl;
    public int userType;
    public int hittingReason;
    public String circleQipuId;
    public boolean vPayOnDemand;
    public int isGif;
    public String description;
    public String albumId;
    public long topEndTime;
    public int isAuthorCreated;
    public boolean showMaster;
    public int notice;
    public long releaseDate;
    public long welFareAddTime;
    public boolean isTopLegoAutoFeed;
    public boolean isFollowed;
    public int master;
    public long snsTime;
    public String location;
    public String fingerPrint;
    /**
     * relateCircleIds and relateCircles are separate lists; nothing here keeps their sizes or ids
     * in step.
     */
    public List<Integer> relateCircleIds;
    public List<PicturesBean> pictures; // 全部图片信息
    public List<RelateCirclesBean> relateCircles; //相关社区的信息
}
