package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Null-safe checks, conversions and formats of strings, numbers and URLs.
 */
public final class StringUtils {
    private static final String UTF_8 = "UTF-8";
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");

    private StringUtils() {
    }

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /** Empty, or the text "null" in any case. */
    public static boolean isEmptyStr(CharSequence str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.toString());
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isEmptyOrNull(CharSequence str) {
        return isEmptyStr(str);
    }

    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    /** Whether the array is null or holds fewer than minLength elements. */
    public static boolean isEmptyArray(Object[] array, int minLength) {
        return array == null || array.length < minLength;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    /** Whether the list is null or holds fewer than minSize elements. */
    public static boolean isEmptyList(Collection<?> list, int minSize) {
        return list == null || list.size() < minSize;
    }

    /** Whether the list is null or holds fewer than minSize elements (a card needs that many texts). */
    public static boolean isEmpty(Collection<?> list, int minSize) {
        return isEmptyList(list, minSize);
    }

    /** Whether the array is null or holds fewer than minSize elements. */
    public static boolean isEmpty(Object[] array, int minSize) {
        return array == null || array.length < minSize;
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isNumber(CharSequence str) {
        return !isEmpty(str) && NUMBER.matcher(str).matches();
    }

    public static boolean isInteger(CharSequence str) {
        return !isEmpty(str) && INTEGER.matcher(str).matches();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean matches(CharSequence str, CharSequence regex) {
        return str != null && regex != null && Pattern.matches(regex.toString(), str);
    }

    public static String maskNull(String str) {
        return str == null ? "" : str;
    }

    public static String nullToEmpty(String str) {
        return maskNull(str);
    }

    // ---- conversions ----

    public static String toStr(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    /** The object's text, or "" for null. */
    public static String toStr(Object obj) {
        return toStr(obj, "");
    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int parseInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object obj, long defaultValue) {
        return toLong(obj, defaultValue);
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(Object obj, float defaultValue) {
        return toFloat(obj, defaultValue);
    }

    public static double toDouble(Object obj, double defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "true"/"false" (any case) or "1"/"0"; anything else gives the default. */
    public static boolean toBoolean(Object obj, boolean defaultValue) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj == null) {
            return defaultValue;
        }
        String s = obj.toString().trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        return defaultValue;
    }

    // ---- encoding ----

    public static String encoding(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, UTF_8);
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String encode(String str) {
        return encoding(str);
    }

    public static String encodeUrl(String str) {
        return encoding(str);
    }

    public static String encodeUtf8(String str) {
        return encoding(str);
    }

    public static String decoding(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, UTF_8);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }

    public static String decode(String str) {
        return decoding(str);
    }

    // ---- URLs ----

    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static String extractHost(String url) {
        return getHost(url);
    }

    public static String getAuthority(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String authority = Uri.parse(url).getAuthority();
        return authority == null ? "" : authority;
    }

    /** The query of a URL (or a bare "a=1&b=2" text) as a map, decoded. */
    public static HashMap<String, String> getQueryParams(String urlOrQuery) {
        HashMap<String, String> result = new LinkedHashMap<>();
        if (isEmpty(urlOrQuery)) {
            return result;
        }
        int q = urlOrQuery.indexOf('?');
        String query = q >= 0 ? urlOrQuery.substring(q + 1) : urlOrQuery;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            result.put(decoding(key), decoding(value));
        }
        return result;
    }

    public static String getQueryParams(String url, String key) {
        return getQueryParams(url).get(key);
    }

    /** Appends the parameters to the URL, replacing those that it has already. */
    public static String appendOrReplaceUrlParameter(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!params.containsKey(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** Appends the parameters to the URL as they are. */
    public static String appendParam(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        if (url.endsWith("?") || url.endsWith("&")) {
            sep = 0;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(entry.getKey()).append('=').append(encoding(entry.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    public static String readJsonString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    // ---- intents ----

    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean getBooleanExtraSafe(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getIntExtraSafe(Intent intent, String key, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    // ---- formats ----

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatTime(long timeMs) {
        return stringForTime(timeMs);
    }

    public static String formatDuration(long timeMs) {
        return stringForTime(timeMs);
    }

    /** The time left of a recording of at most maxMillis, as "mm:ss". */
    public static String formatRecordTime(long elapsedMillis, long maxMillis) {
        return stringForTime(maxMillis - elapsedMillis);
    }

    /**
     * A comment's time (addTime, seconds) relative to now (milliseconds): "刚刚" within a
     * minute, "N分钟前" within an hour, "N小时前" within a day, then "MM-dd" this year, else
     * "yyyy-MM-dd".
     */
    public static String getDataUtil(long nowMillis, long addTimeSeconds) {
        long time = addTimeSeconds * 1000L;
        long diff = Math.max(0, nowMillis - time);
        if (diff < 60_000L) {
            return "刚刚";
        }
        if (diff < 3_600_000L) {
            return (diff / 60_000L) + "分钟前";
        }
        if (diff < 86_400_000L) {
            return (diff / 3_600_000L) + "小时前";
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** A count in short form: below 10000 as it is, then "1.2万", from 100000000 on "1.2亿". */
    public static String getFormatLargeNum(String num) {
        long value = toLong(num, -1L);
        if (value < 0) {
            return maskNull(num);
        }
        if (value < 10_000L) {
            return String.valueOf(value);
        }
        if (value < 100_000_000L) {
            return trimZero(value / 10_000d) + "万";
        }
        return trimZero(value / 100_000_000d) + "亿";
    }

    /** One decimal, rounded down, without a trailing ".0". */
    private static String trimZero(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** The width in pixels of the text drawn at the text size (pixels); 0 for none. */
    public static float getTextWidth(String text, int textSize) {
        if (isEmpty(text)) {
            return 0f;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /** The position of the view in the array, -1 when it is not there. */
    public static int indexOf(android.view.View view, android.view.View[] views) {
        if (view == null || views == null) {
            return -1;
        }
        for (int i = 0; i < views.length; i++) {
            if (views[i] == view) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isNetworkConnected(Context context) {
        return context != null && NetWorkTypeUtils.isNetAvailable(context);
    }

    /** The width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics().widthPixels;
    }

    /** A byte count as B, KB, MB or GB with up to two decimals. */
    public static String byte2XB(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int i = -1;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }

    public static String formatSize(long bytes) {
        return byte2XB(bytes);
    }

    public static String formatByteSize(long bytes) {
        return byte2XB(bytes);
    }

    public static String formatFileSize(long bytes) {
        return byte2XB(bytes);
    }

    public static String byteCountToDisplaySize(long bytes) {
        return byte2XB(bytes);
    }

    /** At most maxLength characters; a longer text is cut and ends with "...". */
    public static String getNumString(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength) + "...";
    }

    public static String removeLastSign(String str, String sign) {
        if (str != null && sign != null && !sign.isEmpty() && str.endsWith(sign)) {
            return str.substring(0, str.length() - sign.length());
        }
        return str;
    }

    public static String dateFormat(Date date) {
        return dataFormat(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String dataFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is above "1.9"); a missing part
     * counts as 0 and a part that is no number as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = isEmpty(v1) ? new String[0] : v1.split("\\.");
        String[] b = isEmpty(v2) ? new String[0] : v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? toInt(a[i], 0) : 0;
            int y = i < b.length ? toInt(b[i], 0) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    // ---- sizes ----

    public static int dp2px(Context context, float dp) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxDefault(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The language code of a stored area string ("zh-TW", "zh_CN " ...): trimmed, lower case,
     * '-' as '_' ("zh_tw", "zh_cn"); "" for an empty one.
     */
    public static String toLangString(String area) {
        if (isEmpty(area)) {
            return "";
        }
        return area.trim().replace('-', '_').toLowerCase(java.util.Locale.ROOT);
    }
}
