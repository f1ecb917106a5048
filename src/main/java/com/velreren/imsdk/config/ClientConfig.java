package com.velreren.imsdk.config;

import com.iqiyi.x_imsdk.core.api.proxy.http.IIMGroupHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMRosterHttpProxy;
import com.velreren.imsdk.manager.content.SessionContentProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app tells the IM at init, under the names the app sets them by: appId is the app's
 * version (the client version messages' version ranges are checked against), apiVersion the
 * device's id, userId the IM service's name, platform the business (also the prefix of the
 * user's database name), token the IM API's base address; the account provider fetches users'
 * accounts, the session content provider words the session list; extra params are the IM's hosts
 * (connector, api, history); the message read map the permanent-unread accounts.
 */
public class ClientConfig {
    private String appId;
    private String apiVersion;
    private String userId;
    private String platform;
    private String token;
    private String userKey;
    private IIMRosterHttpProxy accountProvider;
    private SessionContentProvider sessionContentProvider;
    private Map<String, String> extraParams = new HashMap<>();
    private Map<Long, Boolean> messageReadMap = new HashMap<>();

    /** Group lookups: the app registers no group proxy, so group info requests fail early. */
    private final IIMGroupHttpProxy groupProxyConfig = new IIMGroupHttpProxy() {
        @Override
        public IIMHttpProxy getBatchGroupInfosHttpProxy() {
            return null;
        }
    };

    public String getAppId() {
        return appId;
    }

    public ClientConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /** The app's version (set as appId). */
    public String getAppVersion() {
        return appId;
    }

    /** The client version messages' min/max versions are checked against: the app's version. */
    public String getClientVersion() {
        return appId;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public ClientConfig setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public ClientConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ClientConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    /** The user's database name starts with the business. */
    public String getIdPrefix() {
        return platform == null ? "" : platform;
    }

    public String getToken() {
        return token;
    }

    public ClientConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUserKey() {
        return userKey;
    }

    public IIMRosterHttpProxy getRosterProxyConfig() {
        return accountProvider;
    }

    public ClientConfig setAccountProvider(IIMRosterHttpProxy accountProvider) {
        this.accountProvider = accountProvider;
        return this;
    }

    public IIMGroupHttpProxy getGroupProxyConfig() {
        return groupProxyConfig;
    }

    public SessionContentProvider getHttpProxy() {
        return sessionContentProvider;
    }

    public ClientConfig setSessionContentProvider(SessionContentProvider provider) {
        this.sessionContentProvider = provider;
        return this;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public ClientConfig setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public Map<Long, Boolean> getMessageReadMap() {
        return messageReadMap;
    }

    public ClientConfig setMessageReadMap(Map<Long, Boolean> messageReadMap) {
        this.messageReadMap = messageReadMap;
        return this;
    }
}
