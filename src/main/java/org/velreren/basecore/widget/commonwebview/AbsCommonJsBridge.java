package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.webview.bridge.Promise;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's "IqiyiJsBridge": the page calls invoke('{"type":"JSBRIDGE_...","request":{...}}')
 * and the bridge hands the request to the hook of that type on the main thread; the answers go
 * back through callJsMethod as window.iqiyi.invoke('{"type":...,"response":{result,msg,data}}').
 * The app's bridge (made by JsBridgeHolder's provider) implements the hooks.
 */
public abstract class AbsCommonJsBridge {

    private static final String TAG = "AbsCommonJsBridge";

    public static final String JSBRIDGE_SYNC_DATA = "JSBRIDGE_SYNC_DATA";
    public static final String JSBRIDGE_BUILD_REQUEST_URL = "JSBRIDGE_BUILD_REQUEST_URL";
    public static final String JSBRIDGE_INIT_PAGE = "JSBRIDGE_INIT_PAGE";
    public static final String JSBRIDGE_LOAD_PAGE = "JSBRIDGE_LOAD_PAGE";
    public static final String JSBRIDGE_CLOSE_PAGE = "JSBRIDGE_CLOSE_PAGE";
    public static final String JSBRIDGE_SHARE = "JSBRIDGE_SHARE";
    public static final String JSBRIDGE_ON_SHARE = "JSBRIDGE_ON_SHARE";
    public static final String JSBRIDGE_SHOW_MENU = "JSBRIDGE_SHOW_MENU";
    public static final String JSBRIDGE_HIDE_MENU = "JSBRIDGE_HIDE_MENU";
    public static final String JSBRIDGE_OPEN_APP = "JSBRIDGE_OPEN_APP";
    public static final String JSBRIDGE_STATUS_APP = "JSBRIDGE_STATUS_APP";
    public static final String JSBRIDGE_DOWNLOAD_APP = "JSBRIDGE_DOWNLOAD_APP";
    public static final String JSBRIDGE_INSTALL_APP = "JSBRIDGE_INSTALL_APP";
    public static final String JSBRIDGE_IS_APK_EXISTS = "JSBRIDGE_IS_APK_EXISTS";
    public static final String JSBRIDGE_SCAN_QRCODE = "JSBRIDGE_SCAN_QRCODE";
    public static final String JSBRIDGE_CAMERA_CAPTURE_VIDEO = "JSBRIDGE_CAMERA_CAPTURE_VIDEO";
    public static final String JSBRIDGE_UPLOAD_VIDEO = "JSBRIDGE_UPLOAD_VIDEO";
    public static final String JSBRIDGE_SET_TITLE = "JSBRIDGE_SET_TITLE";
    public static final String JSBRIDGE_DISMISS_LOADING = "JSBRIDGE_DISMISS_LOADING";
    public static final String JSBRIDGE_LOGIN = "JSBRIDGE_LOGIN";
    public static final String JSBRIDGE_SYNC_USER = "JSBRIDGE_SYNC_USER";
    public static final String JSBRIDGE_CHARGE = "JSBRIDGE_CHARGE";
    public static final String JSBRIDGE_GET_DEVICE_ID = "JSBRIDGE_GET_DEVICE_ID";
    public static final String JSBRIDGE_OPEN_PLAYER = "JSBRIDGE_OPEN_PLAYER";
    public static final String JSBRIDGE_GET_COORDINATES = "JSBRIDGE_GET_COORDINATES";
    public static final String JSBRIDGE_ADD_EVENT_CALENDAR = "JSBRIDGE_ADD_EVENT_CALENDAR";
    public static final String JSBRIDGE_CLOSE_TIMER = "JSBRIDGE_CLOSE_TIMER";
    public static final String JSBRIDGE_OPEN_OPPO_APPSTORE = "JSBRIDGE_OPEN_OPPO_APPSTORE";
    public static final String JSBRIDGE_OPEN_VIVO_APPSTORE = "JSBRIDGE_OPEN_VIVO_APPSTORE";
    public static final String JSBRIDGE_DOWNLOAD_PLUGIN = "JSBRIDGE_DOWNLOAD_PLUGIN";
    public static final String JSBRIDGE_STATUS_PLUGIN = "JSBRIDGE_STATUS_PLUGIN";
    public static final String JSBRIDGE_CLICK_SEND_PINGBACK = "JSBRIDGE_CLICK_SEND_PINGBACK";
    public static final String JSBRIDGE_OPEN_GYROSCOPE = "JSBRIDGE_OPEN_GYROSCOPE";
    public static final String JSBRIDGE_STOP_GYROSCOPE = "JSBRIDGE_STOP_GYROSCOPE";
    public static final String JSBRIDGE_OPEN_VOICE = "JSBRIDGE_OPEN_VOICE";
    public static final String JSBRIDGE_STOP_VOICE = "JSBRIDGE_STOP_VOICE";
    public static final String JSBRIDGE_OPEN = "JSBRIDGE_OPEN";

    protected Activity mActivity;
    protected CommonWebViewNew mCommonWebViewNew;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void setContext(Context context) {
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public void setCommonWebViewNew(CommonWebViewNew commonWebViewNew) {
        mCommonWebViewNew = commonWebViewNew;
    }

    /** Called by the page's script. */
    @JavascriptInterface
    public void invoke(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                invokeJson(msg);
            }
        });
    }

    /** Hands the page's request to the hook its type names; false for an unknown type or bad JSON. */
    public boolean invokeJson(String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (JSONException | NullPointerException e) {
            DebugLog.e(TAG, "not a bridge message: ", msg);
            return false;
        }
        String type = json.optString("type");
        JSONObject request = json.optJSONObject("request");
        if (request == null) {
            request = new JSONObject();
        }
        DebugLog.v(TAG, "invoke ", type);
        switch (type) {
            case JSBRIDGE_SYNC_DATA: syncData(request); break;
            case JSBRIDGE_BUILD_REQUEST_URL: buildRequestUrl(request.optString("url")); break;
            case JSBRIDGE_INIT_PAGE: initPage(); break;
            case JSBRIDGE_LOAD_PAGE: loadPage(request); break;
            case JSBRIDGE_CLOSE_PAGE: closePage(request); break;
            case JSBRIDGE_SHARE: share(request); break;
            case JSBRIDGE_ON_SHARE: onShare(request); break;
            case JSBRIDGE_SHOW_MENU: showMenu(request); break;
            case JSBRIDGE_HIDE_MENU: hideMenu(request); break;
            case JSBRIDGE_OPEN_APP: openApp(request); break;
            case JSBRIDGE_STATUS_APP: statusApp(request); break;
            case JSBRIDGE_DOWNLOAD_APP: downloadApp(request); break;
            case JSBRIDGE_INSTALL_APP: installApp(request); break;
            case JSBRIDGE_IS_APK_EXISTS: isAPKExists(request); break;
            case JSBRIDGE_SCAN_QRCODE: scanQRCode(); break;
            case JSBRIDGE_CAMERA_CAPTURE_VIDEO: openCameraCaptureVideo(request); break;
            case JSBRIDGE_UPLOAD_VIDEO: uploadVideo(request); break;
            case JSBRIDGE_SET_TITLE: setTitle(request.optString("title", json.optString("title"))); break;
            case JSBRIDGE_DISMISS_LOADING: dismissLoading(); break;
            case JSBRIDGE_LOGIN: login(request.optString("phone")); break;
            case JSBRIDGE_SYNC_USER: updateUserAuthCookie(request); break;
            case JSBRIDGE_CHARGE: charge(request); break;
            case JSBRIDGE_GET_DEVICE_ID: getDeviceId(); break;
            case JSBRIDGE_OPEN_PLAYER: openPlayer(request); break;
            case JSBRIDGE_GET_COORDINATES: getCoordinates(); break;
            case JSBRIDGE_ADD_EVENT_CALENDAR: addEventCalendar(request); break;
            case JSBRIDGE_CLOSE_TIMER: closeTimer(); break;
            case JSBRIDGE_OPEN_OPPO_APPSTORE: openOPPOAppStore(request); break;
            case JSBRIDGE_OPEN_VIVO_APPSTORE: openVIVOAppStore(request); break;
            case JSBRIDGE_DOWNLOAD_PLUGIN: downloadPlugin(request); break;
            case JSBRIDGE_STATUS_PLUGIN: statusPlugin(request); break;
            case JSBRIDGE_CLICK_SEND_PINGBACK: clickSendPingback(); break;
            case JSBRIDGE_OPEN_GYROSCOPE: openGyroscope(request); break;
            case JSBRIDGE_STOP_GYROSCOPE: stopGyroscope(); break;
            case JSBRIDGE_OPEN_VOICE:
                openBaiduVoice(mCommonWebViewNew != null ? mCommonWebViewNew.getWebView() : null, mActivity);
                break;
            case JSBRIDGE_STOP_VOICE: stopBaiduVoice(); break;
            case JSBRIDGE_OPEN: openUrl(mActivity, request.optString("url"), null); break;
            default:
                DebugLog.v(TAG, "unknown bridge type ", type);
                return false;
        }
        return true;
    }

    /** Answers the page: window.iqiyi.invoke with {type, response: {result, msg, data}}. */
    public void callJsMethod(String type, int result, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            response.put("result", result);
            response.put("msg", msg);
            response.put("data", data);
            json.put("type", type);
            json.put("response", response);
        } catch (JSONException e) {
            DebugLog.e(TAG, "callJsMethod error: ", e.getMessage());
            return;
        }
        final WebView webView = mCommonWebViewNew != null ? mCommonWebViewNew.getWebView() : null;
        if (webView == null) {
            return;
        }
        final String js = "javascript:window.iqiyi.invoke('" + json.toString().replace("'", "\\'") + "')";
        DebugLog.v(TAG, "callJsMethod ", type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }

    /** The share window's answer, handed to the page that asked for the share. */
    public void shareResult(int code, String platform, String extra) {
        JSONObject data = new JSONObject();
        try {
            data.put("platform", platform);
            if (!TextUtils.isEmpty(extra)) {
                data.put("extra", extra);
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, e.getMessage());
        }
        callJsMethod(JSBRIDGE_SHARE, code, null, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    protected abstract void syncData(JSONObject data);

    protected abstract void buildRequestUrl(String url);

    protected abstract void initPage();

    protected abstract void loadPage(JSONObject data);

    protected abstract void closePage(JSONObject data);

    protected abstract void share(JSONObject data);

    protected abstract void showMenu(JSONObject data);

    protected abstract void hideMenu(JSONObject data);

    protected abstract void openApp(JSONObject data);

    protected abstract void statusApp(JSONObject data);

    protected abstract void scanQRCode();

    public abstract void openCameraCaptureVideo(JSONObject data);

    protected abstract void setTitle(String title);

    protected abstract void dismissLoading();

    protected abstract void login(String phone);

    protected abstract void updateUserAuthCookie(JSONObject data);

    protected abstract void charge(JSONObject data);

    public abstract void getDeviceId();

    protected abstract void onShare(JSONObject data);

    public abstract void openPlayer(JSONObject data);

    public abstract void getCoordinates();

    protected abstract void uploadVideo(JSONObject body);

    public abstract void addEventCalendar(JSONObject data);

    protected abstract void downloadApp(JSONObject data);

    protected abstract void installApp(JSONObject data);

    public abstract void closeTimer();

    public abstract void openOPPOAppStore(JSONObject body);

    public abstract void openVIVOAppStore(JSONObject body);

    protected abstract void downloadPlugin(JSONObject data);

    protected abstract void statusPlugin(JSONObject data);

    public abstract void clickSendPingback();

    /** The sign-in cookie to set for the page's url. */
    public abstract String getTauthCookie();

    /** "1" when the sign-in cookie is to be synced into the web view. */
    public abstract String getTauthcookieSwitch(Context context);

    public abstract void isAPKExists(JSONObject body);

    public abstract void stopBaiduVoice();

    public abstract void openGyroscope(JSONObject body);

    public abstract void stopGyroscope();

    public abstract void openBaiduVoice(WebView view, Activity act);

    public abstract void openUrl(Context context, String url, Promise promise);
}
