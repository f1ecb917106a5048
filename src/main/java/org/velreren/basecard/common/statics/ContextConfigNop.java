/*
 * Placeholder IContextConfig that CardContext uses until the app installs its own. Every query
 * returns null, false or an empty string, or does nothing, with two exceptions: isQiyiPackage
 * returns true, and getContext tries to read a static application Context by reflection. Callers
 * going through CardContext therefore always reach a delegate, but they must handle the null
 * helpers and empty values it hands back.
 */
package org.velreren.basecard.common.statics;

import android.app.Activity;
import android.content.Context;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import java.lang.reflect.Field;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.config.IContextConfig;
import org.velreren.basecard.common.emotion.IEmotionUtil;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.basecard.common.utils.IActionHandler;
import org.velreren.basecard.common.video.utils.ICollectionUtil;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.video.utils.IUserUtil;

public class ContextConfigNop implements IContextConfig {
    /**
     * Caches the reflected Context, so the lookup is retried only while the field is still null.
     */
    private Context mContext;

    @Override
    public Context getContext() {
        if (null == mContext) {
            try {
                // Reads the public static field sAppContext of the named class. Any of the three
                // reflection failures is printed and leaves mContext null, so the next call tries
                // again.
                Class clazz = Class.forName("org.velreren.context.QyContext");
                Field field = clazz.getField("sAppContext");

                mContext = (Context) field.get(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // When debug logging is on, every call that found mContext null ends by throwing, even
            // if the reflection just filled it. Debug builds must therefore install a real context
            // config before asking for a Context.
            if (DebugLog.isDebug()) {
                throw new CardRuntimeException("please init card context ,see MainApplication.initCardStaff()");
            }
        }

        return mContext;
    }

    @Override
    public IUserUtil getUserUtil() {
        // Like the other helper getters here, this returns null, so the matching CardContext
        // methods yield null until a real config is installed.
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
    public IActionHandler getActionHandler(String type) {
        return null;
    }

    @Override
    public IEmotionUtil getEmotionUtil() {
        return null;
    }

    @Override
    public String getDNIcon(String key, boolean isDarkMode) {
        return null;
    }

    @Override
    public String getDynamicIcon(String path) {
        return null;
    }

    @Override
    public String getAppVersionName() {
        // Version name and code come back as empty strings rather than null.
        return "";
    }

    @Override
    public String getAppVersionCode() {
        return "";
    }

    @Override
    public String appendLocalParams(String key) {
        return null;
    }

    @Override
    public NetworkStatus currentNetwork() {
        return null;
    }

    @Override
    public IMessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public boolean isTaiwan() {
        return false;
    }

    @Override
    public boolean isQiyiPackage() {
        // The only boolean query that answers true by default.
        return true;
    }

    @Override
    public boolean isInMultiWindowMode() {
        return false;
    }

    @Override
    public boolean restoreStyleOnRender() {
        return false;
    }

    /**
     * The registration is dropped and nothing is stored, so getActionHandler keeps returning null
     * for every type.
     */
    @Override
    public IActionHandler registerActionHandler(String type, IActionHandler handler) {
        return null;
    }

    @Override
    public boolean hasInitSensorPermission() {
        return false;
    }

    @Override
    public void initSensorPermission() {

    }

    @Override
    public IActionHandler unregisterActionHandler(String type) {
        return null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public boolean isSimpleChinese() {
        return false;
    }

    @Override
    public void onNetworkChanged(NetworkStatus networkStatus) {

    }

    @Override
    public boolean isScreenOnByPlayer(Activity activity) {
        return false;
    }

    @Override
    public String name() {
        // CardContext.putConfig rejects configs with an empty name, so this placeholder cannot be
        // installed through it.
        return "";
    }

    @Override
    public boolean isHotLaunch() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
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
    public boolean isSwitchDanmakuEnable(String cid) {
        return false;
    }

    @Override
    public boolean isSystemCore() {
        return false;
    }
}
