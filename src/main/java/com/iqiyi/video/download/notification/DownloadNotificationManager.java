/*
 * Posts and cancels the system notifications for video downloads: start, progress, error and
 * finish notices for each download, plus one shared notice for storage, network or Wi-Fi problems.
 * Each public show method first asks NotificationViewProxy for a custom RemoteViews layout and
 * picks a custom-view path or a standard-text path based on whether one comes back. Three
 * NotificationCompat builders are built once in the constructor and reused on every call, so
 * settings from one call carry into the next unless a later call overwrites them. Per-download
 * notifications are posted under the hash code of the download id and recorded in
 * notificationRecords, which the cancel methods read to remove them. Error, finish and environment
 * notices use the fixed ids 20, 21 and 22.
 */
package com.iqiyi.video.download.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.iqiyi.video.download.R;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.ui.DownloadUiImpl;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.video.download.utils.PingbackDeliverUtils;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadNotificationManager {
    private static final String DOWNLOADING_CHANNEL_ID = "downloading_channel_id";
    private static final String DOWNLOAD_CHANNEL_GROUP_ID = "download_channel_group_id";
    private static final String DOWNLOAD_FINISH_CHANNEL_ID = "download_finish_channel_id";
    private static final String DOWNLOAD_PROGRESS_PREFIX = "(";
    private static final String DOWNLOAD_PROGRESS_SUFFIX = "%)";
    private static final String ENVIRONMENT_CHANNEL_ID = "environment_channel_id";
    private static final String TAG = "DownloadNotificationExt";
    /**
     * Lazily created process-wide instance, set only inside getInstance.
     */
    private static DownloadNotificationManager instance;
    /**
     * Shared by the start, progress and error paths, so all of them mutate one builder on the
     * downloading channel.
     */
    private NotificationCompat.Builder downloadingBuilder;
    private PendingIntent defaultContentIntent;
    /**
     * Maps a download id to the notification id and start time posted for it; filled by the two
     * start paths and emptied by cancelUndone, cancelRecordedNotifications and release.
     */
    private HashMap<String, NotificationRecord> notificationRecords = new HashMap<>();
    private ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    private final Context context;
    private NotificationCompat.Builder environmentBuilder;
    private NotificationCompat.Builder finishBuilder;
    private final NotificationManagerCompat notificationManager;

    /**
     * The instance comes from DownloadUiImpl rather than from this class's constructor; the
     * context passed on later calls is ignored once an instance exists.
     */
    public static synchronized DownloadNotificationManager getInstance(@NonNull Context context) {
        DownloadNotificationManager downloadNotificationManager;
        synchronized (DownloadNotificationManager.class) {
            if (instance == null) {
                instance = DownloadUiImpl.getInstance().createNotification(context);
            }
            downloadNotificationManager = instance;
        }
        return downloadNotificationManager;
    }

    /**
     * Remembers what showStartNotification posted, so a later progress update can reuse its
     * timestamp and a cancel can find its id.
     */
    private static class NotificationRecord {
        public int notificationId;
        public long startTime;

        public NotificationRecord(int notificationId, long startTime) {
            this.notificationId = notificationId;
            this.startTime = startTime;
        }
    }

    /**
     * On Android O and later the channels are created first and each builder is bound to its own
     * channel; older releases get builders without a channel. A SecurityException or
     * NullPointerException anywhere in the try, even after channel creation, replaces all three
     * builders with channel-less ones, and defaultContentIntent then stays unset if the failure
     * came before it.
     */
    @SuppressLint({"WrongConstant"})
    public DownloadNotificationManager(@NonNull Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        try {
            DebugLog.log(TAG, "Build.VERSION.SDK_INT:", Integer.valueOf(Build.VERSION.SDK_INT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DebugLog.log(TAG, "create channel id notification");
                createNotificationChannels();
                this.downloadingBuilder = new NotificationCompat.Builder(context, DOWNLOADING_CHANNEL_ID);
                this.finishBuilder = new NotificationCompat.Builder(context, DOWNLOAD_FINISH_CHANNEL_ID);
                this.environmentBuilder = new NotificationCompat.Builder(context, ENVIRONMENT_CHANNEL_ID);
            } else {
                DebugLog.log(TAG, "none channel id notification");
                this.downloadingBuilder = new NotificationCompat.Builder(context);
                this.finishBuilder = new NotificationCompat.Builder(context);
                this.environmentBuilder = new NotificationCompat.Builder(context);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.defaultContentIntent = PendingIntent.getActivity(context, 0, new Intent(), DownloadNetworkUtils.getPendingIntentFlags(134217728));
            }
        } catch (SecurityException | NullPointerException e) {
            DebugLog.log(TAG, "create channel id failed,use none channel id notification");
            ExceptionUtils.printStackTrace(e);
            this.downloadingBuilder = new NotificationCompat.Builder(context);
            this.finishBuilder = new NotificationCompat.Builder(context);
            this.environmentBuilder = new NotificationCompat.Builder(context);
        }
    }

    /**
     * Standard-text start notice: an indeterminate-free empty bar (max 0), the current time shown
     * as the timestamp, and the same time stored in the record so showProgressNotification can
     * keep displaying when the download began. Returns null on null input, missing context or any
     * RuntimeException.
     */
    private Notification showStartNotification(DownloadObject downloadObject) {
        if (!(downloadObject == null || this.context == null)) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                this.downloadingBuilder.setContentTitle(this.context.getResources().getString(R.string.phone_download_notification_start)).setContentText(downloadObject.getFullName()).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.qiyi_sdk_qiyi_icon)).setSmallIcon(getSmallIconResId()).setProgress(0, 0, false).setWhen(currentTimeMillis).setShowWhen(true).setTicker(downloadObject.getFullName() + this.context.getResources().getString(R.string.phone_download_notification_start)).setOngoing(true).setAutoCancel(false).setPriority(1);
                this.downloadingBuilder.setContentIntent(buildContentIntent(true));
                Notification notification = this.downloadingBuilder.build();
                // The record and the notify call use the same id, the hash of the download id, so
                // cancelUndone can later remove exactly this notification.
                this.notificationRecords.put(downloadObject.getId(), new NotificationRecord(downloadObject.getId().hashCode(), currentTimeMillis));
                this.notificationManager.notify(downloadObject.getId().hashCode(), notification);
                return notification;
            } catch (RuntimeException e) {
                ExceptionLogger.logException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Custom-view start notice. The expanded view is built again here even though
     * showDownloadNotification already built one to decide on this path.
     */
    private Notification showStartNotificationWithViews(DownloadObject downloadObject) {
        if (downloadObject != null && this.context != null) {
            try {
                RemoteViews buildExpandedView = NotificationViewProxy.getInstance().buildExpandedView(downloadObject);
                // A click pingback is sent for every start except when downloadWay is 3.
                if (downloadObject.downloadWay != 3) {
                    ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
                    clickPingbackStatistics.t = "20";
                    clickPingbackStatistics.rseat = "download_start";
                    PingbackDeliverUtils.sendPingback(this.context, clickPingbackStatistics);
                }
                // setWhen(0) is paired with a record start time of 0, so if later progress falls
                // back to the standard path no timestamp is shown.
                this.downloadingBuilder.setContent(buildExpandedView).setSmallIcon(getSmallIconResId()).setWhen(0).setTicker(downloadObject.getFullName() + this.context.getResources().getString(R.string.phone_download_notification_start)).setOngoing(true).setAutoCancel(false).setPriority(1);
                this.downloadingBuilder.setContentIntent(buildContentIntent(true));
                Notification notification = this.downloadingBuilder.build();
                this.notificationRecords.put(downloadObject.getId(), new NotificationRecord(downloadObject.getId().hashCode(), 0));
                this.notificationManager.notify(downloadObject.getId().hashCode(), notification);
                return notification;
            } catch (RuntimeException e) {
                ExceptionLogger.logException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Finish notice with a custom small view; it is posted under the fixed id 21, so each finished
     * download replaces the previous finish notice instead of stacking.
     */
    private Notification showFinishNotificationWithViews(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return null;
        }
        try {
            RemoteViews buildSmallView = NotificationViewProxy.getInstance().buildSmallView(downloadObject);
            this.finishBuilder.setContent(buildSmallView).setSmallIcon(getSmallIconResId()).setWhen(System.currentTimeMillis()).setTicker(downloadObject.getFullName() + this.context.getResources().getString(R.string.phone_download_notification_finish)).setOngoing(false).setAutoCancel(true);
            this.finishBuilder.setContentIntent(buildContentIntent(false));
            Notification notification = this.finishBuilder.build();
            this.notificationManager.notify(21, notification);
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Standard-text progress update posted under the download's own id, which replaces its start
     * notice in place. The percentage comes from the object's progress field, and the timestamp
     * from the record written by showStartNotification.
     */
    private Notification showProgressNotification(DownloadObject downloadObject) {
        long startTime;
        if (downloadObject == null || this.context == null) {
            return null;
        }
        try {
            // If progress holds a fraction the cast drops it: 42.7 becomes 42 and the text suffix
            // becomes "(42%)".
            int progress = (int) downloadObject.progress;
            String progressText = DOWNLOAD_PROGRESS_PREFIX + progress + DOWNLOAD_PROGRESS_SUFFIX;
            NotificationRecord notificationRecord = this.notificationRecords.get(downloadObject.getId());
            if (notificationRecord != null) {
                startTime = notificationRecord.startTime;
            } else {
                // No record means this download was not started through the standard path; a zero
                // start time also turns off setShowWhen below.
                startTime = 0;
            }
            // Clearing the ticker with null keeps periodic updates from announcing themselves the
            // way the start notice did.
            this.downloadingBuilder.setContentTitle(this.context.getResources().getString(R.string.phone_download_notification_downloading)).setContentText(downloadObject.getFullName() + progressText).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.qiyi_sdk_qiyi_icon)).setSmallIcon(getSmallIconResId()).setProgress(100, progress, false).setWhen(startTime).setShowWhen(startTime != 0).setTicker(null).setOngoing(true).setAutoCancel(false).setPriority(1);
            this.downloadingBuilder.setContentIntent(buildContentIntent(true));
            Notification notification = this.downloadingBuilder.build();
            this.notificationManager.notify(downloadObject.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Custom-view progress update; like the standard path it reuses the download's hash-code id so
     * it overwrites the existing start or progress notice.
     */
    private Notification showProgressNotificationWithViews(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return null;
        }
        try {
            RemoteViews buildCustomView = NotificationViewProxy.getInstance().buildCustomView(downloadObject);
            this.downloadingBuilder.setContent(buildCustomView).setSmallIcon(getSmallIconResId()).setWhen(0).setTicker(null).setOngoing(true).setAutoCancel(false).setPriority(1);
            this.downloadingBuilder.setContentIntent(buildContentIntent(true));
            Notification notification = this.downloadingBuilder.build();
            this.notificationManager.notify(downloadObject.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Single place where a notification is removed; a SecurityException from the system is printed
     * and swallowed so callers never see it.
     */
    private void cancelNotification(int notificationId) {
        try {
            this.notificationManager.cancel(notificationId);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Cancels every per-download notification that was recorded, then empties the map. The clear
     * runs even if iteration is interrupted by a ConcurrentModificationException, so some
     * notifications may stay posted while their records are gone.
     */
    private void cancelRecordedNotifications() {
        if (this.notificationManager != null && !this.notificationRecords.isEmpty()) {
            try {
                for (NotificationRecord notificationRecord : this.notificationRecords.values()) {
                    if (notificationRecord != null) {
                        cancelNotification(notificationRecord.notificationId);
                    }
                }
            } catch (ConcurrentModificationException e) {
                ExceptionLogger.logException(e);
            }
            this.notificationRecords.clear();
        }
    }

    /**
     * Only empties the bitmap map; any ConcurrentModificationException is printed and ignored.
     */
    private void clearBitmapCache() {
        try {
            if (this.bitmapCache != null) {
                this.bitmapCache.clear();
            }
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Creates the group that createChannel attaches every channel to, under the id
     * isNotificationEnabled later looks up.
     */
    @RequiresApi(26)
    private void createChannelGroup() {
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(DOWNLOAD_CHANNEL_GROUP_ID, this.context.getString(R.string.download_notification_channel_group_name));
        if (this.notificationManager != null) {
            this.notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }
    }

    /**
     * Each channel has lights disabled and joins the download group; the importance is passed in
     * by createNotificationChannels.
     */
    @RequiresApi(26)
    private void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.setLockscreenVisibility(0);
        notificationChannel.enableLights(false);
        notificationChannel.setGroup(DOWNLOAD_CHANNEL_GROUP_ID);
        if (this.notificationManager != null) {
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Removes the three fixed-id notices (error 20, finish 21, environment 22) and then every
     * recorded per-download notice.
     */
    public void cancelAllNotifications() {
        cancelNotification(20);
        cancelNotification(21);
        cancelNotification(22);
        cancelRecordedNotifications();
    }

    /**
     * Content intent for the environment notices: it opens the system wireless settings screen.
     */
    public PendingIntent createSettingsPendingIntent() {
        return PendingIntent.getActivity(this.context, 0, new Intent("android.settings.WIRELESS_SETTINGS"), DownloadNetworkUtils.getPendingIntentFlags(134217728));
    }

    /**
     * Builds, but does not post, a bare notification with no content view and a channel-less
     * builder. Returns null when the small icon id is 0 or -1, and also null when building throws,
     * since notification is still unassigned then.
     */
    public Notification createGreyNotification() {
        int smallIconResId = getSmallIconResId();
        if (!isValidIcon(smallIconResId)) {
            DebugLog.v(TAG, "getGreyNotification>>icon not found");
            return null;
        }
        Notification notification = null;
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
            builder.setContent(null).setSmallIcon(smallIconResId).setWhen(0).setPriority(1);
            builder.setContentIntent(buildContentIntent(false));
            notification = builder.build();
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return notification;
        }
    }

    /**
     * Cancels recorded per-download notices and clears the bitmap map; the fixed-id notices 20, 21
     * and 22 are left in place.
     */
    public void release() {
        cancelRecordedNotifications();
        clearBitmapCache();
    }

    /**
     * Chooses the start path: a null expanded view from the proxy means the standard-text
     * notification is used.
     */
    public Notification showDownloadNotification(DownloadObject downloadObject) {
        if (NotificationViewProxy.getInstance().buildExpandedView(downloadObject) == null) {
            return showStartNotification(downloadObject);
        }
        return showStartNotificationWithViews(downloadObject);
    }

    /**
     * Same choice for progress, keyed on the custom view; the view built here for the test is
     * discarded and built again on the custom path.
     */
    public Notification showProgress(DownloadObject downloadObject) {
        if (NotificationViewProxy.getInstance().buildCustomView(downloadObject) == null) {
            return showProgressNotification(downloadObject);
        }
        return showProgressNotificationWithViews(downloadObject);
    }

    /**
     * Error notices pick their path from the proxy's content view; both paths post under id 20.
     */
    public Notification showError(DownloadObject downloadObject, String reason) {
        if (NotificationViewProxy.getInstance().buildContentView(downloadObject) == null) {
            return showErrorNotification(downloadObject, reason);
        }
        return showErrorNotificationWithViews(downloadObject, reason);
    }

    /**
     * When no small view is available the standard path with the membership-dependent text is
     * used.
     */
    public Notification showFinishNotification(DownloadObject downloadObject) {
        if (NotificationViewProxy.getInstance().buildSmallView(downloadObject) == null) {
            return showFinishNotificationWithVip(downloadObject);
        }
        return showFinishNotificationWithViews(downloadObject);
    }

    /**
     * Storage warning sharing the environment builder and id 22 with the no-network and Wi-Fi
     * pause notices, so whichever is posted last replaces the others; auto-cancel removes it when
     * tapped.
     */
    public Notification showSdCardUnavailableNotification() {
        try {
            CharSequence text = this.context.getText(R.string.phone_download_scard_not_available_notification);
            CharSequence text2 = this.context.getText(R.string.phone_download_notification_loading_content);
            this.environmentBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(getSmallIconResId()).setTicker(text).setContentTitle(text).setContentText(text2).setOngoing(false).setAutoCancel(true);
            this.environmentBuilder.setContentIntent(createSettingsPendingIntent());
            Notification notification = this.environmentBuilder.build();
            this.notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * No-network notice; tapping it opens the wireless settings via createSettingsPendingIntent
     * and dismisses it.
     */
    public Notification showNoNetNotification() {
        try {
            CharSequence text = this.context.getText(R.string.phone_download_notification_no_net);
            CharSequence text2 = this.context.getText(R.string.phone_download_notification_no_net_content);
            this.environmentBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(getSmallIconResId()).setTicker(text).setContentTitle(text).setContentText(text2).setOngoing(false).setAutoCancel(true);
            this.environmentBuilder.setContentIntent(createSettingsPendingIntent());
            Notification notification = this.environmentBuilder.build();
            this.notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Shown when a download is paused for not being on Wi-Fi; same id 22 and settings intent as
     * the other environment notices.
     */
    public Notification showWifiPauseNotification() {
        try {
            CharSequence text = this.context.getText(R.string.phone_download_toast_pause_download_not_under_wifi_title);
            CharSequence text2 = this.context.getText(R.string.download_pause_download_not_under_wifi);
            this.environmentBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(getSmallIconResId()).setTicker(text).setContentTitle(text).setContentText(text2).setOngoing(false).setAutoCancel(true);
            this.environmentBuilder.setContentIntent(createSettingsPendingIntent());
            Notification notification = this.environmentBuilder.build();
            this.notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * true is passed for ongoing downloads and adds the tab index extra; false is used for finish,
     * error and the bare notification.
     */
    private PendingIntent buildContentIntent(boolean inProgress) {
        return createDownloadPendingIntent(inProgress);
    }

    /**
     * Before Lollipop a different small-icon drawable is used than on Lollipop and later.
     */
    public int getSmallIconResId() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.phone_download_notification_icon : R.drawable.phone_download_notification_small_icon;
    }

    /**
     * Cancels only the per-download notification recorded for this object and drops its record;
     * unknown ids are logged and ignored, and the fixed-id error and finish notices are not
     * touched.
     */
    public void cancelUndone(DownloadObject downloadObject) {
        if (downloadObject != null) {
            if (!this.notificationRecords.containsKey(downloadObject.getId())) {
                DebugLog.log(TAG, "cancelUndone notification failed:", downloadObject.getFullName());
                return;
            }
            DebugLog.log(TAG, "cancelUndone notification success:", downloadObject.getFullName());
            NotificationRecord remove = this.notificationRecords.remove(downloadObject.getId());
            if (remove != null) {
                cancelNotification(remove.notificationId);
            }
        }
    }

    /**
     * Null or empty lists do nothing; each element is handed to cancelUndone, which itself skips
     * null entries.
     */
    public void cancelUndoneList(List<DownloadObject> list) {
        if (list != null && list.size() != 0) {
            for (DownloadObject downloadObject : list) {
                cancelUndone(downloadObject);
            }
        }
    }

    /**
     * Below Android P only the app-wide switch counts. From P on, a blocked download group or a
     * disabled downloading or finish channel also makes this false; the environment channel is not
     * checked.
     */
    public boolean isNotificationEnabled() {
        boolean enabled = true;
        if (this.notificationManager == null) {
            return false;
        }
        boolean areNotificationsEnabled = this.notificationManager.areNotificationsEnabled();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !areNotificationsEnabled) {
            return areNotificationsEnabled;
        }
        NotificationChannelGroup notificationChannelGroup = this.notificationManager.getNotificationChannelGroup(DOWNLOAD_CHANNEL_GROUP_ID);
        if (notificationChannelGroup != null && notificationChannelGroup.isBlocked()) {
            return false;
        }
        if (!isChannelEnabled(DOWNLOADING_CHANNEL_ID) || !isChannelEnabled(DOWNLOAD_FINISH_CHANNEL_ID)) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * The group is created before the channels so each channel's setGroup refers to an existing
     * group. Importance 2 is given to the downloading channel and 4 to the finish and environment
     * channels.
     */
    @RequiresApi(26)
    public void createNotificationChannels() {
        createChannelGroup();
        createChannel(DOWNLOADING_CHANNEL_ID, this.context.getString(R.string.download_notification_channel_downloading), 2);
        createChannel(DOWNLOAD_FINISH_CHANNEL_ID, this.context.getString(R.string.download_notification_channel_download_finish), 4);
        createChannel(ENVIRONMENT_CHANNEL_ID, this.context.getString(R.string.download_notification_channel_environment), 4);
    }

    /**
     * A channel that does not exist yet counts as disabled, as does one whose importance the user
     * has set to 0.
     */
    @RequiresApi(api = 26)
    private boolean isChannelEnabled(String channelId) {
        NotificationChannel notificationChannel = this.notificationManager.getNotificationChannel(channelId);
        return (notificationChannel == null || notificationChannel.getImportance() == 0) ? false : true;
    }

    /**
     * Standard-text error notice on the downloading builder, under id 20 shared by all downloads.
     * Ongoing is turned off and the progress bar removed so the dismissible error does not look
     * like an active download.
     */
    private Notification showErrorNotification(DownloadObject downloadObject, String reason) {
        if (!(downloadObject == null || this.context == null)) {
            try {
                if (reason == null) {
                    // A null reason becomes empty so the ticker is the name followed by a single
                    // space rather than the text "null".
                    reason = "";
                }
                this.downloadingBuilder.setContentTitle(this.context.getResources().getString(R.string.phone_download_notification_error)).setContentText(downloadObject.getFullName()).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.qiyi_sdk_qiyi_icon)).setSmallIcon(getSmallIconResId()).setWhen(System.currentTimeMillis()).setShowWhen(true).setTicker(downloadObject.getFullName() + " " + reason).setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
                this.downloadingBuilder.setContentIntent(buildContentIntent(false));
                Notification notification = this.downloadingBuilder.build();
                this.notificationManager.notify(20, notification);
                return notification;
            } catch (RuntimeException e) {
                ExceptionLogger.logException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Custom-view error notice; the null reason is handled the same way as in the standard path.
     */
    private Notification showErrorNotificationWithViews(DownloadObject downloadObject, String reason) {
        if (downloadObject == null) {
            return null;
        }
        try {
            String tickerReason = reason == null ? "" : reason;
            RemoteViews buildContentView = NotificationViewProxy.getInstance().buildContentView(downloadObject);
            this.downloadingBuilder.setContent(buildContentView).setSmallIcon(getSmallIconResId()).setWhen(System.currentTimeMillis()).setTicker(downloadObject.getFullName() + " " + tickerReason).setOngoing(false).setAutoCancel(true);
            this.downloadingBuilder.setContentIntent(buildContentIntent(false));
            Notification notification = this.downloadingBuilder.build();
            this.notificationManager.notify(20, notification);
            return notification;
        } catch (RuntimeException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    /**
     * Treats 0 and -1 as missing resource ids; any other value is accepted.
     */
    public boolean isValidIcon(int iconResId) {
        return (iconResId == 0 || iconResId == -1) ? false : true;
    }

    /**
     * Standard-text finish notice under id 21. A vip type of -1 gives the plain finish title; any
     * other value is formatted into the title, and the content text gains a random number from 1
     * to 10 (nextInt(10) gives 0 to 9, plus 1).
     */
    private Notification showFinishNotificationWithVip(DownloadObject downloadObject) {
        if (downloadObject != null && this.context != null) {
            try {
                String fullName = downloadObject.getFullName();
                int vipType = PassportHelper2.getVipType();
                String string;
                if (vipType == -1) {
                    string = this.context.getResources().getString(R.string.phone_download_notification_finish);
                } else {
                    string = String.format(this.context.getResources().getString(R.string.dlv_notification_finish_vip), new Object[]{Integer.valueOf(vipType)});
                    int clickNumber = new Random().nextInt(10) + 1;
                    fullName = fullName + " " + String.format(this.context.getResources().getString(R.string.dlv_notification_finish_click), new Object[]{Integer.valueOf(clickNumber)});
                }
                // The ticker uses the unmodified name, so the click text appended to fullName
                // appears only in the content text.
                this.finishBuilder.setContentTitle(string).setContentText(fullName).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.qiyi_sdk_qiyi_icon)).setSmallIcon(getSmallIconResId()).setWhen(System.currentTimeMillis()).setShowWhen(true).setTicker(downloadObject.getFullName() + string).setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
                this.finishBuilder.setContentIntent(buildContentIntent(false));
                Notification notification = this.finishBuilder.build();
                this.notificationManager.notify(21, notification);
                return notification;
            } catch (RuntimeException e) {
                ExceptionLogger.logException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Removes only the shared environment notice with id 22.
     */
    public void cancelNoticeNotification() {
        cancelNotification(22);
    }

    /**
     * Builds the intent that opens the download screen inside this app's own package via a fixed
     * data URI. Every call uses request code 0 and the same action and data, so the system matches
     * them to one PendingIntent, and the flags passed decide whether extras from a newer call
     * replace older ones. Returns null on SecurityException, which callers pass straight to
     * setContentIntent.
     */
    private PendingIntent createDownloadPendingIntent(boolean inProgress) {
        try {
            Intent intent = new Intent();
            // With FLAG_ACTIVITY_SINGLE_TOP an instance already on top receives the intent without a
            // new instance being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("downloadUI", 1);
            intent.putExtra("fromType", 1);
            intent.putExtra("hasMore", true);
            if (inProgress) {
                // Only ongoing-download notices add the tab index, so tapping them lands on a
                // different tab from finish and error notices.
                intent.putExtra("tabIndex", 1);
            }
            intent.setData(Uri.parse("iqiyi://mobile/download?ftype=99&subtype=3"));
            return PendingIntent.getActivity(this.context, 0, intent, DownloadNetworkUtils.getPendingIntentFlags(134217728));
        } catch (SecurityException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }
}
