/*
 * Gson target for one star path in surround danmaku. It holds an id, the star's name, avatar and
 * id, a play-time window from "sPlaytime" to "ePlaytime", and an optional toast with a must-show
 * flag. isSamePath treats two beans as one path when both starId and id match.
 */
package com.iqiyi.danmaku.config.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 环云弹幕里面UI支持的字段
 */
public class RoundPathBean {
    static final String TAG = "RoundPathBean";
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String starName;

    @SerializedName("image")
    private String starAvatar;

    @SerializedName("starId")
    private String starId;

    @SerializedName("mustToast")
    private boolean isToastShow;

    @SerializedName("sPlaytime")
    private int startPos;

    @SerializedName("toast")
    private String toastContent;

    @SerializedName("ePlaytime")
    private int endPos;


    public RoundPathBean() {
    }

    public int getEndPos() {
        return endPos;
    }

    /**
     * id and starId map null to "", while name, avatar and toast text may return null.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public String getStarAvatar() {
        return starAvatar;
    }

    public String getStarId() {
        return starId == null ? "" : starId;
    }

    public String getStarName() {
        return starName;
    }

    public int getStartPos() {
        return startPos;
    }

    public String getToastContent() {
        return toastContent;
    }

    /**
     * 通过starId和id来判断是否是同样的路径
     */
    public boolean isSamePath(RoundPathBean newPath) {
        // Compares through the getters, so a null id equals "" and two null ids match; newPath
        // must not be null.
        return getStarId().equals(newPath.getStarId()) &&
                getId().equals(newPath.getId());
    }

    public boolean isToastShow() {
        return isToastShow;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStarAvatar(String starAvatar) {
        this.starAvatar = starAvatar;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setToastContent(String toastContent) {
        this.toastContent = toastContent;
    }

    public void setToastShow(boolean toastShow) {
        isToastShow = toastShow;
    }

    /**
     * Gives static access to the log tag constant.
     */
    public static String getTAG() {
        return TAG;
    }

}
