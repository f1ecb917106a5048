package com.velreren.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velreren.share.constant.AppKeyConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Which share platforms the panel offers: the bean's own list (or the default one), kept to the
 * platforms whose app is installed; image and GIF shares keep the platforms that take them.
 */
public class SharePlatformsHelper {
    /** The panel's platforms when the caller names none (as ShareBeanConverter gives them). */
    static final List<String> DEFAULT_CHANNELS = Arrays.asList("wechat", "wechatpyq", "qq", "qqsp", "xlwb", "link");
    /** Platforms that take an image share. */
    static final List<String> IMAGE_CHANNELS = Arrays.asList("wechat", "wechatpyq", "qq", "qqsp", "xlwb", "zfb",
            "paopao", "fb", "line");
    /** Platforms that take a GIF. */
    static final List<String> GIF_CHANNELS = Arrays.asList("wechat", "qq", "xlwb");
    /** WeChat's support API that sharing to Moments needs. */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

    private SharePlatformsHelper() {
    }

    public static IWXAPI createWxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppKeyConstants.WECHAT_KEY, false);
        api.registerApp(AppKeyConstants.WECHAT_KEY);
        return api;
    }

    public static boolean isWechatSupported(Context context) {
        return context != null && ShareUtils.isWechatInstalled(context);
    }

    public static boolean isWechatPYQSupported(Context context) {
        if (!isWechatSupported(context)) {
            return false;
        }
        try {
            return createWxApi(context).getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isWechatShareEnabled(Context context) {
        return isWechatSupported(context);
    }

    public static boolean isWechatPyqShareEnabled(Context context) {
        return isWechatPYQSupported(context);
    }

    public static boolean isQQSupported(Context context) {
        return context != null && ShareUtils.isQqVersionOk(context);
    }

    public static boolean isWeiboSupported(Context context) {
        return context != null && ShareUtils.isWeiboInstalled(context);
    }

    public static boolean isZfbSupported(Context context) {
        return context != null && ShareUtils.isAlipayInstalled(context);
    }

    public static boolean isLineSupported(Context context) {
        return context != null && ShareUtils.isLineInstalled(context);
    }

    public static boolean isFacebookSupported(Context context) {
        return context != null && ShareUtils.isQiyiPackage(context);
    }

    /**
     * Weibo shares need the user's agreement to Weibo's sign-in terms (kept by the Weibo share).
     */
    public static boolean isWeiboEnabledByPrefs(Context context) {
        return SharedPreferencesFactory.get(context, "weibo_login_agree_info", false);
    }

    /**
     * The app a platform shares through is there (platforms of this app itself always are).
     */
    public static boolean isPlatformAvailable(Context context, String platform) {
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        switch (platform) {
            case "wechat":
                return isWechatSupported(context);
            case "wechatpyq":
                return isWechatPYQSupported(context);
            case "qq":
            case "qqsp":
                return isQQSupported(context);
            case "xlwb":
                return isWeiboSupported(context);
            case "zfb":
                return isZfbSupported(context);
            case "line":
                return isLineSupported(context);
            case "fb":
                return isFacebookSupported(context);
            default:
                return true;
        }
    }

    public static boolean isPlatformAvailable(Context context, ShareBean shareBean) {
        return shareBean != null && isPlatformAvailable(context, shareBean.getChannel());
    }

    /**
     * The platform is not switched off: Weibo only while the config is on, when it asks for the
     * user's agreement.
     */
    public static boolean isPlatformEnabled(ShareBean shareBean) {
        if (shareBean == null) {
            return false;
        }
        if ("xlwb".equals(shareBean.getChannel()) && com.velreren.share.util.ShareConfigManager.getInstance().isEnabled()) {
            return isWeiboEnabledByPrefs(org.velreren.context.QyContext.getAppContext());
        }
        return true;
    }

    public static List<String> getDefaultChannels(ShareBean shareBean) {
        List<String> channels = new ArrayList<>();
        if (shareBean != null && shareBean.isShowPaopao()) {
            channels.add("paopao");
        }
        channels.addAll(DEFAULT_CHANNELS);
        return channels;
    }

    /**
     * The bean's own platforms (the default ones when it names none) whose app is there.
     */
    public static List<String> getCustomizedChannels(Context context, ShareBean shareBean) {
        List<String> items = shareBean == null ? null : shareBean.getCustomizedSharedItems();
        if (items == null || items.isEmpty()) {
            items = getDefaultChannels(shareBean);
        }
        return available(context, items, null);
    }

    /**
     * An image share: the bean's platforms that take an image.
     */
    public static List<String> getSharedChannels(Context context, ShareBean shareBean) {
        List<String> items = shareBean == null ? null : shareBean.getCustomizedSharedItems();
        if (items == null || items.isEmpty()) {
            items = getDefaultChannels(shareBean);
        }
        return available(context, items, IMAGE_CHANNELS);
    }

    /**
     * Only the platforms the bean names (no default ones).
     */
    public static List<String> getFilteredChannels(Context context, ShareBean shareBean) {
        List<String> items = shareBean == null ? null : shareBean.getCustomizedSharedItems();
        return available(context, items == null ? new ArrayList<String>() : items, null);
    }

    public static List<String> getAllDefaultPlatforms(Context context, ShareBean shareBean) {
        return available(context, getDefaultChannels(shareBean), null);
    }

    public static List<String> getAllImagePlatforms(Context context, ShareBean shareBean) {
        return available(context, IMAGE_CHANNELS, null);
    }

    public static List<String> getAllGifPlatforms(Context context, ShareBean shareBean) {
        return available(context, GIF_CHANNELS, null);
    }

    private static List<String> available(Context context, List<String> items, List<String> allowed) {
        List<String> result = new ArrayList<>();
        for (String item : items) {
            if (TextUtils.isEmpty(item) || result.contains(item)) {
                continue;
            }
            if (allowed != null && !allowed.contains(item)) {
                continue;
            }
            if (isPlatformAvailable(context, item)) {
                result.add(item);
            }
        }
        return result;
    }
}
