/*
 * Prepares a non-main process by giving WebView a per-process data directory suffix in the early
 * step, then runs the named "download_init" step through InitManager in the late step.
 */
package com.iqiyi.acg.application.initializers;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;

class DownloadInitializer extends WebViewInitializer {
    @Override
    public void initEarly(ComicsApplication app, Context context, Application application) {
        // setDataDirectorySuffix exists only from API 28 and must be called before any WebView is
        // created in the process, which is why it sits in the early step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(ProcessUtils2.getProcessName());
        }
    }

    @Override
    public void initLate(ComicsApplication app, Context context, Application application) {
        InitManager.getInstance().initByName("download_init", application);
    }
}
