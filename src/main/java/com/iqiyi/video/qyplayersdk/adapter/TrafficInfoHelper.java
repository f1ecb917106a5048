/*
 * Static front for the host's TrafficInfoProvider that answers traffic type, status and
 * restriction queries, with a fixed fallback for each when no provider is set. The fallbacks are
 * "" for the type and message, 0 for the int stats and false for every boolean. The status and
 * deliver-type getters fall back to the codes "-1", "-4" and "-11". setTrafficInfoProvider ignores
 * null, so once a provider is set every call reaches it.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class TrafficInfoHelper {
    private static TrafficInfoProvider provider;

    public static void setTrafficInfoProvider(TrafficInfoProvider p) {
        // A null argument leaves the current provider in place, so a provider cannot be cleared.
        if (p != null) {
            provider = p;
        }
    }

    public static String getTrafficType() {
        return provider == null ? "" : provider.getTrafficType();
    }

    public static int getLoginPingbackValue() {
        return provider == null ? 0 : provider.getInitLoginPingbackValue();
    }

    public static String getTrafficMessage() {
        return provider == null ? "" : provider.getTrafficMessage();
    }

    public static int getPlayerVVStat() {
        return provider == null ? 0 : provider.getPlayerVVStat();
    }

    public static String getTfStatusValue() {
        return provider == null ? "-1" : provider.getTfStatus();
    }

    public static boolean isTrafficRestricted() {
        return provider == null ? false : provider.isTrafficRestricted();
    }

    public static boolean isTrafficCheckPassed() {
        return provider == null ? false : provider.isTrafficCheckPassed();
    }

    public static boolean hasNoTrafficLeft() {
        // Inverts the provider's isTrafficLeft, yet without a provider it returns false, which
        // reads as traffic still left.
        return provider == null ? false : !provider.isTrafficLeft();
    }

    public static boolean isTrafficFree() {
        return provider == null ? false : provider.isTrafficFree();
    }

    public static void resetTraffic() {
        if (provider != null) {
            provider.resetTraffic();
        }
    }

    public static String getTrafficStatusFor(boolean status) {
        // The boolean passes straight to the provider; without one, "-4" comes back for both true
        // and false.
        return provider == null ? "-4" : provider.getTrafficStatusFor(status);
    }

    public static String getDeliverTrafficType() {
        return provider == null ? "-11" : provider.getDeliverTrafficType();
    }
}
