/*
 * Runs the download engine as an Android service and holds the Wi-Fi lock, the wake lock and the
 * foreground state while a task downloads. Binding returns an AIDL stub whose calls all go to the
 * QiyiDownloadCenterService3 singleton. onCreate prepares the locks, the optional foreground state
 * and a main-looper handler, then initializes the engine and may schedule a job. The static
 * ServiceInnerListener reacts to engine events: onStart acquires the locks and posts message 1 to
 * show a per-task foreground notification, and each end-of-work event releases the locks and posts
 * message 2. The locks and the handler are static so the listener can reach them without holding
 * the service instance.
 */
package com.iqiyi.video.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.AndroidRuntimeException;

import androidx.annotation.RequiresApi;

import com.iqiyi.video.download.deliver.DownTaskRegister;
import com.iqiyi.video.download.module.DownloadExternalHelper;
import com.iqiyi.video.download.module.PluginCenterHelper;
import com.iqiyi.video.download.notification.DownloadNotificationManager;
import com.iqiyi.video.download.notification.NotificationService;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.velreren.baselib.utils.device.RomUtils;

import java.util.List;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

public class QiyiDownloadCenterService extends Service {
    private Context context;
    /**
     * Created in initLocks and null before it; volatile because engine callbacks may read these
     * from threads other than the one that created them.
     */
    private static volatile WifiManager.WifiLock wifiLock = null;
    private static volatile PowerManager.WakeLock wakeLock = null;
    /**
     * Built on the main looper in initHandler and set back to null in onDestroy, so callers copy
     * it into a local and null-check it before posting.
     */
    private static Handler handler;

    /**
     * Entry point for the listener's end-of-work events; it only drops the locks and asks for
     * foreground to stop.
     */
    static void releaseResources() {
        releaseLocks();
    }


    /**
     * A new stub is made on each bind, but it keeps no state of its own because every call goes to
     * the same singleton. queryDownload returns the singleton's forwardMessage result to the
     * caller, while addDownload goes through dispatchMessage and returns nothing.
     */
    private com.iqiyi.video.download.ipc.aidl.IDownloadAidl.Stub createBinder() {
        return new com.iqiyi.video.download.ipc.aidl.IDownloadAidl.Stub() {
            @Override
            public void registerCallback(com.iqiyi.video.download.ipc.aidl.IDownloadCallback cb) {
                QiyiDownloadCenterService3.getInstance(context).registerCallback(cb);
            }

            @Override
            public void unregisterCallback(com.iqiyi.video.download.ipc.aidl.IDownloadCallback cb) {
                QiyiDownloadCenterService3.getInstance(QiyiDownloadCenterService.this).unregisterCallback(cb);
            }

            @Override
            public DownloadExBean queryDownload(DownloadExBean exbean) {
                return QiyiDownloadCenterService3.getInstance(context).forwardMessage(exbean);
            }

            @Override
            public void addDownload(DownloadExBean exbean) {
                QiyiDownloadCenterService3.getInstance(context).dispatchMessage(exbean);
            }
        };
    }

    @SuppressLint("WrongConstant")
    private void initLocks() {
        // context is set only in onCreate; without it no lock is created, and acquireLocks and
        // releaseLocks then skip both locks.
        if (context == null) {
            return;
        }
        WifiManager manager = null;
        // A SecurityException leaves manager null, so the service runs without a Wi-Fi lock but
        // still gets a wake lock.
        try {
            manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (manager != null) {
            setWifiLock(manager.createWifiLock("qiyi_download"));
            // With reference counting off, a single release frees the lock however many times
            // acquire ran, so one end event undoes repeated onStart calls. The NoSuchMethodError
            // catch keeps lock creation going where the method is not available.
            try {
                wifiLock.setReferenceCounted(false);
            } catch (NoSuchMethodError e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            setWakeLock(powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "qiyi_download"));
            try {
                wakeLock.setReferenceCounted(false);
            } catch (NoSuchMethodError e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * N is API level 24, the dividing line between the foreground at creation and the per-task
     * foreground.
     */
    private static boolean isNougatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Each lock is released in its own try block, so a failure on the first still lets the second
     * lock and the handler message go through.
     */
    private static void releaseLocks() {
        if (wifiLock != null) {
            BLog.e("ADD_DOWNLOAD", "release wifi lock");
            try {
                wifiLock.release();
            } catch (SecurityException e) {
                ExceptionLogger.log(e);
            } catch (RuntimeException e) {
                ExceptionLogger.log(e);
            }
        }
        if (wakeLock != null) {
            BLog.e("ADD_DOWNLOAD", "release power lock");
            try {
                wakeLock.release();
            } catch (SecurityException e) {
                ExceptionLogger.log(e);
            } catch (RuntimeException e) {
                ExceptionLogger.log(e);
            }
        }
        // Message 2 is handled on the main thread by stopForegroundCompat with forceStop false, so
        // foreground actually ends only on API 24 and up.
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Foreground at creation happens only below API 24 and when RomUtils.isMiuiVersionAtLeast(10) is false.
     * It uses a fixed grey notification with id 1111. On API 24 and up, foreground comes per task
     * from showForegroundNotification instead.
     */
    private void startForegroundIfNeeded() {
        if (!shouldStartForeground()) {
            return;
        }
        Notification notification = DownloadNotificationManager.getInstance(context).createGreyNotification();
        if (notification != null) {
            BLog.e("ADD_DOWNLOAD", "start foreground service");
            try {
                startForeground(1111, notification);
            } catch (NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (AndroidRuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * The same test gates both NotificationService and the grey foreground notification, so either
     * both happen in onCreate or neither does.
     */
    private boolean shouldStartForeground() {
        return !isNougatOrHigher() && !RomUtils.isMiuiVersionAtLeast(10);
    }

    private void startNotificationService() {
        // Errors from startService are logged so that onCreate carries on to the remaining setup
        // steps.
        try {
            if (shouldStartForeground()) {
                BLog.e("ADD_DOWNLOAD", "start notification service");
                startService(new Intent(this, NotificationService.class));
            }
        } catch (SecurityException e) {
            ExceptionLogger.log(e);
        } catch (IllegalStateException e) {
            ExceptionLogger.log(e);
        }
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scheduleJobService() {
        // The package check runs before the API checks, so this package never schedules the job on
        // any version.
        if ("com.iqiyi.paopao".equals(getPackageName())) {
            DebugLog.d("QiyiDownloadCenterService", "paopao dont startJobService");
            return;
        }
        // Together with the next check, this keeps scheduling to API 21 through 25, since LOLLIPOP
        // is 21 and O is 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // The job is posted 8000 ms later under id 1111 and needs an unmetered network; build is
        // called twice, so the JobInfo that is logged is a separate object from the one that is
        // scheduled.
        JobManagerUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    ComponentName component = new ComponentName(QiyiDownloadCenterService.this, DownloadJobService.class);
                    JobInfo.Builder builder = new JobInfo.Builder(1111, component);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                    DebugLog.d("QiyiDownloadCenterService", "DownloadJobService Scheduling job:" + builder.build().toString());
                    JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                    // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE, which is
                    // only logged here.
                    int jobStatus = scheduler.schedule(builder.build());
                    DebugLog.d("QiyiDownloadCenterService", "DownloadJobService Scheduling jobStatus:" + jobStatus);
                } catch (SecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }, 8000, "startJobService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        BLog.e("ADD_DOWNLOAD", "onBind");
        return createBinder();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        BLog.e("ADD_DOWNLOAD", "onCreate()..");
        // Must come first, because initLocks and startForegroundIfNeeded both read context.
        context = this;
        initLocks();
        startNotificationService();
        startForegroundIfNeeded();
        // onCreate runs on the main thread, so message 10, which initHandler posts at once, is
        // handled only after onCreate returns and the engine init below has run.
        initHandler(this);
        QiyiDownloadCenterService3.getInstance(this).init();
        scheduleJobService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BLog.e("ADD_DOWNLOAD", "onDestroy");
        // Locks and the handler are always released. The rest of the cleanup runs only when this
        // switch is on; otherwise foreground state and engine stay as they are after destroy.
        releaseLocks();
        // This also drops the message 2 that releaseLocks has just posted, along with the hourly
        // message 11 loop. So when the switch is off, nothing stops foreground.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (DownloadExternalHelper.isServiceDestroySwitchOn(context)) {
            // forceStop is true, so foreground is removed on every API level, including the grey
            // notification used below API 24.
            Service downloadService = this;
            stopForegroundCompat(downloadService, true);
            QiyiDownloadCenterService3.getInstance(this).destroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BLog.e("ADD_DOWNLOAD", "onStartCommand");
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // Missing keys read as false; fromJobService is only logged. When initDownloader
                // and FLAG_STOP_DOWNLOAD_SERVICE are both set, the downloader is initialized
                // before stopSelf is called.
                boolean initDownloader = data.getBoolean("initDownloader");
                boolean fromJobService = data.getBoolean("fromJobService");
                boolean stopService = data.getBoolean("FLAG_STOP_DOWNLOAD_SERVICE");
                BLog.e("ADD_DOWNLOAD", "initDownloader:", initDownloader);
                BLog.e("ADD_DOWNLOAD", "fromJobService:", fromJobService);
                if (initDownloader) {
                    QiyiDownloadCenterService3.getInstance(this).initDownloader(false);
                }
                if (stopService) {
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BLog.e("ADD_DOWNLOAD", "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        // The engine is told whenever the app's task is removed, whether or not the service keeps
        // running.
        QiyiDownloadCenterService3.getInstance(this).notifyTaskRemoved();
    }

    @Override
    public boolean onUnbind(Intent arg0) {
        BLog.e("ADD_DOWNLOAD", "onUnbind");
        return super.onUnbind(arg0);
    }

    /**
     * Runs on the main-looper handler for message 1. arg1 is the hash of the task id and becomes
     * the notification id; zero is skipped because startForeground does not accept id 0. msg.obj
     * is cast to DownloadObject, and any RuntimeException, including a failed cast, is logged
     * instead of crashing the handler.
     */
    private static void showForegroundNotification(Service service, Message msg) {
        if (!isNougatOrHigher()) {
            return;
        }
        try {
            if (msg.arg1 == 0 || msg.obj == null) {
                return;
            }
            BLog.e("ADD_DOWNLOAD", "Service become Foreground:", String.valueOf(msg.arg1));
            Notification notification = DownloadNotificationManager.getInstance(service).showDownloadNotification((DownloadObject) msg.obj);
            if (notification != null) {
                // Tasks with different ids post different notification ids, so starting a second
                // task moves the foreground state onto a new notification.
                service.startForeground(msg.arg1, notification);
            }
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
        }
    }

    private static void setWakeLock(PowerManager.WakeLock wakeLock) {
        QiyiDownloadCenterService.wakeLock = wakeLock;
    }

    private static void setWifiLock(WifiManager.WifiLock wifiLock) {
        QiyiDownloadCenterService.wifiLock = wifiLock;
    }


    /**
     * Message codes: 1 shows the task's foreground notification, 2 stops foreground, 10 registers
     * and starts an hourly message 11, and 11 unregisters and reposts itself. Case 10 first
     * removes any pending 11 so that only one hourly chain exists. For example, 10 at time 0 leads
     * to 11 at one hour, another 11 at two hours, and so on until onDestroy clears the queue.
     */
    private static void initHandler(final Service service) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showForegroundNotification(service, msg);
                        break;
                    case 10:
                        DownTaskRegister.register(service);
                        handler.removeMessages(11);
                        handler.sendEmptyMessageDelayed(11, 60 * 60 * 1000);
                        PluginCenterHelper.schedulePluginCenter(service, true);
                        break;
                    case 11:
                        DownTaskRegister.unregister(service);
                        handler.sendEmptyMessageDelayed(11, 60 * 60 * 1000);
                        PluginCenterHelper.schedulePluginCenter(service, false);
                        break;
                    case 2:
                        stopForegroundCompat(service, false);
                        break;
                    default:
                        BLog.e("ADD_DOWNLOAD", "illegal message:" + msg.what);
                }
            }
        };
        handler.sendEmptyMessage(10);
    }

    /**
     * Without forceStop, foreground is dropped only on API 24 and up, matching
     * showForegroundNotification; below that, the grey notification from onCreate stays.
     */
    private static void stopForegroundCompat(Service service, boolean forceStop) {
        try {
            if (forceStop) {
                BLog.e("ADD_DOWNLOAD", "forceStop stopForeground");
                service.stopForeground(true);
                return;
            }
            if (isNougatOrHigher()) {
                BLog.e("ADD_DOWNLOAD", "isNougatOrHigh stopForeground");
                service.stopForeground(true);
            }
        } catch (NullPointerException | SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Both acquire calls have no timeout, so the locks stay held until releaseLocks runs.
     * task.getId() is read only when the handler exists, and the same id always hashes to the same
     * notification id, so restarting one task reuses its notification.
     */
    private static void acquireLocks(XTaskBean task) {
        if (wakeLock != null) {
            BLog.e("ADD_DOWNLOAD", "acquire power lock");
            try {
                wakeLock.acquire();
            } catch (SecurityException e) {
                ExceptionLogger.log(e);
            }
        }
        if (wifiLock != null) {
            BLog.e("ADD_DOWNLOAD", "acquire wifi lock");
            try {
                wifiLock.acquire();
            } catch (SecurityException e) {
                ExceptionLogger.log(e);
            }
        }
        Handler currentHandler = handler;
        if (currentHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = task.getId().hashCode();
            msg.obj = task;
            currentHandler.sendMessage(msg);
        }
    }

    /**
     * Static, so it holds no reference to a service instance and acts only through the static
     * locks and handler. onStart is the only event that acquires, while onDelete, onComplete,
     * onPause, onPauseAll, onFinishAll and onNoDowningTask each release for the whole service
     * rather than for one task.
     */
    public static class ServiceInnerListener implements IVideoDownloaderListener {
        @Override
        public void onNoNetworkBeforePause() {
        }

        @Override
        public void onNetworkNotWifiBeforePause() {
        }

        @Override
        public void onMountedSdCard() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onMountedSdCard");
        }

        @Override
        public void onUnmountedSdCard(boolean hasOtherSdcard) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onUnmountedSdCard");
        }

        @Override
        public void onPrepare() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onPrepare");
        }

        @Override
        public void onLoad() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onLoad");
        }

        @Override
        public void onAdd(List<XTaskBean> tasks) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onAdd");
        }

        @Override
        public void onUpdate(List<XTaskBean> tasks, int delta) {
            DebugLog.log("QiyiDownloadCenterService", "ServiceInnerListener onUpdate");
        }

        @Override
        public void onDelete(List<XTaskBean> tasks, int delta) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onDelete");
            // Deleting tasks releases the locks even if other tasks are still downloading, because
            // the locks are not counted per task.
            releaseResources();
        }

        @Override
        public void onStart(XTaskBean task) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onStart");
            // Unlike every other callback, this one posts foreground message 1 as well as logging.
            acquireLocks(task);
        }

        @Override
        public void onError(XTaskBean task) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onError");
        }

        @Override
        public void onComplete(XTaskBean task) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onComplete");
            // Any one completed task ends the locks and, on API 24 and up, the foreground state.
            releaseResources();
        }

        @Override
        public void onDownloading(XTaskBean task) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onDownloading");
        }

        @Override
        public void onPause(XTaskBean task) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onPause");
            releaseResources();
        }

        @Override
        public void onPauseAll() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onPauseAll");
            releaseResources();
        }

        @Override
        public void onFinishAll() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onFinishAll");
            releaseResources();
        }

        @Override
        public void onNoNetwork() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onNoNetwork");
        }

        @Override
        public void onNetworkNotWifi() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onNetworkNotWifi");
        }

        @Override
        public void onNetworkWifi() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onNetworkWifi");
        }

        @Override
        public void onNoDowningTask() {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onNoDowningTask");
            // Reported when no task is downloading; it releases in the same way as the pause and
            // finish events.
            releaseResources();
        }

        @Override
        public void onSDFull(XTaskBean task) {
            BLog.e("ADD_DOWNLOAD", "ServiceInnerListener onSDFull");
        }
    }
}
