package com.velreren.security.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.action.DataCollector;
import com.velreren.security.fingerprint.action.RequestDFP;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.FpPostRunnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device fingerprint: the one cached (memory, then preferences, then the file) while it has not
 * expired, else a request to the fingerprint server; and the device data sent with it.
 */
public class FingerPrintManager {
    private static final String TAG = "Finger:FingerPrintManager";
    private static final FingerPrintManager INSTANCE = new FingerPrintManager();

    public static FingerPrintManager getInstance() {
        return INSTANCE;
    }

    public void setIsDebug(boolean isDebug) {
        FpDebugLog.setDebug(isDebug);
    }

    /** The cached fingerprint, "" when there is none or it has expired. */
    public String getCachedFingerPrint(Context context) {
        if (context == null) {
            return "";
        }
        LocalFingerPrintCacheHelper cache = new LocalFingerPrintCacheHelper(context);
        try {
            String dfp = cache.readFingerPrintFromSP();
            if (TextUtils.isEmpty(dfp)) {
                dfp = cache.readFingerPrintFromFile();
            }
            return dfp == null ? "" : dfp;
        } catch (FingerPrintExpiredException e) {
            FpDebugLog.log(TAG, "cached fingerprint expired");
            return "";
        }
    }

    /** The fingerprint of the preferences only (the file is not read), "" when none or expired. */
    public String getOnlySPCachedFingerPrint(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String dfp = new LocalFingerPrintCacheHelper(context).readFingerPrintFromSP();
            return dfp == null ? "" : dfp;
        } catch (FingerPrintExpiredException e) {
            return "";
        }
    }

    /**
     * The cached fingerprint when there is one (the callback hears it too); else a request is
     * started in the background, the callback hears its answer, and "" is returned.
     */
    public String getCachedFingerPrintOrDoRequest(final Context context, final Callback<String> callback) {
        String cached = getCachedFingerPrint(context);
        if (!TextUtils.isEmpty(cached)) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return cached;
        }
        FpPostRunnable.postRunnable(new Runnable() {
            @Override
            public void run() {
                new RequestDFP().requestFingerPrint(context, callback);
            }
        });
        return "";
    }

    /** The device data collected now (JSON); the degraded form leaves out what a degraded request may not send. */
    public String getEnvInfo(Context context, boolean isDegrade) {
        DataCollector collector = new DataCollector(context);
        collector.collectDeviceInfo(isDegrade);
        String envInfo = collector.getJsonString(isDegrade);
        if (!TextUtils.isEmpty(envInfo)) {
            LocalFingerPrintCacheHelper cache = new LocalFingerPrintCacheHelper(context);
            cache.writeDevInfoDataToBigSP(envInfo);
            cache.writeDevInfoDataToFile(envInfo);
        }
        return envInfo;
    }

    /** The device data last collected (memory, preferences, file), collected now when there is none. */
    public String getCachedEnvInfo(Context context) {
        if (!TextUtils.isEmpty(FingerPintHelper.dim)) {
            return FingerPintHelper.dim;
        }
        if (context == null) {
            return "";
        }
        LocalFingerPrintCacheHelper cache = new LocalFingerPrintCacheHelper(context);
        String envInfo = cache.readDevInfoDataFromBigSP();
        if (TextUtils.isEmpty(envInfo)) {
            envInfo = cache.readDevInfoDataFromFile();
        }
        if (TextUtils.isEmpty(envInfo)) {
            envInfo = getEnvInfo(context, false);
        }
        return envInfo == null ? "" : envInfo;
    }

    /** The fingerprint with its expiry, ttl and save time, and the device data. */
    public JSONObject getAllFingerPrintInfo(Context context) {
        JSONObject all = new JSONObject();
        try {
            all.put("dfp", getCachedFingerPrint(context));
            all.put("exp_time", FingerPintHelper.expirtTime);
            all.put("ttl", FingerPintHelper.ttl);
            all.put("last_time", FingerPintHelper.lastSaveTime);
            all.put("dim", getCachedEnvInfo(context));
        } catch (JSONException e) {
            FpDebugLog.log(TAG, e);
        }
        return all;
    }
}
