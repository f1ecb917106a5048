/*
 * Chooses a network with cellular first and dual Wi-Fi as fallback, caching the choice in the
 * inherited network field until disconnect. init creates the sub-finders and subscribes to the
 * cellular requester, whose callbacks then overwrite or clear the cached choice as cellular
 * networks appear or are lost. getNetwork goes through findNetwork, which reuses the cache or else
 * queries the requester, possibly waiting about a second, and then the Wi-Fi finder. init must run
 * before getNetwork, because cellular and dualWifi exist only after initSubTurbos.
 */
package com.velreren.multilink.aux;

import android.content.Context;

import com.velreren.multilink.bean.TurboNetwork;
import com.velreren.multilink.turbo.LogUtil2;

/**
 * 基于蜂窝网络的，具有Turbo特性的Turbo
 */
public class CellularMixTurbo extends TurboBase {

    public CellularMixTurbo(Context context) {
        super(context);
        LogUtil2.logInfo(TAG, "celluar mix turbo");
    }

    private void observeCellularNetwork() {
        cellular.addListener(new CellularRequester.NetworkListener() {
            @Override
            public void onNetworkChanged(TurboNetwork network) {
                // Replacement rule: a cached Wi-Fi choice is overwritten by any report, including
                // null. A cached cellular choice is cleared on null, kept on a Wi-Fi report and
                // replaced otherwise. With nothing cached, the report is taken as is.
                if (CellularMixTurbo.this.network != null) {
                    //网络类型2为wifi，1为蜂窝
                    if (CellularMixTurbo.this.network.getNetType() == 2) {
                        //当前为wifi网络时，直接替换
                        CellularMixTurbo.this.network = network;
                    } else if (CellularMixTurbo.this.network.getNetType() == 1) {
                        //如果起初使用蜂窝网络在上网
                        if (network == null) {
                            CellularMixTurbo.this.network = network;
                        } else if (network.getNetType() == 2) {
                            //不处理wifi的网络
                            LogUtil2.logInfo(TAG, "celluar mix turbo,ignore wifi network change");
                        } else {
                            CellularMixTurbo.this.network = network;
                        }
                        LogUtil2.logInfo(TAG, "celluar mix turbo,replace cur network to " + (CellularMixTurbo.this.network != null ? CellularMixTurbo.this.network.toString() : "null"));
                    }
                } else {
                    CellularMixTurbo.this.network = network;
                    LogUtil2.logInfo(TAG, "celluar mix turbo,change cur network to " + (CellularMixTurbo.this.network != null ? CellularMixTurbo.this.network.toString() : "null"));
                }
            }
        });
    }

    //策略为蜂窝网络优先，如果蜂窝不存在，再找wifi
    private TurboNetwork selectNetwork() {
        //如果当前已经拿到了网络，则直接复用
        if (network != null) {
            LogUtil2.logError(TAG, "celluar mix turbo,reuse network:" + network.toString());
            return network;
        }

        //先获取蜂窝网络
        TurboNetwork celluarNetwork = cellular.getNetwork();
        if (celluarNetwork == null) {
            LogUtil2.logInfo(TAG, "celluar mix turbo,celluar network is empty");
            //如果没找到，选择找双wifi
            TurboNetwork wifiNetwork = dualWifi.getNetwork();
            if (wifiNetwork == null) {
                LogUtil2.logInfo(TAG, "celluar mix turbo,dual wifi network is empty");
            } else {
                network = wifiNetwork;
                LogUtil2.logInfo(TAG, "celluar mix turbo,find celluar network:" + wifiNetwork.toString());
            }
        } else {
            network = celluarNetwork;
            LogUtil2.logInfo(TAG, "celluar mix turbo,find celluar network:" + celluarNetwork.toString());
        }
        return network;
    }

    @Override
    public void init() {
        // A repeated init would otherwise create new sub-finders and leave the listener attached
        // to the old requester.
        if (initialized) {
            LogUtil2.logInfo(TAG, "celluar mix turbo already inited");
            return;
        }
        initialized = true;
        //创建子turbo
        super.initSubTurbos();
        //开始监听移动网络
        observeCellularNetwork();
        LogUtil2.logInfo(TAG, "celluar mix turbo init async");
    }

    @Override
    protected TurboNetwork findNetwork() {
        return selectNetwork();
    }

    @Override
    public void disconnect() {
        // Clearing the cache and the requester's callback makes the next getNetwork search from
        // scratch; the listener stays attached to the same requester.
        network = null;
        cellular.disconnect();
        LogUtil2.logInfo(TAG, "celluar priority disconnect");
    }
}
