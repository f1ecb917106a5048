/*
 * Chooses a network with dual Wi-Fi first and cellular as fallback, caching the choice in the
 * inherited network field until disconnect. init creates the sub-finders and subscribes to the
 * cellular requester. Its updates replace or clear a cached cellular choice but never touch a
 * cached Wi-Fi one. init must run before getNetwork, because the sub-finders exist only after
 * initSubTurbos.
 */
package com.velreren.multilink.aux;

import android.content.Context;

import com.velreren.multilink.bean.TurboNetwork;
import com.velreren.multilink.turbo.LogUtil2;

/**
 * 基于Wifi网络的，具有Turbo特性的Turbo
 */
public class DualWifiMixTurbo extends  TurboBase {

    public DualWifiMixTurbo(Context context) {
        super(context);
        LogUtil2.logInfo(TAG, "daul wifi mix turbo");
    }

    private void observeDualWifiNetwork() {
        cellular.addListener(new CellularRequester.NetworkListener() {
            @Override
            public void onNetworkChanged(TurboNetwork network) {
                // A cached Wi-Fi choice stays whatever is reported. A cached cellular choice takes
                // the report, so a loss (null) clears it. With nothing cached, the report is taken
                // as is, which can install a cellular network before any lookup.
                if (DualWifiMixTurbo.this.network != null) {
                    //网络类型2为wifi，1为蜂窝
                    if (DualWifiMixTurbo.this.network.getNetType() == 2) {
                        //当前正在使用wifi turbo
                        //则不需要去关心蜂窝网络是否发生变化
                        LogUtil2.logInfo(TAG,"daul wifi mix turbo,ignore celluar network change on turbo wifi");
                        return;
                    } else if (DualWifiMixTurbo.this.network.getNetType() == 1) {
                        DualWifiMixTurbo.this.network = network;
                        LogUtil2.logInfo(TAG, "daul wifi mix turbo,replace cur network to " + (DualWifiMixTurbo.this.network != null ? DualWifiMixTurbo.this.network.toString() : "null"));
                    }
                } else {
                    DualWifiMixTurbo.this.network = network;
                    LogUtil2.logInfo(TAG, "daul wifi mix turbo,change cur network to " + (DualWifiMixTurbo.this.network != null ? DualWifiMixTurbo.this.network.toString() : "null"));
                }
            }
        });
    }

    //策略为双wifi优先，如果仍然没找到，再回退为蜂窝网络
    private TurboNetwork selectNetwork() {
        //如果当前已经拿到了网络，则直接复用
        if (network != null) {
            LogUtil2.logError(TAG, "dualwifi mix turbo,reuse network:" + network.toString());
            return network;
        }

        //优先使用wifi turbo
        TurboNetwork wifiNetwork = dualWifi.getNetwork();
        if (wifiNetwork == null) {
            LogUtil2.logInfo(TAG, "dualwifi mix turbo,dual wifi network is empty");
            //wifi turbo不存在，则找蜂窝网络
            TurboNetwork celluarNetwork = cellular.getNetwork();
            if (celluarNetwork == null) {
                LogUtil2.logInfo(TAG, "dualwifi mix turbo,celluar network is empty");
            } else {
                network = celluarNetwork;
                LogUtil2.logInfo(TAG, "dualwifi mix turbo,find celluar network:" + celluarNetwork.toString());
            }
        } else {
            network = wifiNetwork;
            LogUtil2.logInfo(TAG, "dualwifi mix turbo,find dual wifi network:" + wifiNetwork.toString());
        }
        return network;
    }

    @Override
    public void init() {
        // A repeated init is ignored so the listener is added only once.
        if (initialized) {
            LogUtil2.logInfo(TAG, "daul wifi mix turbo already inited");
            return;
        }
        initialized = true;
        LogUtil2.logInfo(TAG, "daul wifi mix turbo init async");
        //创建子turbo
        super.initSubTurbos();
        //开始监听移动网络
        observeDualWifiNetwork();
    }

    @Override
    protected TurboNetwork findNetwork() {
        return selectNetwork();
    }

    @Override
    public void disconnect() {
        // Only the cached choice and the cellular request are released; the Wi-Fi finder holds no
        // state to release.
        network = null;
        cellular.disconnect();
        LogUtil2.logInfo(TAG, "dual wifi priority turbo disconnect");
    }
}
