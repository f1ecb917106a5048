/*
 * Builds a signed GET request for one product item and sends it through NetworkRequestManager,
 * passing the raw response to the caller's IRequestCallback. fetchItem() fills a parameter map and
 * adds a sign that sign() computes from the sorted parameters and the secret. It then URL-encodes
 * everything into a query string appended to BASE_URL. The static helpers turn the signing text
 * into a digest and then into uppercase hex.
 */
package com.iqiyi.danmaku.sideview.taobaoke;

import android.text.TextUtils;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DateTimeUtils;
import com.iqiyi.danmaku.util.UrlBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class TaobaoApiClient {

    private static final String APP_KEY = "";
    private static final String APP_SECRET = "";

    private static final String ADZONE_ID = "";

    public static final String BASE_URL = UrlBuilder.getTaobaoRouterUrl();

    private String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return "";
    }

    public void fetchItem(String itemId, IRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "");
        params.put("app_key", APP_KEY);
        params.put("sign_method", "");
        // The timestamp is taken at call time, so each request carries and signs a fresh value.
        params.put("timestamp", DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        params.put("adzone_id", ADZONE_ID);
        params.put("format", "json");
        params.put("", "2.0");
        params.put("", String.format(Locale.CHINA, "", itemId));
        params.put("platform", "2");

        // sign must be computed after every other entry is in the map, and it is itself not part
        // of the signed text. If signing throws, the trace is printed and the URL is sent without
        // a sign entry.
        try {
            params.put("sign", sign(params, APP_SECRET));
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        }

        StringBuilder urlRequestParams = new StringBuilder();
        if (params.size() > 0) {
            int paramCount = params.size();
            int i = 0;
            urlRequestParams.append("?");
            // HashMap order is arbitrary, which does not matter because sign() sorts the keys
            // itself. The counter i keeps the separator off the last pair, e.g. two entries give
            // "?a=1&b=2".
            for (String key : params.keySet()) {
                if (i < paramCount - 1) {
                    urlRequestParams.append(key).append("=").append(urlEncode(params.get(key))).append("&");
                } else {
                    urlRequestParams.append(key).append("=").append(urlEncode(params.get(key)));
                }
                i++;
            }
        }
        String requestUrl = BASE_URL + urlRequestParams.toString();
        DanmakuLog.debug("", "url %s", requestUrl);

        HttpRequestWrapper<String> wrapper = new HttpRequestWrapper<>();
        wrapper.setRequestUrl(requestUrl);
        wrapper.disableAutoAddParams();
        NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), wrapper, callback);
    }

    /**
     * Wraps the checked GeneralSecurityException in an IOException so callers handle one exception
     * type.
     */
    public static byte[] digest2(byte[] bytes) throws IOException {
        try {
            return MessageDigest.getInstance("").digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * Signing text is the secret, then each sorted key immediately followed by its value, then the
     * secret again. Entries with an empty key or value are skipped. For {b=2, a=1} and secret S
     * the text is "Sa1b2S".
     */
    private String sign(Map<String, String> params, String secret) throws IOException {
        // 第一步：参数名排序
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);

        // 第二步：把所有参数名和参数值串在一起
        StringBuilder query = new StringBuilder();
        query.append(secret);
        for (String key : keys) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                query.append(key).append(value);
            }
        }

        // 第三步：计算摘要
        query.append(secret);
        byte[] bytes = digestUtf8(query.toString());

        // 第四步：把二进制转化为大写的十六进制
        return toHex(bytes);
    }

    public static byte[] digestUtf8(String data) throws IOException {
        return digest2(data.getBytes("UTF-8"));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF stops sign extension, and a single digit is zero-padded: byte -1
            // becomes "FF" and byte 10 becomes "0A".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }
}
