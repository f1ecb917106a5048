package com.velreren.zt.live.room.bean;

/** The follow guide the room's message queue shows: the anchor's name and avatar and the tip. */
public class FansFollowGuide {
    private String name;
    private String tips;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
