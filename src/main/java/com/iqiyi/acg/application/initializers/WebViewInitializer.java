/*
 * Serves processes that are neither main nor downloader. It gives WebView a data directory suffix
 * equal to the process name, so such processes do not share one directory, and does nothing in the
 * late step.
 */
package com.iqiyi.acg.application.initializers;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;

class WebViewInitializer implements AppInitializer {

    @Override
    public void initEarly(ComicsApplication comicsApplication, Context context, Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(ProcessUtils2.getProcessName());
        }
    }

    @Override
    public void initLate(ComicsApplication comicsApplication, Context context, Application application) {

    }
}
