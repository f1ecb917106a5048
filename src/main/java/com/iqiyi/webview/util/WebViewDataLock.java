/*
 * Probes the WebView data directory's lock file and replaces it when it cannot be locked.
 * tryLockOrRecreateFile does nothing if the file is absent. A successful non-blocking lock is
 * released at once, while a failed tryLock or any exception leads to deleting the file and
 * creating an empty one through createFileIfMissing. Every error is logged, never thrown.
 */
package com.iqiyi.webview.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.iqiyi.webview.log.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class WebViewDataLock {
    /**
     * getDataDir needs API 24, so callers on older versions must check the level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void tryLockOrRecreateFile(Context context) {
        File lockFile;
        try {
            final String filePath = context.getDataDir().getAbsolutePath() + "/app_webview/webview_data.lock";
            lockFile = new File(filePath);
            if (!lockFile.exists()) {
                return;
            }
        } catch(Exception e) {
            Logger.info("MultiProgressWebViewLock","MultiProgressWebViewLock tryLockOrRecreateFile fail"+e.toString());
            return;
        }
        try {
            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw")) {
                // tryLock returns null while another process holds the lock and throws
                // OverlappingFileLockException if this process holds it; both cases end in delete
                // and recreate.
                FileLock lock = raf.getChannel().tryLock();
                if (lock != null) {
                    lock.close();
                } else {
                    // lockFile.delete() runs before the call, so the file is recreated only if
                    // deletion succeeded.
                    createFileIfMissing(lockFile, lockFile.delete());
                }
            }
        } catch(Exception e) {
            try {
                Logger.info("MultiProgressWebViewLock","MultiProgressWebViewLock tryLockOrRecreateFile"+e.toString());
                createFileIfMissing(lockFile, lockFile.exists() && lockFile.delete());
            }catch(Exception ex) {
                Logger.info("MultiProgressWebViewLock","MultiProgressWebViewLock tryLockOrRecreateFile fail"+ex.toString());                
            }
        }
    }

    private static void createFileIfMissing(File lockFile, boolean isDeleted) {
        try {
            if (isDeleted && !lockFile.exists()) {
                lockFile.createNewFile();
            }
        } catch(Exception e) {
            Logger.info("MultiProgressWebViewLock","MultiProgressWebViewLock createFile"+e.toString());
        }
    }
}
