package com.velreren.zt.live.room.liveroom.gift.card;

import android.text.TextUtils;

import com.velreren.zt.live.room.LoginHelper;

/** One gift card: who sent which gift how many times (combo), to which star, and for how long. */
public class GiftCardInfo {
    private String userId;
    private String userName;
    private String userIcon;
    private long giftId;
    private String giftName;
    private String giftIcon;
    private int giftCount;
    private boolean priorityGift;
    private int level;
    private int combo;
    /** In ms. */
    private long duration;
    private String starName;
    private String starIcon;
    private String receiverId;

    /** The sender is the signed-in user. */
    public boolean isSelf() {
        return TextUtils.equals(LoginHelper.getUserId(), userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public boolean isPriorityGift() {
        return priorityGift;
    }

    public void setPriorityGift(boolean priorityGift) {
        this.priorityGift = priorityGift;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getStarIcon() {
        return starIcon;
    }

    public void setStarIcon(String starIcon) {
        this.starIcon = starIcon;
    }

    /** The receiver's id; none is given (null), so cards differ by sender, gift and count. */
    public String getReceiverId() {
        return receiverId;
    }
}
