/*
 * Decides whether a URL may use native APIs by matching its host against a remotely configured
 * whitelist. getWhiteListHosts parses the JSON from SwitchHelper.getNativeApiWhiteList, an object
 * mapping hosts to arrays of API names, and keeps only hosts whose array contains "*".
 * isWhiteListedUrl rereads that list on every call and tests each entry with matchesHost.
 * buildHookScript builds JavaScript that loads a script URL into the page.
 */
package com.iqiyi.webview.baseline.helper;

import android.net.Uri;

import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlHelper {
    public static List<String> getWhiteListHosts() {
        String whiteList = SwitchHelper.getNativeApiWhiteList();
        try {
            List<String> whiteListHosts = new ArrayList<>();
            // Null or malformed config throws here and is caught below, so the caller gets an
            // empty list rather than an exception.
            JSONObject whiteListJson = new JSONObject(whiteList);
            Iterator<String> keys = whiteListJson.keys();

            while (keys.hasNext()) {
                String host = keys.next();
                JSONArray apiList = whiteListJson.optJSONArray(host);

                if (apiList != null) {
                    for (int i = 0; i < apiList.length(); i++) {
                        // process wildcard
                        if ("*".equals(apiList.optString(i))) {
                            whiteListHosts.add(host);
                        }
                    }
                }
            }

            return whiteListHosts;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Rejects URLs without a host or whose scheme is not exactly lowercase http or https before
     * reading the whitelist.
     */
    public static boolean isWhiteListedUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (StringUtils.isEmpty(host)) {
            return false;
        }

        String scheme = Uri.parse(url).getScheme();
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }

        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }

        List<String> whiteList = getWhiteListHosts();

        if (!StringUtils.isEmpty(host)) {
            for (String white : whiteList) {
                if (matchesHost(host, white)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean matchesHost(String host, String white) {
        if (StringUtils.isEmpty(white)) {
            return false;
        }
        // A leading-dot entry such as ".example.com" matches only subdomains like "a.example.com",
        // never "example.com" itself.
        if (white.startsWith(".")) {
            return host.endsWith(white);
        }
        // "example.com" matches "example.com" and "m.example.com" but not "badexample.com",
        // because the suffix test requires a preceding dot.
        return host.equals(white) || host.endsWith("." + white);
    }

    public static String buildHookScript(String url) {
        // The leading semicolon keeps the snippet valid when appended after a statement lacking
        // one; the function exits when document is undefined, otherwise appends a script element
        // whose src is url to the body.
        return ";(function(" + ")" + "{" + "" + "if(typeof document === 'undefined') " +
                "return;" + "var __app_hook_script = document.createElement('script');" +
                "__app_hook_script.type='text/javascript';__app_hook_script.src='" + url +
                "';document.body.appendChild(__app_hook_script);" + "" + "}" + ")" +
                "();";
    }
}
