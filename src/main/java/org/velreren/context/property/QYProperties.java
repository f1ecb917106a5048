/*
 * Holds app configuration read from assets in one lazily created singleton Configuration. The
 * constructor sets defaults; init then loads a plain properties file in debug builds, then
 * decrypts and loads a DES-encrypted .bin file. After loading, init derives global values: the
 * export key in AppConstants, the SSL flag in shared preferences, the gray version, the client
 * type and a one-time GPS setting. Every static getter except the isClient* checks calls
 * ensureInit first, so the first read anywhere triggers loading with the app context. The
 * isClient* checks read clientMode, which only init sets.
 */
package org.velreren.context.property;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.error.ErrorHandler;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.PlatformUtil.CLIENT_TYPE;

/**
 * 配置类
 */
public class QYProperties {
    private static final String TAG = "QYProperties";

    /**
     * Both names are asset paths, opened through context.getAssets().
     */
    private static final String propertyFile = "qiyi.properties";
    private static final String propertyBinFile = "qiyi.properties.bin";

    private static final String qiyi_debug = "qiyi.debug";
    private static final String qiyi_qos = "qiyi.qos";
    private static final String qiyi_exprot_key = "qiyi.export.key";
    private static final String qiyi_ssl = "qiyi_ssl";
    private static final String guide_on = "guide_on";
    private static final String qiyi_notice = "qiyi.notice";
    private static final String qiyi_notice_cotent = "qiyi.notice.cotent";
    private static final String assetsDir = "file:///android_asset/";
    private static final String qiyi_gps_loc_vlaue = "qiyi.gps.loc.value";
    private static final String qiyi_hui_version = "qiyi.huidu.version";

    //0：手机，1：平板， 2:国际版
    private static final String qiyi_client_type = "qiyi.client.type";

    private static final String qiyi_oem_first_logo_switch = "qiyi.oem.first.logo.switch";
    private static final String qiyi_recommend_download_switch = "qiyi.recommend.download.switch";

    // 默认渠道 key，配置和 meta-data 中都取不到时使用
    private static final String DEFAULT_CHANNEL_KEY = "YOUR_DEFAULT_EXPORT_KEY";

    /**
     * Set only by configureClientType. It stays 0 until init runs, so before then isClientPhone
     * reports true.
     */
    private static int clientMode;

    private Configuration mConfiguration = new Configuration();

    /**
     * Set inside the class lock but read by ensureInit as a quick check, so it is volatile.
     */
    private static volatile boolean sHasInitialed;

    /**
     * Defaults go in before any file is loaded, so getters have a value for these keys even when
     * both asset loads fail.
     */
    private QYProperties() {
        // default values.
        mConfiguration.setProperty(qiyi_debug, "false");
        mConfiguration.setProperty(qiyi_qos, "false");
        mConfiguration.setProperty(qiyi_gps_loc_vlaue, "-1");
        mConfiguration.setProperty(qiyi_oem_first_logo_switch, "false");
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class InnerHolder {
        private static final QYProperties sInstance = new QYProperties();
    }

    public static QYProperties getInstance() {
        return InnerHolder.sInstance;
    }

    /**
     * 初始化配置，只需初始化一次
     *
     * @param context 用于读资产文件
     */
    public void init(@NonNull Context context) {
        // Locks the same class monitor as the static synchronized ensureInit. The flag is set
        // before the steps run, so getters called during initialisation, such as getExportKey and
        // getClientType, see it set and do not re-enter. Those getters therefore read whatever has
        // been loaded so far, which is why both loads come before initGlobalValues. Once set, the
        // flag is never cleared, so init is not retried.
        synchronized (QYProperties.class) {
            if (sHasInitialed) {
                DebugLog.v(TAG, "has initialed!");
                return;
            }
            sHasInitialed = true;
            initDebugProperty(context);
            // The release file is loaded after the debug file, into the same Configuration.
            initReleaseProperty(context);
            initGlobalValues(context);
            initDebugValues(context);
        }
    }

    private void initGlobalValues(Context context) {
        AppConstants.param_mkey_phone = getExportKey(context);
        // Copies the qiyi_ssl flag, default false, into shared preferences under "webview_ssl".
        SharedPreferencesFactory.set(context, "webview_ssl", needShowSSL());

        // 灰度
        String huiVersion = getHuiVersion(context);
        if (!TextUtils.isEmpty(huiVersion)) {
            AppConstants.setGrayVersion(huiVersion);
        }

        // Runs before initSettingsIfNeed, so clientMode is already set when the settings step
        // runs.
        configureClientType(context);
        initSettingsIfNeed(context);
    }

    private void configureClientType(Context context) {
        // An absent qiyi.client.type gives -1, which selects the package checks below. For
        // example, a PPS package becomes CLIENT_TYPE.PPS with type 3.
        int type = getClientType(); // 0：手机，1：平板， 2(3): 海外版
        DebugLog.log(TAG, "qiyi.client.type:" + type);
        CLIENT_TYPE clientType = CLIENT_TYPE.OTHER;

        // With no configured type, the package name decides. HD is checked first, then PPS, then
        // Gplay, and any other package falls back to phone.
        if (type == -1) {
            if (ApkInfoUtil.isQiyiHdPackage(context)) {
                clientType = CLIENT_TYPE.GPAD;
                type = 1;
            } else if (ApkInfoUtil.isPpsPackage(context)) {
                clientType = CLIENT_TYPE.PPS;
                type = 3;
            } else if (ApkInfoUtil.isGlayPackage(context)) {
                clientType = CLIENT_TYPE.GPLAY;
                type = 2;
            } else {// 包含（ApkInfoUtil.isQiyiPackage(context)）
                clientType = CLIENT_TYPE.GPHONE;
                type = 0;
            }
        } else if (type == 0) {
            clientType = CLIENT_TYPE.GPHONE; // 手機
        } else if (type == 1) {
            clientType = CLIENT_TYPE.GPAD; // 平板
        } else if (type == 2) {
            clientType = CLIENT_TYPE.GPLAY; // 海外版
        } else if (type == 3) {
            clientType = CLIENT_TYPE.PPS; // 皮皮
        }

        // A configured type outside 0–3, such as 5, leaves CLIENT_TYPE.OTHER and stores 5 in
        // clientMode. isClientPhone, isClientPad and isClientGplay then all return false.
        PlatformUtil.setClientType(clientType);
        clientMode = type;
        org.velreren.basecore.properties.QYProperties.setClientMode(type);
    }

    /**
     * Debug builds only. This step just logs each known key's raw value, empty when absent, and
     * changes nothing.
     */
    private void initDebugValues(Context context) {
        if (!DebugLog.isDebug()) {
            return;
        }
        // debug mode
        String debugValue = getProperty(qiyi_debug, "");
        String qosValue = getProperty(qiyi_qos, "");
        String exportKeyValue = getProperty(qiyi_exprot_key, "");
        String sslValue = getProperty(qiyi_ssl, "");
        String guideOnValue = getProperty(guide_on, "");
        String showNoticeValue = getProperty(qiyi_notice, "");
        String noticeCotentValue = getProperty(qiyi_notice_cotent, "");
        String gpsLocValue = getProperty(qiyi_gps_loc_vlaue, "");
        String huiVale = getProperty(qiyi_hui_version, "");
        String clientType = getProperty(qiyi_client_type, "");
        String firstLogoSwitch = getProperty(qiyi_oem_first_logo_switch, "");
        String recommendDownloadSwitch = getProperty(qiyi_recommend_download_switch, "");


        DebugLog.log(TAG, "qiyi.debug:" + debugValue);
        DebugLog.log(TAG, "qiyi.qos:" + qosValue);
        DebugLog.log(TAG, "qiyi.export.key:" + exportKeyValue);
        DebugLog.log(TAG, "qiyi_ssl:" + sslValue);
        DebugLog.log(TAG, "guide_on:" + guideOnValue);
        DebugLog.log(TAG, "qiyi.notice:" + showNoticeValue);
        DebugLog.log(TAG, "qiyi.notice.cotent:" + noticeCotentValue);
        DebugLog.log(TAG, "qiyi.gps.loc.value:" + gpsLocValue);
        DebugLog.log(TAG, "qiyi.huidu.version:" + huiVale);
        DebugLog.log(TAG, "qiyi.client.type:" + clientType);
        DebugLog.log(TAG, "qiyi.oem.first.logo.switch:" + firstLogoSwitch);
        DebugLog.log(TAG, "qiyi.recommend.download.switch:" + recommendDownloadSwitch);
    }

    /**
     * Static synchronized, so it holds the class lock that init also takes. The monitor is
     * reentrant, so calling init from here does not deadlock.
     */
    private static synchronized void ensureInit() {
        if (!sHasInitialed) {
            QYProperties.getInstance().init(QyContext.getAppContext());
        }
    }

    /**
     * Only debug builds read the plain file. A missing or unreadable file is printed and ignored,
     * leaving the defaults in place.
     */
    private void initDebugProperty(Context context) {
        if (!DebugLog.isDebug()) {
            return;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(propertyFile);
            mConfiguration.load(is);
            DebugLog.i(TAG, "debug: properties normal load from " + propertyFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.silentlyCloseCloseable(is);
        }
    }

    /**
     * Decrypts the .bin asset with a DES cipher whose mode and padding are the provider defaults
     * for "DES". Each caught failure goes to ErrorHandler, and the configuration keeps whatever
     * was loaded before.
     */
    private void initReleaseProperty(Context context) {
        InputStream is = null;
        CipherInputStream cis = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            Key key = getKey("YOUR_PROPERTIES_KEY");
            cipher.init(Cipher.DECRYPT_MODE, key);
            is = context.getAssets().open(propertyBinFile);
            cis = new CipherInputStream(is, cipher);
            mConfiguration.load(cis);
            DebugLog.i(TAG, "properties bin load from " + propertyBinFile);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            ErrorHandler.handleError(e);
        } catch (IOException e) {
            ErrorHandler.handleError(e);
        } catch (InternalError | AssertionError e) {
            ErrorHandler.handleError(e);
        } catch (NoSuchMethodError e) {
            ErrorHandler.handleError(e);
        } finally {
            // Closing the CipherInputStream also closes the asset stream it wraps.
            FileUtils.silentlyCloseCloseable(cis);
        }
    }

    /**
     * Builds an 8-byte DES key from the seed's bytes in the default charset. A longer seed is
     * truncated to its first 8 bytes; a shorter one leaves the remaining bytes zero.
     */
    private Key getKey(String seed) {
        byte[] input = seed.getBytes();
        byte[] key = new byte[8];
        for (int i = 0; i < key.length && i < input.length; i++) {
            key[i] = input[i];
        }
        return new SecretKeySpec(key, "DES");
    }

    public static int getClientType() {
        ensureInit();
        // Returns -1 when the key is absent, which configureClientType treats as "decide by
        // package".
        return QYProperties.getInstance().mConfiguration.getInt(qiyi_client_type, -1);
    }

    /**
     * qiyi.export.key 先从配置中读取，其次从 meta-data 中读取，都为空时使用按包名确定的默认 key
     */
    public static String getExportKey(Context context) {
        ensureInit();
        String keyValue = QYProperties.getInstance().mConfiguration.getString(qiyi_exprot_key, "");
        if (TextUtils.isEmpty(keyValue)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    keyValue = ai.metaData.getString(qiyi_exprot_key, "");
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (TextUtils.isEmpty(keyValue)) {
            return getDefaultExportKey(context);
        }
        return keyValue;
    }

    public static boolean needShowSSL() {
        ensureInit();
        return QYProperties.getInstance().mConfiguration.getBoolean(qiyi_ssl, false);
    }

    public static boolean isQosTest() {
        ensureInit();
        return QYProperties.getInstance().mConfiguration.getBoolean(qiyi_qos, false);
    }


    public static String getGpsLocValue() {
        ensureInit();
        return QYProperties.getInstance().mConfiguration.getString(qiyi_gps_loc_vlaue, "-1");
    }

    public static boolean getRecommendDownloadSwitch() {
        ensureInit();
        // Defaults to true when unset, unlike most of the other boolean switches here, which
        // default to false.
        return QYProperties.getInstance().mConfiguration.getBoolean(qiyi_recommend_download_switch, true);
    }

    /**
     * 判断OEM渠道首次进入预置逻辑的总开关
     */

    public static boolean getMyMainOemFirstLogoSwitch() {
        ensureInit();
        return QYProperties.getInstance().mConfiguration.getBoolean(qiyi_oem_first_logo_switch, false);
    }

    public static boolean showGuide() {
        ensureInit();
        // Also defaults to true when the key is absent.
        return QYProperties.getInstance().mConfiguration.getBoolean(guide_on, true);
    }

    /**
     * These checks do not call ensureInit and only read clientMode as set by configureClientType.
     */
    public static boolean isClientPhone() {
        return clientMode == 0;
    }

    public static boolean isClientPad() {
        return clientMode == 1;
    }

    public static boolean isClientNotPad() {
        return !isClientPad();
    }

    public static boolean isClientGplay() {
        return clientMode == 2;
    }


    /**
     * Runs on the first initialisation only. The stored flag defaults to "-1", is set to "1" here,
     * and makes later runs return early. The GPS value copied then is the configured one or the
     * constructor default "-1", and it is never updated afterwards.
     */
    private void initSettingsIfNeed(Context context) {
        String key = SharedPreferencesFactory.get(context, "KEY_INIT_SETTING", "-1");
        if (!"-1".equals(key)) {
            return;
        }
        SharedPreferencesFactory.set(context, "KEY_INIT_SETTING", "1");
        String gps = QYProperties.getGpsLocValue();
        SharedPreferencesFactory.set(context, "KEY_SETTING_GPS_LOC_OFF", gps);
    }

    /**
     * 精彩体验地址
     */
    public static String getNoticeText() {
        ensureInit();
        return QYProperties.getInstance().mConfiguration.getString(qiyi_notice_cotent, "");
    }

    /**
     * 是否显示精彩体验
     */
    public static boolean showNotice() {
        ensureInit();
        // A missing or zero value gives 0, and only exactly 1 counts as shown.
        int showNoticeValue = QYProperties.getInstance().mConfiguration.getInt(qiyi_notice, 0);
        return showNoticeValue == 1 ? true : false;
    }

    public static String getProperty(String key, String defaultValue) {
        ensureInit();
        // Raw access by any key, returning defaultValue when the key is absent.
        return QYProperties.getInstance().mConfiguration.getProperty(key, defaultValue);
    }


    /**
     * 灰度
     */
    public static String getHuiVersion(Context context) {
        ensureInit();
        // Uses the same configuration-then-meta-data lookup as getExportKey, but has no package
        // default. The result can be empty, in which case initGlobalValues skips setting the gray
        // version.
        String value = QYProperties.getInstance().mConfiguration.getString(qiyi_hui_version, "");
        if (TextUtils.isEmpty(value)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    value = ai.metaData.getString(qiyi_hui_version, "");
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            }
        }
        return value;
    }

    /**
     * 通过包名获取默认渠道 key
     */
    private static String getDefaultExportKey(Context context) {
        // PPS is checked before Gplay, and any other package gets DEFAULT_CHANNEL_KEY.
        if (ApkInfoUtil.isPpsPackage(context)) {
            return "YOUR_PPS_EXPORT_KEY";
        }
        if (ApkInfoUtil.isGlayPackage(context)) {
            return "YOUR_GPLAY_EXPORT_KEY";
        }
        return DEFAULT_CHANNEL_KEY;
    }

}
