/*
 * Reports the device's DRM capabilities once per install. collectDrmInfo opens a MediaDrm for
 * WIDEVINE_UUID, reads its property strings, logs them and passes them to deliverPingback, which
 * adds device and network fields on a background job and sends them. After a successful read,
 * deliverSuccess sets both an in-memory flag and a stored preference, and isDelivered checks both,
 * so later calls return at once, even after a restart. A failure while reading leaves both flags
 * unset, so the next call tries again.
 */
package org.velreren.android.coreplayer.utils;

import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.network.PlayerNetworkHelper;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;

public class DrmInfoUtils {


    private static final String TAG = "DRM_INFO";
    private static final String KEY_WIDEVINE = "SENDPINGBACK_WIDVINE";
    private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    /**
     * This is a fast-path copy of the stored KEY_WIDEVINE flag; only deliverSuccess sets it, and
     * nothing here clears it.
     */
    private static boolean mHasSend = false;

    public static void collectDrmInfo() {
        if (isDelivered()) {
            return;
        }
        // MediaDrm needs API 18, so older devices return without reporting and without being
        // marked, and every call checks again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        MediaDrm mediaDrm = null;
        try {
            HashMap<String, String> paramMap = new HashMap<>();

            // The constructor throws when the scheme is unsupported on this device; the catch
            // below then skips the report.
            mediaDrm = new MediaDrm(WIDEVINE_UUID);

            String vendor = mediaDrm.getPropertyString("vendor");
            String version = mediaDrm.getPropertyString("version");
            String description = mediaDrm.getPropertyString("description");
            String algorithms = mediaDrm.getPropertyString("algorithms");
            String securityLevel = mediaDrm.getPropertyString("securityLevel");
            String systemId = mediaDrm.getPropertyString("systemId");

            // Properties that are read only on newer releases default to empty strings, so older
            // devices still send every key, with an empty value.
            String hdcpLevel = "";
            String maxHdcpLevel = "";
            String usageReportingSupport = "";
            String maxSessions = "";
            String numSessions = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hdcpLevel = mediaDrm.getPropertyString("hdcpLevel");
                maxHdcpLevel = mediaDrm.getPropertyString("maxHdcpLevel");
                usageReportingSupport = mediaDrm.getPropertyString("usageReportingSupport");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                maxSessions = mediaDrm.getPropertyString("maxNumberOfSessions");
                numSessions = mediaDrm.getPropertyString("numberOfOpenSessions");
            }

            paramMap.put("wv_issup", "1");
            paramMap.put("wv_ver", version);
            paramMap.put("wv_s_l", securityLevel);
            paramMap.put("wv_h_l", hdcpLevel);
            paramMap.put("wv_h_ml", maxHdcpLevel);
            paramMap.put("wv_s_o", numSessions);
            paramMap.put("wv_s_m", maxSessions);
            // Only the exact string "True" maps to "1"; "true", "False" and the empty default
            // before API 21 all give "0".
            paramMap.put("wv_is_rp", TextUtils.equals("True", usageReportingSupport)
                    ? "1" : "0");
            paramMap.put("wv_sysid", systemId);
            paramMap.put("wv_ven", vendor);
            paramMap.put("wv_des", description);
            paramMap.put("wv_alg", algorithms);

            PlayerLog.info(TAG, paramMap.toString());

            // deliverPingback only queues the send, so the success flags are set as soon as the
            // job is posted, not after the request finishes.
            deliverPingback(paramMap);
            deliverSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaDrm != null){
                // close() is used from API 28 (P) on, and release() on earlier releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    mediaDrm.close();
                }else {
                    mediaDrm.release();
                }
            }
        }
    }

    /**
     * Takes a raw HashMap, adds device fields to the same instance the caller built, then reads it
     * back as String-to-String entries.
     */
    private static void deliverPingback(final HashMap paramMap) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The send is delayed by 3000 ms and marked as guaranteed.
                Pingback pingback = Pingback.delayPingback(3000L).initUrl("http://pingback-collector.example/evt?").setGuaranteed(true);
                paramMap.put("imei", QyContext.getIMEI(PlayerGlobals.appContext));
                paramMap.put("model", encode(DeviceUtil.getMobileModel()));
                paramMap.put("ntwk", PlayerNetworkHelper.getNetworkName(PlayerGlobals.appContext));
                paramMap.put("osv", DeviceUtil.getOSVersionInfo());
                paramMap.put("ct", "drm");
                paramMap.put("android_id", QyContext.getAndroidId(PlayerGlobals.appContext));
                // The MAC address is included only when LicenseChecker.isLicensed() is true;
                // otherwise the key is sent with an empty value.
                paramMap.put("mac_address", LicenseChecker.isLicensed() ? DeviceUtil.getMacAddress(PlayerGlobals.appContext) : "");
                paramMap.put("st", "1");

                // Every entry, whether a DRM property or a device field, becomes a pingback
                // parameter.
                for (Map.Entry<String, String> entry : ((HashMap<String, String>) paramMap).entrySet()) {
                    pingback.addParam(entry.getKey(), entry.getValue());
                }

                pingback.send();
            }
        }, TAG);
    }

    private static void deliverSuccess() {
        mHasSend = true;

        // Persisting the flag keeps isDelivered true after a restart, when mHasSend starts out
        // false again.
        SharedPreferencesFactory.set(PlayerGlobals.appContext, KEY_WIDEVINE, true);
    }

    private static String encode(String value) {
        // Null or empty values become ""; other values go through the single-argument
        // URLEncoder.encode, which uses the platform's default encoding.
        return TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value);
    }

    private static boolean isDelivered() {
        // Checks the in-memory flag first, so the preference is read only until the first success
        // in this process.
        return mHasSend || SharedPreferencesFactory.get(PlayerGlobals.appContext, KEY_WIDEVINE, false);
    }
}
