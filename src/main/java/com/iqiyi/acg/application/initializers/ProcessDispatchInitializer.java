/*
 * Chooses one of three initializers on each call from the current process name and forwards the
 * same step to it: the main package process, any process whose name contains ":downloader", or all
 * others. Choosing the main process also installs the privacy logic, which therefore happens once
 * per step, so twice when both steps run.
 */
package com.iqiyi.acg.application.initializers;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;

public class ProcessDispatchInitializer implements AppInitializer {

    final AppInitializer mainInitializer;
    final AppInitializer defaultInitializer;
    final AppInitializer downloaderInitializer;

    /**
     * Parameters come in the order main, downloader, default, which differs from the field order.
     */
    public ProcessDispatchInitializer(AppInitializer mainInitializer,
                                      AppInitializer downloaderInitializer,
                                      AppInitializer defaultInitializer) {
        this.mainInitializer = mainInitializer;
        this.downloaderInitializer = downloaderInitializer;
        this.defaultInitializer = defaultInitializer;
    }

    /**
     * A null or empty name is not main; otherwise the name must equal the package exactly, so
     * "com.iqiyi.acg:downloader" fails here and falls to the downloader check.
     */
    private boolean isMainProcess(Context context) {
        String processName = ProcessUtils2.getProcessName();
        return !TextUtils.isEmpty(processName)
                && TextUtils.equals(processName, "com.iqiyi.acg")
                && !processName.contains(":patch")
                && !processName.contains("multidex.install");
    }
    @Override
    public void initEarly(ComicsApplication app, Context context, Application application) {
        selectInitializer(context).initEarly(app, context, application);
    }

    @Override
    public void initLate(ComicsApplication app, Context context, Application application) {
        selectInitializer(context).initLate(app, context, application);
    }

    private AppInitializer selectInitializer(Context context) {
        if (isMainProcess(context)) {
            PrivacyHelper.initPrivacy();
            return mainInitializer;
        } else if (isDownloaderProcess(context)) {
            return downloaderInitializer;
        } else {
            return defaultInitializer;
        }
    }

    private boolean isDownloaderProcess(Context context) {
        String processName = ProcessUtils2.getProcessName();
        // Matches any name containing the suffix, for example "com.iqiyi.acg:downloader".
        return processName.contains(":downloader");
    }

}
