package com.velreren.qyreact.baseline;

import android.content.Context;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.velreren.qyreact.utils.PatchDownloadParam;
import com.velreren.qyreact.utils.QYReactLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the React Native container needs from the app it runs in: the app's and the device's
 * values, the user, pingbacks, the app's requests, routing and sharing. The app hands its bridge
 * to SimpleService.init at start; the container and its modules read it from there.
 */
public abstract class AbsBaseLineBridge {

    public abstract String getAppType(Context context);

    public abstract String getAppVersion(Context context);

    public abstract String getChannel();

    public abstract String getDFP();

    public abstract String getDeviceId(Context context);

    public abstract String getDeviceType();

    public abstract String getEncryptedDeviceId(Context context);

    public abstract String getNetWorkType(Context context);

    public abstract String getProvider(Context context);

    public abstract String getQiyiId(Context context);

    public abstract Map<String, String> getSecurityHeaderInfo(Context context);

    public abstract boolean isTestServer();

    public abstract PatchDownloadParam getPatchDownloadParam(Context context);

    public abstract boolean isLogin();

    public abstract boolean isVip();

    public abstract String getUserId();

    public abstract String getUserName();

    public abstract String getUserIcon();

    public abstract String getUserCookie();

    public abstract String getBalance();

    public abstract String createCardCommonParams(Context context, String rpage);

    public abstract void track(String event, String rseat, String block, String rank, String extend);

    public abstract void flushCupidPingback(Context context);

    public abstract void callApi(Context context, String apiName, Promise promise);

    public abstract void get(String url, JSONObject headers, JSONObject params, Promise promise);

    public abstract void post(String url, JSONObject headers, JSONObject params, Promise promise);

    public abstract void cancelRequest(String url, Promise promise);

    public abstract void openUrl(Context context, String url, Promise promise);

    public abstract void share(Context context, JSONObject params, Promise promise);

    /** An app without card pages leaves the page-view pingback out. */
    public void sendPageViewPingback(Context context, String rpage, boolean isSwitch) {
    }

    /** An app without card pages leaves the card-show pingback out. */
    public void sendCardShowPingback(Context context, String rpage, String block, boolean isMultiPart) {
    }

    /**
     * An event of a page that the app handles itself; false: the app has no handler for it.
     */
    public boolean handleEvent(Context context, String eventName, String eventValue, String returnType,
            String returnValues, String extra, boolean isSyn) {
        return false;
    }

    /** The card pages' configuration; an app without card pages has none to give. */
    public void getCardV3ConfigData(Context context, Promise promise) {
        promise.reject("unsupported", "no card configuration in this app");
    }

    /** Work the app starts once the container is up; none by default. */
    public void advancedInit() {
    }

    /**
     * The platform id the QoS records are sent under; empty (the default): the app sends none.
     */
    public String qosPlatform() {
        return "";
    }

    public void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An exception of the container or a page, for the app's crash reporter; the throwable's
     * cause is what failed. Logged only, unless the app reports it.
     */
    public void reportRNException(String type, Throwable throwable) {
        QYReactLog.e("reportRNException", type, throwable);
    }
}
