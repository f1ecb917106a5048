package com.velreren.net.adapter;

import android.content.Context;

/**
 * 网络模块管理类
 */

public class NetworkManager {
    private static NetworkManager instance;

    private INetworkInitiator networkInitor = null;
    INetworkOperator networkOperator = null;

    private boolean isInit = false;
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public NetworkManager networkOperate(INetworkOperator networkOperator) {
        this.networkOperator = networkOperator;
        return NetworkManager.this;
    }

    public  NetworkManager networkInit(INetworkInitiator initiator){
        this.networkInitor = initiator;
        return NetworkManager.this;
    }

    public boolean isInit(){
        return isInit;
    }

    public void init(Context context){
        this.isInit = true;
        if (networkInitor != null){
            networkInitor.init(context);
        }
    }
}
