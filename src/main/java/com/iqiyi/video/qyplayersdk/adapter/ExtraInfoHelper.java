/*
 * Holds one static ExtraInfoProvider and returns its extra info string, or null until a provider
 * is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class ExtraInfoHelper {
    private static ExtraInfoProvider provider;

    public static void setExtraInfoProvider(ExtraInfoProvider p) {
        provider = p;
    }

    public static String getExtraInfo() {
        if (provider != null) {
            return provider.getExtraInfo();
        }
        return null;
    }
}
