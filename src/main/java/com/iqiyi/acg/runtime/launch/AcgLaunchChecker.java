/*
 * Works out, once per process, whether this launch is the first ever, the first today and the
 * first of the current app version. It compares markers kept in shared preferences, then
 * overwrites them with this launch's values. The lazily built singleton does all of this in its
 * constructor. As a result, the flags describe the state before the first getInstance call and
 * never change afterwards.
 */
package com.iqiyi.acg.runtime.launch;

import android.text.TextUtils;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.baseutils.DateUtils;

public class AcgLaunchChecker {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AcgLaunchChecker instance;
    private boolean mAppFirstLaunch = false;
    private boolean mDailyFirstLaunch = false;
    private boolean mVersionFirstLaunch = false;

    private AcgLaunchChecker(){
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(AppConstants.mAppContext);
        mAppFirstLaunch = helper.getBooleanValue("app_first_launch", true);
        String dailyLaunch = helper.getStringValue("daily_launch_date");
        // An empty stored date counts as the first launch today, as does any stored date that
        // DateUtils.isToday rejects.
        mDailyFirstLaunch = TextUtils.isEmpty(dailyLaunch) ||
                !DateUtils.isToday(dailyLaunch);

        String versionName = helper.getStringValue("version_launch_name");
        // Any difference from the version name stored at the last launch marks the first launch of
        // this version.
        mVersionFirstLaunch = !TextUtils.equals(versionName, ComicUtilsModule.getAppVersion());

        // The markers are written only after all three reads, so this launch compares against the
        // previous launch's values and the next process sees them as not first.
        helper.putBooleanValue("app_first_launch", false);
        helper.putStringValue("daily_launch_date", DateUtils.getTodayDateString());
        helper.putStringValue("version_launch_name", ComicUtilsModule.getAppVersion());
    }

    public static AcgLaunchChecker getInstance(){
        if(instance == null){
            synchronized (AcgLaunchChecker.class){
                if(instance == null){
                    instance = new AcgLaunchChecker();
                }
            }
        }
        return instance;
    }

    public boolean dailyFirstLaunch(){
        return mDailyFirstLaunch;
    }

    public boolean appFirstLaunch(){
        return mAppFirstLaunch;
    }
}
