/*
 * Process-wide holder for the host's services that the SDK looks up at run time. A lazily created
 * singleton keeps the device info, logger, UI config, notifier, HTTP executor, host and a map of
 * extra proxies. Setters store values as given. Most getters first call
 * PassportInitializer.ensureLoaded while their field is null, then return whatever the field
 * holds.
 */
package com.iqiyi.passportsdk.registry;

import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.hostapi.DebugLogger;
import com.iqiyi.passportsdk.hostapi.DeviceInfo;
import com.iqiyi.passportsdk.hostapi.MessageNotifier;
import com.iqiyi.passportsdk.hostapi.PassportHost;
import com.iqiyi.passportsdk.hostapi.UiConfig;
import com.iqiyi.passportsdk.external.http.HttpExecutor;
import com.iqiyi.passportsdk.http.PBHttpProxy;
import com.iqiyi.passportsdk.http.ProxyFactory;

import java.util.HashMap;

public class PassportRegistry {

    /**
     * volatile, so the double-checked locking in getInstance never hands a thread a half-built
     * registry.
     */
    private static volatile PassportRegistry instance;

    public static PassportRegistry getInstance() {
        if (instance == null) {
            synchronized (PassportRegistry.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one registry.
                if (instance == null) {
                    instance = new PassportRegistry();
                }
            }
        }
        return instance;
    }

    private DeviceInfo deviceInfo;
    private DebugLogger logger;
    private UiConfig uiConfig;
    private MessageNotifier notifier;
    private HttpExecutor httpClient;

    private PassportHost host;
    private HashMap<String, Object> extras;

    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            PassportInitializer.ensureLoaded();
        }
        return deviceInfo;
    }

    public HttpExecutor getHttpClient() {
        // The first call with no executor set installs a new PBHttpProxy; a later setHttpClient
        // replaces it.
        if (httpClient == null) {
            httpClient = new PBHttpProxy();
        }
        return httpClient;
    }

    /**
     * Unlike most getters here, this and getNotifier return the field as is, with no load step.
     */
    public DebugLogger getLogger() {
        return logger;
    }

    public MessageNotifier getNotifier() {
        return notifier;
    }

    public UiConfig getUiConfig() {
        if (uiConfig == null) {
            PassportInitializer.ensureLoaded();
        }
        return uiConfig;
    }

    public <T> T getExtra(Class<T> tClass) {
        if (extras == null) {
            PassportInitializer.ensureLoaded();
        }
        // Looks up by the class's fully qualified name, the key registerExtra uses; the cast to T
        // is unchecked.
        return (T) extras.get(tClass.getName());
    }

    public PassportHost getHost() {
        if (host == null) {
            PassportInitializer.ensureLoaded();
        }
        return host;
    }

    public void setHttpClient(HttpExecutor httpClient) {
        this.httpClient = httpClient;
    }

    public void setHost(PassportHost host) {
        this.host = host;
    }

    public void setLogger(DebugLogger logger) {
        this.logger = logger;
    }

    public void setNotifier(MessageNotifier notifier) {
        this.notifier = notifier;
    }

    public void setUiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public void setDeviceInfo(DeviceInfo info) {
        this.deviceInfo = info;
    }

    @SuppressWarnings("unchecked")
    public void registerExtra(Class clazz) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        // Registering the same class again replaces the earlier proxy under that name.
        extras.put(clazz.getName(), ProxyFactory.createProxy(clazz));
    }
}
