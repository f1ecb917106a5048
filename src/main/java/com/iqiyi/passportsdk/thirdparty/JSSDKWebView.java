/*
 * Runs a JSON message bridge between a web page and the passport SDK. Page script calls invoke on
 * the IqiyiJsBridge object, the message is posted to the UI thread, and invokeJson dispatches it
 * by its type string to page init, page close, auth cookie sync, title change or account switch.
 * Replies go back through callJsMethod, which wraps a type, result code, message and data object
 * and calls window.iqiyi.invoke in the page. Switch-account and title listeners come from the
 * constructing Context when it implements those interfaces, while uiCallback is a public field the
 * host assigns.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

@Keep
public class JSSDKWebView extends EzWebView {

    /**
     * Used as the log tag and also as the name the bridge object is registered under in addJS.
     */
    public static final String TAG = "";
    /**
     * Type strings the page sends in its "type" field and that replies echo back.
     */
    public static final String JSBRIDGE_INIT_PAGE = "JSBRIDGE_INIT_PAGE";
    public static final String JSBRIDGE_CLOSE_PAGE = "JSBRIDGE_CLOSE_PAGE";
    public static final String JSBRIDGE_SYNC_USER = "JSBRIDGE_SYNC_USER";
    public static final String JSBRIDGE_SET_TITLE = "JSBRIDGE_SET_TITLE";
    public static final String JSBRIDGE_ACCOUNT_MANAGER = "JSBRIDGE_ACCOUNT_MANAGER";
    /**
     * Public so the host can assign it; while null, close and title messages are ignored.
     */
    public UiCallback uiCallback;
    private WebviewCallback webviewCallback;
    private SwitchAccountListener mSwitchAccountListener;

    public interface SwitchAccountListener {
        void onSwitchAccount(JSONObject jsonObject);
    }

    public interface UiCallback {
        void setTitle(String title);

        void onClosePage(JSONObject request);
    }

    public interface WebviewCallback {
        void onTitleChange(String title);
    }


    /**
     * Malformed JSON or a missing or empty type is logged and dropped with no reply to the page;
     * the "request" object becomes null when it is absent or not an object.
     */
    private void invokeJson(String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (JSONException e) {
            PassportLog.i(TAG, "json error : json = ", msg);
            return;
        }
        String type = json.optString("type");
        if (StringUtils2.isEmpty(type)) {
            PassportLog.e(TAG, "type is empty");
            return;
        }
        PassportLog.i(TAG, "json type = ", type);
        JSONObject parm = json.optJSONObject("request");

        // Types are first mapped to a command number and then dispatched; an unknown type maps to
        // -1 and is silently ignored. For example {"type":"JSBRIDGE_SET_TITLE","title":"Hi"} gives
        // 3 and calls setTitle("Hi"), the title being read from the top level, not from request.
        int cmd = 0;
        switch (type) {
            case JSBRIDGE_INIT_PAGE:
                cmd = 0;
                break;
            case JSBRIDGE_CLOSE_PAGE:
                cmd = 1;
                break;
            case JSBRIDGE_SYNC_USER:
                cmd = 2;
                break;
            case JSBRIDGE_SET_TITLE:
                cmd = 3;
                break;
            case JSBRIDGE_ACCOUNT_MANAGER:
                cmd = 4;
                break;
            default:
                cmd = -1;
                break;
        }

        switch (cmd) {
            case 0: {
                initPage(JSBRIDGE_INIT_PAGE);
                break;
            }

            case 1: {
                if (uiCallback != null) {
                    uiCallback.onClosePage(parm);
                }
                break;
            }

            case 2: {
                updateUserAuthCookie(parm);
                break;
            }

            case 3: {
                if (uiCallback != null) {
                    uiCallback.setTitle(json.optString("title"));
                }
                break;
            }

            case 4: {
                // The whole message, not just its request part, goes to the account-switch
                // listener, and no reply is sent.
                updateAuthAndUserInfo(json);
                break;
            }

            default:
                break;
        }
    }

    private void updateAuthAndUserInfo(JSONObject json) {
        PassportLog.e(TAG, String.valueOf(json));
        if (null != mSwitchAccountListener) {
            mSwitchAccountListener.onSwitchAccount(json);
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so a null msg or data is absent from the
     * reply; updateUserAuthCookie's success reply, for instance, is
     * {"type":"JSBRIDGE_SYNC_USER","response":{"result":1}}.
     */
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
            PassportLog.e(TAG, "callJsMethod error : " + e.getMessage());
            return;
        }

        // The JSON goes in as a quoted string literal, so quotes in its values stay text.
        String js = "javascript:window.iqiyi.invoke(" + JSONObject.quote(json.toString()) + ")";
        PassportLog.i(TAG, "callJsMethod : type = ", type);
        // evaluateJavascript is used from API 19; older versions run the script as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl(js);
        }
    }

    /**
     * User fields are added only when logged in with a login response, device and client fields
     * always; a JSONException stops filling at that point, yet the partial data is still sent with
     * result 1 under the given type.
     */
    public void initPage(String type) {
        JSONObject data = new JSONObject();
        JSONObject user_info = new JSONObject();
        try {
            if (PassportSdkFacade.isLogin()) {
                UserInfo.LoginResponse response = PassportSdkFacade.getCurrentUser().getLoginResponse();
                if (response != null) {
                    user_info.put("uid", response.getUserId());
                    user_info.put("user_name", response.uname);
                    user_info.put("email", response.email);
                    user_info.put("nickname", response.uname);
                    user_info.put("", response.getUserId());
                    user_info.put("type", response.accountType);
                    user_info.put("pnickname", response.uname);
                    user_info.put("env", false);
                    user_info.put("icon", response.icon);
                    user_info.put("gender", response.gender);
                    // isvip is a boolean, and viplevel is added only when the response carries vip
                    // data.
                    user_info.put("isvip", PBUtil.isVip() ? true : false);
                    if (response.vip != null) {
                        user_info.put("viplevel", response.vip.level);
                    }
                    data.put("", response.cookie_qencry);
                    data.put("", user_info);
                    data.put("", response.getUserId());
                }
            }
            data.put("agenttype", PassportSdkFacade.getClientInfo().getAgentType());
            data.put("type", StringUtils2.isPad(getContext()) ? "" : "");
            data.put("deviceId", StringUtils2.getDeviceId());
            data.put("", StringUtils2.getClientId());
            data.put("", FingerPrintUtils.getDfp2());
            data.put("version", StringUtils2.getVersionName(getContext()));
            data.put("deviceType", "GPhone");
        } catch (JSONException e) {
            PassportLog.e(TAG, e.getMessage());
        }
        callJsMethod(type, 1, null, data);
    }

    public JSSDKWebView(Context context) {
        super(context);
        addJsAndListener(context);
    }

    @SuppressLint("AddJavascriptInterface")
    private void addJS() {
        addJavascriptInterface(new IqiyiJsBridge(), TAG);
    }

    @Keep
    private class IqiyiJsBridge {
        @JavascriptInterface
        public void invoke(final String msg) {
            // Bridge calls arrive on a WebView background thread; posting moves dispatch,
            // callbacks and replies onto the UI thread that WebView calls require.
            post(new Runnable() {
                @Override
                public void run() {
                    invokeJson(msg);
                }
            });
        }
    }

    @Override
    protected void handleInnerUrl(WebView webView, String url) {
        // The page's bridge stays with the hosts that PWebViewActivity opens pages from.
        if (PWebViewActivity.isRightUrl(url)) {
            super.handleInnerUrl(webView, url);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // Titles from EzWebView's chrome client are forwarded to webviewCallback when the Context
        // supplied one.
        if (null != webviewCallback) {
            webviewCallback.onTitleChange(title);
        }
    }

    /**
     * Nothing is replied when the user is not logged in. An absent or empty authcookie replies
     * result 0 with "authcookie is null"; otherwise the cookie is stored, user info is synced, and
     * result 1 is sent.
     */
    protected void updateUserAuthCookie(JSONObject parm) {
        PassportLog.e(TAG, "updateUserAuthCookie");
        if (!PassportSdkFacade.isLogin()) {
            return;
        }
        String authcookie = null;
        if (null != parm) {
            authcookie = parm.optString("authcookie");
        }
        if (StringUtils2.isEmpty(authcookie)) {
            callJsMethod(JSBRIDGE_SYNC_USER, 0, "authcookie is null", null);
        } else {
            PBLoginMgr.getInstance().updateAuthcookie(authcookie);
            PBUtil.syncUserInfo();
            callJsMethod(JSBRIDGE_SYNC_USER, 1, null, null);
        }
    }

    public JSSDKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addJsAndListener(context);
    }

    /**
     * Every constructor calls this after the EzWebView setup; listeners are taken only from a
     * Context that implements their interface, so any other Context leaves them null.
     */
    private void addJsAndListener(Context context) {
        addJS();
        if (context instanceof SwitchAccountListener) {
            mSwitchAccountListener = (SwitchAccountListener) context;
        }
        if (context instanceof WebviewCallback) {
            webviewCallback = (WebviewCallback) context;
        }
    }

    public JSSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJsAndListener(context);
    }

}
