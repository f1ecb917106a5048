/*
 * A static facade over a passport adapter that the host installs through setPassportWrapper. Each
 * query forwards to that adapter when one is set and otherwise returns a fixed fallback: false for
 * every membership check, 0 for login type, an empty string for VIP types, icon and level, null
 * for cookie, user id and user info, and "21" for agent type. Navigation calls do nothing without
 * an adapter. The composite checks combine the single membership queries, so they follow the same
 * fallbacks. The adapter must be installed before any result is relied on, because without it a
 * user cannot be told apart from a logged-out non-member.
 */
package org.velreren.android.coreplayer.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

public class PlayerPassportUtils {
    private static final String TAG = "PlayerPassportUtils";
    //单片ptid
    private static final String PTID_DEMAND = "211";
    //直播ptid
    private static final String PTID_LIVE = "212";
    //金VIP
    public static final int GOLD_VIP = 1;
    //钻石VIP
    public static final int DIAMOND_VIP = 4;
    //白金VIP
    public static final int BAIJIN_VIP = 58;

    /**
     * One process-wide adapter, null until setPassportWrapper runs and replaced whole by each
     * later call.
     */
    private static IPassportAdapter sPassportWrapper;

    public static void setPassportWrapper(@NonNull IPassportAdapter adapter) {
        // The adapter stored here is the one that every other method delegates to.
        sPassportWrapper = adapter;
    }

    public static IPassportAdapter getPassportAdapter() {
        // Returns null when no adapter is installed, so callers must check before use.
        return sPassportWrapper;
    }

    public static String getAgentType() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getAgentType();
        }
        // Unlike the other string getters, this one falls back to a fixed non-empty value rather
        // than to empty or null.
        return "21";
    }

    public static String getAllVipTypes() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getAllVipTypes();
        }
        return "";
    }

    public static String getAuthCookie() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getAuthCookie();
        }
        // Falls back to null rather than empty, as getUserId and getUserInfo do, so callers must
        // null-check.
        return null;
    }

    public static int getLoginType() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getLoginType();
        }
        // 0 is the login type reported when no adapter is installed.
        return 0;
    }

    public static String getUserId() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getUserId();
        }
        return null;
    }

    public static String getUserIcon() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getUserIcon();
        }
        return "";
    }

    public static UserInfo getUserInfo() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getUserInfo();
        }
        return null;
    }

    public static String getVipLevel() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getVipLevel();
        }
        return "";
    }

    public static boolean isAreaValidVip(boolean isTW) {
        // The membership check is chosen by region: isTW true asks isTaiwanVip and false asks
        // isVip; with no adapter both give false.
        return (isTW ? isTaiwanVip() : isVip());
    }

    public static boolean isBaijinVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isBaijinVip();
        }
        return false;
    }

    public static boolean isBaseVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isBaseVip();
        }
        return false;
    }

    public static boolean isDiamondVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isDiamondVip();
        }
        return false;
    }

    public static boolean isFunVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isFunVip();
        }
        return false;
    }

    public static boolean isGoldVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isGoldVip();
        }
        return false;
    }

    public static boolean isLiteVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isLiteVip();
        }
        return false;
    }

    public static boolean isLogin() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isLogin();
        }
        return false;
    }

    public static boolean isPlatinumVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isPlatinumVip();
        }
        return false;
    }

    public static boolean isSilverVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isSilverVip();
        }
        return false;
    }

    public static boolean isSportVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isSportVip();
        }
        return false;
    }

    public static boolean isStudentVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isStudentVip();
        }
        return false;
    }

    @Deprecated
    public static boolean isTWVip() {
        if (sPassportWrapper != null) {
            // Forwards to the adapter's own isTWVip, which is a separate call from isTaiwanVip.
            return sPassportWrapper.isTWVip();
        }
        return false;
    }

    public static boolean isTaiwanVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isTaiwanVip();
        }
        return false;
    }

    public static boolean isTennisVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isTennisVip();
        }
        return false;
    }

    public static boolean isTrafficBusinessVip() {
        // A short-circuit OR over five tiers, each a separate adapter call, stopping at the first
        // true; silver, fun, sport, tennis, lite and base membership do not count.
        return isGoldVip() || isPlatinumVip() || isStudentVip() || isBaijinVip()
                || isDiamondVip();
    }

    public static boolean isValidVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isValidVip();
        }
        return false;
    }

    public static boolean isVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isVip();
        }
        return false;
    }

    public static boolean isVipMemberForDolbyTips() {
        // Same pattern over seven tiers: the five of isTrafficBusinessVip plus silver and fun.
        return isSilverVip() || isGoldVip() || isPlatinumVip() || isStudentVip() || isFunVip()
                || isDiamondVip() || isBaijinVip();
    }

    public static boolean isVipSuspended() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isVipSuspended();
        }
        return false;
    }

    public static boolean isVipValid() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isVipValid();
        }
        return false;
    }

    @UiThread
    public static void jumpToCouponNative(Context context, int virtualCode) {
        if (sPassportWrapper != null) {
            // Ignored when no adapter is installed; marked @UiThread, so it is meant to be called
            // on the main thread.
            sPassportWrapper.jumpToCouponNative(context, virtualCode);
        }
    }

    @UiThread
    public static void toLoginActivity(@NonNull Context context, String rpage, String block,
                                       String rseat, boolean needFinish) {
        if (sPassportWrapper != null) {
            // This overload always passes false for isForceConfirmLogin.
            sPassportWrapper.toLoginActivity(context, rpage, block, rseat, needFinish, false);
        }
    }

    @UiThread
    public static void toLoginActivity(@NonNull Context context, String rpage, String block,
                                       String rseat, boolean needFinish, boolean isForceConfirmLogin) {
        if (sPassportWrapper != null) {
            // Passes every argument through unchanged, including isForceConfirmLogin.
            sPassportWrapper.toLoginActivity(context, rpage, block, rseat, needFinish, isForceConfirmLogin);
        }
    }
}
