/*
 * Extends the web container window to inject a script into pages and to handle image selection for
 * them. After each page load, onPageFinished takes a script address from the applyCardJSUrl
 * parameter; if that address passes the trusted-domain check, it first defines a user info
 * variable holding the uid and then adds a script tag that loads the address. buildComplete
 * registers a JS bridge action that opens the gallery or camera and stores the activity, helper
 * and callback. onActivityResult and onRequestPermissionsResult later use these to deliver results
 * or reopen the camera.
 */
package com.iqiyi.pay.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.Keep;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webcontainer.webview.JsActionExecutor;
import com.iqiyi.webcontainer.webview.JsActions;
import com.iqiyi.webcontainer.webview.JsBridgeCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.wnd.BaseWebWndClass;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

@Keep
public class QYWebWndClassImplAllSub extends BaseWebWndClass {
    private static final String TAG = "QYWebWndClassImplAllSub";

    private Activity mActivity;
    private QYPayWalletUtils mQYPayWalletUtils;
    private JsBridgeCallback mCallback;
    private String jsUrl = "";
    private static final String JSBRIDGE_SELECT_IMAGE = "JSBRIDGE_SELECT_IMAGE";

    @Override
    public void onPageFinished(QYWebviewCorePanel mQYWebviewCorePanel, WebView view, final String url) {
        super.onPageFinished(mQYWebviewCorePanel,view,url);

        if (url!=null) {
            // The extracted address is URL-decoded, and the trust check runs on this script
            // address, not on the page url. When nothing is found, jsUrl is empty and the check
            // fails.
            String url2 = Uri.decode(getUrl(url));
            if (!TextUtils.isEmpty(url2))
                jsUrl = url2;
            else
                jsUrl = "";
            if (QYWebviewBusinessUtil.isTrustedDomainUrl(jsUrl)) {
                // The uid variable is injected before the script, so the loaded script can read
                // iqiyiUserInfo.
                evaluateJavascript(view, handleUid(org.velreren.android.video.basepay.user.UserInfoTools.getUserId()));
                evaluateJavascript(view, jsUrl);
            }
        }
    }

    private String getUrl(String s){
        String resultUrl = "";
        String startFlag="applyCardJSUrl=";
        String endFlag = ".js";

        // Both markers are searched from the start of the string, so a ".js" before
        // applyCardJSUrl= gives an empty result. For "x?applyCardJSUrl=a.js", a is 2, the value
        // starts at 17 and b is 18, which returns "a.js".
        int a=s.indexOf(startFlag);
        int b=s.indexOf(endFlag);

        if (a<0){
            return resultUrl;
        }else if (b<0){
            return resultUrl;
        }else if (b<a){
            return resultUrl;
        }else{
            resultUrl = s.substring(a+startFlag.length(),b+endFlag.length());
            return resultUrl;
        }
    }

    private void evaluateJavascript(WebView view, String js) {
        // Before KitKat the script runs by loading a javascript: url; from KitKat on,
        // evaluateJavascript is used with a callback that ignores the result.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            view.loadUrl("javascript:" + getJavaScript(js));
        } else {
            view.evaluateJavascript("javascript:" + getJavaScript(js), new ValueCallback<String>() {
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    @Override
    public void buildComplete(QYWebContainer mQYWebContainer, QYWebContainerConf mQYWebContainerConf, JsActionExecutor mJsActionExecutor) {
        mJsActionExecutor.registerAction(JSBRIDGE_SELECT_IMAGE, new JsActions.ActionHandler() {
            public void handle(final Activity activity, QYWebviewCorePanel mQYWebviewCorePanel, final JSONObject json, final JsBridgeCallback callback) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity, helper and callback are kept so that onActivityResult can
                        // hand the picked image back to the same bridge callback.
                        mActivity = activity;
                        mQYPayWalletUtils = QYPayWalletUtils.getInstance();
                        mCallback=callback;
                        // optInt reads a missing mode as 0, which opens the gallery; any nonzero
                        // mode opens the camera.
                        int mode = json.optInt("mode");
                        if(mode == 0) {
                            mQYPayWalletUtils.openGallery(activity, callback);
                        }else {
                            mQYPayWalletUtils.openCamera(activity);
                        }
                    }
                });
            }
        });
    }

    private String handleUid(String uid) {
        JSONObject object = new JSONObject();
        try {
            // A null uid makes put remove the key, which leaves an empty object. A JSONException
            // is only logged, and the variable is still emitted.
            object.put("uid",uid);
        } catch (JSONException e) {
            DebugLog.e(TAG, e);
        }
        return "var iqiyiUserInfo = " + object;
    }

    private String getJavaScript(String js) {
        if(TextUtils.isEmpty(js)) {
            js = "";
        } else if(js.contains(".js")) {
            String script="var newscript = document.createElement(\"script\");newscript.src=" + JSONObject.quote(js) + ";";
            script+="document.body.appendChild(newscript);";
            js = script;
        }
        return js;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results are forwarded only after the image action has run at least once, because that is
        // where the helper is set.
        if(mQYPayWalletUtils!=null){

            mQYPayWalletUtils.onActivityResult(requestCode,resultCode,data,mActivity,mCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(permissions!=null && permissions.length>0){
            for(int i=0;i<permissions.length;i++){
                // Only the first granted CAMERA entry reopens the camera, and the loop then stops.
                // A denied camera grant, or any other permission, does nothing here.
                if(permissions[i].equals(Manifest.permission.CAMERA)&&grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    if(mQYPayWalletUtils!=null && getContext()!=null){
                        mQYPayWalletUtils.openCamera((Activity) getContext());
                    }
                    return;
                }
            }
        }
    }
}
