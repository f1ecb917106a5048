/*
 * Process-wide singleton that gathers a network initiator and operator through chained setters. In
 * init it runs the initiator, then passes the operator on to NetManager, then initialises
 * NetManager. Both setters therefore have to be called before init to take effect there. The
 * remaining accessors only forward to NetManager's singleton, so the settings they read and write
 * are held there.
 */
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
        // The flag is set before any initialisation runs, so isInit reports only that init was
        // called, whereas isInitialized asks NetManager.
        this.isInit = true;
        if (networkInitor != null){
            networkInitor.init(context);
        }
        // An operator already installed on NetManager, for example through setExecutor, takes
        // precedence over the one set here.
        if (networkOperator != null && NetManager.getInstance().getNetworkOperator() == null) {
            NetManager.getInstance().setNetworkOperator(networkOperator);
        }
        NetManager.getInstance().init(context);
    }

    /** The same settings as NetManager's (one holder): HttpRequest reads them there. */
    public boolean isInitialized() {
        return NetManager.getInstance().isInitialized();
    }

    public Ipv6Config getIpv6Config() {
        return NetManager.getInstance().getInitiator();
    }

    public void setIpv6Config(Ipv6Config config) {
        NetManager.getInstance().setInitiator(config);
    }

    public RequestExecutor getExecutor() {
        return NetManager.getInstance().getNetworkOperator();
    }

    public void setExecutor(RequestExecutor executor) {
        NetManager.getInstance().setNetworkOperator(executor);
    }
}
