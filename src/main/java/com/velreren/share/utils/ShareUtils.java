/*
 * Static helpers for the share flow. They check whether target apps are installed or recent
 * enough, validate share URLs and local image paths, build query strings and the report page URL,
 * compress and scale bitmaps to fit size limits, and map channel keys to titles, event names and
 * icons. Two static flags are shared state. bitmapIsPng is set by recordBitmapFormat and read by
 * tempImageName, saveBitmapToFile and compressToLimit, and compressToLimit can also clear it.
 * forceDark wins over everything else in isNightMode. The validation helpers write their failure
 * cause to ShareDeliver3.failReason, and other modules are reached by sending action beans through
 * ModuleManager.
 */
package com.velreren.share.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.facebook.FbNoop;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.ExceptionHandler;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.RomUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.platform.mode.PlayerVersionChecker;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.util.ShareConfigManager;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QYTips;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoThirdPartyShareData;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ShareUtils {

    /**
     * Built with replace, so the value is "tv.pps.mobile". isQiyiAppPackage needs the whole
     * package name to equal it, not just start with it.
     */
    public static final String PACKAGE_PREFIX = "tv|pps|mobile".replace('|', '.');
    /**
     * Shared by every caller of this class. Call recordBitmapFormat for the current bean before
     * tempImageName, saveBitmapToFile or compressToLimit, or they use whatever format the previous
     * share left here.
     */
    private static boolean bitmapIsPng = false;
    private static boolean forceDark = false;

    private ShareUtils() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Appends the current epoch milliseconds directly, with no separator. A null url gives just
     * the digits, for example "1700000000000".
     */
    public static String appendTimestamp(String url) {
        return url == null ? System.currentTimeMillis() + "" : url + System.currentTimeMillis();
    }

    /**
     * Follows bitmapIsPng, so the temp file's extension matches the format saveBitmapToFile
     * writes.
     */
    public static String tempImageName() {
        if (bitmapIsPng) {
            return "share_temp.png";
        } else {
            return "share_temp.jpg";
        }
    }

    /**
     * Orders dotted numeric versions segment by segment and returns -1, 0 or 1. A null sorts below
     * any non-null value, and two nulls are equal.
     */
    private static int compareVersions(String v1, String v2) {
        if (v1 == null && v2 == null) {
            return 0;
        }
        if (v1 != null && v2 == null) {
            return 1;
        }
        if (v1 == null) {
            return -1;
        }
        final String[] vals1 = v1.split("\\.");
        final String[] vals2 = v2.split("\\.");
        try {
            int i = 0;

            // Walks only the segments both versions share. The first numeric difference decides:
            // "4.10" against "4.9" gives 10 > 9, so the result is 1.
            while (i < vals1.length && i < vals2.length) {
                final int value1 = Integer.parseInt(vals1[i]);
                final int value2 = Integer.parseInt(vals2[i]);
                if (value1 < value2) {
                    return -1;
                } else if (value1 > value2) {
                    return 1;
                }
                i++;
            }
            // i is now the shorter length. If v1 ran out first, compareInts gives -1 when v2 still
            // has segments ("1.0" vs "1.0.1") and 0 when the lengths are equal. If v2 ran out
            // first, v1 is longer and counts as greater.
            return vals1.length <= i ? compareInts(vals2.length, i) : 1;
        } catch (NumberFormatException e) {
            DebugLog.log("ShareUtils--->", e);
            // A segment that is not an integer, such as "4.1beta", drops the numeric comparison
            // and falls back to plain String ordering of the whole text.
            return v1.compareTo(v2);
        }
    }

    public static boolean isAlipayInstalled(Context context) {
        return isAlipayVersionOk(context);
    }

    /**
     * Reads the installed versionName through PrivacyApi. A missing package or a null versionName
     * gives false. Otherwise the version must be at least "4.1" under compareVersions, so "4.1"
     * itself and "8.9.3" both pass.
     */
    public static boolean isQqVersionOk(Context pContext) {
        PackageInfo info = PrivacyApi.getPhPkgInfo(pContext, "com.tencent.mobileqq", PackageManager.GET_META_DATA);
        String currentVersionString = info != null ? info.versionName : null;
        if (currentVersionString != null) {
            String firstVersionString = "4.1";
            return compareVersions(currentVersionString, firstVersionString) >= 0;
        } else {
            return false;
        }
    }


    public static boolean isBlank(String url) {
        // Treats null, whitespace-only text and the literal "null" in any case as blank. The
        // "null" test is not trimmed, so " null " is not blank.
        if (url == null || "".equals(url.trim()) || "null".equalsIgnoreCase(url)) {
            return true;
        }

        return false;
    }


    public static boolean isValidShareSource(String source) {
        // && binds tighter than ||, so a source passes if it is an http(s) URL, or if the device
        // runs Android Q or later and the path names an existing file. On older versions a local
        // path is never accepted.
        return isNonEmptyHttpUrl(source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isLocalFileValid(source);
    }

    /**
     * Only checks that package info exists. The signatures flag is requested but never inspected.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isWeiboInstalled(Context mContext) {
        PackageInfo info = PrivacyApi.getPhPkgInfo(mContext, "com.sina.weibo", PackageManager.GET_SIGNATURES);
        return info != null;
    }

    public static boolean isWechatInstalled(Context pContext) {
        PackageInfo info = PrivacyApi.getPhPkgInfo(pContext, "com.tencent.mm", PackageManager.GET_SIGNATURES);
        return info != null;
    }

    /**
     * Any trimmed text starting with "http" passes, which covers both http and https. Unlike
     * isNonEmptyHttpUrl, the literal "null" is rejected here only because it does not start with
     * "http".
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.trim().startsWith("http");
    }

    /**
     * Compares the integer versionCode against a fixed minimum. When the package is absent, 0 is
     * used, so the result is false.
     */
    private static boolean isAlipayVersionOk(Context pContext) {
        PackageInfo info = PrivacyApi.getPhPkgInfo(pContext, "com.eg.android.AlipayGphone", PackageManager.GET_SIGNATURES);
        int versionCode = info != null ? info.versionCode : 0;
        // 判断支付宝版本
        if (versionCode >= 77) {
            return true;
        }

        return false;
    }

    /**
     * Asks the plugin center module to install the named plugin by sending it an action bean that
     * carries the package name.
     */
    public static void requestPluginInstall(String pkgName) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(104);
        bean.packageName = pkgName;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }

    /**
     * Decodes the Base64 text to bytes and hands them to decodeBytes. Bytes that are empty or
     * cannot be decoded as an image give null.
     */
    public static Bitmap decodeBase64Bitmap(String base64Avatar) {
        byte[] picBts = Base64.decode(base64Avatar, Base64.DEFAULT);

        return decodeBytes(picBts);
    }

    /**
     * Maps a channel key to the third-party platform reported to the paopao module. Empty input
     * and any key not listed fall back to PAOPAO.
     */
    public static PaopaoThirdPartyShareData.Platform toPlatform(String third) {
        PaopaoThirdPartyShareData.Platform platform = PaopaoThirdPartyShareData.Platform.PAOPAO;
        if (TextUtils.isEmpty(third)) {
            return platform;
        }
        switch (third) {
            case "wechat":
                platform = PaopaoThirdPartyShareData.Platform.WE_CHAT;
                break;
            case "wechatpyq":
                platform = PaopaoThirdPartyShareData.Platform.WE_CHAT_PYQ;
                break;
            case "paopao":
                platform = PaopaoThirdPartyShareData.Platform.PAOPAO;
                break;
            case "qq":
                platform = PaopaoThirdPartyShareData.Platform.QQ;
                break;
            case "qqsp":
                platform = PaopaoThirdPartyShareData.Platform.QQ_ZONE;
                break;
            case "zfb":
                platform = PaopaoThirdPartyShareData.Platform.ZFB;
                break;
            case "fb":
                platform = PaopaoThirdPartyShareData.Platform.FB;
                break;
            case "xlwb":
                platform = PaopaoThirdPartyShareData.Platform.WB;
                break;
            case "link":
                platform = PaopaoThirdPartyShareData.Platform.LINK;
                break;
            case "line":
                platform = PaopaoThirdPartyShareData.Platform.LINE;
                break;
        }

        return platform;
    }

    /**
     * Decodes in two passes. The first pass reads only the image dimensions into opts,
     * calculateSampleSize picks a subsampling factor from them, and the second pass decodes the
     * pixels at that reduced size.
     */
    public static Bitmap decodeScaledBitmap(String filePath, float maxWidth, float maxHeight) {
        Bitmap mBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inSampleSize = calculateSampleSize(opts, maxWidth, maxHeight);
        opts.inJustDecodeBounds = false;
        mBitmap = BitmapFactory.decodeFile(filePath, opts);

        return mBitmap;
    }

    /**
     * Fails for a blank path or a file that does not exist, and records which of the two caused it
     * in ShareDeliver3.failReason. Any caller that reaches this check can overwrite an earlier
     * failReason.
     */
    public static boolean checkLocalFile(String filePath) {
        if (isBlank(filePath)) {
            ShareDeliver3.failReason = "filePath_empty";
            DebugLog.d("ShareUtils--->", "filepath is empty");

            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            ShareDeliver3.failReason = "filePath_not_exist_" + filePath;
            DebugLog.d("ShareUtils--->", "file is not exists");

            return false;
        }

        return true;
    }

    /**
     * Needs both the stored switch (off when never set) and a bean that came from player video.
     */
    public static boolean isWechatJumpEnabled(Context context, ShareBean bean) {
        return SharedPreferencesFactory.get(context, "WECHAT_JUMP_ENABLE", false) && bean.isFromPlayerVideo();
    }


    public static void sendPlayerShareEvent() {
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(212));
    }

    /**
     * If the passport module reports the user as logged in, the report page opens at once.
     * Otherwise a ShareCallback is registered with the passport module first and the lite login
     * page is routed to, and the callback opens the report after a successful login. The value
     * returned for the login query is unboxed, so it must be a non-null Boolean.
     */
    public static void shareAfterLogin(Context context, ShareBean bean) {
        boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        if (isLogin) {
            openReport(context, bean);
        } else {
            ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220), new ShareCallback(context, bean));
            QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
            qyIntent.withParams("actionid", 17);
            // Asks the login page to use landscape layout only when the player check passes and
            // the device is currently landscape.
            if (PlayerVersionChecker.isSupported(context) && DeviceUtils.isLandscape(context)) {
                qyIntent.withParams("key_landscape", true);
            }
            qyIntent.withParams("rpage", "share");
            qyIntent.setRequestCode(20001);
            // Only an Activity can receive an activity result, so any other context starts the
            // page without a request code callback.
            if (context instanceof Activity) {
                ActivityRouter.getInstance().startForResult((Activity) context, qyIntent);
            } else {
                ActivityRouter.getInstance().start(context, qyIntent);
            }
        }
    }

    /**
     * Delegates to checkLocalFile, so a false result also sets ShareDeliver3.failReason.
     */
    public static boolean isLocalFileValid(String path) {
        return checkLocalFile(path);
    }

    public static boolean isNonEmptyHttpUrl(String imgUrl) {
        // Stricter than isHttpUrl because isBlank also rejects whitespace-only text and the
        // literal "null".
        return !isBlank(imgUrl) && imgUrl.trim().startsWith("http");
    }

    /**
     * An empty icon URL counts as acceptable. A non-empty one must be an http(s) URL or the path
     * of an existing local file.
     */
    public static boolean isEmptyOrValidPath(String shortcutIconUrl) {
        if (StringUtils.isEmpty(shortcutIconUrl)) {
            return true;
        }

        return isValidSharePath(shortcutIconUrl);
    }

    /**
     * Uses StringUtils.compareVersion against "6.5.6", not this class's compareVersions, so null
     * or odd version strings follow that helper's rules.
     */
    public static boolean isWechatVersionOk(Context context) {
        String wechatVersion = PackageVersions.getVersionName(context, "com.tencent.mm");
        DebugLog.log("ShareUtils--->", "wechat version is : ", wechatVersion);

        return StringUtils.compareVersion(wechatVersion, "6.5.6") >= 0;
    }

    /**
     * Treats "0" the same as missing, so a tvid of "0" never counts as a real id.
     */
    public static boolean isEmptyOrZero(String tvId) {
        return TextUtils.isEmpty(tvId) || "0".equals(tvId);
    }

    public static boolean isMainThread() {
        // True only when the calling thread's Looper is the main Looper. A thread without a Looper
        // gets null from myLooper and so is not the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void recordBitmapFormat(ShareBean bean) {
        // The check is case-sensitive, so "a.png" selects PNG while "a.PNG" and any other ending
        // select JPEG. A blank bitmap URL resets the flag to JPEG.
        if (!isBlank(bean.getBitmapUrl())) {
            bitmapIsPng = bean.getBitmapUrl().endsWith(".png");
        } else {
            bitmapIsPng = false;
        }
    }

    private static boolean isMiniAppEnabled(Context context, ShareBean shareBean) {
        // Returns true whenever the config manager is disabled. Only when it is enabled does the
        // per-bean override or the stored switch (off by default) decide.
        if (!ShareConfigManager.getInstance().isEnabled()) {
            return true;
        }

        if (shareBean.isIgnoreMiniAppSwitch()) {
            return true;
        }
        return SharedPreferencesFactory.get(context, "WECHAT_MINI_APP_ENABLE", false);
    }

    public static boolean isTabletDevice2(Context context) {
        // The page module is queried only while the config manager is enabled. Otherwise the
        // device is reported as not a tablet.
        if (ShareConfigManager.getInstance().isEnabled()) {
            IQYPageApi iqyPageApi = org.velreren.video.module.v2.ModuleManager.getModule("qypage", IQYPageApi.class);
            return iqyPageApi.isTabletDevice(context);
        } else {
            return false;
        }
    }

    public static Bitmap decodeBytes(byte[] picBts) {
        Bitmap bm = null;
        // A null or empty array gives null without calling BitmapFactory. BitmapFactory itself
        // also returns null for bytes it cannot decode.
        if (picBts != null && picBts.length > 0) {
            bm = BitmapFactory.decodeByteArray(picBts, 0, picBts.length);
        }

        return bm;
    }

    /**
     * Maps a channel key to an analytics event name, and unknown keys give "". The switch throws
     * NullPointerException for a null channel, so callers must pass a non-null value.
     */
    public static String getChannelEventName(String channel) {
        String eventName = "";
        switch (channel) {
            case "wechat":
                eventName = "share_wechat_friend";
                break;
            case "wechatpyq":
                eventName = "share_wechat_circle";
                break;
            case "qq":
                eventName = "share_qq_friend";
                break;
            case "qqsp":
                eventName = "share_qq_zone";
                break;
            case "xlwb":
                eventName = "share_weibo";
                break;
            case "zfb":
                eventName = "share_zhifubao_friend";
                break;
            case "paopao":
                eventName = "share_paopao";
                break;
            case "poster":
                eventName = "generate_poster";
                break;
            case "chatroom":
                eventName = "yiqikan_click";
                break;
            case "shortcut":
                eventName = "share_desktop";
                break;
            case "link":
                eventName = "share_link";
                break;
        }

        return eventName;
    }


    public static boolean isSpecialDevice() {
        return RomUtils.isVivo();
    }

    /**
     * Friend and moments channels share one title, as do the two QQ channels. A blank channel or
     * any other channel gives "".
     */
    public static String getChannelTitle(Context context, ShareBean share) {
        String title = "";
        String channel = share.getChannel();
        if (isBlank(channel)) {
            return title;
        }
        switch (channel) {
            case "wechat":
            case "wechatpyq":
                title = context.getString(R.string.sns_channel_wechat);
                break;
            case "qq":
            case "qqsp":
                title = context.getString(R.string.sns_title_qq);
                break;
            case "xlwb":
                title = context.getString(R.string.sns_channel_weibo);
                break;
            case "zfb":
                title = context.getString(R.string.sns_title_zhifubao);
                break;
            default:
                break;
        }

        return title;
    }

    /**
     * Checks the share URL first, then the bitmap, and stops at the first failure. The bitmap may
     * be empty, an http(s) URL or an existing local file, and each failure writes a distinct
     * failReason.
     */
    public static boolean isUrlAndBitmapValid(String url, String bitmapUrl) {

        if (!isHttpUrl(url)) {
            ShareDeliver3.failReason = "url_err";
            DebugLog.log("ShareUtils--->", "url is empty or url is not a network address");
            return false;
        }

        if (!isEmptyOrValidPath(bitmapUrl)) {
            ShareDeliver3.failReason = "bitmapUrl_err_" + bitmapUrl;
            DebugLog.log("ShareUtils--->", "bitmapUrl is not avaliable, must be a network address");

            return false;
        }

        return true;
    }


    /**
     * A VIP-gift bean is never blocked. Any other bean is blocked when the session's prefetched
     * share data matches it, as decided by isCurrentShareData.
     */
    public static boolean isShareBlocked(ShareBean shareBean) {
        if (shareBean.isVipGive()) {
            return false;
        } else {
            return isCurrentShareData(shareBean.getTvid(), shareBean.getRpage(), shareBean.getShareBundle(), shareBean.getShareDataRequestId());
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isLineInstalled(Context context) {
        try {
            // Queries PackageManager directly instead of going through PrivacyApi, and treats
            // NameNotFoundException as not installed.
            PackageInfo info = context.getPackageManager().getPackageInfo("jp.naver.line.android", PackageManager.GET_SIGNATURES);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("ShareUtils--->", e);
        }

        return false;
    }

    public static boolean canShareWechatMiniApp(Context context, ShareBean shareBean) {
        // The conditions run in order and stop at the first false one, so the version of the
        // package is only read for the wechat channel once the mini-app switch passes.
        return "wechat".equals(shareBean.getChannel()) && isMiniAppEnabled(context, shareBean) && isWechatVersionOk(context);
    }

    /**
     * Unlike isValidShareSource, this accepts a local file on every Android version. When the URL
     * check fails, checkLocalFile sets failReason.
     */
    public static boolean isValidSharePath(String path) {
        return isNonEmptyHttpUrl(path) || checkLocalFile(path);
    }


    /**
     * Replaces any existing file at picPath with the bitmap compressed at quality 100, as PNG or
     * JPEG according to bitmapIsPng. The image is compressed into memory first and written in one
     * call. IOException is handed to ExceptionHandler, and the stream is always closed.
     */
    public static void saveBitmapToFile(String picPath, Bitmap bitmap) {
        File file = new File(picPath);
        if (file.exists()) {
            file.delete();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(picPath);
            int size = 100;
            if (bitmapIsPng) {
                bitmap.compress(Bitmap.CompressFormat.PNG, size, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, size, baos);
            }
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            ExceptionHandler.handle(e);
        } finally {
            FileUtils.silentlyCloseCloseable(fos);
        }
    }

    /**
     * Reports the share directory through the callback. mkdir creates only the last path level, so
     * creation fails, and onFail(null) is called, when the parent directory is missing. A null
     * storage directory also ends in onFail(null).
     */
    public static void ensureShareDir(Context context, Callback<File> callback) {
        File file = StorageCheckor.getInternalStorageFilesDir(context, "plugins/com.iqiyi.share/share");

        if (file != null) {
            if (!file.exists()) {
                if (file.mkdir()) {
                    callback.onSuccess(file);
                } else {
                    DebugProxy.log("ShareUtils--->", "make a dir to save image failed");

                    callback.onFail(null);
                }
            } else {
                callback.onSuccess(file);
            }


        } else {
            DebugProxy.log("ShareUtils--->", "file is not avaliable");
            callback.onFail(null);
        }

    }

    public static boolean isForceDark() {
        return forceDark;
    }

    /**
     * Both conditions must hold: FbNoop.isNoop must be false and ApkInfoUtil must report the
     * package.
     */
    public static boolean isQiyiPackage(Context context) {
        return !FbNoop.isNoop && ApkInfoUtil.isQiyiPackage(context);
    }


    /**
     * Unlike isMiniAppEnabled, there is no config-manager bypass here. Only the per-bean override
     * or the stored switch, which defaults to off, enables it.
     */
    public static boolean isQqMiniAppEnabled(Context context, ShareBean shareBean) {
        if (shareBean.isIgnoreMiniAppSwitch()) {
            return true;
        }
        return SharedPreferencesFactory.get(context, "QQ_MINI_APP_ENABLE", false);
    }

    /**
     * Posts the toast to the Activity's UI thread, so it can be called from a worker thread. A
     * non-Activity context shows nothing.
     */
    public static void showToast(Context context, String toastMsg) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.defaultToast(context, toastMsg);
                }
            });
        }
    }

    public static boolean isQiyiAppPackage(@NonNull Context context) {
        String packageName = context.getPackageName();
        return PACKAGE_PREFIX.equals(packageName);
    }

    /**
     * Precedence goes forced dark, then the bean's own night flag when the bean is non-null and
     * hit a skin, then the app-wide theme. The ternary binds looser than &&, so a null bean falls
     * through to the app theme.
     */
    public static boolean isNightMode(ShareBean shareBean) {
        if (ShareUtils.isForceDark()) {
            return true;
        }


        return shareBean != null && shareBean.isHitSkin() ? shareBean.isNight() : ThemeUtils.isAppNightMode(QyContext.getAppContext());
    }

    /**
     * Waits on the passport module for the login result started by shareAfterLogin. It holds the
     * context and the bean only weakly, so the pending callback does not keep an Activity alive.
     */
    private static class ShareCallback extends Callback {
        private WeakReference<Context> contextRef;
        private WeakReference<ShareBean> beanRef;

        private ShareCallback(Context context, ShareBean bean) {
            contextRef = new WeakReference<>(context);
            beanRef = new WeakReference<>(bean);
        }

        @Override
        public void onSuccess(Object result) {
            // Opens the report only if both the context and the bean are still reachable. If
            // either has been collected, the login success is silently ignored.
            if (contextRef != null && contextRef.get() != null
                    && beanRef != null && beanRef.get() != null) {

                openReport(contextRef.get(), beanRef.get());
            }
        }

        @Override
        public void onFail(Object o) {
            // A failed login closes the Activity that started it. Other contexts, or a context
            // that has already been collected, are left alone.
            if (contextRef.get() instanceof Activity) {
                ((Activity) contextRef.get()).finish();
            }
        }
    }

    /**
     * Returns 1 when the image already fits. Otherwise it returns the smaller of the rounded
     * height and width ratios. For example, a 4000x3000 image with a 1000x1000 limit gives
     * round(3)=3 and round(4)=4, so the factor is 3.
     */
    private static int calculateSampleSize(BitmapFactory.Options opts, float maxWidth, float maxHeight) {
        final int inHeight = opts.outHeight;
        final int inWidth = opts.outWidth;
        int sampleSize = 1;
        if (inHeight > maxHeight || inWidth > maxWidth) {
            final int halfHeight = Math.round((float) inHeight / (float) maxHeight);
            final int halfWidth = Math.round((float) inWidth / (float) maxWidth);
            sampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return sampleSize;
    }

    /**
     * Encodes the bitmap (or the decoded resource when bitmap is null) as PNG and measures the
     * size in KB against maxSize. When the size is at or over the limit, both sides are divided by
     * ceil(size/maxSize) and the result is encoded again. For example, 300 KB against 100 divides
     * the width and height by 3.
     */
    public static byte[] compressResourceBitmap(Context context, @IdRes int resourceID, Bitmap bitmap, double maxSize, boolean recycle) {
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceID);
        byte[] data = compressPng(context, resourceID, bitmap, false);

        double currentSize = data.length / 1024.0;

        // compressPng was called with recycle off, so the bitmap is recycled here when requested.
        if (currentSize < maxSize) {
            //有时并没有调用scaleBitmap()，所以要在这里回收
            if (recycle) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } else if (bitmap != null) {
            // Dividing each side by n cuts the pixel count by about n squared, so the second
            // encoding usually lands well under maxSize. It is still not checked again.
            double options = Math.ceil(currentSize / maxSize);
            double newWidth = bitmap.getWidth() / options;
            double newHeight = bitmap.getHeight() / options;
            // The recycle flag here applies to the scaled copy handed to compressPng.
            data = compressPng(context, resourceID,
                    scaleBitmap(bitmap, newWidth, newHeight), recycle);
        }

        return data;
    }

    /**
     * Scales the bitmap to the requested size. Only when originBitmap is null does it decode the
     * resource instead, at its natural size, and then shrink the encoded bytes with
     * compressToLimit.
     */
    public static byte[] scaleAndCompress(Context context, Bitmap originBitmap,
                                          int bitmapResId, double newWidth, double newHeight, double maxSize) {
        Bitmap bmp = scaleBitmap(originBitmap, newWidth, newHeight);
        if (bmp == null)
            bmp = BitmapFactory.decodeResource(context.getResources(),
                    bitmapResId);
        return compressToLimit(bmp, maxSize);
    }

    /**
     * The size test uses whole KB with maxSize truncated to int, so 99.9 behaves as 99. The first
     * pass runs at quality 100. Each retry lowers the quality by 10 from 90, and the loop stops
     * after the quality-10 attempt even if the image is still too large.
     */
    public static byte[] compressToLimit(Bitmap bmp, double maxSize) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Bitmap.CompressFormat format = bitmapIsPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        bmp.compress(format, options, baos);
        options = 90;
        while (baos.toByteArray().length / 1024 >= (int) maxSize) {
            // PNG ignores quality, so lowering it cannot shrink the output. The method switches to
            // JPEG and starts over. This clears the shared bitmapIsPng flag, so later calls to
            // tempImageName and saveBitmapToFile use JPEG too.
            if (bitmapIsPng) {
                bitmapIsPng = false;

                return compressToLimit(bmp, maxSize);
            }
            baos.reset();
            bmp.compress(format, options, baos);
            options -= 10;
            if (options <= 0) {
                break;
            }
        }

        return baos.toByteArray();
    }

    /**
     * Only BitmapDrawable is handled. Any other non-null Drawable throws ClassCastException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Encodes at quality 100 as PNG, decoding the resource first when bitmap is null. An
     * IllegalStateException from compress is logged, and whatever bytes were written so far,
     * possibly none, are returned.
     */
    private static byte[] compressPng(Context context, @IdRes int resourceID,
                                      Bitmap bitmap, boolean toRecycle) {
        ByteArrayOutputStream baos;
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    resourceID);

        baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (toRecycle)
            if (bitmap != null)
                bitmap.recycle();
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            DebugLog.log("ShareUtils--->", e);
        }
        return data;
    }

    /**
     * Scales each axis independently to newWidth/oldWidth and newHeight/oldHeight with filtering,
     * so the aspect ratio can change. For example, a 400x200 image with a target of 100x50 scales
     * both axes by 0.25. A null input gives null.
     */
    public static Bitmap scaleBitmap(Bitmap originBitmap, double newWidth,
                                     double newHeight) {
        if (originBitmap == null)
            return null;
        Matrix matrix;
        float scaleWidth, scaleHeight;
        float oWidth = originBitmap.getWidth();
        float oHeight = originBitmap.getHeight();
        matrix = new Matrix();
        scaleWidth = (float) newWidth / oWidth;
        scaleHeight = (float) newHeight / oHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, (int) oWidth,
                (int) oHeight, matrix, true);
        return bitmap;
    }

    /**
     * Returns true when the config manager is disabled, the bean opts out, or the URL is empty.
     * Otherwise it returns true unless the URL contains one of the comma-separated tags stored
     * under "shareurladd". An empty stored value splits to one empty tag, which is skipped, so the
     * result is true.
     */
    public static boolean isUrlParamAppendBlocked(ShareBean shareBean) {
        //关闭全部
        if (!ShareConfigManager.getInstance().isEnabled()) {
            return true;
        }

        //控制单个
        if (shareBean.getDisableAutoAddUrlParams()) {
            return true;
        }

        String config = SharedPreferencesFactory.get(QyContext.getAppContext(), "shareurladd", "");
        String[] arr = config.split(",");
        String url = StringUtils.nullToEmpty(shareBean.getUrl());
        if (StringUtils.isEmpty(url)) {
            return true;
        }
        boolean check = true;
        for (String mTag : arr) {
            if (!StringUtils.isEmpty(mTag) && url.contains(mTag)) {
                check = false;
                break;
            }
        }

        return check;
    }

    /**
     * Inserts param into the query part of the URL. When the URL has a fragment, the anchor-rule
     * switch and isQrcode decide whether the parameter goes before the last '#' or at the very
     * end.
     */
    public static String addUrlParam(String url, String param, boolean isQrcode) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String shortTG_Value = "1";

        //QR Code支持锚点形式

        if (url.contains("#") && !shortTG_Value.equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "qiyi_share_close_anchor_rule", ""))) {
            // 最后一个 # 不是 "/#/" 中的 # 时，参数加在该 # 之前
            if ((url.lastIndexOf("#")) != (url.indexOf("/#/")) + 1) {
                int strIndex = url.lastIndexOf('#');
                String beforeAnchor = url.substring(0, strIndex);
                String anchor = url.substring(strIndex);
                return appendQuery(beforeAnchor, param) + anchor;
            }

            return appendQuery(url, param);
        } else if (url.contains("#") && isQrcode) {
            int strIndex = url.lastIndexOf('#');
            String beforeAnchor = url.substring(0, strIndex);
            String anchor = url.substring(strIndex);

            return appendQuery(beforeAnchor, param) + anchor;
        } else return appendQuery(url, param);
    }

    /**
     * Chooses the joiner: "?" when there is no query yet, "&" after an existing query, and nothing
     * when the URL already ends in "?" or "&". For example, "a?x=1" becomes "a?x=1&p" and "a?"
     * becomes "a?p".
     */
    private static String appendQuery(String url, String pararm) {
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                return url + pararm;
            } else {
                return url + "&" + pararm;
            }
        }
        return url + "?" + pararm;
    }

    /**
     * Reports a share result to the paopao module. actionTag is mapped through toPlatform, and
     * activityId travels as extra info.
     */
    public static void sendPaopaoShareResult(int code, String actionTag, String activityId) {
        PaopaoThirdPartyShareData data = new PaopaoThirdPartyShareData();
        data.setStatus(code);
        PaopaoThirdPartyShareData.Platform platform = toPlatform(actionTag);
        data.setPlatform(platform);
        data.setExtraInfo(activityId);

        PaoPaoExBean exBean = new PaoPaoExBean(135);
        exBean.obj1 = data;

        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
    }

    /**
     * compareVersions only calls this with int1 >= int2, where it returns -1 for a longer second
     * version and 0 for equal lengths.
     */
    private static int compareInts(int int1, int int2) {
        if (int1 > int2) {
            return -1;
        } else if (int1 == int2) {
            return 0;
        }
        return 0;
    }

    /**
     * Joins entries as name=value pairs separated by '&' in the map's iteration order, with
     * nothing URL-encoded. Empty or null values become "", so {a:null} gives "a=". An empty map
     * gives "", and a null map gives null.
     */
    public static String mapToQuery(Map<String, String> params) {
        StringBuilder sb = null;
        if (params != null) {
            sb = new StringBuilder();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry entry : entries) {
                String name = (String) entry.getKey();
                String value = TextUtils.isEmpty((CharSequence) entry.getValue()) ? "" : (String) entry.getValue();
                sb.append(name).append('=').append(value).append('&');
            }
            // Drops the trailing '&' left by the loop. The length check matters only for an empty
            // map.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb != null ? sb.toString() : null;
    }

    public static boolean isRpageBlockEnabled(Context context) {
        // Defaults to enabled when nothing has been stored yet.
        return SharedPreferencesFactory.get(context, "SHARE_BLOCK_NOT_RPAGE", true);
    }

    public static void setRpageBlockEnabled(Context context, boolean isEnable) {
        SharedPreferencesFactory.set(context, "SHARE_BLOCK_NOT_RPAGE", isEnable);
    }

    public static boolean isActivityAlive(Activity context) {
        // isDestroyed exists only from API 17, so older devices check just isFinishing. A null
        // activity counts as not alive on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context != null && !context.isFinishing() && !context.isDestroyed();
        } else {
            return !(context == null || context.isFinishing());
        }
    }

    public static boolean shouldShowChatRoom(ShareBean bean, Context context) {
        // The chat room is hidden when the stored value under this key equals the key itself.
        // Otherwise the bean must request it and the device must not be a tablet according to
        // isTabletDevice2.
        String tgt = "yiqikan_new";
        String position = SharedPreferencesFactory.get(QyContext.getAppContext(), tgt, "");
        if (tgt.equals(position)) {
            return false;
        }
        return bean.isShowChatRoom() && !isTabletDevice2(context);
    }

    public static void showLoading(Activity activity, String msg) {
        // Skips a finishing Activity, because showing a dialog on it would fail.
        if (activity.isFinishing()) {
            return;
        }
        QYTips.showVertLoadingDialog(activity, msg);
    }

    public static void dismissLoading() {
        QYTips.dismissDialog();
    }

    /**
     * Builds the report URL from the logged-in user's id, empty when there is none, and the bean's
     * tvid, then opens it in the page module's share webview. The context is cast to Activity, so
     * it must be one.
     */
    public static void openReport(Context context, ShareBean bean) {
        UserInfo.LoginResponse loginResponse;
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        String extraUid = "";
        if (userInfo != null && (loginResponse = userInfo.getLoginResponse()) != null) {
            extraUid = loginResponse.getUserId();
        }

        String reportUrl = "http://m.video.example/m5/feedback/videoReport.html?uid="
                + extraUid + "&tvid=" + bean.getTvid() + "&platform=2&isHideNav=true";
        Bundle bundle = bean.getShareBundle();
        // A custom report URL in the bundle replaces the default one. While a share is active, the
        // bean is kept in ShareResultTransfer and takes its tvid from that URL before uid,
        // platform and isHideNav are appended to it.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_report_url"))) {
            if (!TextUtils.isEmpty(bundle.getString("key_report_url"))) {
                reportUrl = bundle.getString("key_report_url");
                if (ShareManager.isShareActive()) {
                    ShareResultTransfer.getInstance().setShareBean(bean);
                    applyTvidFromUrl(bean, reportUrl);
                }

                reportUrl = appendQuery(reportUrl, "uid=" + extraUid
                        + "&platform=2&isHideNav=true");
            }
        } else if (ShareManager.isShareActive()) {
            ShareResultTransfer.getInstance().setShareBean(bean);
        }

        IQYPageApi iqyPageApi = org.velreren.video.module.v2.ModuleManager.getModule("qypage", IQYPageApi.class);
        iqyPageApi.openShareWebview((Activity) context,
                reportUrl, context.getString(R.string.sns_title_report), ShareUtils.class.getName() + ",ShareUtils", 20000);
    }

    /**
     * Opens the page module's share webview with -1 as the request code, unlike openReport.
     */
    public static void openWebview(Activity context, String path, String title, String tag) {
        IQYPageApi iqyPageApi = org.velreren.video.module.v2.ModuleManager.getModule("qypage", IQYPageApi.class);
        iqyPageApi.openShareWebview(context, path, title, tag, -1);
    }

    /**
     * Copies the first "tvid" query parameter of the URL into the bean. A blank URL, a missing
     * parameter or a blank value leaves the bean's tvid as it was.
     */
    private static void applyTvidFromUrl(ShareBean bean, String url) {
        if (isBlank(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        List<String> tagIdList = uri.getQueryParameters("tvid");
        String tagId = tagIdList.isEmpty() ? null : tagIdList.get(0);
        if (!isBlank(tagId)) {
            bean.setTvid(tagId);
        }
    }

    /**
     * Writes the bitmap as PNG under a millisecond-stamped name in the internal "share" directory
     * and returns its absolute path, or "" on IOException. With needToast, the image is also
     * inserted into MediaStore and a media scan is broadcast, a toast reports the outcome, and
     * then the file is deleted, which makes the result "".
     */
    public static String saveImageToAlbum(Context context, Bitmap bm, boolean needToast) {
        File appDir = StorageCheckor.getInternalStorageFilesDir(context, "share");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            if (needToast) {
                try {
                    String imagePath = file.getAbsolutePath();
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, fileName, null);
                    Uri uri = Uri.fromFile(file);
                    Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                    context.sendBroadcast(scannerIntent);
                    showToast(context, "保存相册成功");
                } catch (Exception e) {
                    DebugLog.log("ShareUtils--->", e);
                    showToast(context, "保存相册失败");
                }
                if (file.delete()) {
                    return "";
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            DebugLog.log("ShareUtils--->", e);

            return "";
        }
    }

    /**
     * On API 26 and later, reports whether any pinned shortcut has exactly this id. Older
     * versions, or no ShortcutManager, give false.
     */
    public static boolean isShortcutPinned(Context context, String qyShortcutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                boolean shortcutPinned = false;
                List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                String shortcutIdQy = qyShortcutId;
                for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
                    if (shortcutInfo.getId().equals(shortcutIdQy)) {
                        shortcutPinned = true;
                    }
                }

                return shortcutPinned;
            }
        }

        return false;
    }

    public static void printError(Throwable e) {
        ExceptionUtils.printStackTrace(e);
    }

    public static boolean isIntentResolvable(Context context, Intent emailIntent) {
        return IntentExtras.canResolveActivity(context, emailIntent);
    }


    public static void setForceDark(boolean forceDark) {
        ShareUtils.forceDark = forceDark;
    }

    /**
     * Picks the dark or light icon for a channel. Unknown channels fall back to the poster icon,
     * and a null channel throws NullPointerException in the switch.
     */
    public static int getShareIconRes(boolean isNightMode, String channel) {
        if (isNightMode) {
            switch (channel) {
                case "wechat":
                    return R.drawable.share_login_wx_dark_new;
                case "wechatpyq":
                    return R.drawable.share_login_pyq_dark_new;
                case "qq":
                    return R.drawable.share_login_qq_dark_new;
                case "qqsp":
                    return R.drawable.share_login_qzone_dark_new;
                case "xlwb":
                    return R.drawable.share_login_sina_dark_new;
                case "zfb":
                    return R.drawable.share_login_zfb_dark_new;
                case "link":
                    return R.drawable.share_login_link_dark_new;
                case "paopao":
                    return R.drawable.share_login_pp_dark_new;
                case "poster":
                    return R.drawable.share_login_poster_dark_new;
                case "chatroom":
                    return R.drawable.share_chat_add_dark_new;
                case "shortcut":
                    return R.drawable.share_login_shortcut_dark_new;
                default:
                    return R.drawable.share_login_poster_dark_new;

            }
        } else {
            switch (channel) {
                case "wechat":
                    return R.drawable.share_login_wx_light;
                case "wechatpyq":
                    return R.drawable.share_login_pyq_light;
                case "qq":
                    return R.drawable.share_login_qq_light;
                case "qqsp":
                    return R.drawable.share_login_qzone_light;
                case "xlwb":
                    return R.drawable.share_login_sina_light;
                case "zfb":
                    return R.drawable.share_login_zfb_light;
                case "link":
                    return R.drawable.share_login_link_light;
                case "paopao":
                    return R.drawable.share_login_pp_light;
                case "poster":
                    return R.drawable.share_login_poster_light;
                case "chatroom":
                    return R.drawable.share_chat_add_light;
                case "shortcut":
                    return R.drawable.share_login_shortcut_light;
                default:
                    return R.drawable.share_login_poster_light;
            }
        }
    }

    /**
     * Decides whether the session's prefetched module data belongs to this share. A matching
     * request id accepts at once. Otherwise rpage and album id, when given, must each match. The
     * tvid then decides, or extra_params when there is no tvid. With no tvid and no extra_params
     * the answer is false.
     */
    public static boolean isCurrentShareData(String shareTvId, String shareRpage, Bundle shareBundle, String requestId) {

        ShareSessionState state = ShareSessionState.getInstance();
        ShareModuleData moduleData = state.getModuleData();

        // Without module data or with an empty platform list, nothing can match, so the method
        // returns false before any other comparison.
        if (moduleData != null && !BaseCollectionUtils.isEmpty(moduleData.getPlatformDataList())) {
            if (!StringUtils.isEmpty(requestId) && requestId.equals(moduleData.getRequestId())) {
                return true;
            }
        } else {
            return false;
        }
        String rPage = "";
        if (!StringUtils.isEmpty(shareRpage)) {
            rPage = shareRpage;
            if (!rPage.equals(moduleData.getRpage())) {
                return false;
            }
        }

        String albumId = "";
        if (shareBundle != null) {
            albumId = shareBundle.getString("album_id");
        }

        // getString can return null here, and isBlank treats null as blank, so a missing album id
        // skips this check.
        if (!isBlank(albumId)) {
            if (!albumId.equals(moduleData.getAid())) {
                return false;
            }
        }

        if (!StringUtils.isEmpty(shareTvId)) {
            return shareTvId.equals(moduleData.getId());
        } else {
            String extraParams = "";
            if (shareBundle != null) {
                extraParams = shareBundle.getString("extra_params");
            }

            if (!StringUtils.isEmpty(extraParams)) {
                return extraParams.equals(moduleData.getExtraParams());
            } else {
                return false;
            }
        }
    }

    /**
     * The app is a debug build (debuggable).
     */
    public static boolean isDebugMode(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Readies the share directory while the panel comes up, so that an image share can copy its
     * file there at once.
     */
    public static void prepare(Context context) {
        if (context == null) {
            return;
        }
        ensureShareDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File shareDir) {
                DebugProxy.log("ShareUtils--->", "share dir ready: " + shareDir);
            }
        });
    }

    /**
     * The share data prefetched for this session (ShareSessionState) belongs to this bean.
     */
    public static boolean hasModuleData(ShareBean shareBean) {
        return shareBean != null && isCurrentShareData(shareBean.getTvid(), shareBean.getRpage(),
                shareBean.getShareBundle(), shareBean.getShareDataRequestId());
    }

    /**
     * An empty rpage always fails. For every share type except 4 a non-blank tvid is also
     * required, while type 4 passes on the rpage alone.
     */
    public static boolean isShareParamValid(String shareTvId, int shareType, String shareRpage) {
        if (StringUtils.isEmpty(shareRpage)) {
            return false;
        }


        if (shareType != 4) {
            return !isBlank(shareTvId);

        } else {
            return true;
        }
    }


}
