package org.velreren.video.module.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The host's client module ("qiyi_client"): what the plugin screens, the plugin host and the
 * account screens ask of the app itself. It answers for the app's main screen
 * (ComicsMainActivity) and opens a plugin's H5 page in the app's web screen through March. The
 * other actions of the client beans (app store, game center, reward dialog, video transfer, ...)
 * belong to features this app does not have: they are logged and answer nothing.
 */
public class ClientModule extends BaseCommunication<ClientExBean> implements IClientApi {

    private static final String TAG = "ClientModule";

    /** Answers the main screen, or null when it is not there. */
    public static final int ACTION_GET_MAIN_ACTIVITY = 99;
    /** Opens bundle "url" in the app's web screen (the plugin is not installed); "plugin_params" go with it. */
    public static final int ACTION_OPEN_PLUGIN_H5 = 1035;
    /** Answers Boolean.TRUE when the main screen is there, so that no second home is started. */
    public static final int ACTION_IS_HOME_LANDED = 1036;

    private static final class Holder {
        private static final ClientModule INSTANCE = new ClientModule();
    }

    public static ClientModule getInstance() {
        return Holder.INSTANCE;
    }

    private ClientModule() {
    }

    @Override
    public String getModuleName() {
        return ModuleManager.CLIENT;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(ClientExBean bean) {
        if (!isClientBean(bean)) {
            return null;
        }
        switch (bean.getAction()) {
            case ACTION_GET_MAIN_ACTIVITY:
                return (V) ActivityStackManager.getComicsMainActivity();
            case ACTION_IS_HOME_LANDED:
                return (V) Boolean.valueOf(isMainActivityExist());
            default:
                DebugLog.w(TAG, "getDataFromModule# no answer for action ", bean.getAction());
                return null;
        }
    }

    @Override
    public <V> void sendDataToModule(ClientExBean bean, Callback<V> callback) {
        if (!isClientBean(bean)) {
            return;
        }
        switch (bean.getAction()) {
            case ACTION_OPEN_PLUGIN_H5:
                openWebPage(bean.mContext, bean.mBundle);
                break;
            default:
                DebugLog.w(TAG, "sendDataToModule# nothing to do for action ", bean.getAction());
                break;
        }
    }

    private void openWebPage(Context context, Bundle bundle) {
        String url = bundle != null ? bundle.getString("url") : null;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            context = ModuleManager.getInstance().getGlobalContext();
        }
        March.request("AcgAppComponent", context, "GOTO_WEB_VIEW")
                .setParams(bundle)
                .extra("target url", url)
                .build().run();
    }

    private static boolean isClientBean(ClientExBean bean) {
        return bean != null && bean.getModule() == ClientExBean.MODULE_ID;
    }

    /** The main screen is there and is the screen on top. */
    @Override
    public boolean isMainActivityRunning() {
        Activity main = ActivityStackManager.getComicsMainActivity();
        return main != null && !main.isFinishing() && main == ActivityStackManager.getTopActivity();
    }

    /** The main screen is there, on top or under other screens. */
    @Override
    public boolean isMainActivityExist() {
        Activity main = ActivityStackManager.getComicsMainActivity();
        return main != null && !main.isFinishing();
    }

    /**
     * Before the user has accepted the privacy terms the app may not go on: the launcher (the
     * splash, which asks for them) starts anew in place of the asking screen.
     */
    @Override
    public void onVerifyPrivatePermission(Activity activity) {
        if (activity == null || PrivacyApi.isLicensed()) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        activity.finish();
    }
}
