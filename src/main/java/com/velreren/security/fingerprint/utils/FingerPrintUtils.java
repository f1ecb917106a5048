package com.velreren.security.fingerprint.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.sp.FpSpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * The fingerprint library's helpers: the request signature, the expiry rule, the files it writes
 * (the fingerprint, the device data, its error log) and the backup IPs of the fingerprint server.
 */
public class FingerPrintUtils {
    private static final String TAG = "Finger:FingerPrintUtils";
    /** The signing key the fingerprint server shares with the library. */
    private static final String SIGN_KEY = "dfp-sign-key";
    private static final String CLOUD_IP_URL = "https://dfp.example/security/dfp/ips";

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

    /** HMAC-SHA256 of the signed input, as lower-case hex; "" when the platform lacks it. */
    public static String calcHmac(String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] bytes = mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
            return "";
        }
    }

    /**
     * A fingerprint is expired once the server's expiry time (ms) has passed, or once its ttl (ms)
     * has run out since it was saved. Unreadable values count as expired.
     */
    public static boolean isDfpExpired(String ttlStr, String expTimeStr, long lastRefreshedTime) {
        try {
            long now = System.currentTimeMillis();
            long expireAt = Long.parseLong(expTimeStr);
            long ttl = Long.parseLong(ttlStr);
            return now > expireAt || now - lastRefreshedTime > ttl;
        } catch (Exception e) {
            return true;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes content to dir/fileName, replacing it unless append is set. When the write fails and
     * reportError is set, the failure goes to the error log with the fingerprint it concerned.
     */
    public static void savaToFile(Context context, String dir, String fileName, String content,
                                  boolean append, boolean reportError, String fingerPrint) {
        FileOutputStream out = null;
        try {
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                throw new java.io.IOException("cannot create " + dir);
            }
            out = new FileOutputStream(new File(folder, fileName), append);
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
            if (reportError) {
                saveErrDateToFile(context, fingerPrint, 4, "save file exception: " + e.getMessage());
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Appends one line to the library's error log: time, kind, fingerprint and message. */
    public static void saveErrDateToFile(Context context, String fingerPrint, int type, String message) {
        if (context == null) {
            return;
        }
        String line = System.currentTimeMillis() + "\t" + type + "\t" + fingerPrint + "\t" + message + "\n";
        savaToFile(context, context.getFilesDir() + File.separator + "finger", "dfp_err_log", line, true, false, null);
    }

    public static int getCloudIpNum(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return Integer.parseInt(FpSpHelper.get(context, "DFP_CLOUD_IP_NUM", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setCloudIpNum(Context context, int num) {
        FpSpHelper.set(context, "DFP_CLOUD_IP_NUM", String.valueOf(num));
    }

    public static String getCloudIp(Context context, int index) {
        return FpSpHelper.get(context, "DFP_CLOUD_IP_" + index, "");
    }

    public static void setCloudIp(Context context, List<String> ips) {
        for (int i = 0; i < ips.size(); i++) {
            FpSpHelper.set(context, "DFP_CLOUD_IP_" + i, ips.get(i));
        }
    }

    /** Fetches the fingerprint server's backup IPs (a JSON array); a failure answers with an empty list. */
    public static void getCloudIpList(final Callback<List<String>> callback) {
        new HttpRequest.Builder<String>()
                .url(CLOUD_IP_URL)
                .method(HttpRequest.Method.GET)
                .genericType(String.class)
                .retryTime(0)
                .callBackOnWorkThread()
                .build()
                .sendRequest(new INetworkCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        List<String> ips = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                ips.add(array.getString(i));
                            }
                        } catch (Exception e) {
                            callback.onFailed(ips);
                            return;
                        }
                        callback.onSuccess(ips);
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        callback.onFailed(new ArrayList<String>());
                    }
                });
    }
}
