/*
 * Sets up the player SDK from a PlayerConfig and overrides parts of the base app's startup. The
 * constructor copies config values into process-wide static state: the platform info provider, the
 * play-core status and the business-user fields. loadCore may exclude some libraries before
 * starting the library loader thread, and initAppForQiyi sets common params and the app key before
 * the base init, then forces other-process play off afterwards.
 */
package org.teldetix.video.player2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.util.DefaultCommonParamGetter;
import org.teldetix.video.util.PlatformInfoImpl;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreConfig;
import org.velreren.android.coreplayer.bigcore.BigCoreLibLoader;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.PlayKernelLibrarysMapping;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

/**
 * Initialization for iQiYI Video Player SDK.
 */
public class SdkPlayerInitializer extends BasePlayerApp {

    public SdkPlayerInitializer(PlayerConfig config) {
        super(config);
        String playerId = config.getPlayerId();
        // The platform provider and the two business-user fields change only for non-empty values,
        // so an empty value leaves earlier static settings in place.
        if (!TextUtils.isEmpty(playerId)) {
            PlatformUtil.setPlatformInfoProvider(new PlatformInfoImpl(playerId));
            PlayerLog.logDebugFormatted("SdkPlayerInit", "set platformCode = ", playerId);
        }
        // These three play-core settings are applied unconditionally on every construction.
        DLController.getInstance().getPlayCoreStatus().setCustomSimpleCorePath(config.getExtraParams());
        DLController.getInstance().getPlayCoreStatus().setCanObtainMediaCodecInfo(config.isLegacyPlayer());
        DLController.getInstance().getPlayCoreStatus().setInitMctoPlayerState(config.getApiVersion());
        String bussinessUser = config.getPlatformCode();
        if (!TextUtils.isEmpty(bussinessUser)) {
            BigCoreLibLoader.business_user = bussinessUser;
            PlayerLog.logDebugFormatted("SdkPlayerInit", "set business_user = ", bussinessUser);
        }
        String bussinessUserHcdn = config.getPlatformId();
        if (!TextUtils.isEmpty(bussinessUserHcdn)) {
            BigCoreConfig.sBussinessUser4Hcdn = bussinessUserHcdn;
            PlayerLog.logDebugFormatted("SdkPlayerInit", "set business_user_hcdn = ", bussinessUserHcdn);
        }
    }

    @Override
    protected void loadCore() {
        super.loadCore();
        // For the CLIENT_NERVI client type, the listed libraries are excluded from the
        // full-library mapping. This happens before the loader thread starts, so that load does
        // not include them.
        if (config.getClientType() == IQIYIClientType.CLIENT_NERVI.getValue()) {
            List<String> list = new ArrayList<>();
            list.add("libWatermarkingproce.so");
            list.add("libWasabiJni.so");
            list.add("libABSClient.so");
            list.add("libdolby_n.so");
            list.add("libdolbyottcontrol.so");
            list.add("libmonalisa-v5.so");
            PlayKernelLibrarysMapping.excludeSomeFullSo(list);
        }
        // Loading runs on its own thread, so loadCore returns before the libraries are loaded.
        new LibLoadThread(PlayerGlobals.appContext, config.isSimpleCoreOnly(), false, false).start();
    }

    @Override
    public void reLoadPlayerSo(int libType) {

    }

    @Override
    protected boolean shouldStartPingback() {
        // Pingback follows the config's secondary flag and defaults to true when there is no
        // config.
        if (config != null) {
            return config.isSecondaryEnabled();
        }
        return true;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // The inflater is created on first use from appContext and then reused.
        if (null == layoutInflater) {
            layoutInflater = LayoutInflater.from(appContext);
        }
        return layoutInflater;
    }

    @Override
    public boolean isPlugin() {
        return false;
    }
    
    @Override
    public void initAppForQiyi(@NonNull Context appContext, Context appDataContext, int type) {
        if (config.isExcludeOther()) {
            PlayerStrategy.getInstance().setBigCoreDynamicUpdate(true);
        }
        // A default common-param getter is installed only when none is set, so one set earlier is
        // kept.
        if (UrlAppendCommonParamTool.getCommonParamGetter() == null) {
            UrlAppendCommonParamTool.setCommonParamGetter(new DefaultCommonParamGetter());
        }
        String key = config.getAppKey();
        // The app key is set only when no channel key exists. An empty config key falls back to a
        // fixed literal.
        if (TextUtils.isEmpty(QyContext.getAppChannelKey())) {
            AppConstants.param_mkey_phone = TextUtils.isEmpty(key) ? "YOUR_APP_KEY" : key;
        }
        // The settings above run before the base init so that it sees them. Other-process play is
        // turned off afterwards, so anything the base init set is overridden.
        super.initAppForQiyi(appContext, appDataContext, type);
        setOtherProcessPlay2(false);
        if (PlayerStrategy.getInstance().isOtherProcessPlay()) {
            // turn off second process play
            PlayerStrategy.getInstance().setOtherProcessPlay(false);
        }
    }

}
