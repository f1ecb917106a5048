package org.velreren.video.module.danmaku.external.model;

/**
 * Open the video's danmaku chat room.
 */
public class DanmakuOpenChatRoomEvent extends DanmakuEvent {
    private final String mTvId;
    private final String mVideoTitle;

    public DanmakuOpenChatRoomEvent(String tvId, String videoTitle) {
        super(EVENT_OPEN_CHAT_ROOM);
        mTvId = tvId;
        mVideoTitle = videoTitle;
    }

    public String getTvId() {
        return mTvId;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }
}
