/*
 * Models a comment-list response: a code and a message string plus a DataBean payload. DataBean
 * holds list-level counters, paging numbers, wall details and a recommendation pingback, and
 * carries its entries as a list of FeedsBean. Each FeedsBean holds author, welfare, topping, event
 * and star fields, plus URL lists and a list of PicturesBean. Every class is a passive container:
 * each getter returns its field as stored and each setter overwrites it, with no validation or
 * copying, so nothing here keeps related fields consistent.
 */
package com.iqiyi.dataloader.beans.response;

import java.util.List;

/**
 * code is a String rather than a number, so any check against a status value has to be a text
 * comparison.
 */
public class GetCommentList {
    /**
     * Private fields are reachable only through the accessors below; while unassigned, code, msg
     * and data remain null.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    /**
     * Returns null until data has been assigned, so check it before reaching into nested values.
     */
    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A static nested class, so it can be created on its own without a GetCommentList. Its long
     * fields default to 0 and its references to null when unassigned, so a 0 read here can mean
     * either absent or a real zero.
     */
    public static class DataBean {
        private long totalCount;
        private long remaining;
        /**
         * The field name keeps its underscore and so do its accessors (getRec_pingback,
         * setRec_pingback), so under JavaBeans naming the property is rec_pingback.
         */
        private RecPingbackBean rec_pingback;
        private String wallDesc;
        private String wallIcon;
        private long currentMaxTypeNum;
        private long currentMaxId;
        private long unReadCount;
        private long shutupTime;
        private long uid;
        private long wallId;
        /**
         * Typed long here, while RecPingbackBean.eventId is a String, so the two cannot be
         * compared without converting one side.
         */
        private long eventId;
        /**
         * page and pageSize are plain longs; nothing here checks that they are positive or relates
         * them to totalCount or remaining.
         */
        private long page;
        private long pageSize;
        private long cicleQipuId;
        private long wallMaster;
        private String wallName;
        private long wallUserCount;
        private boolean wallJoin;
        private long wallType;
        private long welFareId;
        private long counts;
        /**
         * Stays null, not empty, when never set, so iterate only after a null check.
         */
        private List<FeedsBean> feeds;
        /**
         * A raw array: the getter hands out this same array object, so writing to an element
         * through it changes this bean.
         */
        private long[] wallAdministrator;

        public long getTotalCount() {
            return totalCount;
        }

        public long getRemaining() {
            return remaining;
        }

        public RecPingbackBean getRec_pingback() {
            return rec_pingback;
        }

        public String getWallDesc() {
            return wallDesc;
        }

        public String getWallIcon() {
            return wallIcon;
        }

        public long getCurrentMaxTypeNum() {
            return currentMaxTypeNum;
        }

        public long getCurrentMaxId() {
            return currentMaxId;
        }

        public long getUnReadCount() {
            return unReadCount;
        }

        public long getShutupTime() {
            return shutupTime;
        }

        public long getUid() {
            return uid;
        }

        public long getWallId() {
            return wallId;
        }

        public long getEventId() {
            return eventId;
        }

        public long getPage() {
            return page;
        }

        public long getPageSize() {
            return pageSize;
        }

        public long getCicleQipuId() {
            return cicleQipuId;
        }

        public long getWallMaster() {
            return wallMaster;
        }

        public String getWallName() {
            return wallName;
        }

        public long getWallUserCount() {
            return wallUserCount;
        }

        public long getWallType() {
            return wallType;
        }

        public long getWelFareId() {
            return welFareId;
        }

        public long getCounts() {
            return counts;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this DataBean.
         */
        public List<FeedsBean> getFeeds() {
            return feeds;
        }

        public long[] getWallAdministrator() {
            return wallAdministrator;
        }

        /**
         * The field is boolean, so its getter takes the is- prefix; under JavaBeans naming the
         * property is wallJoin.
         */
        public boolean isWallJoin() {
            return wallJoin;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        /**
         * Stores the reference as given, so later changes to the passed RecPingbackBean show
         * through getRec_pingback.
         */
        public void setRec_pingback(RecPingbackBean rec_pingback) {
            this.rec_pingback = rec_pingback;
        }

        public void setWallDesc(String wallDesc) {
            this.wallDesc = wallDesc;
        }

        public void setWallIcon(String wallIcon) {
            this.wallIcon = wallIcon;
        }

        public void setCurrentMaxTypeNum(long currentMaxTypeNum) {
            this.currentMaxTypeNum = currentMaxTypeNum;
        }

        public void setCurrentMaxId(long currentMaxId) {
            this.currentMaxId = currentMaxId;
        }

        public void setUnReadCount(long unReadCount) {
            this.unReadCount = unReadCount;
        }

        public void setShutupTime(long shutupTime) {
            this.shutupTime = shutupTime;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setWallId(long wallId) {
            this.wallId = wallId;
        }

        public void setEventId(long eventId) {
            this.eventId = eventId;
        }

        public void setPage(long page) {
            this.page = page;
        }

        public void setPageSize(long pageSize) {
            this.pageSize = pageSize;
        }

        public void setCicleQipuId(long cicleQipuId) {
            this.cicleQipuId = cicleQipuId;
        }

        public void setWallMaster(long wallMaster) {
            this.wallMaster = wallMaster;
        }

        public void setWallName(String wallName) {
            this.wallName = wallName;
        }

        public void setWallUserCount(long wallUserCount) {
            this.wallUserCount = wallUserCount;
        }

        public void setWallJoin(boolean wallJoin) {
            this.wallJoin = wallJoin;
        }

        public void setWallType(long wallType) {
            this.wallType = wallType;
        }

        public void setWelFareId(long welFareId) {
            this.welFareId = welFareId;
        }

        public void setCounts(long counts) {
            this.counts = counts;
        }

        /**
         * Keeps the caller's list rather than a copy, so the caller and this bean share one list
         * from then on.
         */
        public void setFeeds(List<FeedsBean> feeds) {
            this.feeds = feeds;
        }

        public void setWallAdministrator(long[] wallAdministrator) {
            this.wallAdministrator = wallAdministrator;
        }

        /**
         * Three string fields read as a unit; eventId here is text, unlike the long eventId in
         * DataBean and FeedsBean.
         */
        public static class RecPingbackBean {
            private String area;
            private String bucket;
            private String eventId;

            public String getArea() {
                return area;
            }

            public String getBucket() {
                return bucket;
            }

            public String getEventId() {
                return eventId;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setBucket(String bucket) {
                this.bucket = bucket;
            }

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }
        }

        /**
         * One entry of the feeds list. Many yes/no style values (isVip, isMaster, isAdministrator,
         * isGif, isPrivate and the isStar fields) are typed long rather than boolean, so code must
         * compare them as numbers. Others, such as welFareValid or userJoin, are real booleans.
         */
        public static class FeedsBean {
            private long uid;
            private long feedId;
            private long commentId;
            private long recommendCount;
            private long dataType;
            private long counts;
            private String name;
            private String icon;
            /**
             * level is long while userlevel further down is int; they are separate fields and
             * nothing here keeps them in step.
             */
            private long level;
            private long isVip;
            private long isMaster;
            private long isAdministrator;
            private long isGif;
            private String levelName;
            /**
             * The welfare add, begin and end times are plain longs; nothing here checks that begin
             * comes before end.
             */
            private long welFareAddTime;
            private long welFareBeginTime;
            private boolean welFareDelete;
            private long welFareEndTime;
            private long welFareHotNum;
            private long welFareId;
            private boolean welFareValid;
            /**
             * The top set, start and end times are plain longs with no ordering check, and top
             * itself is a separate long beside them.
             */
            private long topSetTime;
            private long topStartTime;
            private long topEndTime;
            private long top;
            private boolean eventTodayHot;
            private long wallId;
            private long sourceType;
            private long baseAlbumId;
            private long txtOnly;
            private long notice;
            private long releaseDate;
            private long snsTime;
            private String location;
            private long status;
            /**
             * Reached through isAuthor() and setAuthor(), so under JavaBeans naming this property
             * is author, not isAuthor.
             */
            private boolean isAuthor;
            /**
             * commentCount is an int while most counters here are long, so its range ends at
             * 2,147,483,647.
             */
            private int commentCount;
            private long isPrivate;
            private long isAuthorCreated;
            private long welFareAwardNum;
            private long albumId;
            private long master;
            private String shareUrl;
            private long sharedCount;
            private long hittingReason;
            private long modifyDate;
            private boolean isOfficial;
            /**
             * The accessors are isVPayOnDemand and setVPayOnDemand; because the name after the
             * prefix starts with two capitals, JavaBeans keeps the property name as VPayOnDemand.
             */
            private boolean vPayOnDemand;
            private long blockStatus;
            private long recTag;
            private long circleQipuId;
            private long uvCount;
            private String description;
            private long isAuthorCommented;
            /**
             * The accessors are isIsInStarActivity and setIsInStarActivity, so under JavaBeans
             * naming the property is isInStarActivity.
             */
            private boolean isInStarActivity;
            private long isStarRep;
            private long isStarCom;
            private long isStarLiked;
            private long isStarLikedCom;
            private long eventId;
            private boolean hasMoreRelatedVideo;
            private long userType;
            private String fid;
            private String feedTitle;
            private String wallDesc;
            /**
             * An int, unlike level and nowUserLevel, which are long.
             */
            private int userlevel;
            private long eventType;
            private long nowUserLevel;
            private long extendType;
            private boolean userJoin;
            private String wallIcon;
            private boolean userShutUp;
            private String wallName;
            private boolean isMember;
            /**
             * A raw long array returned as stored, so changing an element through the getter
             * changes this feed.
             */
            private long[] masterTags;
            private long wallType;
            private long recomEvent;
            /**
             * size is a String, not a pair of numbers, so any dimensions must be parsed out by the
             * reader.
             */
            private String size;
            private long agree;
            private long eventHotNum;
            private boolean eventValid;
            private long recomCardFeed;
            private long recommend;
            /**
             * Like commentCount, agreeCount is an int, while the related agree field is a long.
             */
            private int agreeCount;
            private long recom;
            /**
             * cdn_urls, urls and pictures stay null when unset, and their getters return the
             * stored lists themselves, not copies.
             */
            private List<String> cdn_urls;
            private List<String> urls;
            private List<PicturesBean> pictures;

            public long getUid() {
                return uid;
            }

            public long getFeedId() {
                return feedId;
            }

            public long getCommentId() {
                return commentId;
            }

            public long getRecommendCount() {
                return recommendCount;
            }

            public long getDataType() {
                return dataType;
            }

            public long getCounts() {
                return counts;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public long getLevel() {
                return level;
            }

            public String getLevelName() {
                return levelName;
            }

            public long getIsVip() {
                return isVip;
            }

            public long getIsMaster() {
                return isMaster;
            }

            public long getIsAdministrator() {
                return isAdministrator;
            }

            public long getIsGif() {
                return isGif;
            }

            public long getWelFareAddTime() {
                return welFareAddTime;
            }

            public long getWelFareBeginTime() {
                return welFareBeginTime;
            }

            public boolean isWelFareDelete() {
                return welFareDelete;
            }

            public long getWelFareEndTime() {
                return welFareEndTime;
            }

            public long getWelFareHotNum() {
                return welFareHotNum;
            }

            public long getWelFareId() {
                return welFareId;
            }

            public boolean isWelFareValid() {
                return welFareValid;
            }

            public long getTopSetTime() {
                return topSetTime;
            }

            public long getTopStartTime() {
                return topStartTime;
            }

            public long getTopEndTime() {
                return topEndTime;
            }

            public long getTop() {
                return top;
            }

            public boolean isEventTodayHot() {
                return eventTodayHot;
            }

            public long getWallId() {
                return wallId;
            }

            public long getSourceType() {
                return sourceType;
            }

            public long getBaseAlbumId() {
                return baseAlbumId;
            }

            public long getTxtOnly() {
                return txtOnly;
            }

            public long getNotice() {
                return notice;
            }

            public long getReleaseDate() {
                return releaseDate;
            }

            public long getSnsTime() {
                return snsTime;
            }

            public String getLocation() {
                return location;
            }

            public long getStatus() {
                return status;
            }

            public boolean isAuthor() {
                return isAuthor;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public long getIsPrivate() {
                return isPrivate;
            }

            public long getIsAuthorCreated() {
                return isAuthorCreated;
            }

            public long getWelFareAwardNum() {
                return welFareAwardNum;
            }

            public long getAlbumId() {
                return albumId;
            }

            public long getMaster() {
                return master;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public long getSharedCount() {
                return sharedCount;
            }

            public long getHittingReason() {
                return hittingReason;
            }

            public long getModifyDate() {
                return modifyDate;
            }

            public boolean isOfficial() {
                return isOfficial;
            }

            public boolean isVPayOnDemand() {
                return vPayOnDemand;
            }

            public long getBlockStatus() {
                return blockStatus;
            }

            public long getRecTag() {
                return recTag;
            }

            public long getCircleQipuId() {
                return circleQipuId;
            }

            public long getUvCount() {
                return uvCount;
            }

            public String getDescription() {
                return description;
            }

            public long getIsAuthorCommented() {
                return isAuthorCommented;
            }

            public boolean isIsInStarActivity() {
                return isInStarActivity;
            }

            public long getIsStarRep() {
                return isStarRep;
            }

            public long getIsStarCom() {
                return isStarCom;
            }

            public long getIsStarLiked() {
                return isStarLiked;
            }

            public long getIsStarLikedCom() {
                return isStarLikedCom;
            }

            public long getEventId() {
                return eventId;
            }

            public boolean isHasMoreRelatedVideo() {
                return hasMoreRelatedVideo;
            }

            public long getUserType() {
                return userType;
            }

            public String getFid() {
                return fid;
            }

            public String getFeedTitle() {
                return feedTitle;
            }

            public String getWallDesc() {
                return wallDesc;
            }

            public int getUserlevel() {
                return userlevel;
            }

            public long getEventType() {
                return eventType;
            }

            public long getNowUserLevel() {
                return nowUserLevel;
            }

            public long getExtendType() {
                return extendType;
            }

            public boolean isUserJoin() {
                return userJoin;
            }

            public String getWallIcon() {
                return wallIcon;
            }

            public boolean isUserShutUp() {
                return userShutUp;
            }

            public String getWallName() {
                return wallName;
            }

            public boolean isMember() {
                return isMember;
            }

            public long[] getMasterTags() {
                return masterTags;
            }

            public long getWallType() {
                return wallType;
            }

            public long getRecomEvent() {
                return recomEvent;
            }

            public String getSize() {
                return size;
            }

            public long getAgree() {
                return agree;
            }

            public long getEventHotNum() {
                return eventHotNum;
            }

            public boolean isEventValid() {
                return eventValid;
            }

            public long getRecomCardFeed() {
                return recomCardFeed;
            }

            public long getRecommend() {
                return recommend;
            }

            public int getAgreeCount() {
                return agreeCount;
            }

            public long getRecom() {
                return recom;
            }

            public List<String> getCdn_urls() {
                return cdn_urls;
            }

            public List<String> getUrls() {
                return urls;
            }

            public List<PicturesBean> getPictures() {
                return pictures;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public void setFeedId(long feedId) {
                this.feedId = feedId;
            }

            public void setCommentId(long commentId) {
                this.commentId = commentId;
            }

            public void setRecommendCount(long recommendCount) {
                this.recommendCount = recommendCount;
            }

            public void setDataType(long dataType) {
                this.dataType = dataType;
            }

            public void setCounts(long counts) {
                this.counts = counts;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setLevel(long level) {
                this.level = level;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setIsVip(long isVip) {
                this.isVip = isVip;
            }

            public void setIsMaster(long isMaster) {
                this.isMaster = isMaster;
            }

            public void setIsAdministrator(long isAdministrator) {
                this.isAdministrator = isAdministrator;
            }

            public void setIsGif(long isGif) {
                this.isGif = isGif;
            }

            public void setWelFareAddTime(long welFareAddTime) {
                this.welFareAddTime = welFareAddTime;
            }

            public void setWelFareBeginTime(long welFareBeginTime) {
                this.welFareBeginTime = welFareBeginTime;
            }

            public void setWelFareDelete(boolean welFareDelete) {
                this.welFareDelete = welFareDelete;
            }

            public void setWelFareEndTime(long welFareEndTime) {
                this.welFareEndTime = welFareEndTime;
            }

            public void setWelFareHotNum(long welFareHotNum) {
                this.welFareHotNum = welFareHotNum;
            }

            public void setWelFareId(long welFareId) {
                this.welFareId = welFareId;
            }

            public void setWelFareValid(boolean welFareValid) {
                this.welFareValid = welFareValid;
            }

            public void setTopSetTime(long topSetTime) {
                this.topSetTime = topSetTime;
            }

            public void setTopStartTime(long topStartTime) {
                this.topStartTime = topStartTime;
            }

            public void setTopEndTime(long topEndTime) {
                this.topEndTime = topEndTime;
            }

            public void setTop(long top) {
                this.top = top;
            }

            public void setEventTodayHot(boolean eventTodayHot) {
                this.eventTodayHot = eventTodayHot;
            }

            public void setWallId(long wallId) {
                this.wallId = wallId;
            }

            public void setSourceType(long sourceType) {
                this.sourceType = sourceType;
            }

            public void setBaseAlbumId(long baseAlbumId) {
                this.baseAlbumId = baseAlbumId;
            }

            public void setTxtOnly(long txtOnly) {
                this.txtOnly = txtOnly;
            }

            public void setNotice(long notice) {
                this.notice = notice;
            }

            public void setReleaseDate(long releaseDate) {
                this.releaseDate = releaseDate;
            }

            public void setSnsTime(long snsTime) {
                this.snsTime = snsTime;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setStatus(long status) {
                this.status = status;
            }

            /**
             * The parameter name differs from the field name, so the assignment needs no this.
             * qualifier to reach isAuthor.
             */
            public void setAuthor(boolean author) {
                isAuthor = author;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setIsPrivate(long isPrivate) {
                this.isPrivate = isPrivate;
            }

            public void setIsAuthorCreated(long isAuthorCreated) {
                this.isAuthorCreated = isAuthorCreated;
            }

            public void setWelFareAwardNum(long welFareAwardNum) {
                this.welFareAwardNum = welFareAwardNum;
            }

            public void setAlbumId(long albumId) {
                this.albumId = albumId;
            }

            public void setMaster(long master) {
                this.master = master;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setSharedCount(long sharedCount) {
                this.sharedCount = sharedCount;
            }

            public void setHittingReason(long hittingReason) {
                this.hittingReason = hittingReason;
            }

            public void setModifyDate(long modifyDate) {
                this.modifyDate = modifyDate;
            }

            /**
             * The capitalized parameter VPayOnDemand differs from the field vPayOnDemand, so the
             * plain assignment writes the field.
             */
            public void setVPayOnDemand(boolean VPayOnDemand) {
                vPayOnDemand = VPayOnDemand;
            }

            public void setBlockStatus(long blockStatus) {
                this.blockStatus = blockStatus;
            }

            public void setRecTag(long recTag) {
                this.recTag = recTag;
            }

            public void setCircleQipuId(long circleQipuId) {
                this.circleQipuId = circleQipuId;
            }

            public void setUvCount(long uvCount) {
                this.uvCount = uvCount;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setIsAuthorCommented(long isAuthorCommented) {
                this.isAuthorCommented = isAuthorCommented;
            }

            public void setIsInStarActivity(boolean isInStarActivity) {
                this.isInStarActivity = isInStarActivity;
            }

            public void setIsStarRep(long isStarRep) {
                this.isStarRep = isStarRep;
            }

            public void setIsStarCom(long isStarCom) {
                this.isStarCom = isStarCom;
            }

            public void setIsStarLiked(long isStarLiked) {
                this.isStarLiked = isStarLiked;
            }

            public void setIsStarLikedCom(long isStarLikedCom) {
                this.isStarLikedCom = isStarLikedCom;
            }

            public void setEventId(long eventId) {
                this.eventId = eventId;
            }

            public void setHasMoreRelatedVideo(boolean hasMoreRelatedVideo) {
                this.hasMoreRelatedVideo = hasMoreRelatedVideo;
            }

            public void setUserType(long userType) {
                this.userType = userType;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }

            public void setFeedTitle(String feedTitle) {
                this.feedTitle = feedTitle;
            }

            public void setWallDesc(String wallDesc) {
                this.wallDesc = wallDesc;
            }

            public void setEventType(long eventType) {
                this.eventType = eventType;
            }

            public void setNowUserLevel(long nowUserLevel) {
                this.nowUserLevel = nowUserLevel;
            }

            public void setExtendType(long extendType) {
                this.extendType = extendType;
            }

            public void setUserJoin(boolean userJoin) {
                this.userJoin = userJoin;
            }

            public void setWallIcon(String wallIcon) {
                this.wallIcon = wallIcon;
            }

            public void setUserShutUp(boolean userShutUp) {
                this.userShutUp = userShutUp;
            }

            public void setWallName(String wallName) {
                this.wallName = wallName;
            }

            public void setWallType(long wallType) {
                this.wallType = wallType;
            }

            public void setRecomEvent(long recomEvent) {
                this.recomEvent = recomEvent;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setAgree(long agree) {
                this.agree = agree;
            }

            public void setEventHotNum(long eventHotNum) {
                this.eventHotNum = eventHotNum;
            }

            public void setEventValid(boolean eventValid) {
                this.eventValid = eventValid;
            }

            public void setRecomCardFeed(long recomCardFeed) {
                this.recomCardFeed = recomCardFeed;
            }

            public void setRecommend(long recommend) {
                this.recommend = recommend;
            }

            public void setAgreeCount(int agreeCount) {
                this.agreeCount = agreeCount;
            }

            public void setRecom(long recom) {
                this.recom = recom;
            }

            public void setCdn_urls(List<String> cdn_urls) {
                this.cdn_urls = cdn_urls;
            }

            public void setUrls(List<String> urls) {
                this.urls = urls;
            }

            /**
             * Stores the given list reference, so the caller and this feed share one list of
             * PicturesBean.
             */
            public void setPictures(List<PicturesBean> pictures) {
                this.pictures = pictures;
            }

            /**
             * One picture of a feed: long type and shape codes, a url, three page-specific URL
             * strings (small, list and detail) and a size string. Each value is returned exactly
             * as it was stored.
             */
            public static class PicturesBean {
                private long type;
                private String url;
                private String smallPage;
                /**
                 * Held as text like FeedsBean.size, not as numeric width and height.
                 */
                private String size;
                private String listPage;
                private String detailPage;
                /**
                 * shape, like type, is an undefined long code that defaults to 0 when unset, so 0
                 * cannot be told apart from missing.
                 */
                private long shape;

                public long getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }

                public String getSmallPage() {
                    return smallPage;
                }

                public String getSize() {
                    return size;
                }

                public String getListPage() {
                    return listPage;
                }

                public String getDetailPage() {
                    return detailPage;
                }

                public long getShape() {
                    return shape;
                }

                public void setType(long type) {
                    this.type = type;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setSmallPage(String smallPage) {
                    this.smallPage = smallPage;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public void setListPage(String listPage) {
                    this.listPage = listPage;
                }

                public void setDetailPage(String detailPage) {
                    this.detailPage = detailPage;
                }

                public void setShape(long shape) {
                    this.shape = shape;
                }
            }
        }
    }
}
