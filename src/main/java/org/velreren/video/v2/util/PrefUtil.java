/*
 * Stores identifier state (cloud ids, fetch timing, oaid and gaid values, certificate content)
 * under the preference name "iqid_v2". Each value is written to two stores: prefHelper, backed by
 * SharedPreferences unless replaced through setPreferenceHelper, and backupHelper, a properties
 * file. Each getter reads prefHelper first and consults backupHelper only when that result counts
 * as unset, which means empty, not positive or false depending on the type, so a value lost from
 * one store is still found in the other. Certificate content uses a large-string file store in
 * place of prefHelper.
 */
package org.velreren.video.v2.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.ctx.PrivacyContext;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.v2.sp.ISharedPreference;
import org.velreren.video.v2.sp.PropertiesImpl;
import org.velreren.video.v2.sp.SharedPreferenceImpl;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrefUtil {
    private static final String TAG = "PrefUtil";
    private static final String SP_NAME = "iqid_v2";
    private static final String KEY_CERT_CONTENT = "key_cert_content_";
    private static final String KEY_CLOUD_IQID = "cloud_iqid";
    private static final String KEY_NEED_REFRESH_QYID ="fetch_need_refresh_qyid";
    private static final String KEY_LAST_FETCH_TIME = "last_fetch_time";
    private static final String KEY_FETCH_INTERVAL = "fetch_iqid_interval";
    private static final String KEY_FETCH_SEC_INTERVAL = "fetch_iqid_sec_interval";
    private static final String KEY_FAKE_QYID = "fake_qyid";
    private static final int DEAULT_INTERVAL = 6;
    private static final String KEY_IQID_AID_CACHE = "fetch_iqid_aid";
    private static final String KEY_LAST_FETCH_OAID_CERT_TIME = "last_fetch_oaid_cert_time";
    private static final String KEY_CURRENT_OAID_CERT_CRC = "key_current_oaid_cert_crc";
    private static final String KEY_OAID_INFO = "oem_oaid_info";
    private static final String KEY_IS_FIRST_GET_OAID = "is_first_get_oaid";
    private static final String KEY_HUAWEI_OAID_DIRECT_ALLOWED = "key_huawei_oaid_direct_allowed";
    private static final String KEY_GAID = "google_gaid";

    /**
     * Primary store, replaceable through setPreferenceHelper.
     */
    private static ISharedPreference prefHelper = new SharedPreferenceImpl();
    /**
     * Backup store; no setter in this class changes it, so every dual write also lands in the
     * properties file.
     */
    private static ISharedPreference backupHelper = new PropertiesImpl();

    public static void setPreferenceHelper(ISharedPreference helper) {
        // A null helper is ignored, so prefHelper is never null.
        if(helper != null) {
            prefHelper = helper;
        }
    }

    /**
     * Clears both stores; clearing only one would let the getters recover the old values from the
     * other.
     */
    public static void clearAllCache(Context context) {
        prefHelper.clearAllCache(context, SP_NAME);
        backupHelper.clearAllCache(context, SP_NAME);
    }

    /**
     * Takes any preference name, not only SP_NAME; an empty result from the primary store triggers
     * the backup read.
     */
    public static String getV1SpValue(Context context, String preferenceName, String key) {

        String val = prefHelper.getString(context, preferenceName, key, "");
        if(TextUtils.isEmpty(val)) {
            val = backupHelper.getString(context, preferenceName, key, "");
        }
        return val;
    }

    public static void putV1SpValue(Context context, String preferenceName, String key, String value) {

        prefHelper.putString(context, preferenceName,key,value);
        backupHelper.putString(context, preferenceName,key,value);
    }


    public static void saveCloudIQID(Context context, String iqid) {

        // Every save method writes the same key to both stores so that the matching getter's
        // fallback can find it.
        prefHelper.putString(context, SP_NAME, KEY_CLOUD_IQID,iqid);
        backupHelper.putString(context, SP_NAME, KEY_CLOUD_IQID,iqid);
    }

    public static void saveNeedRefreshQyidFromCloud(Context context, int need) {

        prefHelper.putInt(context, SP_NAME, KEY_NEED_REFRESH_QYID,need);
        backupHelper.putInt(context, SP_NAME, KEY_NEED_REFRESH_QYID,need);
    }

    public static String getCertContent(Context context) {

      String content = "";
        try {
            // The key is suffixed with the app's package name, so each package keeps its own
            // certificate entry.
            String key = KEY_CERT_CONTENT + context.getPackageName();
            content = SPBigStringFileFactory.getInstance(context).getKeySync(key,"");
            if(DebugLog.isDebug()) {
                DebugLog.i(TAG, "getCertContent#bigSP:", content);
            }
            // Falls back to the properties backup when the large-string store has nothing.
            if(TextUtils.isEmpty(content)) {
                content = backupHelper.getString(context, SP_NAME, key,"");
            }
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            // Any failure, including one in the backup read, yields an empty string rather than a
            // partial value.
            content = "";
        }
         return content;
    }

    public static void saveCertContent(Context context, String content) {
        try {
            String key = KEY_CERT_CONTENT + context.getPackageName();
            // Written to the large-string store and to the backup, but not to prefHelper.
            SPBigStringFileFactory.getInstance(context).addKeySync(key,content);
            backupHelper.putString(context, SP_NAME, key,content);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
    public static String getCloudIQID(Context context) {
        String iqid = prefHelper.getString(context, SP_NAME, KEY_CLOUD_IQID,"");
        if(TextUtils.isEmpty(iqid)) {
            iqid = backupHelper.getString(context, SP_NAME, KEY_CLOUD_IQID,"");
        }
        return iqid;
    }
    /**
     * 获取是否需要由平台动态决策
     */
    public static boolean isNeedRefreshQyidFromCloud(Context context) {
        int value = prefHelper.getInt(context, SP_NAME, KEY_NEED_REFRESH_QYID,0);
        // 0 or less counts as unset in the primary, so the backup is read. Only a stored 1 means a
        // refresh is needed, so 2 or any other value gives false.
        if(value <= 0) {
            value = backupHelper.getInt(context, SP_NAME, KEY_NEED_REFRESH_QYID,0);
        }
        boolean need = value == 1;
        return need;
    }

    public static void saveLastFetchTime(Context context, long value) {

        prefHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_TIME,value);
        backupHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_TIME,value);
    }

    public static long getLastFetchTime(Context context) {
        // -1 marks that no time was saved. Any value of 0 or less from the primary sends the read
        // to the backup, which can also return -1.
        long time = prefHelper.getLong(context, SP_NAME, KEY_LAST_FETCH_TIME,-1);
        if(time <= 0) {
            time = backupHelper.getLong(context, SP_NAME, KEY_LAST_FETCH_TIME,-1);
        }
        return time;
    }
    public static int getFetchTimeInterval(Context context) {
        int value = prefHelper.getInt(context, SP_NAME, KEY_FETCH_SEC_INTERVAL,0);
        if(value <= 0) {
            value = backupHelper.getInt(context, SP_NAME, KEY_FETCH_SEC_INTERVAL,0);
        }
       // Negative values are clamped to 0, so callers get 0 both for an unset interval and for an
       // invalid one.
       return value > 0 ? value : 0;
    }

    public static void saveFetchTimeInterval(Context context, int value) {
        prefHelper.putInt(context, SP_NAME, KEY_FETCH_SEC_INTERVAL,value);
        backupHelper.putInt(context, SP_NAME, KEY_FETCH_SEC_INTERVAL,value);
    }

    public static void saveFakeQyid(Context context, String qyid) {
            prefHelper.putString(context, SP_NAME, KEY_FAKE_QYID,qyid);
            backupHelper.putString(context, SP_NAME, KEY_FAKE_QYID,qyid);

    }

    public static String getFakeQyid(Context context) {

        String id = prefHelper.getString(context, SP_NAME, KEY_FAKE_QYID,"");
        if(TextUtils.isEmpty(id)) {
            id = backupHelper.getString(context, SP_NAME, KEY_FAKE_QYID,"");
        }

        return id;
    }

    public static void saveFetchAid(Context context, String aid) {
        // Only the encrypted form of the aid is stored. If encryption yields an empty string,
        // nothing is saved and the previous value is left in place.
        String cacheAid = PrivacyContext.encrypt(context,aid);
        if(!TextUtils.isEmpty(cacheAid)) {
            prefHelper.putString(context, SP_NAME, KEY_IQID_AID_CACHE, cacheAid);
            backupHelper.putString(context, SP_NAME, KEY_IQID_AID_CACHE, cacheAid);
            // The plain aid is logged only when debug logging is on.
            if(DebugLog.isDebug()) {
                DebugLog.i(TAG, "saveFetchAid:", aid);
            }
        }
    }
    public static boolean isFetchAidChange(Context context) {
        // Returns true only when an encrypted aid was saved and its decrypted value differs from
        // the current one from PrivacyApi.getPhAndId. With nothing saved it returns false, so the
        // first run never reports a change.
        String lastAidCache = prefHelper.getString(context, SP_NAME, KEY_IQID_AID_CACHE,"");
        if(TextUtils.isEmpty(lastAidCache)) {
            lastAidCache = backupHelper.getString(context, SP_NAME, KEY_IQID_AID_CACHE,"");
        }
        boolean ret = false;
        if(!TextUtils.isEmpty(lastAidCache)) {
            String aid = PrivacyContext.decrypt(context, lastAidCache);
            String currentAid = PrivacyApi.getPhAndId(context);
            ret = !TextUtils.equals(aid,currentAid);
            if(DebugLog.isDebug()) {
                DebugLog.i(TAG, "isFetchAidChange:true,", aid, ",", currentAid);
            }
        }
        return ret;
    }

    public static void saveLastFetchOaidCertTime(Context context, long time) {
        prefHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_OAID_CERT_TIME, time);
        backupHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_OAID_CERT_TIME, time);
    }

    public static long getLastFetchOaidCertTime(Context context) {
        // Same unset rule as getLastFetchTime: 0 or less in the primary falls back to the backup,
        // and -1 means no saved time.
        long time = prefHelper.getLong(context, SP_NAME,KEY_LAST_FETCH_OAID_CERT_TIME,-1);
        if(time <= 0) {
            time = backupHelper.getLong(context, SP_NAME,KEY_LAST_FETCH_OAID_CERT_TIME,-1);
        }
        return time;
    }

    public static void saveOaid(Context context,String oaid) {
        prefHelper.putString(context, SP_NAME, KEY_OAID_INFO,oaid);
        backupHelper.putString(context, SP_NAME, KEY_OAID_INFO,oaid);
    }
    public static String getOaid(Context context) {
        String value = prefHelper.getString(context,SP_NAME,KEY_OAID_INFO,"");
        // An oaid saved as an empty string counts as unset, so the read goes on to the backup,
        // which holds the same empty value.
        if(TextUtils.isEmpty(value)) {
            value = backupHelper.getString(context,SP_NAME,KEY_OAID_INFO,"");
        }
        return value;
    }

    /**
     * save gaid to sp
     */
    public static void saveGaid(Context context, String gaid) {
        prefHelper.putString(context, SP_NAME, KEY_GAID,gaid);
        backupHelper.putString(context, SP_NAME, KEY_GAID,gaid);
    }

    /**
     * get gaid from sp
     */
    public static String getGaid(Context context) {
        String id = prefHelper.getString(context,SP_NAME,KEY_GAID,"");
        if(TextUtils.isEmpty(id)) {
            id = backupHelper.getString(context,SP_NAME,KEY_GAID,"");
        }
        return id;
    }

    public static String getCurrentOaidCertFromHost(Context context) {
        // Reads only the primary store, with no backup fallback and an empty-string default.
        return prefHelper.getString(context,SP_NAME,KEY_CURRENT_OAID_CERT_CRC,"");
    }

    public static boolean isFirstGetOaid(Context context) {

        String value = prefHelper.getString(context,SP_NAME,KEY_IS_FIRST_GET_OAID,"");
        if(TextUtils.isEmpty(value)) {
            value = backupHelper.getString(context,SP_NAME,KEY_IS_FIRST_GET_OAID,"");
        }

        // The flag holds the string "2" once setNotFirstGetOaid has run; any other value,
        // including an unset one, counts as a first get.
        return !"2".equals(value);
    }

    public static void setNotFirstGetOaid(Context context) {
        prefHelper.putString(context,SP_NAME,KEY_IS_FIRST_GET_OAID,"2");
        backupHelper.putString(context,SP_NAME,KEY_IS_FIRST_GET_OAID,"2");
    }

    public static void saveHuaweiOaidAllowed(Context context, boolean allowed) {
        prefHelper.putBoolean(context,SP_NAME,KEY_HUAWEI_OAID_DIRECT_ALLOWED, allowed);
        backupHelper.putBoolean(context,SP_NAME,KEY_HUAWEI_OAID_DIRECT_ALLOWED, allowed);
    }

    public static boolean getHuaweiOaidAllowed(Context context) {
        boolean allowed = prefHelper.getBoolean(context,SP_NAME,KEY_HUAWEI_OAID_DIRECT_ALLOWED, false);
        // A false from the primary may mean the key is unset, so the backup is checked; true in
        // either store wins.
        if(!allowed) {
            allowed = backupHelper.getBoolean(context,SP_NAME,KEY_HUAWEI_OAID_DIRECT_ALLOWED, false);
        }
        return allowed;
    }
}
