package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM connection's settings: the service (domain) name, the business, the client's version and
 * the device's unique id, the resource (device kind), how a login is authenticated, and the hosts
 * ("connector", "api", "history") when the app names its own.
 */
public class HCConfig {
    private String serviceName;
    private String business;
    private String clientVersion;
    private String uniqueId;
    private String resource;
    private boolean debuggerEnable;
    private boolean alwaysKeepAlive;
    private Connector.SaslType authType = Connector.SaslType.PASSPORT;
    private Map<String, String> hostMap = new HashMap<>();

    public String getServiceName() {
        return serviceName;
    }

    public HCConfig setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public String getBusiness() {
        return business;
    }

    public HCConfig setBusiness(String business) {
        this.business = business;
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public HCConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public HCConfig setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public String getResource() {
        return resource;
    }

    public HCConfig setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public boolean isDebuggerEnable() {
        return debuggerEnable;
    }

    public HCConfig setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
        return this;
    }

    /** Keep the connection up while the app is in the background (the push runs on it). */
    public HCConfig setAlwaysKeepAlive(boolean alwaysKeepAlive) {
        this.alwaysKeepAlive = alwaysKeepAlive;
        return this;
    }

    public Connector.SaslType getAuthType() {
        return authType;
    }

    public HCConfig setAuthType(Connector.SaslType authType) {
        this.authType = authType;
        return this;
    }

    public Map<String, String> getHostMap() {
        return hostMap;
    }

    public HCConfig setHostMap(Map<String, String> hostMap) {
        this.hostMap = hostMap == null ? new HashMap<String, String>() : hostMap;
        return this;
    }
}
