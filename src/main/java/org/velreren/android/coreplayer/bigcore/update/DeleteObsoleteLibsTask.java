/*
 * Runs as a background job that removes stale library entries from one base directory, picking
 * each entry whose name contains any of the given strings.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;

public class DeleteObsoleteLibsTask extends AsyncJob<Void, Void> {

    String mBaseDir;
    List<String> mPathPreFixs;
    public DeleteObsoleteLibsTask(String baseDir, List<String> prefixs) {
        super(Void.class);
        priority(501);
        jobTag("bigcore_file_task");
        mBaseDir = baseDir;
        mPathPreFixs = prefixs;
    }

    @Override
    public Void onRun(Void... input) throws Throwable {
        // An empty base path or an empty prefix list ends the job without touching the disk.
        if (TextUtils.isEmpty(mBaseDir) || CollectionUtils.isEmpty(mPathPreFixs)) {
            return null;
        }
        try {
            File baseFile = new File(mBaseDir);
            if (!baseFile.exists() || !baseFile.isDirectory()) {
                return null;
            }
            File[] files = baseFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    for (String pre : mPathPreFixs) {
                        // Matching is by substring, not by prefix: the string "v2" selects both
                        // "lib_v2" and "v2_old". Each match, whether a file or a directory, goes
                        // to Tools.deleteDirectory.
                        if (pathname.getName().contains(pre)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            for (File dirToDelete : files) {
                Tools.deleteDirectory(dirToDelete);
            }
        } catch (Exception e1) {
            // Exceptions are swallowed and printed only when DebugLog reports debug mode, and the
            // job returns null either way.
            if (DebugLog.isDebug()) e1.printStackTrace();
        }
        return null;
    }
}
