/*
 * Stores ad install-tracking payloads in a local data source and later sends an "installed"
 * tracking event once the matching package is installed. buildReportData turns a JSON payload into
 * an InstallRecord, which saveInstallReport or recordInstallEvent then persists. Config value
 * "scan_config_info" and InstallFlags decide whether records are stored or deleted. Stored records
 * are sent back out through sendPendingInstallTracking, from this receiver's onReceive,
 * AppStateReceiver or the listener classes, and then through sendInstalledTracking. That last step
 * sends, marks the record reported, and deletes records of types 0 and 5. One instance per process
 * holds the application context, the ActivityManager and the data source.
 */
package com.norvabex.ads.internal.monitor;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.InstallFlags;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.TrackingSender;
import com.norvabex.ads.internal.persist.AppInstallDataSource;
import com.norvabex.ads.internal.persist.ConfigStore;
import com.norvabex.ads.internal.persist.InstallTable.InstallRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用安装观察器，在下载完成安装时，发送安装观测数据
 */
public class AppInstallObserver extends BroadcastReceiver {
    /**
     * Volatile so that the double-checked locking in getInstance never sees a half-built object.
     */
    private static volatile AppInstallObserver instance;
    /**
     * 用于标识 Receiver 的注册状态
     */
    private volatile AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * Package-private so that InstallRecordsListener can pass it to the installed-package check.
     */
    Context context;
    /**
     * Package-private so that OverflowTrimListener can trim rows directly.
     */
    AppInstallDataSource dataSource;
    private ActivityManager activityManager;
    /**
     * onReceive sends only while this is positive, and unregisterInstallReceiver resets it to 0.
     */
    private int restartSource;

    private AppInstallObserver(Context context) {
        // Keeps an application-level context, because the singleton outlives any Activity or
        // Service that created it.
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        initDataSource(context);
    }

    /**
     * 判断当前是否开启安装监测
     *
     * @param context
     *            上下文
     * @return 开启状态
     */
    public static boolean isScanConfigEnabled(Context context) {
        ConfigStore.getInstance().init(context);
        String infoState = ConfigStore.getInstance()
                .getString("obsw", "scan_config_info");
        return TextUtils.equals(infoState, "1");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Only PACKAGE_ADDED broadcasts that carry a data URI are handled; the scheme-specific
        // part of a "package:" URI is the package name.
        if (data != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String packageName = data.getSchemeSpecificPart();
            // Nothing is sent while a ":plugin1" process of this app is running, or when the
            // package name is empty.
            if (isNotInPluginProcess(this.context, activityManager) && !TextUtils.isEmpty(packageName)) {
                if (restartSource > 0) {
                    sendPendingInstallTracking(packageName, restartSource);
                }
            }
        }
    }
    /**
     * 单例获取对象方法
     *
     * @param context
     *            上下文
     * @return 单例的 AppInstallObserver 对象
     */
    public static AppInstallObserver getInstance(Context context) {
        // The context is used only by the first call that builds the instance; later arguments are
        // ignored.
        if (instance == null) {
            synchronized (AppInstallObserver.class) {
                if (instance == null) {
                    instance = new AppInstallObserver(context);
                }
            }
        }

        return instance;
    }

    private void initDataSource(Context context) {
        dataSource = new AppInstallDataSource(context);
    }

    /**
     * 包装数据
     *
     * @param reportPayload
     *            上报数据
     * @param extParams
     *            监测参数
     * @param observableType
     *            监测类型
     * @return 包装后数据
     */
    private InstallRecord buildReportData(String reportPayload, Map<EventProperty, String> extParams, int observableType) {
        // On a JSONException the method returns null, and isValidRecord then rejects it, so
        // callers drop the payload.
        InstallRecord entity = new InstallRecord();
        try {
            JSONObject payload = new JSONObject(reportPayload);
            JSONObject trackingData = new JSONObject();
            // optJSONObject yields null for a missing key, and org.json's put with a null value
            // leaves the key out.
            trackingData.put("env", payload.optJSONObject("env"));
            trackingData.put("installed", payload.optJSONObject("installed"));

            String apkName = payload.optString("apkName");
            if (!TextUtils.isEmpty(apkName)) {
                trackingData.put("apkName", apkName);
            }

            JSONObject params = new JSONObject();
            // params is attached before it is filled; entries added later still appear because the
            // same object is referenced.
            trackingData.put("extParam", params);
            if (extParams != null && !extParams.isEmpty()) {
                for (Map.Entry<EventProperty, String> entry : extParams.entrySet()) {
                    if (entry == null || entry.getKey() == null) {
                        continue;
                    }

                    // Keys are stored as enum names so that getReportExtParams can rebuild them
                    // with EventProperty.valueOf.
                    params.put(entry.getKey().name(), entry.getValue());
                }
            }

            // apkName is the lookup key for later queries and deletes; optString makes it "" when
            // absent.
            entity.apkName = apkName;
            entity.reported = false;
            entity.type = observableType;
            entity.reportData = trackingData.toString();

            return entity;
        } catch (JSONException e) {
            Logger.info("AppInstallDBManager wrapperAppInstallReportData e:" + e.getMessage());
        }

        return null;
    }

    /**
     * 销毁 BroadcastReceiver
     */
    public void unregisterInstallReceiver() {
        // Does nothing unless receiverRegistered or the shared install flag is true. Resetting
        // restartSource to 0 stops onReceive from sending. Any exception from unregisterReceiver
        // is swallowed.
        if (context != null && (this.receiverRegistered.get() || InstallFlags.registered.get())) {
            this.restartSource = 0;
            try {
                Logger.info("AppInstallDBManager unregisterInstallReceiver");
                context.unregisterReceiver(this);
                this.receiverRegistered.set(false);
                InstallFlags.registered.set(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 存储下载应用成功后的数据监测
     *
     * @param reportPayload
     *            上报数据
     * @param extParams
     *            监测参数
     * @param observableType
     *            监测类型
     */
    public void saveInstallReport(String reportPayload, Map<EventProperty, String> extParams, int observableType) {
        InstallRecord entity = buildReportData(reportPayload, extParams, observableType);
        // Invalid or unparsable payloads are dropped without any error.
        if (dataSource != null && isValidRecord(entity)) {
            dataSource.insert(entity);
        }
    }

    /**
     * 检查名为 "包名:plugin1" 的插件进程是否未在运行
     *
     * @param context
     *            上下文
     * @param activityManager
     *            用于获取进程信息
     * @return 插件进程未运行时返回 true，出错或参数为空时返回 false
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private boolean isNotInPluginProcess(Context context, ActivityManager activityManager) {
        if (context == null || activityManager == null) {
            return false;
        }

        // Builds the process name to look for, e.g. "com.example:plugin1" for package
        // "com.example".
        String pid = context.getPackageName() + ":plugin1";
        try {
            // Any exception here, including a null process list reaching the loop, makes the
            // method return false.
            List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            for (RunningAppProcessInfo info : processInfos) {
                if (info == null) {
                    continue;
                }

                if (TextUtils.equals(pid, info.processName)) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 按包名查询已保存的安装监测数据，并补发安装上报
     *
     * @param packageName
     *            包名
     * @param sourceType
     *            开启方式
     */
    public void sendPendingInstallTracking(String packageName, final int sourceType) {
        if (dataSource != null) {
            dataSource.queryByPackage(packageName, new AppInstallDataSource.Callback<InstallRecord>() {
                @Override
                public void onResult(InstallRecord entity) {
                    // Each queried record is checked again; mode 0 marks the send as coming from
                    // the by-package path.
                    if (!isValidRecord(entity)) {
                        return;
                    }

                    sendInstalledTracking(entity, sourceType, 0);
                }
            });
        }
    }

    /**
     * 发送安装上报，并将数据标记为已上报
     *
     * @param entity
     *            安装监测数据
     * @param sourceType
     *            开启方式
     * @param mode
     *            安装方式
     */
    void sendInstalledTracking(InstallRecord entity, int sourceType, int mode) {
        if (!isValidRecord(entity)) {
            return;
        }

        Logger.info("AppInstallDBManager toSendInstalledTracking:" + entity.toString());
        // Type 9 records are not sent for source 0 and stay unreported in the store.
        if (entity.type == 9 && sourceType == 0) {
            return;
        }

        String payload = entity.reportData;
        Map<EventProperty, String> extParams = getReportExtParams(payload, sourceType, mode);
        TrackingSender.send(payload, "installed", extParams, false);
        // Marked reported before the type-specific delete below, so kept types remain flagged as
        // sent.
        dataSource.markReported(entity.apkName, true);
        // 曝光或点击类型的数据在补上报之后删除
        if (entity.type == 0
                || entity.type == 5) {
            dataSource.deleteByPackage(entity.apkName, new AppInstallDataSource.Callback<Boolean>() {
                @Override
                public void onResult(Boolean obj) {
                    Logger.info("sendTrackingWhenNotReportInstall: delete installed impression's or click's item");
                }
            });
        }
    }

    /**
     * 记录安装相关监测埋点
     *
     * @param reportPayload
     *            上报数据
     * @param extParams
     *            监测参数
     * @param observableType
     *            监测类型
     */
    public void recordInstallEvent(String reportPayload, Map<EventProperty, String> extParams, int observableType) {
        boolean scanEnabled = isScanConfigEnabled(context);
        boolean installFlagEnabled = InstallFlags.isEnabled();
        // With neither switch on, the event is neither stored nor used to delete.
        if (!scanEnabled && !installFlagEnabled) {
            return;
        }

        InstallRecord entity = buildReportData(reportPayload, extParams, observableType);
        if (dataSource != null && isValidRecord(entity)) {
            // Scan config takes priority: the receiver is unregistered and the record inserted.
            // With only the install flag on, any stored row with the same package and type is
            // removed instead.
            if (scanEnabled) {
                unregisterInstallReceiver();
                dataSource.insert(entity);

            } else if (installFlagEnabled) {
                dataSource.deleteByPackageAndType(entity.apkName, entity.type);
            }
        }
    }

    /**
     * 校验数据项是否有效
     *
     * @param entity
     *            数据存储实体
     * @return 是否有效
     */
    boolean isValidRecord(InstallRecord entity) {
        // Null-safe wrapper used by every path before a record is stored or sent.
        return entity != null && entity.isValid();
    }

    /**
     * 获取安装状态项
     *
     * @param reportPayload
     *            上报数据
     * @param callback
     *            回调监听
     */
    public void checkAppInstalled(String reportPayload, final AppInstallDataSource.Callback<Boolean> callback) {
        // When scan config is off, the callback gets false at once. Otherwise the delete's result
        // is passed on; with no data source or an empty package name the callback is never called.
        if (!isScanConfigEnabled(context)) {
            callback.onResult(false);
            return;
        }

        String packageName = getAppPackageName(reportPayload);
        if (dataSource != null && !TextUtils.isEmpty(packageName)) {
            dataSource.deleteByPackage(packageName, callback);
        }
    }

    /**
     * 获取安装上报的包名
     *
     * @param reportPayload
     *            安装上报数据
     * @return 上报数据包名
     */
    private String getAppPackageName(String reportPayload) {
        try {
            // Returns "" when the key is missing and null when parsing fails; the caller's isEmpty
            // check covers both.
            JSONObject payload = new JSONObject(reportPayload);
            return payload.optString("apkName");
        } catch (JSONException e) {
            Logger.info("AppInstallDBManager getAppPackageName e:" + e.getMessage());
        }

        return null;
    }

    /**
     * Json析出扩展参数
     *
     * @param trackingData
     *            上报数据
     * @param sourceType
     *            开启方式
     * @param mode
     *            安装方式，0 为按包名补发，1 为已安装检查后补发
     * @return 扩展参数
     */
    private Map<EventProperty, String> getReportExtParams(String trackingData, int sourceType, int mode) {
        Map<EventProperty, String> extParams = new HashMap<>();
        try {
            JSONObject payload = new JSONObject(trackingData);
            final JSONObject params = payload.optJSONObject("extParam");
            // Rebuilds the map from the "extParam" object that buildReportData wrote, turning each
            // key back into its enum constant.
            for (final Iterator<?> iterator = params.keys(); iterator.hasNext(); ) {
                final String key = iterator.next().toString();
                final String value = params.optString(key);
                extParams.put(EventProperty.valueOf(key), value);
            }
            // Put after the copied entries, so these two values replace any same-named ones from
            // the payload.
            extParams.put(EventProperty.KEY_APP_RESTART_SOURCE, String.valueOf(sourceType));
            extParams.put(EventProperty.KEY_INSTALLED_MODE, String.valueOf(mode));
        } catch (JSONException e) {
            Logger.info("AppInstallDBManager getReportExtParams e:" + e.getMessage());
            // Cleared so that a parse error yields an empty map rather than a partial one.
            extParams.clear();
        }

        return extParams;
    }

}
