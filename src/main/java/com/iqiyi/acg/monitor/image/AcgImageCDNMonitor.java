/*
 * OkHttp interceptor that times each request, lets it run, and sends a monitoring pingback for
 * URLs that any registered predicate accepts. Each outcome falls into one of three classes: a
 * thrown IOException, a missing or empty body, or a download with its size and elapsed time.
 * Predicates live in a map keyed by tag, which writers replace wholesale under a lock, so network
 * threads read a stable snapshot without locking. Any IOException from the request is rethrown
 * after it has been reported.
 */
package com.iqiyi.acg.monitor.image;

import android.os.SystemClock;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iqiyi.acg.componentmodel.monitor.IImageMonitorPredicate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AcgImageCDNMonitor implements Interceptor {

    /**
     * Never changed in place: add and remove build a new map and swap this volatile reference.
     */
    private volatile Map<String, IImageMonitorPredicate> mMonitorSet = new HashMap<>();

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Uses a monotonic clock, so changes to the wall clock do not affect the measured
        // duration.
        long start = SystemClock.elapsedRealtime();
        Response response = null;
        IOException throwable = null;
        try {
            response = chain.proceed(chain.request());
        } catch (IOException e) {
            throwable = e;
        }
        long end = SystemClock.elapsedRealtime();

        // Milliseconds spent in the whole downstream chain, as measured around chain.proceed.
        long each = end - start;
        handleResponse(chain.request(), response, throwable, each);

        if (throwable != null) {
            throw throwable;
        }
        return response;
    }

    public synchronized void addPredicate(String tag, IImageMonitorPredicate monitorPredicate) {

        if (monitorPredicate == null) {
            return;
        }
        // A blank tag falls back to the predicate's own tag. If that is blank too, nothing is
        // registered.
        if (TextUtils.isEmpty(tag)) {
            tag = monitorPredicate.getTag();
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Copy, modify, publish: readers that hold the old map keep seeing it unchanged.
        Map<String, IImageMonitorPredicate> tempSet = new HashMap<>(mMonitorSet);
        tempSet.put(tag, monitorPredicate);
        mMonitorSet = tempSet;
    }

    public synchronized void removePredicate(String tag) {
        // Blank tags are ignored. Removing an unknown tag just publishes an identical copy.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Map<String, IImageMonitorPredicate> tempSet = new HashMap<>(mMonitorSet);
        tempSet.remove(tag);
        mMonitorSet = tempSet;
    }

    private void handleResponse(Request request, Response response, Throwable throwable, long downloadTime) {
        // Reads the volatile field once, so the loop works on one consistent map.
        Map<String, IImageMonitorPredicate> tempSet = mMonitorSet;
        String url = request.url().toString();
        boolean inMonitorSet = false;
        // Stops at the first predicate that accepts the URL. With no predicates registered,
        // nothing is sent.
        for (IImageMonitorPredicate iImageMonitorPredicate : tempSet.values()) {
            if (iImageMonitorPredicate.checkInMonitor(url)) {
                inMonitorSet = true;
                break;
            }
        }
        if (!inMonitorSet) {
            return;
        } else {
            //有效数据统计规则
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("url", url);
            String rseat = "";
            // Failure outcomes use rseat 998 and a successful download uses 999.
            if (throwable != null) {
                jsonObject.addProperty("errmsg", throwable.getMessage());
                rseat = "998";
            } else if (response == null || response.body() == null || response.body().contentLength() <= 0) {
                String errMsg = "";
                if (response == null) {
                    errMsg = "Response is null";
                } else if (response.body() == null) {
                    errMsg = "Response.body() is null";
                } else {
                    errMsg = "response.body().contentLength()<=0";
                }
                jsonObject.addProperty("errmsg", new IOException(errMsg).getMessage());
                rseat = "998";
            } else {
                // size and dl_time are recorded only when the body has a positive declared length.
                jsonObject.addProperty("size", response.body().contentLength());
                jsonObject.addProperty("dl_time", downloadTime);
                rseat = "999";
            }

            // The header is added for the empty-body failure cases as well. A missing x-cache
            // header is written as the text "null" because of the string concatenation.
            if (response != null) {
                //记录x-cache响应头
                jsonObject.addProperty("cdn_ip", (response.header("x-cache")) + "");
            }

            // Sends the outcome code together with the serialized JSON.
            AcgImageCDNPingback.sendMonitorPingback(rseat, jsonObject.toString());
        }
    }
}
