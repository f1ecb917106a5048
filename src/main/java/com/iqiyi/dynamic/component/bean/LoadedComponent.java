/*
 * Represents a component whose class loader, resources and Application are ready, and works out
 * which of its manifest entries an Intent targets. The three resolve methods share one scheme.
 * When the Intent names an explicit class, that name is looked up directly in the matching map.
 * Otherwise each entry's intent filters are tried in map iteration order, and the first match
 * wins. createComponentContext wraps a host Context so that code sees this component's resources,
 * class loader and Application. Theme and label lookups read the PackageInfo activity list instead
 * of the maps, and they throw when the class is absent.
 */
package com.iqiyi.dynamic.component.bean;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.dynamic.component.context.ComponentContext;
import com.iqiyi.dynamic.component.parser.manifest.ComponentBean;

import java.util.Map;

/**
 * Description: 已经加载完成，可以使用的插件对象
 */
public class LoadedComponent {

    private static final Handler mMainH = new Handler(Looper.getMainLooper());

    private ClassLoader mClassLoader;
    private Resources mResources;
    private Application mApplication;

    /**
     * Manifest entries keyed by component class name; each value carries the parsed ComponentInfo
     * and the intent filters tried when an Intent has no explicit class.
     */
    private Map<String, ComponentBean> mActivityInfos;
    private Map<String, ComponentBean> mServiceInfos;
    /**
     * Receiver entries hold ActivityInfo, matching the cast in resolveReceiver.
     */
    private Map<String, ComponentBean> mReceiverInfos;
    /**
     * Here it only supplies the ContentResolver that IntentFilter.match uses to resolve an
     * Intent's data type.
     */
    private Context mHostContext;
    /**
     * Source of theme and label ids; getActivityInfo scans its activities array rather than
     * mActivityInfos.
     */
    private PackageInfo mPackageInfo;

    /**
     * Each call builds a new ComponentContext over the given host context; nothing is cached here.
     */
    public Context createComponentContext(Context hostContext) {
        return new ComponentContext(hostContext, this);
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public Resources getResources() {
        return mResources;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Returns null when an explicit name has no entry or its entry is not an ActivityInfo; in that
     * case it does not fall back to filter matching.
     */
    public ActivityInfo resolveActivity(Intent intent) {
        ComponentName componentName = intent.getComponent();
        String targetActivityName = null;
        if (componentName != null) {
            targetActivityName = componentName.getClassName();
        }

        // A missing or empty class name, for example an Intent carrying only an action, sends the
        // lookup to filter matching instead of the map key.
        if (!TextUtils.isEmpty(targetActivityName)) {
            ComponentBean componentBean = mActivityInfos.get(targetActivityName);
            if (componentBean != null && componentBean.componentInfo instanceof ActivityInfo) {
                return (ActivityInfo) componentBean.componentInfo;
            }
        } else {
            ContentResolver contentResolver = mHostContext.getContentResolver();
            for (ComponentBean componentBean : mActivityInfos.values()) {
                for (IntentFilter intentFilter : componentBean.intentFilters) {
                    // match returns a negative code on mismatch and a positive match value on
                    // success, so > 0 means matched; passing true lets it resolve the Intent's
                    // type through the ContentResolver, and the last argument is only a log tag.
                    if (intentFilter.match(contentResolver, intent, true, "LoadedComponent") > 0) {
                        return (ActivityInfo) componentBean.componentInfo;
                    }
                }
            }
        }
        // Reached when no explicit entry fits and no filter of any entry matched.
        return null;
    }

    /**
     * Same two-branch lookup as resolveActivity, over the service map and returning ServiceInfo.
     */
    public ServiceInfo resolveService(Intent intent) {
        ComponentName componentName = intent.getComponent();
        String targetServiceName = null;
        if (componentName != null) {
            targetServiceName = componentName.getClassName();
        }

        if (!TextUtils.isEmpty(targetServiceName)) {
            ComponentBean componentBean = mServiceInfos.get(targetServiceName);
            if (componentBean != null && componentBean.componentInfo instanceof ServiceInfo) {
                return (ServiceInfo) componentBean.componentInfo;
            }
        } else {
            ContentResolver contentResolver = mHostContext.getContentResolver();
            for (ComponentBean componentBean : mServiceInfos.values()) {
                for (IntentFilter intentFilter : componentBean.intentFilters) {
                    if (intentFilter.match(contentResolver, intent, true, "LoadedComponent") > 0) {
                        return (ServiceInfo) componentBean.componentInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Android describes receivers with ActivityInfo, which is why this returns that type; the
     * lookup follows resolveActivity over the receiver map.
     */
    public ActivityInfo resolveReceiver(Intent intent) {
        ComponentName componentName = intent.getComponent();
        String targetReceiverName = null;
        if (componentName != null) {
            targetReceiverName = componentName.getClassName();
        }

        if (!TextUtils.isEmpty(targetReceiverName)) {
            ComponentBean componentBean = mReceiverInfos.get(targetReceiverName);
            if (componentBean != null && componentBean.componentInfo instanceof ActivityInfo) {
                return (ActivityInfo) componentBean.componentInfo;
            }
        } else {
            ContentResolver contentResolver = mHostContext.getContentResolver();
            for (ComponentBean componentBean : mReceiverInfos.values()) {
                for (IntentFilter intentFilter : componentBean.intentFilters) {
                    if (intentFilter.match(contentResolver, intent, true, "LoadedComponent") > 0) {
                        return (ActivityInfo) componentBean.componentInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取Activity执行时的 theme 资源 id
     */
    public int getTheme(Activity activity) {
        // getThemeResource yields the activity's own theme, or the application theme when the
        // activity sets none.
        return getActivityInfo(activity.getClass().getName()).getThemeResource();
    }

    /**
     * Activity的lable
     */
    public int getLabel(Activity activity) {
        // labelRes is 0 when the activity declares no label resource.
        return getActivityInfo(activity.getClass().getName()).labelRes;
    }

    /**
     * Linear scan comparing exact class names; the first equal name is returned.
     */
    private ActivityInfo getActivityInfo(String targetClassName) {
        ActivityInfo targetActivityInfo;
        for (ActivityInfo activityInfo : mPackageInfo.activities) {
            if (activityInfo.name.equals(targetClassName)) {
                targetActivityInfo = activityInfo;
                return targetActivityInfo;
            }
        }
        // Throwing instead of returning null means getTheme and getLabel fail loudly for an
        // Activity class not listed in PackageInfo.
        throw new RuntimeException("can not find activityInfo for " + targetClassName);
    }

}
