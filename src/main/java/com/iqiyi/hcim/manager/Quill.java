/*
 * Writes log lines to files asynchronously: writeLine stamps each line and queues it, and at most
 * one drain task at a time moves queued lines into the shared FileIo on the HCSDK executor. init
 * also runs on that executor, creates the FileIo once with a JSON header supplier, and then prunes
 * week-old files. Pruning and uploading both hold the static lock, so they never work on the file
 * list at the same time. batchUpload uploads every file whose path contains a date string and
 * reports the outcome through HCHttpActions.uploadLogError.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes log lines to files under the external "Quill" directory. Each file is named
 * hermes-<yyMMddHHmmss>-<nnn> (FileIo's naming) and begins with a JSON header line. Files older than 7
 * days are removed at init, and files for a given date are uploaded over Wi-Fi only.
 */
final class Quill {
    static final Quill INSTANCE = new Quill();
    private static final SimpleDateFormat logFormat
            = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * Parses the twelve stamp characters of a file name; it is used only by isExpired, which runs
     * while deleteExpiredFiles holds lock.
     */
    private static final SimpleDateFormat fileDateFormat
            = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
    /**
     * Held by deleteExpiredFiles and by the upload task, so expiry deletion and uploading do not
     * interleave.
     */
    private static final Object lock = new Object();
    private static FileIo fileIo;
    /**
     * Unbounded, so offer always succeeds; lines wait here until a drain task writes them.
     */
    private static final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
    /**
     * True while a drain task is scheduled or running; it is read and written only inside
     * synchronized(queue).
     */
    private static volatile boolean draining;

    /**
     * The config's unique id, taken at init.
     */
    static String uniqueId = "";
    private ExecutorService executor;

    final void init(final Context context) {
        // Read on the calling thread, before the file setup is handed to the executor.
        uniqueId = HCSDK.getInstance().getConfig().getUniqueId();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File parent = context.getExternalFilesDir("Quill");
                    // fileIo is set only once; an init that finds it already set does nothing, and
                    // skips pruning as well.
                    if (parent != null && fileIo == null) {
                        if (!parent.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            parent.mkdirs();
                        }
                        //noinspection ConstantConditions
                        fileIo = new FileIo(parent, 2 * 1024 * 1024, new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.startsWith("hermes");
                            }
                        }, new Function1<Integer, String>() {
                            @Override
                            public String invoke(Integer integer) {
                                // FileIo names the file hermes-<yyMMddHHmmss>-<index>.
                                return "hermes";
                            }
                        }, new Function0<String>() {
                            @Override
                            public String invoke() {
                                return buildHeader(context);
                            }
                        });
                        deleteExpiredFiles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void writeLine(String message) {
        int pid = android.os.Process.myPid();
        String now;
        // SimpleDateFormat is not thread-safe, so concurrent writers format under its monitor.
        synchronized (logFormat) {
            now = logFormat.format(new Date());
        }

        // With pid 1234 the line reads "1234 <yy-MM-dd HH:mm:ss.SSS> message" followed by a
        // newline.
        String log = String.format("%s %s %s\n", pid, now, message);
        if (queue.offer(log)) {
            // Called for every line, but it starts a new task only when none is active.
            drainQueue();
        }
    }

    final String read(String filename) {
        // Copied to a local variable so the null check and the call use the same reference.
        FileIo current = fileIo;
        return current != null ? current.read(filename) : null;
    }

    /**
     * The synchronized modifier covers only the submission; the upload itself is serialized by
     * lock inside the task.
     */
    final synchronized void batchUpload(final Context context, final String date) {
        L.d("QuillHelper batchUpload start");
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, UploadResult> uploadResMap;
                synchronized (lock) {
                    uploadResMap = uploadMatchingFiles(context, date);
                }

                // A null or empty map is reported as code_exception.
                if (uploadResMap == null || uploadResMap.isEmpty()) {
                    HCHttpActions.uploadLogError("Upload log date: " + date
                            + ", result: " + UploadResult.code_exception.getMessage());
                } else {
                    // A key equal to date marks an outcome for the whole request, such as no_wifi
                    // or file_un_existed, and is reported on its own.
                    if (uploadResMap.get(date) != null) {
                        HCHttpActions.uploadLogError("Upload log date: " + date
                                + ", result: " + uploadResMap.get(date).getMessage());
                    } else {
                        // Otherwise the keys are file paths; only failures are reported, each
                        // under the last path segment, which is the file name.
                        for (Map.Entry<String, UploadResult> entry : uploadResMap.entrySet()) {
                            if (!entry.getValue().equals(UploadResult.success)) {
                                String[] pathArr = entry.getKey().split("/");
                                HCHttpActions.uploadLogError("Upload log: "
                                        + pathArr[pathArr.length - 1] + ", result: "
                                        + entry.getValue().getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    List<File> getFileList() {
        try {
            // Returns null when listing fails, including the NullPointerException thrown before
            // init has created fileIo.
            return fileIo.getFileList();
        } catch (Exception ignore) {
            return null;
        }
    }

    private void drainQueue() {
        synchronized (queue) {
            // Only one drain task exists at a time; later callers leave their line for it to pick
            // up.
            if (draining) {
                return;
            }
            draining = true;
        }
        getExecutor().execute(new Runnable() {
            @Override public void run() {
                while (true) {
                    String s;
                    // Polling and clearing draining under the monitor that drainQueue checks means
                    // a line offered before the final empty poll is taken by this loop, and one
                    // offered after it finds draining false and starts a new task.
                    synchronized (queue) {
                        s = queue.poll();
                        if (s == null) {
                            draining = false;
                            return;
                        }
                    }
                    // Lines polled while fileIo is still null are discarded.
                    if (fileIo != null) {
                        fileIo.write(s);
                    }
                }
            }
        });
    }

    private String buildHeader(Context context) {
        try {
            // The header is a one-line JSON object holding the uid, today's yyyy-MM-dd date, the
            // business from the config and a fixed "p" value, and it ends in a newline so that log
            // lines start on the next line.
            JSONObject header = new JSONObject();
            header.put("u", HCPrefUtils.getUid(context));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            header.put("s", sdf.format(new Date()));
            header.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            header.put("p", "2");

            return header.toString() + "\n";
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // A JSONException or a NullPointerException gives null as the header.
            return null;
        }
    }

    private void deleteExpiredFiles() {
        synchronized (lock) {
            List<File> fileList = getFileList();
            if (fileList != null && !fileList.isEmpty()) {
                for (File file : fileList) {
                    // Skips files that disappeared between listing and deletion.
                    if (!file.exists()) {
                        continue;
                    }
                    String fileName = file.getName();
                    if (isExpired(fileName)) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                }
            }
        }
    }

    private boolean isExpired(String fileName) {
        // Assumes the name is "hermes-" (seven characters) followed by the twelve-character
        // yyMMddHHmmss stamp at indices 7 to 19.
        String date = fileName.substring(7, 19);
        Date createDate;
        try {
            createDate = fileDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable stamp counts as not expired, so that file is kept.
            return false;
        }

        Calendar now = Calendar.getInstance();
        // The cutoff is exactly seven days before now, down to the millisecond; any file stamped
        // earlier is deleted.
        now.add(Calendar.DATE, -7);

        return createDate.before(now.getTime());
    }

    private HashMap<String, UploadResult> uploadMatchingFiles(Context context, String date) {
        HashMap<String, UploadResult> resMap = new HashMap<>();

        // Off Wi-Fi nothing is uploaded, and the map holds a single no_wifi entry keyed by date.
        if (!HCTools.isWifiNetwork(context)) {
            L.w("Non-Wifi network, skip upload");
            resMap.put(date, UploadResult.no_wifi);
        } else {
            List<File> fileList = getFileList();
            if (fileList != null && !fileList.isEmpty()) {
                for (File file : fileList) {
                    String filePath = file.getPath();

                    // Matching is a plain substring test on the full path, so date can be any
                    // fragment of the stamp, and a shorter fragment selects more files.
                    if (filePath.contains(date)) {
                        Message uploadRes = HCHttpActions.uploadLogInfo(file);

                        // Only a Message whose what is 200 counts as success; a null Message or
                        // any other code becomes upload_failed, carrying obj as its text when
                        // present.
                        if (uploadRes != null && uploadRes.what == 200) {
                            resMap.put(filePath, UploadResult.success);
                        } else {
                            UploadResult uploadResult = UploadResult.upload_failed;
                            if (uploadRes != null) {
                                uploadResult.setMessage((String) uploadRes.obj);
                            }
                            resMap.put(filePath, uploadResult);
                        }
                    }
                }
            }
            // On Wi-Fi with no matching file the map holds file_un_existed keyed by date, so this
            // method never returns an empty map.
            if (resMap.isEmpty()) {
                resMap.put(date, UploadResult.file_un_existed);
            }
        }

        return resMap;
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * Each constant supplies the text used in error reports; upload_failed falls back to a fixed
     * text when no message has been set.
     */
    private enum UploadResult {
        success {
            @Override
            public String getMessage() {
                return "Upload successfully.";
            }
        }, no_wifi {
            @Override
            public String getMessage() {
                return "Failed for no wifi.";
            }
        }, file_un_existed {
            @Override
            public String getMessage() {
                return "Failed for un-existed file.";
            }
        }, compress_error {
            @Override
            public String getMessage() {
                return "File compress failed.";
            }
        }, upload_failed {
            @Override
            public String getMessage() {
                if (TextUtils.isEmpty(message)) {
                    return "File upload failed.";
                }
                return message;
            }
        }, code_exception {
            @Override
            public String getMessage() {
                return "Code exception: UploadResList is null.";
            }
        };

        String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public abstract String getMessage();
    }
}
