/*
 * One page of feeds in an album, together with the album's own metadata in a nested AlbumBean. It
 * also holds a total count and an end flag. Both classes only store values through getters and
 * setters and do no other work. Several AlbumBean fields are typed Object, so callers get back
 * exactly what was stored and must check its type before casting.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class AlbumFeedModel {

    private int total;
    /**
     * Read through isIsEnd and written through setIsEnd; false until set.
     */
    private boolean isEnd;
    private AlbumBean album;
    /**
     * Null until setFeeds is called, so callers should check before iterating.
     */
    private List<FeedModel> feeds;

    public AlbumBean getAlbum() {
        return album;
    }

    public List<FeedModel> getFeeds() {
        return feeds;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns the isEnd field unchanged.
     */
    public boolean isIsEnd() {
        return isEnd;
    }

    public void setAlbum(AlbumBean album) {
        this.album = album;
    }

    public void setFeeds(List<FeedModel> feeds) {
        this.feeds = feeds;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing AlbumFeedModel.
     */
    public static class AlbumBean {

        private String id;
        private String title;
        /**
         * ctime is a long, while utime further down is an Object, so the two times cannot be
         * compared directly without a cast.
         */
        private long ctime;
        private String brief;
        private int status;
        /**
         * Primitive int, so an unset order reads as 0 rather than null.
         */
        private int albumOrder;
        /**
         * This and the following Object fields are null until set. Callers must test the runtime
         * type, such as Number or String, before casting, or a cast can throw ClassCastException.
         */
        private Object feedCount;
        private Object onlineFeedCount;
        private Object followCount;
        private Object viewCount;
        private String uid;
        private Object utime;
        private Object smallPic;
        private Object largePic;
        private Object relatedEntityType;
        private Object relatedEntityId;

        public int getAlbumOrder() {
            return albumOrder;
        }

        public String getBrief() {
            return brief;
        }

        public long getCtime() {
            return ctime;
        }

        /**
         * Returns the stored Object as is, with no conversion to a number.
         */
        public Object getFeedCount() {
            return feedCount;
        }

        public Object getFollowCount() {
            return followCount;
        }

        public String getId() {
            return id;
        }

        public Object getLargePic() {
            return largePic;
        }

        public Object getOnlineFeedCount() {
            return onlineFeedCount;
        }

        /**
         * Returns the stored Object as is; its type is whatever setRelatedEntityId received.
         */
        public Object getRelatedEntityId() {
            return relatedEntityId;
        }

        public Object getRelatedEntityType() {
            return relatedEntityType;
        }

        public Object getSmallPic() {
            return smallPic;
        }

        /**
         * Defaults to 0 when never set.
         */
        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public Object getUtime() {
            return utime;
        }

        public Object getViewCount() {
            return viewCount;
        }

        public void setAlbumOrder(int albumOrder) {
            this.albumOrder = albumOrder;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setFeedCount(Object feedCount) {
            this.feedCount = feedCount;
        }

        public void setFollowCount(Object followCount) {
            this.followCount = followCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLargePic(Object largePic) {
            this.largePic = largePic;
        }

        public void setOnlineFeedCount(Object onlineFeedCount) {
            this.onlineFeedCount = onlineFeedCount;
        }

        public void setRelatedEntityId(Object relatedEntityId) {
            this.relatedEntityId = relatedEntityId;
        }

        public void setRelatedEntityType(Object relatedEntityType) {
            this.relatedEntityType = relatedEntityType;
        }

        public void setSmallPic(Object smallPic) {
            this.smallPic = smallPic;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUtime(Object utime) {
            this.utime = utime;
        }

        public void setViewCount(Object viewCount) {
            this.viewCount = viewCount;
        }
    }
}
