package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.emotion.IEmotionUtil;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.IActionHandler;
import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.basecard.common.video.utils.ICollectionUtil;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.basecard.common.video.utils.IUserUtil;

/**
 * The base of the app's context config: the context it is made with, the action handlers
 * registered by type, the network last reported, and no helper, user, skin or share until the
 * app's config gives them. Its name is CardContext.CARD_BASE_NAME.
 */
public abstract class ContextConfig implements IContextConfig {

    protected Context mContext;
    private final ConcurrentHashMap<String, IActionHandler> mActionHandlers = new ConcurrentHashMap<>();
    private volatile NetworkStatus mNetworkStatus;
    private volatile boolean mInMultiWindowMode;

    public ContextConfig(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    @Override
    public String name() {
        return CardContext.CARD_BASE_NAME;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /** A dark theme asks for the icon's dark form (getDNIcon), any other its usual one. */
    public String getDynamicIcon(String key, String theme) {
        return CardContext.isDarkMode(theme) ? getDNIcon(key, true) : getDynamicIcon(key);
    }

    @Override
    public String getDNIcon(String key, boolean isDarkMode) {
        return getDynamicIcon(key);
    }

    @Override
    public String getDynamicIcon(String path) {
        return null;
    }

    @Override
    public IUserUtil getUserUtil() {
        return null;
    }

    @Override
    public ICollectionUtil getCollectionUtil() {
        return null;
    }

    @Override
    public IShareUtil getShareUtil() {
        return null;
    }

    @Override
    public IEmotionUtil getEmotionUtil() {
        return null;
    }

    @Override
    public IMessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return null;
    }

    @Override
    public ICardSkinUtil getCardSkinUtil() {
        return null;
    }

    @Override
    public IFlowUIUtil getFlowUI() {
        return null;
    }

    @Override
    public IDanmakuUtil getDanmaKuUtil() {
        return null;
    }

    @Override
    public IActionHandler getActionHandler(String type) {
        return type == null ? null : mActionHandlers.get(type);
    }

    /** Registers the handler for the type; gives back the one it replaces. */
    @Override
    public IActionHandler registerActionHandler(String type, IActionHandler handler) {
        if (type == null || handler == null) {
            return null;
        }
        return mActionHandlers.put(type, handler);
    }

    @Override
    public IActionHandler unregisterActionHandler(String type) {
        return type == null ? null : mActionHandlers.remove(type);
    }

    @Override
    public String getAppVersionName() {
        return "";
    }

    @Override
    public String getAppVersionCode() {
        return "";
    }

    @Override
    public String appendLocalParams(String key) {
        return key;
    }

    @Override
    public NetworkStatus currentNetwork() {
        return mNetworkStatus;
    }

    @Override
    public void onNetworkChanged(NetworkStatus networkStatus) {
        mNetworkStatus = networkStatus;
    }

    @Override
    public boolean isInMultiWindowMode() {
        return mInMultiWindowMode;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mInMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    public boolean isLogin() {
        IUserUtil user = getUserUtil();
        return user != null && user.isLogin();
    }

    @Override
    public boolean isVip() {
        IUserUtil user = getUserUtil();
        return user != null && user.isVip();
    }

    @Override
    public boolean isTaiwan() {
        return false;
    }

    @Override
    public boolean isSimpleChinese() {
        return !isTaiwan();
    }

    @Override
    public boolean isQiyiPackage() {
        return true;
    }

    @Override
    public boolean restoreStyleOnRender() {
        return false;
    }

    @Override
    public boolean hasInitSensorPermission() {
        return false;
    }

    @Override
    public void initSensorPermission() {
    }

    @Override
    public boolean isScreenOnByPlayer(Activity activity) {
        return false;
    }

    @Override
    public boolean isHotLaunch() {
        return false;
    }

    /** Whether danmaku may show on the cards' videos of the channel; off unless the app says so. */
    @Override
    public boolean isSwitchDanmakuEnable(String cid) {
        return false;
    }

    /** Whether the player plays with the system's core (not the app's own). */
    @Override
    public boolean isSystemCore() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }
}
