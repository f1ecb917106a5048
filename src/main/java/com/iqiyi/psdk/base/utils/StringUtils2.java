/*
 * Static helpers for the sign-in and pay screens: they read intent and bundle extras without
 * letting unparceling errors escape, parse and validate strings (numbers, colors, emails, ID
 * cards, phone numbers), mask and format phone numbers, detect the host package, ROM, SIM operator
 * and night mode, and adjust windows, keyboards and images. Most public methods are second names
 * that forward to one implementation such as isBlank, dpToPxDefault, formatPhoneNumber or
 * themeImage, so a behaviour change belongs in that target. The only shared state is the
 * main-looper Handler held in mainHandler, which handler and imagePicker also reference, plus the
 * SDK context read through PassportSdkFacade.getAppContext().
 */
package com.iqiyi.psdk.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.bean.UnderTakeInfo;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.theme.NormalLoginTheme;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.IdCardUtils;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.RomUtils;
import com.velreren.baselib.utils.ui.ActivityNavigator;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.cloudres.CloudResPatchManager;
import org.velreren.context.license.LicenseChecker;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.context.utils.DeepLinkUtil;

public class StringUtils2 {
    /**
     * Log tag passed to every PassportLog and DebugLog call in this class, so all its messages
     * group under one tag.
     */
    private static final String TAG = "PBUtils";
    /**
     * The three package names are built at class load by turning each '|' into '.'; isMainApp,
     * isPadApp and isTvApp compare the running package against them with exact equality.
     */
    public static final String qiyiVideoPackage = "com|qiyi|video".replace('|', '.');
    public static final String qiyiPadPackage = "com|qiyi|video|pad".replace('|', '.');
    public static final String tvAppPackage = "tv|pps|mobile".replace('|', '.');
    /**
     * Bound to the main looper when the class loads; postToMainThread, post, postDelayed and
     * runOnUiThread queue work on it, and handler and imagePicker point at this same instance.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks up the caller entry registered under LoginManager2's package name and answers true
     * only when its callerPackage is non-blank and is an exact item in the comma-separated list
     * PassportSpHelper returns for 2; a missing entry gives false.
     */
    public static boolean isCallerAllowed() {
        CallerInfo callerInfo = InterflowCallerRegistry.getCallerInfoMap()
                .get(LoginManager2.getInstance().getPackageName());
        String sourcePkg = PassportSpHelper.getRecordedPackages(2);
        // isBlank also rejects the literal "null", so an entry whose callerPackage is "null"
        // counts as absent.
        if (callerInfo == null || isBlank(callerInfo.callerPackage)) {
            return false;
        }
        return isInCommaList(sourcePkg, callerInfo.callerPackage);
    }

    /**
     * Each gate returns false on the first failure and logs why: both values non-blank, the
     * session config accepts the pair, the user is logged in, and an UnderTakeInfo is registered
     * for them. Passing every gate gives true, except that a "newuser" scope defers to
     * PassportSpHelper.isNewRegUser().
     */
    public static boolean isUnderTakeUser() {
        String areaCode = LoginManager2.getInstance().getAreaCode();
        String nickname = LoginManager2.getInstance().getNickname();
        PassportLog.logPassport(TAG, "s2 is " + areaCode + " and s3 is " + nickname);
        if (isBlank(areaCode) || isBlank(nickname)) {
            return false;
        } else if (!PassportSdkFacade.getConfig().getSession().isUnderTake(areaCode, nickname)) {
            PassportLog.logPassport(TAG, "client under take is false");
            return false;
        } else if (!PassportSdkFacade.isLogin()) {
            PassportLog.logPassport(TAG, "user is not new user");
            return false;
        } else {
            // The registry key is the two strings joined with nothing between them: area code "86"
            // and nickname "abc" look up "86abc".
            UnderTakeInfo info = InterflowCallerRegistry.getUnderTakeInfoMap().get(areaCode + nickname);
            if (info == null) {
                PassportLog.logPassport(TAG, "UnderTakeInfo is null");
                return false;
            }
            PassportLog.logPassport(TAG, info.toString());
            // The constant is on the left, so a null userScope falls through to true instead of
            // throwing.
            if ("newuser".equals(info.userScope)) {
                return PassportSpHelper.isNewRegUser();
            }

            return true;
        }
    }


    /**
     * Returns LicenseChecker's answer unchanged; only the false result is logged.
     */
    public static boolean isProtocolAgreed() {
        boolean isLicensed = LicenseChecker.isLicensed();
        if (!isLicensed) {
            PassportLog.logPassport(TAG, "isProtocolAgreed result is false");
        }
        return isLicensed;
    }


    /**
     * Reading one extra unparcels the whole extras bundle, which can throw a RuntimeException for
     * a malformed parcel or unknown class; that is logged and null returned, as for a null intent.
     */
    public static Parcelable getParcelableExtra(Intent intent, String key) {
        try {
            return intent != null ? intent.getParcelableExtra(key) : null;
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }

        return null;
    }


    /**
     * Same rule as getParcelableExtra: a null intent or a RuntimeException while reading (logged)
     * gives null.
     */
    public static Bundle getBundleExtraSafe(Intent intent, String key) {
        try {
            return intent != null ? intent.getBundleExtra(key) : null;
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
            return null;
        }
    }

    /**
     * The Bundle getters share one rule: a null bundle or any RuntimeException while reading gives
     * the fallback (null, false or the given default), and unlike the Intent getters nothing is
     * logged.
     */
    public static String getStringSafe(Bundle bundle, String key) {
        try {
            return bundle != null ? bundle.getString(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntSafe(Bundle bundle, String key, int defaultValue) {
        try {
            return bundle != null ? bundle.getInt(key, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanSafe(Bundle bundle, String key) {
        try {
            return bundle != null ? bundle.getBoolean(key) : false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean getBooleanOrDefault(Bundle bundle, String key, boolean defaultValue) {
        try {
            return bundle != null ? bundle.getBoolean(key, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Passes the intent to DeepLinkUtil so the back-page value it carries is recorded;
     * recordScheme reaches the same call.
     */
    public static void initDeepLink(Intent intent) {
        DeepLinkUtil.initBackPageToValue(intent);
    }

    /**
     * Divides as a double, then rounds up: 5 gives ceil(2.5) = 3, 4 gives 2, 0 gives 0, and -3
     * gives ceil(-1.5) = -1. getDisplayLength forwards here.
     */
    public static int halfRoundUp(int value) {
        return (int) Math.ceil(value / 2D);
    }


    /**
     * Tests the current theme's runtime type, so any subclass of NormalLoginTheme also counts as
     * normal mode.
     */
    public static boolean isNormalLoginMode() {
        return ThemeManager.getInstance().getTheme() instanceof NormalLoginTheme;
    }

    /**
     * WebView.setDataDirectorySuffix exists from API 28, and Android allows one WebView data
     * directory per process, so each process whose name differs from the package name gets a
     * suffix named after itself. The main process keeps the default directory. The suffix must be
     * set before any WebView is created in that process, so this call has to come early.
     */
    public static void initWebViewDataSuffix(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PassportLog.logPassport(TAG, "Build.VERSION.SDK_INT is lower than android P, so return");
            return;
        }
        String processName = getDeviceIdentifier(context);
        if (isBlank(processName)) {
            PassportLog.logPassport(TAG, "processName is empty, so return");
            return;
        }
        String packageName = context.getPackageName();
        if (!processName.equals(packageName)) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * Compares the time since the stored guide time with a limit given in days; a limit of zero or
     * less means the period never expires.
     */
    private static boolean isPeriodExpired() {
        long current = System.currentTimeMillis();
        Long lastTime = PassportSpHelper.getGuideModifyTimeAndTimes();
        int limitPeriod = PassportSpHelper.getGuideUserInfoLimitDays();
        if (limitPeriod <= 0) {
            return false;
        }
        // Example: a limit of 7 gives 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, so a stored time
        // more than that before now returns true.
        if ((current - lastTime) > (limitPeriod * 24 * 60 * 60 * 1000L)) {
            return true;
        }
        return false;
    }

    /**
     * Joins the id from getQiyiId(), the current time in ms and a random int, encodes the result
     * with PBPhoneEncryptor.encodeParam and stores it through setPreviousAccount; the time and
     * random parts make each call's value differ.
     */
    public static void generateDeviceId() {
        Random randomTmp = new Random();
        String curPreviousAccount =
             PBPhoneEncryptor.encodeParam(StringUtils2.getQiyiId() + System.currentTimeMillis() + randomTmp.nextInt());
        LoginManager2.getInstance().setPreviousAccount(curPreviousAccount);
    }

    public static String getCloudResFilePath(String iconUrl) {
        return CloudResPatchManager.getInstance().getResFilePath(iconUrl);
    }

    /**
     * Activity.isDestroyed() exists only from API 17, so older devices check isFinishing alone; a
     * null activity is never alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(activity == null || activity.isFinishing() || activity.isDestroyed());
        }

        return !(activity == null || activity.isFinishing());
    }

    /**
     * This helper and the CheckBox one below pick normalResId when isNormalLoginMode() holds and
     * otherResId otherwise; a null view is ignored.
     */
    public static void setImageForLoginMode(ImageView view, int normalResId, int otherResId) {
        if (view == null) {
            return;
        }
        if (StringUtils2.isNormalLoginMode()) {
            view.setImageResource(normalResId);
        } else {
            view.setImageResource(otherResId);
        }
    }

    public static void setCheckBoxBackgroundForLoginMode(CheckBox view, int normalResId, int otherResId) {
        if (view == null) {
            return;
        }
        if (StringUtils2.isNormalLoginMode()) {
            view.setBackgroundResource(normalResId);
        } else {
            view.setBackgroundResource(otherResId);
        }
    }

    public static void startVerifyForResult(Activity activity) {
        ActivityNavigator.startForResult(activity, 6);
    }

    /**
     * Goes through PrivacyApi instead of PackageManager; isAppInstalled asks PackageManager
     * directly only when this returns null.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName, int flag) {
        return PrivacyApi.getPhPkgInfo(context, packageName, flag);
    }

    /**
     * All five conditions are evaluated left to right with short-circuit, so isPeriodExpired()
     * reads preferences only after the user is logged in, third-party login is on, the flow is not
     * from H5, and the icon or nickname modification limit is set.
     */
    public static boolean isNewUserEligible() {
        return PassportSdkFacade.isLogin() && LoginManager2.getInstance().isThirdLoginEnabled()
                && !LoginManager2.getInstance().isFromH5() &&
                (PassportSpHelper.isIconModifyLimited() || PassportSpHelper.isNickModifyLimited())
                && isPeriodExpired();
    }

    public static boolean isValidEmail(String email) {
        if (isBlank(email)) {
            return false;
        }
        String pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(pattern).matcher(email).matches();
    }

    /**
     * Splits on ',' without trimming, so "a, b" holds "a" and " b" but not "b"; matching is exact
     * and case-sensitive, and a blank list or item gives false.
     */
    public static boolean isInCommaList(String commaList, String itemToCheck) {
        if (!isBlank(commaList) && !isBlank(itemToCheck)) {
            String[] items = commaList.split(",");
            String[] itemArray = items;
            int count = items.length;
            for (int i = 0; i < count; ++i) {
                String item = itemArray[i];
                if (itemToCheck.equals(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Besides null and "", the literal "null" in any case counts as blank, so values that were
     * turned into text from null are treated as absent wherever this check is used.
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str) || "null".equalsIgnoreCase(str);
    }

    public static int parseIntSafe(String intStr) {
        return StringParser.parseInt(intStr);
    }

    /**
     * Despite the name this goes through Color.parseColor, so "#FF0000" parses while "123" fails
     * and gives 0.
     */
    public static int parseIntOrZero(String intStr) {
        return parseColorOrDefault(intStr, 0);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for unknown names or malformed hex; that is
     * logged and defVal returned. Blank input returns defVal without parsing.
     */
    public static int parseColorOrDefault(String intStr, int defVal) {
        try {
            return isBlank(intStr) ? defVal : Color.parseColor(intStr);
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTrace(e);
            return defVal;
        }

    }

    public static int parseIntOrDefault(Object intStr, int defVal) {
        return StringParser.parseIntWithDefault(intStr, defVal);
    }

    public static long parseLongSafe(String str) {
        return StringParser.parseLong(str, 0L);
    }

    /**
     * Any object goes through String.valueOf before Long.parseLong, so the Long 5 and the string
     * "5" both give 5, while "5.0" or "" fails and gives defVal.
     */
    public static long parseLongOrDefault(Object longStr, long defVal) {
        if (longStr == null) {
            return defVal;
        }
        long res;
        try {
            res = Long.parseLong(String.valueOf(longStr));
        } catch (NumberFormatException e) {
            ExceptionLogger.printStackTrace(e);
            res = defVal;
        }
        return res;
    }

    /**
     * Returns the text only when it is a non-blank, all-digit string, otherwise "".
     */
    public static String keepIfNumeric(String text) {
        if (isBlank(text)) {
            return "";
        }
        return isNumeric(text) ? text : "";
    }

    public static boolean isNotNumeric(String text) {
        return !isNumeric(text);
    }

    /**
     * matches() applies "[0-9]*" to the whole string, so only ASCII digits pass; "" would match
     * the pattern but is already rejected as blank, and so is "null".
     */
    public static boolean isNumeric(String text) {
        if (isBlank(text)) {
            return false;
        }
        return Pattern.compile("[0-9]*").matcher(text).matches();
    }

    /**
     * A null context falls back to the SDK context. Inside the main app package the app's own
     * night setting from ThemeUtils decides; in any other package the system configuration decides
     * through isDarkMode.
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            context = PassportSdkFacade.getAppContext();
        }
        if (isMainApp(context)) {
            return ThemeUtils.isAppNightMode(context);
        }
        return isDarkMode(context);
    }

    /** Sets the compound button's drawable for the current theme: dark in night mode, light otherwise. */
    public static void setThemeButtonDrawable(android.widget.CompoundButton button, int darkRes, int lightRes) {
        if (button != null) {
            // Uses the button's own context, so isNightMode sees the package the view belongs to.
            button.setButtonDrawable(isNightMode(button.getContext()) ? darkRes : lightRes);
        }
    }

    public static boolean isDarkMode() {
        return isDarkMode(PassportSdkFacade.getAppContext());
    }

    /**
     * Keeps only the night bits of uiMode and compares them with UI_MODE_NIGHT_YES, so
     * UI_MODE_NIGHT_UNDEFINED counts as light.
     */
    public static boolean isDarkMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Only lengths 15 and 18 are checked, each by its own IdCardUtils validator; any other length
     * or a blank value is invalid.
     */
    public static boolean isValidIdCard(String idCard) {
        if (isBlank(idCard)) {
            return false;
        }
        if (idCard.length() == 15) {
            return IdCardUtils.isValid15(idCard);
        } else if (idCard.length() == 18) {
            return IdCardUtils.isValid18(idCard);
        } else {
            return false;
        }
    }


    /**
     * Blank input, including "null", encodes to "" rather than to the text "null"; spaces become
     * '+' as in form encoding.
     */
    public static String urlEncode(String str) {
        if (isBlank(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.printStackTrace(e);
            return "";
        }
    }

    /**
     * Same blank rule as urlEncode; '+' decodes to a space.
     */
    public static String urlDecode(String str) {
        if (isBlank(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.printStackTrace(e);
            return "";
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; if the digest or charset is
     * unavailable, the input comes back unhashed.
     */
    public static String md5(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(input.getBytes("UTF-8"));
            byte[] resultByte = messageDigest.digest();
            StringBuilder sb = new StringBuilder();

            for (byte b : resultByte) {
                int val = b & 0xFF;//将其中的每个字符转成int
                // Integer.toHexString drops leading zeros, so a single-digit value gets a '0' in
                // front to keep two characters per byte: 0x0A gives "a", written as "0a".
                if (Integer.toHexString(val).length() == 1) {
                    sb.append("0").append(Integer.toHexString(val));
                } else {
                    sb.append(Integer.toHexString(val));
                }
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ExceptionLogger.printStackTrace(e);
            return input;
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.printStackTrace(e);
            return input;
        }
    }

    /**
     * Two nulls are equal, exactly one null is not, otherwise String.equals decides; isEqual and
     * isSameText forward here.
     */
    public static boolean isEqualNullSafe(String a, String b) {
        if (a == null && b == null) {
            return true;

        } else if (a == null || b == null) {
            return false;

        } else {
            return a.equals(b);
        }
    }

    public static void startLoginForResult(Activity activity) {
        ActivityNavigator.startForResult(activity, 1);
    }

    public static int dpToPx(float dpValue) {
        return dpToPxDefault(dpValue);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 11dp at density 1.5 gives 16.5
     * + 0.5 = 17. A null context uses dpToPxDefault.
     */
    public static int dpToPx(@Nullable Context context, float dpValue) {
        if (context == null) {
            return dpToPxDefault(dpValue);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the SDK context's density when that context is set, otherwise the system resources'
     * density; every dp helper that takes no context ends here.
     */
    public static int dpToPxDefault(float dpValue) {
        float scale = PassportSdkFacade.getAppContext() != null ? PassportSdkFacade.getAppContext().getResources().getDisplayMetrics().density : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getAppChannelKey() {
        return QyContext.getAppChannelKey();
    }

    public static String getChannelKey() {
        String channelKey = QyContext.getAppChannelKey();
        return channelKey;
    }

    public static String getPlatformCode() {
        return "21";
    }

    /**
     * Returns "10" inside the main app package, "11" inside the pad package, and "" for any other
     * package or before the SDK context is set; getSecurityEnvParam forwards here.
     */
    public static String getAppFlavorCode() {
        Context context = PassportSdkFacade.getAppContext();
        if (context == null) {
            return "";
        }
        if (StringUtils2.isMainApp(context)) {
            return "10";
        } else if (StringUtils2.isPadApp(context)) {
            return "11";
        }

        return "";
    }

    /**
     * 获取 iqiyi id
     */
    public static String getQiyiId() {
        String qiyiId = QyContext.getQiyiId(PassportSdkFacade.getAppContext());
        return qiyiId;
    }

    public static String getQiyiIdV2() {
        return QyContext.getQiyiIdV2(PassportSdkFacade.getAppContext());
    }

    /**
     * "0" when PBUtil.isVipValid rejects the user info; otherwise the level string from the login
     * response's vip data.
     */
    public static String getVipLevel() {
        UserInfo info = PassportSdkFacade.getUserInfo();
        if (!PBUtil.isVipValid(info)) {
            return "0";
        }
        return info.getLoginResponse().vip.level;
    }

    /**
     * Exact, case-sensitive comparison of the running package name with the constants built at the
     * top of the class.
     */
    public static boolean isMainApp(@NonNull Context context) {
        String packageName = context.getPackageName();
        if (qiyiVideoPackage.equals(packageName)) {
            return true;
        }
        return false;
    }

    public static boolean isPadApp(@NonNull Context context) {
        String packageName = context.getPackageName();
        if (qiyiPadPackage.equals(packageName)) {
            return true;
        }
        return false;
    }

    public static boolean isTvApp(@NonNull Context context) {
        String packageName = context.getPackageName();
        if (tvAppPackage.equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Lowercases Build.MANUFACTURER with Locale.ROOT so the comparison does not depend on the
     * device locale; a blank manufacturer defers to RomUtils.
     */
    public static boolean isOppoDevice() {
        String osBrand = Build.MANUFACTURER;
        if (isBlank(osBrand)) {
            return RomUtils.isOppo();
        } else {
            return "oppo".equals(osBrand.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Lowercases the display id system property and looks for the substring; an unreadable
     * property gives "" and therefore false.
     */
    public static boolean isFlyme() {
        String displayId = getDisplayId();
        return displayId.toLowerCase().contains("flyme");
    }

    /**
     * The ROM checks read vendor system properties through getSystemProperty; a non-blank value
     * marks the ROM, and each version getter re-checks before returning the value.
     */
    public static boolean isEmuiRom() {
        String version = getSystemProperty("ro.build.version.emui", "");
        return !isBlank(version);
    }


    /**
     * Same question as isEmuiRom, asked through the one-argument SystemProperties.get made
     * accessible first; any reflection failure is logged and false returned.
     */
    @SuppressLint("PrivateApi")
    public static boolean isEmuiReflective() {
        boolean flag = false;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method_get = clazz.getDeclaredMethod("get", String.class);
            method_get.setAccessible(true);
            String value = (String) method_get.invoke(null, "ro.build.version.emui");
            flag = !isBlank(value);
        } catch (ClassNotFoundException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (SecurityException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return flag;
    }

    public static String getEmuiVersion() {
        return isEmuiRom() ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    /**
     * Checks run in a fixed order and the first match wins, so a device reporting several ROM
     * properties is described by the earlier one; with none it falls back to
     * Build.VERSION.RELEASE.
     */
    public static String getRomVersion() {
        if (isMiui()) {
            return getMiuiVersion();
        } else if (isEmuiRom()) {
            return getEmuiVersion();
        } else if (isFlyme()) {
            return getFlymeDisplayId();
        }
        return getAndroidVersion();

    }

    public static boolean isMiui() {
        String version = getSystemProperty("ro.miui.ui.version.name", "");
        return !isBlank(version);
    }

    public static String getMiuiVersion() {
        return isMiui() ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }

    /**
     * SystemProperties is a hidden platform class reached by reflection; its static get(String,
     * String) ignores the receiver passed to invoke. Any reflection failure is logged and
     * defaultVal returned.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String getSystemProperty(String propName, String defaultVal) {
        try {
            Class systemPropertyCls = Class.forName("android.os.SystemProperties");
            Method get = systemPropertyCls.getMethod("get", String.class, String.class);
            String systemProperty = (String) get.invoke(systemPropertyCls, propName, defaultVal);
            return systemProperty;
        } catch (ClassNotFoundException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (SecurityException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        }

        return defaultVal;
    }

    private static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    public static String getFlymeDisplayId() {
        return isFlyme() ? getSystemProperty("ro.build.display.id", "") : "";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }


    /** Weibo sign-in goes through the web page when the Weibo app is not installed. */
    public static boolean useSinaWebLogin(Context context) {
        // Checks one fixed package name through isAppInstalled; a null context counts as not
        // installed, which selects the web path. isSinaWebLogin and isWebLoginPreferred forward
        // here.
        return !isAppInstalled(context, "com.sina.weibo");
    }

    /** The signed-in user's id, "" when signed out. */
    public static String getUid() {
        return com.iqiyi.psdk.base.PBUtil.getUserId2();
    }

    /** Whether now is within a day of last (both in ms), so a daily report is not sent twice. */
    public static boolean isWithinThrottle(long last, long now) {
        // Example: last 1,000 and now 86,400,999 differ by 86,399,999 ms, so true; one ms later
        // the difference reaches 86,400,000 and the result is false. A last of 0 or a now before
        // last also gives false.
        return last > 0L && now >= last && now - last < 24L * 60 * 60 * 1000;
    }

    /**
     * Unlike isActivityAlive, this calls isDestroyed without an API level check.
     */
    public static boolean isActivityValid(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Lays the activity out under a transparent status bar. */
    public static void initWindow(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar while
        // keeping its insets steady; the transparent color then lets that content show through.
        // Window.setStatusBarColor needs API 21.
        android.view.Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 判断包名为 pkg 的应用是否已经安装。
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        // Asks PrivacyApi first and queries PackageManager directly only when that returns null;
        // either route finding the package gives true.
        if (isBlank(pkg) || context == null) {
            return false;
        }

        if (getPackageInfo2(context, pkg, 0) != null) {
            return true;
        }

        return isPackageInstalled(context, pkg);
    }

    /**
     * PackageManager.getPackageInfo throws NameNotFoundException for a missing package; the
     * message is logged and false returned.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {

        if (context == null || isBlank(pkg)) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            PassportLog.logPassport(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * 表示未识别的运营商
     */
    private static final int SIM_NONE = -1;
    /**
     * 表示中国移动运营商
     */
    private static final int SIM_CHINA_MOBILE = 1;
    /**
     * 表示中国联通运营商
     */
    private static final int SIM_CHINA_UNICOM = 2;
    /**
     * 表示中国电信运营商
     */
    private static final int SIM_CHINA_TELECOM = 3;

    /**
     * True only when the SDK context is set, the SIM's operator type equals simOperator and mobile
     * data is on; passing -1 matches a device whose SIM operator is unrecognised or unreadable.
     */
    public static boolean isMobileOperatorActive(int simOperator) {
        Context context = PassportSdkFacade.getAppContext();
        if (context == null) {
            return false;
        }
        if (simOperator != getSimOperatorType(context)) {
            return false;
        }

        return isMobileDataEnabled(context);
    }

    /**
     * Get SIM operator type.
     *
     * @param context application context.
     */
    public static int getSimOperatorType(Context context) {
        // simop starts empty, so the TelephonyManager is always read; its getSimOperator() string
        // is what the switch matches.
        String simop = "";
        try {
            if (isBlank(simop)) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    simop = manager.getSimOperator();
                }
            }
            PassportLog.logPassport(TAG, "getSimOperator is : " + simop);
            if (isBlank(simop)) {
                return SIM_NONE;
            }
            // Each listed operator code maps to one of the three operator constants (1, 2 or 3);
            // an unlisted code gives SIM_NONE (-1), as does any exception while reading.
            switch (simop) {
                case "46001":
                case "46006":
                case "46009":
                    return SIM_CHINA_UNICOM;
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                    return SIM_CHINA_MOBILE;
                case "46003":
                case "46005":
                case "46011":
                    return SIM_CHINA_TELECOM;
                default:
                    return SIM_NONE;
            }
        } catch (Exception e) {
            PassportLog.logPassport(TAG, e.getMessage());
        }
        return SIM_NONE;
    }

    /**
     * ConnectivityManager.getMobileDataEnabled is hidden, so it is called by reflection on the
     * application context's manager; a null context or a reflection failure gives false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            boolean result = false;
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Class cmClass = ConnectivityManager.class;
            Method getMobileDataEnabledMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            result = (Boolean) getMobileDataEnabledMethod.invoke(mConnectivityManager);
            return result;
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return false;
    }

    /**
     * Removes every "+86 " occurrence from the stored security phone, then RSA-encrypts the rest
     * with PBPhoneEncryptor; getEhp forwards here.
     */
    public static String getEncryptedPhone() {
        String phone = LoginManager2.getInstance().getSecurityPhone();
        phone = PBPhoneEncryptor.encryptRsa(phone.replace("+86 ", ""));
        return phone;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkTypeUtils.hasNetworkInfo(context);
    }

    public static String getNetworkTypeName(Context context) {
        return NetworkTypeUtils.getNetworkTypeString(context);
    }

    public static String getIqid() {
        String iqid = QyContext.getIQID(PassportSdkFacade.getAppContext());
        return iqid;
    }

    public static String getBaseIqid() {
        return QyContext.getBaseIQID(PassportSdkFacade.getAppContext());
    }

    public static String getHuiduVersion() {
        String huiduVersion = QyContext.getHuiduVersion();
        return huiduVersion;
    }

    public static String getPackageName2() {
        Context context = PassportSdkFacade.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Queries the app's own package through PrivacyApi; "" when that returns null.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            return packageInfo.versionName;// 版本名称
        }
        return "";
    }

    /**
     * labelRes is the resource id of the application label, so the name is resolved through the
     * context's resources and follows its locale; "" when the package info is null.
     */
    public static String getAppName(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }
        return "";
    }

    /**
     * Manufacturer and model from DeviceUtil, URL-encoded so the value can go straight into a
     * request parameter.
     */
    public static String getDefaultDeviceName() {
        String brandName = DeviceUtil.getManufacturerAndModel();
        brandName = urlEncode(brandName);
        return brandName;
    }

    /**
     * With needName, the adapter name is read only when the BLUETOOTH permission is granted. A
     * refused permission, a missing adapter, a RuntimeException (logged) or a blank name all lead
     * to getDefaultDeviceName(); without needName that default is used directly.
     */
    public static String getBluetoothName(boolean needName) {
        String bluetoothName = null;
        if (needName) {
            try {
                if (ContextCompat.checkSelfPermission(PassportSdkFacade.getAppContext(), Manifest.permission.BLUETOOTH) ==
                        PackageManager.PERMISSION_GRANTED) {
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (btAdapter != null) {
                        bluetoothName = btAdapter.getName();
                    }
                }
            } catch (RuntimeException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
        if (isBlank(bluetoothName)) {
            bluetoothName = getDefaultDeviceName();
        }
        return bluetoothName;
    }

    /**
     * Outside the main app package this is false without reading preferences; inside it reads a
     * boolean from the passport preference file, defaulting to false.
     */
    public static boolean isErrorDialogFeedbackEnabled(Context context) {
        if (!isMainApp(context)) {
            return false;
        }
        boolean errorDialogFeedback = SharedPrefs.getBoolean(
                "qiyi_show_error_dialog_feedback", false, "com.iqiyi.passportsdk.SharedPreferences");
        return errorDialogFeedback;
    }

    /**
     * Despite its name this returns the current process name from QyContext;
     * initWebViewDataSuffix, getProcessName, getCurrentProcessName and getDeviceId all forward
     * here.
     */
    public static String getDeviceIdentifier(@NonNull Context context) {
        return org.velreren.context.QyContext.getCurrentProcessName(context);
    }

    public static String normalizeString(String str) {
        return StringUtils.getHost(str);
    }

    /**
     * Picks the separator from the URL's current shape: "a" gives "a?x=1", "a?" gives "a?x=1",
     * "a?b=2" gives "a?b=2&x=1", and "a?b=2&" gives "a?b=2&x=1". value is appended as given,
     * without encoding.
     */
    public static String appendQueryParam(String url, String value) {
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url = url + value;
            } else {
                url = url + "&" + value;
            }
        } else {
            url = url + "?" + value;
        }
        return url;
    }

    /**
     * A null list and a list of size 0 both count as empty.
     */
    public static boolean isListEmpty(List<?> list) {
        return !(list != null && list.size() > 0);
    }

    public static String getClassName(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return object.getClass().getName();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Strings shorter than 6 come back unmasked. Otherwise the first 3 and last 2 characters stay
     * and len - 5 copies of mask fill the middle: "abcdefgh" with "*" gives "abc" + "***" + "gh".
     * With a one-character mask the length is kept.
     */
    public static String maskString(String str, String mask) {
        if (isBlank(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int len = str.length();
        if (len < 6) {
            sb.append(str);
            return sb.toString();
        }
        String subStr = str.substring(0, 3);
        String subStr2 = str.substring(len - 2, len);

        sb.append(subStr);
        for (int i = 0; i < len - 5; i++) {
            sb.append(mask);
        }
        sb.append(subStr2);

        return sb.toString();
    }

    /**
     * Requires a non-blank, all-digit number; area "86" then needs exactly 11 digits and "886"
     * exactly 10, while any other area code accepts any length.
     */
    public static boolean isPhoneNumberMatchingRegion(String areaCode, String phoneNumber) {
        if (StringUtils2.isBlank(areaCode) || StringUtils2.isBlank(phoneNumber)) {
            return false;
        }
        if (!StringUtils2.isNumeric(phoneNumber)) {
            return false;
        }
        if ("86".equals(areaCode)) {
            return phoneNumber.length() == 11;
        } else if ("886".equals(areaCode)) {
            return phoneNumber.length() == 10;
        } else {
            return !(phoneNumber.length() == 0);
        }
    }

    /**
     * Uses a fixed "****" mask through formatPhoneNumber; encodePhone forwards here.
     */
    public static String maskPhoneNumber(String areaCode, String phone) {
        return formatPhoneNumber(areaCode, phone, "****");
    }


    /**
     * Outside area "86", or with a blank area, only digit-ness is checked. For "86" the number
     * must be 11 characters; debug builds, a disabled strict-check switch or a "111" prefix then
     * accept any 11 digits. Otherwise the pattern from PassportSpHelper decides, or the built-in
     * one when that is blank, compiled on every call.
     */
    public static boolean isValidMobileNumber(String areaCode, String num) {
        if (StringUtils2.isBlank(areaCode) || !"86".equals(areaCode)) {
            return StringUtils2.isNumeric(num);
        }
        if (StringUtils2.isBlank(num)) {
            return false;
        }
        if (num.length() != 11) {
            return false;
        }
        if (PassportLog.isDebug()) {
            return StringUtils2.isNumeric(num);
        }
        if (!PassportSpHelper.isOpenStrictPhoneCheck()) {
            return StringUtils2.isNumeric(num);
        }

        if (num.startsWith("111")) {
            return StringUtils2.isNumeric(num);
        }

        String regex_phone = PassportSpHelper.getPhoneRegularExpression();
        if (StringUtils2.isBlank(regex_phone)) {
            // Built-in pattern: a three-digit prefix from the listed groups followed by eight more
            // digits, 11 in all.
            regex_phone = "^(13[0-9]|14[5-9]|15[0-3,5-9]|16[2,5,6,7]|17[0-8]|18[0-9]|19[1,3,5,8,9])\\d{8}$";
        }
        Pattern pattern_phone = null;
        pattern_phone = Pattern.compile(regex_phone);
        Matcher matcher_phone = pattern_phone.matcher(num);
        return matcher_phone.matches();
    }

    /**
     * Masks exactly four middle characters starting at (len - 4) / 2: for "12345678901" (length
     * 11) hiddenStart is 3 and hiddenEnd 7, so with area "86" and "****" the result is "+86
     * 123****8901". Numbers shorter than 6 are kept whole after the area prefix; a blank phone
     * gives "" even when an area is set.
     */
    public static String formatPhoneNumber(String areaCode, String phone, String mask) {
        if (StringUtils2.isBlank(phone)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!StringUtils2.isBlank(areaCode)) {
            sb.append("+").append(areaCode).append(" ");
        }
        int len = phone.length();
        if (len < 6) {
            sb.append(phone);
            return sb.toString();
        }
        int hiddenStart = (len - 4) / 2;
        int hiddenEnd = hiddenStart + 4;
        String subStr = phone.substring(0, hiddenStart);
        String subStr2 = phone.substring(hiddenEnd, len);

        sb.append(subStr);
        sb.append(mask);
        sb.append(subStr2);

        return sb.toString();
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return IntentExtras.canResolveActivity(context, intent);
    }

    /**
     * The Intent getters share one rule: a null intent or a RuntimeException while unparceling the
     * extras (logged) gives the default, or null for strings.
     */
    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean defaultValue) {
        try {
            return intent != null ? intent.getBooleanExtra(name, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return defaultValue;
    }

    public static long getLongExtraSafe(Intent intent, String name, long defaultValue) {
        try {
            return intent != null ? intent.getLongExtra(name, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return defaultValue;
    }

    public static int getIntExtraSafe(Intent intent, String name, int defaultValue) {
        try {
            return intent != null ? intent.getIntExtra(name, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return defaultValue;
    }

    public static String getStringExtraSafe(Intent intent, String name) {
        try {
            return intent != null ? intent.getStringExtra(name) : null;
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return null;
    }

    /**
     * Focus is requested first so that getCurrentFocus() can find it; the keyboard is then shown
     * for whichever view holds focus, which is editText only if requestFocus succeeded.
     */
    public static void showKeyboardForActivity(View editText, Activity activity) {
        editText.requestFocus();
        if (activity == null || activity.getCurrentFocus() == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(activity.getCurrentFocus(), 0);
    }

    /**
     * Requests focus, then asks the input method to show for this view; flag 0 makes it a plain,
     * not forced, request.
     */
    public static void showKeyboardForView(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Hiding needs a window token, taken from the focused view; with no focused view nothing
     * happens.
     */
    public static void hideKeyboardForActivity(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The 24-hour check rejects far-apart times first; then both must fall on the same calendar
     * day in the default time zone. At UTC+8, 23:00 and 01:00 the next day are 2 hours apart but
     * have different epoch days, so the result is false.
     */
    public static boolean isSameDay(long t1, long t2) {
        long diff = Math.abs(t1 - t2);
        return diff < 24 * 60 * 60 * 1000L && getEpochDay(t1) == getEpochDay(t2);
    }

    // 按默认时区计算的自 1970-01-01 起的天数
    public static long getEpochDay(long time) {
        TimeZone tz = TimeZone.getDefault();
        // Adds the zone's offset at that instant, daylight saving included, before dividing by
        // 86,400,000: at UTC+8 the instant 57,600,000 (16:00 UTC on day 0) plus 28,800,000 gives
        // 86,400,000, so local day 1.
        return (time + tz.getOffset(time)) / (24 * 60 * 60 * 1000L);
    }

    /**
     * Parses text as HTML, then replaces each URLSpan with a UrlClickSpan plus a
     * ForegroundColorSpan over the same range, so links go to the SDK's bundle handler instead of
     * the default URL intent and are drawn in color. buildProtocolText, setAgreementSpan and
     * setProtocolText forward here.
     */
    public static void setHtmlTextWithLinks(TextView textView, String text, @ColorInt int color) {
        if (textView == null) {
            return;
        }
        Spanned htmlText = Html.fromHtml(text);

        SpannableString spannable = new SpannableString(htmlText);

        URLSpan spans[] = spannable.getSpans(0, spannable.length(), URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                String url = span.getURL();

                // The old span is removed so that only the new clickable span covers the range;
                // the start and end read above keep the positions.
                spannable.removeSpan(span);
                spannable.setSpan(new UrlClickSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        // Highlight color 0 removes the tap highlight, and LinkMovementMethod is what delivers
        // touches to the clickable spans.
        textView.setHighlightColor(0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Returns -1 when v1 > v2 and 0 otherwise, never 1; compareVersions calls it only after all
     * shared parts matched.
     */
    private static int compareInts(int v1, int v2) {
        return v1 > v2 ? -1 : 0;
    }

    /**
     * Compares dotted version strings part by part; returns -1, 0 or 1.
     */
    public static int compareVersions(String v1, String v2) {
        // Blank handling comes first: both blank gives 0, only v2 blank gives 1, only v1 blank
        // gives -1, with "null" counting as blank. Parts then compare as numbers, so "1.10"
        // against "1.9" gives 1. A NumberFormatException while parsing is logged and
        // String.compareTo on the whole strings decides.
        if (isBlank(v1) && isBlank(v2)) {
            return 0;

        } else if (!isBlank(v1) && isBlank(v2)) {
            return 1;

        } else if (isBlank(v1)) {
            return -1;
        }
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        try {
            int i = 0;
            for (; i < parts1.length && i < parts2.length; i++) {
                int p1 = parseIntSafe(parts1[i]);
                int p2 = parseIntSafe(parts2[i]);
                if (p1 < p2) {
                    return -1;
                } else if (p1 > p2) {
                    return 1;
                }
            }
            // Reached when every shared part is equal: extra parts in v1 give 1; otherwise
            // compareInts(parts2.length, i) gives -1 when v2 has extra parts and 0 when both ended
            // together, so "1.2" against "1.2.0" gives -1.
            return parts1.length <= i ? compareInts(parts2.length, i) : 1;

        } catch (NumberFormatException e) {
            DebugLog.log(TAG, e);
        }

        return v1.compareTo(v2);
    }

    /**
     * Clickable span that setHtmlTextWithLinks puts in place of each URLSpan; it keeps the link's
     * URL.
     */
    private static class UrlClickSpan extends ClickableSpan {

        private String url;

        public UrlClickSpan(String url) {
            this.url = url;
        }

        /**
         * Hands a bundle with action "webview", a null title and the URL to the SDK config's
         * handleBundle, which decides how the page opens.
         */
        @Override
        public void onClick(@NonNull View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", url);

            PassportSdkFacade.getConfig().handleBundle(bundle);
        }

        /**
         * Turns off the default link underline; the link color comes from the separate
         * ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * The same Handler object as mainHandler under a second name.
     */
    public static final Handler handler = mainHandler;

    /**
     * Unlike isBlank, the text "null" is not empty here; isEmptyOrNull, isEmptyString and
     * buildFullPhone follow this rule.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEqual(String a, String b) {
        return isEqualNullSafe(a, b);
    }

    /**
     * Runs immediately when already on the main looper, so main-thread callers see the effect
     * before this returns; from other threads it is queued on mainHandler and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runAsync(Runnable runnable) {
        JobUtils.postRunnable(runnable);
    }

    public static String getStringExtra(Intent intent, String name) {
        return getStringExtraSafe(intent, name);
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return getIntExtraSafe(intent, name, defaultValue);
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return getBooleanExtraSafe(intent, name, defaultValue);
    }

    public static String getBundleString(Bundle bundle, String key) {
        return getStringSafe(bundle, key);
    }

    public static int dip2px(float dpValue) {
        return dpToPxDefault(dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * A bad or blank color gives 0, which as a color int is fully transparent.
     */
    public static int parseColor(String color) {
        return parseColorOrDefault(color, 0);
    }

    public static int parseInt(String intStr) {
        return parseIntSafe(intStr);
    }

    public static int toInt(Object value, int defVal) {
        return parseIntOrDefault(value, defVal);
    }

    public static int toIntSafe(String intStr) {
        return parseIntSafe(intStr);
    }

    public static long parseLong(String str) {
        return parseLongSafe(str);
    }

    public static long toLong(String str) {
        return parseLongSafe(str);
    }

    public static String appendQuery(String url, String query) {
        return appendQueryParam(url, query);
    }

    public static boolean containsItem(String commaList, String item) {
        return isInCommaList(commaList, item);
    }

    public static String encodeString(String str) {
        return urlEncode(str);
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    public static String getProcessName(Context context) {
        return getDeviceIdentifier(context);
    }

    public static String getCurrentProcessName(Context context) {
        return getDeviceIdentifier(context);
    }

    /**
     * Reads the device id from the passport profile, unlike getQiyiId which asks QyContext;
     * getQyId and getGuid forward here.
     */
    public static String getQyid() {
        return PassportSdkFacade.getPassportProfile().getDeviceId();
    }

    public static String getQyId() {
        return getQyid();
    }

    public static String getQyidV2() {
        return getQiyiIdV2();
    }

    public static String getQyIdV2() {
        return getQiyiIdV2();
    }

    public static String getBiqid() {
        return getBaseIqid();
    }

    public static String getHuiVersion() {
        return getHuiduVersion();
    }

    public static String getDeviceName(boolean needName) {
        return getBluetoothName(needName);
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppPackage() {
        return getPackageName2();
    }

    /**
     * "" before the SDK context is set, otherwise the app's version name.
     */
    public static String getVideoVersion() {
        Context context = PassportSdkFacade.getAppContext();
        return context == null ? "" : getAppVersionName(context);
    }

    public static String getNetworkType(Context context) {
        return getNetworkTypeName(context);
    }

    /**
     * Null-tolerant forms of isPadApp and isMainApp: a null context gives false.
     */
    public static boolean isPad(Context context) {
        return context != null && isPadApp(context);
    }

    public static boolean isIqiyiPackage(Context context) {
        return context != null && isMainApp(context);
    }

    /**
     * The number, stripped of spaces and dashes.
     */
    public static String normalizePhone(String phone) {
        // Only spaces and '-' are removed; '+' and other characters stay, unlike formatPhone,
        // which keeps digits alone.
        return phone == null ? "" : phone.replace(" ", "").replace("-", "");
    }

    /**
     * "123 4567-8901" with area "86" becomes "+86 12345678901"; a null or empty area gives the
     * cleaned number alone, while the text "null" as area is used as is, since isEmpty does not
     * treat it as blank.
     */
    public static String buildFullPhone(String areaCode, String phone) {
        return isEmpty(areaCode) ? normalizePhone(phone) : "+" + areaCode + " " + normalizePhone(phone);
    }

    /**
     * String.valueOf turns a null message into the text "null"; getThrowableMessage returns the
     * null itself.
     */
    public static String getErrorMessage(Object error) {
        return error instanceof Throwable ? String.valueOf(((Throwable) error).getMessage()) : String.valueOf(error);
    }

    /**
     * Whether two times fall into the same day.
     */
    public static boolean isSamePeriod(long t1, long t2) {
        return isSameDay(t1, t2);
    }

    // The names the screens call for the helpers above.

    /** Runs on the main thread (the image picker's results come back there). */
    public static Handler imagePicker = mainHandler;

    /**
     * Shorthand for the SDK context; every helper that uses it depends on PassportSdkFacade having
     * been given a context.
     */
    private static Context app() {
        return PassportSdkFacade.getAppContext();
    }

    public static String appendParam(String url, String param) {
        return appendQueryParam(url, param);
    }

    public static void buildProtocolText(TextView textView, String text, int color) {
        setHtmlTextWithLinks(textView, text, color);
    }

    public static void setAgreementSpan(TextView textView, String text, int color) {
        setHtmlTextWithLinks(textView, text, color);
    }

    public static void setProtocolText(TextView textView, String text, int color) {
        setHtmlTextWithLinks(textView, text, color);
    }

    /** Starts the SDK if the app has not yet (a sign-in screen can be the first to need it). */
    public static void checkSdkInit() {
        com.iqiyi.passportsdk.PassportInitializer.ensureLoaded();
    }

    /** Keeps the account screen as the sign-in flow's activity. */
    public static void setupActivity(Activity activity) {
        com.iqiyi.psdk.base.login.LoginManager2.getInstance().setActivity(activity);
    }

    public static void recordScheme(Intent intent) {
        initDeepLink(intent);
    }

    public static int dipToPx(float dp) {
        return dpToPxDefault(dp);
    }

    public static int dp2px(float dp) {
        return dpToPxDefault(dp);
    }

    public static int toPixels(float dp) {
        return dpToPxDefault(dp);
    }

    public static String encodePhone(String areaCode, String phone) {
        return maskPhoneNumber(areaCode, phone);
    }

    public static String formatCount(int count) {
        return String.valueOf(count);
    }

    public static String formatNumber(String areaCode, String number, String mask) {
        return formatPhoneNumber(areaCode, number, mask);
    }

    /**
     * Masks by maskString's rule (first 3 and last 2 kept), not by formatNumber's four-character
     * middle mask.
     */
    public static String formatNumberNew(String number, String mask) {
        return maskString(number, mask);
    }

    /** The phone as requests send it: digits only. */
    public static String formatPhone(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** The A/B group the app's cloud config set for key ("" when none). */
    public static String getAbTest(String key) {
        // Example: key "login" reads "ab_test_login" from the passport preference file, with "" as
        // default.
        return com.iqiyi.psdk.base.db.PBSP.getValue("ab_test_" + key, "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        return getBooleanExtraSafe(intent, key, defaultValue);
    }

    public static int getInt(Intent intent, String key, int defaultValue) {
        return getIntExtraSafe(intent, key, defaultValue);
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        return getLongExtraSafe(intent, key, defaultValue);
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        return getBundleExtraSafe(intent, key);
    }

    public static boolean getBundleBoolean(Bundle bundle, String key, boolean defaultValue) {
        return getBooleanOrDefault(bundle, key, defaultValue);
    }

    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        return getIntSafe(bundle, key, defaultValue);
    }

    public static boolean readBoolean(Bundle bundle, String key) {
        return getBooleanSafe(bundle, key);
    }

    public static String readString(Bundle bundle, String key) {
        return getStringSafe(bundle, key);
    }

    public static String getClientId() {
        return getAppChannelKey();
    }

    public static String getCurrentDeviceType() {
        return getDeviceType();
    }

    public static String getDeviceFingerprint() {
        return FingerPrintUtils.getDfp2();
    }

    public static String getDeviceId() {
        return getDeviceIdentifier(app());
    }

    public static String getGuid() {
        return getQyid();
    }

    /** Today as days since 1970 (dialogs hidden "for n days" compare with it). */
    public static int getDayCount() {
        // Today's epoch day in the default time zone, cast to int; it changes at local midnight,
        // not UTC midnight.
        return (int) getEpochDay(System.currentTimeMillis());
    }

    public static int getDisplayLength(int length) {
        return halfRoundUp(length);
    }

    /** The encrypted phone the requests send as ehp ("" when none). */
    public static String getEhp() {
        return getEncryptedPhone();
    }

    /** "1" when the SDK runs in another app than the main one. */
    public static String getFromSdk() {
        // Gives "0" inside the main app package and "1" in any other.
        return isMainApp(app()) ? "0" : "1";
    }

    public static String getFilePath(String name) {
        return getCloudResFilePath(name);
    }

    public static int getLoginTypeCode(String loginWay) {
        return parseIntSafe(loginWay);
    }

    public static int parseLoginType(String loginWay) {
        return parseIntSafe(loginWay);
    }

    /**
     * The agent type string from the passport profile, sent under this parameter.
     */
    public static String getMobileLoginKeyParam() {
        return PassportSdkFacade.getPassportProfile().getAgentType();
    }

    public static String getSecurityEnvParam() {
        return getAppFlavorCode();
    }

    public static int getSimOperator(Context context) {
        return getSimOperatorType(context);
    }

    /**
     * Unlike getErrorMessage, a Throwable with no message gives null here.
     */
    public static String getThrowableMessage(Object error) {
        return error instanceof Throwable ? ((Throwable) error).getMessage() : String.valueOf(error);
    }

    /** The tip under the SMS code input. */
    public static String getTipsText() {
        // Resolved through the SDK context, so the text follows that context's locale.
        return app().getString(org.velreren.android.video.ui.account.R.string.psdk_normal_verify_tips);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboardForActivity(activity);
    }

    public static void showKeyboard(View view) {
        showKeyboardForView(view);
    }

    public static void showSoftKeyboard(View view, Activity activity) {
        showKeyboardForActivity(view, activity);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isAgreementAccepted() {
        return isProtocolAgreed();
    }

    /**
     * Checks one fixed package name through isAppInstalled with the SDK context.
     */
    public static boolean isBaiduLoginSupported() {
        return isAppInstalled(app(), "com.baidu.searchbox");
    }

    public static boolean isMiuiDevice() {
        return isMiui();
    }

    /**
     * Reuses the ROM property check, so support is tied to the ROM, not to an installed app.
     */
    public static boolean isXiaomiLoginSupported() {
        return isMiui();
    }

    /**
     * isDarkTheme and useAltLoadingColor both follow isNightMode with the SDK context.
     */
    public static boolean isDarkTheme() {
        return isNightMode(app());
    }

    public static boolean useAltLoadingColor() {
        return isNightMode(app());
    }

    /** Whether the dark icons are to be used. */
    public static boolean isValid(Context context) {
        // A null context gives false here, whereas isNightMode would fall back to the SDK context.
        return context != null && isNightMode(context);
    }

    /**
     * True below API 21, where Window.setStatusBarColor, used by initWindow and setStatusBarColor,
     * does not exist.
     */
    public static boolean isImmersionDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isDigits(String text) {
        return isNumeric(text);
    }

    public static boolean isEmail(String text) {
        return isValidEmail(text);
    }

    public static boolean isEmptyList(List<?> list) {
        return isListEmpty(list);
    }

    public static boolean isEmptyOrNull(String text) {
        return isEmpty(text);
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    /**
     * Negates isBlank, so "null" counts as having no text.
     */
    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean isSameText(String a, String b) {
        return isEqualNullSafe(a, b);
    }

    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }

    public static int toColor(String color) {
        return parseColor(color);
    }

    public static int toIntOrDefault(Object value, int defaultValue) {
        return parseIntOrDefault(value, defaultValue);
    }

    public static long parseNumber(String text) {
        return parseLongSafe(text);
    }

    /**
     * isHostApp, isHostAppPackage, isVipResourceApp and isPendantSupported all resolve to
     * isMainApp, while isVipResourceLiteApp and needsSpecialPtid resolve to isPadApp.
     */
    public static boolean isHostApp(Context context) {
        return isMainApp(context);
    }

    public static boolean isHostAppPackage(Context context) {
        return isMainApp(context);
    }

    public static boolean isVipResourceApp(Context context) {
        return isMainApp(context);
    }

    public static boolean isVipResourceLiteApp(Context context) {
        return isPadApp(context);
    }

    public static boolean needsSpecialPtid(Context context) {
        return isPadApp(context);
    }

    public static boolean isPendantSupported(Context context) {
        return isMainApp(context);
    }

    /** The last four of an id card number: three digits and a digit or X. */
    public static boolean isIdentityTailValid(String tail) {
        // String.matches anchors the whole string, so exactly four characters pass, and a
        // lowercase x is accepted too.
        return tail != null && tail.matches("\\d{3}[0-9Xx]");
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return canHandleIntent(context, intent);
    }

    public static boolean isMobileNetworkEffect(int simOperator) {
        return isMobileOperatorActive(simOperator);
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Both fix the area to "86", so the 11-digit length and strict-pattern rules of
     * isValidMobileNumber apply.
     */
    public static boolean isPhoneNumber(String phone) {
        return isValidMobileNumber("86", phone);
    }

    public static boolean isValidPhone(String phone) {
        return isValidMobileNumber("86", phone);
    }

    public static boolean isValidPhone(String areaCode, String phone) {
        return isValidMobileNumber(areaCode, phone);
    }

    public static boolean isPhoneValid(String areaCode, String phone) {
        return isValidMobileNumber(areaCode, phone);
    }

    public static boolean isValidPhoneForArea(String areaCode, String phone) {
        return isValidMobileNumber(areaCode, phone);
    }

    public static boolean isWechatInstalled(Context context) {
        return isWeChatInstalled(context);
    }

    public static boolean isWeixinAvailable(Context context) {
        return isWeChatInstalled(context);
    }

    /** WeChat's own sign-in is possible here (the app is installed). */
    public static boolean isSupportedOn(Context context) {
        return isWeChatInstalled(context);
    }

    public static boolean isSinaWebLogin(Context context) {
        return useSinaWebLogin(context);
    }

    public static boolean isWebLoginPreferred(Context context) {
        return useSinaWebLogin(context);
    }

    /** The online-device page opens as a web page outside the main app. */
    public static boolean prefersWebPage(Context context) {
        return !isMainApp(context);
    }

    public static boolean requiresWebPage(Context context) {
        return isPadApp(context);
    }

    public static boolean isLoginSwitchOn() {
        return com.iqiyi.psdk.base.login.LoginManager2.getInstance().isPassportEnabled();
    }

    public static boolean isOneKeyAvailable() {
        return com.iqiyi.psdk.base.login.LoginManager2.getInstance().isOneKey();
    }

    public static boolean isThirdLoginGuideEnabled() {
        return com.iqiyi.psdk.base.login.LoginManager2.getInstance().isThirdLoginEnabled();
    }

    public static boolean shouldJumpToUserInfo() {
        return isNewUserEligible();
    }

    public static boolean shouldShowErrorGuide(Context context) {
        return isErrorDialogFeedbackEnabled(context);
    }

    /**
     * Needs both accessibility and touch exploration enabled; accessibility services without touch
     * exploration do not count.
     */
    public static boolean isTalkBackEnabled() {
        android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager)
                app().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static void post(Runnable runnable) {
        postToMainThread(runnable);
    }

    /**
     * Queued on the shared main Handler; delayMs counts from now, and the runnable runs on the
     * main thread.
     */
    public static void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    /**
     * Draws each character uniformly from the 62 letters and digits with SecureRandom; length 0
     * gives "".
     */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The dark resource in night mode, the light one otherwise. */
    private static void themeImage(ImageView view, int darkRes, int lightRes) {
        if (view != null) {
            // Uses the view's own context, so isNightMode sees the package the view belongs to.
            view.setImageResource(isNightMode(view.getContext()) ? darkRes : lightRes);
        }
    }

    /**
     * setThemeImage, setCheckIcon, setDarkModeImage, setDarkOrLightImage, setIconByMode and
     * setImageResource all call themeImage, so a change there affects all six.
     */
    public static void setThemeImage(ImageView view, int darkRes, int lightRes) {
        themeImage(view, darkRes, lightRes);
    }

    public static void setCheckIcon(ImageView view, int darkRes, int lightRes) {
        themeImage(view, darkRes, lightRes);
    }

    public static void setDarkModeImage(ImageView view, int darkRes, int lightRes) {
        themeImage(view, darkRes, lightRes);
    }

    public static void setDarkOrLightImage(ImageView view, int darkRes, int lightRes) {
        themeImage(view, darkRes, lightRes);
    }

    public static void setIconByMode(ImageView view, int darkRes, int lightRes) {
        themeImage(view, darkRes, lightRes);
    }

    public static void setImageResource(ImageView view, int darkRes, int lightRes) {
        themeImage(view, darkRes, lightRes);
    }

    /**
     * Adding FLAG_FULLSCREEN hides the status bar; setNormalScreen clears the same flag to show it
     * again.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setNormalScreen(Activity activity) {
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Defaults to 0 through parseIntOrDefault.
     */
    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    // The pay pages' calls (basepay, vipcashier, commoncashier): the pay SDK's core utilities.

    public static int dipToPx(@Nullable Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(@Nullable Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Screen width and height come from the pay SDK's BaseCoreUtil.
     */
    public static int getScreenWidth(@Nullable Context context) {
        return BaseCoreUtil.getWidth(context);
    }

    public static int getScreenHeight(@Nullable Context context) {
        return BaseCoreUtil.getHeight(context);
    }

    public static String getCellphoneModel() {
        return BaseCoreUtil.getMobileModel();
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name; getIdentifier returns 0 when
     * it is missing, and then the height is 0 px.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /** The pay pages' top bar: the status bar it lies under and the 44dp title row. */
    public static int getTopBarHeight(Activity activity) {
        // Example: a 63 px status bar at density 2.75 adds 44 * 2.75 = 121 px (121.5 truncated),
        // for 184 px.
        return getStatusBarHeight(activity) + dpToPx(activity, 44);
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint its own status bar
     * color; without it setStatusBarColor has no visible effect.
     */
    public static void setStatusBarColor(@Nullable Activity activity, @ColorInt int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Dark status bar icons (lightStatusBar) or light ones over the page's top. */
    public static void configureActivity(@Nullable Activity activity, boolean lightStatusBar) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps every other visibility flag the
        // decor view already had; the bit takes effect from API 23.
        flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void initActivity(@Nullable Activity activity) {
        if (activity != null) {
            BaseCoreUtil.setTranslucentStatusBar(activity);
        }
    }

    /** Reads the extras once, so a bad parcel in them fails here and they are dropped. */
    public static void sanitizeIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // getExtras() forces the parcel to unpack; if that throws, replaceExtras(null) drops
            // every extra, so later reads on this intent do not fail again.
            intent.getExtras();
        } catch (RuntimeException e) {
            intent.replaceExtras((Bundle) null);
        }
    }

    public static Uri getUri(Intent intent) {
        return BaseCoreUtil.getData(intent);
    }

    public static boolean isContextAlive(@Nullable Context context) {
        // An Activity must pass isActivityAlive; any other non-null context counts as alive.
        return context instanceof Activity ? isActivityAlive((Activity) context) : context != null;
    }

    public static boolean hasText(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static void showSoftInput(Activity activity) {
        BaseCoreUtil.showSoftKeyboard(activity);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return BaseCoreUtil.toRoundBitmap(bitmap);
    }

    /**
     * Draws the source through a clamped BitmapShader into a new ARGB_8888 bitmap of the same
     * size, so pixels outside the rounded rectangle stay transparent; radius is in pixels, and the
     * source bitmap is left unchanged.
     */
    public static Bitmap toRoundCornerBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
