/*
 * Decides once per process whether this is the app's first launch ever, from a flag in
 * PluginSettings. The private constructor reads the stored flag, then writes false, the current
 * date and the current app version, so an instance in any later process sees false. getInstance
 * needs AppGlobals.appContext set before its first call.
 */
package com.iqiyi.acg.runtime.launch;

import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;

public class FirstLaunchState {
    private static volatile FirstLaunchState instance;

    private boolean firstLaunch = false;

    private FirstLaunchState() {
        PluginSettings spHelper = PluginSettings.getInstance(AppGlobals.appContext);
        // Read before the write of false below; reversing the order would make isFirstLaunch
        // always false.
        firstLaunch = spHelper.getBoolean("app_first_launch", true);
        String dailyLaunchDate = spHelper.getString("daily_launch_date");
        boolean isFirstLaunchToday = TextUtils.isEmpty(dailyLaunchDate) || !DateTimeUtils.isDateToday(dailyLaunchDate);

        String sVersionLaunchName = spHelper.getString("version_launch_name");
        boolean isFirstLaunchInCurrentVersion = !TextUtils.equals(sVersionLaunchName, DeviceInfo.getAppVersion());

        spHelper.putBoolean2("app_first_launch", false);
        spHelper.putString2("daily_launch_date", DateTimeUtils.getCurrentDate());
        spHelper.putString2("version_launch_name", DeviceInfo.getAppVersion());
    }

    public static FirstLaunchState getInstance() {
        if (instance == null) {
            synchronized (FirstLaunchState.class) {
                if (instance == null) {
                    instance = new FirstLaunchState();
                }
            }
        }
        return instance;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }
}
