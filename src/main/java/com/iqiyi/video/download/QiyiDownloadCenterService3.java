/*
 * Builds, owns and tears down the download stack as one per-process instance. init() runs three
 * stages in order: initDownloadCenter wires a shared database scheduler, the root handler, the
 * video and file downloaders and their controllers, then publishes the controllers to
 * DownloadEventBus and DownloadServiceModule. initCube then asks QiyiDownloadCenterService2 for a
 * HCDN creator and auto-starts tasks when it arrives, and initDownloadBiz registers the broadcast
 * receiver and schedules background work. Incoming DownloadExBean messages go through
 * dispatchMessage, which handles a few action codes here and hands the rest to the event bus. Most
 * public methods read fields that only init() assigns, so init() must run first, and destroy()
 * reverses the setup.
 */
package com.iqiyi.video.download;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.iqiyi.video.download.autodown.AutoDownloadConfig;
import com.iqiyi.video.download.autodown.AutoDownloadController;
import com.iqiyi.video.download.autodown.AutoTools;
import com.iqiyi.video.download.controller.FileDownloadController;
import com.iqiyi.video.download.controller.VideoDownloadController;
import com.iqiyi.video.download.deliver.DeliverHelper;
import com.iqiyi.video.download.directflow.DirectFlowHelper;
import com.iqiyi.video.download.callback.DownloadEventBus;
import com.iqiyi.video.download.db.LegacyRecordManager;
import com.iqiyi.video.download.downloader.FileDownloader;
import com.iqiyi.video.download.downloader.IVideoDownloader;
import com.iqiyi.video.download.downloader.QiyiVideoDownloader;
import com.iqiyi.video.download.hcdn.HcdnDownloaderCallback;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.module.DownloadExternalHelper;
import com.iqiyi.video.download.module.DownloadServiceModule;
import com.iqiyi.video.download.notification.DownloadNotificationManager;
import com.iqiyi.video.download.state.CubeState;
import com.iqiyi.video.download.state.ConfigFlags;
import com.iqiyi.video.download.ui.DownloadUiImpl;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.iqiyi.video.download.video.engine.downloadcenter.RootHandler;
import com.iqiyi.video.download.video.engine.downloadcenter.VideoDownloadCenter;
import com.iqiyi.video.download.db.task.AsyncDbTaskScheduler;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;
import com.velreren.hcdndownloader.CheckQSV;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The constructor is public, so a second instance made outside getInstance would share no fields
 * with the singleton.
 */
public class QiyiDownloadCenterService3 {
    /**
     * Created lazily under the class lock in getInstance and never reset in this class.
     */
    private static QiyiDownloadCenterService3 instance = null;
    /**
     * Application context taken from the constructor, so receivers, preferences and broadcasts
     * outlive the caller's component.
     */
    private Context appContext;
    /**
     * Assigned only in initDownloadCenter, so destroy, exitDownload and initDownloadController
     * must run after init().
     */
    private RootHandler downloadCenter;
    /**
     * 视频下载控制器
     */
    private VideoDownloadController videoDownloadController;
    /**
     * 普通文件下载控制器
     */
    private FileDownloadController fileDownloadController;
    /**
     * 下载业务广播处理接收器
     */
    private DownloadBizReceiver receiver;
    /**
     * Registered with downloadCenter under DownloadObject.class, and the file downloader under
     * DownloadFileObjForCube.class, so the root handler picks a downloader by the task object's
     * class.
     */
    private IVideoDownloader<DownloadObject> videoDownloader;
    private IVideoDownloader<DownloadFileObjForCube> fileDownloader;

    /**
     * Used only by getStreamMaxVolume when the volume broadcast is handled.
     */
    public AudioManager audioManager;
    /**
     * Created eagerly so registerCallback works before init(); initDownloadCenter hands this same
     * list to DownloadEventBus, which lets IPC clients registered here receive bus events.
     */
    private RemoteCallbackList<IDownloadCallback> callbackList = new RemoteCallbackList<IDownloadCallback>();

    /**
     * Filled in asynchronously by the HcdnDownloaderCallback in initCube and null until then.
     */
    private HCDNDownloaderCreator hcdnDownloaderCreator;

    /**
     * Started in initDownloadCenter before either downloader is built, and the same scheduler is
     * passed to both.
     */
    private AsyncDbTaskScheduler downloadConfig;

    /**
     * Null until initDownloadCenter; forwardMessage and dispatchMessage check it, so messages sent
     * earlier are dropped.
     */
    private DownloadEventBus bizManager;
    /**
     * Created in initDownloadBiz before the receiver is registered, because the receiver passes it
     * to AutoTools.
     */
    private AutoDownloadListener autoDownloadListener;
    /**
     * Created in the same callback that stores hcdnDownloaderCreator, so both become available
     * together.
     */
    private CheckQSV checkQSV;

    public QiyiDownloadCenterService3(Context context) {
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Called last in destroy so that red dots are saved before a possible process kill. A state of
     * 0 destroys QiyiDownloadCenterService2 normally; any other value kills the current process
     * only when the external switch is on, and otherwise does nothing.
     */
    private void handleCubeExit(){
        int cubeExit = DownloadExternalHelper.getCubeExitState(appContext);
        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "download cubeExit:" , cubeExit);
        if(cubeExit == 0){
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "exit cube normal");
            QiyiDownloadCenterService2.getInstance(appContext).destroy();
        }else if(DownloadExternalHelper.isKillProcessSwitchOn(appContext)){
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "kill process");
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * One instance is registered against all eight filters in registerReceivers, and onReceive
     * routes each broadcast by its action string.
     */
    private class DownloadBizReceiver extends BroadcastReceiver {
        private void onScreenOn(Context context) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_SCREEN_ON");
            // A toast type of 1 shows the auto-download success toast; the type is reset to 0 on
            // every screen-on, so one setting yields at most one toast.
            if (AutoDownloadConfig.getInstance().getToastType() == 1)
                DownloadUiImpl.getInstance().showAutoSuccessToast(appContext);

            AutoDownloadConfig.getInstance().setToastType(0);
            DebugLog.e("LockScreen_", "---SCREEN_ON");
            showLockScreen(context, Intent.ACTION_SCREEN_ON);
        }

        private void onUnicomUserIdChange(Intent intent) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_UNICOM_USER_ID_CHANGE");
            IntentExtras.getString(intent.getExtras(), "key_wo_flow_userid");
            DirectFlowHelper.getDirectParams2();
        }

        private void onVolumeChanged(Intent intent) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:VOLUME_CHANGED_ACTION");
            try {
                // A missing stream type reads as -1 and is ignored; only music and ring stream
                // changes are forwarded.
                int vt = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (vt == AudioManager.STREAM_MUSIC || vt == AudioManager.STREAM_RING) {
                    int new_stream_volume = 0;
                    int old_stream_volume = 0;

                    new_stream_volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                    old_stream_volume = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                    // A single intent is built and sent as "qy.audio.change" with volume_up set to
                    // 1 or -1.
                    Intent temp = new Intent("qy.audio.change");

                    // Counts as up when the volume rose, or when it sits at the maximum: with a
                    // maximum of 15, pressing up at 15 gives new 15, old 15, which is not greater
                    // but equals the maximum, so up is still sent.
                    if (new_stream_volume > old_stream_volume || new_stream_volume == getStreamMaxVolume(vt)) {
                        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "audiomanager: UP");
                        temp.putExtra("volume_up", 1);
                        if (appContext != null) {
                            appContext.sendBroadcast(temp);
                        }
                    }
                    // Mirrors the up case: pressing down at 0 gives new 0, old 0, which still
                    // sends -1.
                    if (new_stream_volume < old_stream_volume || new_stream_volume == 0) {
                        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "audiomanager: DOWN");
                        temp.putExtra("volume_up", -1);
                        if (appContext != null) {
                            appContext.sendBroadcast(temp);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action becomes an empty string, so the equals checks below cannot throw, and
            // unknown actions fall through with only the log line.
            String action = StringUtils.toStr((Object) intent.getAction(), "");
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:", action);
            if (action.equals("AUTO_DOWNLOAD_NEXT_REQUEST")) {
                BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:AUTO_DOWNLOAD_NEXT_REQUEST");
                // Passes 0 as the last argument, where initDownloader passes -1 to the same call.
                AutoTools.scheduleRequest(appContext,autoDownloadListener, 0);
            } else if (action.equals("AUTO_DOWNLOAD_NEXT_RETRY")) {
                AutoTools.scheduleRetry(appContext, autoDownloadListener);
            } else if (action.equals("qy.player.core.type")) {
                onPlayCoreChanged(intent);
            } else if (action.equals("android.intent.action.SCREEN_ON")) {
                onScreenOn(context);
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                DebugLog.e("LockScreen_", "---SCREEN_OFF");
                showLockScreen(context, Intent.ACTION_SCREEN_OFF);
            } else if (action.equals("org.velreren.videotransfer.download.broadcast")) {
                BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_TRANSFER");
                // Safe to dereference here because the receiver is registered only in
                // initDownloadBiz, which init() runs after initDownloadCenter has created the
                // controller.
                videoDownloadController.forceLoadFromDB();
            } else if (action.equals("action_liantong_flow_pesudocode_changed")) {
                onUnicomUserIdChange(intent);
            } else if (action.equals("org.velreren.video.download.passdata.todownloader")) {
                BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_PASS_DATA_TO_DOWNLOADER");
                handleParamIntent(intent);
            } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                onVolumeChanged(intent);
            } else if ("org.velreren.video.action.ENTER_BACKGROUND".equals(action)) {
                // The background state is mirrored into the controller and into the cube parameter
                // "background" as "1", or "0" on the foreground branch.
                videoDownloadController.setAppInBackground(true);
                DownloadServiceModule.getInstance().setCubeParam("background", "1");
            } else if ("org.velreren.video.action.ENTER_FOREGROUND".equals(action)) {
                videoDownloadController.setAppInBackground(false);
                DownloadServiceModule.getInstance().setCubeParam("background", "0");
            }
        }

        /**
         * An empty or missing core name is ignored, and the config is written only when the name
         * differs from the stored one.
         */
        private void onPlayCoreChanged(Intent intent) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:PLAY_CORE_ACTION");
            String playCore = intent.getStringExtra("current_play_core");
            if (!TextUtils.isEmpty(playCore)) {
                BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "playCore:", playCore);
                if (!AutoDownloadConfig.getInstance().getPlayCore().equals(playCore))
                    AutoDownloadConfig.getInstance().setPlayCore(playCore);
            }
        }
    }

    /**
     * Returns null until the HCDN callback from initCube has fired.
     */
    public HCDNDownloaderCreator getHcdnDownloaderCreator() {
        return hcdnDownloaderCreator;
    }

    /**
     * The callback may fire after init() returns. Video tasks auto-start and the
     * offline-or-continue dialog shows only if the video controller has already loaded; otherwise
     * only a log line is written. File tasks start whenever the file controller exists.
     */
    public void initCube() {
        DebugLog.d("QiyiDownloadCenterService", "initCube");
        QiyiDownloadCenterService2.getInstance(appContext).init(new HcdnDownloaderCallback() {
            @Override
            public void onDownloaderCreated(HCDNDownloaderCreator creator) {
                hcdnDownloaderCreator = creator;
                checkQSV = new CheckQSV();
                // init() runs initDownloadCenter before initCube, so both controllers already
                // exist even if the callback fires synchronously.
                if (videoDownloadController != null && videoDownloadController.isLoaded()) {
                    videoDownloadController.autoStartDownloadTask(null);
                    videoDownloadController.showOfflineOrContinueDialog();
                    DebugLog.d("QiyiDownloadCenterService", "loadSuccess auto start download");
                } else {
                    DebugLog.d("QiyiDownloadCenterService", "loadSuccess not auto start download");
                }
                if (fileDownloadController != null) {
                    fileDownloadController.autoStartDownloadTask(null);
                }
            }
        });
    }

    /**
     * Relies on init() having created videoDownloadController.
     */
    public void notifyTaskRemoved() {
        videoDownloadController.onTaskRemoved();
    }

    /**
     * Returns true only when the controller has a download list and the network is Wi-Fi, after
     * starting tasks. Any other network type or an empty list returns false and starts nothing.
     */
    public boolean startDownloadIfWifi() {
        NetworkStatus netWorkType;
        if (videoDownloadController != null && videoDownloadController.hasDownloadList()) {
            netWorkType = NetworkTypeUtils.getNetworkStatus(appContext);
            if (netWorkType == NetworkStatus.WIFI) {
                videoDownloadController.startDownloadTask();
                return true;
            }
        }
        return false;
    }

    /**
     * Only acts when registerReceivers has created the receiver; the field is kept afterwards.
     */
    public void unregisterReceiver() {
        if (receiver != null && appContext != null) {
            appContext.unregisterReceiver(receiver);
        }
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized QiyiDownloadCenterService3 getInstance(Context context) {
        if (instance == null) {
            instance = new QiyiDownloadCenterService3(context);
        }
        return instance;
    }

    /**
     * Returns true when the bean is consumed here, so dispatchMessage does not forward it. A null
     * bean counts as consumed. Code 59 exits downloading, code 90 hands the bean to
     * QiyiDownloadCenterService2.updateTaskValue, and code 2 forces initDownloader(true); each
     * logs its action name.
     */
    private boolean processDownloadMessage(DownloadExBean bean) {
        if (bean == null) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>processMessage");
            return true;
        }
        if (bean.getAction() == 59) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>ACTION_DOWNLOAD_DESTROY");
            exitDownload();
            return true;
        } else if (bean.getAction() == 90) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>ACTION_DOWNLOAD_COLLECT_DEBUG");
            QiyiDownloadCenterService2.getInstance(appContext).updateTaskValue(bean);
            return true;
        } else if (bean.getAction() == 2) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>ACTION_DOWNLOADER_INIT");
            initDownloader(true);
            return true;
        }
        return false;
    }

    /**
     * Receives add-task requests from the auto-download controller; the private constructor means
     * only this outer class creates it, in initDownloadBiz.
     */
    public class AutoDownloadListener implements AutoDownloadController.Callback2 {

        private AutoDownloadListener() {
        }

        @Override
        public void addTask(String videoTvId, String howmuch, String fileName, int playSource, String platformCode, int channelType, int channelId) {
            if (videoDownloadController != null) {
                //下载视频
                int rate = AutoDownloadConfig.getInstance().getDownloadRate();
                BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "当前自动下载码率:" , rate);

                AutoTools.showToast("当前自动下载码率：" + rate);
                initDownloadController();
                videoDownloadController.autoAddDownloadTask(videoTvId, howmuch, fileName, rate, playSource, platformCode, channelType, channelId);
            }
        }
    }

    /**
     * Null until initDownloadBiz has run.
     */
    public AutoDownloadListener getAutoDownloadListener() {
        return autoDownloadListener;
    }



    /**
     * Order matters: controllers and the center are stopped, the center is released, and
     * broadcasts stop before red dots are saved. The cube exit comes last because it may kill the
     * process, and nothing after it would run.
     */
    public void destroy() {
        exitDownload();
        downloadCenter.release();
        unregisterReceiver();
        ReddotHelper.saveReddots(appContext);
        // handle cube exit
        handleCubeExit();
    }

    /**
     * Null until the HCDN creator callback has fired.
     */
    public CheckQSV getCheckQSV() {
        return checkQSV;
    }

    /**
     * Null listeners and a missing list are skipped silently.
     */
    public void unregisterCallback(IDownloadCallback listener) {
        if (callbackList != null && listener != null) {
            callbackList.unregister(listener);
        }
    }

    /**
     * The listener is created before registerReceivers because the receiver hands it to AutoTools.
     * Red-dot loading, the next auto-download request and the total count for CubeState run on a
     * background job, so init() does not wait for them.
     */
    private void initDownloadBiz() {
        autoDownloadListener = new AutoDownloadListener();
        registerReceivers();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 初始化小红点信息
                ReddotHelper.loadReddots(appContext);
                AutoDownloadController.getInstance().scheduleNextRequest(true);
                CubeState.setTotalCount(DownloadUtils.getTotalCount());
            }
        }, "initDownloadBiz");
    }

    /**
     * The steps depend on each other. The scheduler is started before the downloaders that receive
     * it, downloaders are registered before the center's prepare and init, and the controllers are
     * built only after that. They are then published to the event bus and the service module so
     * other code can reach them.
     */
    private void initDownloadCenter() {
        if (ApkInfoUtil.isGlayPackage(appContext)) {
            DeliverHelper.init();
        }
        LegacyRecordManager.getInstance().initialize();
        downloadConfig = new AsyncDbTaskScheduler();
        downloadConfig.start();
        downloadCenter = new VideoDownloadCenter(appContext);
        // The stored parallel task number defaults to 1 when unset and is passed to
        // CubeState.setPlayMode.
        int parallel_task_num = SharedPreferencesFactory.get(appContext, "SP_KEY_DOWNLOAD_PARALLE_NUM", 1);
        CubeState.setPlayMode(parallel_task_num);
        videoDownloader = new QiyiVideoDownloader(appContext, downloadConfig);
        // One listener instance is shared by both downloaders, so video and file events arrive at
        // the same object.
        QiyiDownloadCenterService.ServiceInnerListener pcmListener = new QiyiDownloadCenterService.ServiceInnerListener();
        videoDownloader.registerListener(pcmListener);
        fileDownloader = new FileDownloader(appContext, downloadConfig);
        fileDownloader.registerListener(pcmListener);
        downloadCenter.registerDownloader(DownloadObject.class, videoDownloader);
        downloadCenter.registerDownloader(DownloadFileObjForCube.class, fileDownloader);

        downloadCenter.prepare();
        downloadCenter.init();

        videoDownloadController = new VideoDownloadController(videoDownloader, appContext);
        fileDownloadController = new FileDownloadController(appContext, fileDownloader);
        bizManager = DownloadEventBus.getInstance();
        bizManager.setVideoDownloadController(videoDownloadController);
        bizManager.setDownloadCenter(downloadCenter);
        bizManager.setCallbackList(callbackList);
        DownloadServiceModule.getInstance().setVideoDownloadController(videoDownloadController);
        DownloadServiceModule.getInstance().setFileDownloadController(fileDownloadController);

        // SD cards are scanned last, after the center and controllers exist.
        StorageCheckor.scanSDCards(appContext);
    }

    /**
     * Both timings start from the same ms, so the second log is cumulative: it covers the center,
     * cube and biz stages together, not the biz stage alone.
     */
    public void init() {
        long ms = System.currentTimeMillis();
        initDownloadCenter();
        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloadCenter cost time:" , (System.currentTimeMillis()-ms));
        initCube();
        initDownloadBiz();
        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloadBiz cost time:" , (System.currentTimeMillis()-ms));
    }

    /**
     * Set before the work in initDownloader, so any later call without forceInit returns early
     * even if that earlier run did not finish.
     */
    boolean downloaderInited = false;

    /**
     * Listeners added here go into the same list DownloadEventBus received in initDownloadCenter.
     */
    public void registerCallback(IDownloadCallback listener) {
        if (callbackList != null) {
            callbackList.register(listener);
        }
    }

    /**
     * File tasks stop before video tasks, then the center exits and every download notification is
     * cancelled. This needs init() to have created both controllers and the center.
     */
    public void exitDownload() {
        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "exitDownload");
        fileDownloadController.stopAndClear();
        videoDownloadController.stopAndClear();
        downloadCenter.exit();
        DownloadNotificationManager.getInstance(appContext).cancelAllNotifications();
    }

    /**
     * Sends the bean straight to the event bus and returns its reply, skipping
     * processDownloadMessage. It returns null when the bus does not exist yet.
     */
    public DownloadExBean forwardMessage(DownloadExBean bean) {
        if (bizManager != null) {
            return bizManager.dispatch(bean);
        }
        return null;
    }

    /**
     * Local handling comes first, and the empty branch means the bean was consumed; otherwise the
     * bean goes to the bus and any reply is discarded.
     */
    public void dispatchMessage(DownloadExBean bean) {
        if (processDownloadMessage(bean)) {

        } else if (bizManager != null) {
            bizManager.dispatch(bean);
        }
    }

    /**
     * Calls downloadCenter.init again, after initDownloadCenter has already called it once, then
     * initialises both controllers; addTask and initDownloader both come through here.
     */
    private void initDownloadController() {
        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloadController");
        downloadCenter.init();
        videoDownloadController.init();
        fileDownloadController.init();
    }

    /**
     * Runs once unless forceInit is true, as with message code 2. After initialising the
     * controllers, a background job syncs play records and schedules the auto-download request
     * with -1. It then schedules the next request and starts auto download.
     */
    public void initDownloader(boolean forceInit) {
        BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "forceInit:", forceInit);
        if (downloaderInited && !forceInit) {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloader has inited");
            return;
        } else {
            BLog.e("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloader");
        }
        downloaderInited = true;
        initDownloadController();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DownloadExternalHelper.syncDownloadPlayRc(videoDownloadController);

                AutoTools.scheduleRequest(appContext,autoDownloadListener, -1);
                AutoDownloadController.getInstance().scheduleNextRequest(true);
                AutoTools.startAutoDownload(appContext);
            }
        }, "initDownloader");
    }

    /**
     * The receiver is reused if it already exists. From API 33 each filter is registered as not
     * exported, so only the app's own broadcasts and system broadcasts reach it. A
     * SecurityException stops the remaining registrations but leaves those already made in place.
     */
    private void registerReceivers() {
        if (receiver == null) {
            receiver = new DownloadBizReceiver();
        }
        IntentFilter requestComplete_filter = new IntentFilter();
        requestComplete_filter.addAction("AUTO_DOWNLOAD_NEXT_REQUEST");
        requestComplete_filter.addAction("AUTO_DOWNLOAD_NEXT_RETRY");
        IntentFilter playerTypeFilter = new IntentFilter();
        playerTypeFilter.addAction("qy.player.core.type");
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        IntentFilter TransferFileFilter = new IntentFilter();
        TransferFileFilter.addAction("org.velreren.videotransfer.download.broadcast");
        IntentFilter unicombizFilter = new IntentFilter();
        unicombizFilter.addAction("action_liantong_flow_pesudocode_changed");
        IntentFilter passFilter = new IntentFilter();
        passFilter.addAction("org.velreren.video.download.passdata.todownloader");

        IntentFilter volume_changeFilter = new IntentFilter();
        volume_changeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

        IntentFilter enterForegroundFilter = new IntentFilter();
        enterForegroundFilter.addAction("org.velreren.video.action.ENTER_BACKGROUND");
        enterForegroundFilter.addAction("org.velreren.video.action.ENTER_FOREGROUND");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, requestComplete_filter, Context.RECEIVER_NOT_EXPORTED);

                appContext.registerReceiver(receiver, playerTypeFilter, Context.RECEIVER_NOT_EXPORTED);

                appContext.registerReceiver(receiver, screenFilter, Context.RECEIVER_NOT_EXPORTED);

                appContext.registerReceiver(receiver, TransferFileFilter, Context.RECEIVER_NOT_EXPORTED);

                appContext.registerReceiver(receiver, unicombizFilter, Context.RECEIVER_NOT_EXPORTED);

                appContext.registerReceiver(receiver, passFilter, Context.RECEIVER_NOT_EXPORTED);

                appContext.registerReceiver(receiver, volume_changeFilter, Context.RECEIVER_NOT_EXPORTED);

                appContext.registerReceiver(receiver, enterForegroundFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, requestComplete_filter);

                appContext.registerReceiver(receiver, playerTypeFilter);

                appContext.registerReceiver(receiver, screenFilter);

                appContext.registerReceiver(receiver, TransferFileFilter);

                appContext.registerReceiver(receiver, unicombizFilter);

                appContext.registerReceiver(receiver, passFilter);

                appContext.registerReceiver(receiver, volume_changeFilter);

                appContext.registerReceiver(receiver, enterForegroundFilter);
            }
        } catch (SecurityException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * A missing type reads as -1 and only logs. Types 1 and 2 store their boolean in ConfigFlags
     * and try startDownloadIfWifi when it is true; type 3 only stores its flag.
     */
    public void handleParamIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        int paramType = IntentExtras.getIntExtra(intent, "DOWNLOAD_PARAM_TYPE", -1);
        DebugLog.log("DownloadParamReceiver", "paramType:", paramType);
        switch (paramType) {
            case 1: {
                boolean downloadViewVisible = IntentExtras.getBooleanExtra(intent, "KEY_DOWNLOAD_VIEW_VISIBLE", false);
                ConfigFlags.setAutoResume(downloadViewVisible);
                if (downloadViewVisible) {
                    startDownloadIfWifi();
                }
                DebugLog.log("DownloadParamReceiver", "DownloadCommon.downloadViewVisible:", ConfigFlags.isAutoResume());
                break;
            }
            case 2: {
                boolean downloadCenterVisible = IntentExtras.getBooleanExtra(intent, "KEY_DOWNLOAD_CENTER_VISIBLE", false);
                ConfigFlags.setWifiOnly(downloadCenterVisible);
                if (downloadCenterVisible) {
                    startDownloadIfWifi();
                }
                DebugLog.log("DownloadParamReceiver", "DownloadCommon.downloadCenterVisible:", ConfigFlags.isWifiOnly());
                break;
            }
            case 3: {
                boolean myMainViewVisible = IntentExtras.getBooleanExtra(intent, "KEY_MYMAIN_VIEW_VISIBLE", false);
                ConfigFlags.setSilentMode(myMainViewVisible);
                DebugLog.log("DownloadParamReceiver", "DownloadCommon.myMainViewVisible:", ConfigFlags.isSilentMode());
                break;
            }
            default:
                DebugLog.log("DownloadParamReceiver", "illegal paramType:", paramType);
                break;
        }
    }

    /**
     * Does nothing on a null context or on API 29 and above. It continues only when the cloud
     * value is 1, the user switch is on, and both the mode and package checks are false. The host
     * client module must then return a Boolean true for the readiness query; a null module or a
     * non-Boolean result counts as not ready.
     */
    private void showLockScreen(Context context, String action) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        int lockScreenProjectionCloud = SharedPreferencesFactory.get(context, "SP_KEY_LOCK_SCREEN_PROJECTION", 0);
        boolean setFlag = SharedPreferencesFactory.get(context, "lock_screen_projection_switcher", false);
        //lockScreenProjectionCloud ==1,云控开启
        //setFlag==true，用户开启
        DebugLog.log("LockScreen_", "lockScreenProjectionCloud:" + lockScreenProjectionCloud + ";userSwitcher:" + setFlag);
        if (!ModeContext.isTaiwanMode()
                && !ApkInfoUtil.isPpsPackage(QyContext.getAppContext())
                && lockScreenProjectionCloud == 1
                && setFlag) {
            try {
                ICommunication cm = ModuleManager.getInstance().getClientModule();
                boolean isLockScreenReady = false;
                if (cm != null) {
                    Object object = cm.getDataFromHostProcessModule(new ClientExBean(1047));
                    DebugLog.log("LockScreen_", "ACTION_IS_LOCKSCREEN_READY:", object);
                    if (object instanceof Boolean) {
                        isLockScreenReady = (Boolean) object;
                    }
                } else {
                    DebugLog.e("LockScreen_", "ClientExBean=null");
                }
                if(!isLockScreenReady){
                    DebugLog.log("LockScreen_", "isLockScreenReady:", isLockScreenReady);
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.velreren.video.lockscreen");
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                // activity. Screen-off also clears the task, while screen-on only adds a new one.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    DebugLog.log("LockScreen_", "start Activity screen off");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    DebugLog.log("LockScreen_", "start Activity screen on");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }


    /**
     * Relies on the audioManager fetched in the constructor; onVolumeChanged uses it for the
     * at-maximum check.
     */
    private int getStreamMaxVolume(int vt) {
        return audioManager.getStreamMaxVolume(vt);
    }
}
