package org.velreren.video.module.danmaku.external.model;

/**
 * An event the host (the player page) sends the danmaku module, or the module sends the host,
 * known by its id: switching the danmaku on or off (by the user or automatically), pausing,
 * resuming, showing, hiding and seeking it, its touch, its panels (101 show the send panel, 102
 * the send panel hid, 105 show the share panel), sending a danmaku, the view size, the chat room.
 * The subclasses carry the data of their ids. Where the tree names no id (all but 24, 101, 102,
 * 105), the ids below are this module's own: only the module and its host read them.
 */
public class DanmakuEvent {
    public static final int EVENT_RESUME_OPERATOR = 21;
    public static final int EVENT_PAUSE_OPERATOR = 22;
    public static final int EVENT_SEEK_OPERATOR = 23;
    /** The danmaku is switched on (e.g. when the danmaku rank starts). */
    public static final int EVENT_MANUAL_ENABLE_OPERATOR = 24;
    public static final int EVENT_MANUAL_DISABLE_OPERATOR = 25;
    public static final int EVENT_AUTO_ENABLE_OPERATOR = 26;
    public static final int EVENT_AUTO_DISABLE_OPERATOR = 27;
    public static final int EVENT_SHOW_OPERATOR = 28;
    public static final int EVENT_HIDE_OPERATOR = 29;
    public static final int EVENT_ENABLE_TOUCH = 30;
    public static final int EVENT_DISABLE_TOUCH = 31;
    public static final int EVENT_VIEW_SIZE_CHANGE = 32;
    public static final int EVENT_CLEAR_DANMAKU = 33;
    public static final int EVENT_DANMAKU_INIT = 34;
    public static final int EVENT_SEND = 40;
    public static final int EVENT_INIT_CHAT_ROOM = 50;
    public static final int EVENT_OPEN_CHAT_ROOM = 51;
    public static final int EVENT_DANMAKU_READY = 60;
    public static final int EVENT_RATE_CHANGE = 61;
    public static final int EVENT_DANMAKU_CLICK = 62;
    public static final int EVENT_DANMAKU_RANK = 63;
    public static final int EVENT_SHOW_SEND_PANEL = 101;
    public static final int EVENT_SEND_PANEL_HIDE = 102;
    public static final int EVENT_SHOW_VOICE_PANEL = 103;
    public static final int EVENT_HIDE_ALL_PANEL = 104;
    public static final int EVENT_SHOW_SHARE_PANEL = 105;

    private final int mEvent;
    /** The send answer: the server's id of the sent danmaku, and the egg or lottery it won. */
    private long contentId;
    private EggInfo eggInfo;
    private LotteryInfo lotteryInfo;

    public DanmakuEvent(int event) {
        mEvent = event;
    }

    public int getEvent() {
        return mEvent;
    }

    public long getContentId() {
        return contentId;
    }

    public EggInfo getEggInfo() {
        return eggInfo;
    }

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }

    public boolean isDanmakuInitEvent() {
        return mEvent == EVENT_DANMAKU_INIT;
    }

    public boolean isManualEnableOperatorEvent() {
        return mEvent == EVENT_MANUAL_ENABLE_OPERATOR;
    }

    public boolean isManualDisableOperatorEvent() {
        return mEvent == EVENT_MANUAL_DISABLE_OPERATOR;
    }

    public boolean isAutoEnableOperatorEvent() {
        return mEvent == EVENT_AUTO_ENABLE_OPERATOR;
    }

    public boolean isAutoDisableOperatorEvent() {
        return mEvent == EVENT_AUTO_DISABLE_OPERATOR;
    }

    public boolean isResumeOperatorEvent() {
        return mEvent == EVENT_RESUME_OPERATOR;
    }

    public boolean isPauseOperatorEvent() {
        return mEvent == EVENT_PAUSE_OPERATOR;
    }

    public boolean isShowOperatorEvent() {
        return mEvent == EVENT_SHOW_OPERATOR;
    }

    public boolean isHideOperatorEvent() {
        return mEvent == EVENT_HIDE_OPERATOR;
    }

    public boolean isSeekOperatorEvent() {
        return mEvent == EVENT_SEEK_OPERATOR;
    }

    public boolean isEnableTouchEvent() {
        return mEvent == EVENT_ENABLE_TOUCH;
    }

    public boolean isDisableTouchEvent() {
        return mEvent == EVENT_DISABLE_TOUCH;
    }

    public boolean isShowSendPanelEvent() {
        return mEvent == EVENT_SHOW_SEND_PANEL;
    }

    public boolean isShowVoicePanelEvent() {
        return mEvent == EVENT_SHOW_VOICE_PANEL;
    }

    public boolean isHideAllPanelEvent() {
        return mEvent == EVENT_HIDE_ALL_PANEL;
    }

    public boolean isSendEvent() {
        return mEvent == EVENT_SEND;
    }

    public boolean isViewSizeChangeEvent() {
        return mEvent == EVENT_VIEW_SIZE_CHANGE;
    }

    public boolean isClearDanmakuEvent() {
        return mEvent == EVENT_CLEAR_DANMAKU;
    }

    public boolean isInitChatRoomEvent() {
        return mEvent == EVENT_INIT_CHAT_ROOM;
    }

    public boolean isOpenChatRoomEvent() {
        return mEvent == EVENT_OPEN_CHAT_ROOM;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{event=" + mEvent + "}";
    }

    /** A red-packet lottery a sent danmaku took part in. */
    public static class LotteryInfo implements java.io.Serializable {
        private long lottieId;
        private int keywordId;
        private int roundId;
        private String tvid;
        private String albumId;
        private String channelId;

        public long getLottieId() {
            return lottieId;
        }

        public int getKeywordId() {
            return keywordId;
        }

        public int getRoundId() {
            return roundId;
        }

        public String getTvid() {
            return tvid;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    /** An easter egg (an animation) a sent danmaku released. */
    public static class EggInfo implements java.io.Serializable {
        private long id;
        private long lottieId;

        public long getId() {
            return id;
        }

        public long getLottieId() {
            return lottieId;
        }
    }
}
