/*
 * Holds app-level runtime config parsed from a JSON object and hands it to callers. fillWith is
 * the entry point: it updates an A/B-test rule, a list of Fresco cache configurations and a
 * version range, each independently, so a missing or bad section leaves that section's earlier
 * value in place. getFrescoConfig picks the first configuration whose inclusive version range
 * contains the current app version, and keeps it. Separately, a per-device flag is kept in memory
 * and SharedPreferences, and a list of concave-device entries is replaced and searched by model
 * name under a lock on the list.
 */
package com.iqiyi.acg.runtime.basemodel.init;

import android.text.TextUtils;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.init.AbsAcgInitBiz;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodel.ConcaveConfigBean;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcgInitBizApp extends AbsAcgInitBiz {
    private final List<ConcaveConfigBean.ConcaveDeviceInfo> mConcaveModels = new ArrayList<>();
    private final List<FrescoConfig> frescoConfigurations = new ArrayList<>();
    private int mPtDeviceTag = -1;//0:不是;1:是;-1:未知
    private String mAbTestRule;
    private FrescoConfig mCurrentVersionConfig;
    private String[] mVersion;

    public boolean isPtDevice(){
        // While the field is still -1, the persisted value under key_ptdevice is read on every
        // call without being copied into the field. Only a value of 1 counts as true.
        int ptDeviceTage = mPtDeviceTag == -1 ?
                SharedPreferencesHelper.getInstance(AppConstants.mAppContext).getIntValue("key_ptdevice", -1)
                : mPtDeviceTag;
        return ptDeviceTage == 1;
    }
    public void updatePtDeviceConfig(int ptDeviceTage){
        mPtDeviceTag = ptDeviceTage;
        SharedPreferencesHelper.getInstance(AppConstants.mAppContext).putIntValue("key_ptdevice", ptDeviceTage);
    }
    public final ConcaveConfigBean.ConcaveDeviceInfo getConcaveModelByMobile(String mobileModel) {
        // This emptiness check runs outside the lock. mobileModel must be non-null once the list
        // has entries, since equalsIgnoreCase is called on it.
        if (CollectionUtils.isNullOrEmpty(mConcaveModels)) {
            return null;
        }
        ConcaveConfigBean.ConcaveDeviceInfo modelConfigure = null;
        synchronized (mConcaveModels) {
            // Returns the first entry whose model matches ignoring case; for example "abc" matches
            // "ABC".
            for (ConcaveConfigBean.ConcaveDeviceInfo concaveModel : mConcaveModels) {
                if (concaveModel != null &&
                        mobileModel.equalsIgnoreCase(concaveModel.mobileModel)) {
                    modelConfigure = concaveModel;
                    break;
                }
            }
        }
        return modelConfigure;
    }

    public void updateConcaveModels(List<ConcaveConfigBean.ConcaveDeviceInfo> copy) {
        // A null or empty list is ignored and the earlier entries stay. Otherwise the contents are
        // swapped under the same lock that readers take.
        if (CollectionUtils.isNullOrEmpty(copy)) {
            return;
        }
        synchronized (mConcaveModels) {
            mConcaveModels.clear();
            mConcaveModels.addAll(copy);
        }
    }

    public synchronized FrescoConfig getFrescoConfig() {
        // Once a match is found it is kept for the life of the object, so later fillWith calls
        // that replace the list do not change the result. A miss is not cached, and the list is
        // rescanned on the next call.
        if (mCurrentVersionConfig != null) {
            return mCurrentVersionConfig;
        }
        if (CollectionUtils.isNullOrEmpty(frescoConfigurations)) {
            return null;
        }
        synchronized (frescoConfigurations) {
            for (FrescoConfig frescoConfig : frescoConfigurations) {
                if (checkVersion(frescoConfig.version)) {
                    mCurrentVersionConfig = frescoConfig;
                    return mCurrentVersionConfig;
                }
            }
        }
        return null;
    }

    @Override
    public void fillWith(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        handleAbTest(jsonObject);
        handleFrescoConfig(jsonObject);
        handleVersionRange(jsonObject);
    }

    private void handleFrescoConfig(JSONObject jsonObject) {
        JSONArray fresco = null;
        try {
            // getJSONArray throws when the key is missing or is not an array; that exception is
            // caught, and the method returns with the current list untouched.
            fresco = jsonObject.getJSONArray("fresco");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fresco == null || fresco.length() < 1) {
            return;
        }
        int length = fresco.length();
        List<FrescoConfig> frescoConfigTmps = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            FrescoConfig anIf = new FrescoConfig();
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = fresco.getJSONObject(i);
                // Entries lacking any of these five keys are skipped. bitmapMaxHeightFactor is
                // optional and stays 0.0 when absent.
                if (jsonObject1.has("version") &&
                        jsonObject1.has("lowMemoryThreshold") &&
                        jsonObject1.has("blacklist") &&
                        jsonObject1.has("bitmapCacheParam") &&
                        jsonObject1.has("encodedBitmapCacheParam")) {
                    anIf.version = jsonArrayToStringList(jsonObject1.getJSONArray("version"));
                    anIf.lowMemoryThreshold = jsonObject1.getInt("lowMemoryThreshold");
                    anIf.blacklist = jsonArrayToStringList(jsonObject1.getJSONArray("blacklist"));
                    // parseCache returns null when a cache object lacks a field, so a stored
                    // config can carry a null CacheParam.
                    anIf.bitmapCacheParam = parseCache(jsonObject1.getJSONObject("bitmapCacheParam"));
                    anIf.encodedBitmapCacheParam = parseCache(jsonObject1.getJSONObject("encodedBitmapCacheParam"));
                    if(jsonObject1.has("bitmapMaxHeightFactor")){
                        anIf.bitmapMaxHeightFactor = jsonObject1.getDouble("bitmapMaxHeightFactor");
                    }
                    frescoConfigTmps.add(anIf);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse error aborts the whole update, discarding entries already parsed and
                // keeping the previous list.
                return;
            }
        }
        // If every entry was skipped, the previous list is kept rather than cleared.
        if (CollectionUtils.isNullOrEmpty(frescoConfigTmps)) {
            return;
        }
        synchronized (frescoConfigurations) {
            frescoConfigurations.clear();
            frescoConfigurations.addAll(frescoConfigTmps);
        }
    }

    private CacheParam parseCache(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            // All five long fields are required under these exact key spellings, and any missing
            // one makes the whole result null.
            return new CacheParam(
                    jsonObject.getLong("maxCacheSize"),
                    jsonObject.getLong("maxCacheEntries"),
                    jsonObject.getLong("maxEvicitionQueueSize"),
                    jsonObject.getLong("maxEvicitionQueueEntries"),
                    jsonObject.getLong("maxCacheEntrySize")
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新版本区间
     * @param jsonObject
     */
    private void handleVersionRange(JSONObject jsonObject) {
        JSONArray fresco = null;
        try {
            fresco = jsonObject.getJSONArray("version");
        } catch (JSONException e) {
        }
        if (fresco == null || fresco.length() < 1) {
            return;
        }
        String[] versions = new String[fresco.length()];
        // Conversion is all-or-nothing: a failure on any element keeps the earlier mVersion.
        try {
            for (int i=0; i<versions.length; i++){
                versions[i] = fresco.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mVersion = versions;
    }

    private void handleAbTest(JSONObject jsonObject) {
        String qyId = null;
        try {
            qyId = jsonObject.getString("qyId");
        } catch (JSONException e) {
        }
        // A missing or empty qyId keeps the earlier rule. Otherwise, for example, "ab%1%" becomes
        // "ab1".
        if (TextUtils.isEmpty(qyId)) {
            return;
        }
        //排除%
        mAbTestRule = qyId.replace("%", "");
    }

    private boolean checkVersion(List<String> version) {
        // Only the first two elements are used, as inclusive lower and upper bounds. For example,
        // current 2.7.0 with ["2.6", "2.7.0"] gives 1 >= 0 and 0 <= 0, so it matches.
        if (version.size() < 2) {
            return false;
        }
        String currentVersion = ComicUtilsModule.getAppVersion();
        return compareVersion(currentVersion, version.get(0)) >= 0 && compareVersion(currentVersion, version.get(1)) <= 0;
    }

    private int compareVersion(String version1, String version2) {
        // An empty side, or a non-numeric segment below, compares as equal, so such a bound never
        // excludes a version.
        if(TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)){
            return 0;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        try {
            // Segments compare as integers, so "2.10" is greater than "2.9". When all shared
            // segments tie, the version with more segments is greater, so "2.7.0" is greater than
            // "2.7".
            for (int i = 0; i < v1.length && i < v2.length; i++) {
                int num1 = Integer.parseInt(v1[i]);
                int num2 = Integer.parseInt(v2[i]);
                if (num1 != num2) {
                    return num1 < num2 ? -1 : 1;
                }
            }
            if (v1.length == v2.length) {
                return 0;
            }
            return v1.length > v2.length ? 1 : -1;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<String> jsonArrayToStringList(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new ArrayList<>();
        }
        int length = array.length();
        List<String> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // An element that fails to convert is dropped, which shifts later elements down; in a
            // version list this can change which values act as the bounds.
            try {
                result.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class FrescoConfig {
        public List<String> version;
        public int lowMemoryThreshold;
        public List<String> blacklist;
        public CacheParam bitmapCacheParam;
        public CacheParam encodedBitmapCacheParam;
        public double bitmapMaxHeightFactor;

    }

    public static class CacheParam {
        public long maxCacheSize;
        public long maxCacheEntries;
        public long maxEvicitionQueueSize;
        public long maxEvicitionQueueEntries;
        public long maxCacheEntrySize;

        public CacheParam(long maxCacheSize, long maxCacheEntries, long maxEvicitionQueueSize, long maxEvicitionQueueEntries, long maxCacheEntrySize) {
            this.maxCacheSize = maxCacheSize;
            this.maxCacheEntries = maxCacheEntries;
            this.maxEvicitionQueueSize = maxEvicitionQueueSize;
            this.maxEvicitionQueueEntries = maxEvicitionQueueEntries;
            this.maxCacheEntrySize = maxCacheEntrySize;
        }

    }

    /**
     * Builds new fallback values on each call. The bitmap cache size is 4 * 1024 * 1024 = 4194304
     * and the encoded cache size is 2 * 1024 * 1024 = 2097152. Entry counts are 0x7fffffff
     * (Integer.MAX_VALUE) and eviction-queue sizes are zero. version and blacklist stay null and
     * lowMemoryThreshold stays 0.
     */
    public static FrescoConfig getDefaultFrescoConfig() {
        FrescoConfig frescoConfig = new FrescoConfig();
        frescoConfig.bitmapCacheParam = new CacheParam(4 * 1024 * 1024, 0x7fffffff, 0, 0, 0x7fffffff);
        frescoConfig.encodedBitmapCacheParam = new CacheParam(2 * 1024 * 1024, 0x7fffffff, 0, 0, 0xfffffff);
        return frescoConfig;
    }
}
