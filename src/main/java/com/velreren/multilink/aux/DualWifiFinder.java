/*
 * Looks for a connected Wi-Fi network among all networks the system reports and wraps it as a
 * TurboNetwork of type 2. Each getNetwork call scans afresh and keeps no state; init only sets a
 * flag and disconnect only logs. It returns null when the context or ConnectivityManager is
 * missing, when fewer than two networks exist, or when none qualifies.
 */
package com.velreren.multilink.aux;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.velreren.multilink.MultiLinkManager;
import com.velreren.multilink.bean.TurboNetwork;
import com.velreren.multilink.turbo.LogUtil2;

/**
 * 获取双wifi网络
 */
public class DualWifiFinder implements Turbo {
    private static final String TAG = MultiLinkManager.TAG;
    private boolean initialized;
    private Context context;

    public DualWifiFinder(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        if (initialized) {
            LogUtil2.logInfo(TAG, "daul wifi turbo already inited");
            return;
        }
        initialized = true;
    }

    @Override
    public TurboNetwork getNetwork() {
        if (null == context) {
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        // Stays empty below API 21, which then takes the fewer-than-two branch and returns null.
        Network[] networks = new Network[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networks = connectivityManager.getAllNetworks();
        }

        if (networks.length <= 1) {
            LogUtil2.logInfo(TAG, "less than 2 network,request dual wifi failed");
            return null;
        }

        TurboNetwork network = null;
        // Each qualifying Wi-Fi network overwrites the result, so the last in array order wins:
        // [cellular, Wi-Fi A, Wi-Fi B] gives B. With exactly two networks a non-Wi-Fi entry aborts
        // with null, so [Wi-Fi, cellular] gives null. With three or more, such entries are only
        // skipped, so [cellular, cellular, Wi-Fi] still gives the Wi-Fi.
        for (int i = 0; i < networks.length; i++) {
            if (isWifiNetwork(connectivityManager, networks[i])) {
                LogUtil2.logInfo(TAG, "find wifi network:" + i + " network:" + networks[i].toString());
                network = new TurboNetwork();
                network.setNetType(2);
                network.setNetwork(networks[i]);
            } else {
                LogUtil2.logInfo(TAG, "skip not wifi network:" + i);
                if (networks.length == 2) {
                    LogUtil2.logInfo(TAG, "2 networks,one is not wifi,there must be no dual wifi");
                    //跳出循环，network为空
                    network = null;
                    break;
                }
            }
        }
        onNetworkFound(network);
        return network;
    }

    @Override
    public void disconnect() {
        LogUtil2.logInfo(TAG, "dual wifi turbo disconnect");
    }

    private boolean isWifiNetwork(ConnectivityManager mgr, Network network) {
        if (null == network) {
            return false;
        }
        // Only on API 23 and above can a network count as Wi-Fi; on older versions getNetwork
        // finds nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NetworkCapabilities networkCapability = mgr.getNetworkCapabilities(network);
                if (networkCapability == null) {
                    return false;
                }

                if (!networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return false;
                }

                //只取已连接的网络
                NetworkInfo networkInfo = mgr.getNetworkInfo(network);
                if (null == networkInfo || (!networkInfo.isConnected())) {
                    return false;
                }
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        return false;
    }

    private void onNetworkFound(TurboNetwork network) {
    }
}
