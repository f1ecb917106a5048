/*
 * Process-wide holder for the host-supplied services the passport SDK relies on: the context
 * getter, HTTP proxy, client, base core and UI config, plus HTTP API proxies keyed by interface
 * class name. Each getter that finds its value unset calls PassportLazyInitializer.lazyInit() and
 * then returns whatever the field holds, which is still null if initialization did not set it. The
 * setters only store the reference.
 */
package com.iqiyi.passportsdk.internal;

import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.IContext;
import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.http.ProxyFactory;

import java.util.HashMap;

public class ClientDelegate {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static ClientDelegate instance;
    private IContext getter;
    private HashMap<String, Object> httpApis;
    private IHttpProxy httpProxy;
    private IClient iClient;
    private IBaseCore iBaseCore;
    private IUIConfig iuiConfig;

    public static ClientDelegate getInstance() {
        if (instance == null) {
            synchronized (ClientDelegate.class) {
                if (instance == null) {
                    instance = new ClientDelegate();
                }
            }
        }
        return instance;
    }

    public IContext getGetter() {
        if (getter == null) {
            PassportLazyInitializer.lazyInit();
        }
        return getter;
    }

    public void setGetter(IContext getter) {
        this.getter = getter;
    }

    public IHttpProxy getHttpProxy() {
        if (httpProxy == null) {
            PassportLazyInitializer.lazyInit();
        }
        return httpProxy;
    }

    public void setHttpProxy(IHttpProxy httpProxy) {
        this.httpProxy = httpProxy;
    }

    public IClient getClient() {
        if (iClient == null) {
            PassportLazyInitializer.lazyInit();
        }
        return iClient;
    }

    public void setClient(IClient iClient) {
        this.iClient = iClient;
    }

    /**
     * Builds a new proxy through ProxyFactory on each call; adding the same class again replaces
     * the earlier proxy.
     */
    public void addHttpApi(Class clazz) {
        if (httpApis == null) {
            httpApis = new HashMap<>();
        }
        Object api = ProxyFactory.createProxy(clazz);
        httpApis.put(clazz.getName(), api);
    }

    public <T> T getHttpApi(Class<T> clazz) {
        if (httpApis == null) {
            PassportLazyInitializer.lazyInit();
        }
        // The unchecked cast relies on addHttpApi storing each proxy under the name of the class
        // it was built from.
        return (T) httpApis.get(clazz.getName());
    }

    public void setBaseCore(IBaseCore iBaseCore) {
        this.iBaseCore = iBaseCore;
    }

    public IBaseCore getBaseCore() {
        if (iBaseCore == null) {
            PassportLazyInitializer.lazyInit();
        }
        return iBaseCore;
    }

    public IUIConfig getUIConfig() {
        if (iuiConfig == null) {
            PassportLazyInitializer.lazyInit();
        }
        return iuiConfig;
    }

    public void setUIConfig(IUIConfig iuiConfig) {
        this.iuiConfig = iuiConfig;
    }
}
