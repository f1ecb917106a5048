/*
 * Mutable album record with a getter and setter for each field and no logic beyond defaults, the
 * followed-flag check and a string dump. It inherits the project's serialize base and also
 * implements Serializable. Counts are held as numbers, with followCount as a long and feedCount as
 * an int.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class AlbumBean extends AcgSerializeBean implements Serializable {
    private String title;
    private String brief;
    private String id;
    private String uid;
    /**
     * A status that is never set reads -1 rather than 0.
     */
    private int status = -1;
    private int albumOrder;
    private int feedCount;
    private long followCount;
    /**
     * Raw follow flag, starting at 0. isFollowed reads it as a boolean, while getFollowed returns
     * the int as is.
     */
    private int followed = 0;
    private String smallPic;

    public int getAlbumOrder() {
        return albumOrder;
    }

    public String getBrief() {
        return brief;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public int getFollowed() {
        return followed;
    }

    /**
     * Only the exact value 1 counts as followed, so 0, -1, 2 or any other value gives false.
     */
    public boolean isFollowed() {
        return followed == 1;
    }

    public String getId() {
        return id;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setAlbumOrder(int albumOrder) {
        this.albumOrder = albumOrder;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSmallPic(String smallPic) {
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

    @Override
    public String toString() {
        // Lists every field in declaration order, with strings in single quotes and numbers bare.
        // For example, title "A" prints as title='A', and a null string prints as 'null'.
        return "AlbumBean{" +
                ", title='" + title + '\'' +
                ", brief='" + brief + '\'' +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", status=" + status +
                ", albumOrder=" + albumOrder +
                ", feedCount=" + feedCount +
                ", followCount=" + followCount +
                ", followed=" + followed +
                ", smallPic='" + smallPic + '\'' +
                '}';
    }
}
