/*
 * Buffers pingback records as text in files under the app's external "KeplerPingback" directory
 * and later uploads them one file at a time. init must run first: it stores the
 * ConnectivityManager and builds the shared FileIo, which lists only "PB" files and is given "["
 * as a file's opening text. write appends each record followed by ",\n", so a file holds a JSON
 * array with no closing bracket. batchUpload runs on the HCSDK executor and repeatedly takes the
 * first listed file, closes its text into a JSONArray, uploads it and deletes it.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;

public final class PingbackStore {
    public static final PingbackStore INSTANCE = new PingbackStore();

    private static final String PREFIX = "PB";
    private static final long MAX_LENGTH = 10 * 1024;
    private static ConnectivityManager sConnManager = null;
    /**
     * Shared by every call and created once by init; while it is null, write drops records and
     * read returns null.
     */
    private static FileIo sManager;
    private ExecutorService executor;

    public void init(Context context) {
        sConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final File parent = context.getExternalFilesDir("KeplerPingback");
            // The null check keeps a second init from replacing an existing FileIo; a null
            // directory leaves sManager unset.
            if (parent != null && sManager == null) {
                if (!parent.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    parent.mkdirs();
                }
                // The filter limits getFileList to names starting with PREFIX, so other files in
                // the directory are never uploaded or deleted here.
                sManager = new FileIo(parent, MAX_LENGTH, new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.startsWith(PREFIX);
                    }
                }, new Function1<Integer, String>() {
                    @Override
                    public String invoke(Integer integer) {
                        // FileIo names the file PB-<yyMMddHHmmss>-<index>.
                        return PREFIX;
                    }
                }, new Function0<String>() {
                    @Override
                    public String invoke() {
                        return "[";
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void write(String msg) {
        if (sManager != null) {
            // After the "[" header, records A and B give "[\nA,\n\nB,\n", which buildJsonArray
            // turns into "[\nA,\n\nB]".
            sManager.write("\n" + msg + ",\n");
        }
    }

    public String read(String filename) {
        return sManager != null ? sManager.read(filename) : null;
    }

    private JSONArray buildJsonArray(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                // Drops the final two characters, the comma and newline after the last record, then
                // closes the array. A file holding only "[" cannot be cut that way, so the method
                // returns null.
                json = json.substring(0, json.length() - 2);
                json += "]";

                // A record that is not valid JSON throws here, and the catch below turns that into
                // null, so the file is deleted unsent.
                return new JSONArray(json);
            }
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    public final void batchUpload() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 0 means the network is available
                while (HCTools.getNetworkStatus(sConnManager) == 0) {
                    // The list is fetched again on every pass, so index 0 is whichever file comes
                    // first once the previous one has been deleted.
                    List<File> fileList = getFileList();
                    if (fileList == null || fileList.isEmpty()) {
                        break;
                    }
                    L.d("PingbackStore batchUpload, file count: " + fileList.size());

                    File currentFile = fileList.get(0);
                    L.d("PingbackStore batchUpload, current file: " + currentFile);

                    String content = sManager.read(currentFile.getName());
                    JSONArray jsonArray = buildJsonArray(content);
                    // Empty or unparseable content is deleted, not retried. A failed upload keeps
                    // the file and ends this run, so a later run tries it again.
                    if (jsonArray == null) {
                        currentFile.delete();
                    } else {
                        if (HCHttpActions.uploadPingback(jsonArray)) {
                            L.d("PingbackStore batchUpload, delete it: " + currentFile.delete());
                        } else {
                            break;
                        }
                    }

                    // Waits three seconds between files; the network status is checked again
                    // before the next one.
                    HCTools.sleep(3, TimeUnit.SECONDS);
                }
                L.d("PingbackStore batchUpload, done");
            }
        });
    }

    private List<File> getFileList() {
        try {
            // Any exception, including a NullPointerException when init never created sManager,
            // yields null, which ends the upload loop.
            return sManager.getFileList();
        } catch (Exception ignore) {
            return null;
        }
    }

    private ExecutorService getExecutor() {
        // Fetched from HCSDK on first use rather than when INSTANCE is built.
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }
}
