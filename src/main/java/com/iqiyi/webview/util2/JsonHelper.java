/*
 * Reads a string, boolean or long from nested JSONObjects addressed by a dotted path such as
 * "a.b.c". resolveParent walks every segment but the last through getJSONObject, and
 * lastKeySegment picks the final key. Any missing or mistyped step throws JSONException, which
 * each opt method turns into the caller's fallback.
 */
package com.iqiyi.webview.util2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static String optString(JSONObject object, String dottedPath, String fallback) {
        String lastKey = lastKeySegment(dottedPath);
        try {
            JSONObject parent = resolveParent(object, dottedPath);
            String v = parent.getString(lastKey);
            return v == null ? fallback : v;
        } catch (JSONException e) {
            return fallback;
        }
    }

    public static boolean optBoolean(JSONObject object, String dottedPath, boolean fallback) {
        String lastKey = lastKeySegment(dottedPath);
        try {
            JSONObject parent = resolveParent(object, dottedPath);
            return parent.getBoolean(lastKey);
        } catch (JSONException e) {
            return fallback;
        }
    }

    public static long optLong(JSONObject object, String dottedPath, long fallback) {
        String lastKey = lastKeySegment(dottedPath);
        try {
            JSONObject parent = resolveParent(object, dottedPath);
            return parent.getLong(lastKey);
        } catch (JSONException e) {
            return fallback;
        }
    }

    /**
     * String.split drops trailing empty strings, so "a.b." yields key "b", and a path of only dots
     * yields an empty array and a null key.
     */
    private static String lastKeySegment(String dottedPath) {
        String[] segments = dottedPath.split("\\.");
        return segments.length > 0 ? segments[segments.length - 1] : null;
    }

    private static JSONObject resolveParent(JSONObject object, String dottedPath) throws JSONException {
        JSONObject current = object;
        String[] segments = dottedPath.split("\\.");
        // Stops before the last segment, so a one-segment path returns object itself;
        // "user.profile.age" descends into user, then profile.
        for (int i = 0; i < segments.length - 1; i++) {
            current = current.getJSONObject(segments[i]);
        }
        return current;
    }
}
