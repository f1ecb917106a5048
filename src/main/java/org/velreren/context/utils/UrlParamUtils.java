package org.velreren.context.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts parameters into a url's query: a parameter the url already has gets the new value, the
 * others are appended in the map's order (values URL-encoded). The fragment stays at the end.
 */
public final class UrlParamUtils {

    private UrlParamUtils() {
    }

    public static String appendOrReplaceUrlParameter(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        return appendOrReplaceUrlParameter(new StringBuilder(url), params).toString();
    }

    public static StringBuilder appendOrReplaceUrlParameter(StringBuilder url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        String whole = url.toString();
        String fragment = "";
        int hash = whole.indexOf('#');
        if (hash >= 0) {
            fragment = whole.substring(hash);
            whole = whole.substring(0, hash);
        }
        int question = whole.indexOf('?');
        String base = question >= 0 ? whole.substring(0, question) : whole;
        Map<String, String> query = new LinkedHashMap<>();
        if (question >= 0) {
            for (String pair : whole.substring(question + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                query.put(eq >= 0 ? pair.substring(0, eq) : pair, eq >= 0 ? pair.substring(eq + 1) : "");
            }
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && !e.getKey().isEmpty()) {
                query.put(e.getKey(), encode(e.getValue()));
            }
        }
        StringBuilder result = new StringBuilder(base);
        char separator = '?';
        for (Map.Entry<String, String> e : query.entrySet()) {
            result.append(separator).append(e.getKey()).append('=').append(e.getValue());
            separator = '&';
        }
        result.append(fragment);
        url.setLength(0);
        url.append(result);
        return url;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
