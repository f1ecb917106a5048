/*
 * Sends analytics pingbacks in two ways. A background handler thread, started with the singleton,
 * records launch and lifecycle timestamps in plugin settings. When the app comes to the foreground
 * in a new process or after a long gap, it sends the previous session length in seconds.
 * PingbackBuilder collects key-value fields through many alias setters, then on send merges them
 * over the base device and user fields and hands them to PingbackSender. Builders marked as shown
 * are sent once per page and key, tracked in a shared map that a page refresh clears and page
 * destruction removes.
 */
package com.iqiyi.acg.monitor.report.stat;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PingbackManager2 {
    /**
     * Handler on the pingback_thread looper; every lifecycle message runs there, in the order it
     * was queued.
     */
    private Handler handler;

    /**
     * Queues the foreground check. The context travels as the message object and is used to open
     * the plugin settings.
     */
    public void reportLaunchDuration(Context context) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_APP_IN_FOREGROUND;
            message.obj = context;
            handler.sendMessage(message);
        }
    }

    /** Same as {@link #getInstance()}. */
    public static PingbackManager2 instance() {
        return getInstance();
    }

    /** Starts the launch tracking thread when the application starts. */
    public static void init(Application application) {
        getInstance();
    }

    /**
     * Lazily creates the singleton; creating it starts the handler thread.
     */
    public static PingbackManager2 getInstance() {
        if (instance == null)
            instance = new PingbackManager2();
        return instance;
    }

    /**
     * Queues the entered message, which stores the pid and start time only if they are absent.
     */
    public void recordLaunch(Context context) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_APP_ENTERED;
            message.obj = context;
            handler.sendMessage(message);
        }
    }

    /**
     * Message codes dispatched by LaunchHandler.
     */
    private static final int MSG_APP_ENTERED = 1000;
    private static final int MSG_APP_IN_FOREGROUND = 1001;
    private static final int MSG_APP_ON_STOP = 1002;
    private static final int MSG_APP_ON_DESTROY = 1003;
    // seconds
    private static final long LAUNCH_MOST_TIME = 30;
    private static PingbackManager2 instance;

    /**
     * Package-level entry that LaunchHandler uses to send the launch length.
     */
    static void sendLaunchEvent(Context context, long l) {
        sendLaunchStats(context, l);
    }

    /**
     * Each constructed instance starts its own thread named pingback_thread and binds a
     * LaunchHandler to its looper.
     */
    protected PingbackManager2() {
        HandlerThread handlerThread = new HandlerThread("pingback_thread");
        handlerThread.start();
        handler = new LaunchHandler(handlerThread.getLooper());
    }

    private static class LaunchHandler extends Handler {
        LaunchHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            // Every message must carry a Context in obj, as recordLaunch and reportLaunchDuration
            // set it.
            Context context = (Context) msg.obj;
            PluginSettings preference = PluginSettings.getInstance(context);
            switch (msg.what) {
                case MSG_APP_ENTERED:
                    // Written only if absent, so the first launch's pid and time survive later
                    // entries until sendLaunchStats resets them.
                    if (!preference.contains("app_launch_pid"))
                        preference.putInt2("app_launch_pid", android.os.Process.myPid());

                    if (!preference.contains("app_launch_start"))
                        preference.putLong2("app_launch_start", System.currentTimeMillis());
                    break;
                case MSG_APP_IN_FOREGROUND:
                    // app_launch_start_time is the key the stop message writes, and
                    // app_launch_destroy_time is the key the destroy message writes.
                    long startTime = preference.getLong("app_launch_start");
                    long destroyTime = preference.getLong("app_launch_start_time");
                    long destroy = preference.getLong("app_launch_destroy_time");
                    boolean hasEntered = false;
                    // A stored pid equal to the current one means this process already recorded
                    // its entry.
                    if (preference.contains("app_launch_pid") && preference.getInt("app_launch_pid") == android.os.Process.myPid()) {
                        hasEntered = true;
                    }

                    // Sends when the process is new or the destroy and stop stamps differ by more
                    // than LAUNCH_MOST_TIME seconds, and only if destroy came after start. E.g.
                    // start 1,000,000 ms, stop 1,050,000, destroy 1,100,000: the 50 s gap exceeds
                    // 30, so 100 s is sent. Integer division drops partial seconds.
                    if (!hasEntered || (Math.abs(destroy - destroyTime) / 1000) > LAUNCH_MOST_TIME) {
                        if (destroy > startTime) {
                            PingbackManager2.sendLaunchEvent(context, (destroy - startTime) / 1000);
                        }
                    }

                    break;
                case MSG_APP_ON_STOP:
                    preference.putLong2("app_launch_start_time", System.currentTimeMillis());
                    break;
                case MSG_APP_ON_DESTROY:
                    preference.putLong2("app_launch_destroy_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * Sends zdy=applength with mtm in seconds. It then restarts the session at the current pid and
     * time, so the next length is measured from now.
     */
    private static void sendLaunchStats(Context context, long l) {
        Map<String, String> map = new HashMap<>();
        map.put("zdy", "applength");
        map.put("mtm", String.valueOf(l));
        new PingbackSender().sendSearchPingback(map);
        PluginSettings preferenceUtils = PluginSettings.getInstance(context);
        preferenceUtils.putInt2("app_launch_pid", android.os.Process.myPid());
        preferenceUtils.putLong2("app_launch_start", System.currentTimeMillis());
    }

    /**
     * A new builder of one pingback: set its fields, then send it with its type ("20" a click,
     * "21" a show, ...). The base device and user fields are added when it is sent.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gives a builder without touching the singleton, but a send of a marked-shown pingback still
     * goes through getInstance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Alias of newBuilder.
     */
    public Builder build() {
        return newBuilder();
    }

    /**
     * Alias of newBuilder.
     */
    public Builder createBuilder() {
        return newBuilder();
    }

    /** The builder under its short name. */
    public static class Builder extends PingbackBuilder {
        /** The builder with the device and user fields already in. */
        public Builder init() {
            // The setters return PingbackBuilder, so init must come first in a chain to keep the
            // Builder type.
            appendCommonParams();
            return this;
        }
    }

    /** The show pingbacks that each page (by rpage) has sent once since it was opened or refreshed. */
    private final Map<String, Set<String>> shownByPage = new ConcurrentHashMap<>();

    /** Whether the key is new for the page; a new key is recorded. */
    synchronized boolean markSentOnce(String rpage, String key) {
        // A null rpage is filed under the same key as an empty one. synchronized makes the
        // get-or-create of each page's set atomic.
        Set<String> shown = shownByPage.get(rpage == null ? "" : rpage);
        if (shown == null) {
            shown = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            shownByPage.put(rpage == null ? "" : rpage, shown);
        }
        // Set.add returns true only for a key not yet present, and that result is what lets the
        // send go ahead.
        return shown.add(key);
    }

    /** The page was refreshed: its once-only pingbacks may be sent again. */
    public void refreshPage(String rpage) {
        // Clearing keeps the page's set in the map, unlike onPageDestroyed, which removes it.
        Set<String> shown = shownByPage.get(rpage == null ? "" : rpage);
        if (shown != null) {
            shown.clear();
        }
    }

    /**
     * Alias of refreshPage.
     */
    public void resetPage(String rpage) {
        refreshPage(rpage);
    }

    /**
     * Alias of refreshPage.
     */
    public void onPageRefresh(String rpage) {
        refreshPage(rpage);
    }

    /**
     * Alias of refreshPage.
     */
    public void recordRefresh(String rpage) {
        refreshPage(rpage);
    }

    /** The page is gone: what it sent is forgotten. */
    public void onPageDestroyed(String rpage) {
        shownByPage.remove(rpage == null ? "" : rpage);
    }

    /**
     * Alias of onPageDestroyed.
     */
    public void releasePage(String rpage) {
        onPageDestroyed(rpage);
    }

    /**
     * Alias of onPageDestroyed.
     */
    public void release(String rpage) {
        onPageDestroyed(rpage);
    }

    /**
     * Alias of refreshPage; the page's entry stays in the map.
     */
    public void clear(String rpage) {
        refreshPage(rpage);
    }

    /**
     * Alias of refreshPage.
     */
    public void clearPage(String rpage) {
        refreshPage(rpage);
    }

    /** A page (re)loads its list under this rpage: its show pingbacks are sent anew. */
    public void setCurrentRpage(String rpage) {
        // Clears the page's once-only keys exactly as refreshPage does.
        refreshPage(rpage);
    }

    public static class PingbackBuilder {
        /**
         * Fields sent with the pingback. A later set of the same key replaces the earlier value.
         */
        private final Map<String, String> params = new HashMap<>();
        /**
         * When null, appendCommonParams and send use AppGlobals.appContext instead.
         */
        private Context context;
        /**
         * Passed to PingbackSender. It is separate from the s2 param that setS2 or setSourceRpage
         * writes.
         */
        private String source;
        /**
         * Only markShown sets it, and nothing here clears it, not even reset or setOnly(false).
         */
        private boolean oncePerPage;
        /**
         * Changed only through setEnabled; send returns early while it is false.
         */
        private boolean enabled = true;

        /**
         * Sends this pingback once per page: a second send with the same rpage, block, rseat and
         * item before the page is refreshed or destroyed is dropped.
         */
        public PingbackBuilder markShown() {
            oncePerPage = true;
            return this;
        }

        /**
         * Alias of markShown.
         */
        public PingbackBuilder markExposure() {
            return markShown();
        }

        /**
         * Alias of markShown.
         */
        public PingbackBuilder markBlockShow() {
            return markShown();
        }

        public PingbackBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** The page source (s2) the pingback is sent with. */
        public PingbackBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * Null keys are ignored and a null value removes the key, so passing null unsets a field.
         */
        public PingbackBuilder addParam(String key, String value) {
            if (key != null) {
                if (value == null) {
                    params.remove(key);
                } else {
                    params.put(key, value);
                }
            }
            return this;
        }

        public PingbackBuilder add(String key, String value) {
            return addParam(key, value);
        }

        public PingbackBuilder put(String key, String value) {
            return addParam(key, value);
        }

        /**
         * Each entry goes through addParam, so null values remove keys. A null map is ignored.
         */
        public PingbackBuilder addParams(Map<String, String> map) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public PingbackBuilder setRpage(String rpage) {
            // rpage also selects the bucket that once-per-page sends are checked against.
            return addParam("rpage", rpage);
        }

        public PingbackBuilder setRPage(String rpage) {
            // Same rpage key as setRpage.
            return addParam("rpage", rpage);
        }

        public PingbackBuilder setBlock(String block) {
            // block is part of the once-per-page key.
            return addParam("block", block);
        }

        public PingbackBuilder setRblock(String block) {
            // Same block key as setBlock.
            return addParam("block", block);
        }

        public PingbackBuilder setRseat(String rseat) {
            // rseat is part of the once-per-page key.
            return addParam("rseat", rseat);
        }

        public PingbackBuilder setSeat(String rseat) {
            // Same rseat key as setRseat.
            return addParam("rseat", rseat);
        }

        public PingbackBuilder setPosition(String position) {
            return addParam("position", position);
        }

        public PingbackBuilder setPosition(int position) {
            // Stores the int as its decimal string under position.
            return addParam("position", String.valueOf(position));
        }

        public PingbackBuilder setType(String t) {
            // A non-null t passed to send(String) overrides this value.
            return addParam("t", t);
        }

        public PingbackBuilder setT(String t) {
            // Same t key as setType.
            return addParam("t", t);
        }

        public PingbackBuilder setItemId(String itemId) {
            // itemid is the last part of the once-per-page key.
            return addParam("itemid", itemId);
        }

        public PingbackBuilder setFlag(String flag) {
            return addParam("flag", flag);
        }

        public PingbackBuilder setExtraFlag(String extraFlag) {
            return addParam("extraflag", extraFlag);
        }

        public PingbackBuilder setModelType(String modelType) {
            return addParam("modeltype", modelType);
        }

        public PingbackBuilder setFeedId(String feedId) {
            return addParam("feedid", feedId);
        }

        public PingbackBuilder setContentId(String contentId) {
            return addParam("contentid", contentId);
        }

        public PingbackBuilder setPage(String page) {
            return addParam("page", page);
        }

        public PingbackBuilder setSourceType(String sourceType) {
            return addParam("sourcetype", sourceType);
        }

        public PingbackBuilder setResourceId(String resourceId) {
            return addParam("resourceid", resourceId);
        }

        public PingbackBuilder setResourceType(String resourceType) {
            return addParam("resourcetype", resourceType);
        }

        public PingbackBuilder setIndex(int index) {
            return addParam("index", String.valueOf(index));
        }

        public PingbackBuilder setAction(String action) {
            return addParam("action", action);
        }

        public PingbackBuilder setEvent(String event) {
            return addParam("event", event);
        }

        public PingbackBuilder setEventType(String eventType) {
            // The key keeps its capital T, unlike the lower-case keys elsewhere.
            return addParam("eventType", eventType);
        }

        public PingbackBuilder setBstp(String bstp) {
            return addParam("bstp", bstp);
        }

        public PingbackBuilder setBlockPosition(String blockPosition) {
            return addParam("blockposition", blockPosition);
        }

        public PingbackBuilder setAid(String aid) {
            return addParam("aid", aid);
        }

        public PingbackBuilder setEntityId(String entityId) {
            return addParam("entityid", entityId);
        }

        public PingbackBuilder setClickType(String clickType) {
            return addParam("clicktype", clickType);
        }

        public PingbackBuilder setRecommendFlag(String recommendFlag) {
            return addParam("recommendflag", recommendFlag);
        }

        public PingbackBuilder setFeedType(String feedType) {
            return addParam("feedtype", feedType);
        }

        public PingbackBuilder setExtType(String extType) {
            return addParam("exttype", extType);
        }

        public PingbackBuilder setPageId(String pageId) {
            return addParam("pageid", pageId);
        }

        public PingbackBuilder setSourceRpage(String sourceRpage) {
            // Writes the s2 param, the same key as setS2. setSource sets the sender's source
            // instead.
            return addParam("s2", sourceRpage);
        }

        public PingbackBuilder setOriginRpage(String originRpage) {
            // Stored under originrpage.
            return addParam("originrpage", originRpage);
        }

        public PingbackBuilder setRank(String rank) {
            return addParam("rank", rank);
        }

        /** The builder holds nothing back: each value is in its params once set, so this only continues the chain. */
        public PingbackBuilder flush() {
            return this;
        }

        public PingbackBuilder setVideoId(String videoId) {
            return addParam("videoid", videoId);
        }

        public PingbackBuilder setDuration(String duration) {
            return addParam("duration", duration);
        }

        public PingbackBuilder setRtype(String rtype) {
            return addParam("rtype", rtype);
        }

        public PingbackBuilder setId(String id) {
            return addParam("id", id);
        }

        public PingbackBuilder setExtra(String extra) {
            return addParam("extra", extra);
        }

        public PingbackBuilder setQipuId(String qipuId) {
            return addParam("qipuid", qipuId);
        }

        public PingbackBuilder setHu(String hu) {
            return addParam("hu", hu);
        }

        public PingbackBuilder setFrom(String from) {
            return addParam("from", from);
        }

        public PingbackBuilder setSubType(String subType) {
            return addParam("subtype", subType);
        }

        public PingbackBuilder setItemType(String itemType) {
            return addParam("itemtype", itemType);
        }

        public PingbackBuilder setObjectId(String objectId) {
            return addParam("objectid", objectId);
        }

        public PingbackBuilder setCardType(String cardType) {
            return addParam("cardtype", cardType);
        }

        public PingbackBuilder setZone(String zone) {
            return addParam("zone", zone);
        }

        public PingbackBuilder setModule(String module) {
            return addParam("module", module);
        }

        public PingbackBuilder setS2(String s2) {
            return addParam("s2", s2);
        }

        public PingbackBuilder setRSeat(String rseat) {
            // Delegates to setRseat, so it writes rseat.
            return setRseat(rseat);
        }

        public PingbackBuilder setRank(int rank) {
            // The int rank is stored as its decimal string under rank.
            return setRank(String.valueOf(rank));
        }

        public PingbackBuilder setBizType(int bizType) {
            return addParam("biztype", String.valueOf(bizType));
        }

        public PingbackBuilder setPageCode(int pageCode) {
            // Writes biztype through setBizType.
            return setBizType(pageCode);
        }

        public PingbackBuilder setBusinessCode(String businessCode) {
            // Shares the biztype key with setBizType; whichever is called last wins.
            return addParam("biztype", businessCode);
        }

        public PingbackBuilder setItemLabel(String itemLabel) {
            return addParam("itemlabel", itemLabel);
        }

        public PingbackBuilder setRpageExt(String rpageExt) {
            // Stored under ext, not under an rpage key.
            return addParam("ext", rpageExt);
        }

        public PingbackBuilder setBookId(String bookId) {
            return addParam("bookid", bookId);
        }

        public PingbackBuilder setActionType(String actionType) {
            return addParam("actiontype", actionType);
        }

        public PingbackBuilder setExtras(Map<String, String> extras) {
            return addParams(extras);
        }

        /** The device and user fields are put in at once rather than when the pingback is sent. */
        public PingbackBuilder appendCommonParams() {
            // Uses the source and context set so far, so call setSource and setContext first. Only
            // keys not already present are added, so fields set explicitly keep their values.
            Map<String, String> base = new PingbackSender(source).buildBasePingbackParams(
                    context != null ? context : AppGlobals.appContext);
            for (Map.Entry<String, String> e : base.entrySet()) {
                if (!params.containsKey(e.getKey())) {
                    addParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public PingbackBuilder setChannel(String value) {
            return addParam("channel", value);
        }

        public PingbackBuilder setModel(String value) {
            return addParam("model", value);
        }

        public PingbackBuilder setUuid(String value) {
            return addParam("uuid", value);
        }

        public PingbackBuilder setBid(String value) {
            return addParam("bid", value);
        }
        public PingbackBuilder setCategory(String value) {
            return addParam("category", value);
        }
        public PingbackBuilder setCe(String value) {
            return addParam("ce", value);
        }
        public PingbackBuilder setChainId(String value) {
            return addParam("chainid", value);
        }
        public PingbackBuilder setChannelId(String value) {
            return addParam("channelid", value);
        }
        public PingbackBuilder setComicId(String value) {
            return addParam("comicid", value);
        }
        public PingbackBuilder setContentType(String value) {
            return addParam("contenttype", value);
        }
        public PingbackBuilder setCurrentValue(String value) {
            // Shares the value key with setValue.
            return addParam("value", value);
        }
        public PingbackBuilder setValue(String value) {
            // Same value key as setCurrentValue.
            return addParam("value", value);
        }
        public PingbackBuilder setExt1(String value) {
            return addParam("ext1", value);
        }
        public PingbackBuilder setExt2(String value) {
            return addParam("ext2", value);
        }
        public PingbackBuilder setFc(String value) {
            return addParam("fc", value);
        }
        public PingbackBuilder setFirstFlag(String value) {
            return addParam("firstflag", value);
        }
        public PingbackBuilder setSecondFlag(String value) {
            return addParam("secondflag", value);
        }
        public PingbackBuilder setSubFlag(String value) {
            return addParam("subflag", value);
        }
        public PingbackBuilder setItem(String value) {
            return addParam("item", value);
        }
        public PingbackBuilder setItemPosition(String value) {
            return addParam("itemposition", value);
        }
        public PingbackBuilder setSubPosition(String value) {
            return addParam("subposition", value);
        }
        public PingbackBuilder setMode(String value) {
            return addParam("mode", value);
        }
        public PingbackBuilder setPageType(String value) {
            return addParam("pagetype", value);
        }
        public PingbackBuilder setBlockType(String value) {
            return addParam("blocktype", value);
        }
        public PingbackBuilder setScene(int scene) {
            // Stored as a decimal string, like the other int setters below.
            return addParam("scene", String.valueOf(scene));
        }
        public PingbackBuilder setParentId(String value) {
            return addParam("parentid", value);
        }
        public PingbackBuilder setQpid(String value) {
            return addParam("qpid", value);
        }
        public PingbackBuilder setRelatedId(String value) {
            return addParam("relatedid", value);
        }
        public PingbackBuilder setReset2(String value) {
            return addParam("reset2", value);
        }
        public PingbackBuilder setRtime(String value) {
            return addParam("rtime", value);
        }
        public PingbackBuilder setSort(String value) {
            return addParam("sort", value);
        }
        public PingbackBuilder setTargetId(String value) {
            return addParam("targetid", value);
        }
        public PingbackBuilder setWorkId(String value) {
            return addParam("workid", value);
        }
        public PingbackBuilder setCardFlag(int value) {
            return addParam("cardflag", String.valueOf(value));
        }
        public PingbackBuilder setPiid(int value) {
            return addParam("piid", String.valueOf(value));
        }
        public PingbackBuilder setPtype(int value) {
            return addParam("ptype", String.valueOf(value));
        }
        public PingbackBuilder setSourceType(int value) {
            // Same sourcetype key as the String overload, stored as a decimal string.
            return addParam("sourcetype", String.valueOf(value));
        }
        public PingbackBuilder addBstp(int bstp) {
            // Same bstp key as setBstp, stored as a decimal string.
            return addParam("bstp", String.valueOf(bstp));
        }

        public PingbackBuilder setOnly(boolean only) {
            // true marks the pingback as once per page. false leaves an earlier mark in place.
            return only ? markShown() : this;
        }

        public PingbackBuilder markAsShow() {
            // Alias of markShown.
            return markShown();
        }

        public PingbackBuilder markAsBlock() {
            // Alias of markShown.
            return markShown();
        }

        public PingbackBuilder markTopic() {
            // Alias of markShown.
            return markShown();
        }

        /** A disabled builder sends nothing. */
        public PingbackBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PingbackBuilder setActivity(android.app.Activity activity) {
            // An Activity is stored as the context.
            return setContext(activity);
        }

        public PingbackBuilder context(Context context) {
            return setContext(context);
        }

        public PingbackBuilder rpage(String rpage) {
            return setRpage(rpage);
        }

        public PingbackBuilder block(String block) {
            return setBlock(block);
        }

        public PingbackBuilder rseat(String rseat) {
            return setRseat(rseat);
        }

        public PingbackBuilder param(String key, String value) {
            return addParam(key, value);
        }

        public PingbackBuilder putExtra(String key, String value) {
            return addParam(key, value);
        }

        public PingbackBuilder putAll(Map<String, String> map) {
            return addParams(map);
        }

        public PingbackBuilder addAll(Map<String, String> map) {
            return addParams(map);
        }

        public PingbackBuilder setParams(Map<String, String> map) {
            return addParams(map);
        }

        public PingbackBuilder addCommonParams() {
            // Alias of appendCommonParams, as are the next five methods.
            return appendCommonParams();
        }

        public PingbackBuilder applyDefaults() {
            return appendCommonParams();
        }

        public PingbackBuilder initParams() {
            return appendCommonParams();
        }

        public PingbackBuilder setDefaultParams() {
            return appendCommonParams();
        }

        public PingbackBuilder prepare() {
            return appendCommonParams();
        }

        public PingbackBuilder prepareBlock() {
            return appendCommonParams();
        }

        /** Forgets every field set so far. */
        public PingbackBuilder reset() {
            // Only the fields are cleared. Context, source, the once-per-page mark and enabled
            // stay as they were.
            params.clear();
            return this;
        }

        public void report() {
            // Sends with the t param, like send().
            send();
        }

        public void resend() {
            // Sends again with the same fields. A once-per-page pingback already sent for its page
            // is dropped.
            send();
        }

        public PingbackBuilder setBehaviorType(String t) {
            // Alias of setPingbackType, which writes the t key.
            return setPingbackType(t);
        }

        public PingbackBuilder setPingbackType(String t) {
            return addParam("t", t);
        }

        public Map<String, String> getParams() {
            // Returns a copy, so changes made by the caller do not reach the builder.
            return new HashMap<>(params);
        }

        /** Sends the pingback as type t, with the base fields, the page source and the fields set. */
        public void send(String t) {
            if (!enabled) {
                return;
            }
            if (oncePerPage) {
                // The key joins type, block, rseat and itemid with "|", and absent values appear
                // as null. E.g. t 21, block b1, no rseat and itemid 9 give 21|b1|null|9.
                String key = t + '|' + params.get("block") + '|' + params.get("rseat") + '|' + params.get("itemid");
                // Checked against the rpage param's bucket. A repeat is dropped before any base
                // fields are built.
                if (!getInstance().markSentOnce(params.get("rpage"), key)) {
                    return;
                }
            }
            PingbackSender sender = new PingbackSender(source);
            // Base fields are rebuilt on every send. putAll then lets the fields set here override
            // base fields with the same key.
            Map<String, String> all = sender.buildBasePingbackParams(context != null ? context : AppGlobals.appContext);
            all.putAll(params);
            // A null t leaves any t from the base map or params in place.
            if (t != null) {
                all.put("t", t);
            }
            sender.sendParamsPingback(all);
        }

        /** Sends the pingback with the type set by setType / setPingbackType. */
        public void send() {
            // Uses the t param, or null when none was set.
            send(params.get("t"));
        }

        public void sendBehavior(String t) {
            // Alias of send(String), as are sendWithType, sendClick and sendPingback.
            send(t);
        }

        public void sendWithType(String t) {
            send(t);
        }

        public void sendClick(String t) {
            send(t);
        }

        public void sendPingback(String t) {
            send(t);
        }
    }
}
