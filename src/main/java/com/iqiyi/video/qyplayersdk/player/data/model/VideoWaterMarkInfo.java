package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.List;

/**
 * A video's watermark policy as the player core gives it: the watermark position (-1: none), where
 * logos are hidden, whether it is a self-produced (pro) or an exclusive video.
 */
public class VideoWaterMarkInfo {
    private int wMarkPos;
    private List<String> logoHiddenList;
    private boolean qiyiPro;
    private boolean exclusivePlay;

    public int getWMarkPos() {
        return wMarkPos;
    }

    public void setWMarkPos(int wMarkPos) {
        this.wMarkPos = wMarkPos;
    }

    public List<String> getLogoHiddenList() {
        return logoHiddenList;
    }

    public void setLogoHiddenList(List<String> logoHiddenList) {
        this.logoHiddenList = logoHiddenList;
    }

    public boolean isQiyiPro() {
        return qiyiPro;
    }

    public void setQiyiPro(boolean qiyiPro) {
        this.qiyiPro = qiyiPro;
    }

    public boolean isExclusivePlay() {
        return exclusivePlay;
    }

    public void setExclusivePlay(boolean exclusivePlay) {
        this.exclusivePlay = exclusivePlay;
    }
}
