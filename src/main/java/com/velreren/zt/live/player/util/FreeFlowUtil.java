package com.velreren.zt.live.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import android.widget.Toast;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.qytraffic.core.status.TrafficStatus;
import com.velreren.qytraffic.directflow.DirectFlowUtil;
import com.velreren.zt.live.player.R;

import org.velreren.context.utils.OperatorUtil;

/**
 * The player's free-data checks on the traffic SDK (whether the user's free-data plan is on,
 * whether the current mobile playing is free) and the user's choice to play on mobile data for a
 * week: after it, the network prompt gives way to a tip for seven days.
 */
public final class FreeFlowUtil {
    private static final String PREFS = "zt_live_free_flow";
    private static final String KEY_WEEK_TIP = "week_tip_shown_at";
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private FreeFlowUtil() {
    }

    public static boolean isFreeFlowUser() {
        return TrafficStatus.isTrafficEnabled() && TrafficStatus.isFreeFlowEffective();
    }

    public static boolean isCarrierNetwork() {
        return TrafficStatus.isFreeFlowEffective();
    }

    /** Whether the traffic SDK is on, so the free-data entries show. */
    public static boolean isFreeFlowEnabled() {
        return TrafficStatus.isTrafficEnabled();
    }

    /** Whether the current playing on mobile data is free. */
    public static boolean isFreeFlowOpened() {
        return TrafficStatus.isFreeFlowEffective();
    }

    /** Whether the user chose, less than a week ago, to play on mobile data. */
    public static boolean isFlowTipNeeded() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return false;
        }
        long shownAt = prefs.getLong(KEY_WEEK_TIP, 0L);
        return shownAt > 0 && System.currentTimeMillis() - shownAt < WEEK_MS;
    }

    public static void markWeekTipShown() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(KEY_WEEK_TIP, System.currentTimeMillis()).apply();
        }
    }

    /** The tip shown while the week's choice holds. */
    public static String getFlowTipText() {
        Context context = AppGlobals.appContext;
        return context != null ? context.getString(R.string.using_4g_for_this_week_tips) : "";
    }

    /** The free-data order page's parameters (operator and fake id), for its web page. */
    public static String getFreeFlowUrl() {
        return TrafficStatus.getClickParam("");
    }

    /** Opens the free-data order page with the given parameters. */
    public static void openFreeFlowUrl(Activity activity, String clickParam) {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", clickParam);
        Router.route(activity, "h5", bundle);
    }

    /** Whether the user has a free-data order with the SIM's operator. */
    public static boolean hasFreeFlowOrder() {
        Context context = AppGlobals.appContext;
        return context != null && DirectFlowUtil.isDirectFlowValid(context);
    }

    /** Whether the order is in force now (quota left, the operator's free data on). */
    public static boolean isFreeFlowValid() {
        Context context = AppGlobals.appContext;
        return context != null && DirectFlowUtil.isDirectFlowValidActually(context);
    }

    /** The SIM's operator, whose icon the free-data buttons show. */
    public static OperatorUtil.OPERATOR getOperator() {
        Context context = AppGlobals.appContext;
        return context != null ? OperatorUtil.getOperatorType(context) : OperatorUtil.OPERATOR.UNKNOWN;
    }

    /** Tells the user whether his free-data order is in force. */
    public static void showFreeFlowInfo(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, hasFreeFlowOrder() && isFreeFlowValid() ? R.string.zt_live14_free_flow_on
                : R.string.zt_live14_free_flow_off, Toast.LENGTH_SHORT).show();
    }

    private static SharedPreferences prefs() {
        Context context = AppGlobals.appContext;
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }
}
