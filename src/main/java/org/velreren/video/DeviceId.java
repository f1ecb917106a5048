/*
 * Builds, caches and persists a per-install device identifier, a runtime id built from live
 * hardware values, and a placeholder id handed out while PrivacyApi reports no license. Public
 * getters check PrivacyApi.isLicensed(): unlicensed callers get the placeholder from getFakeQyid
 * (or the cloud id from preferences), and licensed callers go through getOrCreateDeviceId, which
 * lazily creates the singleton and runs collectDeviceInfo once. collectDeviceInfo reads the
 * AES-encrypted JSON record under the files dir unless a refresh is requested, otherwise gathers
 * and hashes fresh values, then writes the record back, may schedule a delayed cloud-id fetch and
 * warms OAID/GAID lookups. init installs the network, preference and parameter helpers that the
 * fetch and preference calls use.
 */
package org.velreren.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.legacy.QyIdGetter;
import org.velreren.video.security.AESUtil;
import org.velreren.video.security.MD5Util;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.ExecutorUtil;
import org.velreren.video.util.FileUtil;
import org.velreren.video.util.gaid.GaidUtil;
import org.velreren.video.util.oaid.OaidGetter;
import org.velreren.video.util.oaid.OaidUtil;
import org.velreren.video.util.reporter.DeviceIdErrorReporter;
import org.velreren.video.v2.engine.DeviceInfoCollector;
import org.velreren.video.v2.net.NetworkProcessor;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

public class DeviceId {
    public static final String TAG = "QyContext_IQSDK_DeviceId";
    /**
     * Substituted for any missing or rejected id component; isIllegal also rejects this exact
     * value, so a substituted component stays illegal in later checks.
     */
    private static final String DEFAULT_VALUE = "0";

    private final Context mContext;
    private final ExecutorService mExecutor;

    /**
     * When true, collectDeviceInfo submits a background OAID/GAID lookup; nothing in this class
     * changes it.
     */
    private static boolean preLoadOaid = true;
    /**
     * Passed to NetworkProcessor.fetchIqid on every fetch; setAllowFetchIqid changes it and
     * fetches immediately when it becomes true.
     */
    private static boolean isAllowFetchIqid = true;
    private static final String RESERVED_BIT = "0";
    private static final String ALG_VERSION = "1";
    private static final String QIYI_PKG = "com.velreren.video";
    private static final String SDK_RELEASE_V = "3.6.7";
    private static final String AND = "&";
    /**
     * Resolved against getFilesDir(); collectDeviceInfo reads and storeDeviceInfo writes this same
     * path.
     */
    private static final String IDS_FILE_NAME = ".config/ids.cfg";

    private static final String COMMON_SETTING_KEY = "com.velreren.video.device.idv3";
    private static final String SYSTEM_SETTING_KEY = "device.idv3";

    /**
     * These bits form devFlag in generateDeviceId; each bit is cleared when isIllegal rejects the
     * matching value, so devFlag stays within 0..7.
     */
    private static final int FLAG_HAS_ANDROID_ID = 0x1;
    private static final int FLAG_HAS_MAC = 0x2;
    private static final int FLAG_HAS_IMEI = 0x4;
    /**
     * Because this is true, the first character of the id extension comes from devFlag % 8 instead
     * of RESERVED_BIT.
     */
    private static final boolean MUST_WITH_IMEI = true;

    private static final int FLAG_SAVE_APP_CACHE = 0x1;
    private static final int FLAG_SAVE_SYSTEM_SETTING = 0x2;
    private static final int FLAG_SAVE_EXTERNAL_STORAGE = 0x4;

    /**
     * Values longer than this many characters are rejected by isIllegal.
     */
    private static final int MAX_VALIDATE_LEN = 32;
    /**
     * Android ids such as "00000000" pass isIllegal, yet this list lets generateDeviceId still
     * take the timestamp fallback when imei and mac are also unusable.
     */
    private static final List<String> INVALID_ANDROID_ID;
    static {
        INVALID_ANDROID_ID = new ArrayList<>();
        INVALID_ANDROID_ID.add("0");
        INVALID_ANDROID_ID.add("00000000");
        INVALID_ANDROID_ID.add("0000000000000000");
    }

    /**
     * Created only inside getOrCreateDeviceId under the class lock; getRID dereferences it right
     * after that call has run.
     */
    private static volatile DeviceId s_deviceIdInstance;
    /**
     * Volatile so the double-checked read in getOrCreateDeviceId sees a fully built record;
     * nothing in this class sets it back to null.
     */
    private static volatile DeviceIdInfo s_cachedDeviceInfo;
    /**
     * In-memory copy of the placeholder id; an empty value means it must be reloaded from PrefUtil
     * or generated.
     */
    private static String s_fakeQyid;
    /**
     * Null until init assigns config.fetchIqidAuto or shouldAutoFetchIqid falls back to the
     * main-process check and caches that answer.
     */
    private static Boolean autoFetchCloudId = null;
    /**
     * Set by registerEvt; asked whether to reset the id and told to clear its caches when a
     * refresh happens.
     */
    private static SecIQ.IEvtListener sEvtListener;

    /**
     * -1 初始化，未设置； 0 设置为false; 1 设置为 true
     */
    private static int sNeedRefreshQyidFlag = -1;

    /**
     * One device record; toJson and createFromJson round-trip it through the encrypted config
     * file, and compareTo orders records by timestamp.
     */
    private static class DeviceIdInfo implements Comparable<DeviceIdInfo> {
        private String deviceId;
        private String deviceId_base;
        private String cloudId;
        private String imei;
        private String mac_addr;
        private String androidId;
        private String serial;
        private String cuid;
        /**
         * New records start at 3, while a parsed record lacking "ver" gets 0 from optInt.
         */
        private int version = 3;
        private String pkgName;
        private long timeStamp;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[imei: ").append(imei).append(", mac_addr: ").append(mac_addr)
                    .append(", androidId: ").append(androidId)
                    .append(", serial: ").append(serial)
                    .append(", cuid: ").append(cuid)
                    .append(", deviceId: ").append(deviceId)
                    .append(", base64 deviceId: ").append(deviceId_base)
                    .append(", cloudId: ").append(cloudId)
                    .append(", version: ").append(version)
                    .append(", pkgName: ").append(pkgName)
                    .append(", timestamp: ").append(timeStamp)
                    .append("]");
            return sb.toString();
        }

        /**
         * Returns null for empty input, malformed JSON, or a missing pkgName, deviceId or
         * deviceId_base (the same three fields isValidated requires); other absent strings become
         * "" and absent numbers 0.
         */
        static DeviceIdInfo createFromJson(String cfgJson) {
            if (TextUtils.isEmpty(cfgJson)) {
                return null;
            }
            try {
                JSONObject jsonObj = new JSONObject(cfgJson);
                String deviceId = jsonObj.optString("deviceId");
                String deviceId_base = jsonObj.optString("deviceId_base");
                String cloudId = jsonObj.optString("cloudId");
                String imei = jsonObj.optString("imei");
                String mac_addr = jsonObj.optString("mac_addr");
                String androidId = jsonObj.optString("androidId");
                String serial = jsonObj.optString("serial");
                String cuid = jsonObj.optString("cuid");
                int version = jsonObj.optInt("ver");
                String pkg = jsonObj.optString("pkgName");
                long timestamp = jsonObj.optLong("timestamp");
                if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId_base)) {
                    return null;
                }

                DeviceIdInfo idInfo = new DeviceIdInfo();
                idInfo.deviceId = deviceId;
                idInfo.deviceId_base = deviceId_base;
                idInfo.cloudId = cloudId;
                idInfo.imei = imei;
                idInfo.mac_addr = mac_addr;
                idInfo.androidId = androidId;
                idInfo.serial = serial;
                idInfo.cuid = cuid;
                idInfo.version = version;
                idInfo.pkgName = pkg;
                idInfo.timeStamp = timestamp;
                return idInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Keys mirror createFromJson; org.json drops a key whose value is null, so null fields
         * read back as "", and a put failure is only printed, leaving a partial object.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("deviceId", deviceId);
                json.put("deviceId_base", deviceId_base);
                json.put("cloudId", cloudId);
                json.put("imei", imei);
                json.put("mac_addr", mac_addr);
                json.put("androidId", androidId);
                json.put("serial", serial);
                json.put("cuid", cuid);
                json.put("ver", version);
                json.put("pkgName", pkgName);
                json.put("timestamp", timeStamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Hardware fields are overwritten only by non-empty incoming values, whereas the ids,
         * cuid, version, package and timestamp are always copied, even when empty.
         */
        private DeviceIdInfo update(DeviceIdInfo idInfo) {
            if (!TextUtils.isEmpty(idInfo.imei)) {
                this.imei = idInfo.imei;
            }
            if (!TextUtils.isEmpty(idInfo.mac_addr)) {
                this.mac_addr = idInfo.mac_addr;
            }
            if (!TextUtils.isEmpty(idInfo.androidId)) {
                this.androidId = idInfo.androidId;
            }
            if (!TextUtils.isEmpty(idInfo.serial)) {
                this.serial = idInfo.serial;
            }
            this.cuid = idInfo.cuid;
            this.deviceId = idInfo.deviceId;
            this.deviceId_base = idInfo.deviceId_base;
            this.cloudId = idInfo.cloudId;
            this.version = idInfo.version;
            this.pkgName = idInfo.pkgName;
            this.timeStamp = idInfo.timeStamp;
            return this;
        }

        public boolean isValidated() {
            return !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceId_base);
        }

        @Override
        public int compareTo(@NonNull DeviceIdInfo o) {
            return Long.compare(this.timeStamp, o.timeStamp);
        }
    }

    /**
     * The static singleton keeps the application context rather than the caller's, falling back to
     * the given context when none is returned.
     */
    private DeviceId(@NonNull Context ctx) {
        final Context appCtx = ctx.getApplicationContext();
        mContext = appCtx != null ? appCtx : ctx;
        mExecutor = ExecutorUtil.getFixedExecutors();
    }

    /**
     * 从缓存中获取fakeQyid，没有则返回空串
     */
    public static String getFakeQyidParamFromCache(Context context) {
        // Never generates a value and ignores the license state: memory first, then preferences,
        // else "".
        String deviceQiyiId;
        if (!TextUtils.isEmpty(s_fakeQyid)) {
            deviceQiyiId = s_fakeQyid;
            return deviceQiyiId;
        }

        s_fakeQyid = PrefUtil.getFakeQyid(context);
        if (!TextUtils.isEmpty(s_fakeQyid)) {
            deviceQiyiId = s_fakeQyid;
            return deviceQiyiId;
        }
        return "";
    }

    /**
     * Clearing both copies makes the next unlicensed getFakeQyid call generate and save a fresh
     * placeholder.
     */
    public static void deleteFakeQyid(Context mContext) {
        s_fakeQyid = "";
        PrefUtil.saveFakeQyid(mContext, "");
    }

    /**
     * Licensed callers get ""; otherwise memory, then preferences, then a new id of md5 + the
     * literal "0xf" + one checksum digit, saved so it survives restarts.
     */
    public static synchronized String getFakeQyid(Context context) {
        boolean isLicensed = PrivacyApi.isLicensed();
        if (isLicensed) {
            return "";
        }

        if (!TextUtils.isEmpty(s_fakeQyid)) {
            return s_fakeQyid;
        } else {
            s_fakeQyid = PrefUtil.getFakeQyid(context);
            if (!TextUtils.isEmpty(s_fakeQyid)) {
                return s_fakeQyid;
            }

            String model = DeviceUtil.getMobileModel();
            String pkgName = context.getPackageName();
            String pkgVer = ApkUtil.getApkVersion(context);
            String pkgVerCode = ApkUtil.getApkVersionCode(context);
            // The current time in milliseconds makes each generated placeholder differ even on the
            // same device and build.
            String base = System.currentTimeMillis() + "_" + pkgName + "_" + pkgVer + "_" + pkgVerCode + "_" + model;
            String md5 = MD5Util.toMd5(base);
            String crc = generateCrc(md5);
            String qyid = md5 + "0xf" + crc;
            s_fakeQyid = qyid;
            PrefUtil.saveFakeQyid(context, qyid);
            return s_fakeQyid;
        }
    }


    /**
     * 是否需要刷新Qyid 配置，
     * 这里会按需加载，不需要一开始就去读取，
     * 同时调用很多次，也只需要读取一次即可
     */
    public static boolean isNeedRefreshQyid(Context ctx) {
        // A null context answers false without resolving the cached flag.
        if (ctx == null) {
            return false;
        }

        // Once the flag is 0 or 1 the answer is fixed for the process; only the initial -1
        // consults preferences and the listener.
        if (sNeedRefreshQyidFlag != 0) {
            if (sNeedRefreshQyidFlag == 1) {
                return true;
            }
            // The listener is asked only when the preference flag is false, because ||
            // short-circuits.
            boolean shouldRefresh = PrefUtil.isNeedRefreshQyidFromCloud(ctx) || shouldResetQyid(ctx);

            sNeedRefreshQyidFlag = shouldRefresh ? 1 : 0;
            return shouldRefresh;
        }
        return false;
    }

    /**
     * 获取本地生成的设备号，未授权时返回fakeQyid
     */
    public static String getBaseIQID(Context mContext) {
        // Same result as getLocalIQID: the locally generated deviceId when licensed, else the
        // placeholder.
        return PrivacyApi.isLicensed() ?
                getOrCreateDeviceId(mContext).deviceId : getFakeQyid(mContext);
    }

    public static String getLocalIQID(Context context) {
        return PrivacyApi.isLicensed() ? getOrCreateDeviceId(context).deviceId : getFakeQyid(context);
    }

    /**
     * Licensed callers first force the singleton and record into existence, then get a runtime id
     * computed from live values rather than the stored deviceId.
     */
    public static String getRID(Context context) {
        if (! PrivacyApi.isLicensed()) {
            return getFakeQyid(context);
        }
        DeviceIdInfo idInfo = getOrCreateDeviceId(context);
        return s_deviceIdInstance.getRuntimeId(idInfo);
    }

    /**
     * Runs once per process from getOrCreateDeviceId; the returned record becomes
     * s_cachedDeviceInfo.
     */
    private DeviceIdInfo collectDeviceInfo() {
        boolean isRefresh = isNeedRefreshQyid(mContext);
        // On refresh, collector and listener caches are cleared before anything is read, and the
        // stored file is skipped below, so a new id gets generated.
        if (isRefresh) {
            DeviceInfoCollector.clearCacheWhenRefreshQyid(mContext);
            if (sEvtListener != null) {
                sEvtListener.clearCache(mContext);
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, new Object[]{"collectDeviceInfo_isRefresh:", isRefresh});
        }

        DeviceIdInfo idInfo = null, idInfoLocal = null;
        File internalCfgFile = new File(mContext.getFilesDir(), IDS_FILE_NAME);
        // A missing file, failed decryption or invalid JSON all leave idInfoLocal null, which
        // falls through to regeneration.
        if ((! isRefresh) && internalCfgFile.exists()) {
            String idCfg = FileUtil.getFileContent(mContext, internalCfgFile);
            idInfoLocal = DeviceIdInfo.createFromJson(AESUtil.decryptData(idCfg));
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, new Object[]{"collectDeviceInfo_1pri:", idCfg});
            }
        }

        if (idInfo == null && idInfoLocal == null) {
            // 没有可用的本地缓存，重新生成设备ID
            idInfo = gatherDeviceInfo();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, new Object[]{"collectDeviceInfo_4gen:", idInfo});
            }
        } else if (idInfoLocal != null) {
            // A stored record keeps its deviceId; only blank hardware fields are filled, and
            // cloudId always comes from preferences, not from the file.
            idInfo = fixCorruptData(idInfoLocal);
            idInfo.cloudId = PrefUtil.getCloudIQID(mContext);
        }

        // Overwritten with the current package before saving, so the stored record always passes
        // the pkgName check in createFromJson.
        idInfo.pkgName = mContext.getPackageName();
        // The record is written back on every first load, even when it came unchanged from the
        // file.
        storeDeviceInfoAsync(mContext, idInfo);
        if (shouldAutoFetchIqid()) {
            // 120 * 1000 ms = 120000 ms, i.e. the cloud-id fetch fires two minutes later on a
            // Timer thread.
            fetchIqidDelay(120 * 1000);
        }

        // Fire-and-forget warm-up; collectDeviceInfo does not wait for it.
        if (preLoadOaid) {
            preLoadOaid(mContext);
        }
        return idInfo;
    }

    /**
     * Fills only empty fields and sets a missing timestamp to now; deviceId and deviceId_base are
     * not recomputed, so the stored identifier stays the same even when hardware values turn up
     * later.
     */
    private DeviceIdInfo fixCorruptData(DeviceIdInfo idInfo) {
        if (TextUtils.isEmpty(idInfo.imei)) {
            idInfo.imei = DeviceUtil.getImei(mContext);
        }

        if (TextUtils.isEmpty(idInfo.mac_addr)) {
            idInfo.mac_addr = DeviceUtil.getMacAddress(mContext);
        }

        if (TextUtils.isEmpty(idInfo.androidId)) {
            idInfo.androidId = DeviceUtil.getAndroidId(mContext);
        }

        if (TextUtils.isEmpty(idInfo.serial)) {
            idInfo.serial = DeviceUtil.getBuildSerial(mContext);
        }

        if (TextUtils.isEmpty(idInfo.cuid)) {
            idInfo.cuid = DeviceUtil.getBaiduCuid(mContext);
        }

        if (idInfo.timeStamp <= 0) {
            idInfo.timeStamp = System.currentTimeMillis();
        }

        return idInfo;
    }

    /**
     * Builds a brand-new record from the android id, serial and cuid; imei and mac are not read
     * here.
     */
    private DeviceIdInfo gatherDeviceInfo() {
        DeviceIdInfo idInfo = new DeviceIdInfo();

        String androidId = DeviceUtil.getAndroidId(mContext);
        String serial = DeviceUtil.getBuildSerial(mContext);
        String cuid = DeviceUtil.getBaiduCuid(mContext);

        // With imei and mac fixed to "", generateDeviceId clears both their flag bits; e.g.
        // androidId "abc123" hashes base "0_0_abc123" with devFlag 1.
        String imei = "";
        String mac_addr = "";
        idInfo.imei = imei;
        idInfo.mac_addr = mac_addr;
        idInfo.androidId = androidId;
        idInfo.serial = serial;
        idInfo.cuid = cuid;
        idInfo.deviceId = generateDeviceId(mContext, imei, mac_addr, androidId);
        idInfo.deviceId_base = generateDeviceIdBase(imei, mac_addr, androidId);

        idInfo.cloudId = PrefUtil.getCloudIQID(mContext);
        idInfo.timeStamp = System.currentTimeMillis();

        return idInfo;
    }

    /**
     * Result is md5 of the joined components followed by a flag digit, ALG_VERSION, RESERVED_BIT
     * and a checksum digit, or a timestamp-based id when no component is usable.
     */
    private static String generateDeviceId(@NonNull Context ctx, String imei, String mac, String androidId) {
        int devFlag = FLAG_HAS_ANDROID_ID | FLAG_HAS_MAC | FLAG_HAS_IMEI;

        if (isIllegal(imei)) {
            devFlag &= ~FLAG_HAS_IMEI;
            imei = DEFAULT_VALUE;
        }
        if (isIllegal(mac)) {
            devFlag &= ~FLAG_HAS_MAC;
            mac = DEFAULT_VALUE;
        }
        if (isIllegal(androidId)) {
            devFlag &= ~FLAG_HAS_ANDROID_ID;
            androidId = DEFAULT_VALUE;
        }

        String deviceId;

        // After substitution imei and mac are "0" and still illegal, so this branch depends on the
        // android id being rejected or listed in INVALID_ANDROID_ID.
        if (isIllegal(imei) && isIllegal(mac) && (isIllegal(androidId) || INVALID_ANDROID_ID.contains(androidId))) {
            String model = DeviceUtil.getMobileModel();
            String pkgName = ctx.getPackageName();
            String pkgVer = ApkUtil.getApkVersion(ctx);
            String pkgVerCode = ApkUtil.getApkVersionCode(ctx);
            String base = System.currentTimeMillis() + AND + pkgName + AND + pkgVer + AND + pkgVerCode + AND + model;
            String md5 = MD5Util.toMd5(base);
            String crc = generateCrc(md5);
            deviceId = md5 + "020" + crc;
            sendInvalidQyidOptQos(deviceId);
        } else {
            String base = imei + "_" + mac + "_" + androidId;
            String md5 = MD5Util.toMd5(base);
            String crc = generateCrc(md5);
            // With all three values legal devFlag is 7; with only the android id legal it is 1, so
            // the extension starts with the hex digit of that flag.
            String extend = (MUST_WITH_IMEI ? MD5Util.toHexString(devFlag % 8) : RESERVED_BIT) + ALG_VERSION + RESERVED_BIT + crc;
            deviceId = md5 + extend;
        }
        return deviceId;
    }

    /**
     * Empty or null, exactly "0", or longer than MAX_VALIDATE_LEN counts as illegal.
     */
    private static boolean isIllegal(String data) {
        return TextUtils.isEmpty(data) || TextUtils.equals(data, DEFAULT_VALUE) || data.length() > MAX_VALIDATE_LEN;
    }

    /**
     * The Handler is bound to the main looper, so callers on any thread get the report posted
     * there after 3000 ms.
     */
    private static void sendInvalidQyidOptQos(final String msg) {
        // 在主线程延时3秒后上报
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> extra = new HashMap<>();
                extra.put("qyid_opt", msg);
                Exception exception = new Exception("INVALID_QYID_OPT");
                DeviceIdErrorReporter.reportError(exception, "INVALID_QYID_OPT", extra);
            }
        }, 3000);
    }

    /**
     * Applies the same substitution as generateDeviceId, joins with "_" and AES-encrypts, so the
     * raw components are kept only in encrypted form.
     */
    private static String generateDeviceIdBase(String imei, String mac, String androidId) {
        String deviceId = (isIllegal(imei) ? DEFAULT_VALUE : imei) + "_"
                + (isIllegal(mac) ? DEFAULT_VALUE : mac) + "_"
                + (isIllegal(androidId) ? DEFAULT_VALUE : androidId);
        return AESUtil.encryptData(deviceId);
    }

    /**
     * Only empty values become "0"; unlike isIllegal, over-long values are kept. Example: imei "",
     * mac "", androidId "x", cuid "" encrypts "0_0_x_0".
     */
    private static String generateRuntimeId(String imei, String mac, String androidId, String cuid) {
        String[] infoArr = {imei, mac, androidId, cuid};
        for (int i = 0; i < infoArr.length; i++) {
            if (TextUtils.isEmpty(infoArr[i])) {
                infoArr[i] = DEFAULT_VALUE;
            }
        }
        String infoStr = infoArr[0] + "_" + infoArr[1] + "_" + infoArr[2] + "_" + infoArr[3];
        return AESUtil.encryptData(infoStr);
    }

    /**
     * Weighs the characters with the cycling coefficients 2, 7, 1. Example: "ab" gives 97*2 + 98*7
     * = 880, 880 % 16 = 0, so the checksum is 15.
     */
    private static String generateCrc(String md5) {
        int c1 = 2, c2 = 7, c3 = 1;
        int[] cs = {c1, c2, c3};
        long sum = 0;
        int index = 0;
        for (int i = 0; i < md5.length(); i++) {
            char c = md5.charAt(i);
            int coef = cs[index++];
            if (index >= cs.length) {
                index = 0;
            }
            sum += c * coef;
        }
        // sum is non-negative, so the result lies in 0..15 and formats as one hex digit; an empty
        // input gives 15.
        int checkSum = (int) (15 - sum % 16);
        return MD5Util.toHexString(checkSum);
    }

    public static String getDeviceId(Context context) {
        return getIQID(context);
    }

    /**
     * Unlicensed callers read the cloud id straight from preferences, licensed callers read the
     * cached record's copy.
     */
    public static String getIQID(Context context) {
        if (!PrivacyApi.isLicensed()) {
            return PrefUtil.getCloudIQID(context);
        }

        DeviceIdInfo info = getOrCreateDeviceId(context);
        // Refilled lazily from preferences, so a cloud id saved after the record was built still
        // shows up here.
        if (TextUtils.isEmpty(info.cloudId)) {
            info.cloudId = PrefUtil.getCloudIQID(context);
        }
        return info.cloudId;
    }

    public static String getQiyiId(Context context) {
        return (!PrivacyApi.isLicensed()) ? getFakeQyid(context) : QyIdGetter.getQiyiId(context);
    }

    /**
     * Double-checked locking on the class; whichever context arrives first builds the singleton,
     * and later contexts are ignored.
     */
    private static DeviceIdInfo getOrCreateDeviceId(Context context) {
        if (s_cachedDeviceInfo == null) {
            synchronized (DeviceId.class) {
                if (s_cachedDeviceInfo == null) {
                    s_deviceIdInstance = new DeviceId(context);
                    s_cachedDeviceInfo = s_deviceIdInstance.collectDeviceInfo();
                }
            }
        }
        return s_cachedDeviceInfo;
    }

    @Deprecated
    public static String generateSpecialId(Context context) {
        String wrap = "1zr";
        String androidId = DeviceUtil.getAndroidId(context);
        String base = androidId + System.currentTimeMillis();
        String md5 = MD5Util.toMd5(base);
        String crc = generateCrc(md5);
        String deviceId = md5 + wrap + crc;
        return deviceId;
    }

    /**
     * For imei, mac, android id and cuid, a non-empty live value wins and replaces a differing
     * stored one; an empty live value falls back to the stored one, then to "".
     */
    private String getRuntimeId(DeviceIdInfo idInfo) {
        int changeFlag = 0;
        // A changed live value sets changeFlag, which later triggers a rewrite of the stored
        // record.
        String imei = DeviceUtil.getImei(mContext);
        if (TextUtils.isEmpty(imei)) {
            if (!TextUtils.isEmpty(idInfo.imei)) {
                imei = idInfo.imei;
            } else {
                imei = "";
            }
        } else if (! TextUtils.equals(imei, idInfo.imei)) {
            idInfo.imei = imei;
            changeFlag = 1;
        }
        String macAddr = DeviceUtil.getMacAddress(mContext);
        if (TextUtils.isEmpty(macAddr)) {
            if (!TextUtils.isEmpty(idInfo.mac_addr)) {
                macAddr = idInfo.mac_addr;
            } else {
                macAddr = "";
            }
        } else if (! TextUtils.equals(macAddr, idInfo.mac_addr)) {
            idInfo.mac_addr = macAddr;
            changeFlag = 1;
        }

        String androidId = DeviceUtil.getAndroidId(mContext);
        if (TextUtils.isEmpty(androidId)) {
            if (!TextUtils.isEmpty(idInfo.androidId)) {
                androidId = idInfo.androidId;
            } else {
                androidId = "";
            }
        } else if (! TextUtils.equals(androidId, idInfo.androidId)) {
            idInfo.androidId = androidId;
            changeFlag = 1;
        }

        // Same rule as the other components, written with the branches the other way round.
        String cuid = DeviceUtil.getBaiduCuid(mContext);
        if (! TextUtils.isEmpty(cuid)) {
            if (! TextUtils.equals(cuid, idInfo.cuid)) {
                idInfo.cuid = cuid;
                changeFlag = 1;
            }
        } else {
            // cuid is null
            if (!TextUtils.isEmpty(idInfo.cuid)) {
                cuid = idInfo.cuid;
            } else {
                cuid = "";
            }
        }
        // The runtime id is recomputed on every getRID call; the stored deviceId is never changed
        // here.
        String rid = generateRuntimeId(imei, macAddr, androidId, cuid);

        // update cache
        if (changeFlag != 0) {
            // Persists only when a live value differed, so unchanged calls do no file I/O.
            storeDeviceInfoAsync(mContext, idInfo);
        }
        return rid;
    }

    public static String getOAID(Context mContext) {
        return OaidUtil.getOaid(mContext);
    }

    /**
     * Results are discarded here; the call only warms the lookups ahead of later getOAID calls.
     */
    private void preLoadOaid(Context context) {
        ExecutorUtil.getFixedExecutors().submit(new Runnable() {
            @Override
            public void run() {
                OaidUtil.getOaid(context);
                GaidUtil.getGaid(context);
            }
        });
    }

    /**
     * Without a registered listener this answers false and logs the caller's stack as an error.
     */
    private static boolean shouldResetQyid(Context ctx) {
        if (sEvtListener == null) {
            DebugLog.e(TAG, new Object[]{"sEvtListener is Null. stack:", Log.getStackTraceString(new Exception())});
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, new Object[]{"shouldResetQyid_stack:", Log.getStackTraceString(new Exception())});
        }
        // Because isNeedRefreshQyid caches its answer, a listener registered after the first check
        // has no effect on it.
        boolean resetQyid = sEvtListener != null && sEvtListener.isResetQyid(ctx);
        return resetQyid;
    }

    /**
     * Replaces any earlier listener; register it before the first id lookup so the reset check can
     * see it.
     */
    public static void registerEvt(SecIQ.IEvtListener evt) {
        sEvtListener = evt;
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, new Object[]{"registerEvt:", evt});
        }
    }

    /**
     * Runs on the caller's thread unless that is the main thread, in which case the write goes to
     * the executor.
     */
    private void storeDeviceInfoAsync(final Context ctx, final DeviceIdInfo info) {
        // write the file off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Hands the write to the executor so the file write does not happen on the main
            // thread.
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    storeDeviceInfo(ctx, info);
                }
            });
        } else {
            storeDeviceInfo(ctx, info);
        }
    }

    /**
     * A null context or record, or an empty encryption result, means nothing is written.
     */
    private void storeDeviceInfo(Context ctx, DeviceIdInfo idInfo) {
        if (ctx != null && idInfo != null) {
            String idJson = idInfo.toJson();
            idJson = AESUtil.encryptData(idJson);
            File idCfgFile = new File(ctx.getFilesDir(), IDS_FILE_NAME);
            // Skipping an empty ciphertext avoids replacing a good file with an unreadable one.
            if (!TextUtils.isEmpty(idJson)) {
                FileUtil.writeToFile(ctx, idCfgFile, idJson);
            }
        }
    }

    /**
     * Null config members leave the current helpers in place; the native library loads
     * synchronously, while the OAID cert initialises on the executor.
     */
    public static void init(@NonNull final Config config) {
        if (config.networkFetcher != null) {
            NetworkProcessor.getInstance().setNetworkFetcher(config.networkFetcher);
        }
        if (config.preference != null) {
            PrefUtil.setPreferenceHelper(config.preference);
        }
        if (config.paramProvider != null) {
            ParamUtil.setParamProvider(config.paramProvider);
        }
        // Assigned even when null, in which case shouldAutoFetchIqid later falls back to the
        // main-process check.
        autoFetchCloudId = config.fetchIqidAuto;

        // 预加载so
        OaidUtil.loadLibrary();
        // 异步初始化Oaid Cert
        ExecutorUtil.getFixedExecutors().submit(new Runnable() {
            @Override
            public void run() {
                OaidGetter.initCert(config.mContext);
            }
        });
    }

    /**
     * The OAID cert fetch runs regardless of isAllowFetchIqid, which only goes to the id fetch.
     */
    public static void fetchIqid(Context mContext) {
        NetworkProcessor.getInstance().fetchIqid(mContext, isAllowFetchIqid);
        NetworkProcessor.getInstance().fetchOaidCert(mContext);
    }

    /**
     * Creates a new Timer for each call; its single task runs once after the delay on the Timer's
     * own thread.
     */
    private void fetchIqidDelay(final long delay) {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                fetchIqid(mContext);
            }
        }, delay);
    }

    /**
     * The main-process answer is cached in autoFetchCloudId so the check runs at most once unless
     * init overrides it.
     */
    private boolean shouldAutoFetchIqid() {
        if (autoFetchCloudId == null) {
            autoFetchCloudId = FileUtil.isMainProcess(mContext);
        }
        return autoFetchCloudId;
    }

    /**
     * Turning it on fetches at once; turning it off affects only later fetches.
     */
    public static void setAllowFetchIqid(Context mContext, boolean allow) {
        isAllowFetchIqid = allow;
        if (allow) {
            fetchIqid(mContext);
        }
    }

    public static String getSdkVersion() {
        return SDK_RELEASE_V;
    }
}
