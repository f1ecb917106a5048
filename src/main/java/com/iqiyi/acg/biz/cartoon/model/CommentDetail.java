/*
 * Holds one comment record as a flat set of fields: mostly long ids, codes and counters, plus
 * strings and lists for text, links and attachments. Values enter through the setters and leave
 * through the getters with no checks or conversion. A null list or string therefore stays null,
 * and an unset number stays 0. Nested static classes model the sub-records: user identity, cloud
 * control switches, author, star and star-liked comment entries, a replied comment under each
 * author entry, and pictures. The outer class and every nested class implement Serializable, so
 * the whole object graph can go through Java serialization, provided the stored List instances are
 * serializable as well.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.io.Serializable;
import java.util.List;

/**
 * No method here reads one field to compute another, so each getter returns exactly what its
 * setter last stored.
 */
public class CommentDetail implements Serializable {
    /**
     * These status codes are int, while the status field is long, so a check such as getStatus()
     * == STATUS_DELETED widens -2 to -2L and compares exactly; the six values -2, -1, 0, 1, 2 and
     * 3 are all distinct.
     */
    public static final int STATUS_DELETED = -2;
    public static final int STATUS_FAILED_ANTI_TRASH = 1;
    public static final int STATUS_FAILED_CHECKED = -1;
    public static final int STATUS_IN_CHECK = 0;
    public static final int STATUS_DOCUMENTING = 3;
    public static final int STATUS_SUCCESS = 2;

    /**
     * Every numeric field starts at 0 and every reference field at null until its setter runs, so
     * a stored 0 cannot be told apart from a value that was never set.
     */
    private long dataType;
    private long commentId;
    private long feedId;
    private String fid;
    private long status;
    private String location;
    private String description;
    private String feedTitle;
    /**
     * snsTime, releaseDate and modifyDate are raw longs; this class applies no unit, time zone or
     * ordering check, so a modifyDate earlier than releaseDate is kept as given.
     */
    private long snsTime;
    private long releaseDate;
    private long modifyDate;
    private long txtOnly;
    private long userType;
    private long sourceType;
    private long extendType;
    private String size;
    private long isGif;
    private long recomCardFeed;
    /**
     * wallId, circleQipuId, wallType, wallName, wallDesc and wallIcon each have an independent
     * setter, and nothing here keeps them consistent with one another.
     */
    private long wallId;
    private long circleQipuId;
    private long wallType;
    private String wallName;
    private String wallDesc;
    private String wallIcon;
    private long master;
    /**
     * agreeCount and commentCount are int while uvCount, counts and eventHotNum are long, so these
     * two top out at 2,147,483,647 and a larger long must be cast before it can reach
     * setAgreeCount or setCommentCount.
     */
    private int agreeCount;
    private long agree;
    private long uvCount;
    private int commentCount;
    /**
     * uid and authorUid are long while starUid is a String, so comparing a star's id with either
     * of them needs a conversion by the caller.
     */
    private long uid;
    private String icon;
    private String name;
    private long isVip;
    private long isAuthorCreated;
    private long isAuthorCommented;
    private long isStarLiked;
    private String starName;
    private String starUid;
    private long albumId;
    private long isPrivate;
    private long counts;
    private long top;
    private long recom;
    private long recommend;
    private long recTag;
    private String fingerPrint;
    private long eventId;
    private boolean eventTodayHot;
    private long eventHotNum;
    private long eventType;
    private boolean eventValid;
    private long recomEvent;
    private long blockStatus;
    private String shareUrl;
    private long authorUid;
    /**
     * Both nested records stay null until their setters are called, so any read through
     * getUserIdentity() or getCloudControl() needs a null check first.
     */
    private UserIdentityBean userIdentity;
    private CloudControlBean cloudControl;
    /**
     * isAdministrator, isMember, isOfficial and userlevel, like wallAdministrator and masterTags,
     * have getters but no setters in this class; isAuthor alone has setAuthor. Nothing here
     * assigns them, so they read as 0, false or null unless code that writes fields directly fills
     * them.
     */
    private long isAdministrator;
    private boolean isMember;
    private boolean isOfficial;
    private boolean isAuthor;
    private int userlevel;
    /**
     * Lists are stored by reference: each setter keeps the caller's list and each getter hands
     * back that same list, so changes made through either side show up in this object. Java
     * serialization of this object fails with NotSerializableException if a stored List
     * implementation is not serializable.
     */
    private List<AuthorCommentsBean> authorComments;
    private List<StarCommentsBean> starComments;
    private List<StarLikedCommentsBean> starLikedComments;
    private List<String> urls;
    private List<String> cdn_urls;
    private List<PicturesBean> pictures;
    /**
     * footPrint holds boxed Integer values, so an element may be null, and unboxing such an
     * element to int throws NullPointerException.
     */
    private List<Integer> footPrint;
    /**
     * Arrays are also kept by reference; getWallAdministrator and getMasterTags return the stored
     * array itself, so writing into the returned array changes this object.
     */
    private long[] wallAdministrator;
    private long[] masterTags;

    public long[] getWallAdministrator() {
        return wallAdministrator;
    }


    public int getUserlevel() {
        return userlevel;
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

    /**
     * Nothing here restricts status to the STATUS_ values, so any long passed to setStatus, such
     * as 99, comes back unchanged.
     */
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

    public long getTxtOnly() {
        return txtOnly;
    }

    public void setTxtOnly(long txtOnly) {
        this.txtOnly = txtOnly;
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

    public long getExtendType() {
        return extendType;
    }

    public void setExtendType(long extendType) {
        this.extendType = extendType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * isGif is stored and returned as a long, not a boolean, and the class treats no value as
     * special, so any number passed in, including negatives, is kept.
     */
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

    public long getWallId() {
        return wallId;
    }

    public void setWallId(long wallId) {
        this.wallId = wallId;
    }

    public long getCircleQipuId() {
        return circleQipuId;
    }

    public void setCircleQipuId(long circleQipuId) {
        this.circleQipuId = circleQipuId;
    }

    public long getWallType() {
        return wallType;
    }

    public void setWallType(long wallType) {
        this.wallType = wallType;
    }

    public String getWallName() {
        return wallName;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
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

    public long getMaster() {
        return master;
    }

    public void setMaster(long master) {
        this.master = master;
    }

    /**
     * getAgreeCount and getAgree read two separate fields of different types; setting one never
     * changes the other.
     */
    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public long getAgree() {
        return agree;
    }

    public void setAgree(long agree) {
        this.agree = agree;
    }

    public long getUvCount() {
        return uvCount;
    }

    public void setUvCount(long uvCount) {
        this.uvCount = uvCount;
    }

    /**
     * commentCount (int) and counts (long) are separate fields, and neither setter updates the
     * other.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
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

    public long getIsVip() {
        return isVip;
    }

    public void setIsVip(long isVip) {
        this.isVip = isVip;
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

    public long getIsStarLiked() {
        return isStarLiked;
    }

    public void setIsStarLiked(long isStarLiked) {
        this.isStarLiked = isStarLiked;
    }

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

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(long isPrivate) {
        this.isPrivate = isPrivate;
    }

    public long getCounts() {
        return counts;
    }

    public void setCounts(long counts) {
        this.counts = counts;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getRecom() {
        return recom;
    }

    public void setRecom(long recom) {
        this.recom = recom;
    }

    public long getRecTag() {
        return recTag;
    }

    public void setRecTag(long recTag) {
        this.recTag = recTag;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * isEventTodayHot and isEventValid return primitive booleans, so an unset value reads as false
     * rather than null, unlike the String and list fields.
     */
    public boolean isEventTodayHot() {
        return eventTodayHot;
    }

    public void setEventTodayHot(boolean eventTodayHot) {
        this.eventTodayHot = eventTodayHot;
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

    public boolean isEventValid() {
        return eventValid;
    }

    public void setEventValid(boolean eventValid) {
        this.eventValid = eventValid;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(long authorUid) {
        this.authorUid = authorUid;
    }

    public UserIdentityBean getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(UserIdentityBean userIdentity) {
        this.userIdentity = userIdentity;
    }

    public CloudControlBean getCloudControl() {
        return cloudControl;
    }

    public void setCloudControl(CloudControlBean cloudControl) {
        this.cloudControl = cloudControl;
    }

    public List<AuthorCommentsBean> getAuthorComments() {
        return authorComments;
    }

    public void setAuthorComments(List<AuthorCommentsBean> authorComments) {
        this.authorComments = authorComments;
    }

    public List<StarCommentsBean> getStarComments() {
        return starComments;
    }

    public void setStarComments(List<StarCommentsBean> starComments) {
        this.starComments = starComments;
    }

    public List<StarLikedCommentsBean> getStarLikedComments() {
        return starLikedComments;
    }

    public void setStarLikedComments(List<StarLikedCommentsBean> starLikedComments) {
        this.starLikedComments = starLikedComments;
    }

    /**
     * getUrls and getCdn_urls return two independent lists; nothing here keeps their sizes or
     * order aligned, so an index valid in one may be out of range in the other.
     */
    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getCdn_urls() {
        return cdn_urls;
    }

    public void setCdn_urls(List<String> cdn_urls) {
        this.cdn_urls = cdn_urls;
    }

    /**
     * getPictures returns null when no list was set, and the list it returns may hold null
     * entries, since the setter accepts any list as given.
     */
    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicturesBean> pictures) {
        this.pictures = pictures;
    }

    public List<Integer> getFootPrint() {
        return footPrint;
    }

    public void setFootPrint(List<Integer> footPrint) {
        this.footPrint = footPrint;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public long getSnsTime() {
        return snsTime;
    }

    public void setSnsTime(long snsTime) {
        this.snsTime = snsTime;
    }

    public long getIsAdministrator() {
        return isAdministrator;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public boolean isAuthor() {
        return isAuthor;
    }


    /**
     * setAuthor is the only setter among the four role fields; it assigns isAuthor, which
     * isAuthor() then returns.
     */
    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    /**
     * Returns null when no array is stored and the stored array itself otherwise, with no copy
     * made.
     */
    public long[] getMasterTags() {
        if (masterTags == null) return null;
        else return masterTags;
    }

    /**
     * Pairs a numeric identity with a url string, which default to 0 and null. Like every nested
     * class here it is static, so an instance holds no reference to an enclosing CommentDetail and
     * can be created, and serialized, on its own.
     */
    public static class UserIdentityBean implements Serializable {
        private long identity;
        private String url;

        public long getIdentity() {
            return identity;
        }

        public void setIdentity(long identity) {
            this.identity = identity;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Three independent switches; a CloudControlBean built without calling its setters reports
     * false for all three.
     */
    public static class CloudControlBean implements Serializable {
        private boolean inputBoxEnable;
        private boolean fakeWriteEnable;
        private boolean paopaoWall;

        public boolean isInputBoxEnable() {
            return inputBoxEnable;
        }

        public void setInputBoxEnable(boolean inputBoxEnable) {
            this.inputBoxEnable = inputBoxEnable;
        }

        public boolean isFakeWriteEnable() {
            return fakeWriteEnable;
        }

        public void setFakeWriteEnable(boolean fakeWriteEnable) {
            this.fakeWriteEnable = fakeWriteEnable;
        }

        public boolean isPaopaoWall() {
            return paopaoWall;
        }

        public void setPaopaoWall(boolean paopaoWall) {
            this.paopaoWall = paopaoWall;
        }
    }

    /**
     * One comment entry with id, text, add time and poster fields, plus a single nested
     * RepliedCommentBean that stays null unless setRepliedComment is called.
     */
    public static class AuthorCommentsBean implements Serializable {
        private long id;
        private String content;
        private long addTime;
        private long uid;
        private String uname;
        private String uicon;
        private RepliedCommentBean repliedComment;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUicon() {
            return uicon;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public RepliedCommentBean getRepliedComment() {
            return repliedComment;
        }

        public void setRepliedComment(RepliedCommentBean repliedComment) {
            this.repliedComment = repliedComment;
        }

        /**
         * Has the same six fields as its enclosing AuthorCommentsBean but no repliedComment of its
         * own, so the nesting stops at one level.
         */
        public static class RepliedCommentBean implements Serializable {
            private long id;
            private String content;
            private long addTime;
            private long uid;
            private String uname;
            private String uicon;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getAddTime() {
                return addTime;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public long getUid() {
                return uid;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getUicon() {
                return uicon;
            }

            public void setUicon(String uicon) {
                this.uicon = uicon;
            }
        }
    }

    /**
     * StarCommentsBean and StarLikedCommentsBean have the same fields as each other and as
     * RepliedCommentBean, yet they are separate types. A list of one cannot be assigned where the
     * other is expected without copying each entry.
     */
    public static class StarCommentsBean implements Serializable {
        private long id;
        private String content;
        private long addTime;
        private long uid;
        private String uname;
        private String uicon;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUicon() {
            return uicon;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }
    }

    /**
     * Kept as its own type even though its fields match StarCommentsBean field for field, so the
     * two lists in CommentDetail never share element instances by type.
     */
    public static class StarLikedCommentsBean implements Serializable {
        private long id;
        private String content;
        private long addTime;
        private long uid;
        private String uname;
        private String uicon;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUicon() {
            return uicon;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }
    }

    /**
     * Each picture carries string fields for its url and pages, a size string and two long codes;
     * size is a String, as in the outer class, so no parsing or validation happens here.
     */
    public static class PicturesBean implements Serializable {
        private String url;
        private String detailPage;
        private String listPage;
        private long shape;
        private String size;
        private long type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getType() {
            return type;
        }

        public void setType(long type) {
            this.type = type;
        }

        public String getDetailPage() {
            return detailPage;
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

        public long getShape() {
            return shape;
        }

        /**
         * shape and type are stored as long codes with no range check, so any value, including a
         * negative one, is kept.
         */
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
