/*
 * Runs the app-update flow from one process-wide instance. It asks the server for the latest
 * version, decides whether to prompt, downloads the package with a progress notification and
 * starts the system installer. requestUpdate fetches on an IO thread and handles the result on the
 * main thread. It stores the result in updateBean and lastError, which showUpdateDialog and
 * AcgUpdateDialogFragment read. A confirm in the dialog calls downloadUpdate, which prepares a
 * cache folder and notification, then runs downloadApk, whose completion calls installApk. The
 * instance also listens on the default EventBus for settings events that start a manual check or
 * clear the cache.
 */
package com.iqiyi.acg.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.dao.ValueHolder;
import com.iqiyi.acg.cache.CacheManager;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.rn.common.HrnSettingEvent;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.AcgUpdateBean;
import com.iqiyi.dataloader.cache.CachePaths;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class AcgUpdateManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile AcgUpdateManager instance;
    private ComicApi updateApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    /**
     * Package-private so the dialog can read it; null before any check, while a check is running,
     * or after one failed. Once set, manual checks answer from it without asking the server.
     */
    AcgUpdateBean updateBean;
    Throwable lastError;
    /**
     * Read by the dialog as its reminder flag; showUpdateDialog sets it right before building the
     * dialog.
     */
    boolean laterTipEnabled = true;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Stays undisposed while a download runs; downloadApk uses it to refuse a second download.
     */
    private Disposable downloadDisposable;
    /**
     * Captured on subscribe so cancel() can drop a running check.
     */
    private Disposable checkDisposable;
    /** The last update a check found (status not 0); a new observer gets it at once. */
    private final BehaviorSubject<AcgUpdateBean> foundUpdate = BehaviorSubject.create();

    private AcgUpdateManager(){
        // Registered in the constructor, so events reach the instance as soon as getInstance first
        // creates it.
        EventBus.getDefault().register(this);
    }

    /**
     * Handles the settings events: check for updates or clear the cache.
     * @param event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkUpdate(HrnSettingEvent event){
        AcgLog2.debug("HrnSettingEvent","HrnSettingEvent === "+event.getTag());
        // Only the tags "UpdateVersion" and "ClearCache" lead to work; any other tag is just
        // logged.
        if (event.getTag().equals("UpdateVersion")){
            AcgLog2.debug("HrnSettingEvent"," ----update---- ");
            checkUpdateManually(AppGlobals.appContext);
        } else if (event.getTag().equals("ClearCache")){
            AcgLog2.debug("HrnSettingEvent"," ----clear---- ");
            CacheManager.getInstance().clearCache(AppGlobals.appContext);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicDBEvent(ValueHolder holder) {
        if (holder != null && holder.getValue().equals("ClearCache")) {
            CacheManager.getInstance().clearCache(AppGlobals.appContext);
        }
    }

    public static AcgUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AcgUpdateManager.class) {
                if (instance == null) {
                    instance = new AcgUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context and swallows any exception thrown while setting up the request;
     * failures inside the request still arrive in onError.
     */
    public void checkUpdateSilently() {
        try {
            requestUpdate(AppGlobals.appContext, true);
        } catch (Exception ex) {
            //ignore
        }
    }

    public void checkUpdateManually(Context context) {
        requestUpdate(context, false);
    }

    private void requestUpdate(Context context, boolean silent) {
        // A manual check with a cached result answers from it. Status 0 shows the up-to-date
        // toast; anything else opens the dialog with the reminder enabled. Silent checks always go
        // to the server.
        if (updateBean != null && !silent) {
            if (updateBean.getStatus() == 0) {
                ToastHelper.showToast(context, "当前已是最新版本");
            } else {
                showUpdateDialog(true);
            }
            return;
        }
        // Cleared first, so while this request is running, the dialog and later manual checks see
        // no stale result.
        updateBean = null;
        lastError = null;
        Map<String, String> map = DeviceInfo.getHttpCommonParams();
        map.put("arch", ProcessUtils2.getBitness());
        // A fixed version code is sent here, not one read from the installed package.
        map.put("versionCode", String.valueOf(50075));
        Observable.create((ObservableOnSubscribe<AcgUpdateBean>) emitter -> {
            try {
                Response<ComicServerBean<AcgUpdateBean>> response = updateApi.getAppUpgrade(map).execute();
                // Success needs HTTP 200, a non-null body and data, and the server code "A00000";
                // anything else is reported as an error.
                if (response != null && 200 == response.code() && response.body() != null && response.body().data != null && "A00000".equals(response.body().code)) {
                    emitter.onNext(response.body().data);
                } else {
                    emitter.onError(new Throwable("更新失败"));
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(new Throwable(e.getMessage()));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AcgUpdateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        checkDisposable = d;
                    }

                    @Override
                    public void onNext(AcgUpdateBean data) {
                        updateBean = data;
                        // Status 0 means no newer version, so only real updates reach observers of
                        // foundUpdate.
                        if (data.getStatus() != 0) {
                            foundUpdate.onNext(data);
                        }
                        PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
                        // Silent rules: status 2 always prompts and status 0 never does. Any other
                        // status is skipped if it matches the last version shown (stored by the
                        // dialog's onShow) within 7 days. For example, shown 3 days ago gives days
                        // = 3, so no dialog; at 8 days it prompts again. A different version
                        // always prompts.
                        if (silent) {//判断是否不提示更新
                            if (data.getStatus() == 2) {
                                //forced update, always show the dialog
                            } else if (data.getStatus() == 0) {
                                return;
                            } else if (TextUtils.equals(data.getVersion(), settings.getString("update_reject_version"))) {
                                long lastTime = settings.getLong("update_reject_timestamp");
                                long days = DateTimeUtils.daysSince(lastTime);
                                if (days <= 7) {
                                    return;
                                }
                            }
                        } else if (!silent && data.getStatus() == 0) {
                            ToastHelper.showToast(context, "当前已是最新版本");
                            return;
                        }
                        // The silent flag becomes the reminder setting: silent checks show the
                        // reminder toast on close, while manual checks that reach this point do
                        // not.
                        showUpdateDialog(silent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Kept so showUpdateDialog can report it later; only a manual check shows
                        // it right away.
                        lastError = e;
                        if (!silent) {
                            ToastHelper.showToast(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Tells onNext each update a check finds (the version to move to), first the last one found. */
    public Disposable observeUpdateInfo(Consumer<AcgUpdateBean> onNext) {
        // foundUpdate is a BehaviorSubject, so the consumer first receives the latest update
        // already found, if any.
        return foundUpdate.subscribe(onNext);
    }

    /** Drops the update check that is still under way; its answer is not shown. */
    public void cancel() {
        RxUtils.dispose(checkDisposable);
    }

    private String getUpdateCacheDir(Context context) {//尝试下载apk到外存SD卡，失败再下到内存
        String separator = File.separator;
        // External storage is used only when mounted and the app's external cache folder is
        // available.
        boolean isExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null;
        if (isExternalStorageAvailable) {
            String extCacheDir = context.getExternalCacheDir() + CachePaths.updateDir + "app" + separator;
            if (prepareCacheDir(extCacheDir)) {
                return extCacheDir;
            }
        }
        // Falls back to the internal cache; returns null when neither folder can be prepared,
        // which downloadUpdate treats as a failure.
        String sysCacheDir = context.getCacheDir() + CachePaths.updateDir + "app" + separator;
        if (prepareCacheDir(sysCacheDir)) {
            return sysCacheDir;
        } else {
            return null;
        }
    }

    private void showUpdateDialog(boolean laterTipEnabled) {
        // Must be set before the dialog is built, because the dialog copies it while binding.
        this.laterTipEnabled = laterTipEnabled;
        if (updateBean != null) {
            new AcgUpdateDialogFragment()
                    .setPriorityLevelSelf(5000)
                    .setUpdateBean(updateBean)
                    .disableBackPress(updateBean.getStatus() == 2)
                    .show();
        } else if (lastError != null) {
            // With no result but a stored error, the error message is shown instead of a dialog.
            ToastHelper.showToast(AppGlobals.appContext, lastError.getMessage());
        }
    }

    /**
     * Makes sure the folder exists and is empty. It creates a missing folder or replaces a plain
     * file of that name. In an existing folder it deletes the entries, only logging those
     * File.delete cannot remove (such as non-empty subfolders), and still returns true.
     */
    private boolean prepareCacheDir(String dir) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            return fileDir.mkdirs();
        } else if (fileDir.isFile()) {
            //unexpected file already exists ，delete then recreate it
            return fileDir.delete() && fileDir.mkdirs();
        } else {
            File[] files = fileDir.listFiles();
            for (File f : files) {
                if (!f.delete()) {
                    AcgLog2.verboseObject("Delete Update Cache Failed ==> " + f.getName());
                }
            }
            return true;
        }
    }

    public void downloadUpdate(String apkUrl, Context context) {
        String fileName;
        if (TextUtils.isEmpty(apkUrl)) {
            ToastHelper.showToast(context, "下载失败");
            return;
        } else {
            // The file name is everything after the last slash: "a/b/app.apk" gives "app.apk".
            // With no slash, lastIndexOf returns -1 and the whole string is used.
            fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        }

        String downloadCacheDir = getUpdateCacheDir(context);
        if (TextUtils.isEmpty(downloadCacheDir)) {
            ToastHelper.showToast(context, "下载失败");
            return;
        } else {
            ToastHelper.showToast(context, "已开始在后台下载，可在通知栏查看进度");
        }
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            // ignored, the manager is checked below
        }
        // Without a notification manager no download starts, even though the start toast has
        // already been shown.
        if (notificationManager == null) {
            return;
        }
        String channelId = "acg_update";
        // Android 8.0 and later need a channel before posting; vibration is turned off for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "示例应用", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentTitle("升级包下载")
                .setContentText("下载中...")
                .setTicker("正在下载新版本")
                .setVibrate(new long[]{0})
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.mipmap.ic_launcher);
        // The save name is dir + "acg_" + current millis + "_" + file name, e.g.
        // "acg_<millis>_app.apk". The time stamp keeps each download's file distinct.
        downloadApk(apkUrl, downloadCacheDir + "acg_" + System.currentTimeMillis() + "_" + fileName);
    }

    private void downloadApk(final String apkUrl, final String savePath) {

        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }

        // a download is already running
        if (RxUtils.isNotDisposed(downloadDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                File file = new File(savePath);
                // createNewFile returns false if the file already exists, which ends the download
                // with an error.
                if (!file.createNewFile()) {
                    e.onError(new Exception("can not create update.apk"));
                    return;
                }

                HttpURLConnection httpURLConnection = null;
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    URL url = new URL(apkUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.connect();
                    // Content length comes from the response header; progress is count / length ×
                    // 100, so 512000 of 1024000 bytes gives 50.
                    int length = httpURLConnection.getContentLength();
                    is = httpURLConnection.getInputStream();
                    fos = new FileOutputStream(file);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    long startUpdateTimeMill = -1;
                    while (true) {
                        int numRead = is.read(buffer);
                        count += numRead;
                        int progress = (int) (((float) count / length) * 100);

                        // The first read always reports; after that, progress is sent at most once
                        // every 30 ms to limit notification updates.
                        if (startUpdateTimeMill == -1 || System.currentTimeMillis() - startUpdateTimeMill >= 30) { // 30ms更新一次UI
                            e.onNext(progress);
                            startUpdateTimeMill = System.currentTimeMillis();
                        }

                        // read returns -1 at end of stream, which completes the download; the
                        // progress for that read is sent first.
                        if (numRead <= 0) {
                            e.onComplete();
                            break;
                        }
                        fos.write(buffer, 0, numRead);
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                } finally {
                    // Streams and the connection are closed whether the copy ends normally or with
                    // an exception.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        downloadDisposable = d;
                    }

                    @Override
                    public void onNext(Integer progress) {
                        // Determinate bar out of 100; the notification id 1 is shared with the
                        // error, finish and install steps.
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(1, notificationBuilder.build());
                    }

                    @Override
                    public void onError(Throwable t) {
                        File file = new File(savePath);
                        if (file.exists()) {
                            // The partial file is removed only when the process exits, not right
                            // away.
                            file.deleteOnExit();
                        }
                        // Disposing here makes sure downloadDisposable is marked done, so the
                        // guard in downloadApk lets a new download through.
                        RxUtils.dispose(downloadDisposable);
                        notificationManager.cancel(1);
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(downloadDisposable);
                        // setProgress(0, 0, false) removes the bar, leaving only the finished
                        // text.
                        notificationBuilder.setContentText("下载完成").setProgress(0, 0, false);
                        notificationManager.notify(1, notificationBuilder.build());
                        installApk(AppGlobals.appContext, savePath);
                    }
                });
    }

    private void installApk(Context context, String apkSavePath) {
        File file = new File(apkSavePath);
        // Nothing happens if the file is missing or is not a plain file.
        if (context == null || !file.exists() || !file.isFile()) {
            return;
        }
        Intent intent;
        // 对于Android 7.0以下版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        } else {
            // From Android 7.0 a file URI cannot be shared with another app, so a FileProvider
            // content URI with a read grant is used; the authority must match the provider
            // declared in the manifest.
            Uri contentUri = FileProvider.getUriForFile(context, "com.iqiyi.acg.update.UpdateFileProvider", file);
            intent = new Intent(Intent.ACTION_VIEW, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Needed because the installer is started from the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The progress notification is removed once the installer has been launched.
        notificationManager.cancel(1);
    }
}
