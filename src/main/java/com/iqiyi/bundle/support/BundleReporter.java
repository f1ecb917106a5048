/*
 * Sends bundle outcome reports as GET requests whose parameters describe the app, device and
 * network as well as the event. Successes are sampled, while every failure is sent, and a failure
 * report can list the error code, name and url of each patch. Each request starts from
 * buildRequest and is sent without a callback.
 */
package com.iqiyi.bundle.support;

import android.content.Context;

import com.iqiyi.bundle.patch.Patch;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;

public class BundleReporter {


    // Only about one in ten thousand successes is reported.
    public static void reportSuccess(String baseLine, String from, String key, long millis) {
        // rate is below 1 only when Math.random() returns less than 0.0001.
        double rate = Math.random() * 10000;
        if (rate < 1) {
            buildRequest()
                    .addParam("groupname", "bundle_success")
                    .addParam("bundleType", baseLine)
                    .addParam("trigger", from)
                    .addParam("type", key)
                    .addParam("duration", String.valueOf(millis))
                    .build(String.class)
                    .sendRequest(null);

        }

    }


    public static void reportFailure(String baseLine, String from, String key, ArrayList<String> errors, ArrayList<Patch> patches) {
        Request.Builder builder = buildRequest();
        // The detail parameters are added only when both lists are given. Both are read by the
        // same index, so errors needs at least as many entries as patches, which
        // PatchBatch.markFailure keeps equal.
        if (patches != null && errors != null) {
            String[] errorCodes = new String[patches.size()];
            String[] names = new String[patches.size()];
            String[] urls = new String[patches.size()];

            for (int i = 0; i < patches.size(); ++i) {
                errorCodes[i] = errors.get(i);
                names[i] = patches.get(i).getName();
                urls[i] = patches.get(i).getUrl();
            }

            // Arrays.toString renders each array as, for example, "[e1, e2]".
            builder = builder.addParam("errorCode", Arrays.toString(errorCodes))
                    .addParam("",  Arrays.toString(names))
                    .addParam("url", Arrays.toString(urls));
        }
        builder.addParam("groupname",  "bundle_failure")
                .addParam("bundleType",  baseLine)
                .addParam("trigger",  from)
                .addParam("type",  key)
                .build(String.class)
                .sendRequest(null);

    }

    /**
     * Returns the builder unbuilt so that each report adds its own event parameters before calling
     * build.
     */
    private static Request.Builder<String> buildRequest() {
        Context context = QyContext.getAppContext();
        Request.Builder<String> builder = new Request.Builder<>();
        builder.addParam("appVersion", QyContext.getClientVersion(context))
            .addParam("deviceId", QyContext.getQiyiId(context))
            .addParam("",  DeviceUtil.getDeviceInfoString())
            .addParam("isDebug", String.valueOf(isDebuggable(context)))
            .addParam("systemVersion", DeviceUtil.getOsVersion())
            .addParam("platformId", PlatformUtil.getPlatformId(context))
            .addParam("networkType", NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext()))
            .disableAutoAddParams()
            .method(Request.Method.GET)
            .url("");
        return builder;
    }

    // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
    private static boolean isDebuggable(Context context) {
        // Any failure while reading the application info counts as not debuggable.
        try {
            return (context.getApplicationInfo().flags & 2) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
