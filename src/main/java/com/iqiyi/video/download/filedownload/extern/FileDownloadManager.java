package com.iqiyi.video.download.filedownload.extern;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;
import com.iqiyi.video.download.filedownload.zip.FileVerifier;
import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The app's entry to file downloads (bundles, patches, seeds, plugin libraries, pictures, web
 * pages). A task is keyed by its FileDownloadObject's id; it is written to its download path
 * through the ".tmp" downloading path (resumed from there when its config asks for resume) and,
 * when its config asks, verified (FileVerifier); every callback registered for the id hears start, progress, completion, error and abort. Status
 * values are XTaskBean's (WAITING -1, DEFAULT 0, DOWNLOADING 1, FINISHED 2, FAILED 3, STARTING 4,
 * PAUSING 5). Callbacks run on the download thread, or on the main thread when the task's config
 * says ensureToMain.
 */
public class FileDownloadManager {
    private static final String TAG = "FileDownloadManager";
    private static final int BUFFER_SIZE = 8192;
    /** Progress is reported at most this often. */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /** Gives the traffic parameters a download on the mobile network sends; the host app sets it. */
    private static volatile TrafficInfoProvider hostCallback;
    private static final Map<String, FileDownloadObject> tasks = new ConcurrentHashMap<>();
    private static final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private static final Map<String, CopyOnWriteArrayList<FileDownloadCallback>> callbacks = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static Handler mainHandler;

    private static FileDownloadManager sCore;
    private final Context coreContext;
    private RemoteCallbackList<IDownloadCoreCallback> coreCallbacks = new RemoteCallbackList<>();

    private FileDownloadManager() {
        coreContext = null;
    }

    private FileDownloadManager(Context context) {
        coreContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The download core service's side of the manager (QiyiDownloadCoreService), one a process. */
    public static synchronized FileDownloadManager getInstance(Context context) {
        if (sCore == null) {
            sCore = new FileDownloadManager(context);
        }
        return sCore;
    }

    /** Opens the core to clients' callbacks again after a release. */
    public synchronized void init() {
        if (coreCallbacks == null) {
            coreCallbacks = new RemoteCallbackList<>();
        }
    }

    /** Drops every client's callback; the tasks run on. */
    public synchronized void release() {
        if (coreCallbacks != null) {
            coreCallbacks.kill();
            coreCallbacks = null;
        }
    }

    public synchronized void registerCallback(IDownloadCoreCallback callback) {
        if (coreCallbacks != null && callback != null) {
            coreCallbacks.register(callback);
        }
    }

    public synchronized void unregisterCallback(IDownloadCoreCallback callback) {
        if (coreCallbacks != null && callback != null) {
            coreCallbacks.unregister(callback);
        }
    }

    /**
     * A client hands the core a file task: it is queued as addDownloadTask does, and each of its
     * steps reaches every client's callback as an event (2000) with the task and its status.
     */
    public void sendMessage(FileDownloadExBean bean) {
        if (bean == null || bean.getFileObject() == null) {
            return;
        }
        addDownloadTask(coreContext, bean.getFileObject(), new FileDownloadCallback() {
            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                tellClients(fileDownloadObject);
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                tellClients(fileDownloadObject);
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                tellClients(fileDownloadObject);
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                tellClients(fileDownloadObject);
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                tellClients(fileDownloadObject);
            }
        });
    }

    /** Answers a question about a file task with the task's status (iValue1) as the core has it. */
    public FileDownloadExBean getMessage(FileDownloadExBean bean) {
        if (bean == null || bean.getFileObject() == null) {
            return null;
        }
        String id = bean.getFileObject().getId();
        FileDownloadExBean answer = new FileDownloadExBean(2000);
        answer.setiValue1(getDownloadState(id));
        FileDownloadObject known = id == null ? null : tasks.get(id);
        answer.setFileObject(known != null ? known : bean.getFileObject());
        return answer;
    }

    private synchronized void tellClients(FileDownloadObject object) {
        if (coreCallbacks == null) {
            return;
        }
        FileDownloadExBean event = new FileDownloadExBean(2000);
        event.setiValue1(object.getStatus());
        event.setFileObject(object);
        int count = coreCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    coreCallbacks.getBroadcastItem(i).onCallback(event);
                } catch (RemoteException e) {
                    DebugLog.d(TAG, "core callback gone: ", e.getMessage());
                }
            }
        } finally {
            coreCallbacks.finishBroadcast();
        }
    }

    public static void download(Context context, FileDownloadObject object, FileDownloadCallback callback) {
        addDownloadTask(context, object, callback);
    }

    public static void downloadFile(Context context, FileDownloadObject object, FileDownloadCallback callback) {
        addDownloadTask(context, object, callback);
    }

    /**
     * The file is fetched like any other; the caller moves it where media belong on completion.
     */
    public static void downloadMediaFile(Context context, FileDownloadObject object, FileDownloadCallback callback) {
        addDownloadTask(context, object, callback);
    }

    public static void addFileDownloadTask(Context context, FileDownloadObject object, FileDownloadCallback callback) {
        addDownloadTask(context, object, callback);
    }

    public static void startDownload(Context context, FileDownloadObject object, FileDownloadCallback callback) {
        addDownloadTask(context, object, callback);
    }

    /**
     * Registers the callback for the object's id and queues the task. A task of that id that is
     * already waiting or running is not started twice: the new callback joins it.
     */
    public static void addDownloadTask(Context context, FileDownloadObject object, FileDownloadCallback callback) {
        if (object == null || TextUtils.isEmpty(object.getId())) {
            return;
        }
        registerCallback(object.getId(), callback);
        FileDownloadObject current = tasks.get(object.getId());
        if (current != null && isActive(current.getStatus())) {
            DebugLog.d(TAG, "already queued: ", object.getId());
            return;
        }
        tasks.put(object.getId(), object);
        enqueue(object);
    }

    public static void registerCallback(String id, FileDownloadCallback callback) {
        if (id == null || callback == null) {
            return;
        }
        CopyOnWriteArrayList<FileDownloadCallback> list = callbacks.get(id);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(id, list);
        }
        list.addIfAbsent(callback);
    }

    public static void unregisterCallback(String id, FileDownloadCallback callback) {
        if (id == null) {
            return;
        }
        List<FileDownloadCallback> list = callbacks.get(id);
        if (list != null) {
            list.remove(callback);
        }
    }

    public static void removeCallback(String id, FileDownloadCallback callback) {
        unregisterCallback(id, callback);
    }

    /**
     * Starts again the known task with this id (paused, failed or stopped); one that waits, runs or
     * is done is left as it is.
     */
    public static void startFileDownloadTask(String id) {
        FileDownloadObject object = id == null ? null : tasks.get(id);
        if (object != null && !isActive(object.getStatus()) && object.getStatus() != XTaskBean.STATUS_FINISHED) {
            enqueue(object);
        }
    }

    /**
     * Stops the task with this id where it is (its ".tmp" file stays, so a start resumes it); its
     * callbacks hear onAbort unless its config turns abort callbacks off.
     */
    public static void pauseFileDownloadTask(String id) {
        FileDownloadObject object = id == null ? null : tasks.get(id);
        if (object == null || !isActive(object.getStatus())) {
            return;
        }
        Future<?> future = running.remove(id);
        if (future != null) {
            future.cancel(true);
        }
        object.setStatus(XTaskBean.STATUS_PAUSING);
        if (object.mDownloadConfig.needAbortCallback) {
            dispatch(object, CallbackType.ABORT);
        }
    }

    /**
     * Stops and forgets the task with this id, and removes what it had fetched so far.
     */
    public static void deleteFileDownloadTask(String id) {
        FileDownloadObject object = id == null ? null : tasks.get(id);
        resetDownload(id);
        if (object != null && object.getDownloadPath() != null) {
            new File(object.getDownloadingPath()).delete();
        }
    }

    public static int getFileDownloadStatus(String id) {
        return getDownloadState(id);
    }

    /**
     * The status of the task with this id, or STATUS_DEFAULT when the manager has none.
     */
    public static int getDownloadState(String id) {
        FileDownloadObject object = id == null ? null : tasks.get(id);
        return object == null ? XTaskBean.STATUS_DEFAULT : object.getStatus();
    }

    /**
     * Forgets the task with this id (stopping it if it runs), so that the next add starts afresh.
     */
    public static void resetDownload(String id) {
        if (id == null) {
            return;
        }
        Future<?> future = running.remove(id);
        if (future != null) {
            future.cancel(true);
        }
        tasks.remove(id);
    }

    /**
     * Notes that the file with this id is in place (fetched before, e.g. by an earlier run), so that
     * getDownloadState answers STATUS_FINISHED for it.
     */
    public static void recordDownload(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        FileDownloadObject object = tasks.get(id);
        if (object == null) {
            object = new FileDownloadObject(id, null, null);
            tasks.put(id, object);
        }
        object.setStatus(XTaskBean.STATUS_FINISHED);
    }

    /**
     * The status of a group: downloading while any of its tasks starts or runs, else waiting while
     * any waits, else failed when any failed or was stopped, else finished when it has tasks and
     * all are done; STATUS_DEFAULT for a group the manager does not know.
     */
    public static int getDownloadStatus(String groupName) {
        List<FileDownloadObject> group = tasksOfGroup(groupName);
        if (group.isEmpty()) {
            return XTaskBean.STATUS_DEFAULT;
        }
        boolean waiting = false;
        boolean failed = false;
        for (FileDownloadObject object : group) {
            int status = object.getStatus();
            if (status == XTaskBean.STATUS_DOWNLOADING || status == XTaskBean.STATUS_STARTING) {
                return XTaskBean.STATUS_DOWNLOADING;
            }
            waiting |= status == XTaskBean.STATUS_WAITING;
            failed |= status != XTaskBean.STATUS_FINISHED && status != XTaskBean.STATUS_WAITING;
        }
        if (waiting) {
            return XTaskBean.STATUS_WAITING;
        }
        return failed ? XTaskBean.STATUS_FAILED : XTaskBean.STATUS_FINISHED;
    }

    /**
     * Starts again the tasks of the group that are not waiting, running or finished.
     */
    public static void startDownload(String groupName) {
        for (FileDownloadObject object : tasksOfGroup(groupName)) {
            int status = object.getStatus();
            if (!isActive(status) && status != XTaskBean.STATUS_FINISHED) {
                enqueue(object);
            }
        }
    }

    /**
     * Stops every task of the group; their callbacks hear onAbort (unless the task's config turns
     * abort callbacks off) and the tasks are forgotten.
     */
    public static void cancelGroup(String groupName) {
        for (FileDownloadObject object : tasksOfGroup(groupName)) {
            Future<?> future = running.remove(object.getId());
            if (future != null) {
                future.cancel(true);
            }
            tasks.remove(object.getId());
            boolean wasActive = isActive(object.getStatus());
            object.setStatus(XTaskBean.STATUS_DEFAULT);
            if (wasActive && object.mDownloadConfig.needAbortCallback) {
                dispatch(object, CallbackType.ABORT);
            }
        }
    }

    private static List<FileDownloadObject> tasksOfGroup(String groupName) {
        List<FileDownloadObject> group = new ArrayList<>();
        if (groupName == null) {
            return group;
        }
        for (FileDownloadObject object : tasks.values()) {
            if (groupName.equals(object.getGroupName())) {
                group.add(object);
            }
        }
        return group;
    }

    private static boolean isActive(int status) {
        return status == XTaskBean.STATUS_WAITING || status == XTaskBean.STATUS_STARTING
                || status == XTaskBean.STATUS_DOWNLOADING;
    }

    private static void enqueue(final FileDownloadObject object) {
        object.setStatus(XTaskBean.STATUS_WAITING);
        final String id = object.getId();
        final Object[] self = new Object[1];
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                try {
                    runTask(object);
                } finally {
                    // A stopped run ends after a new run of the id may have been queued.
                    running.remove(id, self[0]);
                }
            }
        }, null);
        self[0] = task;
        // Put before it runs, so that its own removal comes after.
        running.put(id, task);
        executor.execute(task);
    }

    private static void runTask(FileDownloadObject object) {
        FileDownloadObject.DownloadConfig config = object.mDownloadConfig;
        object.setStatus(XTaskBean.STATUS_STARTING);
        object.setDownloadStartTime(System.currentTimeMillis());
        object.setErrorCode(null);
        object.setErrorInfo(null);
        if (config.needStartCallback) {
            dispatch(object, CallbackType.START);
        }
        File target = new File(object.getDownloadPath());
        File temp = new File(object.getDownloadingPath());
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long offset = config.needResume && temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(object.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (!TextUtils.isEmpty(object.getUserAgent())) {
                connection.setRequestProperty("User-Agent", object.getUserAgent());
            }
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(object, temp, "http_" + code, connection.getResponseMessage());
                return;
            }
            boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            object.setFileSize(length < 0 ? -1 : length + offset);
            object.setCompleteSize(offset);
            object.setStatus(XTaskBean.STATUS_DOWNLOADING);
            long lastReport = 0;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    object.setCompleteSize(object.getCompleteSize() + read);
                    long now = System.currentTimeMillis();
                    if (config.needDownloadingCallback && now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long elapsed = now - object.getDownloadStartTime();
                        object.setSpeed(elapsed > 0 ? object.getCompleteSize() * 1000 / elapsed : 0);
                        dispatch(object, CallbackType.DOWNLOADING);
                    }
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                fail(object, temp, "rename", "could not move " + temp + " to " + target);
                return;
            }
            if (config.needVerify && !FileVerifier.verify(config.verifyWay, target.getAbsolutePath(), config.verifySign)) {
                fail(object, target, "verify", "file does not match its verify value");
                return;
            }
            if (object.getFileSize() < 0) {
                object.setFileSize(object.getCompleteSize());
            }
            object.setDownloadTime(System.currentTimeMillis() - object.getDownloadStartTime());
            object.setStatus(XTaskBean.STATUS_FINISHED);
            dispatch(object, CallbackType.COMPLETE);
        } catch (IOException | RuntimeException e) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            DebugLog.e(TAG, "download failed: ", object.getDownloadUrl(), " ", e);
            fail(object, temp, e.getClass().getSimpleName(), e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Marks the task failed and tells its callbacks; the partial (or unverified) file goes when the
     * task's config says deleteIfError.
     */
    private static void fail(FileDownloadObject object, File file, String code, String info) {
        object.setErrorCode(code);
        object.setErrorInfo(info);
        object.setStatus(XTaskBean.STATUS_FAILED);
        if (object.mDownloadConfig.deleteIfError && file.exists()) {
            file.delete();
        }
        dispatch(object, CallbackType.ERROR);
    }

    private enum CallbackType {
        START, DOWNLOADING, COMPLETE, ERROR, ABORT
    }

    private static void dispatch(final FileDownloadObject object, final CallbackType type) {
        final List<FileDownloadCallback> list = callbacks.get(object.getId());
        if (list == null || list.isEmpty()) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                for (FileDownloadCallback callback : list) {
                    switch (type) {
                        case START:
                            callback.onStart(object);
                            break;
                        case DOWNLOADING:
                            callback.onDownloading(object);
                            break;
                        case COMPLETE:
                            callback.onComplete(object);
                            break;
                        case ERROR:
                            callback.onError(object);
                            break;
                        default:
                            callback.onAbort(object);
                            break;
                    }
                }
            }
        };
        if (object.mDownloadConfig.ensureToMain && Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (FileDownloadManager.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(call);
        } else {
            call.run();
        }
    }

    public static void setHostCallback(TrafficInfoProvider provider) {
        hostCallback = provider;
    }

    /** The host's traffic parameters provider, null until the host sets one. */
    public static TrafficInfoProvider getHostCallback() {
        return hostCallback;
    }

    /**
     * The host's online switch values for the file download; no host of this app hands one in, so
     * the switches keep their defaults.
     */
    public static TrafficParamsProvider getTrafficProvider() {
        return null;
    }

    /**
     * The cube (native HCDN) downloader that would take a file download off the plain HTTP path; the
     * native downloader is a stand-in and nothing hands one in, so every file download stays here.
     */
    public static HCDNDownloaderCreator getCubeDownloadHandler() {
        return null;
    }
}
