package org.velreren.video.module.danmaku.external.model;

/**
 * Prepare the video's chat room (its entry animation).
 */
public class DanmakuInitChatRoomEvent extends DanmakuEvent {
    private final String mTvId;
    private final String mTransitionAnimUrl;

    public DanmakuInitChatRoomEvent(String tvId, String transitionAnimUrl) {
        super(EVENT_INIT_CHAT_ROOM);
        mTvId = tvId;
        mTransitionAnimUrl = transitionAnimUrl;
    }

    public String getTvId() {
        return mTvId;
    }

    public String getTransitionAnimUrl() {
        return mTransitionAnimUrl;
    }
}
