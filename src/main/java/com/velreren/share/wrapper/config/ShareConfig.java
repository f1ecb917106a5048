/*
 * Process-wide static settings for the share module. Each field starts with a built-in default and
 * is overwritten by applyConfig from a com.velreren.share.ShareConfig. Every field is a public
 * static with no locking, so readers see whatever applyConfig last wrote.
 */
package com.velreren.share.wrapper.config;

import androidx.annotation.DrawableRes;

import com.velreren.share.R;
import com.velreren.share.utils.ShareUtils;

import org.velreren.context.constants.AppConstants;

public class ShareConfig {
    public static String shareKey = "";
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String wechatAppId = AppConstants.WEIXIN_SHARE_APP_ID;
    public static String weiboAppId = "";
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    public static String weiboScope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    @DrawableRes
    public static int defaultLogoRes = R.drawable.share_df_logo;
    public static String defaultLogoUrl = "http://images.example/share/default_logo.png";
    public static boolean shareEnabled = true;
    /**
     * Comma-separated platform list, which applyConfig replaces in full.
     */
    public static String enabledPlatforms = "wechat,zfb,qq,xlwb";
    public static boolean logEnabled = false;

    /**
     * shareKey, wechatAppId, weiboAppId, shareEnabled, enabledPlatforms and logEnabled are
     * overwritten on every call, even with null values. The redirect URL, scope, logo URL and logo
     * resource change only when the config supplies a non-blank string or a non-zero resource;
     * otherwise the defaults survive.
     */
    public static void applyConfig(com.velreren.share.ShareConfig config) {
        shareKey = config.getTitle();
        wechatAppId = config.getContent();
        weiboAppId = config.getImageUrl();
        if (!ShareUtils.isBlank(config.getLink())) {
            weiboRedirectUrl = config.getLink();
        }
        if (!ShareUtils.isBlank(config.getShareUrl())) {
            weiboScope = config.getShareUrl();
        }
        if (!ShareUtils.isBlank(config.getRpage())) {
            defaultLogoUrl = config.getRpage();
        }
        // Android never assigns resource id 0, so 0 here means no icon was given.
        if (config.getIconRes() != 0) {
            defaultLogoRes = config.getIconRes();
        }
        ShareConfig.shareEnabled = config.isAutoClose();
        enabledPlatforms = config.getPlatforms();
        logEnabled = config.isNeedReport();
    }
}
