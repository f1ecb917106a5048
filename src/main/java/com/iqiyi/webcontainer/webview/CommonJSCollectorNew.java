/*
 * Receives page telemetry from JavaScript running in a WebView and turns it into two outputs: a
 * sampled QoS pingback posted over HTTP, and timing and resource fields written onto the
 * PageRecord cached for the page URL. jstiming drives both navigation-timing paths on the calling
 * thread, and sendQosPingback then moves to its own thread. resourceTiming parses the resource
 * entries on a new thread, sorts them by duration and stores short top-three summaries. The
 * page-timing path and the resource path write different fields of the same cached record, and
 * each writes only if WebContainerConfig already holds a record for that exact URL. The static
 * host whitelist and sample rate are shared by every instance and only gate the QoS pingback.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.PageTraceUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.record.PageRecord;

public class CommonJSCollectorNew {
    private static final String TAG = "CommonJSCollector";
    private static final String QOS_HOST = "qos.example";
    private static final String QOS_URL = "/v5/mbd/qos_http?p1=2_22_222";

    /**
     * Hosts allowed to produce a QoS pingback; while this is null or empty, sendQosPingback sends
     * nothing.
     */
    static public Set<String> hostWhitelist;
    /**
     * Chance in [0, 1] that a jstiming call goes on to the QoS pingback; with 0.2, about one call
     * in five passes the draw in sendQosPingback.
     */
    static public double sampleRate = 0.2d;

    private Context context;

    private Random random;
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Starts true and is cleared by the first successful fillPageTiming, so only the first
     * recorded page of this instance gets an empty source and later ones get "self".
     */
    private boolean firstPage = true;

    public CommonJSCollectorNew(Context context) {
        this.context = context;
        this.random = new Random();
    }

    /**
     * Logs a page script error, then forwards message and stack with a location string such as
     * "uri = a.js: line12, col5" to the page trace error report.
     */
    @JavascriptInterface
    public void jserror(String msg, String uri, String line, String col, String error) {
        Logger.info(TAG, "js error occured. msg = ", msg, ", uri = ", uri, ": line", line, ", col", col, ", stack = ", error);
        String errorStr = "uri = " + uri + ": line" + line + ", col" + col;

        PageTraceUtils.reportError(msg, error, errorStr);
    }

    /**
     * The QoS pingback is decided and sent first on its own thread; the page-timing record is then
     * filled on the calling thread, so a slow or failed pingback does not delay it.
     */
    @JavascriptInterface
    public void jstiming(String url, String timing, String navigation) {
        Logger.info(TAG, "jscollector: url = ", url, ", timing = ", timing);
        sendQosPingback(url, timing);
        collectPageTiming(url, timing, navigation);
    }

    @JavascriptInterface
    public void resourceTiming(String url, String timing) {
        // Parsing and sorting run off the calling thread; a malformed array, or an element that is
        // not a JSON object (ClassCastException), ends in the catch below and nothing is stored.
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray(timing);
                    if (array.length() <= 0) {
                        return;
                    }
                    handleResourceTiming(url, array);

                    Logger.info(TAG, "jscollector: url = ", url, ", timing = ", timing);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "resourceTiming").start();
    }

    /**
     * Sampling happens before any thread is started, so calls that lose the draw cost only one
     * random number.
     */
    private void sendQosPingback(String url, String timing) {

        if (httpClient == null || context == null || random == null) {
            return;
        }
        // nextDouble is in [0, 1), so a draw of 0.35 against the default 0.2 returns here, while
        // 0.1 goes on.
        if (random.nextDouble() > sampleRate) {
            return;
        }

        new Thread(TAG) {
            @Override
            public void run() {
                if (url == null) {
                    return;
                }
                Uri uri = Uri.parse(url);
                // The host must match a whitelist entry exactly; a URL whose host is null never
                // matches an entry.
                if (hostWhitelist == null || hostWhitelist.isEmpty() || !hostWhitelist.contains(uri.getHost())) {
                    return;
                }

                JSONArray jArray = null;
                try {
                    // A missing timing key makes getLong throw JSONException and an out-of-range
                    // value yields null; either way no request is made.
                    jArray = buildQosArray(timing, url);
                } catch (JSONException e) {
                    Logger.debug(TAG, e);
                } catch (UnsupportedEncodingException e) {
                    Logger.debug(TAG, e);
                }
                if (jArray == null) {
                    return;
                }
                // The JSON array text is placed after "msg=" unencoded as the form body.
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "msg=" + jArray.toString());

                String qosUrl = null;
                try {
                    qosUrl = buildQosUrl();
                } catch (UnsupportedEncodingException e) {
                    Logger.debug(TAG, e);
                }
                if (StringUtils.isEmpty(qosUrl)) {
                    return;
                }
                Request request = new Request.Builder().url(qosUrl).post(body).build();
                // Fire-and-forget: the response is closed unread and any failure is ignored.
                httpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            }
        }.start();
    }

    /**
     * Only records a plain navigation: the navigation object's "type" must be 0, so any other
     * value returns before the timing is read. Missing timing keys throw JSONException, which
     * collectPageTiming catches. All values are millisecond differences of the timing object's
     * fields, converted to strings on the cached record.
     */
    private void fillPageTiming(String timing, String url, String navigation) throws JSONException {

        JSONObject jsonObject = new JSONObject(navigation);
        String type = jsonObject.optInt("type", 0) + "";
        if (!type.equals("0")) {
            return;
        }

        JSONObject jsonTiming = new JSONObject(timing);

        long domComplete = jsonTiming.getLong("domComplete");
        // A domComplete of 0 means the page has not finished yet, so the current wall-clock time
        // is used instead; navigationTime then measures up to this call.
        if (domComplete < 1) {
            domComplete = System.currentTimeMillis();
        }

        long domInteractive = jsonTiming.getLong("domInteractive");
        if (domInteractive < 1) {
            domInteractive = System.currentTimeMillis();
        }
        long navigationTime = domComplete - jsonTiming.getLong("navigationStart");
        long dnsTime = jsonTiming.getLong("domainLookupEnd") - jsonTiming.getLong("domainLookupStart");
        long connectTime = jsonTiming.getLong("connectEnd") - jsonTiming.getLong("connectStart");
        long requestTime = jsonTiming.getLong("responseStart") - jsonTiming.getLong("requestStart");
        long responseTime = jsonTiming.getLong("responseEnd") - jsonTiming.getLong("responseStart");
        long domLoadingTime = domComplete - jsonTiming.getLong("domLoading");
        long loadEventTime = jsonTiming.getLong("loadEventEnd") - jsonTiming.getLong("loadEventStart");
        long domInteractiveTime = domInteractive - jsonTiming.getLong("navigationStart");
long domInteractiveTimeAlt = domInteractive - jsonTiming.getLong("navigationStart");

        // Pages taking over a minute are only logged with their inputs; they are still recorded
        // below.
        if (navigationTime > 60 * 1000) {

            Logger.error(TAG, "buildJsItem:url=", url);

            Logger.error(TAG, "buildJsItem:timing=", timing);

            Logger.error(TAG, "buildJsItem:navigation=", navigation);

        }
        // Without a record created elsewhere for this exact URL, nothing is stored and firstPage
        // stays true.
        if (WebContainerConfig.getInstance().getCachedItem(url) == null) {
            return;
        }
        PageRecord cachedItem = WebContainerConfig.getInstance().getCachedItem(url);
        cachedItem.routePage = url;
        // The user id is read through the passport module; when no user or login response is
        // returned, an empty id is stored.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        cachedItem.userId = (userInfo == null || userInfo.getLoginResponse() == null) ? "" : userInfo.getLoginResponse().getUserId();
        cachedItem.appVersion = PackageVersions.getVersionName(context);
        cachedItem.qiyiId = QyContext.getQiyiId(context);
        cachedItem.networkType = NetworkTypeUtils.getNetworkTypeCode(context);
        cachedItem.navigationTime = String.valueOf(navigationTime);
        cachedItem.dnsTime = String.valueOf(dnsTime);
        cachedItem.connectTime = String.valueOf(connectTime);
        cachedItem.requestTime = String.valueOf(requestTime);
        cachedItem.responseTime = String.valueOf(responseTime);
        cachedItem.domLoadingTime = String.valueOf(domLoadingTime);
        cachedItem.loadEventTime = String.valueOf(loadEventTime);
        cachedItem.domInteractiveTime = String.valueOf(domInteractiveTime);
        cachedItem.domInteractiveAlt = String.valueOf(domInteractiveTimeAlt);

        // cacheHit is only ever set to 1 here and never cleared by this method.
        if (WebCacheManager.getInstance().isHitCache2(url)) {
            cachedItem.cacheHit = 1L;
        }

        cachedItem.source = firstPage ? "" : "self";
        firstPage = false;
    }

    /**
     * A three-stage gate: the timing flag from QYWebViewUtils must be exactly 1, then the page
     * must be listed by URL, listed by host, or win a random draw against the configured rate. Any
     * failure inside fillPageTiming is logged and dropped.
     */
    private void collectPageTiming(String url, String timing, String navigation) {

        if (httpClient == null || context == null || random == null) {
            return;
        }

        if (QYWebViewUtils.getWebviewTimingFlag(context) != 1) {
            return;
        }

        Uri uri = Uri.parse(url);
        if (QYWebViewUtils.isInList(url, QYWebViewUtils.getWebTimingUrlList(context))
                || QYWebViewUtils.isInList(uri.getHost(), QYWebViewUtils.getWebTimingHostList(context))
                || random.nextDouble() <= QYWebViewUtils.getWebTimingRate(context)) {
            Logger.debug(TAG, "should send timing pingback");
            // Every page that passes the gate switches the shared container config into debug
            // mode.
            WebContainerConfig.getInstance().setDebugMode(true);
        } else {
            return;
        }

        try {
            fillPageTiming(timing, url, navigation);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    /**
     * Expects the list already sorted longest first and records the three longest resources as
     * "name,dur||name,dur||name,dur". With fewer than three entries nothing is written, so a
     * previous pingbackHelper value stays.
     */
    private void buildTimingSummary(String url, List<JSONObject> objectList) {
        if (objectList.isEmpty()) {
            return;
        }
        if (objectList.size() >= 3) {
            StringBuilder sb = new StringBuilder();
            sb.append(objectList.get(0).optString("name", ""));
            sb.append(",");
            double duration = objectList.get(0).optDouble("duration", 0.0d);
            // Locale.CHINA keeps a dot as the decimal separator, so 120.46 is written as "120.5"
            // whatever the device locale.
            sb.append(String.format(Locale.CHINA, "%.1f", duration));
            sb.append("||");

            sb.append(objectList.get(1).optString("name", ""));
            sb.append(",");
            duration = objectList.get(1).optDouble("duration", 0.0d);
            sb.append(String.format(Locale.CHINA, "%.1f", duration));
            sb.append("||");

            sb.append(objectList.get(2).optString("name", ""));
            sb.append(",");
            duration = objectList.get(2).optDouble("duration", 0.0d);
            sb.append(String.format(Locale.CHINA, "%.1f", duration));

            if (WebContainerConfig.getInstance().getCachedItem(url) != null) {
                WebContainerConfig.getInstance().getCachedItem(url).pingbackHelper = sb.toString();
            }
        }
    }

    /**
     * Builds one QoS item from the navigation timing; the item is returned in a one-element array,
     * or null when any checked value falls outside 0 to 30 seconds. Values named *_tm other than
     * the phase durations are offsets from navigationStart, for example wsTime is the time to the
     * first response byte.
     */
    private JSONArray buildQosArray(String timing, String url) throws JSONException, UnsupportedEncodingException {
        JSONObject jsonTiming = new JSONObject(timing);

        long navigationTime = jsonTiming.getLong("domComplete") - jsonTiming.getLong("navigationStart");
        long dnsTime = jsonTiming.getLong("domainLookupEnd") - jsonTiming.getLong("domainLookupStart");
        long connectTime = jsonTiming.getLong("connectEnd") - jsonTiming.getLong("connectStart");
        long requestTime = jsonTiming.getLong("responseStart") - jsonTiming.getLong("requestStart");
        long responseTime = jsonTiming.getLong("responseEnd") - jsonTiming.getLong("responseStart");
        long domLoadingTime = jsonTiming.getLong("domComplete") - jsonTiming.getLong("domLoading");
        long loadEventTime = jsonTiming.getLong("loadEventEnd") - jsonTiming.getLong("loadEventStart");
        long wsTime = jsonTiming.getLong("responseStart") - jsonTiming.getLong("navigationStart");
        long dlTime = jsonTiming.getLong("domLoading") - jsonTiming.getLong("navigationStart");
        long diTime = jsonTiming.getLong("domInteractive") - jsonTiming.getLong("navigationStart");
        long csTime = jsonTiming.getLong("domContentLoadedEventStart") - jsonTiming.getLong("navigationStart");
        long ceTime = jsonTiming.getLong("domContentLoadedEventEnd") - jsonTiming.getLong("navigationStart");
        long dcTime = jsonTiming.getLong("domComplete") - jsonTiming.getLong("navigationStart");
        long lsTime = jsonTiming.getLong("loadEventStart") - jsonTiming.getLong("navigationStart");
        long leTime = jsonTiming.getLong("loadEventEnd") - jsonTiming.getLong("navigationStart");

        // Fourteen values are checked here; loadEventTime is not in the array and is sent as
        // computed.
        if (isTimingValid(new long[] {navigationTime, dnsTime, connectTime,
                requestTime, responseTime, domLoadingTime, wsTime, dlTime, diTime, csTime, ceTime, dcTime, lsTime, leTime})) {
            JSONObject jsonItem = new JSONObject();
            Uri uri = Uri.parse(url);
            jsonItem.put("total_tm", String.valueOf(navigationTime));
            jsonItem.put("dns_tm", String.valueOf(dnsTime));
            jsonItem.put("tcpconn_tm", String.valueOf(connectTime));
            jsonItem.put("req_tm", String.valueOf(requestTime));
            jsonItem.put("resp_tm", String.valueOf(responseTime));
            jsonItem.put("dom_tm", String.valueOf(domLoadingTime));
            jsonItem.put("loadtm", String.valueOf(loadEventTime));
            jsonItem.put("ws_tm", String.valueOf(wsTime));
            jsonItem.put("dl_tm", String.valueOf(dlTime));
            jsonItem.put("di_tm", String.valueOf(diTime));
            jsonItem.put("cs_tm", String.valueOf(csTime));
            jsonItem.put("ce_tm", String.valueOf(ceTime));
            jsonItem.put("dc_tm", String.valueOf(dcTime));
            jsonItem.put("ls_tm", String.valueOf(lsTime));
            jsonItem.put("le_tm", String.valueOf(leTime));
            jsonItem.put("apptt", "3");
            // The full URL is percent-encoded as UTF-8, while host and path are taken from the
            // parsed Uri as they are.
            jsonItem.put("url", URLEncoder.encode(url, "UTF-8"));
            jsonItem.put("host", uri.getHost());
            jsonItem.put("path", uri.getEncodedPath());

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonItem);

            return jsonArray;
        }

        return null;
    }

    /**
     * Appends app version, OS version, brand, model and network code to the fixed QoS endpoint;
     * only brand and model are percent-encoded. UTF-8 is always supported by Java, so the declared
     * exception does not occur in practice.
     */
    private String buildQosUrl() throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append(QOS_HOST).append(QOS_URL).append("&apptt=3");
        sb.append("&v=").append(PackageVersions.getVersionName(context));
        sb.append("&os=").append(DeviceUtil.getOsVersion());
        sb.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
        sb.append("&ua_model=").append(URLEncoder.encode(DeviceUtil.getMobileModel(), "UTF-8"));
        sb.append("&net_work=").append(NetworkTypeUtils.getNetworkTypeCode(context));

        return sb.toString();
    }

    /**
     * Returns false as soon as any value is negative or above 30000 ms; an empty array counts as
     * valid.
     */
    private boolean isTimingValid(long[] values) {
        for (int i = 0; i < values.length; i++) {
            long value = values[i];
            if (value < 0 || value > 30 * 1000) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps two views of the same entries: all resources, and only those whose name ends in ".js"
     * (case-sensitive, so "a.js?v=1" is left out). Each list is sorted longest first before its
     * summary is built, so the summaries name the slowest items.
     */
    private void handleResourceTiming(String url, JSONArray array) throws JSONException {
        List<JSONObject> resourceList = new ArrayList<>();
        List<JSONObject> jsList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = (JSONObject) array.get(i);
            String resource = jsonObject.optString("name", "");
            Logger.debug(TAG, "url = " + url + " ,name = " + resource + ", duration = " + jsonObject.optString("duration", ""));
            if (resource.endsWith(".js")) {
                JSONObject item = (JSONObject) array.get(i);
                jsList.add(item);
            }
        }
        for (int i = 0; i < array.length(); i++) {
            resourceList.add(array.getJSONObject(i));
        }
        sortByDuration(resourceList);
        buildTimingSummary(url, resourceList);

        sortByDuration(jsList);
        buildResourceSummary(url, jsList);
    }

    /**
     * Sorts in place, longest duration first; entries without a duration count as 0.
     */
    private void sortByDuration(List<JSONObject> objectList) {
        if (objectList.size() == 0) {
            return;
        }
        Collections.sort(objectList,new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                double sd1 = lhs.optDouble("duration", 0.0d);
                double sd2 = rhs.optDouble("duration", 0.0d);
                int comp = Double.compare(sd1, sd2);
                // Maps Double.compare's -1, 0 and 1 to 1, 0 and -1, which reverses the order;
                // durations 5.0 and 9.0 give comp -1 and return 1, putting 9.0 first.
                return comp != -1 ? (comp != 0 ? (comp != 1 ? 0 : -1) : 0) : 1;
            }
        });
    }

    /**
     * Records up to three of the longest scripts in the same "name,dur||..." form, but unlike
     * buildTimingSummary it also accepts one or two entries.
     */
    private void buildResourceSummary(String url, List<JSONObject> objectList) {
        if (objectList.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (objectList.size() >= 1) {
            sb.append(objectList.get(0).optString("name", ""));
            sb.append(",");
            double duration = objectList.get(0).optDouble("duration", 0.0d);
            sb.append(String.format(Locale.CHINA, "%.1f", duration));
            sb.append("||");
        }
        if (objectList.size() >= 2) {
            sb.append(objectList.get(1).optString("name", ""));
            sb.append(",");
            double duration = objectList.get(1).optDouble("duration", 0.0d);
            sb.append(String.format(Locale.CHINA, "%.1f", duration));
            sb.append("||");
        }
        if (objectList.size() >= 3) {
            sb.append(objectList.get(2).optString("name", ""));
            sb.append(",");
            double duration = objectList.get(2).optDouble("duration", 0.0d);
            sb.append(String.format(Locale.CHINA, "%.1f", duration));
        }
        String resourceDesc = sb.toString();
        // With fewer than three entries the text ends in a separator, for example
        // "a.js,50.0||b.js,20.0||", which is trimmed to "a.js,50.0||b.js,20.0".
        if (resourceDesc.endsWith("||")) {
            resourceDesc = resourceDesc.substring(0, resourceDesc.length() - 2);
        }
        if (WebContainerConfig.getInstance().getCachedItem(url) != null) {
            WebContainerConfig.getInstance().getCachedItem(url).rpage = resourceDesc;
        }
    }
}
