package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Which old web view paths already go through the new one: the "webview_sp" setting
 * NEW_WEBVIEW_LOAD_LIST lists the features (e.g. "interceptJSSDK") that do.
 */
public class CommonOldWebViewHelper {

    public static final String NEW_WEBVIEW_LOAD_LIST = "NEW_WEBVIEW_LOAD_LIST";

    private static volatile CommonOldWebViewHelper sInstance;

    private final Context mContext;

    private CommonOldWebViewHelper(Context context) {
        mContext = context;
    }

    public static CommonOldWebViewHelper getInstance() {
        return getInstance(QyContext.getAppContext());
    }

    public static CommonOldWebViewHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommonOldWebViewHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommonOldWebViewHelper(context != null ? context.getApplicationContext() : null);
                }
            }
        }
        return sInstance;
    }

    public boolean isUseNewWebView2Load(String feature) {
        if (mContext == null || TextUtils.isEmpty(feature)) {
            return false;
        }
        String list = SharedPreferencesFactory.get(mContext, NEW_WEBVIEW_LOAD_LIST, "", QYWebViewUtils.SP_NAME);
        for (String item : list.split(",")) {
            if (feature.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
