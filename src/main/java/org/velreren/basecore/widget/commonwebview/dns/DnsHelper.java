package org.velreren.basecore.widget.commonwebview.dns;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;

/**
 * Fixed addresses for page hosts (an http page of such a host is loaded from its address): the
 * "webview_sp" setting WEBVIEW_DNS_MAP, a JSON object host -> ip.
 */
public class DnsHelper {

    public static final String WEBVIEW_DNS_MAP = "WEBVIEW_DNS_MAP";

    private static final DnsHelper INSTANCE = new DnsHelper();

    public static DnsHelper getInstance() {
        return INSTANCE;
    }

    /** The address set for host, or null. */
    public String getIp(String host) {
        if (TextUtils.isEmpty(host) || QyContext.getAppContext() == null) {
            return null;
        }
        String map = SharedPreferencesFactory.get(QyContext.getAppContext(), WEBVIEW_DNS_MAP, "", QYWebViewUtils.SP_NAME);
        if (TextUtils.isEmpty(map)) {
            return null;
        }
        try {
            String ip = new JSONObject(map).optString(host, null);
            return TextUtils.isEmpty(ip) ? null : ip;
        } catch (JSONException e) {
            return null;
        }
    }
}
