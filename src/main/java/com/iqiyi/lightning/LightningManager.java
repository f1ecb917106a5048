/*
 * Performs the reader's one-time setup. It sets the per-user book download folder, loads the saved
 * reader config or a default one, initializes BookHelper and records the notch height.
 */
package com.iqiyi.lightning;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.dataloader.utils.lightning.BookConfig;
import com.iqiyi.dataloader.utils.lightning.FileUtils;
import com.iqiyi.lightning.kernel.BookHelper;
import com.iqiyi.lightning.utils.EnvironmentUtils;

public class LightningManager {
    private static boolean mInited = false;

    /**
     * Synchronized so that concurrent callers wait for a single setup. mInited is set only after
     * success, so a returned exception makes the next call retry from the start.
     */
    public static synchronized Exception initReader(Activity context) {
        if (mInited) {
            return null;
        }

        BookHelper.setBookDownloadDir(FileUtils.getDownloadBookRootPath(context, EnvironmentUtils.getUserId()));
        BookConfig config = FileUtils.getSavedReaderConfig(context);
        if (config == null) {
            config = new BookConfig();
        }

        Exception e = BookHelper.init(context,
                FileUtils.getDownloadBookRootPath(context, EnvironmentUtils.getUserId()), config);
        if (e != null) {
            return e;
        }

        // On notched screens, the status bar height is passed to BookHelper as the concave height.
        if (EnvironmentUtils.isConcaveScreen(context.getWindow().getDecorView())) {
            BookHelper.setConcaveHeight(EnvironmentUtils.getStatusBarHeight(context));
        }

        mInited = true;

        return null;
    }

    public static int getReaderContentRegionHeight(Context context) {
        return DensityUtil.getScreenH(context);
    }
}
