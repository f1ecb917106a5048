package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.iqiyi.webcontainer.utils.LoginUtils;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSObjectFilter;
import com.iqiyi.webview.log.Logger;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * What the web container keeps for a page while it sends the user elsewhere: the page to load
 * again after a sign-in that the page asked for, the page's answers waiting for an activity or
 * permission result (by request code), and the page's back key handler.
 */
public class QYWebViewCoreBridgerAgentCallbackImp {
    private static final String TAG = "QYWebViewCoreBridgerAgentCallbackImp";
    /** Request code of the sign-in page that a web page opens. */
    public static final int REQUEST_CODE_LOGIN = 0x7A01;

    private static final QYWebViewCoreBridgerAgentCallbackImp INSTANCE = new QYWebViewCoreBridgerAgentCallbackImp();

    private String mNextUrl;
    private JSObjectFilter mBackPressCallback;
    private final SparseArray<JSObjectFilter> mResultCallbacks = new SparseArray<>();

    public static QYWebViewCoreBridgerAgentCallbackImp getInstance() {
        return INSTANCE;
    }

    private QYWebViewCoreBridgerAgentCallbackImp() {
    }

    /** A fresh start for a new web process: nothing is pending. */
    public synchronized void initialize() {
        release();
    }

    public synchronized void release() {
        mNextUrl = null;
        mBackPressCallback = null;
        mResultCallbacks.clear();
    }

    /** Forgets the page to reload once the container has reloaded it. */
    public synchronized void reset() {
        mNextUrl = null;
    }

    public synchronized String getNextUrl() {
        return mNextUrl;
    }

    public synchronized void setNextUrl(String nextUrl) {
        mNextUrl = nextUrl;
    }

    public synchronized void setBackPressCallback(JSObjectFilter callback) {
        mBackPressCallback = callback;
    }

    public synchronized JSObjectFilter getBackPressCallback() {
        return mBackPressCallback;
    }

    /**
     * Opens the sign-in page for the web page at nextUrl; the container loads nextUrl again when
     * the user comes back signed in, and callback hears {"login": true|false}.
     */
    public void startLogin(Activity activity, String nextUrl, JSObjectFilter callback) {
        synchronized (this) {
            mNextUrl = nextUrl;
            if (callback != null) {
                mResultCallbacks.put(REQUEST_CODE_LOGIN, callback);
            }
        }
        QYIntent intent = new QYIntent("iqiyi://router/passport");
        intent.withParams("actionid", 17);
        intent.setRequestCode(REQUEST_CODE_LOGIN);
        ActivityRouter.getInstance().startForResult(activity, intent);
    }

    private synchronized JSObjectFilter take(int requestCode) {
        JSObjectFilter callback = mResultCallbacks.get(requestCode);
        mResultCallbacks.remove(requestCode);
        return callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSObjectFilter callback = take(requestCode);
        if (callback == null) {
            return;
        }
        JSObject result = new JSObject();
        if (requestCode == REQUEST_CODE_LOGIN) {
            result.put("login", LoginUtils.isLoggedIn());
        }
        result.put("resultCode", resultCode);
        Logger.info(TAG, "result of request ", requestCode, ": ", resultCode);
        callback.accept(result, true);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JSObjectFilter callback = take(requestCode);
        if (callback == null) {
            return;
        }
        JSObject result = new JSObject();
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            boolean one = grantResults != null && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.put(permissions[i], one);
            granted &= one;
        }
        result.put("granted", granted);
        callback.accept(result, true);
    }
}
