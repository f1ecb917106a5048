/*
 * Base downloader for FileDownloadObject items that wires a given task manager to a creator of
 * per-file download tasks, reacts to network changes by pausing, stopping or restarting tasks, and
 * deletes partial files on a background pool. The constructor keys the shared download data source
 * by object id and registers FileDownloadTaskCreator, which the task manager calls with an id to
 * get an executor chosen by the object's download way. Persistence does nothing real here: loading
 * yields an empty list and saving only reports success to the listener. The FileSchedule built in
 * the constructor is installed only when init runs, and exit stops and clears everything.
 */
package com.iqiyi.video.download.filedownload.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.engine.data.DownloadDataSource;
import com.iqiyi.video.download.engine.task.ITaskSchedule;
import com.iqiyi.video.download.engine.task.XBaseTaskExecutor;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskCreator;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPool;
import com.iqiyi.video.download.filedownload.schedule.FileSchedule;
import com.iqiyi.video.download.filedownload.task.CdnDownloadFileTask;
import com.iqiyi.video.download.filedownload.task.MultiDownloadFileTask;
import com.iqiyi.video.download.filedownload.taskmgr.IFileTaskManager;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;
import com.iqiyi.video.download.filedownload.utils.FileDownloadHelper;
import com.iqiyi.video.download.recom.db.task.RecomDBController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public abstract class AbstractFileDownloader extends BaseFileDownloader<FileDownloadObject> {

    /**
     * Passed to every task the creator builds; this class makes no other use of it.
     */
    private RecomDBController mDbController;
    /**
     * Created in the constructor but handed to the task manager only by init.
     */
    private ITaskSchedule schedule;

    public AbstractFileDownloader(Context context, IFileTaskManager<FileDownloadObject> taskMgr, RecomDBController dbController) {
        super(taskMgr);
        mContext = context;
        mDbController = dbController;
        schedule = new FileSchedule();
        // Must follow super(taskMgr), which sets mTaskMgr; from here on the manager builds
        // executors through this creator by task id.
        mTaskMgr.setDownloadCreator(new FileDownloadTaskCreator());
        //默认自动执行下一个任务
        mTaskMgr.setAutoRunning(true);


        // Data source behind the lookups in FileDownloadTaskCreator; ids come from
        // FileDownloadObject.getId.
        this.mAllDownloadData = new DownloadDataSource<FileDownloadObject>() {

            // 泛型转为子类，通过父类的getId调用子类的实现类
            @Override
            public String getId(FileDownloadObject downloadObject) {
                if (downloadObject != null) {
                    return downloadObject.getId();
                }
                // All null objects share this one id.
                return "unknown";
            }
        };
    }

    @Override
    public List<FileDownloadObject> onPreAddDownloadTask(List<FileDownloadObject> downloadObjects) {
        return super.onPreAddDownloadTask(downloadObjects);
    }

    @Override
    protected void netWorkOff() {
        FileDownloadLogger.log("AbstractFileDownloader", "netWorkOff");
        // Pausing comes first, then auto-running is turned off so the manager does not start the
        // next task while offline; code 12 is posted to the handler afterwards.
        mTaskMgr.pause();
        mTaskMgr.setAutoRunning(false);
        mHandler.obtainMessage(12).sendToTarget();
    }

    @Override
    protected void netWorkToWifi() {
        FileDownloadLogger.log("AbstractFileDownloader", "netWorkToWifi");
        // Auto-running is restored before startAll, undoing netWorkOff, and code 14 is posted
        // after.
        mTaskMgr.setAutoRunning(true);
        mTaskMgr.startAll();
        mHandler.obtainMessage(14).sendToTarget();
    }

    @Override
    protected void netWorkToMobile() {
        FileDownloadLogger.log("AbstractFileDownloader", "netWorkToMobile");
        // 在WAN下面把下载的任务暂停掉
        mTaskMgr.stopByFilter(1);
        mHandler.obtainMessage(13).sendToTarget();
    }

    @Override
    protected void sdCardInsert() {
        FileDownloadLogger.log("AbstractFileDownloader", "sdCardInsert");
    }

    @Override
    protected void sdCardRemove() {
        FileDownloadLogger.log("AbstractFileDownloader", "sdCardRemove");
    }

    @Override
    protected void loadFromPersistence(ILoadFromPersistenceListener<FileDownloadObject> listener) {
        if (listener != null) {
            // Nothing is restored from storage: the listener always receives an empty list.
            listener.loadSuccess(new ArrayList<FileDownloadObject>());
        }
    }

    @Override
    protected boolean saveToPersistence(List<FileDownloadObject> downloadObjects, PersistenceType persitenceType, ISavePersistenceListener<FileDownloadObject> listener) {
        // A null list fails without calling the listener; otherwise nothing is written and success
        // is reported with the same list.
        if (downloadObjects == null) {
            return false;
        }
        if (listener != null) {
            listener.addSuccess(downloadObjects);
        }
        FileDownloadLogger.log("AbstractFileDownloader", "saveToPersistence type:", persitenceType);
        return true;
    }

    @Override
    protected boolean deleteLocalFile(List<FileDownloadObject> deleteObjects, IDeleteFileListener<FileDownloadObject> deleteFileListener) {
        // Deletion runs on the shared download pool, so this returns true at once, before any file
        // is removed and whatever the outcome.
        DownloadThreadPool.DOWNLOAD_POOL.submit(new Runnable() {
            @Override
            public void run() {
                // A null or empty list ends the job without calling the listener.
                if (deleteObjects == null || deleteObjects.isEmpty()) {
                    return;
                }
                List<FileDownloadObject> deleteResults = new ArrayList<>();
                for (FileDownloadObject file : deleteObjects) {
                    // Only the downloading path is deleted; files whose deletion returns false are
                    // logged but left out of the result list.
                    boolean result = FileDownloadHelper.deleteFile(file.getDownloadingPath());
                    if (result) {
                        deleteResults.add(file);
                    }
                    FileDownloadLogger.log("AbstractFileDownloader", "delete file:", file.getDownloadingPath() + " result:" + result);
                }
                if (deleteFileListener != null) {
                    // Both branches call deleteSuccess, so the listener hears success even with an
                    // empty list; for example, three inputs with one deleted give a one-item list.
                    if (deleteResults.size() > 0) {
                        deleteFileListener.deleteSuccess(deleteResults);
                    } else {
                        deleteFileListener.deleteSuccess(deleteResults);
                    }
                }
                FileDownloadLogger.log("AbstractFileDownloader", "delete file statistics:", deleteResults.size(), "/", deleteObjects.size());
            }
        }, "deleteLocalFile");

        return true;
    }

    @Override
    protected boolean onUpdateDownloadTask(List<FileDownloadObject> downloadObjects, int type, Object key) {
        // 1000: update download config, 1001: update pause reason
        if (type != 1000 && type != 1001) {
            return false;
        }
        if (type == 1000) {
            if (key == null) {
                return false;
            }
            // The key must be a HashMap from object id to FileDownloadObject; it is copied before
            // use.
            HashMap<String, FileDownloadObject> downloadMap = new HashMap<>((HashMap) key);
            for (FileDownloadObject bean : downloadObjects) {
                FileDownloadLogger.log("AbstractFileDownloader", "update  bean before = ", bean.toString());
                // Each bean takes the config of the entry with its own id; a bean with no entry is
                // passed null.
                bean.updateDownloadConfig(downloadMap.get(bean.getId()));
                FileDownloadLogger.log("AbstractFileDownloader", "update bean after= ", bean.toString());
            }
            return true;
        }
        if (type == 1001) {
            for (FileDownloadObject bean : downloadObjects) {
                // A key that is not an Integer skips every bean, yet the call still returns true.
                if (key instanceof Integer) {
                    int pauseReason = (int) key;
                    bean.setPauseReason(pauseReason);
                    FileDownloadLogger.log("AbstractFileDownloader", bean.getFileName(), "", pauseReason);
                    bean.update(bean);
                }
            }
            return true;
        }
        return false;
    }

    protected void setTaskSchedule(ITaskSchedule<FileDownloadObject> schedule) {
        mTaskMgr.setTaskSchedule(schedule);
    }

    @Override
    public void init() {
        FileDownloadLogger.log("AbstractFileDownloader", "init AbstractFileDownloader");
        // Until this runs, the FileSchedule created in the constructor is not in use by the task
        // manager.
        setTaskSchedule(schedule);
    }

    @Override
    public void exit() {
        FileDownloadLogger.log("AbstractFileDownloader", "exit AbstractFileDownloader");
        stopAndClear();
    }

    /**
     * Inner class, so it reads the outer data source, context and DB controller; it returns null
     * when the id is empty or no object has that id.
     */
    public class FileDownloadTaskCreator implements IDownloadTaskCreator {

        @Override
        public XBaseTaskExecutor createDownloadTask(String taskId) {
            if (TextUtils.isEmpty(taskId)) {
                FileDownloadLogger.log("AbstractFileDownloader", "AbstractFileDownloader FileDownloadTaskCreator taskId is null");
                return null;
            }
            FileDownloadLogger.log("AbstractFileDownloader", "AbstractFileDownloader FileDownloadTaskCreator create taskId:", taskId);
            FileDownloadObject fileObject = mAllDownloadData.getById(taskId);
            if (fileObject == null) {
                FileDownloadLogger.log("AbstractFileDownloader", "AbstractFileDownloader fileObject is null");
                return null;
            }
            int downloadWay = fileObject.getDownWay();
            // Way 30 gives a CdnDownloadFileTask and 32 a MultiDownloadFileTask; any other value,
            // for example 31, falls back to CdnDownloadFileTask.
            switch (downloadWay) {
                case 30:
                    FileDownloadLogger.log("AbstractFileDownloader", "AbstractFileDownloader DOWNLOAD_WAY_FILE_CDN");
                    return new CdnDownloadFileTask(mContext, fileObject, mDbController);
                case 32:
                    FileDownloadLogger.log("AbstractFileDownloader", "AbstractFileDownloader DOWNLOAD_WAY_FILE_CDN_MULTI");
                    return new MultiDownloadFileTask(mContext, fileObject, mDbController);
                default:
                    FileDownloadLogger.log("AbstractFileDownloader", "AbstractFileDownloader DOWNLOAD_WAY_FILE_CDN:default");
                    return new CdnDownloadFileTask(mContext, fileObject, mDbController);
            }
        }
    }
}
