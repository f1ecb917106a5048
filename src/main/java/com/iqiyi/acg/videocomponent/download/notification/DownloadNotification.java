/*
 * Posts status-bar notifications for the start, progress, error and finish of downloads. For each
 * event it first asks NotificationViewProxy for a custom RemoteViews layout and falls back to a
 * plain text layout when the proxy returns null. Start, progress and error notifications share
 * startBuilder, and finish notifications use finishBuilder. Start and progress notifications for
 * one download use the hash of its id as the notification id, so each update replaces the last
 * one; error and finish use the fixed ids 20 and 21. The start methods fill notificationRecords,
 * which the text progress path reads for its start time and which cancelUndone and release use to
 * cancel notifications.
 */
package com.iqiyi.acg.videocomponent.download.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.PhoneDownloadCenterActivity;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.notification.DownloadNotificationManager;
import com.iqiyi.video.download.notification.NotificationViewProxy;
import com.iqiyi.video.download.utils.PingbackDeliverUtils;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadNotification extends DownloadNotificationManager {
    private final Context context;
    private NotificationManagerCompat notificationManager;
    /**
     * Built once in the constructor and reused for every finish notification; a builder keeps each
     * value set on it, so a field set by one call stays for the next build unless it is set again.
     */
    private NotificationCompat.Builder finishBuilder;
    /**
     * Shared by the start, progress and error methods, so a value such as a progress bar or custom
     * content set by one of them carries over until another call overwrites it.
     */
    private NotificationCompat.Builder startBuilder;

    /**
     * Maps a download id to the notification id and start time posted for it. An entry is added
     * only by the two start methods, and a repeat start for the same id replaces the entry. The
     * map is not synchronized.
     */
    private HashMap<String, NotificationRecord> notificationRecords = new HashMap<>();

    public DownloadNotification(@NonNull Context context) {
        super(context);
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        //创建进度条的builder
        try {
            DebugLog.log("AcgDownloadNotification", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            // Channels exist only from API 26 on; there each builder is tied to the channel id
            // created by createNotificationChannels, and older versions take builders without a
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DebugLog.log("AcgDownloadNotification", "create channel id notification");
                createNotificationChannels();
                startBuilder   = new NotificationCompat.Builder(context, "downloading_channel_id");
                finishBuilder = new NotificationCompat.Builder(context, "download_finish_channel_id");
            } else {
                DebugLog.log("AcgDownloadNotification", "none channel id notification");
                startBuilder = new NotificationCompat.Builder(context);
                finishBuilder = new NotificationCompat.Builder(context);
            }
        } catch (NullPointerException | SecurityException e) {
            DebugLog.log("AcgDownloadNotification", "create channel id failed,use none channel id notification");
            ExceptionUtils.printStackTrace(e);
            //此时创建的是没有channel id的notification，但是至少可以用了
            startBuilder   = new NotificationCompat.Builder(context);
            finishBuilder = new NotificationCompat.Builder(context);
        }
    }

    //显示开始的视频
    private Notification showStartNotification(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }
        Notification notification = null;
        try {
            // The same timestamp goes into the notification and into the record, so later text
            // progress updates show the time the download started.
            long currentTime = System.currentTimeMillis();
            notification = startBuilder.setContentTitle(context.getResources().getString(R.string.phone_download_notification_start))
                    .setContentText(downloadObject.getFullName())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.qiyi_sdk_qiyi_icon))
                    .setSmallIcon(getSmallIconResId())
                    .setProgress(0, 0, false)
                    .setWhen(currentTime)
                    .setShowWhen(true)
                    .setTicker(downloadObject.getFullName() + context.getResources().getString(R.string.phone_download_notification_start))
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            // A start time of currentTime makes showProgressNotification show this time rather
            // than hide it.
            notificationRecords.put(downloadObject.getId(), new NotificationRecord(downloadObject.getId().hashCode(), currentTime));

            // The id is the hash of the download id, the same value the progress methods pass, so
            // progress updates replace this notification instead of adding a new one.
            notificationManager.notify(downloadObject.getId().hashCode(), notification);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
        return notification;
    }

    private Notification showStartNotificationWithViews(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }
        Notification notification = null;
        try {
            // A click pingback goes out for every download whose downloadWay is not 3.
            if (downloadObject.downloadWay != 3) {
                ClickPingbackStatistics pingbackStatistics = new ClickPingbackStatistics();
                pingbackStatistics.t = "20";
                pingbackStatistics.rseat = "download_start";
                PingbackDeliverUtils.sendPingback(context, pingbackStatistics);
            }

            RemoteViews remoteViews = NotificationViewProxy.getInstance().buildExpandedView(downloadObject);
            // The expanded view is built again here because showDownloadNotification only uses its
            // own build to choose this path.
            notification = startBuilder.setContent(remoteViews)
                    .setSmallIcon(getSmallIconResId())
                    .setWhen(0)// 关闭时间显示
                    .setTicker(downloadObject.getFullName() + context.getResources().getString(R.string.phone_download_notification_start))
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            // A start time of 0 makes a later text progress update hide its time, because it calls
            // setShowWhen(startTime != 0).
            notificationRecords.put(downloadObject.getId(), new NotificationRecord(downloadObject.getId().hashCode(), 0));

            notificationManager.notify(downloadObject.getId().hashCode(), notification);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
        return notification;
    }

    private Notification showFinishNotificationWithViews(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return null;
        }
        Notification notification = null;
        try {
            RemoteViews remoteViews = NotificationViewProxy.getInstance().buildSmallView(downloadObject);

            notification = finishBuilder.setContent(remoteViews)
                    .setSmallIcon(getSmallIconResId())
                    .setWhen(System.currentTimeMillis())
                    .setTicker(downloadObject.getFullName() + context.getResources().getString(R.string.phone_download_notification_finish))
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            // Fixed id 21 is shared with showFinishNotificationWithVip, so a newer finish
            // notification replaces the one already shown, whichever download it was for.
            notificationManager.notify(21, notification);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
        return notification;
    }

    private Notification showProgressNotification(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }

        Notification notification = null;
        try {

            // The cast truncates, so a progress of 42.9 becomes 42 and the text reads "(42%)".
            int progress = (int) downloadObject.progress;

            String proStr = "(" + progress + "%)";

            NotificationRecord record = notificationRecords.get(downloadObject.getId());

            // Without a record, for example when the start notification came from the custom view
            // path or the record was removed, the start time is 0 and setShowWhen(false) hides the
            // time.
            long startTime = (record != null) ? (record.startTime) : 0;

            notification = startBuilder
                    .setContentTitle(context.getResources().getString(R.string.phone_download_notification_downloading))
                    .setContentText(downloadObject.getFullName() + proStr)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.qiyi_sdk_qiyi_icon))
                    .setSmallIcon(getSmallIconResId())
                    .setProgress(100, progress, false)
                    .setWhen(startTime)
                    .setShowWhen(startTime != 0)
                    .setTicker(null)// 关闭提醒
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            // Progress does not add a record, so cancelUndone can only cancel this notification if
            // a start method recorded the same download earlier.
            notificationManager.notify(downloadObject.getId().hashCode(), notification);

        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
        return notification;
    }

    private Notification showProgressNotificationWithViews(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return null;
        }
        Notification notification = null;
        try {

            RemoteViews remoteViews = NotificationViewProxy.getInstance().buildCustomView(downloadObject);

            notification = startBuilder.setContent(remoteViews)
                    .setSmallIcon(getSmallIconResId())
                    .setWhen(0)// 关闭时间显示
                    .setTicker(null)// 关闭提醒
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            notificationManager.notify(downloadObject.getId().hashCode(), notification);

        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
        return notification;
    }

    /**
     * Cancels every recorded notification and then empties the map.
     */
    private void cancelRecordedNotifications() {
        if (notificationRecords.isEmpty()) {
            return;
        }

        try {
            for (NotificationRecord record : notificationRecords.values()) {
                if (record == null) {
                    continue;
                }
                cancelNotification(record.notificationId);
            }
        } catch (ConcurrentModificationException e) {
            ExceptionLogger.log(e);
        }
        notificationRecords.clear();
    }

    private PendingIntent createDownloadCenterIntent() {
        try {
            Intent intent = new Intent(context, PhoneDownloadCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());
            intent.setAction("com.iqiyi.acg.download.center");
            // Request code 0 with FLAG_UPDATE_CURRENT, passed through
            // DownloadNetworkUtils.getPendingIntentFlags, means every notification shares one
            // PendingIntent and each call updates it. On any exception the method returns null,
            // and the builders then get a null content intent.
            return PendingIntent.getActivity(context, 0, intent, DownloadNetworkUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return null;
    }


    @Override
    public Notification showError(DownloadObject downloadObject, String errMsg) {
        // The view built here only picks the path; the chosen method builds its own view again.
        RemoteViews remoteViews = NotificationViewProxy.getInstance().buildContentView(downloadObject);

        return remoteViews == null ? showErrorNotification(downloadObject, errMsg) : showErrorNotificationWithViews(downloadObject, errMsg);
    }

    @Override
    public Notification showDownloadNotification(DownloadObject downloadObject) {
        RemoteViews remoteViews = NotificationViewProxy.getInstance().buildExpandedView(downloadObject);

        return remoteViews == null ? showStartNotification(downloadObject) : showStartNotificationWithViews(downloadObject);
    }

    @Override
    public Notification showFinishNotification(DownloadObject downloadObject) {
        // With no small view the text path is used, which can add VIP details to the title and
        // text.
        RemoteViews remoteViews = NotificationViewProxy.getInstance().buildSmallView(downloadObject);

        return remoteViews == null ? showFinishNotificationWithVip(downloadObject) : showFinishNotificationWithViews(downloadObject);
    }

    @Override
    public Notification showProgress(DownloadObject downloadObject) {
        RemoteViews remoteViews = NotificationViewProxy.getInstance().buildCustomView(downloadObject);

        return remoteViews == null ? showProgressNotification(downloadObject) : showProgressNotificationWithViews(downloadObject);
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.icon_status_bar;
    }

    private Notification showErrorNotification(DownloadObject downloadObject, String msg) {
        if (downloadObject == null || context == null) {
            return null;
        }
        Notification notification = null;
        try {
            // A null message becomes empty, so the ticker is the full name followed by a single
            // space.
            String tips = msg == null ? "" : msg;

            notification = startBuilder.setContentTitle(context.getResources().getString(R.string.phone_download_notification_error))
                    .setContentText(downloadObject.getFullName())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.qiyi_sdk_qiyi_icon))
                    .setSmallIcon(getSmallIconResId())
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(downloadObject.getFullName() + " " + tips)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            // Fixed id 20 is shared with showErrorNotificationWithViews, so a newer error replaces
            // the previous one. The download's own start or progress notification, posted under
            // its hashed id, is not cancelled here.
            notificationManager.notify(20, notification);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }

        return notification;
    }

    private Notification showErrorNotificationWithViews(DownloadObject downloadObject, String msg) {
        if (downloadObject == null) {
            return null;
        }
        Notification notification = null;
        try {
            String tips = msg == null ? "" : msg;

            RemoteViews remoteViews = NotificationViewProxy.getInstance().buildContentView(downloadObject);

            notification = startBuilder.setContent(remoteViews)
                    .setSmallIcon(getSmallIconResId())
                    .setWhen(System.currentTimeMillis())
                    .setTicker(downloadObject.getFullName() + " " + tips)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            notificationManager.notify(20, notification);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }

        return notification;
    }

    /**
     * Text finish notification. When PassportHelper2.getVipType() returns -1 it uses the plain
     * finish title. Any other value is formatted into the VIP title, and a random number is
     * appended to the text.
     */
    private Notification showFinishNotificationWithVip(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }
        Notification notification = null;
        try {
            String name = downloadObject.getFullName();
            String title;
            int vipType = PassportHelper2.getVipType();
            if (vipType == -1) {
                title = context.getResources().getString(R.string.phone_download_notification_finish);
            } else {
                title = String.format(context.getResources().getString(R.string.dlv_notification_finish_vip), vipType);
                // nextInt(10) returns 0 to 9, so randomNum is 1 to 10; a draw of 6 puts 7 into the
                // click string.
                int randomNum = new Random().nextInt(10) + 1;
                String descStr = " " + String.format(context.getResources().getString(R.string.dlv_notification_finish_click), randomNum);
                name += descStr;
            }
            notification = finishBuilder.setContentTitle(title)
                    .setContentText(name)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.qiyi_sdk_qiyi_icon))
                    .setSmallIcon(getSmallIconResId())
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(downloadObject.getFullName() + title)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(createDownloadCenterIntent())
                    .build();

            notificationManager.notify(21, notification);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return null;
        }
        return notification;
    }

    @Override
    public void cancelUndoneList(List<DownloadObject> downloadObjects) {
        if (downloadObjects == null || downloadObjects.isEmpty()) {
            return;
        }

        for (DownloadObject downloadObject : downloadObjects) {
            cancelUndone(downloadObject);
        }
    }

    @Override
    public void cancelUndone(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return;
        }
        // Only downloads recorded by a start method can be cancelled here; for any other id the
        // method only logs.
        if (notificationRecords.containsKey(downloadObject.getId())) {
            DebugLog.log("AcgDownloadNotification", "cancelUndone notification success:" + downloadObject.getFullName());
            NotificationRecord record = notificationRecords.get(downloadObject.getId());
            if (record != null) {
                cancelNotification(record.notificationId);
            }
            // The entry is removed even when its record is null, so the map does not keep a dead
            // key.
            notificationRecords.remove(downloadObject.getId());
        } else {
            DebugLog.log("AcgDownloadNotification", "cancelUndone notification failed:" + downloadObject.getFullName());
        }

    }

    @Override
    public void release() {
        cancelRecordedNotifications();
    }

    private void cancelNotification(int notificationId) {
        if (notificationManager == null) return;
        try {
            // A SecurityException from cancel is printed and swallowed, so bulk cancellation goes
            // on with the next id.
            notificationManager.cancel(notificationId);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public Notification createGreyNotification() {
        int smallIconId = getSmallIconResId();
        // isValidIcon is inherited; if it rejects the icon the method returns null without
        // building anything.
        if (!isValidIcon(smallIconId)) {
            DebugLog.v("AcgDownloadNotification", "getGreyNotification>>icon not found");
            return null;
        }

        Notification notification = null;
        try {
            // A new builder without a channel id is made on each call, so this notification shares
            // no state with startBuilder or finishBuilder and is only returned, not posted here.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContent(null)
                    .setSmallIcon(smallIconId)
                    .setWhen(0)// 关闭时间显示
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(createDownloadCenterIntent());
            notification = builder.build();
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
        }
        return notification;
    }

    /**
     * Holds the notification id posted for a download and the start time shown on its text
     * progress updates, where 0 hides the time.
     */
    private static class NotificationRecord {
        public int notificationId;
        public long startTime;

        public NotificationRecord(int notificationId, long startTime) {
            this.notificationId = notificationId;
            this.startTime = startTime;
        }
    }
}
