/*
 * Plugin view backed by a WebViewWrapper whose WebView loads URLs and receives messages as
 * JavaScript calls. Session values given to addCookie are stored and written as cookies for the
 * host of the last loaded URL. Cookies are written only when that host ends with one of the listed
 * suffixes, and they go to the suffix, not the full host. Since load re-applies the stored values,
 * addCookie may be called before or after the first load. destroy releases the base state first
 * and then tears down the WebView.
 */
package com.velreren.liveshow.webplugin.pluginview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.velreren.live.qylwebview.WebViewWrapper;
import com.velreren.liveshow.webplugin.LogUtil;
import com.velreren.liveshow.webplugin.DestroyCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WPWebView extends WPView<WebViewWrapper> {

    /**
     * A host qualifies when it ends with one of these suffixes; the matched suffix becomes the
     * cookie domain.
     */
    private static final String[] HOST_LIST = new String[]{".portal.example", ".media.example", ".stream.example", ".corp.example"};
    private Context mContext;
    private String mHost = null;
    private String mAuthCookie;
    private String mUId;
    private String mUInfo;
    private String mDeviceId;

    public WPWebView(Context context,WebViewWrapper view) {
        super(context,view);
        mContext=context;
    }

    /**
     * For example, "live.media.example" returns ".media.example", while "media.example" returns
     * null because it lacks the leading dot. The first matching suffix in array order wins.
     */
    private String getSafeHost(String _host) {
        if (_host == null) return null;
        for (String safeHost : HOST_LIST) {
            if (_host.endsWith(safeHost)) return safeHost;
        }
        return null;
    }

    public void addCookie(String authCookie, String uId, String uInfo, String deviceId) {
        // Before the first load the host is unknown, so the values are kept for load() to apply.
        // Once a host is known they are also applied at once.
        this.mAuthCookie = authCookie;
        this.mUId = uId;
        this.mUInfo = uInfo;
        this.mDeviceId = deviceId;
        if (mHost == null) {
            return;
        }
        String safeHost = getSafeHost(mHost);
        if (safeHost != null) {
            addCookieToHost(safeHost, authCookie, uId, uInfo, deviceId);
        }
    }

    private void addCookieToHost(String _host, String authCookie, String uId, String uInfo, String deviceId) {
        // Created here so that CookieSyncManager.getInstance().sync() has an instance on older
        // platform versions.
        CookieSyncManager.createInstance(mContext);
        if (authCookie == null) {
            authCookie = "";
        }
        // The same auth value is written under two cookie names.
        CookieManager.getInstance().setCookie(_host, "authcookie=" + authCookie);
        CookieManager.getInstance().setCookie(_host, "P00001=" + authCookie);
        if (uInfo == null) {
            uInfo = "";
        }
        try {
            // URL-encoded before being set as a cookie value; if encoding throws, the raw value is
            // kept.
            uInfo = URLEncoder.encode(uInfo, "utf-8");
        } catch (UnsupportedEncodingException ex) {
        }
        CookieManager.getInstance().setCookie(_host, "P00002=" + uInfo);
        if (uId == null) {
            uId = "";
        }
        CookieManager.getInstance().setCookie(_host, "P00003=" + uId);
        if (deviceId == null) {
            deviceId = "";
        }
        CookieManager.getInstance().setCookie(_host, "device_id=" + deviceId);
        // Uses CookieManager.flush on API 21 and later, and the legacy sync otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    @Override
    public void dispatchMessage(String msgType, String msg) {
        super.dispatchMessage(msgType,msg);
        ArrayList<String> list=getReqMsgTypes();
        // Forwards only message types that the entity subscribes to.
        if(list!=null&&list.size()>0){
            if(list.contains(msgType)){
                if(getView()!=null){
                    JSONObject json=new JSONObject();
                    try {
                        json.put("web_code","10001");
                        // msg must be JSON object text; otherwise the JSONException is logged and
                        // nothing is sent.
                        json.put("data",new JSONObject(msg));
                        // For example, msg {"a":1} produces
                        // javascript:QYLiveWeb({"web_code":"10001","data":{"a":1}}).
                        String jsCallback="javascript:QYLiveWeb("+json.toString()+")";
                        ((WebView)getRealView()).loadUrl(jsCallback);
                        LogUtil.log(DestroyCallback.LOG_TAG, "viewId:" + getViewId() + "  call WPWebView dispatchMessage() : " + jsCallback);
                    } catch (JSONException e){
                        LogUtil.log(DestroyCallback.LOG_TAG, "viewId:" + getViewId() + "json convert error when call WPWebView dispatchMessage()");
                    }

                }
            }
        }

    }

    @Override
    public View getRealView() {
        return getView().getWebView();
    }

    @Override
    public void destroy() {
        // The bridge and manager are released first; then JavaScript is disabled and the WebView
        // is cleared and destroyed, so it must not be loaded again.
        super.destroy();
        WebView realView=(WebView) getRealView();
        realView.getSettings().setJavaScriptEnabled(false);
        realView.clearFormData();
        realView.clearCache(true);
        realView.clearHistory();
        realView.removeAllViews();
        realView.destroy();
    }



    @Override
    public void initLoad(String url) {
        super.initLoad(url);
        // Any URL beginning with "http", which includes "https", marks the view active; anything
        // else marks it inactive and hides it.
        if (url != null && url.startsWith("http")) {
            setActive(true);
            // Skips the load when the WebView already shows exactly this URL.
            if(!TextUtils.equals(((WebView)getRealView()).getUrl(),url)){
                load(url);
            }
        } else {
            setActive(false);
            setViewVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void load(String url) {
        super.load(url);
        ((WebView) getRealView()).loadUrl(url);
        Uri uri = Uri.parse(url);
        // When the URL has no host, the previous host is kept and no cookies are re-applied.
        if (uri.getHost() != null) {
            mHost = uri.getHost();
            addCookie(mAuthCookie, mUId, mUInfo, mDeviceId);
        }
    }

    @Override
    public void reload() {
        super.reload();
        ((WebView) getRealView()).reload();
    }


}
