package com.velreren.zt.live.room.utils;

import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room's pingbacks: a click ("t" 20), a block shown (21) or a page shown (22), with its
 * rpage, block and rseat, handed to the app's PingbackSender.
 */
public final class Analytics {
    private static final String CLICK = "20";
    private static final String SHOW = "21";
    private static final String PAGE = "22";

    private Analytics() {
    }

    /** The fields of one pingback. */
    public static class PingbackBuilder {
        protected final Map<String, String> params = new HashMap<>();

        public PingbackBuilder() {
        }

        public PingbackBuilder(String rpage) {
            setRpage(rpage);
        }

        public PingbackBuilder put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public PingbackBuilder setRpage(String rpage) {
            return put("rpage", rpage);
        }

        public PingbackBuilder setPage(String rpage) {
            return setRpage(rpage);
        }

        public PingbackBuilder setBlock(String block) {
            return put("block", block);
        }

        public PingbackBuilder setRseat(String rseat) {
            return put("rseat", rseat);
        }

        public PingbackBuilder setSeat(String rseat) {
            return setRseat(rseat);
        }

        /** Where a change starts and ends (the seek's positions, the rate's names): keys a reading. */
        public PingbackBuilder setFrom(String from) {
            return put("from", from);
        }

        public PingbackBuilder setTo(String to) {
            return put("to", to);
        }

        public PingbackBuilder setSource(String source) {
            return put("s2", source);
        }

        public PingbackBuilder setScreenMode(String screenMode) {
            return put("screen", screenMode);
        }

        public PingbackBuilder setPosition(int position) {
            return setPosition(String.valueOf(position));
        }

        public PingbackBuilder setPosition(String position) {
            return put("position", position);
        }

        /** The name of the one the click is about (a rank row's nick name). */
        public PingbackBuilder setName(String name) {
            return put("name", name);
        }

        /** How many were counted (a vote's options voted): "count", a reading. */
        public PingbackBuilder setCount(String count) {
            return put("count", count);
        }

        public PingbackBuilder setItemId(String itemId) {
            return put("itemid", itemId);
        }

        public PingbackBuilder setStudioId(String studioId) {
            return put("studio_id", studioId);
        }

        /** The video the pingback is about. */
        public PingbackBuilder setQpId(long qpId) {
            return put("qpid", String.valueOf(qpId));
        }

        /** The room the pingback comes from: its room key, anchor and live track (keys: readings). */
        public PingbackBuilder addRoomParams() {
            LiveRoomDataManager data = LiveRoomDataManager.getInstance();
            put("room_id", data.getRoomKey());
            if (data.getAnchorInfo2() != null) {
                put("anchor_id", data.getAnchorInfo2().getAnchorId());
            }
            if (data.getProgramInfo2() != null) {
                put("live_track_id", String.valueOf(data.getProgramInfo2().getLiveTrackId()));
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }

        /** Sends this pingback (a click, as {@link Analytics#send(Map)}). */
        public void send() {
            Analytics.send(build());
        }
    }

    /** A pingback of the given rpage (the room's player page when none is given). */
    public static class PingbackBuilder2 extends PingbackBuilder {
        public PingbackBuilder2() {
            this("player");
        }

        public PingbackBuilder2(String rpage) {
            setRpage(rpage);
        }
    }

    /** The room's page for its pingbacks: full screen in landscape, else the portrait page. */
    public static String getCurrentPage() {
        ScreenMode mode = LiveRoomDataManager.getInstance().getScreenMode();
        return mode != null && mode.isLandscape() ? "full_screen" : "vertical_screen";
    }

    private static void send(String t, Map<String, String> params) {
        Map<String, String> pingback = new HashMap<>(params);
        pingback.put("t", t);
        new PingbackSender().sendParamsPingback(pingback);
    }

    /** A click. */
    public static void send(Map<String, String> params) {
        send(CLICK, params);
    }

    public static void sendPingback(Map<String, String> params) {
        send(CLICK, params);
    }

    public static void sendClickPingback(Map<String, String> params) {
        send(CLICK, params);
    }

    public static void trackClick(Map<String, String> params) {
        send(CLICK, params);
    }

    public static void sendEvent(Map<String, String> params) {
        send(CLICK, params);
    }

    public static void sendClick(String rpage, String rseat) {
        send(CLICK, new PingbackBuilder2(rpage).setRseat(rseat).build());
    }

    public static void trackClick(String rpage, String rseat) {
        sendClick(rpage, rseat);
    }

    /** A block shown. */
    public static void sendShowPingback(Map<String, String> params) {
        send(SHOW, params);
    }

    public static void trackShow(Map<String, String> params) {
        send(SHOW, params);
    }

    /** A page shown, with its fields. */
    public static void sendPageShow(Map<String, String> params) {
        send(PAGE, params);
    }

    /** A page shown. */
    public static void track(String rpage) {
        send(PAGE, new PingbackBuilder2(rpage).build());
    }

    /**
     * The player's state while it plays: the room's session, the play position (ms), Dolby on and
     * the rate's name (rpage and keys: readings).
     */
    public static void reportBuffering(String sessionId, long position, boolean dolby, String rate) {
        send(CLICK, playback("buffering", sessionId, position, dolby, rate).build());
    }

    /** The video's start: as reportBuffering, with the delay from the screen's start (ms) and the launch's times. */
    public static void reportPlayback(String sessionId, long position, boolean dolby, String rate, long startDelay, String launchInfo) {
        send(CLICK, playback("playback", sessionId, position, dolby, rate)
                .put("start_delay", String.valueOf(startDelay))
                .put("launch", launchInfo)
                .build());
    }

    private static PingbackBuilder playback(String rpage, String sessionId, long position, boolean dolby, String rate) {
        return new PingbackBuilder2(rpage)
                .put("session_id", sessionId)
                .put("position", String.valueOf(position))
                .put("dolby", dolby ? "1" : "0")
                .put("rate", rate);
    }

    /**
     * The screen mode the room turned to, as a page shown ("full_screen" for landscape, else
     * "vertical_screen"); interaction: the full-screen interaction policy turned it (names:
     * readings).
     */
    public static void sendScreenModeChange(ScreenMode mode, boolean interaction) {
        String rpage = mode != null && mode.isLandscape() ? "full_screen" : "vertical_screen";
        send(PAGE, new PingbackBuilder2(rpage)
                .put("interaction", interaction ? "1" : "0")
                .build());
    }

    /** The app's launch as the room timed it (see LaunchTimer), as a shown block "app_launch" (a reading). */
    public static void sendLaunchTime(long time) {
        send(SHOW, new PingbackBuilder2()
                .setBlock("app_launch")
                .put("time", String.valueOf(time))
                .build());
    }
}
