package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;

import com.velreren.qytraffic.basewrapper.NetworkStatus;

import org.velreren.basecard.common.emotion.IEmotionUtil;
import org.velreren.basecard.common.utils.IActionHandler;
import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.basecard.common.video.utils.ICollectionUtil;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.basecard.common.video.utils.IUserUtil;

/**
 * What the cards ask of the app they run in (CardContext forwards to it): the context, the user,
 * the app's version and region, its share, skin and message helpers, network and window state.
 */
public interface IContextConfig extends ICardConfig {

    Context getContext();

    IUserUtil getUserUtil();

    ICollectionUtil getCollectionUtil();

    IShareUtil getShareUtil();

    IActionHandler getActionHandler(String type);

    IEmotionUtil getEmotionUtil();

    String getDNIcon(String key, boolean isDarkMode);

    String getDynamicIcon(String path);

    String getAppVersionName();

    String getAppVersionCode();

    String appendLocalParams(String key);

    NetworkStatus currentNetwork();

    IMessageEventBusManagerUtil getMessageEventBusManagerUtil();

    boolean isLogin();

    boolean isVip();

    boolean isTaiwan();

    boolean isQiyiPackage();

    boolean isInMultiWindowMode();

    boolean restoreStyleOnRender();

    IActionHandler registerActionHandler(String type, IActionHandler handler);

    boolean hasInitSensorPermission();

    void initSensorPermission();

    IActionHandler unregisterActionHandler(String type);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    boolean isSimpleChinese();

    void onNetworkChanged(NetworkStatus networkStatus);

    boolean isScreenOnByPlayer(Activity activity);

    boolean isHotLaunch();

    boolean isDebug();

    ICardSkinUtil getCardSkinUtil();

    /** The traffic helper of the card videos; null when the app gives none. */
    IFlowUIUtil getFlowUI();

    /** The danmaku switch of the card videos; null when the app gives none. */
    IDanmakuUtil getDanmaKuUtil();

    /** Whether danmaku may show on the cards' videos of the channel. */
    boolean isSwitchDanmakuEnable(String cid);

    /** Whether the player plays with the system's core (not the app's own). */
    boolean isSystemCore();
}
