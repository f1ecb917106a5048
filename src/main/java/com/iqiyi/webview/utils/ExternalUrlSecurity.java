/*
 * Routes outbound links through a confirmation page. The config JSON comes from the SwitchHelper
 * switch, or from the bundled asset file when that is empty, and gives a page template plus hosts
 * that skip it. wrapWithConfirmPage reparses the config on every call, while getConfirmPageUrl
 * caches the template with its placeholder removed.
 */
package com.iqiyi.webview.utils;

import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import org.velreren.basecore.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class ExternalUrlSecurity {

    /**
     * Stays empty until a parse succeeds, so getConfirmPageUrl retries on every call until then.
     */
    private static String confirmPageUrlCache = "";

    public static String wrapWithConfirmPage(String url) {
        String json = SwitchHelper.getExternalUrlSecurity();
        if (StringUtils.isEmpty(json)) {
            json = FileUtils.readAssetsFile(QyContext.getAppContext(), "webview_external_url_security.json");
        }

        try {
            SecurityConfig config = new SecurityConfig();
            JSONObject object = new JSONObject(json);
            config.confirmPageUrl = object.getString("confirm_page_url");
            // getString and getJSONArray throw when either key is missing; the catch below then
            // returns url unchanged.
            config.bypassHosts = parseStringList(object.getJSONArray("bypass_hosts"));

            if (StringUtils.isNotEmpty(config.confirmPageUrl) && !config.isBypassHost(url)) {
                String encodedUrl = "";
                try {
                    // Encoding turns ':', '/', '?' and '=' into %3A, %2F, %3F and %3D so the whole
                    // url fits in one template parameter; if encoding failed, an empty value is
                    // substituted.
                    encodedUrl = URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.error("ExternalUrlSecurityUtils", "failed to encode url: ", url);
                }
                return config.confirmPageUrl.replace("{{PLACEHOLDER_URL}}", encodedUrl);
            }
        } catch (JSONException e) {
            Logger.error("ExternalUrlSecurityUtils", "failed to parse config: ", json);
        }
        return url;
    }

    private static URI parseUri(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            Logger.error("ExternalUrlSecurityUtils", "parseUrl failed for ", url, e);
            uri = null;
        }
        return uri;
    }

    public static String getConfirmPageUrl() {
        if (StringUtils.isEmpty(confirmPageUrlCache)) {
            try {
                String json = SwitchHelper.getExternalUrlSecurity();
                if (StringUtils.isEmpty(json)) {
                    json = FileUtils.readAssetsFile(QyContext.getAppContext(), "webview_external_url_security.json");
                }
                JSONObject object = new JSONObject(json);
                confirmPageUrlCache = object.getString("confirm_page_url");

                // Stripping the placeholder leaves only the fixed text, e.g. a template ending in
                // "url={{PLACEHOLDER_URL}}" is cached ending in "url=".
                confirmPageUrlCache = confirmPageUrlCache.replace("{{PLACEHOLDER_URL}}", "");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return confirmPageUrlCache;
    }

    private static List<String> parseStringList(JSONArray jsonArray) throws JSONException {
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String h = jsonArray.getString(i);
                list.add(h);
            }
        }
        return list;
    }

    private static class SecurityConfig {

        private String confirmPageUrl;
        private List<String> bypassHosts;

        /**
         * An unparseable url or one without a host returns false, so it is wrapped whenever a
         * template is set.
         */
        boolean isBypassHost(String url) {
            URI uri = parseUri(url);

            boolean bypass = false;
            if (uri != null && StringUtils.isNotEmpty(uri.getHost())) {
                String host = uri.getHost();
                for (String h : bypassHosts) {
                    // entries starting with "." match any subdomain
                    if (h.startsWith(".")) {
                        // A leading dot matches subdomains only: ".b.c" matches "a.b.c" but not
                        // "b.c"; other entries need an exact, case-sensitive match.
                        bypass = host.endsWith(h);
                    } else {
                        bypass = host.equals(h);
                    }
                    // bypass is reassigned for each entry, so stopping at the first match keeps a
                    // later non-matching entry from resetting it to false.
                    if (bypass) break;
                }
            }

            return bypass;
        }
    }
}
