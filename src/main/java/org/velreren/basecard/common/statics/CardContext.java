/*
 * Holds the card library's process-wide state in static fields and forwards most queries to one
 * installed IContextConfig. That config starts as a ContextConfigNop, which returns empty
 * defaults, until putConfig installs the app's own. putConfig sorts what it gets: an
 * IContextConfig replaces the delegate and refreshes the cached Context, while any other
 * ICardConfig goes into a concurrent map keyed by its name, for obtainConfig and removeConfig. The
 * theme, Glide switch, low-device flag, resources helper and Context are cached here, several of
 * them computed lazily on first read. Installing the real context config before other calls keeps
 * getResourcesTool from binding a Context obtained through the placeholder.
 */
package org.velreren.basecard.common.statics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.device.grading.GradingCenter;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.Keep;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.config.ICardConfig;
import org.velreren.basecard.common.config.IContextConfig;
import org.velreren.basecard.common.emotion.IEmotionUtil;
import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.IActionHandler;
import org.velreren.basecard.common.utils.IContextGuard;
import org.velreren.basecard.common.utils.ResourcesUtil;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.utils.CardVideoContext;
import org.velreren.basecard.common.video.utils.ICollectionUtil;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.video.utils.IUserUtil;

@Keep
public final class CardContext {
    public static final String CARD_BASE_NAME = "CARD_BASE_NAME";
    private static volatile ResourcesUtil sResourcesTool;
    /**
     * Non-context configs keyed by ICardConfig.name(). The map is concurrent, so puts, lookups and
     * removals may come from different threads without extra locking.
     */
    private static ConcurrentHashMap<String, ICardConfig> sConfigMap = new ConcurrentHashMap();
    /**
     * Never null: it starts as the no-op config, and putConfig only replaces it with a non-null
     * IContextConfig.
     */
    private static IContextConfig sContextConfig = new ContextConfigNop();
    @SuppressLint({"StaticFieldLeak"})
    private static Context sContext;
    private static boolean sIsLowDevice;
    /**
     * Set once isLowDevice has computed sIsLowDevice, so the device check runs only on the first
     * call.
     */
    private static boolean sHasInitLowDevice;
    /**
     * Set after the first useGlide call, so the server switch is read at most once per process
     * run.
     */
    private static boolean sHasInitGlideSwitch;
    private static boolean sCssDebugToolEnable = false;
    private static boolean sGlideSwitch;
    private static IContextGuard sCardContextGuard;
    /**
     * Starts as an empty CardVideoContext, so getCardVideoContext never returns null unless
     * setCardVideoContext is given null.
     */
    private static CardVideoContext sCardVideoContext = new CardVideoContext();

    public static String appendLocalParams(String key) {
        return sContextConfig.appendLocalParams(key);
    }

    public static NetworkStatus currentNetwork() {
        return sContextConfig.currentNetwork();
    }

    /**
     * Reads the boolean entry key from the device grading config named cfgName, passing
     * defaultValue through as the fallback.
     */
    public static boolean deviceConfig(@androidx.annotation.NonNull String cfgName, @androidx.annotation.NonNull String key, boolean defaultValue) {
        return GradingCenter.getConfig(cfgName).valueBool(key, defaultValue);
    }

    public static int deviceConfig(@androidx.annotation.NonNull String cfgName, @androidx.annotation.NonNull String key, int defaultValue) {
        return GradingCenter.getConfig(cfgName).valueInt(key, defaultValue);
    }

    public static IActionHandler getActionHandler(String key) {
        return sContextConfig.getActionHandler(key);
    }

    public static String getAppVersionCode() {
        return sContextConfig.getAppVersionCode();
    }

    public static String getAppVersionName() {
        return sContextConfig.getAppVersionName();
    }

    public static IContextGuard getCardContextGuard() {
        return sCardContextGuard;
    }

    @Nullable
    public static ICardSkinUtil getCardSkinUtil() {
        return sContextConfig.getCardSkinUtil();
    }

    /** The app's video helpers (the error-code fetcher); an empty one until the app sets its own. */
    public static CardVideoContext getCardVideoContext() {
        return sCardVideoContext;
    }

    public static void setCardVideoContext(CardVideoContext cardVideoContext) {
        sCardVideoContext = cardVideoContext;
    }

    @Nullable
    public static IFlowUIUtil getFlowUIUtil() {
        return sContextConfig.getFlowUI();
    }

    @Nullable
    public static IDanmakuUtil getDanmaKuUtil() {
        return sContextConfig.getDanmaKuUtil();
    }

    /** Whether danmaku may show on the cards' videos of the channel (cid). */
    public static boolean isDanmakuEnable(String cid) {
        return sContextConfig.isSwitchDanmakuEnable(cid);
    }

    public static boolean isSystemCore() {
        return sContextConfig.isSystemCore();
    }

    public static ICollectionUtil getCollectionUtil() {
        return sContextConfig.getCollectionUtil();
    }

    /**
     * Whether the posters load through Glide: the server's card_glide_post switch, read once.
     */
    public static boolean useGlide() {
        if (!sHasInitGlideSwitch) {
            // Only a switch value of exactly 1 enables Glide. Any other value, including 0, leaves
            // it off for the rest of the process.
            sGlideSwitch = CardSwitch.getGlideCardSwitch() == 1;
            sHasInitGlideSwitch = true;
        }
        return sGlideSwitch;
    }

    public static Context getContext() {
        // The config is asked only while the cache is empty. With the no-op config this means a
        // reflective lookup.
        if (sContext == null) {
            sContext = sContextConfig.getContext();
        }

        return sContext;
    }

    public static String getDNIcon(String key) {
        // Darkness comes from the theme stored by setTheme, so a null or unset theme asks for the
        // light variant.
        return sContextConfig.getDNIcon(key, isDarkMode());
    }

    public static String getDynamicIcon(String key) {
        // Passes the stored theme on, so the two-argument form decides whether the theme is used
        // at all.
        return getDynamicIcon(key, CardContext.getTheme());
    }

    public static IEmotionUtil getEmotionUtil() {
        return sContextConfig.getEmotionUtil();
    }

    public static IMessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return sContextConfig.getMessageEventBusManagerUtil();
    }

    public static ResourcesUtil getResourcesTool() {
        // Double-checked locking on the volatile field builds one ResourcesUtil. It keeps the
        // Context returned at first use, even if putConfig later installs another config.
        if (sResourcesTool == null) {
            synchronized (CardContext.class) {
                if (sResourcesTool == null) {
                    sResourcesTool = new ResourcesUtil(getContext());
                }
            }
        }

        return sResourcesTool;
    }

    public static IShareUtil getShareUtil() {
        return sContextConfig.getShareUtil();
    }

    public static String getTheme() {
        return sTheme;
    }

    /**
     * Null until setTheme is called. isDarkMode treats null, and any value other than "dark", as
     * light.
     */
    private static String sTheme;

    public static long getTimeStamp() {
        return ScreenUtils.getConfigChangeTimeStamp();
    }

    public static IUserUtil getUserUtil() {
        return sContextConfig.getUserUtil();
    }

    public static boolean hasInitSensorPermission() {
        return sContextConfig.hasInitSensorPermission();
    }

    public static void initSensorPermission() {
        sContextConfig.initSensorPermission();
    }

    public static boolean isCssDebugToolEnable() {
        return sCssDebugToolEnable;
    }

    public static boolean isDarkMode() {
        // The comparison is exact and case-sensitive: "Dark" does not count as dark mode.
        return "dark".equals(getTheme());
    }

    public static boolean isDebug() {
        IContextConfig config = sContextConfig;
        return config != null && config.isDebug();
    }

    public static boolean isFloatBack() {
        return CardSwitch.isCardShortVideoFloatBack();
    }

    public static boolean isHotLaunch() {
        return sContextConfig.isHotLaunch();
    }

    public static boolean isInMultiWindowMode() {
        return sContextConfig.isInMultiWindowMode();
    }

    public static boolean isLogin() {
        return sContextConfig.isLogin();
    }

    @Deprecated
    public static boolean isLowDevice() {
        if (!sHasInitLowDevice) {
            // Computed once from the Context available at that moment and reused afterwards, so
            // later changes to the cached Context don't change the answer.
            sIsLowDevice = DeviceUtil.isLowEndDevice(getContext());
            sHasInitLowDevice = true;
        }

        return sIsLowDevice;
    }

    private static boolean isLowMem(Context context, int memory) {
        // A non-positive threshold disables the memory test. Example: memory 2048 with a device
        // reporting 1536 MB gives true, while a device reporting 0 MB is treated as unknown and
        // gives false.
        if (memory <= 0) {
            return false;
        } else {
            long mem = DeviceUtil.getTotalMemoryMb(context);
            return mem == 0L ? false : mem <= (long) memory;
        }
    }

    private static boolean isLowSdk(int sdk) {
        // A non-positive sdk disables the test. Otherwise the device qualifies at or below it: sdk
        // 23 gives true on API 22 or 23 and false on 24.
        return sdk <= 0 ? false : Build.VERSION.SDK_INT <= sdk;
    }

    @Deprecated
    private static boolean isLowSpecificationDevice(Context context, int sdk, int memory) {
        // Both limits must hit. A device on a low SDK whose memory is above the threshold is not
        // low-spec.
        return isLowSdk(sdk) && isLowMem(context, memory);
    }

    public static boolean isQiyiPackage() {
        return sContextConfig.isQiyiPackage();
    }

    public static boolean isScreenOn(Activity activity) {
        return sContextConfig.isScreenOnByPlayer(activity);
    }

    public static boolean isSimpleChinese() {
        return sContextConfig.isSimpleChinese();
    }

    public static boolean isTaiwan() {
        return sContextConfig.isTaiwan();
    }

    public static boolean isVip() {
        return sContextConfig.isVip();
    }

    public static boolean isVipForTrafficBusiness() {
        return sContextConfig.getUserUtil().isVipForTrafficBusiness();
    }

    public static <T extends ICardConfig> T obtainConfig(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The cast to T is unchecked, so asking for the wrong type compiles but fails with
            // ClassCastException where the result is used as that type. Empty keys and unknown
            // keys both give null.
            return CollectionUtils.isNullOrEmpty(sConfigMap) ? null : (T) sConfigMap.get(key);
        } else {
            return null;
        }
    }

    public static void onMultiWindowModeChanged(boolean inMultiWindowMode) {
        sContextConfig.onMultiWindowModeChanged(inMultiWindowMode);
    }

    public static void onNetworkChanged(NetworkStatus currentNetwork) {
        sContextConfig.onNetworkChanged(currentNetwork);
    }

    public static boolean putConfig(ICardConfig config) {
        // A config with a null or empty name is rejected with false, even when it is a context
        // config.
        if (config != null && !TextUtils.isEmpty(config.name())) {
            if (config instanceof IContextConfig) {
                sContextConfig = (IContextConfig)config;
                // Refreshes the cached Context at once, so getContext stops returning the one
                // obtained from the previous config.
                sContext = sContextConfig.getContext();
            } else {
                // A second config with the same name replaces the first.
                sConfigMap.put(config.name(), config);
            }

            return true;
        } else {
            return false;
        }
    }

    public static IActionHandler registerActionHandler(String type, IActionHandler handler) {
        return sContextConfig.registerActionHandler(type, handler);
    }

    public static boolean removeConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            // True only when an entry for key existed and was removed.
            return CollectionUtils.isNullOrEmpty(sConfigMap) ? false : sConfigMap.remove(key) != null;
        }
    }

    public static boolean restoreStyleOnRender() {
        return sContextConfig.restoreStyleOnRender();
    }

    public static void setCardContextGuard(IContextGuard guard) {
        sCardContextGuard = guard;
    }

    public static void setCssDebugToolEnable(boolean sCssDebugToolEnable) {
        CardContext.sCssDebugToolEnable = sCssDebugToolEnable;
    }

    public static void setTheme(String theme) {
        sTheme = theme;
    }

    public static IActionHandler unregisterActionHandler(String type) {
        return sContextConfig.unregisterActionHandler(type);
    }

    public static String getDNIcon(String key, String theme) {
        // Unlike getDNIcon(key), darkness here comes from the given theme rather than the stored
        // one.
        return sContextConfig.getDNIcon(key, isDarkMode(theme));
    }

    public static String getDynamicIcon(String key, String theme) {
        // Only a ContextConfig receives the theme. Any other config ignores theme and resolves the
        // icon by key alone.
        return sContextConfig instanceof ContextConfig ? ((ContextConfig)sContextConfig).getDynamicIcon(key, theme) : sContextConfig.getDynamicIcon(key);
    }

    public static boolean isDarkMode(String theme) {
        return "dark".equals(theme);
    }

    /**
     * Private, so all access goes through the static members.
     */
    private CardContext() {
    }
}
