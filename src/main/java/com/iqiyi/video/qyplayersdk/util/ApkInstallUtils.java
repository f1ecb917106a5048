/*
 * Hands an APK on disk to the system installer. It makes the file readable by other apps with a
 * chmod shell command, then starts an ACTION_VIEW activity on a file-provider URI with the
 * package-archive MIME type.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.velreren.basecore.io.FileUtils;

public class ApkInstallUtils {

    private static boolean isApkRightful(File apkFile) {
        // Only checks that the path names an existing regular file; the contents are not
        // inspected.
        if (apkFile == null || !apkFile.isFile()) {
            return false;
        }
        return true;
    }


    public static boolean installapk(Context context, String appPath) {
        boolean result = true;
        Runtime runtime = null;
        Process process = null;
        Intent install = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(appPath);
        if (!isApkRightful(apkFile)) {
            return false;
        }

        try {
            String command = "chmod 755 " + apkFile.getAbsolutePath();
            runtime = Runtime.getRuntime();
            process = runtime.exec(command);
            // Waits for chmod to finish so the permissions are in place before the installer opens
            // the file.
            process.waitFor();
            // NEW_TASK is needed because the given context may not be an activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(FileUtils.getFileProviderUriFormFile(context, apkFile),
                    "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
