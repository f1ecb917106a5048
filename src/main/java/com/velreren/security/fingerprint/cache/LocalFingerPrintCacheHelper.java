/*
 * Caches a fingerprint record (the dfp value, its expire time, its ttl and a last-fetch timestamp)
 * and a separate device-environment string, each in two stores: SharedPreferences through
 * FpSpHelper, and files under the app's files directory. Fingerprint writes store the fields
 * either under separate preference keys or as one Base64-encoded JSON line in finger/fingerprint.
 * Fingerprint reads reverse that, run the expiry check in FingerPrintUtils.isDfpExpired, and on
 * success copy the fields into FingerPintHelper's static fields. The environment string goes to
 * FingerPintHelper.dim on preference reads and writes, and to finger/dev_env_data as plain text.
 */
package com.velreren.security.fingerprint.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.security.fingerprint.entity.FingerPrintData;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.sp.FpSpHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class LocalFingerPrintCacheHelper {
    /**
     * Supplies both preference access and getFilesDir(); when it is null, every public method
     * returns null or does nothing.
     */
    private Context context;
    private static final String LOG_TAG = "LocalFingerPrintCacheHelper";

    public LocalFingerPrintCacheHelper(Context context) {
        this.context = context;
    }

    /**
     * 从SharedPreference中读取缓存的数据
     *
     * @return FingerPrint
     * @throws FingerPrintExpiredException 过期会抛出这个异常
     */
    public String readFingerPrintFromSP() throws FingerPrintExpiredException {
        if (context == null) {
            return null;
        }
        // These four keys must match the ones writeFingerPrintToSP uses. A missing last-time
        // defaults to "0", which parses to zero, while the other missing values stay null.
        String dfp = FpSpHelper.get(context, "DFP_DEV_FP", null);
        String expTime = FpSpHelper.get(context, "DFP_FP_EXP_TIME", null);
        String ttl = FpSpHelper.get(context, "DFP_TTL", null);
        String lastTime = FpSpHelper.get(context, "DFP_LAST_GET_TIME", "0");

        // A non-numeric stored timestamp is logged and treated as 0, which then goes into the
        // expiry check as the last refresh time.
        long last_time = 0;
        try {
            last_time = Long.parseLong(lastTime);
        } catch (Exception e) {
            FpDebugLog.log(LOG_TAG, e);
        }

        // With no cached dfp the method returns null without checking expiry and without touching
        // FingerPintHelper.
        if (!TextUtils.isEmpty(dfp)) {
            // Expiry is checked before the static fields are assigned, so an expired entry throws
            // and leaves FingerPintHelper's earlier values in place.
            if (isDfpExpired(ttl, expTime, last_time)) {
                throw new FingerPrintExpiredException("FingerPrint is expired");
            }
            FingerPintHelper.dfp = dfp;
            FingerPintHelper.expirtTime = expTime;
            FingerPintHelper.ttl = ttl;
            FingerPintHelper.lastSaveTime = last_time;
            return dfp;
        }
        return null;
    }


    /**
     * 写入SharedPreference
     */
    public void writeFingerPrintToSP(FingerPrintData fpEntry, long lastTime) {
        if (context == null || fpEntry == null) {
            return;
        }
        FpSpHelper.set(context, "DFP_DEV_FP", fpEntry.getFingerPrint());
        FpSpHelper.set(context, "DFP_FP_EXP_TIME", fpEntry.getExpireTime());
        FpSpHelper.set(context, "DFP_TTL", fpEntry.getTtl());
        // The timestamp is stored as decimal text so readFingerPrintFromSP can turn it back into a
        // long with Long.parseLong.
        FpSpHelper.set(context, "DFP_LAST_GET_TIME", String.valueOf(lastTime));
        // After the four preference writes, the fingerprint is also passed to
        // FingerPintHelper.saveFingerPrintForBi.
        FingerPintHelper.saveFingerPrintForBi(context, fpEntry.getFingerPrint());
    }

    /**
     * 从本地文件中读取缓存的数据
     *
     * @return FingerPrint
     * @throws FingerPrintExpiredException 过期会抛出这个异常
     */
    public String readFingerPrintFromFile() throws FingerPrintExpiredException {
        if (context == null) {
            return null;
        }

        String s = null;
        FileReader reader = null;
        BufferedReader br = null;
        try {
            // files/fingerprint is tried first, then files/finger/fingerprint, where
            // writeFingerPrintToFile writes. If neither exists, null is returned before any reader
            // is opened.
            File dir = new File(context.getFilesDir(), "fingerprint");
            if (!dir.exists()) {
                dir = new File(context.getFilesDir() + File.separator + "finger", "fingerprint");
                if (!dir.exists()) {
                    return null;
                }
            }

            reader = new FileReader(dir);
            br = new BufferedReader(reader);
            // Only the first line is read. This is enough because the writer encodes with NO_WRAP,
            // which keeps the whole record on one line.
            String tmpStr = br.readLine();

            // Decodes with the platform default charset, matching aData.getBytes() in
            // writeFingerPrintToFile.
            tmpStr = new String(Base64.decode(tmpStr, Base64.NO_WRAP));
            s = parse(tmpStr);

        } catch (FingerPrintExpiredException e) {
            throw e;
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, "Read FingerPrint from file exception e : ", e.getMessage());
        } finally {
            // Each close is guarded on its own, so a failure closing one stream still lets the
            // other be attempted.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.e(LOG_TAG, "Read fingerprint from file failed, IOException e : ", e.getMessage());
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    DebugLog.log(LOG_TAG, ex.getMessage());
                }
            }
        }

        return s;
    }


    /**
     * 将数据保存到本地文件
     */
    public void writeFingerPrintToFile(FingerPrintData fpEntry, long lastTime) {
        if (context == null || fpEntry == null) {
            return;
        }

        String aData = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("dfp", fpEntry.getFingerPrint());
            jo.put("exp_time", fpEntry.getExpireTime());
            jo.put("ttl", fpEntry.getTtl());
            // last_time is stored as a JSON number, which parse reads back with optLong.
            jo.put("last_time", lastTime);

            aData = jo.toString();
        } catch (Exception e) {
            DebugLog.log(LOG_TAG, e.getMessage());
            // On a JSON failure the error is handed to saveErrDateToFile and the method returns
            // without writing any fingerprint file.
            FingerPrintUtils.saveErrDateToFile(context, fpEntry.getFingerPrint(), 3, "convert date to Json exception" + e.getMessage());
            return;
        }

        // Writes go to files/finger/fingerprint, the second of the two locations
        // readFingerPrintFromFile checks.
        String path = context.getFilesDir() + File.separator + "finger";
        String fileName = "fingerprint";
        // NO_WRAP keeps the encoded record on a single line, which readFingerPrintFromFile relies
        // on because it reads only the first line.
        String content = new String(Base64.encodeToString(aData.getBytes(), Base64.NO_WRAP));
        FingerPrintUtils.savaToFile(context, path, fileName, content, false, true, fpEntry.getFingerPrint());
    }


    /**
     * 将数据保存到bigSharedPreference
     */
    public void writeDevInfoDataToBigSP(String devData) {
        // An empty string is ignored, so this method never clears either FingerPintHelper.dim or
        // the stored value.
        if (context == null || TextUtils.isEmpty(devData)) {
            return;
        }
        FingerPintHelper.dim = devData;
        FpSpHelper.set(context, "DFP_DEV_ENV_INFO", devData);
    }

    /**
     * BigSharedPreference中读取缓存的数据
     */
    public String readDevInfoDataFromBigSP() {
        if (context == null) {
            return null;
        }
        // Defaults to an empty string. With nothing stored, FingerPintHelper.dim is overwritten
        // with "" and "" is returned, unlike readDevInfoDataFromFile, which returns null.
        final String s = FpSpHelper.get(context, "DFP_DEV_ENV_INFO", "");
        FingerPintHelper.dim = s;
        return s;
    }


    /**
     * 将数据保存到本地文件
     */
    public void writeDevInfoDataToFile(String devData) {
        if (context == null || TextUtils.isEmpty(devData)) {
            return;
        }
        String path = context.getFilesDir() + File.separator + "finger";
        String fileName = "dev_env_data";
        // The environment data is written as plain text, without the Base64 step used for the
        // fingerprint file.
        FingerPrintUtils.savaToFile(context, path, fileName, devData, false, false, null);
    }


    /**
     * 从本地文件中读取缓存的数据
     */
    public String readDevInfoDataFromFile() {
        if (context == null) {
            return null;
        }

        FileReader reader = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        try {
            // Uses the same two-location lookup as readFingerPrintFromFile: files/dev_env_data
            // first, then files/finger/dev_env_data.
            File dir = new File(context.getFilesDir(), "dev_env_data");
            if (!dir.exists()) {
                dir = new File(context.getFilesDir() + File.separator + "finger", "dev_env_data");
                if (!dir.exists()) {
                    return null;
                }
            }

            reader = new FileReader(dir);
            br = new BufferedReader(reader);
            String tmpStr;
            // Lines are joined with no separator, so any line breaks in the stored data are
            // dropped.
            while ((tmpStr = br.readLine()) != null) {
                sb.append(tmpStr);
            }

            String s = sb.toString();
            // An empty file is reported as null, the same as a missing file.
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            return s;

        } catch (Exception e) {
            // Any failure is logged and control falls through to the final return null.
            DebugLog.log(LOG_TAG, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    DebugLog.log(LOG_TAG, ex.getMessage());
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    DebugLog.log(LOG_TAG, ex.getMessage());
                }
            }
        }

        return null;
    }


    /**
     * 解析读取到的数据内容
     *
     * @return FingerPrint
     * @throws FingerPrintExpiredException 缓存的值已经过期
     */
    private String parse(String content) throws FingerPrintExpiredException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject(content);
            // optString gives "" and optLong gives 0 for missing keys. A record without dfp
            // therefore counts as no cached value, and a missing last_time enters the expiry check
            // as 0.
            String v = jo.optString("dfp");
            String exp = jo.optString("exp_time");
            String ttl = jo.optString("ttl");
            long last_time = jo.optLong("last_time");

            if (!TextUtils.isEmpty(v)) {
                // Same order as the preference read: the method throws before any static field is
                // assigned.
                if (isDfpExpired(ttl, exp, last_time)) {
                    throw new FingerPrintExpiredException("FingerPrint is expired");
                }
                FingerPintHelper.dfp = v;
                FingerPintHelper.expirtTime = exp;
                FingerPintHelper.ttl = ttl;
                FingerPintHelper.lastSaveTime = last_time;
                return v;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and yields null rather than an exception.
            DebugLog.log(LOG_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 判断是否过期
     *
     * @param lastRefreshedTime 最后一次刷新的时间戳
     * @return 未过期(false)，过期(true)
     */
    private boolean isDfpExpired(String ttlStr, String expTimeStr, long lastRefreshedTime) {
        // Both readers go through this method, so the preference copy and the file copy are judged
        // by the same expiry rule.
        return FingerPrintUtils.isDfpExpired(ttlStr, expTimeStr, lastRefreshedTime);
    }

    /**
     * 读取数据
     */
    public String readSharedPreference(String key) {
        if (context == null) {
            return null;
        }

        // Returns null when the key is absent.
        return FpSpHelper.get(context, key, null);
    }

    /**
     * 写数据
     */
    public void writeSharedPreference(String key, String value) {
        if (context == null) {
            return;
        }

        // Writes any key, including the DFP_ keys this class uses for the fingerprint and
        // environment caches.
        FpSpHelper.set(context, key, value);
    }

}
