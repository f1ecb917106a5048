package com.iqiyi.video.download.autodown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean._SD;

/**
 * The auto download's work in the download service: its log, its debug toast, what the request
 * and retry alarms start, and the request of an album's auto download. A request hands each
 * episode reserved for the album (AutoEntity.reserves) that is not downloaded yet to the
 * service's task adder (AutoDownloadController.Callback2), records it in the album's lastEpisode
 * and the day in mSuccessDate, and sets the next request a day later. The new episodes of a
 * followed album with no reservation would come from a server that the app names nowhere, so
 * such an album adds nothing. A request that cannot run (the service has not started its
 * downloader, or there is no network) is kept for the next network and retried by the alarm.
 */
public class AutoTools {
    private static final String TAG = "AutoTools";
    /** The next request is due a day after one ran. */
    static final long REQUEST_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L;
    /** A request that could not run is tried again after half an hour. */
    static final long RETRY_MILLIS = 30 * 60 * 1000L;

    private static volatile AutoDownloadController.Callback2 taskAdder;

    private AutoTools() {
    }

    public static void writeLog(String msg) {
        DebugLog.log(TAG, msg);
    }

    /** Shown in debug builds only (the rate an auto download uses). */
    public static void showToast(final String msg) {
        if (!DebugLog.isDebug()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.defaultToast(QyContext.getAppContext(), msg);
            }
        });
    }

    /**
     * The request alarm fired (type 0): the albums still pending today are requested. At the
     * downloader's start (a negative type) only a request that was missed for want of network is
     * made again.
     */
    public static void scheduleRequest(Context context, AutoDownloadController.Callback2 listener, int type) {
        taskAdder = listener;
        if (type < 0 && !AutoDownloadConfig.getInstance().isNeedReqWhenHasNet()) {
            return;
        }
        requestPending();
    }

    /** The retry alarm fired: the albums still pending today are requested again. */
    public static void scheduleRetry(Context context, AutoDownloadController.Callback2 listener) {
        taskAdder = listener;
        requestPending();
    }

    /** At the downloader's start: the albums with reserved episodes are requested. */
    public static void startAutoDownload(Context context) {
        StringBuilder ids = new StringBuilder();
        for (AutoEntity entity : AutoDownloadController.getInstance().getReservedEntities()) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(entity.albumId);
        }
        if (ids.length() > 0) {
            requestAutoDownload(ids.toString(), false);
        }
    }

    /** The auto download of one album was switched on: it is requested at once. */
    public static void startAutoDownload(String albumId, boolean byUser) {
        requestAutoDownload(albumId, byUser);
    }

    public static void checkAutoDownload(String albumId, boolean byUser) {
        requestAutoDownload(albumId, byUser);
    }

    private static void requestPending() {
        String albumIds = AutoDownloadController.getInstance().getPendingAlbumIds();
        if (TextUtils.isEmpty(albumIds)) {
            writeLog("no album pending");
            return;
        }
        requestAutoDownload(albumIds, false);
    }

    /**
     * @param albumIds comma-separated album ids
     * @param byUser   the user asked for it; a request of the alarms (false) that adds episodes
     *                 leaves the success toast for the next screen-on
     */
    public static void requestAutoDownload(String albumIds, boolean byUser) {
        if (TextUtils.isEmpty(albumIds)) {
            return;
        }
        AutoDownloadConfig config = AutoDownloadConfig.getInstance();
        AutoDownloadController controller = AutoDownloadController.getInstance();
        AutoDownloadController.Callback2 adder = taskAdder;
        if (adder == null || NetworkTypeUtils.getNetworkStatus(QyContext.getAppContext()) == NetworkStatus.OFF) {
            writeLog("request later: " + albumIds);
            config.setNeedReqWhenHasNet(true);
            config.setNextRetryTime(System.currentTimeMillis() + RETRY_MILLIS);
            controller.scheduleNextRetry();
            return;
        }
        config.setNeedReqWhenHasNet(false);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int added = 0;
        for (String albumId : albumIds.split(",")) {
            AutoEntity entity = controller.getEntityCopy(albumId);
            if (entity == null) {
                continue;
            }
            Set<String> done = entity.lastEpisode == null ? new HashSet<String>() : new HashSet<>(entity.lastEpisode);
            int before = done.size();
            for (_SD reserve : entity.reserves) {
                if (reserve == null || TextUtils.isEmpty(reserve.tvid) || done.contains(reserve.tvid)) {
                    continue;
                }
                adder.addTask(reserve.tvid, "", reserve.title, 0, "", 0, StringUtils.toInt(reserve.cid, 0));
                done.add(reserve.tvid);
            }
            if (done.size() > before) {
                added += done.size() - before;
                entity.lastEpisode = done;
                entity.mSuccessDate = today;
                controller.updateEntityStatus(entity);
            }
        }
        writeLog("requested " + albumIds + ", added " + added);
        if (added > 0 && !byUser) {
            config.setToastType(1);
        }
        config.setNextRequestTime(System.currentTimeMillis() + REQUEST_INTERVAL_MILLIS);
        controller.scheduleNextRequest(false);
    }
}
