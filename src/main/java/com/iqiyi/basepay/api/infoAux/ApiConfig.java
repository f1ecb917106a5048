package com.iqiyi.basepay.api.infoAux;

import org.velreren.video.router.router.ActivityRouter;
import org.velreren.context.mode.ModeContext;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.iqiyi.acg.runtime.baseutils.OperatorUtils;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import java.util.HashMap;

/**
 * Static facade over the base info provider. Every method fetches it through PayManager, which may
 * run the bootstrap task, and falls back to a default when it is still null.
 */
public class ApiConfig {
    /**
     * When false, isLoggedIn always reports false without asking the provider.
     */
    public static boolean loginCheckEnabled = true;

    /**
     * Without a provider the call is dropped and only a debug log records it.
     */
    public static void openWebPay(Context context, QYPayWebviewBean qyPayWebviewBean) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().openWebPay(context, qyPayWebviewBean);
        } else {
            Log2.logDebug("PayBaseInfoUtils", "toWebview failed");
        }
    }

    public static String getPlatform() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getPlatform();
        }
        // An empty string, not null, is the fallback for every String getter in this class.
        return "";
    }

    public static String getClientVersion() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getClientVersion();
        }
        return "";
    }

    /**
     * Falls back to "CN" both when there is no provider and when StringUtils2.isEmpty reports the
     * provider's value empty.
     */
    public static String getRegion() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            String region = PayManager.getInstance().getBaseInfoProvider().getCookie();
            if (StringUtils2.isEmpty(region)) {
                return "CN";
            }
            return region;
        }
        return "CN";
    }

    /**
     * The signed-in user's auth cookie, which the pay requests send as P00001.
     */
    public static String getUserToken() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getCookie();
        }
        return "";
    }

    public static String getDfp() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getDfp();
        }
        return "";
    }

    public static String getProductId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getProductId();
        }
        return "";
    }

    public static String getUserId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getUserId();
        }
        return "";
    }


    public static String getPlatformVersion() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getPlatformVersion();
        }
        return "";
    }

    public static String getAppName() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getAppName();
        }
        return "";
    }

    public static String getPtid() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getPtid();
        }
        return "";
    }

    /** Keeps the cashier's context for its requests when the pay manager has none yet. */
    public static void init(Context context) {
        if (context != null && PayManager.getInstance().context == null) {
            PayManager.getInstance().context = context.getApplicationContext();
        }
    }

    public static String getQiyiId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getQiyiId();
        }
        return "";
    }

    public static String getAppSecret() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getAppSecret();
        }
        return "";
    }

    public static String getServerHost() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getServerHost();
        }
        return "";
    }

    public static boolean isVip() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            boolean res = PayManager.getInstance().getBaseInfoProvider().isVip();
            return res;
        }
        return false;
    }

    public static String getUserName() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getUserName();
        }
        return "";
    }

    public static String getUserPhone() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getUserPhone();
        }
        return "";
    }

    /** The SIM card's operator (CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM or UNKNOWN). */
    public static String getPhoneOperator() {
        return OperatorUtils.getOperatorType(PayManager.getInstance().context);
    }

    public static String getSessionId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getSessionId();
        }
        return "";
    }

    /**
     * Sandbox and debug both default to false when no provider is set.
     */
    public static boolean isSandbox() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().isSandbox();
        }
        return false;
    }

    public static boolean isDebug() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().isDebug();
        }
        return false;
    }

    public static boolean isGoogleChannel() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().isSupportWechat();
        } else {
            Log2.logDebug("PayBaseInfoUtils", "isGoogleChannel failed");
        }
        return false;
    }

    /**
     * The restricted channel that hides the Alipay and wallet pay types: the Google channel (a
     * reading: the host gives no other flag).
     */
    public static boolean isRestrictedMode() {
        return isGoogleChannel();
    }

    /**
     * The mainland (cn) mode: the app's mode context is not in its Taiwan mode.
     */
    public static boolean isMainlandMode() {
        return !ModeContext.isTaiwanMode();
    }

    /**
     * A registered link that is not the pay plugin's: the app's router opens it.
     */
    public static void openPlugin(Context context, String registeredUrl, String plugin) {
        ActivityRouter.getInstance().start(context, registeredUrl);
    }

    public static boolean isLandscape() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().isLandscape();
        }
        // Defaults to true when no provider is set, unlike the other boolean getters here, which
        // default to false.
        return true;
    }

    public static String getAgentType() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getAgentType();
        }
        return "";
    }

    public static void startLogin(Activity activity) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().startLogin(activity);
        } else {
            Log2.logDebug("PayBaseInfoUtils", "bindPhone failed");
        }
    }

    /** Has the host open its pay page for the given product. */
    public static void openProductPage(Activity activity, String productCode) {
        DeviceIdProvider.openPayPage(activity, productCode);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkTypeUtils.isNetAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkTypeUtils.isNetAvailable(context);
    }

    /** A page is opened as a web page when the host gives no provider that opens its own pay page. */
    public static boolean useWebPage() {
        return PayManager.getInstance().getVipProvider() == null;
    }

    public static void openPage(Activity activity, String url) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().openPage(activity, url);
        } else {
            Log2.logDebug("PayBaseInfoUtils", "loginUser failed");
        }
    }

    /**
     * The key and value are passed through unchanged; nothing here checks them for null or empty.
     */
    public static void recordEvent(Context context, String key, String value) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().recordEvent(context, key, value);
        } else {
            Log2.logDebug("PayBaseInfoUtils", "toRegisterPage failed");
        }
    }

    /**
     * Returns false when the check is disabled or no provider exists; only the provider can make
     * this true.
     */
    public static boolean isLoggedIn(Context context) {
        if (loginCheckEnabled) {
            if (PayManager.getInstance().getBaseInfoProvider() != null) {
                return PayManager.getInstance().getBaseInfoProvider().isLoggedIn(context);
            }
        }
        return false;
    }

    /**
     * Does nothing without a provider and logs nothing, unlike the action methods above.
     */
    public static void setExtraParams(HashMap<String, Object> extraParams) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().setExtraParams(extraParams);
        }
    }

    /**
     * Width and height go to the provider unchecked; no range validation happens here.
     */
    public static Bitmap createStandardQrCode(String qrdata, int width, int height) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().createStandardQrCode(qrdata, width, height);
        }
        // Returns null, not an empty bitmap, when no provider is set, so callers need a null
        // check.
        return null;
    }

    /**
     * The WeChat app id that the WeChat pay steps register: the host's "weixin_app_id" setting,
     * empty while the host sets none.
     */
    public static String getWeixinAppId() {
        Context context = PayManager.getInstance().context;
        return context == null ? "" : SharedPreferencesFactory.get(context, "weixin_app_id", "");
    }

    /** Whether the cashier runs on a pad: the device's large-screen check. */
    public static boolean isPad() {
        return ActivityUtils.isTablet;
    }

    /**
     * The WeChat app key that the WeChat mini program pay hands to the WeChat module: the host's
     * "weixin_app_key" setting, empty while the host sets none.
     */
    public static String getWeChatAppKey() {
        Context context = PayManager.getInstance().context;
        return context == null ? "" : SharedPreferencesFactory.get(context, "weixin_app_key", "");
    }

    /**
     * The app id that the pay app SDK (DyPay) registers: the host's "dypay_app_id" setting, empty
     * while the host sets none.
     */
    public static String getDyPayAppId() {
        Context context = PayManager.getInstance().context;
        return context == null ? "" : SharedPreferencesFactory.get(context, "dypay_app_id", "");
    }

    /**
     * Whether the cashier was opened from the feed page: the VIP Alipay pay then checks for the
     * Alipay app before it orders. No page in the app marks it yet.
     */
    public static boolean feedPage;

    /** Set while the cashier is opened from the login guide; nothing in the app sets it. */
    public static boolean loginGuide;

    public static boolean isFromLoginGuide() {
        return loginGuide;
    }

    public static boolean fromFeedPage() {
        return feedPage;
    }

    /** The client that orders, as the pay server's client_code names it: the app's package. */
    public static String getClientCode() {
        Context context = PayManager.getInstance().context;
        return context == null ? "" : context.getPackageName();
    }

    /** Set while a pay page has the image picker open; a page that finishes clears it. */
    public static boolean imagePicker;

    /** Cleared when the opening page's link says it has no dark theme (isSupportDarkMode=0). */
    public static boolean darkModeSupported = true;

    /** Whether the system shows the dark theme and the opening page supports it. */
    public static boolean isDarkMode(Context context) {
        return darkModeSupported && context != null && (context.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

}
