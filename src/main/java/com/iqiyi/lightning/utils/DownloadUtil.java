/*
 * Downloads single book chapters in the background and records each chapter's download state in a
 * per-user database row. download checks connectivity, turns away a chapter already in taskMap,
 * stops for one already stored, marks it ON_PROGRESS and queues a DownloadTask on a one-thread
 * executor, so chapters download one at a time in request order. The task streams the URL into
 * fileDir, checks the byte count against Content-Length, moves the file to filePath, writes
 * ON_FINISH or ON_ERROR and reports through the callback. State writes made on the main thread are
 * handed to stateExecutor so database work stays off that thread.
 */
package com.iqiyi.lightning.utils;

import android.content.Context;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.DownloadDao;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity;
import com.iqiyi.acg.runtime.core.UserManager;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadUtil {
    /**
     * Futures of queued or running downloads, keyed as userId_bookId_chapterId; an entry here
     * makes download answer onExists. A ConcurrentHashMap because both the calling thread and the
     * worker thread change it.
     */
    private static Map<String, FutureTask> taskMap = new ConcurrentHashMap<>();
    /**
     * One core and one max thread with an unbounded queue: downloads run one at a time in submit
     * order, and submit never rejects for lack of room. Not final because download replaces it
     * after a shutdown.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Runs state writes requested from the main thread, one after another in submit order.
     */
    private static final ExecutorService stateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Outcomes of download: onExists when the chapter is already in taskMap, onFail for no network
     * or a failed transfer, onFinish after the file is moved and ON_FINISH is written. Calls made
     * by the task run on the executor thread.
     */
    public interface DownloadCallback {
        void onExists();

        void onFail(Throwable throwable);

        void onFinish();
    }

    /**
     * value is the int stored in DownloadEntity.downloadState.
     */
    public enum DownloadState {
        NOT_EXIST(-1),
        ON_START(0),
        ON_PROGRESS(1),
        ON_FINISH(2),
        ON_ERROR(3),
        ON_PAUSE(4),
        ON_CANCEL(5),
        ON_WAIT(6);

        private int value;

        DownloadState(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to its state, e.g. 4 gives ON_PAUSE; any value outside -1..6
         * gives null. This overloads the enum's built-in valueOf(String).
         */
        public static DownloadState valueOf(int value) {
            DownloadState result = null;

            switch (value) {
                case -1:
                    result = NOT_EXIST;
                    break;
                case 0:
                    result = ON_START;
                    break;
                case 1:
                    result = ON_PROGRESS;
                    break;
                case 2:
                    result = ON_FINISH;
                    break;
                case 3:
                    result = ON_ERROR;
                    break;
                case 4:
                    result = ON_PAUSE;
                    break;
                case 5:
                    result = ON_CANCEL;
                    break;
                case 6:
                    result = ON_WAIT;
                    break;
                default:
                    break;
            }

            return result;
        }
    }

    /**
     * For a chapter that is already stored, it returns without calling the callback.
     */
    public static void download(Context context, long bookId, long chapterId,
                                String downloadUrl, String fileDir, String fileName, String filePath,
                                DownloadCallback callback) {
        // Fails through the callback before any state is written or any task is queued.
        if (!NetUtils.isConnected(context.getApplicationContext())) {
            callback.onFail(new Exception("Network not connected"));
            return;
        }

        String taskKey = getTaskKey(bookId, chapterId);
        if (taskMap.containsKey(taskKey)) {
            callback.onExists();
            return;
        }

        // Also writes the state row: ON_FINISH if the chapter is already stored, ON_START
        // otherwise.
        DownloadState downloadState = getDownloadState(context, UserUtils.getUserId(), bookId, chapterId, downloadUrl);
        if (downloadState == DownloadState.ON_FINISH) {
            return;
        }
        // Marked before queuing, so a task waiting behind another download already reads as
        // ON_PROGRESS.
        updateDownloadState(UserUtils.getUserId(), bookId, chapterId, DownloadState.ON_PROGRESS, downloadUrl);

        DownloadTask downloadTask = new DownloadTask(context, UserUtils.getUserId(), bookId, chapterId,
                downloadUrl, fileDir, fileName, filePath, callback);
        FutureTask task = new FutureTask(downloadTask);
        // Registered before submit, so a repeat call for the same chapter while it waits in the
        // queue gets onExists.
        taskMap.put(taskKey, task);

        try {
            // A shut-down pool rejects submit, so a new single-thread pool replaces it.
            if (executor.isShutdown()) {
                executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
            executor.submit(task);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            taskMap.remove(taskKey);
            updateDownloadState(UserManager.getUserId(), bookId, chapterId, DownloadState.ON_START, downloadUrl);
        }
    }

    /**
     * Checks storage through PageScroller.isDownloaded and also writes the answer to the database:
     * ON_FINISH when stored, otherwise null, which updateDownloadState turns into ON_START.
     * Returns that same state, so the result is only ever ON_FINISH or ON_START.
     */
    public static DownloadState getDownloadState(Context context, @NonNull String userId, long bookId, long chapterId, String distributeUrl) {
        boolean isExist = PageScroller.isDownloaded(context, userId, String.valueOf(bookId), String.valueOf(chapterId));
        return updateDownloadState(userId, bookId, chapterId, isExist ? DownloadState.ON_FINISH : null, distributeUrl);
    }

    private static DownloadState updateDownloadState(@NonNull final String userId, final long bookId, final long chapterId,
                                                     @Nullable DownloadState downloadState, final String distributeUrl) {
        // A null state is stored as ON_START (0).
        final int downloadStateValue = null == downloadState ? DownloadState.ON_START.value : downloadState.value;

        // On the main thread the database write is queued on stateExecutor and this method returns
        // before it lands; on any other thread it writes synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            stateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    saveDownloadState(userId, bookId, chapterId, downloadStateValue, distributeUrl);
                }
            });
        } else {
            saveDownloadState(userId, bookId, chapterId, downloadStateValue, distributeUrl);
        }

        // Returns the state that was requested, not one read back from the database.
        return DownloadState.valueOf(downloadStateValue);
    }

    /**
     * Upserts the row for (userId, bookId, chapterId): creates it if missing, keeps the stored
     * distributeUrl when the new one is null or empty, and always overwrites downloadState. The
     * task passes null here, so its writes keep the URL saved by download.
     */
    private static void saveDownloadState(@NonNull String userId, long bookId, long chapterId,
                                   int downloadStateValue, String distributeUrl) {
        DownloadEntity entity = getDownloadDao().queryDownload(userId, bookId, chapterId);
        if (null == entity) {
            entity = new DownloadEntity();
            entity.userId = userId;
            entity.bookId = bookId;
            entity.chapterId = chapterId;
        }
        if (!TextUtils.isEmpty(distributeUrl)) {
            entity.distributeUrl = distributeUrl;
        }
        entity.downloadState = downloadStateValue;
        getDownloadDao().insertOrUpdate(entity);
    }

    /**
     * Joins with underscores, e.g. user "u1", book 12, chapter 345 gives "u1_12_345".
     */
    public static String buildKey(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId) {
        return userId + "_" + bookId + "_" + chapterId;
    }
    public static String buildTaskKey(@NonNull String userId, long bookId, long chapterId) {
        return buildKey(userId, String.valueOf(bookId), String.valueOf(chapterId));
    }

    /**
     * Uses the current user id, so this key matches the one DownloadTask builds from its stored
     * userId only while UserUtils.getUserId returns the same id.
     */
    public static String getTaskKey(long bookId, long chapterId) {
        return buildTaskKey(UserUtils.getUserId(), bookId, chapterId);
    }

    /**
     * Runs on the executor; call returns the moved File, or rethrows the failure after recording
     * it.
     */
    private static class DownloadTask implements Callable {
        private String userId;
        private long bookId;
        private long chapterId;
        private String mDownloadUrl;
        private String fileDir;
        private String mFileName;
        private String mFilePath;
        private Context mContext;
        private DownloadCallback callback;

        @Override
        public Object call() throws Exception {
            return doDownload();
        }

        public DownloadTask(Context context, String userId, long bookId, long chapterId,
                            String downloadUrl, String fileDir, String fileName, String filePath, @Nullable DownloadCallback callback) {
            mContext = context;
            this.userId = userId;
            this.bookId = bookId;
            this.chapterId = chapterId;
            mDownloadUrl = downloadUrl;
            this.fileDir = fileDir;
            mFileName = fileName;
            mFilePath = filePath;

            // callback stays null when none is given, and the task checks it before each use.
            if(callback != null) {
                this.callback = callback;
            }
        }

        /**
         * Downloads into fileDir/mFileName, then moves the file to mFilePath and returns a File
         * for that path. Any failure during transfer writes ON_ERROR, drops the taskMap entry,
         * calls onFail and is rethrown, so the FutureTask ends with that exception.
         */
        public File doDownload() throws Exception {
            HttpURLConnection urlConnection = null;
            BufferedInputStream in = null;
            FileOutputStream fos = null;
            BufferedOutputStream out = null;
            File file;

            // Clears fileDir first so no leftover partial file is reused; anything else stored in
            // fileDir is deleted with it.
            if (PageScroller.exists(fileDir)) {
                PageScroller.delete(fileDir);
            }

            try {
                final URL url = new URL(mDownloadUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // 3000 ms connect and read timeouts.
                urlConnection.setConnectTimeout(3000);
                urlConnection.setReadTimeout(3000);

                in = new BufferedInputStream(urlConnection.getInputStream());
                //获取下载下来的文件的长度
                long bytesTotal;
                // Expected size in bytes, compared with the copied count after the loop.
                bytesTotal = urlConnection.getContentLength();

                //新建一个下载目录
                File dirFile = new File(fileDir);
                dirFile.mkdirs();

                // 下载的文件
                file = new File(dirFile, mFileName);
                fos = new FileOutputStream(file);
                // 256 KB is used both for the output buffer and for each read chunk.
                out = new BufferedOutputStream(fos, 256 * 1024);

                byte[] data = new byte[256 * 1024];
                int len;
                long bytesCopied = 0;
                // read returns -1 only at end of stream, so the loop copies every chunk until
                // then.
                while ((len = in.read(data, 0, 256 * 1024)) >= 0) {
                    // walks over the first 4 bytes without changing them
                    if (bytesCopied < 4) {
                        for (int i = 0; i < len; i++) {
                            if ((int) bytesCopied + i >= 4) {
                                break;
                            }
                        }
                    }

                    bytesCopied += len;
                    out.write(data, 0, len);
                }

                // For example, a 1000-byte header with 998 bytes read throws here and takes the
                // failure path below.
                if (bytesTotal != bytesCopied) {
                    throw new IllegalArgumentException("Received " + bytesCopied + " bytes, expected " + bytesTotal);
                }
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                // Wrapped so a failing state write cannot skip the taskMap removal and callback
                // below.
                try {
                    updateDownloadState(userId, bookId, chapterId, DownloadState.ON_ERROR, null);
                }catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
                taskMap.remove(buildTaskKey(userId, bookId, chapterId));
                if(callback != null) {
                    callback.onFail(e);
                }
                throw e;
            } finally {
                // Closes out before fos so buffered bytes are flushed into the file first; this
                // runs on success and on failure.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (null != urlConnection) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            // The move happens only after the streams are closed and the size check has passed.
            File moveFile = new File(mFilePath);
            PageScroller.moveFile(file, moveFile.getParent(), moveFile.getName());

            // Called on the worker thread, so this state write finishes before onFinish is called.
            updateDownloadState(userId, bookId, chapterId, DownloadState.ON_FINISH, null);
            if(callback != null) {
                callback.onFinish();

                // The entry is removed after onFinish returns, so a download call made from inside
                // onFinish still sees the chapter as queued.
                String taskKey = buildTaskKey(userId, bookId, chapterId);
                taskMap.remove(taskKey);
            }

            return moveFile;
        }
    }

    /**
     * Every state read and write goes through the DAO of the shared CartoonDatabase instance.
     */
    private static DownloadDao getDownloadDao() {
        return CartoonDatabase.getInstance().getDownloadDao();
    }
}
