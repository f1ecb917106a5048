package com.iqiyi.video.download.controller;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.callback.CallbackActionUtils;
import com.iqiyi.video.download.downloader.IVideoDownloader;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.XTaskBean;
import org.velreren.video.module.download.exbean._SSD;

/**
 * The download service's side of the files downloaded through the cube: the module's asks go to
 * the file downloader, and each file's state goes to the clients as the file status event (116:
 * 1 added, 2 started, 3 downloading, 4 finished, 5 failed, 6 taken back), which the clients hand to
 * the callbacks registered for the file.
 */
public class FileDownloadController implements IDownloadController<DownloadFileObjForCube> {
    private final Context context;
    private final IVideoDownloader<DownloadFileObjForCube> downloader;
    private final IVideoDownloaderListener listener = new FileListener();

    public FileDownloadController(Context context, IVideoDownloader<DownloadFileObjForCube> downloader) {
        this.context = context;
        this.downloader = downloader;
    }

    @Override
    public void init() {
        downloader.registerListener(listener);
        downloader.load(false);
    }

    /** Adds the files (a file asked for again after it failed is retried) and starts the next one. */
    public void addDownloadTaskAsync(final List<DownloadFileObjForCube> files,
                                     final VideoDownloadController.AddTaskCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<_SSD> values = new ArrayList<>();
                for (DownloadFileObjForCube added : downloader.addTasks(files)) {
                    values.add(new _SSD(added.getId()));
                }
                downloader.startNext();
                if (callback != null) {
                    callback.onAddTask(values);
                }
            }
        }, "FileDownloadController").start();
    }

    @Override
    public void autoStartDownloadTask(DownloadFileObjForCube file) {
        if (file != null) {
            downloader.startTask(file.getId());
        } else {
            downloader.startNext();
        }
    }

    @Override
    public void cancelDownloadTask(String downloadKey) {
        notifyStatus(downloader.deleteTasks(Collections.singletonList(downloadKey), false), 6);
    }

    /** Takes back every file of the group. */
    public void cancelDownloadTaskByGroup(String group) {
        List<String> keys = new ArrayList<>();
        for (DownloadFileObjForCube file : downloader.getAllTasks()) {
            if (TextUtils.equals(file.getGroupName(), group)) {
                keys.add(file.getId());
            }
        }
        if (!keys.isEmpty()) {
            notifyStatus(downloader.deleteTasks(keys, false), 6);
        }
    }

    @Override
    public void stopAndClear() {
        downloader.stopAll();
        downloader.unregisterListener(listener);
        downloader.exit();
    }

    private static void notifyStatus(List<DownloadFileObjForCube> files, int status) {
        if (!files.isEmpty()) {
            CallbackActionUtils.notifyFileDownloadStatusChanged(files, status);
        }
    }

    private static void notifyStatus(XTaskBean task, int status) {
        if (task instanceof DownloadFileObjForCube) {
            notifyStatus(Collections.singletonList((DownloadFileObjForCube) task), status);
        }
    }

    private class FileListener implements IVideoDownloaderListener {
        @Override
        public void onNoNetworkBeforePause() {
        }

        @Override
        public void onNetworkNotWifiBeforePause() {
        }

        @Override
        public void onMountedSdCard() {
        }

        @Override
        public void onUnmountedSdCard(boolean hasOtherSdcard) {
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onAdd(List<XTaskBean> tasks) {
            for (XTaskBean task : tasks) {
                notifyStatus(task, 1);
            }
        }

        @Override
        public void onUpdate(List<XTaskBean> tasks, int delta) {
        }

        @Override
        public void onDelete(List<XTaskBean> tasks, int delta) {
        }

        @Override
        public void onStart(XTaskBean task) {
            notifyStatus(task, 2);
        }

        @Override
        public void onError(XTaskBean task) {
            notifyStatus(task, 5);
        }

        @Override
        public void onComplete(XTaskBean task) {
            notifyStatus(task, 4);
        }

        @Override
        public void onDownloading(XTaskBean task) {
            notifyStatus(task, 3);
        }

        @Override
        public void onPause(XTaskBean task) {
        }

        @Override
        public void onPauseAll() {
        }

        @Override
        public void onFinishAll() {
        }

        @Override
        public void onNoNetwork() {
        }

        @Override
        public void onNetworkNotWifi() {
        }

        @Override
        public void onNetworkWifi() {
        }

        @Override
        public void onNoDowningTask() {
        }

        @Override
        public void onSDFull(XTaskBean task) {
        }
    }
}
