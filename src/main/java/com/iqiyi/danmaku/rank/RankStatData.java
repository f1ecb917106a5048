/*
 * Stat payload attached as the extra of each injected rank danmaku: extends ResourceInfo with the
 * ad id, position, source type and mode, plus a nested ResourceInfo for share data. RankPresenter
 * fills it with setters before passing it to buildDanmaku.
 */
package com.iqiyi.danmaku.rank;

import com.iqiyi.danmaku.util.ResourceInfo;

public class RankStatData extends ResourceInfo {

    private int adId;// cupid adId
    private String position; //榜单弹幕的位置
    private String fromType;// 素材来源
    /**
     * Package-private, unlike the other fields, so code in this package can read it without the
     * getter.
     */
    ResourceInfo shareInfo;//分享内容扩展对象
    private String mode;//卡片模式，统计使用

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getPosition() {
        return position;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromType() {
        return fromType;
    }

    public ResourceInfo getShareInfo() {
        return shareInfo;
    }

    public String getMode() {
        return mode;
    }

    public void setShareInfo(ResourceInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getAdId() {
        return adId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
