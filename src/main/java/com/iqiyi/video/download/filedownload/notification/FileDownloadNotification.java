/*
 * Shows and removes status-bar notifications for file downloads. On Android 8.0 and up, the
 * constructor first registers a channel group and three channels, then binds one builder to the
 * downloading channel and one to the finished channel. Start, progress and error notifications all
 * reuse the first builder, so each call resets the fields it relies on; finish uses the second
 * builder. Start and finish post under the hash code of the download id and store that id and
 * their post time in notifiedRecords. Progress reads that time, and cancelNotification uses the
 * stored id to remove the notification.
 */
package com.iqiyi.video.download.filedownload.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.iqiyi.video.download.filedownload.agent.FileDownloadAgent;
import com.velreren.qydownloader.R;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadNotification {

    private final Context context;
    /**
     * Set once by getInstance, so the context passed on the first call is the one kept for
     * resources, the package name and pending intents.
     */
    private static FileDownloadNotification instance;
    /**
     * Builds start, progress and error notifications; on Android 8.0+ they go to the
     * low-importance downloading channel.
     */
    private NotificationCompat.Builder downloadBuilder;
    /**
     * Builds only finish notifications; on Android 8.0+ they go to the high-importance finished
     * channel.
     */
    private NotificationCompat.Builder finishBuilder;

    private NotificationManager notificationManager;
    /**
     * The channel group is registered before the channels that name it.
     */
    private final static String DOWNLOAD_CHANNEL_GROUP = "filedownload_channel_group_id";
    private final static String DOWNLOAD_CHANNEL_ID = "filedownload_channel_id";
    private final static String DOWNLOAD_FINISH_CHANNEL_ID = "filedownload_finish_channel_id";

    /**
     * Remembers which notification id a download was posted under and when it was posted.
     */
    private static class NotificationRecord {

        public NotificationRecord(int notificationId, long startTime) {
            this.notificationId = notificationId;
            this.startTime = startTime;
        }
        public int notificationId;
        public long startTime;
    }

    /**
     * Maps download id to record. Start and finish write entries, progress reads the start time,
     * and cancelNotification removes the entry. A progress notification alone adds no entry.
     */
    private HashMap<String, NotificationRecord> notifiedRecords = new HashMap<String, NotificationRecord>();;

    /**
     * Chooses builders by platform level: channel-bound builders on 8.0+, plain builders below it.
     * If channel setup throws SecurityException or NullPointerException, it falls back to plain
     * builders so notifications can still be built.
     */
    @SuppressLint("WrongConstant")
    public FileDownloadNotification(@NonNull Context context) {
        new ConcurrentHashMap<>();
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            DebugLog.log("FileDownloadNotification"  , "Build.VERSION.SDK_INT:" , Build.VERSION.SDK_INT);
            //在8.0以上创建通道
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                DebugLog.log("FileDownloadNotification"  , "create channel id notification");
                //创建通道信息
                createChannels();
                downloadBuilder = new NotificationCompat.Builder(context, DOWNLOAD_CHANNEL_ID);
                finishBuilder = new NotificationCompat.Builder(context,DOWNLOAD_FINISH_CHANNEL_ID);
                new NotificationCompat.Builder(context, "filedownload_environment_channel_id");
            }else {
                DebugLog.log("FileDownloadNotification"  , "none channel id notification");
                downloadBuilder = new NotificationCompat.Builder(context);
                finishBuilder = new NotificationCompat.Builder(context);
                new NotificationCompat.Builder(context);
            }
        }catch (SecurityException | NullPointerException e){
            DebugLog.log("FileDownloadNotification"  , "create channel id failed,use none channel id notification");
            downloadBuilder = new NotificationCompat.Builder(context);
            finishBuilder = new NotificationCompat.Builder(context);
            new NotificationCompat.Builder(context);
        }
    }

    /**
     * Creates the instance on the first call using that context; later calls return the same
     * object and ignore their context argument.
     */
    public static synchronized FileDownloadNotification getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (FileDownloadNotification.class) {
                if (instance == null) {
                    instance = new FileDownloadNotification(context);
                }
            }
        }
        return instance;
    }

    /**
     * Build.VERSION_CODES.O 以上才使用的功能
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannelGroup() {
        NotificationChannelGroup lowChannelGroup = new NotificationChannelGroup(DOWNLOAD_CHANNEL_GROUP, "文件下载消息");
        if (null != notificationManager) {
            notificationManager.createNotificationChannelGroup(lowChannelGroup);
        }
    }

    /**
     * 跳转指定页面
     */
    private PendingIntent buildContentIntent(FileDownloadObject fileDownloadObject) {
        // Returns null when the object has no deeplink or building the intent throws
        // SecurityException; the notification then gets no content intent and opens nothing when
        // tapped.
        PendingIntent pendingIntent = null;
        try {
            Intent localIntent = new Intent();
            localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Limits the VIEW intent to this app's package, so only its own activities can resolve
            // the deeplink.
            localIntent.setPackage(context.getPackageName());
            localIntent.setAction("android.intent.action.VIEW");

            DebugLog.log("FileDownloadNotification" , "deeplink:" + fileDownloadObject.notificationDeeplink());
            if (!TextUtils.isEmpty(fileDownloadObject.notificationDeeplink())) {
                localIntent.setData(Uri.parse(fileDownloadObject.notificationDeeplink()));
                // The request code is always 0, so downloads with the same deeplink share one
                // PendingIntent; different deeplinks give distinct ones because intent data is
                // part of the match.
                pendingIntent = PendingIntent.getActivity(context, 0,
                        localIntent, FileDownloadAgent.addSdkFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    /**
     * 获取smallIcon图标样式
     */
    public int getSmallIconRes() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.f_icon;
        } else {
            return R.drawable.f_icon;
        }
    }

    /**
     * 下载开始通知
     *
     * @return 通知
     */
    public Notification showStartNotification(FileDownloadObject fileDownloadObject) {
        // The same guard opens every show method: with no object, no context, or notifications
        // turned off for this download, nothing is posted and null is returned.
        if (fileDownloadObject == null || context == null || !fileDownloadObject.isNotification()) {
            return null;
        }
        Notification notification = null;
        try {
            // nowTime is both the time shown and the time saved in the record, so later progress
            // notifications show when the download started; the later setProgress with max 0
            // removes any bar left by an earlier progress call.
            long nowTime = System.currentTimeMillis();
            downloadBuilder.setContentTitle("下载开始");
            downloadBuilder.setContentText(fileDownloadObject.getFileName());
            //大图标
            downloadBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.f_icon));

            downloadBuilder.setSmallIcon(getSmallIconRes());

            //进度条
            downloadBuilder.setProgress(0, 0, false);
            //记录开始时间，进度通知据此决定是否显示时间
            downloadBuilder.setWhen(nowTime);
            downloadBuilder.setShowWhen(true);
            downloadBuilder.setTicker(fileDownloadObject.getFileName() + "开始下载");
            //开始通知不可滑动删除
            downloadBuilder.setOngoing(true);
            //高优先级
            downloadBuilder.setPriority(Notification.PRIORITY_HIGH);
            downloadBuilder.setContentIntent(buildContentIntent(fileDownloadObject));
            notification = downloadBuilder.build();
            // The record is stored before notify; if notify throws, the record stays but null is
            // returned.
            notifiedRecords.put(fileDownloadObject.getId(),
                    new NotificationRecord(fileDownloadObject.getId().hashCode(), nowTime));
            // An id "abc" hashes to 96354, so start, progress and finish for that download replace
            // one another in a single slot; two ids with equal hash codes would share a slot.
            notificationManager.notify(fileDownloadObject.getId().hashCode(), notification);
        }catch (RuntimeException  e){
            notification = null;
        }

        return notification;
    }

    /**
     * 下载完成
     *
     * @return 通知
     */
    public Notification showFinishNotification(FileDownloadObject fileDownloadObject) {

        // Same guard as the other show methods, but the rejection is logged with the file name
        // when an object exists.
        if (fileDownloadObject == null || context == null || !fileDownloadObject.isNotification()) {

            DebugLog.log("FileDownloadNotification", fileDownloadObject != null ? fileDownloadObject.getFileName() : null, ":successDoneAboveAndroidO error");

            return null;
        }
        Notification notification = null;
        try {
            String downloadName = fileDownloadObject.getFileName();
            long nowTime = System.currentTimeMillis();
            finishBuilder.setContentTitle("下载完成");
            finishBuilder.setContentText(downloadName);
            //大图标
            finishBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.f_icon));

            finishBuilder.setSmallIcon(getSmallIconRes());
            finishBuilder.setWhen(System.currentTimeMillis());
            finishBuilder.setShowWhen(true);
            finishBuilder.setTicker(fileDownloadObject.getFileName() + "下载完成");
            // Max 0 in determinate mode removes the progress bar.
            finishBuilder.setProgress(0, 0, false);
            // Not ongoing and auto-cancelling, so the user can swipe it away or it closes when
            // tapped; it replaces the progress notification because it uses the same hash id.
            finishBuilder.setOngoing(false);
            finishBuilder.setAutoCancel(true);
            finishBuilder.setContentIntent(buildContentIntent(fileDownloadObject));
            notification = finishBuilder.build();
            // Overwrites the start time with the finish time; cancelNotification can still find
            // this record and remove the finished notification.
            notifiedRecords.put(fileDownloadObject.getId(),
                    new NotificationRecord(fileDownloadObject.getId().hashCode(), nowTime));
            notificationManager.notify(fileDownloadObject.getId().hashCode(), notification);
        }catch (RuntimeException e){
            DebugLog.log("FileDownloadNotification", fileDownloadObject.getFileName(), ":successDoneAboveAndroidO error," + e.getMessage());
            notification = null;
        }
        return notification;
    }

    /**
     * 下载过程中显示
     */
    public Notification showProgressNotification(FileDownloadObject fileDownloadObject) {
        if (fileDownloadObject == null || context == null || !fileDownloadObject.isNotification()) {
            return null;
        }
        Notification notification = null;
        try {
            // The cast truncates: 42.9 becomes 42, giving text such as "movie.mp4(42%)" and a bar
            // at 42 of 100.
            int progress = (int) fileDownloadObject.getDownloadPercent();
            String progressPrompt = "(" + progress + "%)";
            // There is no record if start was never shown or cancelNotification already removed
            // it; startTime then stays 0 and no time is shown.
            NotificationRecord record = notifiedRecords.get(fileDownloadObject.getId());
            long startTime = 0L;
            if (null != record) {
                startTime = record.startTime;
            }
            // downloadBuilder is shared with the start and error notifications and keeps whatever
            // they set. The time shown is set here from this download's record.
            downloadBuilder.setContentTitle("下载中");
            downloadBuilder.setContentText(fileDownloadObject.getFileName() + progressPrompt);
            //大图标
            downloadBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.f_icon));
            downloadBuilder.setSmallIcon(getSmallIconRes());

            //进度条
            downloadBuilder.setProgress(100, progress, false);

            //无startTime不显示时间
            downloadBuilder.setWhen(startTime);
            downloadBuilder.setShowWhen(startTime == 0 ? false : true);
            // Clears the ticker that the start notification left on the shared builder.
            downloadBuilder.setTicker(null);
            downloadBuilder.setOngoing(true);
            //高优先级
            downloadBuilder.setPriority(Notification.PRIORITY_HIGH);
            downloadBuilder.setContentIntent(buildContentIntent(fileDownloadObject));
            notification = downloadBuilder.build();
            // Posts under the same hash id as the start notification, updating it in place; no
            // record is written here.
            notificationManager.notify(fileDownloadObject.getId().hashCode(), notification);
        }catch (RuntimeException e){
            notification = null;
        }

        return notification;
    }

    /**
     * 新建各种通道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {
        // The group is created first because each channel below names it; downloading uses low
        // importance, while finish and environment use high.
        createChannelGroup();
        //下载中通道
        createChannel(
                DOWNLOAD_CHANNEL_ID,
                "下载中",
                NotificationManager.IMPORTANCE_LOW
        );
        //下载完成通道
        createChannel(
                DOWNLOAD_FINISH_CHANNEL_ID,
                "下载完成",
                NotificationManager.IMPORTANCE_HIGH
        );
        //网络环境改变通知
        createChannel(
                "filedownload_environment_channel_id",
                "网络变化通知栏",
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    /**
     * 建立对应的通道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String id,String channelName,int importRank) {
        // A visibility of 0 is Notification.VISIBILITY_PRIVATE, which shows the notification on
        // the lock screen but hides its content on secure lock screens. Nothing is registered when
        // the manager is null.
        NotificationChannel channel = new NotificationChannel(id, channelName, importRank);
        //在手机锁屏显示通知
        channel.setLockscreenVisibility(0);
        //不使用指示灯
        channel.enableLights(false);
        //关联组
        channel.setGroup(DOWNLOAD_CHANNEL_GROUP);
        if (null != notificationManager) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 下载错误
     *
     * @param error 错误说明
     */
    public Notification showErrorNotification(FileDownloadObject fileDownloadObject, String error) {
        if (fileDownloadObject == null || context == null || !fileDownloadObject.isNotification()) {
            return null;
        }
        Notification notification = null;
        try {
            // A null error becomes empty, so the ticker reads the file name plus a space rather
            // than "null".
            if (null == error) {
                error = "";
            }

            downloadBuilder.setContentTitle("下载错误");
            downloadBuilder.setContentText(fileDownloadObject.getFileName());
            //大图标
            downloadBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.f_icon));
            downloadBuilder.setSmallIcon(getSmallIconRes());
            downloadBuilder.setWhen(System.currentTimeMillis());
            downloadBuilder.setShowWhen(true);
            downloadBuilder.setTicker(fileDownloadObject.getFileName() + " " + error);
            downloadBuilder.setProgress(0, 0, false);
            downloadBuilder.setOngoing(false);
            downloadBuilder.setAutoCancel(true);
            downloadBuilder.setContentIntent(buildContentIntent(fileDownloadObject));
            notification = downloadBuilder.build();
            // The built notification already holds autoCancel true; resetting the shared builder
            // keeps later start and progress notifications, which never set it, from
            // auto-cancelling.
            downloadBuilder.setAutoCancel(false);
            // Posted under fixed id 20 rather than the download's hash id, so all downloads share
            // one error slot, the download's start or progress notification is not replaced, and
            // no record is kept for it.
            notificationManager.notify(20, notification);
        }catch (RuntimeException e){
            notification = null;
        }

        return notification;
    }


    /**
     * Acts only on downloads that have a record from start or finish. The record is removed after
     * cancelling, so a second call just logs failure.
     */
    public void cancelNotification(FileDownloadObject downloadInfo) {

        if (downloadInfo == null) {
            return;
        }
        if (notifiedRecords.containsKey(downloadInfo.getId())) {
            DebugLog.log("FileDownloadNotification", "cancelUndone notification success:", downloadInfo.getFileName());
            NotificationRecord record = notifiedRecords.get(downloadInfo.getId());
            if (null != record && null != record) {
                cancelNotificationById(record.notificationId);
            }
            notifiedRecords.remove(downloadInfo.getId());
        } else {
            DebugLog.log("FileDownloadNotification", "cancelUndone notification failed:", downloadInfo.getFileName());
        }

    }


    /**
     * A SecurityException from the manager is printed and swallowed, so cancelling does not
     * propagate it.
     */
    private void cancelNotificationById(int notificationId) {
        try {
            notificationManager.cancel(notificationId);
        } catch (SecurityException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }
}
