/*
 * Keeps the traffic module's process-wide state in static fields (a config object, a completion
 * callback and an enabled flag) and runs its startup. init records the context and process name,
 * starts logging and reads whether the SDK is enabled. It sets up the info provider and bootstrap
 * only when the SDK is enabled, but queues the initializer, an application report and a delayed
 * crash task either way. getTrafficInfo reads from the same provider singleton that init prepares,
 * and notifyStatusChanged sends a package-scoped broadcast.
 */
package com.velreren.qytraffic;

import android.content.Context;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.provider.TrafficBootstrap;
import com.velreren.qytraffic.provider.TrafficInfoProvider;
import com.velreren.qytraffic.directflow.TrafficReporter;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.operator.CrashReporter;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.operator.NetworkUtil3;
import com.velreren.qytraffic.operator.TrafficExecutor;
import com.velreren.qytraffic.operator.TrafficInitializer;

import java.util.Map;

public class TrafficManager {
    /**
     * Stays null until setCallback is called; this class never invokes it and only hands it out
     * through getCallback.
     */
    private static TrafficCallback callback;

    private static TrafficConfig config;
    /**
     * Defaults to false and is written only by init, so isEnabled reports false before init runs
     * or when init receives a null context.
     */
    private static boolean enabled;

    public static void setConfig(TrafficConfig current) {
        config=current;
    }

    public static TrafficCallback getCallback() {
        return callback;
    }

    public static boolean isEnabled() {
        return enabled;
    }
    public static TrafficConfig getConfig() {
        // When no config was set, each call returns a fresh default instance that is not stored,
        // so values set on that returned object are lost and the next call yields another default.
        return null==config?new TrafficConfig():config;
    }
    public static void setCallback(TrafficCallback currentCallback) {
        callback=currentCallback;
    }

    /**
     * Mutable holder for request and device parameters whose setters return this so calls chain;
     * for example, new TrafficConfig().setAppId(a).setChannel(c) yields one object with both
     * values set. Every String field starts empty except country, which starts as "cn", and
     * extraParams starts null, so callers of getExtraParams must handle null.
     */
    public static class TrafficConfig{
        private String country = "cn";
        private String userIp = "";
        private String carrier = "";
        private String deviceId = "";
        private String appId = "";
        private String productId = "";
        private String sessionId = "";
        private String platform = "";
        private String qyId = "";
        private String clientVersion = "";
        private String osVersion = "";
        private String deviceType = "";
        private String networkType = "";
        private String channel = "";
        private String hostName = "";
        private String osType = "";
        private String serverUrl = "";
        private String sessionKey = "";
        private String authToken = "";
        private Map<String, String> extraParams = null;
        private String pluginVersion = "";
        private String sdkVersion = "";
        private String buildNumber = "";
        private String brand = "";
        private String region = "";
        private String timezone = "";
        private String mac = "";
        private String traceId = "";
        private String fingerprint = "";

        public String getQyId() {
            return qyId;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getRegion() {
            return region;
        }

        /**
         * Setters store the argument as given, null included, replacing the empty-string default.
         */
        public TrafficConfig setUserIp(String userIp) {
            this.userIp = userIp;
            return this;
        }

        public TrafficConfig setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public String getUserIp() {
            return userIp;
        }

        public String getCountry() {
            return country;
        }

        public TrafficConfig setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public TrafficConfig setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public TrafficConfig setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public TrafficConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getMac() {
            return mac;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public TrafficConfig setCarrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public TrafficConfig setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public String getNetworkType() {
            return networkType;
        }

        public TrafficConfig setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public String getCarrier() {
            return carrier;
        }

        public TrafficConfig setQyId(String qyId) {
            this.qyId = qyId;
            return this;
        }

        public String getPlatform() {
            return platform;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getProductId() {
            return productId;
        }

        public Map<String, String> getExtraParams() {
            return extraParams;
        }


        public String getOsType() {
            return osType;
        }

        public String getHostName() {
            return hostName;
        }

        public String getChannel() {
            return channel;
        }

        public String getOsVersion() {
            return osVersion;
        }


        public String getSdkVersion() {
            return sdkVersion;
        }

        public TrafficConfig setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getPluginVersion() {
            return pluginVersion;
        }

        public String getClientVersion() {
            return clientVersion;
        }

        public String getBuildNumber() {
            return buildNumber;
        }

        public TrafficConfig setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public TrafficConfig setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public String getBrand() {
            return brand;
        }

        public TrafficConfig setOsType(String osType) {
            this.osType = osType;
            return this;
        }

        public String getFingerprint() {
            return fingerprint;
        }

        public TrafficConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public String getTraceId() {
            return traceId;
        }

        @Deprecated
        public TrafficConfig setDeviceIdLegacy(String deviceId) {
            return this;
        }

        @Deprecated
        public TrafficConfig setMacLegacy(String mac) {
            return this;
        }

    }




    /**
     * With a null context it returns before logging or touching any state, leaving enabled false.
     * processName is concatenated into log text, so a null name prints as "null".
     */
    public static void init(Context context, boolean isMainProcess, String processName) {
        if (context == null) return;
        
        String logMessage = "====TrafficApplication onCreate start====" + processName;
        RecLog.addLog(logMessage);
        FlowLog.log("SettingFlow", new Object[]{logMessage});
        
        // 记录初始化开始时间
        long startTime = System.currentTimeMillis();
        
        // 设置全局Context
        AppContextHolder.setContext(context);
        
        // 设置进程名
        AppContextHolder.setProcessName(processName);
        
        // 初始化日志系统
        FlowLog.init(isMainProcess);
        
        // FlowLog.init with the main-process flag runs before start, and the later FlowLog.log
        // calls in this method come after both.
        FlowLog.start();
        
        // 检查是否启用流量SDK
        boolean isSdkEnabled = NetworkUtil3.isTrafficSdkEnabled(context);
        // The flag is stored before the provider and bootstrap are set up, so isEnabled can
        // already return true while that setup is still in progress.
        enabled = isSdkEnabled;
        
        // When disabled, the provider and bootstrap are skipped, so a later getTrafficInfo queries
        // a provider that init never initialized.
        if (isSdkEnabled) {
            // 初始化流量信息提供者
            TrafficInfoProvider.getInstance().init(context);
            
            // 初始化启动器
            TrafficBootstrap.start(context);
        }
        
        // Queued whether or not the SDK is enabled; TrafficInitializer runs before the report, and
        // the report reads the context back from AppContextHolder rather than capturing the
        // argument.
        TrafficExecutor.post(new Runnable() {
            @Override
            public void run() {
                TrafficInitializer.init();
                
                TrafficReporter.report(AppContextHolder.getContext(), "application");
            }
        });
        
        // 延迟10秒执行
        TrafficExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashReporter.runDelayedTask();
            }
        }, 10000L);

        // Measured from startTime, so the opening log calls are excluded; for example, a start at
        // 1000 ms and this line at 1035 ms logs a cost of 35.
        long timeCost = System.currentTimeMillis() - startTime;
        FlowLog.log("SettingFlow", "TrafficApplication init cost time:", timeCost, " ms>>>>>>>>>>");
        RecLog.addLog("====TrafficApplication onCreate end====" + timeCost);
    }

    /**
     * Returns null for a null context; otherwise it delegates to the provider singleton.
     */
    public static Map<String, String> getTrafficInfo(Context context) {
        if (context == null) return null;
        return TrafficInfoProvider.getInstance().getTrafficInfo(context);
    }

    /**
     * Tells the app's free-data listeners (the player's BuyFreeNetDataReceiver) that a carrier's
     * order status was answered anew: a broadcast to this app's package only.
     */
    public static void notifyStatusChanged(Context context) {
        if (context == null) {
            return;
        }
        // The intent carries no extras, so receivers get only the action.
        android.content.Intent intent = new android.content.Intent("org.velreren.video.traffic.status_change");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Only stored and returned by this class; when onComplete fires is up to whatever code reads
     * getCallback.
     */
    public interface TrafficCallback {
        void onComplete();
    }

}
