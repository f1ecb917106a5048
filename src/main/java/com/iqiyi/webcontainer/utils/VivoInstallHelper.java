/*
 * Installs an app through an app store's remote service, bound by an explicit component name.
 * installPackage runs an install task at once when the service is already bound; otherwise it
 * stores the task in pendingTask and binds, and onServiceConnected runs and clears that task once
 * the binder arrives. The task parses the JSON into PackageData, skips packages already installed,
 * and calls preparePackage before installPackage.
 */
package com.iqiyi.webcontainer.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.iqiyi.webview.log.Logger;
import com.velreren.baselib.vivoinstaller.IServiceInterface;
import com.velreren.baselib.vivoinstaller.PackageData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于通过vivo应用商店服务安装应用
 */
public class VivoInstallHelper {

    private final String tag = VivoInstallHelper.class.getSimpleName();

    /**
     * Null until onServiceConnected and again after a disconnect; installPackage reads it to
     * choose between binding and running the task now.
     */
    IServiceInterface service;
    Context context;
    /**
     * Holds at most one waiting install: a second call before the connection arrives replaces the
     * first, whose request is then never run.
     */
    Runnable pendingTask;
    ServiceConnection connection;

    public VivoInstallHelper(Context context) {
        // The application context, not the Context passed in, is used for binding and for package
        // lookups.
        this.context = context.getApplicationContext();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IServiceInterface.Stub.asInterface(binder);
                if (pendingTask != null) {
                    pendingTask.run();
                    pendingTask = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
    }

    public void installPackage(JSONObject jsonObject) {
        try {
            if (context == null || jsonObject == null) {
                return;
            }
            if (service == null) {
                pendingTask = buildInstallTask(jsonObject);
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.bbk.appstore", "com.bbk.appstore.openinterface.OpenRemoteService");
                intent.setComponent(componentName);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } else {
                buildInstallTask(jsonObject).run();
            }
        } catch (SecurityException certificateException) {
            // bindService can throw SecurityException when the caller may not bind the service; it
            // is logged, and the task built above stays in pendingTask.
            Logger.error(tag, certificateException);
        }

    }

    private Runnable buildInstallTask(final JSONObject jsonObject) {
        return new Runnable() {
            @Override
            public void run() {
                if (service != null) {
                    PackageData dbData = parsePackageData(jsonObject);
                    if (dbData == null) {
                        return;
                    }
                    if (isPackageInstalled(context, dbData.packageName)) {
                        return;
                    }
                    service.preparePackage(dbData);
                    service.installPackage(dbData);
                }
            }
        };
    }


    /**
     * All eight keys are required: getString and getInt throw JSONException when a key is missing
     * or not convertible, and the task stops on the null result. getInt also accepts numeric
     * strings such as "12".
     */
    private PackageData parsePackageData(JSONObject packageJson) {
        try {
            PackageData dbData = new PackageData();
            dbData.downloadUrl = packageJson.getString("download_url");
            dbData.iconUrl = packageJson.getString("icon_url");
            dbData.title = packageJson.getString("package_title");
            dbData.packageName = packageJson.getString("package_name");
            dbData.totalSize = packageJson.getInt("total_size");
            dbData.id = packageJson.getInt("package_id");
            dbData.versionCode = packageJson.getInt("package_version");
            dbData.versionName = packageJson.getString("package_version_name");
            return dbData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null context or empty name counts as not installed, so the install still goes ahead;
     * otherwise getPackageInfo throwing NameNotFoundException is what marks the package as absent.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;

        if ((context == null) || TextUtils.isEmpty(packageName))
            return installed;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
