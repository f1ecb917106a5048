package com.velreren.share.constant;

/**
 * The third-party platforms' app keys the share module registers with (set by
 * ShareDelegate.config from the app's ShareConfigure): empty until configured.
 */
public class AppKeyConstants {
    public static String WECHAT_KEY = "";
    public static String QQ_KEY = "";
    public static String SINA_KEY = "";
    public static String SINA_REDIRECT_URL = "";
    public static String SINA_SCOPE = "";

    private AppKeyConstants() {
    }
}
