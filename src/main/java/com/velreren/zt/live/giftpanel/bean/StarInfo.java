package com.velreren.zt.live.giftpanel.bean;

/** A star as the gift panel shows it; giftIds: the ids of the star's gifts joined with commas. */
public class StarInfo {
    private String id;
    private int type;
    private String icon;
    private String nickName;
    private String giftIds;

    public String getId() {
        return id;
    }

    public StarInfo setId(String id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public StarInfo setType(int type) {
        this.type = type;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public StarInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public StarInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getGiftIds() {
        return giftIds;
    }

    public StarInfo setGiftIds(String giftIds) {
        this.giftIds = giftIds;
        return this;
    }
}
