/*
 * A JavaScript bridge that a web view exposes to its pages, letting them open app screens, share,
 * read user and device data and close the page. Pages either call the annotated methods directly,
 * or post JSON messages to invoke, which moves to the main thread and dispatches on the message's
 * type. Replies and page events go back through WebViewCallback as javascript: strings. setPageUrl
 * records the current and first page urls, and isTrustedPage checks them before any auth cookie is
 * handed out or stored. The owner supplies the March callback id that closeWithResult answers, and
 * the lifecycle events that start and stop network notifications.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.biz.cartoon.web.WebSafeHelper;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owner must register this object both as the web view's JavaScript interface and as an
 * observer of a lifecycle; without the lifecycle, no network, resume, pause or quit events reach
 * the page.
 */
public class WebInterface implements LifecycleObserver {

    /**
     * Held weakly so the bridge does not keep the activity alive; methods reread it on every call
     * and most skip their work when it has been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * May be null; every path that writes back to the page checks it and does nothing in that
     * case.
     */
    private WebViewCallback callback;

    /**
     * Zero means no caller waits for a result, and closeWithResult then delivers nothing.
     */
    private long marchCallbackId = 0;
    PingbackSender pingbackSender = new PingbackSender();
    /**
     * The page the web view shows, and the first one it showed (the one its owner opened), as the
     * web view reports them on the UI thread through setPageUrl. The bridge's methods run on
     * another thread, where the web view's own url can't be read.
     */
    private volatile String pageUrl;
    private volatile String openedUrl;

    /**
     * loadJS runs a raw javascript: url for events, invokeJS carries replies to bridge messages,
     * and setTitle serves JSBRIDGE_SET_TITLE.
     */
    public interface WebViewCallback {
        // 直接加载js
        void loadJS(String js);
        // 以JSBridge的方式回调js
        void invokeJS(String js);

        void setTitle(String title);
    }

    public WebInterface(Context context, WebViewCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        new Gson();
    }

    /**
     * Annotated methods are called by the web view on its own background thread, not the UI
     * thread, so each one reads state that is safe from there.
     */
    @JavascriptInterface
    public void goCharge() {
        Context context = contextRef.get();
        if (context != null) {
            ReaderPayHelper.INSTANCE.chargeDefault(context);
        }
    }

    /**
     * Going by the code, this starts a login through loginWithToken with an empty token, not a
     * charge screen.
     */
    @JavascriptInterface
    public void goFunCharge() {
        Context context = contextRef.get();
        if (context != null) {
            UserInfoModule.loginWithToken(context, "");
        }
    }

    @JavascriptInterface
    public void goMyEnergyStation() {
        Context context = contextRef.get();
        if (context != null) {
            Router.route(context, "energy_station", null);
        }
    }

    @JavascriptInterface
    public void goMyGoodsList() {
        Context context = contextRef.get();
        if (context != null) {
            Router.route(context, "TARGET_RN_MINE_COUPON", null);
        }
    }

    /**
     * Expects a JSON object with title, text, url and pic; a missing key becomes an empty string,
     * and unparsable input is only logged, so no dialog is shown.
     */
    @JavascriptInterface
    public void share(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String title = json.optString("title");
            String text = json.optString("text");
            String url = json.optString("url");
            String pic = json.optString("pic");
            AcgShareParam acgShareParam = ShareUtil.buildWebpageShareParam(title, text, url, pic, null);
            March.newRequest("ShareComponent", contextRef.get(), "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM")
                    .extra("EXTRA_ACG_SHARE_PARAM", acgShareParam)
                    .build().run();
        } catch (JSONException e) {
            e.printStackTrace();
            AcgLog2.verbose("js_invoke: share ,error: parse params error");
        }
    }

    /**
     * The activity is finished first, so the page closes even when result is empty or malformed;
     * an empty result closes without answering any waiting caller.
     */
    @JavascriptInterface
    public void closePage(String result) {
        Context context = contextRef.get();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            closeWithResult(json);
        } catch (JSONException e) {
            e.printStackTrace();
            AcgLog2.verbose("js_invoke: share ,error: parse params error");
        }
    }

    /**
     * The same id is written under three keys and the same name under five, so pages reading any
     * of these spellings find a value; an empty name is replaced by a fixed fallback, and "" is
     * returned only if building the JSON fails.
     */
    @JavascriptInterface
    public String getUserInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("pru", UserInfoModule.getUserId());
            json.put("uid", UserInfoModule.getUserId());
            json.put("userId", UserInfoModule.getUserId());
            String userName = TextUtils.isEmpty(UserInfoModule.getUserName()) ? "未知人类" : UserInfoModule.getUserName();
            json.put("userName", userName);
            json.put("user_name", userName);
            json.put("nickName", userName);
            json.put("nickname", userName);
            json.put("pnickname", userName);
            json.put("email", "");
            json.put("type", UserInfoModule.getMemberType());
            json.put("avatarUrl", UserInfoModule.getUserIcon());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the url recorded by setPageUrl, because this thread cannot ask the web view; an
     * untrusted page gets an empty string rather than an error.
     */
    @JavascriptInterface
    public String getAuthCookie() {
        return isTrustedPage(pageUrl) ? UserInfoModule.getAuthCookie() : "";
    }

    /**
     * Builds a flat JSON object of channel, a fixed comic version string, the player device id and
     * the app version.
     */
    @JavascriptInterface
    public String getVersionInfo() {
        Map<String, String> versionInfo = new HashMap<>();
        versionInfo.put("qiyiId", DeviceIds.getChannel(AppGlobals.appContext));
        versionInfo.put("comicVersion", "5.5.5");
        versionInfo.put("srcplatform", PlayerConfigHelper.getPlayerDeviceId());
        versionInfo.put("qiyiVersion", DeviceInfo.getAppVersion());
        JSONObject jsonObject = new JSONObject(versionInfo);
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getAppInfo() {
        return "";
    }

    @JavascriptInterface
    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    @JavascriptInterface
    public void goLogin() {
        Context context = contextRef.get();
        UserInfoModule.login(context);
    }

    /**
     * Opens the detail screen through March; a cleared context skips the request.
     */
    @JavascriptInterface
    public void openLightningDetail(String bookId) {
        Context context = contextRef.get();
        if (context != null) {
            March.newRequest("COMIC_READER_COMPONENT", context, "ACTION_TO_DETAIL")
                    .extra("EXTRA_LBOOK_ID", bookId)
                    .build().run();
        }
    }

    @JavascriptInterface
    public void openComicDetail(String bookId) {
        Context context = contextRef.get();
    }

    /**
     * Sends a click pingback with only the three page-supplied fields filled.
     */
    @JavascriptInterface
    public void sendClickPingback(String rPage, String block, String rSeat) {
        pingbackSender.sendMapPingback(null, RPageRegistry.clickType, rPage, block, rSeat, null);
    }

    /**
     * Entry point for JSON bridge messages. The handlers finish activities and call the web view
     * callback, so they run on the main thread: a call from the bridge thread is posted there,
     * while a call already on it runs inline.
     */
    @JavascriptInterface
    public void invoke(final String json) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    handleJsMessage(json);
                }
            });
        } else {
            handleJsMessage(json);
        }
    }

    /**
     * Malformed JSON or a missing type is logged and dropped without a reply; an unknown type
     * matches no case and is ignored silently.
     */
    private void handleJsMessage(String json) {
        JSONObject message = null;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Logger.logFormat("WebInterface", "json error : json = ", json);
            return;
        }
        String type = message.optString("type");
        if (StringUtils2.isEmpty(type)) {
            Logger.log("WebInterface", "type is empty");
            return;
        }
        Logger.logFormat("WebInterface", "json = ", json);
        // Null when the message has no request object; each handler that uses it checks for that.
        JSONObject request = message.optJSONObject("request");
        final String TYPE_SYNC_USER = "JSBRIDGE_SYNC_USER";
        final String TYPE_INIT_PAGE = "JSBRIDGE_INIT_PAGE";
        final String TYPE_CLOSE_PAGE = "JSBRIDGE_CLOSE_PAGE";
        final String TYPE_SET_TITLE = "JSBRIDGE_SET_TITLE";
        final String TYPE_SHARE = "JSBRIDGE_SHARE";
        final String TYPE_GET_SIGN = "JSBRIDGE_GET_SIGN";
        final String TYPE_NOTIFY = "JSBRIDGE_NOTIFY";
        final String TYPE_LOAD_PAGE = "JSBRIDGE_LOAD_PAGE";
        final String TYPE_LOGOUT = "JSBRIDGE_LOGOUT";
        switch (type) {
            case TYPE_INIT_PAGE:
//            {"type": "JSBRIDGE_INIT_PAGE"}
                replyWithInitPage();
                break;
            case TYPE_CLOSE_PAGE:
//            { "type":"JSBRIDGE_CLOSE_PAGE", "request":{"token":"xxx", "result":"SUCCESS"}}
                closeWithResult(request);
                break;
            case TYPE_SET_TITLE:
//            {"type": "JSBRIDGE_SET_TITLE","title": "app jsbridge"}
                if (callback != null) {
                    callback.setTitle(message.optString("title"));
                }
                break;
            case TYPE_SHARE:
//            {"type": "JSBRIDGE_SHARE", "request":  {"title": "", "desc": "", "imgUrl": "", "link": "", "shareType": "3"}}
                shareFromJs(request);
                break;
            case TYPE_NOTIFY:
//            {"type": "JSBRIDGE_NOTIFY", "request":  {"event": "QUIT", "json": ""}}
                if (request != null) {
                    notifyWebEvent(request.optString("event"), request.optString("json"));
                }
                break;
            case TYPE_SYNC_USER:
//            {"type": "JSBRIDGE_SYNC_USER", "request":  {"authcookie": "xxx"}}
                updateAuthCookie(request);
                break;
            case TYPE_GET_SIGN:
//            {"type": "JSBRIDGE_GET_SIGN", "request":  {"url":"", "authCookie": "", "server": ""}}
                replyWithSign(request);
                break;
            case TYPE_LOAD_PAGE:
                // A load-page message starts login rather than loading a page.
                goLogin();
                break;
            case TYPE_LOGOUT:
                //退出登录
                March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_USER_LOGOUT").setParams(new Bundle()).build().run();
                break;
        }
    }

    /**
     * Missing token or result become empty strings. For {"token":"abc","result":"SUCCESS"} the map
     * holds token=abc and result=SUCCESS, delivered with a SUCCESS type whatever the result text
     * says, and only when setMarchCallbackId gave a nonzero id.
     */
    private void closeWithResult(JSONObject data) {
        Context context = contextRef.get();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        if (data == null) {
            return;
        }
        String token = data.optString("token");
        String result = data.optString("result");
        Map<String, String> resultData = new HashMap<>();
        resultData.put("token", token);
        resultData.put("result", result);
        if (marchCallbackId != 0) {
            March.deliverResult(marchCallbackId, new MarchResult(resultData, MarchResult.ResultType.SUCCESS));
        }
    }

    /**
     * Not logged in or an untrusted current page returns with no reply at all; an empty cookie
     * replies with result 0 and a message; otherwise the cookie is stored, login info refreshed
     * and result 1 sent.
     */
    protected void updateAuthCookie(JSONObject jsonObject) {
        Logger.log("WebInterface", "updateUserAuthCookie");
        if(!PassportSdkFacade.isLogin() || !isTrustedPage(pageUrl)) {
            return;
        }
        String authcookie = null;
        if(jsonObject != null) {
            authcookie = jsonObject.optString("authcookie");
        }

        if(StringUtils2.isEmpty(authcookie)) {
            sendJsResponse("JSBRIDGE_SYNC_USER", 0, "authcookie is null", null);
            return;
        }

        RegisterManager.getInstance().setAuthCookie(authcookie);
        PassportVipHelper.refreshLoginInfo();
        sendJsResponse("JSBRIDGE_SYNC_USER", 1, null, null);
    }

    /**
     * A null request gets no reply; missing fields become empty strings before the sign is built
     * from url, server and cookie, and the reply always carries result 1.
     */
    protected void replyWithSign(JSONObject request) {
        if (request == null) {
            return;
        }
        String url = request.optString("url");
        String server = request.optString("server");
        String authCookie = request.optString("authCookie");
        String sign = Md5Utils.buildProtectedKey(url, server, authCookie);
        JSONObject data = new JSONObject();
        try {
            data.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJsResponse("JSBRIDGE_GET_SIGN", 1, null, data);
    }

    /**
     * Device fields are always filled; user fields stay empty unless a user is logged in with a
     * login response, and the cookie stays empty unless the current page is trusted.
     */
    protected void replyWithInitPage() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "iqiyi");
            data.put("qyID", DeviceIds.getChannel(AppGlobals.appContext));
            data.put("dfp", DeviceInfo.getDfp());
            data.put("version", DeviceInfo.getAppVersion());
            data.put("deviceType", "GPhone");
            data.put("interactComicServer", "https://immersion-book.example");

            String pru = "";
            String nickName = "";
            String type = "";
            String icon = "";
            String gender = "";
            String viplevel = "";
            String authCookie = "";
            if(PassportSdkFacade.isLogin()) {
                UserInfo.LoginResponse loginResponse = PassportSdkFacade.getCurrentUser().getLoginResponse();
                if(loginResponse != null) {
                    pru = loginResponse.getUserId();
                    nickName = loginResponse.uname;
                    type = loginResponse.accountType;
                    icon = loginResponse.icon;
                    gender = loginResponse.gender;
                    if(loginResponse.vip != null) {
                        viplevel = loginResponse.vip.level;
                    }
                    authCookie = isTrustedPage(pageUrl) ? loginResponse.cookie_qencry : "";
                }
            }

            JSONObject userInfo = new JSONObject();
            // uid is the md5 of the user id, computed even when the id is empty.
            userInfo.put("uid", Md5Utils.md5(pru));
            userInfo.put("nickname", nickName);
            userInfo.put("nickName", nickName);
            userInfo.put("type", type);
            userInfo.put("icon", icon);
            userInfo.put("gender", gender);
            userInfo.put("isvip", PBUtil.isVip());
            userInfo.put("viplevel", viplevel);
            // P00001 carries the cookie, P00002 the user object as percent-encoded JSON text, and
            // P00003 the raw user id.
            data.put("P00001", authCookie);
            data.put("P00002", Uri.encode(userInfo.toString()));
            data.put("P00003", pru);
        } catch (JSONException e) {
            Logger.log("WebInterface", e.getMessage());
        }
        // Sent even after a JSONException, with whatever fields were put before it.
        sendJsResponse("JSBRIDGE_INIT_PAGE", 1, null, data);
    }

    /**
     * shareType 3, read as a number so the string "3" also matches, treats imgUrl as inline image
     * data: storage permission is asked for first and ShareRunnable runs once it is granted, and a
     * context that is not an AcgBaseCompatActivity makes it do nothing. Any other type shares a
     * web page with desc as text and link as url.
     */
    protected void shareFromJs(JSONObject request) {
        if (request == null) {
            return;
        }
        String title = request.optString("title");
        String desc = request.optString("desc");
        String imgUrl = request.optString("imgUrl");
        String link = request.optString("link");
        String shareType = request.optString("shareType");
        if (request.optInt("shareType") == 3) {
            if (contextRef.get() instanceof AcgBaseCompatActivity) {
                ((AcgBaseCompatActivity) contextRef.get()).runActionWithPermisionPrompt(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        AcgBaseCompatActivity.PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE, new ShareRunnable(imgUrl));
            }
        } else {
            AcgShareParam acgShareParam = ShareUtil.buildWebpageShareParam(title, desc, link, imgUrl, null);
            March.newRequest("ShareComponent", contextRef.get(), "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM")
                    .extra("EXTRA_ACG_SHARE_PARAM", acgShareParam)
                    .build().run();
        }
    }


    /**
     * Calls window.onEventNotify only if the page defines it, so pages without a listener get no
     * script error; a null eventData becomes an empty argument, e.g. EVENT_RESUME gives
     * onEventNotify('EVENT_RESUME', '').
     */
    private void callJsEvent(String event, String eventData) {
        if (event == null || callback == null) {
            return;
        }
        if (eventData == null) {
            eventData = "";
        }
        String js = "javascript:if(window.onEventNotify)window.onEventNotify('" + event + "', '" + eventData + "');";
        Logger.logFormat("WebInterface", "callJsMethod : js = ", js);
        callback.loadJS(js);
    }

    /**
     * Wraps the reply as {type, response:{result, msg, data}}; org.json drops a key whose value is
     * put as null, so msg and data are absent when null. The message text is quote-escaped and
     * percent-encoded, so the page receives one encoded string argument and must decode it.
     */
    private void sendJsResponse(String type, int result, String msg, JSONObject data) {
        if (callback == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            JSONObject response = new JSONObject();
            response.put("result", result);
            response.put("msg", msg);
            response.put("data", data);
            message.put("response", response);
        } catch (Exception e) {
            Logger.log("WebInterface", "callJsMethod error : " + e.getMessage());
            return;
        }
        String js = "javascript:window.iqiyi.invoke('" + Uri.encode(message.toString().replaceAll("'", "\\\\'")) + "')";
        callback.invokeJS(js);
        Logger.logFormat("WebInterface", "callJsMethod : js = ", js);
    }

    /**
     * Only logs the event and its data.
     */
    private void notifyWebEvent(String event, String json) {
        Logger.logFormat("WebInterface", "onWebEvent : event = ", event);
        Logger.logFormat("WebInterface", "onWebEvent : json = ", json);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner) {
        // Network changes become page events; the listener is registered under a fixed key, which
        // onDestroy uses to remove it.
        NetworkChangeMonitor.getInstance().addListener("WebInterface", new NetworkChangeMonitor.NetworkStatusListener() {
            @Override
            public void onWifiConnected(NetworkStatus networkStatus) {
                callJsEvent("EVENT_NETWORK_WIFI_CONNECTED", null);
            }

            @Override
            public void onMobileConnected(NetworkStatus networkStatus) {
                callJsEvent("EVENT_NETWORK_WAN_CONNECTED", null);
            }

            @Override
            public void onNetworkLost(NetworkStatus networkStatus) {
                callJsEvent("EVENT_NETWORK_UNAVAILABLE", null);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner) {
        // Lets the page resume work when the owner comes back to the foreground.
        callJsEvent("EVENT_RESUME", null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner) {
        // Lets the page pause work while the owner is in the background.
        callJsEvent("EVENT_PAUSE", null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // EVENT_QUIT is sent before the network listener is removed, while the callback can still
        // run script.
        callJsEvent("EVENT_QUIT", null);
        NetworkChangeMonitor.getInstance().removeListener("WebInterface");
    }

    /**
     * Must be set before the page closes, or closeWithResult has no caller to answer.
     */
    public void setMarchCallbackId(long marchCallbackId) {
        this.marchCallbackId = marchCallbackId;
    }

    /** The web view calls this on the UI thread as each page starts. */
    public void setPageUrl(String url) {
        // openedUrl keeps the first non-null url; later navigations change only pageUrl.
        if (openedUrl == null) {
            openedUrl = url;
        }
        pageUrl = url;
    }

    /** Whether the page at url may have the user's cookie and open the app's screens. */
    public boolean isTrustedPage(String url) {
        // Compares against the first page the owner opened, not against the previous page.
        return isTrustedPage(url, openedUrl);
    }

    /**
     * A page is trusted on a host of the app's trusted list, or on the host of the page that the
     * web view's owner opened itself (the app's own pages there need not be on that list).
     */
    public static boolean isTrustedPage(String url, String openedUrl) {
        // The trusted list is checked first; otherwise the url must have a non-empty host equal,
        // by exact string match, to the opened page's host. A page on host A opened from host A
        // passes, a subdomain of A does not, and a null or empty url or openedUrl fails.
        if (WebSafeHelper.isTrustedUrl(url)) {
            return true;
        }
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(openedUrl)
                && host.equals(Uri.parse(openedUrl).getHost());
    }

    /**
     * Decodes inline image data, saves it as a file on an io thread, then shows the share dialog
     * on the main thread.
     */
    private class ShareRunnable implements Runnable {
        private String imageData;

        public ShareRunnable(String imageData) {
            this.imageData = imageData;
        }

        @Override
        public void run() {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Drops everything up to and including the first comma, removing a data-url
                    // prefix; with no comma indexOf gives -1, so the whole string is decoded.
                    byte[] rawBytes = Base64.decode(imageData.substring(imageData.indexOf(",") + 1), Base64.DEFAULT);
                    Bitmap b = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
                    String pathStr = null;
                    try {
                        File saveFile = BitmapFileSaver.saveBitmap(contextRef.get(), b);
                        if (saveFile != null) {
                            pathStr = saveFile.getAbsolutePath();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Throwing here sends the error to onError, because Observable.create routes
                    // exceptions from subscribe there.
                    if (pathStr != null) {
                        e.onNext(pathStr);
                    } else {
                        throw new Exception();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(String path) {
                            // Only the saved file's path is shared, with type image and empty
                            // title, text and url.
                            AcgShareParam param = ShareUtil.buildWebpageShareParam("", "", "", path, null);
                            param.setShareType("image");
                            March.newRequest("ShareComponent", contextRef.get(), "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM")
                                    .extra("EXTRA_ACG_SHARE_PARAM", param)
                                    .build().run();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every failure, decoding or saving alike, shows the same message
                            // about the storage permission.
                            ToastHelper.showToast(contextRef.get(), "出错了！请到设置-应用-权限中开启存储权限");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
