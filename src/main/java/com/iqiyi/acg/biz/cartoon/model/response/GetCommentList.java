/*
 * Holds one decoded comment-list response as plain mutable beans with no logic of their own: an
 * envelope with code, msg and a DataBean, the DataBean with wall and paging values plus a list of
 * FeedsBean entries, and each feed with its own list of PicturesBean. Every accessor only stores
 * or returns a field, so nothing is computed, validated, copied or kept consistent between levels.
 * Unset references stay null, longs and ints stay 0 and booleans stay false. Callers walk the tree
 * top-down through the getters and must null-check each level.
 */
package com.iqiyi.acg.biz.cartoon.model.response;

import java.util.List;

/**
 * Envelope for the whole reply; whether the reply succeeded is not decided here, since code and
 * msg are kept as raw strings and data is held as given.
 */
public class GetCommentList {

    /**
     * Kept as a String rather than a number, so any check against a status value has to use String
     * equality, and a null code is possible when it was never set.
     */
    private String code;
    /**
     * Stays null until setData is called, so chains such as getData().getFeeds() throw a
     * NullPointerException on a reply whose data was never set.
     */
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored DataBean itself, not a copy, so edits made through the returned object
     * change this response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Payload for one wall page: wall description fields, per-user values, paging totals and the
     * feeds list, each stored independently with no derived values between them.
     */
    public static class DataBean {

        /**
         * The wall fields here describe the page as a whole; each FeedsBean carries its own
         * wallId, wallType, wallName, wallIcon and wallDesc, and nothing in these classes keeps
         * the two sets equal.
         */
        private long wallId;
        private long unReadCount;
        /**
         * Spelled cicleQipuId here while FeedsBean uses circleQipuId, so code copying the value
         * between the two must call getCicleQipuId on this side and setCircleQipuId on the other.
         */
        private long cicleQipuId;
        private String wallName;
        private String wallIcon;
        private String wallDesc;
        private long wallUserCount;
        private long wallMaster;
        private long wallType;
        /**
         * Primitive boolean, so an unset value reads as false and cannot be told apart from an
         * explicit false.
         */
        private boolean wallJoin;
        /**
         * counts, remaining and totalCount are three separate stored numbers; no method derives
         * one from another or checks them against the size of the feeds list, so a caller relying
         * on, say, remaining being totalCount minus what was shown must verify it itself.
         */
        private long counts;
        private long remaining;
        private long totalCount;
        /**
         * Nested object that stays null when not set; the field and accessor names keep the
         * underscore exactly as written.
         */
        private RecPingbackBean rec_pingback;
        private long shutupTime;
        private long currentMaxId;
        private long currentMaxTypeNum;
        /**
         * Held as a raw long array; null when unset, and never copied on get or set.
         */
        private long[] wallAdministrator;
        /**
         * Defaults to null rather than an empty list, so iteration needs a null check first.
         */
        private List<FeedsBean> feeds;
        /**
         * page and pageSize are stored as given with no range check; both read 0 when unset, and a
         * pageSize of 0 would make any division by it in caller code fail.
         */
        private long page;
        private long pageSize;
        private long uid;
        /**
         * Typed long here while RecPingbackBean.eventId is a String, so moving the value between
         * them needs an explicit conversion, such as Long.parseLong on the string side, which
         * throws NumberFormatException on non-numeric text.
         */
        private long eventId;
        /**
         * Shares its name with FeedsBean.welFareId, but the two are separate fields with no link
         * kept between them.
         */
        private long welFareId;

        public long getWallId() {
            return wallId;
        }

        public void setWallId(long wallId) {
            this.wallId = wallId;
        }

        public String getWallName() {
            return wallName;
        }

        public void setWallName(String wallName) {
            this.wallName = wallName;
        }

        public String getWallIcon() {
            return wallIcon;
        }

        public void setWallIcon(String wallIcon) {
            this.wallIcon = wallIcon;
        }

        public String getWallDesc() {
            return wallDesc;
        }

        public void setWallDesc(String wallDesc) {
            this.wallDesc = wallDesc;
        }

        public long getWallUserCount() {
            return wallUserCount;
        }

        public void setWallUserCount(long wallUserCount) {
            this.wallUserCount = wallUserCount;
        }

        public long getWallMaster() {
            return wallMaster;
        }

        public void setWallMaster(long wallMaster) {
            this.wallMaster = wallMaster;
        }

        public long getWallType() {
            return wallType;
        }

        public void setWallType(long wallType) {
            this.wallType = wallType;
        }

        public boolean isWallJoin() {
            return wallJoin;
        }

        public void setWallJoin(boolean wallJoin) {
            this.wallJoin = wallJoin;
        }

        /**
         * Accessor name follows the field spelling cicleQipuId exactly.
         */
        public long getCicleQipuId() {
            return cicleQipuId;
        }

        public void setCicleQipuId(long cicleQipuId) {
            this.cicleQipuId = cicleQipuId;
        }

        public long getCounts() {
            return counts;
        }

        public void setCounts(long counts) {
            this.counts = counts;
        }

        public long getRemaining() {
            return remaining;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        public long getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(long unReadCount) {
            this.unReadCount = unReadCount;
        }

        public long getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Returns the stored array itself, so writing an element, for example
         * getWallAdministrator()[0] = 5, changes the value held by this bean.
         */
        public long[] getWallAdministrator() {
            return wallAdministrator;
        }

        /**
         * Stores the caller's array reference, so later changes the caller makes to that array are
         * visible through getWallAdministrator.
         */
        public void setWallAdministrator(long[] wallAdministrator) {
            this.wallAdministrator = wallAdministrator;
        }

        /**
         * Returns the nested bean by reference, null when not set.
         */
        public RecPingbackBean getRec_pingback() {
            return rec_pingback;
        }

        public void setRec_pingback(RecPingbackBean rec_pingback) {
            this.rec_pingback = rec_pingback;
        }

        public long getCurrentMaxId() {
            return currentMaxId;
        }

        public void setCurrentMaxId(long currentMaxId) {
            this.currentMaxId = currentMaxId;
        }

        public long getCurrentMaxTypeNum() {
            return currentMaxTypeNum;
        }

        public void setCurrentMaxTypeNum(long currentMaxTypeNum) {
            this.currentMaxTypeNum = currentMaxTypeNum;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getEventId() {
            return eventId;
        }

        public void setEventId(long eventId) {
            this.eventId = eventId;
        }

        public long getWelFareId() {
            return welFareId;
        }

        public void setWelFareId(long welFareId) {
            this.welFareId = welFareId;
        }

        public long getShutupTime() {
            return shutupTime;
        }

        public void setShutupTime(long shutupTime) {
            this.shutupTime = shutupTime;
        }

        public long getPage() {
            return page;
        }

        public void setPage(long page) {
            this.page = page;
        }

        public long getPageSize() {
            return pageSize;
        }

        public void setPageSize(long pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Returns the stored list itself, so adding or removing feeds through it changes this
         * bean; on an unset bean it returns null.
         */
        public List<FeedsBean> getFeeds() {
            return feeds;
        }

        /**
         * Keeps the given list reference as is; passing null clears the feeds back to the unset
         * state.
         */
        public void setFeeds(List<FeedsBean> feeds) {
            this.feeds = feeds;
        }

        /**
         * Three string values grouped under rec_pingback; all start as null and are stored without
         * any parsing.
         */
        public static class RecPingbackBean {

            private String area;
            private String bucket;
            private String eventId;

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getBucket() {
                return bucket;
            }

            public void setBucket(String bucket) {
                this.bucket = bucket;
            }

            /**
             * A String, unlike the long eventId fields in DataBean and FeedsBean.
             */
            public String getEventId() {
                return eventId;
            }

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }
        }

        /**
         * One entry of the feeds list. It mixes feed identity, author and user values, event and
         * welFare values, counters and wall context, and holds media in the urls, cdn_urls and
         * pictures lists.
         */
        public static class FeedsBean {

            private long wallId;
            private long wallType;
            private long circleQipuId;
            /**
             * Primitive booleans such as this one read false when unset, the same as an explicit
             * false.
             */
            private boolean userShutUp;
            private long nowUserLevel;
            private long recommend;
            private boolean eventTodayHot;
            private String shareUrl;
            private boolean userJoin;
            private long snsTime;
            private String feedTitle;
            /**
             * Each feed carries both a numeric feedId and a String fid; they are stored separately
             * and nothing here checks that they refer to the same feed.
             */
            private long feedId;
            private String fid;
            private long commentId;
            private long dataType;
            private long userType;
            private long sourceType;
            private long recomEvent;
            private long blockStatus;
            private long eventId;
            private long uid;
            private String icon;
            private String name;
            private long status;
            private String location;
            private String description;
            private long eventHotNum;
            private long eventType;
            /**
             * releaseDate, modifyDate, snsTime and the welFare and top time values are plain longs
             * with no unit or conversion applied here, and 0 is also what an unset value reads as.
             */
            private long releaseDate;
            private long modifyDate;
            private boolean eventValid;
            private long baseAlbumId;
            private long albumId;
            /**
             * top, topStartTime and topEndTime are stored separately, with nothing checking that
             * the start is before the end.
             */
            private long top;
            private long topStartTime;
            private long topEndTime;
            private long notice;
            private long txtOnly;
            private long level;
            private long recTag;
            private long hittingReason;
            private long extendType;
            /**
             * Typed int while most counters here are long, so it holds at most 2147483647; a
             * larger value needs a change of type in the field and both accessors.
             */
            private int commentCount;
            private long sharedCount;
            private long recommendCount;
            private long uvCount;
            /**
             * With accessors isVPayOnDemand and setVPayOnDemand, JavaBeans naming gives the
             * property name VPayOnDemand, which differs from this field name, so tools that match
             * names by properties and tools that match by fields see different names.
             */
            private boolean vPayOnDemand;
            private long welFareId;
            private long welFareAwardNum;
            private boolean welFareValid;
            private long welFareHotNum;
            private long welFareBeginTime;
            private long welFareEndTime;
            private long welFareAddTime;
            private boolean welFareDelete;
            private long counts;
            private String levelName;
            /**
             * Many flags from here on, such as isStarCom, isStarLiked, isStarRep, isVip and isGif,
             * are typed long, not boolean; their numbers are stored as given and no mapping to
             * true or false is made here.
             */
            private long isStarCom;
            private long agree;
            /**
             * Typed int like commentCount, so it is limited to 2147483647, unlike the long agree
             * next to it.
             */
            private int agreeCount;
            private long isStarLiked;
            /**
             * With the accessor pair isAuthor and setAuthor, JavaBeans naming gives the property
             * name author, not isAuthor, which matters to any tool that matches names by
             * properties rather than by fields.
             */
            private boolean isAuthor;
            private long isAuthorCreated;
            private long isAuthorCommented;
            private boolean isMember;
            private long isStarRep;
            private long isVip;
            /**
             * A String, not a number, so a caller reading it as a size has to parse it;
             * PicturesBean keeps its own size as a String as well.
             */
            private String size;
            private long recom;
            private boolean isOfficial;
            private long isStarLikedCom;
            private long isGif;
            private long recomCardFeed;
            private String wallDesc;
            private String wallIcon;
            private String wallName;
            private long isPrivate;
            /**
             * master, isMaster and isAdministrator are three separate long fields; setting one
             * does not affect the others.
             */
            private long master;
            private long isMaster;
            private long isAdministrator;
            private boolean hasMoreRelatedVideo;
            private boolean isInStarActivity;
            /**
             * urls and cdn_urls are two independent lists with no enforced matching length or
             * order, so index i in one need not match index i in the other.
             */
            private List<String> urls;
            private List<String> cdn_urls;
            private List<PicturesBean> pictures;
            /**
             * Returned by reference from getMasterTags, so element writes through the returned
             * array change this feed.
             */
            private long[] masterTags;

            public long[] getMasterTags() {
                return masterTags;
            }

            public long getIsAdministrator() {
                return isAdministrator;
            }

            /**
             * Stores the caller's list reference, so later changes to that list are visible
             * through getCdn_urls.
             */
            public void setCdn_urls(List<String> cdn_urls) {
                this.cdn_urls = cdn_urls;
            }

            public void setIsAdministrator(long isAdministrator) {
                this.isAdministrator = isAdministrator;
            }

            public long getIsMaster() {
                return isMaster;
            }

            public void setIsMaster(long isMaster) {
                this.isMaster = isMaster;
            }

            public boolean isHasMoreRelatedVideo() {
                return hasMoreRelatedVideo;
            }

            public void setHasMoreRelatedVideo(boolean hasMoreRelatedVideo) {
                this.hasMoreRelatedVideo = hasMoreRelatedVideo;
            }

            /**
             * The doubled prefix comes from the field name isInStarActivity under JavaBeans
             * boolean naming, which gives the property name isInStarActivity.
             */
            public boolean isIsInStarActivity() {
                return isInStarActivity;
            }

            public void setIsInStarActivity(boolean isInStarActivity) {
                this.isInStarActivity = isInStarActivity;
            }

            /**
             * Declared here between the methods; placement inside a class body does not change how
             * Java treats the field. It is an int, separate from the long nowUserLevel and level
             * fields, and nothing here links them.
             */
            private int userlevel;
            /**
             * Returns 0 unless the field was assigned.
             */
            public int getUserlevel() {
                return userlevel;
            }


            public boolean isUserShutUp() {
                return userShutUp;
            }

            public void setUserShutUp(boolean userShutUp) {
                this.userShutUp = userShutUp;
            }

            public long getNowUserLevel() {
                return nowUserLevel;
            }

            public void setNowUserLevel(long nowUserLevel) {
                this.nowUserLevel = nowUserLevel;
            }

            public long getRecommend() {
                return recommend;
            }

            public void setRecommend(long recommend) {
                this.recommend = recommend;
            }

            public boolean isEventTodayHot() {
                return eventTodayHot;
            }

            public void setEventTodayHot(boolean eventTodayHot) {
                this.eventTodayHot = eventTodayHot;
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


            public long getSnsTime() {
                return snsTime;
            }

            public void setSnsTime(long snsTime) {
                this.snsTime = snsTime;
            }

            public String getFeedTitle() {
                return feedTitle;
            }

            public void setFeedTitle(String feedTitle) {
                this.feedTitle = feedTitle;
            }

            public long getFeedId() {
                return feedId;
            }

            public void setFeedId(long feedId) {
                this.feedId = feedId;
            }

            public String getFid() {
                return fid;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }

            public long getDataType() {
                return dataType;
            }

            public void setDataType(long dataType) {
                this.dataType = dataType;
            }

            public long getCommentId() {
                return commentId;
            }

            public void setCommentId(long commentId) {
                this.commentId = commentId;
            }

            public long getUserType() {
                return userType;
            }

            public void setUserType(long userType) {
                this.userType = userType;
            }

            public long getSourceType() {
                return sourceType;
            }

            public void setSourceType(long sourceType) {
                this.sourceType = sourceType;
            }

            public long getRecomEvent() {
                return recomEvent;
            }

            public void setRecomEvent(long recomEvent) {
                this.recomEvent = recomEvent;
            }

            public long getBlockStatus() {
                return blockStatus;
            }

            public void setBlockStatus(long blockStatus) {
                this.blockStatus = blockStatus;
            }

            public long getEventId() {
                return eventId;
            }

            public void setEventId(long eventId) {
                this.eventId = eventId;
            }

            public long getWallId() {
                return wallId;
            }

            public void setWallId(long wallId) {
                this.wallId = wallId;
            }

            public long getWallType() {
                return wallType;
            }

            public void setWallType(long wallType) {
                this.wallType = wallType;
            }

            public long getUid() {
                return uid;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getStatus() {
                return status;
            }

            public void setStatus(long status) {
                this.status = status;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public long getEventHotNum() {
                return eventHotNum;
            }

            public void setEventHotNum(long eventHotNum) {
                this.eventHotNum = eventHotNum;
            }

            public long getEventType() {
                return eventType;
            }

            public void setEventType(long eventType) {
                this.eventType = eventType;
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

            public boolean isEventValid() {
                return eventValid;
            }

            public void setEventValid(boolean eventValid) {
                this.eventValid = eventValid;
            }

            public long getBaseAlbumId() {
                return baseAlbumId;
            }

            public void setBaseAlbumId(long baseAlbumId) {
                this.baseAlbumId = baseAlbumId;
            }

            public long getAlbumId() {
                return albumId;
            }

            public void setAlbumId(long albumId) {
                this.albumId = albumId;
            }

            public long getTop() {
                return top;
            }

            public void setTop(long top) {
                this.top = top;
            }

            public long getTopEndTime() {
                return topEndTime;
            }

            public void setTopEndTime(long topEndTime) {
                this.topEndTime = topEndTime;
            }

            public long getTopStartTime() {
                return topStartTime;
            }

            public void setTopStartTime(long topStartTime) {
                this.topStartTime = topStartTime;
            }

            public long getNotice() {
                return notice;
            }

            public void setNotice(long notice) {
                this.notice = notice;
            }

            public long getTxtOnly() {
                return txtOnly;
            }

            public void setTxtOnly(long txtOnly) {
                this.txtOnly = txtOnly;
            }

            public long getLevel() {
                return level;
            }

            public void setLevel(long level) {
                this.level = level;
            }

            public long getRecTag() {
                return recTag;
            }

            public void setRecTag(long recTag) {
                this.recTag = recTag;
            }

            public long getHittingReason() {
                return hittingReason;
            }

            public void setHittingReason(long hittingReason) {
                this.hittingReason = hittingReason;
            }

            public long getExtendType() {
                return extendType;
            }

            public void setExtendType(long extendType) {
                this.extendType = extendType;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public long getSharedCount() {
                return sharedCount;
            }

            public void setSharedCount(long sharedCount) {
                this.sharedCount = sharedCount;
            }

            public long getRecommendCount() {
                return recommendCount;
            }

            public void setRecommendCount(long recommendCount) {
                this.recommendCount = recommendCount;
            }

            public long getUvCount() {
                return uvCount;
            }

            public void setUvCount(long uvCount) {
                this.uvCount = uvCount;
            }

            /**
             * The capital V comes from the field vPayOnDemand; see the field for how this affects
             * the property name.
             */
            public boolean isVPayOnDemand() {
                return vPayOnDemand;
            }

            public void setVPayOnDemand(boolean vPayOnDemand) {
                this.vPayOnDemand = vPayOnDemand;
            }

            public long getWelFareId() {
                return welFareId;
            }

            public void setWelFareId(long welFareId) {
                this.welFareId = welFareId;
            }

            public long getWelFareAwardNum() {
                return welFareAwardNum;
            }

            public void setWelFareAwardNum(long welFareAwardNum) {
                this.welFareAwardNum = welFareAwardNum;
            }

            public boolean isWelFareValid() {
                return welFareValid;
            }

            public void setWelFareValid(boolean welFareValid) {
                this.welFareValid = welFareValid;
            }

            public long getWelFareHotNum() {
                return welFareHotNum;
            }

            public void setWelFareHotNum(long welFareHotNum) {
                this.welFareHotNum = welFareHotNum;
            }

            public long getWelFareBeginTime() {
                return welFareBeginTime;
            }

            public void setWelFareBeginTime(long welFareBeginTime) {
                this.welFareBeginTime = welFareBeginTime;
            }

            public long getWelFareEndTime() {
                return welFareEndTime;
            }

            public void setWelFareEndTime(long welFareEndTime) {
                this.welFareEndTime = welFareEndTime;
            }

            public long getWelFareAddTime() {
                return welFareAddTime;
            }

            public void setWelFareAddTime(long welFareAddTime) {
                this.welFareAddTime = welFareAddTime;
            }

            public boolean isWelFareDelete() {
                return welFareDelete;
            }

            public void setWelFareDelete(boolean welFareDelete) {
                this.welFareDelete = welFareDelete;
            }

            public long getCounts() {
                return counts;
            }

            public void setCounts(long counts) {
                this.counts = counts;
            }

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }


            public long getIsStarCom() {
                return isStarCom;
            }

            public void setIsStarCom(long isStarCom) {
                this.isStarCom = isStarCom;
            }

            public long getAgree() {
                return agree;
            }

            public void setAgree(long agree) {
                this.agree = agree;
            }

            public int getAgreeCount() {
                return agreeCount;
            }

            public void setAgreeCount(int agreeCount) {
                this.agreeCount = agreeCount;
            }

            public long getIsStarLiked() {
                return isStarLiked;
            }

            public void setIsStarLiked(long isStarLiked) {
                this.isStarLiked = isStarLiked;
            }


            public long getIsStarRep() {
                return isStarRep;
            }

            public void setIsStarRep(long isStarRep) {
                this.isStarRep = isStarRep;
            }

            public long getIsVip() {
                return isVip;
            }

            public void setIsVip(long isVip) {
                this.isVip = isVip;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public long getRecom() {
                return recom;
            }

            public void setRecom(long recom) {
                this.recom = recom;
            }


            public long getIsStarLikedCom() {
                return isStarLikedCom;
            }

            public void setIsStarLikedCom(long isStarLikedCom) {
                this.isStarLikedCom = isStarLikedCom;
            }

            public long getIsGif() {
                return isGif;
            }

            public void setIsGif(long isGif) {
                this.isGif = isGif;
            }

            public long getRecomCardFeed() {
                return recomCardFeed;
            }

            public void setRecomCardFeed(long recomCardFeed) {
                this.recomCardFeed = recomCardFeed;
            }

            public String getWallDesc() {
                return wallDesc;
            }

            public void setWallDesc(String wallDesc) {
                this.wallDesc = wallDesc;
            }

            public String getWallIcon() {
                return wallIcon;
            }

            public void setWallIcon(String wallIcon) {
                this.wallIcon = wallIcon;
            }

            public String getWallName() {
                return wallName;
            }

            public void setWallName(String wallName) {
                this.wallName = wallName;
            }

            public long getIsPrivate() {
                return isPrivate;
            }

            public void setIsPrivate(long isPrivate) {
                this.isPrivate = isPrivate;
            }

            public long getCircleQipuId() {
                return circleQipuId;
            }

            public void setCircleQipuId(long circleQipuId) {
                this.circleQipuId = circleQipuId;
            }

            public long getMaster() {
                return master;
            }

            public void setMaster(long master) {
                this.master = master;
            }


            /**
             * Reads the field isAuthor; the matching setter is named setAuthor.
             */
            public boolean isAuthor() {
                return isAuthor;
            }

            /**
             * Named setAuthor, not setIsAuthor, pairing with the getter isAuthor under JavaBeans
             * naming.
             */
            public void setAuthor(boolean isAuthor) {
                this.isAuthor = isAuthor;
            }

            public long getIsAuthorCreated() {
                return isAuthorCreated;
            }

            public void setIsAuthorCreated(long isAuthorCreated) {
                this.isAuthorCreated = isAuthorCreated;
            }

            public long getIsAuthorCommented() {
                return isAuthorCommented;
            }

            public void setIsAuthorCommented(long isAuthorCommented) {
                this.isAuthorCommented = isAuthorCommented;
            }

            /**
             * isMember and isOfficial are exposed through getters only within this class.
             */
            public boolean isMember() {
                return isMember;
            }

            public boolean isOfficial() {
                return isOfficial;
            }

            public List<String> getUrls() {
                return urls;
            }

            public void setUrls(List<String> urls) {
                this.urls = urls;
            }

            /**
             * Returns the same list stored by setCdn_urls, or null if none was stored.
             */
            public List<String> getCdn_urls() {
                return cdn_urls;
            }

            /**
             * Returns the stored list itself, null when unset, so callers must check it before
             * indexing into it.
             */
            public List<PicturesBean> getPictures() {
                return pictures;
            }

            public void setPictures(List<PicturesBean> pictures) {
                this.pictures = pictures;
            }

            /**
             * Accessors placed before the field declaration below; Java resolves fields used in
             * method bodies regardless of where the field is declared.
             */
            public long getTopSetTime() {
                return topSetTime;
            }

            public void setTopSetTime(long topSetTime) {
                this.topSetTime = topSetTime;
            }

            private long topSetTime;


            /**
             * One picture attached to a feed: a url plus three separately stored page strings, a
             * numeric type and shape, and a string size, all independent of the urls and cdn_urls
             * lists of the enclosing feed.
             */
            public static class PicturesBean {

                private String url;
                /**
                 * type and shape are stored as plain longs and read 0 when unset; no meaning is
                 * assigned to their values here.
                 */
                private long type;
                /**
                 * detailPage, listPage and smallPage are kept as separate strings; none is derived
                 * from url or from each other, so any of them can be null while url is set.
                 */
                private String detailPage;
                private String listPage;
                private String smallPage;
                private long shape;
                /**
                 * A String rather than numeric width and height, so any numeric use has to parse
                 * it first.
                 */
                private String size;
                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public long getType() {
                    return type;
                }


                public String getDetailPage() {
                    return detailPage;
                }

                /**
                 * Declared apart from getType, but the order of methods in the class has no effect
                 * on behaviour.
                 */
                public void setType(long type) {
                    this.type = type;
                }

                public void setDetailPage(String detailPage) {
                    this.detailPage = detailPage;
                }

                public String getListPage() {
                    return listPage;
                }

                public void setListPage(String listPage) {
                    this.listPage = listPage;
                }

                public String getSmallPage() {
                    return smallPage;
                }

                public void setSmallPage(String smallPage) {
                    this.smallPage = smallPage;
                }

                public long getShape() {
                    return shape;
                }

                public void setShape(long shape) {
                    this.shape = shape;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

            }
        }
    }
}
