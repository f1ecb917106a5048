/*
 * Holds one album (a collection of feed posts) with its author, counters, follow and like flags
 * and newest post, plus state used only by lists: a selection flag and a view type. Several
 * accessors are named differently from the fields they read or write. The liked and followed flags
 * are stored as ints and exposed as booleans by comparing with 1. The nickname is picked at read
 * time, falling back from the album's own nickName to the nested user.
 */
package com.iqiyi.dataloader.beans.community;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class FeedAlbumBean extends AcgSerializeBean implements Serializable {

    /**
     * These values are stored in type; a new bean starts as TYPE_ADD, and setType switches it to
     * one of the item forms.
     */
    public static final int TYPE_ADD = 22;
    public static final int TYPE_ITEM = 33;
    public static final int TYPE_ITEM_DETAIL = 44;

    private int albumOrder; //合集顺序
    private int feedCount;  //合集动态数量
    private String id;  //合集id
    private String title;   //合集名
    private String brief;   //合集简介
    private String smallPic;   //封面
    private String uid;//用户ID

    private String nickName;//昵称,没有user时使用nickName

    private FeedUserBean user;

    private long followCount,likeCount;//收藏数，点赞数

    private int liked;
    private int followed;
    private String newestFeedTitle;
    private String newestFeedId;
    private FeedModel newestFeedModel;

    private boolean isSelected = false;//列表使用
    private int status;//默认1
    private int type = TYPE_ADD;//列表viewholder

    /**
     * A new album counts as followed (followed = 1) with status 1, so isFollowed returns true
     * until setFollowed(false) is called.
     */
    public FeedAlbumBean() {
        isSelected = false;
        status = 1;
        followed = 1;
    }

    public String getAlbumDesc() {
        return brief;
    }

    public String getAlbumId() {
        return id;
    }

    public int getAlbumOrder() {
        return albumOrder;
    }

    /**
     * Prefers the album's own nickName, then the nested user's nickname, and returns an empty
     * string, never null, when both are missing; for example nickName "" with user null gives "".
     */
    public String getNickName() {
        if(!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else if(user != null && !TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        return "";
    }

    public String getUid() {
        return uid;
    }

    public String getAlbumTitle() {
        return title;
    }

    public FeedUserBean getUser() {
        return user;
    }

    public String getIcon() {
        return smallPic;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getNewestFeedTitle() {
        return newestFeedTitle;
    }

    public String getNewestFeedId() {
        return newestFeedId;
    }

    public FeedModel getNewestFeedModel() {
        return newestFeedModel;
    }

    /**
     * Only the exact value 1 counts as followed; 0 or any other number reads as false.
     */
    public boolean isFollowed() {
        return followed == 1;
    }

    /**
     * Uses the same rule as isFollowed, but the class has no setter for liked, so on a bean built
     * with the constructor it stays 0 and this returns false.
     */
    public boolean isLiked() {
        return liked == 1;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Writes brief; getAlbumDesc reads the same field.
     */
    public void setAlbumDesc(String albumDesc) {
        this.brief = albumDesc;
    }

    public void setAlbumId(String albumId) {
        this.id = albumId;
    }

    public void setAlbumOrder(int albumOrder) {
        this.albumOrder = albumOrder;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAlbumTitle(String albumTitle) {
        this.title = albumTitle;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    /**
     * Maps the boolean back to the 1/0 int form that isFollowed compares against.
     */
    public void setFollowed(boolean isFollowed) {
        if(isFollowed){
            this.followed = 1;
        }else {
            this.followed = 0;
        }
    }

    public void setNewestFeedId(String newestFeedId) {
        this.newestFeedId = newestFeedId;
    }

    public void setNewestFeedModel(FeedModel newestFeedModel) {
        this.newestFeedModel = newestFeedModel;
    }

    public void setNewestFeedTitle(String newestFeedTitle) {
        this.newestFeedTitle = newestFeedTitle;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
