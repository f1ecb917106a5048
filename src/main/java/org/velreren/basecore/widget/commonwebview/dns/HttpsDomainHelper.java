package org.velreren.basecore.widget.commonwebview.dns;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;

/**
 * The hosts whose pages and resources are loaded over https (OEM builds): the comma-separated
 * "webview_sp" setting HTTPS_DOMAIN_LIST, read once.
 */
public class HttpsDomainHelper {

    public static final String HTTPS_DOMAIN_LIST = "HTTPS_DOMAIN_LIST";

    private static volatile HttpsDomainHelper sInstance;

    private final Map<String, String> mDomainListMap = new HashMap<>();

    private HttpsDomainHelper() {
        if (QyContext.getAppContext() != null) {
            String list = SharedPreferencesFactory.get(QyContext.getAppContext(), HTTPS_DOMAIN_LIST, "",
                    QYWebViewUtils.SP_NAME);
            for (String host : list.split(",")) {
                if (!TextUtils.isEmpty(host.trim())) {
                    mDomainListMap.put(host.trim(), "https");
                }
            }
        }
    }

    public static HttpsDomainHelper getInstance() {
        if (sInstance == null) {
            synchronized (HttpsDomainHelper.class) {
                if (sInstance == null) {
                    sInstance = new HttpsDomainHelper();
                }
            }
        }
        return sInstance;
    }

    /** host -> "https" for every host that is to be loaded over https. */
    public Map<String, String> getDomainListMap() {
        return mDomainListMap;
    }

    /** The url with https in place of http; other schemes and empty urls stay as they are. */
    public static String replaceToHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (!"http".equalsIgnoreCase(uri.getScheme())) {
            return url;
        }
        return "https" + url.substring(4);
    }
}
