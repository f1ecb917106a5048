/*
 * Message event that wraps a video data object and exposes only its feed id, along with three
 * animation action constants.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;
import org.velreren.basecard.v3.video.CardV3VideoData;

public class Block349MessageEvent extends BaseMessageEvent<Block349MessageEvent>{

    public static final String ACTION_ON_ANIM_START = "BLOCK349_ON_ANIM_START";

    public static final String ACTION_ON_ANIM_RECOVER = "BLOCK349_ON_ANIM_RECOVER";

    public static final String ACTION_ON_FORCE_REVOVER = "BLOCK349_ON_FORCE_RECOVER";

    private CardV3VideoData mVideoData;

    /**
     * This is the only constructor, so every instance is built around a video data object, which
     * may be null.
     */
    public Block349MessageEvent(CardV3VideoData videoData) {
        this.mVideoData = videoData;
    }

    public String getFeedId() {
        // A null video data object gives a null feed id instead of throwing.
        if (mVideoData == null) {
            return null;
        }
        return mVideoData.getFeedId();
    }
}
