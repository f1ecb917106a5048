/*
 * Runs one file download through an HCDN downloader task on the shared download executor, as a
 * task executor over a FileDownloadObject. onStart builds the native task from the bean, sets
 * network-dependent parameters on it and submits an HCDNFileDownloaderRunnable. onPause and
 * onAbort cancel that runnable and its Future, while onEndSuccess and onEndError only write logs
 * and drop it. The runnable checks the save directory and any completed file in onPreExecute,
 * starts the native task, then polls it in onRepeatExecute, copying sizes and speed into the bean,
 * until its callbacks or a size check set the error or success flag. Its end hooks report back to
 * the host and stop and destroy the native task, while the last error text from the creator is
 * kept in one static field shared by all instances.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.XBaseTaskExecutor;
import com.iqiyi.video.download.engine.task.runnable.XInfiniteRetryRunnable;
import com.iqiyi.video.download.filedownload.CubeCreatorManager;
import com.iqiyi.video.download.filedownload.agent.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;
import com.iqiyi.video.download.filedownload.executor.ExecutorHolder;
import com.iqiyi.video.download.filedownload.pingback.FileDownloadLogCollector;
import com.iqiyi.video.download.recom.db.task.TaskDbController;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.util.concurrent.Future;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * mRunnable doubles as a running flag: onStart refuses while it is set, and the end, pause and
 * abort hooks clear it, so a task can start again only after one of those hooks has run.
 */
public class CubeDownloadTask extends XBaseTaskExecutor<FileDownloadObject> {
    /**
     * Keys for SetParam on the native task; setNetModel writes the same texts as literals, so
     * changing these constants does not change what it sends.
     */
    public static final String CUBE_KEY_CDN_PARAM = "cdn_param";
    public static final String CUBE_KEY_OPEN_CND = "";
    public static final String CUBE_KEY_OPEN_P2P = "p2p";

    public static final String CUBE_KEY_WIFI_NAME = "wifi_name";
    private static final String FALLBACK_DIR_NAME = "files";

    /**
     * Values taken by setNetModel; onStart passes 1 when Wi-Fi is connected and 2 on a mobile
     * network, and 0 matches neither branch there, so only the log line runs.
     */
    public static final int NET_MOBILE = 2;

    public static final int NET_OFF = 0;

    public static final int NET_WIFI = 1;
    private static final String TAG = "CubeDownloadTask";
    /**
     * Shared by every instance; written from onPreExecuteError with the creator's cube_errorinfo
     * text and read through getCubeErrorInfo, both under the class lock.
     */
    private static volatile String cubeErrorInfo;
    private Context mContext;
    /**
     * Handle from submitting mRunnable to DOWNLOAD_EXECUTOR; onPause and onAbort cancel it with
     * interruption and then clear it.
     */
    public volatile Future mFuture;

    /**
     * Native task created anew on each onStart; the runnable receives the same object and is the
     * one that stops and destroys it.
     */
    public volatile HCDNDownloaderTask mInnerTask;

    public volatile HCDNFileDownloaderRunnable mRunnable;

    /**
     * File name taken at construction and used only as a log prefix; if createTask later fills in
     * a missing name, this keeps the old value.
     */
    private String mTaskTag;

    public TaskDbController mDbController;

    /**
     * Starts the executor in whatever status the bean currently reports.
     */
    public CubeDownloadTask(Context context, FileDownloadObject fileDownloadObject, TaskDbController dbController) {
        this(context, fileDownloadObject, fileDownloadObject.getStatus(), dbController);
    }

    /**
     * Returns null when the creator is missing or CreateTaskByUrl gives null; onStart still
     * submits the runnable, and its onPreExecute turns the null into error 8007 or 8004. The bean
     * is changed as a side effect when its file name is empty.
     */
    protected static HCDNDownloaderTask createTask(Context context, FileDownloadObject fileDownloadObject) {
        HCDNDownloaderTask task;
        HCDNDownloaderCreator creator = CubeCreatorManager.getInstance(context).getCreator();
        if (creator == null) {
            DebugLog.log(TAG, "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }
        String downloadUrl = fileDownloadObject.getDownloadUrl();
        String cubeFid = fileDownloadObject.cubeFid();
        // An empty fid falls back to the last segment of the URL, which may itself be empty.
        if (TextUtils.isEmpty(cubeFid)) {
            cubeFid = getFileNameFromUrl(downloadUrl);
        }
        DebugLog.log(TAG, "fid:", cubeFid);
        // An empty file name is filled from the URL segment, then from the fid, so it stays empty
        // only when both are empty.
        if (TextUtils.isEmpty(fileDownloadObject.getFileName())) {
            String fileNameFromUrl = getFileNameFromUrl(downloadUrl);
            if (TextUtils.isEmpty(fileNameFromUrl)) {
                fileNameFromUrl = cubeFid;
            }
            fileDownloadObject.setFileName(fileNameFromUrl);
        }
        // getDownloadPath must not be null here, or the File constructor throws
        // NullPointerException.
        String absolutePath = new File(fileDownloadObject.getDownloadPath()).getAbsolutePath();
        String qiyiId = CubeModel2.getQiyiIdOrDefault(context);
        // Joins the fid and the pingback platform with an underscore, e.g. fid abc and platform p
        // give abc_p.
        String qypid = cubeFid + "_" + PlatformUtil.getPingbackPlatform(QyContext.getAppContext());
        DebugLog.log(TAG, "创建非QSV离线任务");
        DebugLog.d(TAG, "\nfid = ", cubeFid, "\nfilePath = ", absolutePath, "\nuserUuid = ", qiyiId, "\nqypid = ", qypid);
        // The expected size goes over as its decimal text, so a bean size of 0 is sent as "0".
        task = creator.CreateTaskByUrl(downloadUrl, String.valueOf(fileDownloadObject.getFileSize()), absolutePath, qiyiId, qypid, cubeFid);
        if (task == null) {
            DebugLog.log(TAG, "task为空！！");
        } else {
            DebugLog.log(TAG, "taskid= ", Long.valueOf(task.jtaskptr), " hashcode =", Integer.valueOf(task.hashCode()));
        }
        return task;
    }

    /**
     * Returns the text last stored by setCubeErrorInfo, or null before any store.
     */
    public static synchronized String getCubeErrorInfo() {
        String errorInfo;
        synchronized (CubeDownloadTask.class) {
            errorInfo = cubeErrorInfo;
        }
        return errorInfo;
    }

    /**
     * Returns the text after the last character with code 47, or an empty string when the URL is
     * empty, lacks that character, has it only at index 0, or ends with it.
     */
    private static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int lastIndexOf = url.lastIndexOf(47);
        if (lastIndexOf > 0 && lastIndexOf != url.length() - 1) {
            return url.substring(lastIndexOf + 1);
        }
        return "";
    }
    public static synchronized void setCubeErrorInfo(String errorInfo) {
        synchronized (CubeDownloadTask.class) {
            cubeErrorInfo = errorInfo;
        }
    }
    /**
     * Reads the bean, which onRepeatExecuteSafe updates on each poll, so the value lags the native
     * task by up to one polling round.
     */
    @Override
    public long getCompleteSize() {
        return getBean().getCompleteSize();
    }

    public TaskDbController getDbController() {
        return this.mDbController;
    }

    public Future getFuture() {
        return this.mFuture;
    }

    public HCDNDownloaderTask getInnerTask() {
        return this.mInnerTask;
    }

    public HCDNFileDownloaderRunnable getRunnable() {
        return this.mRunnable;
    }

    /**
     * Returns false when nothing runs; otherwise writes the log, cancels the runnable through stop
     * and cancels the Future with interruption. Unlike onPause it does not catch SecurityException
     * from the cancel.
     */
    @Override
    protected boolean onAbort() {
        DebugLog.log(TAG, this.mTaskTag, " -- onAbort>>");
        if (this.mRunnable == null) {
            return false;
        }
        FileDownloadLogCollector.writeDownloadLog(getBean());
        this.mRunnable.stop();
        this.mRunnable = null;
        if (this.mFuture != null) {
            this.mFuture.cancel(true);
            this.mFuture = null;
        }
        return true;
    }

    /**
     * Reached through the host's endError from the runnable; stores the code on the bean and
     * clears mRunnable, but leaves mFuture as it was.
     */
    @Override
    protected boolean onEndError(String errorCode, boolean z) {
        DebugLog.log(TAG, this.mTaskTag, " -- onEndError>>", errorCode);
        FileDownloadLogCollector.writeDownloadLog(getBean());
        getBean().setErrorCode(errorCode);
        this.mRunnable = null;
        return true;
    }

    /**
     * Reached through the host's endSuccess from the runnable; only logs and clears mRunnable so a
     * later onStart is accepted.
     */
    @Override
    protected boolean onEndSuccess() {
        DebugLog.log(TAG, this.mTaskTag, " onEndSuccess");
        FileDownloadLogCollector.writeDownloadLog(getBean());
        this.mRunnable = null;
        return true;
    }

    /**
     * Returns false when nothing runs. A SecurityException from cancel is swallowed and still
     * reported as a pause, but then mRunnable and mFuture stay set, so onStart keeps returning
     * false until another hook clears them.
     */
    @Override
    protected boolean onPause() {
        DebugLog.log(TAG, this.mTaskTag, " -- onPause>>");
        if (this.mRunnable == null) {
            return false;
        }
        FileDownloadLogCollector.writeDownloadLog(getBean());
        try {
            this.mRunnable.cancel();
            this.mRunnable = null;
            if (this.mFuture != null) {
                this.mFuture.cancel(true);
                this.mFuture = null;
            }
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns false while a runnable exists. The native task must exist before setNetModel, whose
     * task-level SetParam calls are skipped on a null task, and before setInnerTask, which
     * registers the runnable as its callback. When neither Wi-Fi nor mobile is detected, no
     * network parameters are set.
     */
    @Override
    protected boolean onStart() {
        DebugLog.log(TAG, this.mTaskTag, " -- onStart>>HCDN version = ", CubeModel2.getCubeStatusMessage());
        DebugLog.log("CubeModel", "cube bizType:" + getBean().getBizType() + ">>" + getBean().getId());
        if (this.mRunnable != null) {
            return false;
        }
        // Drops the previous handle before creating a new one; destroying an earlier task is left
        // to that task's runnable.
        this.mInnerTask = null;
        this.mInnerTask = createTask(this.mContext, getBean());
        if (NetworkTypeUtils.isWifiConnected(this.mContext)) {
            setNetModel(1);
        } else if (NetworkTypeUtils.isMobileNetwork(this.mContext)) {
            setNetModel(2);
        }
        FileDownloadLogCollector.writeDownloadLog(getBean());
        this.mRunnable = new HCDNFileDownloaderRunnable(this.mContext, this, this.mDbController);
        this.mRunnable.setInnerTask(this.mInnerTask);
        this.mFuture = ExecutorHolder.DOWNLOAD_EXECUTOR.submit(this.mRunnable);
        return true;
    }

    public void setDbController(TaskDbController dbController) {
        this.mDbController = dbController;
    }

    public void setFuture(Future future) {
        this.mFuture = future;
    }

    public void setInnerTask(HCDNDownloaderTask innerTask) {
        this.mInnerTask = innerTask;
    }

    /**
     * For 1 it sets dispatch params built from an empty traffic string, the device id as
     * wifi_name, and tf-status -1; for 2 it blanks wifi_name, builds dispatch params from the cube
     * traffic params and applies the provider's tf-status. Task-level params need a non-null
     * mInnerTask, but the tf-status update goes through CubeModel2 and runs either way.
     */
    public void setNetModel(int netType) {
        String loggedTfStatus = "-1";
        if (netType != 1) {
            if (netType == 2) {
                if (this.mInnerTask != null) {
                    this.mInnerTask.SetParam("wifi_name", "");
                }
                String cubeTrafficParams = CubeModel2.getCubeTrafficParams();
                if (this.mInnerTask != null) {
                    this.mInnerTask.SetParam("cdn_param", CubeModel2.getDispatchParamJson(cubeTrafficParams));
                }
                String tfStatus;
                if (com.iqiyi.video.download.filedownload.extern.FileDownloadManager.getTrafficStatusProvider() != null) {
                    tfStatus = com.iqiyi.video.download.filedownload.extern.FileDownloadManager.getTrafficStatusProvider().getTfStatus();
                    DebugLog.e(TAG, "getTfStatus:" + tfStatus);
                } else {
                    tfStatus = "-1";
                }
                // A missing provider gives -1 directly, and an empty or null status from it is
                // logged and replaced by -1, so the applied tf-status is never empty.
                if (TextUtils.isEmpty(tfStatus)) {
                    DebugLog.e(TAG, "getTfStatus is empty");
                } else {
                    loggedTfStatus = tfStatus;
                }
                CubeModel2.applyCubeParam("tf-status", loggedTfStatus);
            }
        } else {
            if (this.mInnerTask != null) {
                this.mInnerTask.SetParam("cdn_param", CubeModel2.getDispatchParamJson(""));
                this.mInnerTask.SetParam("wifi_name", CubeModel2.getDeviceId(this.mContext));
            }
            CubeModel2.applyCubeParam("tf-status", "-1");
        }
        DebugLog.log(TAG, "setNetModel>>net_type = ", Integer.valueOf(netType), "; tf-status:", loggedTfStatus);
    }

    public void setRunnable(HCDNFileDownloaderRunnable runnable) {
        this.mRunnable = runnable;
    }


    /**
     * Keeps the context and controller for the runnable built in each onStart; the status argument
     * goes straight to the base class.
     */
    public CubeDownloadTask(Context context, FileDownloadObject fileDownloadObject, int i, TaskDbController dbController) {
        super(fileDownloadObject, i);
        this.mContext = context;
        this.mDbController = dbController;
        this.mTaskTag = fileDownloadObject.getFileName();
    }

    /**
     * Native callbacks mostly set volatile flags, and the polling loop in onRepeatExecute reads
     * them to decide when to stop. The exception is error -9202, which pushes notifyDoing(-1) to
     * the host and leaves isError unset, so polling goes on.
     */
    protected static class HCDNFileDownloaderRunnable extends XInfiniteRetryRunnable<FileDownloadObject> implements IHCDNDownloaderTaskCallBack {
        private String errorCode;
        /**
         * Set when onPreExecute finds a completed file; onCancelled then reports success instead
         * of merely destroying the task.
         */
        private volatile boolean isPreSuccess;
        private HCDNDownloaderTask mInnerTask;
        private Context mContext;
        private XBaseTaskExecutor<FileDownloadObject> mHost;
        private TaskDbController mDbController;
        /**
         * Same path as mCompleteFile; onRepeatExecuteSafe requires it to exist before it treats a
         * full count as success.
         */
        private File isQsv;
        private volatile boolean isSuccess;
        private volatile boolean isError;
        private String taskTag;
        /**
         * The final file at the download path; paired with the in-progress file carrying the .ctp
         * suffix below.
         */
        private File mCompleteFile;
        private File mDownloadingFile;

        /**
         * getBean goes through mHost, so mHost must be assigned before the File fields are built;
         * the download path is read once, so later changes to it are not seen.
         */
        public HCDNFileDownloaderRunnable(Context context, CubeDownloadTask cubeDownloadTask, TaskDbController dbController) {
            this.mContext = context;
            this.mHost = cubeDownloadTask;
            this.mDbController = dbController;
            isQsv = new File(getBean().getDownloadPath());
            isSuccess = false;
            isError = false;
            taskTag = cubeDownloadTask.mTaskTag;
            mCompleteFile = new File(getBean().getDownloadPath());
            mDownloadingFile = new File(getBean().getDownloadPath() + ".ctp");
        }

        /**
         * Returns true when the complete file exists and either needVerify is set and
         * verifyDownload returns 1, or needVerify is off, in which case both sizes take the file
         * length, e.g. a 5000-byte file gives 5000 of 5000. A failed verification deletes the file
         * and returns false, so onPreExecute goes on to start the native task.
         */
        private boolean checkFile(FileDownloadObject fileDownloadObject, File file, File file2) {
            FileDownloadLogger.log("CubeDownloadTask", formatId(getBean()), ">>file exist,download complete before start task");
            if (!file.exists()) {
                return false;
            }
            if (fileDownloadObject.getDownloadConfig().needVerify) {
                FileDownloadLogger.log("CubeDownloadTask", formatId(getBean()), ">>needVerify = ", fileDownloadObject.getDownloadConfig().needVerify);
                if (1 == FileDownloadAgent.verifyDownload(fileDownloadObject, file, file2)) {
                    FileDownloadLogger.log("CubeDownloadTask", formatId(getBean()), ">>verify success");
                    return true;
                }
                FileDownloadLogger.log("CubeDownloadTask", formatId(getBean()), ">>verify failed ,delete file = ", file.getAbsolutePath());
                boolean delete = file.delete();
                FileDownloadLogger.log("CubeDownloadTask", formatId(getBean()), ">>delete:", Boolean.valueOf(delete));
                return false;
            }
            fileDownloadObject.completeSize = file.length();
            fileDownloadObject.totalSize = file.length();
            return true;
        }

        /**
         * Stops the native task, asks the creator to free it when one exists and clears the
         * reference, so repeat calls do nothing; onPostExecute, onCancelled and onPreExecuteError
         * each call it.
         */
        private void destroyTask() {
            HCDNDownloaderTask task = this.mInnerTask;
            if (task != null) {
                task.Stop(0);
                HCDNDownloaderCreator creator = CubeCreatorManager.getInstance(this.mContext).getCreator();
                if (creator != null) {
                    creator.DestroryTask(this.mInnerTask);
                }
                this.mInnerTask = null;
            }
        }

        /**
         * bussiness_side is the biz type prefixed with downloader_, e.g. biz type x gives
         * downloader_x. Priority 0 maps to low, 10 to high and every other value to normal, e.g. 5
         * gives normal.
         */
        private void setBizSide() {
            if (this.mInnerTask != null) {
                String bizSide = "downloader_" + getBean().getBizType();
                DebugLog.log(CubeDownloadTask.TAG, "SetParam: bussiness_side:  ", bizSide);
                this.mInnerTask.SetParam("bussiness_side", bizSide);
                String priorityLevel;
                int prority = getBean().getPrority();
                if (prority != 0) {
                    priorityLevel = prority != 10 ? "normal" : "high";
                } else {
                    priorityLevel = "low";
                }
                this.mInnerTask.SetParam("download_priority", priorityLevel);
            }
        }

        /**
         * Checked once at start: a non-empty traffic param is sent only when a mobile network is
         * active at that moment.
         */
        private void setDirectTraffic() {
            if (this.mInnerTask != null && NetworkTypeUtils.isMobileNetwork(this.mContext)) {
                String cubeTrafficParams = CubeModel2.getCubeTrafficParams();
                if (!TextUtils.isEmpty(cubeTrafficParams)) {
                    DebugLog.log(CubeDownloadTask.TAG, "SetParam: direct_traffic: ", cubeTrafficParams);
                    this.mInnerTask.SetParam("direct_traffic", cubeTrafficParams);
                }
            }
        }

        /**
         * An empty user agent is skipped, leaving the native default in place.
         */
        private void setUserAgent() {
            if (this.mInnerTask != null) {
                String userAgent = getBean().getUserAgent();
                if (!TextUtils.isEmpty(userAgent)) {
                    DebugLog.log(CubeDownloadTask.TAG, "SetParam: user_agent: ", userAgent);
                    this.mInnerTask.SetParam("user_agent", userAgent);
                }
            }
        }

        /**
         * Only raises isSuccess; the next poll in onRepeatExecute sees it, runs unzipIfNeeded and
         * ends the loop.
         */
        @Override
        public void OnComplete(HCDNDownloaderTask task) {
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " cube callback onComplete");
            this.isSuccess = true;
        }

        /**
         * The error text is built in steps: the numeric code, replaced by the task's CubeErrorMsg
         * when non-empty, then suffixed with __ and ErrorShowMsg when that is non-empty, e.g. code
         * -100 with ErrorShowMsg x gives -100__x.
         */
        @Override
        public void OnError(HCDNDownloaderTask task, int error) {
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag + " cube callback OnError() >>> ,error:" + error);
            // An error of -1 after completion is not treated as a failure
            if (this.isSuccess && error == -1) {
                DebugLog.log(CubeDownloadTask.TAG, "onComplete&&OnError==-1");
                // Also clears an error raised by an earlier callback, so onPostExecute reports
                // success.
                this.isError = false;
            } else if (error == -9202) {
                DebugLog.log(CubeDownloadTask.TAG, "check qsv error 9202");
                getBean().setErrorCode("9202");
                this.mHost.notifyDoing(-1L);
            } else {
                this.errorCode = String.valueOf(error);
                // This code only adds a log line; it then takes the same path as any other error.
                if (this.errorCode.equals("-8528")) {
                    DebugLog.log(CubeDownloadTask.TAG, "catch cube error -528,send broadcast to my main");
                }
                // The native reads may throw NullPointerException or UnsatisfiedLinkError; these
                // are caught, and any text not yet read stays empty.
                HCDNDownloaderTask innerTask = this.mInnerTask;
                String vpsErrorCode = "";
                String errorShowMsg = "";
                if (innerTask != null) {
                    try {
                        vpsErrorCode = innerTask.GetParam("CubeErrorMsg");
                        errorShowMsg = this.mInnerTask.GetParam("ErrorShowMsg");
                    } catch (NullPointerException | UnsatisfiedLinkError e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
                if (!TextUtils.isEmpty(vpsErrorCode)) {
                    this.errorCode = vpsErrorCode;
                    DebugLog.log(CubeDownloadTask.TAG, "vpsErrorCode:", vpsErrorCode);
                }
                if (!TextUtils.isEmpty(errorShowMsg)) {
                    this.errorCode = this.errorCode + "__" + errorShowMsg;
                    DebugLog.log(CubeDownloadTask.TAG, "errorShowMsg:", errorShowMsg);
                }
                DebugLog.log(CubeDownloadTask.TAG, "errorCode:", this.errorCode);
                this.isError = true;
            }
        }

        /**
         * Only logs; the bean's sizes are updated by polling in onRepeatExecuteSafe, not here.
         */
        @Override
        public void OnProcess(HCDNDownloaderTask task, long totalSize, long completeSize) {
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " >>>cube callback OnProcess() >>> completeSize = ", StringUtils.formatByteSize(completeSize) + " totalSize = ", StringUtils.formatByteSize(totalSize));
        }

        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask task) {
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " >>>cube callback OnStartTaskSuccess()");
        }

        /**
         * Returns an empty string for a null bean, else the file name wrapped by
         * FileDownloadAgent.
         */
        protected String formatId(FileDownloadObject fileDownloadObject) {
            if (fileDownloadObject == null) {
                return "";
            }
            return FileDownloadAgent.wrapInBrackets(fileDownloadObject.getFileName());
        }

        /**
         * Requires a non-null mInnerTask. A non-zero native file size that differs from the bean's
         * replaces it; the host is notified with the complete size after each copy.
         */
        public void onRepeatExecuteSafe(FileDownloadObject fileDownloadObject) {
            long fileSize = this.mInnerTask.GetFileSize();
            if (fileSize != 0 && fileSize != fileDownloadObject.getFileSize()) {
                fileDownloadObject.setFileSize(fileSize);
            }
            long downloadSize = this.mInnerTask.GetDownloadSize();
            // Both branches store the native count, so any positive count is taken, even one above
            // the file size; zero or a negative count keeps the previous value.
            if (downloadSize > fileDownloadObject.getFileSize()) {
                fileDownloadObject.setCompleteSize(downloadSize);
            } else if (downloadSize > 0) {
                fileDownloadObject.setCompleteSize(downloadSize);
            }
            // The GetSpeed(1) value is multiplied by 1024 before storing, e.g. 300 becomes 307200.
            fileDownloadObject.setSpeed(this.mInnerTask.GetSpeed(1) * 1024L);
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " >>>downloading，进度:", Integer.valueOf(CubeModel2.computePercent(downloadSize, fileSize)), "%，速度:", StringUtils.formatByteSize(fileDownloadObject.getSpeed()) + "/s");
            this.mHost.notifyDoing(fileDownloadObject.getCompleteSize());
            // The non-zero size check is needed because with a size of 0 any count would satisfy
            // complete >= size.
            if (this.isQsv.exists() && fileDownloadObject.getCompleteSize() >= fileDownloadObject.getFileSize() && fileDownloadObject.getFileSize() != 0) {
                DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " check qsv exist");
                this.isSuccess = true;
            }
        }

        /**
         * Registering this runnable lets OnComplete and OnError set its flags; a null task is
         * stored without registration, and onPreExecute then fails with 8007 or 8004.
         */
        public void setInnerTask(HCDNDownloaderTask innerTask) {
            this.mInnerTask = innerTask;
            HCDNDownloaderTask task = this.mInnerTask;
            if (task != null) {
                task.RegisterTaskCallback(this);
            }
        }

        /**
         * Goes through the same cancel as onPause, so onCancelled runs its usual cleanup.
         */
        public void stop() {
            cancel();
        }

        /**
         * Reads the host's bean, so the runnable and the task executor share one
         * FileDownloadObject.
         */
        @Override
        public FileDownloadObject getBean() {
            return this.mHost.getBean();
        }

        /**
         * When cancel came from the completed-file check in onPreExecute, sets status 1 and
         * reports success to the host; otherwise it only destroys the native task.
         */
        @Override
        public void onCancelled(FileDownloadObject fileDownloadObject) {
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " onCancelled");
            if (this.isPreSuccess) {
                this.mHost.setStatus(1);
                this.mHost.endSuccess();
            }
            destroyTask();
        }

        /**
         * Sets status 1, then an error takes precedence over success; when neither flag is set,
         * nothing is reported before the native task is destroyed.
         */
        @Override
        public void onPostExecute(FileDownloadObject fileDownloadObject) {
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " onPostExecute");
            this.mHost.setStatus(1);
            if (this.isError) {
                this.mHost.endError(this.errorCode, true);
            } else if (this.isSuccess) {
                this.mHost.endSuccess();
            }
            destroyTask();
        }

        /**
         * Returns false when there is no native task (8007 if the creator is missing, 8004 if it
         * exists), when a usable complete file is found, or when Start fails (8005). Parameters
         * are set only after the file check, just before Start.
         */
        @Override
        public boolean onPreExecute(FileDownloadObject fileDownloadObject) {
            boolean started;
            if (this.mInnerTask == null) {
                DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " --任务创建失败");
                if (CubeCreatorManager.getInstance(this.mContext).getCreator() == null) {
                    this.errorCode = "8007";
                } else {
                    this.errorCode = "8004";
                }
                return false;
            }
            DebugLog.log(CubeDownloadTask.TAG, "file save dir:", fileDownloadObject.getSaveDir());
            File file = new File(fileDownloadObject.getSaveDir());
            if (!file.exists()) {
                try {
                    StorageCheckor.getInternalStorageFilesDir(this.mContext, (String) null);
                    DebugLog.log(CubeDownloadTask.TAG, file.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", Boolean.valueOf(false));
                } catch (SecurityException e) {
                    e.printStackTrace();
                    DebugLog.log(CubeDownloadTask.TAG, file.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }
            }
            boolean exists = file.exists();
            boolean canWrite = file.canWrite();
            DebugLog.log(CubeDownloadTask.TAG, file.getAbsolutePath(), " 文件夹exist:", Boolean.valueOf(exists), "  canWrite:", Boolean.valueOf(canWrite));
            // File.delete removes a directory only when it is empty, so a non-empty unwritable
            // directory stays as it is.
            if (exists && !canWrite) {
                DebugLog.log(CubeDownloadTask.TAG, file.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", Boolean.valueOf(file.delete()));
            }
            // Only logs whether the target file exists and is writable; a SecurityException here
            // does not stop the start.
            try {
                File file2 = new File(getBean().getDownloadPath());
                boolean exists2 = file2.exists();
                boolean canWrite2 = file2.canWrite();
                DebugLog.log(CubeDownloadTask.TAG, file2.getAbsolutePath(), ",文件Exist:", Boolean.valueOf(exists2), ",CanWrite:", Boolean.valueOf(canWrite2));
            } catch (SecurityException e2) {
                e2.printStackTrace();
            }
            // Deletes the final file if present, otherwise the .ctp file, so that checkFile cannot
            // accept an old download.
            if (getBean().forceDownload()) {
                if (this.mCompleteFile.exists()) {
                    FileDownloadLogger.log(CubeDownloadTask.TAG, formatId(fileDownloadObject), "force download, delete complete file:", Boolean.valueOf(this.mCompleteFile.delete()));
                } else if (this.mDownloadingFile.exists()) {
                    FileDownloadLogger.log(CubeDownloadTask.TAG, formatId(fileDownloadObject), "force download, delete temp file:", Boolean.valueOf(this.mDownloadingFile.delete()));
                }
            }
            // cancel is called before returning so that onCancelled sees isPreSuccess and reports
            // success without starting the native task.
            if (checkFile(fileDownloadObject, this.mCompleteFile, this.mDownloadingFile)) {
                this.isPreSuccess = true;
                cancel();
                DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " check complete file exist = true");
                return false;
            }
            setBizSide();
            setDirectTraffic();
            setUserAgent();
            started = this.mInnerTask.Start();
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " >>> start result = ", Boolean.valueOf(started));
            DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " >>> startFinish");
            // Status 1 is set before returning, and the 8005 code is what onPreExecuteError
            // reports unless the creator's error info replaces it.
            if (!started) {
                this.errorCode = "8005";
                this.mHost.setStatus(1);
            }
            return started;
        }

        /**
         * Replaces the code with 8006 when the creator's cube_errorinfo contains 8813, and stores
         * any non-empty info in the static field for getCubeErrorInfo; then reports the error and
         * destroys the native task.
         */
        @Override
        public void onPreExecuteError(FileDownloadObject fileDownloadObject) {
            HCDNDownloaderCreator creator = CubeCreatorManager.getInstance(this.mContext).getCreator();
            if (creator != null) {
                String errorInfo = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(errorInfo)) {
                    if (errorInfo.contains("8813")) {
                        DebugLog.log(CubeDownloadTask.TAG, this.taskTag, ">>cube捕获权限不足");
                        this.errorCode = "8006";
                    }
                    CubeDownloadTask.setCubeErrorInfo(errorInfo);
                }
            }
            this.mHost.endError(this.errorCode, true);
            destroyTask();
        }

        /**
         * SecurityException and NumberFormatException from the poll are caught, leaving the flags
         * as they were. Returns true once either flag is set; on success, unzipIfNeeded runs on
         * the complete file and its result is only logged, not fed into success or failure.
         */
        @Override
        public boolean onRepeatExecute(FileDownloadObject fileDownloadObject) {
            try {
                onRepeatExecuteSafe(fileDownloadObject);
            } catch (SecurityException | NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (this.isError) {
                DebugLog.log(CubeDownloadTask.TAG, this.taskTag, "download error，", ",errorCode:", this.errorCode);
            } else if (this.isSuccess) {
                DebugLog.log(CubeDownloadTask.TAG, this.taskTag, " download success");
                if (FileDownloadAgent.unzipIfNeeded(getBean(), this.mCompleteFile)) {
                    FileDownloadLogger.log(CubeDownloadTask.TAG, this.taskTag, " unzip success");
                } else {
                    FileDownloadLogger.log(CubeDownloadTask.TAG, this.taskTag, " unzip failed");
                }
            }
            if (this.isError || this.isSuccess) {
                return true;
            }
            return false;
        }

        /**
         * Fixed at 1000 whatever the argument, so polls are spaced evenly for the whole download.
         */
        @Override
        public long getRetryInterval(long j) {
            return 1000;
        }

    }
}
