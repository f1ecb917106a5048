/*
 * Runs start-up work on the IntentService worker thread. For each non-null intent it updates
 * stored version strings under the "CCV" and "PCV" keys, then gives RedDotManager the app's cache
 * directory.
 */
package com.iqiyi.acg.biz.cartoon.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;
/**
 * Comics 初始化任务
 */

public class ComicsInitService extends IntentService {
    private static String TAG = ComicsInitService.class.getSimpleName();

    /**
     * The system creates services through a public no-argument constructor, so this one supplies
     * the worker name.
     */
    public ComicsInitService() {
        super("ComicsInitService");
    }

    public ComicsInitService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is logged and skipped, so neither the version sync nor the cache directory
        // is set.
        if (intent == null) {
            LogUtils.d(TAG, "intent is null.");
            return;
        }

        //同步版本号
        syncChannelVersion();

        RedDotManager.getInstance().setCacheDir(getCacheDir().getAbsolutePath());
    }

    /**
     * 同步版本号
     */
    private void syncChannelVersion(){
        SharedPreferencesHelper appPrefs = SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext);
        String preVersion = appPrefs.getStringValue("CCV");
        // Writes only when "CCV" differs from "2001". The old value moves to "PCV" unless it was
        // empty. For example, a stored "1000" becomes "PCV" = "1000" and "CCV" = "2001". On a
        // first run only "CCV" is written.
        if (!TextUtils.equals(preVersion, "2001")){
            if (!TextUtils.isEmpty(preVersion)) {
                appPrefs.putStringValue("PCV", preVersion);
            }
            appPrefs.putStringValue("CCV", "2001");
        }
    }
}
