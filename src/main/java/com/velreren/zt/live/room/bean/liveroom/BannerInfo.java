package com.velreren.zt.live.room.bean.liveroom;

/** A banner of the introduce tab: its image, and where a tap goes (the host's biz jump, else a web page). */
public class BannerInfo {
    private String image;
    private String url;
    private String biz;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getBiz() {
        return biz;
    }
}
