package com.velreren.zt.live.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.base.auth.LiveAuthProvider;
import com.velreren.zt.live.room.bean.FucSwitcher;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

/**
 * The live room's entry for the host app: {@link #init} hands over the app's settings, its account
 * and its pages; {@link #startLiveRoom} opens a room with the functions it switches on.
 */
public final class RoomRouter {
    private static Context appContext;
    private static LiveConfig liveConfig;
    private static LiveAuthProvider authProvider;
    private static LiveRoomBizCallback bizCallback;
    private static FucSwitcher config = new FucSwitcher();
    private static boolean launched;

    private RoomRouter() {
    }

    /** hostExtra: the host passes null here; no file says what else it may carry. */
    public static void init(Context context, LiveConfig config, LiveAuthProvider provider, Object hostExtra,
                            LiveRoomBizCallback callback) {
        appContext = context;
        liveConfig = config;
        authProvider = provider;
        bizCallback = callback;
    }

    public static void startLiveRoom(Activity activity, Intent intent, FucSwitcher switcher) {
        config = switcher != null ? switcher : new FucSwitcher();
        activity.startActivity(intent);
    }

    /** The signed-in user changed: the room's views that depend on it refresh. */
    public static void notifyUserChanged() {
        NotificationCenter.getInstance().postNotification(R.id.NID_LOGIN_STATUS_CHANGE);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static LiveConfig getLiveConfig() {
        return liveConfig;
    }

    public static LiveAuthProvider getAuthProvider() {
        return authProvider;
    }

    /** The functions of the room being opened. */
    public static FucSwitcher getConfig() {
        return config;
    }

    public static LiveRoomBizCallback getInstance() {
        return bizCallback;
    }

    public static LiveRoomBizCallback getRouter() {
        return bizCallback;
    }

    public static LiveRoomBizCallback getBizJumpHandler() {
        return bizCallback;
    }

    public static boolean isLaunched() {
        return launched;
    }

    public static void setLaunched(boolean isLaunched) {
        launched = isLaunched;
    }
}
