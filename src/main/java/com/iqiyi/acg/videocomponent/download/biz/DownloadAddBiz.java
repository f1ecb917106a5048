/*
 * Adds download tasks and single-file downloads to a download service reached over IPC, binding
 * the service first when it is not connected. The public entry points adapt caller callbacks and
 * route into addTasksAfterBind or downloadFileWithCube2. When the service is unbound, a posted job
 * binds it, and AddTasksBindCallback or DownloadFileBindCallback resumes the work. Otherwise the
 * OnServiceReady methods run at once. addTasksAsync makes the IPC call and folds its Callback
 * result into one list-or-null DownloadSuccessCallback, which addTasksOnServiceReady maps to
 * addSuccess or addCancel.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.download.ipc.DownloadIPCCenter;
import com.iqiyi.acg.videocomponent.download.module.FileDownloadCallbackProcessor;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.api.download.IAddDownloadTaskCallback;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.FileDownloadCallbackCube;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

public class DownloadAddBiz {

    static void downloadFileOnServiceReady(DownloadFileObjForCube downloadFileObjForCube, @Nullable FileDownloadCallbackCube fileDownloadCallbackCube, @Nullable Callback<Void> callback) {
        // The file's callback is registered with the processor before the download is requested;
        // either callback may be null.
        FileDownloadCallbackProcessor.registerCallback(downloadFileObjForCube, fileDownloadCallbackCube);
        DownloadModules.getDownloadServiceApi().downloadFileWithCube(downloadFileObjForCube, callback);
    }

    /**
     * Adapts a generic Callback: a cancelled add becomes onFail(null), and a successful add passes
     * the List<_SSD> to onSuccess through a raw cast, so the caller's V receives that list type. A
     * null callback is ignored.
     */
    public static <V> void addTasksWithCallback(Activity activity, List<_SD> list, final Callback<V> callback) {
        addTasksWithListener(activity, list, new IAddDownloadTaskCallback() {
            @Override
            public void addCancel() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void addSuccess(List<_SSD> downloadTaskList) {
                if (callback != null) {
                    ((Callback) callback).onSuccess(downloadTaskList);
                }
            }
        });
    }


    // 仅下载一个任务
    public static void downloadFileWithCube2(final Context context, DownloadFileObjForCube obj, @Nullable FileDownloadCallbackCube callback, @Nullable final Callback<Void> downloadCallback) {
        // When the service is not connected, binding is posted as a job and the download resumes
        // from DownloadFileBindCallback. Otherwise it is requested immediately on the calling
        // thread.
        if (!DownloadIPCCenter.getInstance().isServiceConnected()) {
            DebugLog.d("DownloadAddBiz", "downloadFileWithCube >> download service not bound, execute bind operation");
            JobManagerUtils.postSerial(() -> {
                DownloadIPCCenter.getInstance().bindService(context, false, new DownloadFileBindCallback(obj, callback, downloadCallback));
            }, "checkServiceBound");
        } else {
            DebugLog.d("DownloadAddBiz", "downloadFileWithCube >> download service bound,add download task");
            downloadFileOnServiceReady(obj, callback, downloadCallback);
        }
    }

    /**
     * Goes straight to addTasksAfterBind; the listener may be null.
     */
    public static void addTasksWithListener(Activity activity, List<_SD> list, IAddDownloadTaskCallback callback) {
        addTasksAfterBind(activity, list, callback);
    }

    /**
     * 下载服务未绑定时先绑定，绑定成功后调用{@link DownloadAddBiz#addTasksOnServiceReady}
     */
    private static void addTasksAfterBind(Activity activity, List<_SD> list, IAddDownloadTaskCallback callback) {
        if (!DownloadIPCCenter.getInstance().isServiceConnected()) {
            DebugLog.d("DownloadAddBiz", "paopao>>download service not binded,excute bind operation");
            // Binding runs inside a posted job rather than on the caller's thread.
            // AddTasksBindCallback then calls addTasksOnServiceReady once the bind succeeds.
            JobManagerUtils.postRunnable(() -> {
                DownloadIPCCenter.getInstance().bindService(activity, false, new AddTasksBindCallback(list, callback));
            }, "checkServiceBinded");

        } else {
            DebugLog.d("DownloadAddBiz", "paopao>>download service binded,add download task");
            addTasksOnServiceReady(list, callback);
        }
    }

    /**
     * 添加任务
     */
    static void addTasksOnServiceReady(List<_SD> tasks, IAddDownloadTaskCallback listener) {
        // A null result, from an IPC failure or a null success result, maps to addCancel. Any
        // list, even an empty one, maps to addSuccess.
        addTasksAsync(tasks, downloadTasks -> {
            if (downloadTasks == null) {
                DebugLog.d("DownloadAddBiz", "添加任务失败,回调cancel");
                if (listener != null) {
                    listener.addCancel();
                }
            } else {
                DebugLog.d("DownloadAddBiz", "添加任务成功，回调success");
                if (listener != null) {
                    listener.addSuccess(downloadTasks);
                }
            }
        });


    }

    /**
     * 真正调用ipc层的方法实现添加任务
     *
     * @param tasks          待下载的任务
     * @param successFailCallback 成功的回调
     */
    public static void addTasksAsync(List<_SD> tasks, DownloadSuccessCallback successFailCallback) {
        // A null or empty task list is only logged; the IPC call below is still made with it.
        if (tasks == null || tasks.size() == 0) {
            DebugLog.log("DownloadAddBiz", "buildAddVideoDownloadAsyncMessage>>bList is null or no item！");
        }

        // Wraps the service result so the caller sees one outcome: failure reports null, and
        // success forwards the result list unchanged.
        Callback callback = new Callback<List<_SSD>>() {
            @Override
            public void onFail(Object data) {
                DebugLog.log("DownloadAddBiz", "add download task failed");
                if (successFailCallback != null) {
                    successFailCallback.onTasksAdded(null);
                }
            }

            @Override
            public void onSuccess(List<_SSD> result) {
                if (successFailCallback != null) {
                    successFailCallback.onTasksAdded(result);
                }
            }
        };
        DownloadModules.getDownloadServiceApi().addDownloadTaskAsync(tasks, callback);

    }

    /**
     * Same adaptation as addTasksWithCallback, but the tasks go through
     * DownloadPlayerAgent.checkStorageAndDownload together with the network-wait tip flag and
     * banner key, which receives the adapted listener.
     */
    public static <V> void addTasksWithCallbacks(Activity context, List<_SD> tasks, final Callback<V> callback, final boolean waitingForNetworkTip, final String vipRecommendBannerKey) {
        DownloadPlayerAgent.checkStorageAndDownload(context, waitingForNetworkTip, tasks, new IAddDownloadTaskCallback() {
            @Override
            public void addCancel() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void addSuccess(List<_SSD> downloadTaskList) {
                if (callback != null) {
                    ((Callback) callback).onSuccess(downloadTaskList);
                }
            }
        }, vipRecommendBannerKey);
    }
}
