/*
 * Holds one video's data together with a page number, a key, pause and mute flags and a player
 * reference. Only the data is set by the constructor. The other protected fields start at their
 * defaults (0, null, false) until a subclass fills them, and the public getters only read them.
 */
package org.velreren.basecard.common.video.share;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

public abstract class BasePlayerShareRecord {
    protected int sharePage;
    protected String shareKey;
    protected boolean isVideoPause = false;
    protected boolean isMute = false;
    protected ICardVideoPlayer cardPlayer;
    protected CardVideoData videoData;

    public BasePlayerShareRecord(CardVideoData videoData) {
        this.videoData = videoData;
    }

    public int getSharePage() {
        return sharePage;
    }

    public String getShareKey() {
        return shareKey;
    }

    public boolean isVideoPause() {
        return isVideoPause;
    }

    public ICardVideoPlayer getCardPlayer() {
        return cardPlayer;
    }

    public CardVideoData getVideoData() {
        return videoData;
    }

    public boolean isMute() {
        return isMute;
    }
}
