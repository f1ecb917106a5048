/*
 * Builds a string key for the current network and caches it with the time it was computed. On
 * Wi-Fi the key is SSID_BSSID, and on 3G, 4G or 5G it is MOBILE_NETWORK, an underscore and the SIM
 * operator code. getCurrentKey returns the cached key but refreshes it first when it is too old.
 * If the key is over ten minutes old it is recomputed on the calling thread, and if it is over one
 * minute old a refresh is posted to a private HandlerThread while the old value is returned. Both
 * paths end in updateCurrentKeySync, which writes the key and its timestamp together under the
 * instance lock.
 */
package org.velreren.net.dns;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.net.HttpLog;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.net.toolbox.NetworkUtils.NetworkStatus;

public class NetworkKeyManager {
    public static final String MOBILE_NETWORK = "[MOBILE_NETWORK]";

    /**
     * update Key if Key not updated for 60 seconds.
     */
    private static final long CURRENT_NETWORK_TYPE_EXPIRE_DURATION = 1 * 60 * 1000; //60 s

    /**
     * After long-time No Key update, read Key synchronously to ensure it is accurate.
     */
    private static final long CURRENT_NETWORK_TYPE_DIRECT_READ_DURATION = 10 * 60 * 1000; //10 min
    
    private static final int MSG_UPDATE_NETWORK_KEY = 1;

    private Context context;
    /**
     * This stays null until the first update, and it is set back to null whenever no key can be
     * built.
     */
    private String currentKey = null;
    /**
     * This starts at 0, so the first getCurrentKey call compares against the time since boot.
     */
    private long lastUpdateTime = 0;
    private Handler handler;
    private HandlerThread handlerThread;

    public NetworkKeyManager(Context appContext) {
        this.context = appContext;
        handlerThread = new HandlerThread("KeyManager");
        handlerThread.start();
        // Updates run one at a time on the looper of the dedicated thread. The thread is started
        // here and is never quit in this class.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE_NETWORK_KEY) {
                    // The stored timestamp is the time the request was made, not the time it is
                    // handled.
                    long refTime = (Long)msg.obj;
                    updateCurrentKeySync(refTime);
                }
            }
        };
    }

    /**
     * Any status other than WIFI or MOBILE_3G/4G/5G gives null. Mobile networks of other
     * generations also give null.
     */
    private String generateCurrentKey(Context context, NetworkStatus networkStatus) {
        if (networkStatus == NetworkStatus.WIFI) {
           return getWifiApKey(context);
        } else if (networkStatus == NetworkStatus.MOBILE_4G 
        		|| networkStatus == NetworkStatus.MOBILE_3G
        		|| networkStatus == NetworkStatus.MOBILE_5G) {
           return getMobileNetowrkKey(context);
        }
        return null;
    }

    /**
     *
     * MobileNetwork Key: [MOBILE_NETWORK]_MCC+MNC
     */
    private String getMobileNetowrkKey(Context context) {
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // For example, an operator code of 12345 gives "[MOBILE_NETWORK]_12345". An empty
                // code gives null.
                String simCode = telephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(simCode)) {
                    return MOBILE_NETWORK + "_" + simCode;
                }
            }
        }
        return null;
    }

    /**
     *
     * WiFi Key: SSID_BSSID
     */
    private String getWifiApKey(Context context) {
        if (context != null) {
            String ssid = PrivacyApi.getSSID(context);
            String bssid = PrivacyApi.getBSSID(context);
            // The BSSID is required. A missing SSID becomes an empty string, so the key is "_"
            // followed by the BSSID.
            if (TextUtils.isEmpty(bssid)) {
                return null;
            } else if (ssid == null) {
                ssid = "";
            }
            return ssid + "_" + bssid;
        }
        return null;
    }

    /**
     * read current network key, refreshing it when it is stale.
     */
    public String getCurrentKey() {
        long refTime = SystemClock.elapsedRealtime();
        long delta = refTime - lastUpdateTime;
        // Beyond ten minutes the method blocks so the caller does not get a key that old. Between
        // one and ten minutes it returns the stale key and refreshes in the background.
        if (delta > CURRENT_NETWORK_TYPE_DIRECT_READ_DURATION) {
            updateCurrentKeySync(refTime);
        } else if (delta > CURRENT_NETWORK_TYPE_EXPIRE_DURATION) { //expire
            // Each call in this window posts its own message until one of them updates
            // lastUpdateTime.
            updateCurrentKeyAsync(refTime);
        }
        HttpLog.v("getCurrentKey costs %s", (SystemClock.elapsedRealtime() - refTime));
        return currentKey;
    }
    
    public void updateCurrentKeyAsync(long refTime) {
        handler.sendMessage(Message.obtain(handler, MSG_UPDATE_NETWORK_KEY, Long.valueOf(refTime)));
    }

    public void updateCurrentKeySync(long refTime) {
        NetworkStatus networkStatus = NetworkUtils.getNetworkStatus(context);
        updateCurrentKeySync(refTime, networkStatus);
    }

    public void updateCurrentKeySync(long refTime, NetworkStatus networkStatus) {
        String key = generateCurrentKey(context, networkStatus);
        // Only the assignments are locked. The slower key lookup happens outside the lock.
        synchronized (this) {
            currentKey = key;
            lastUpdateTime = refTime;
        }
        HttpLog.v("updateCurrentKey costs %s", (SystemClock.elapsedRealtime() - refTime));
    }
}
