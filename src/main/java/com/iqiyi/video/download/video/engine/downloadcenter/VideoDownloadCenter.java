package com.iqiyi.video.download.video.engine.downloadcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.video.download.downloader.IVideoDownloader;
import com.iqiyi.video.download.module.DownloadExternalHelper;
import com.velreren.baselib.net.NetworkTypeUtils;

import org.velreren.video.module.download.exbean.XTaskBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The download center of the download service: on top of the root's downloaders it follows the
 * network. Without a network, or on a mobile network that the user does not allow downloads on,
 * the running tasks pause; when an allowed network comes back, those tasks start again.
 */
public class VideoDownloadCenter extends RootHandler {
    private static final String TAG = "VideoDownloadCenter";

    private final Context context;
    private BroadcastReceiver networkReceiver;
    /** The tasks the network paused (by key), which start again when it comes back. */
    private final Set<String> pausedForNetwork = Collections.synchronizedSet(new LinkedHashSet<String>());

    public VideoDownloadCenter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public synchronized void prepare() {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onNetworkChanged();
            }
        };
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Whether tasks may run on the network there is now. */
    boolean isNetworkAllowed() {
        if (NetworkTypeUtils.isNetworkUnavailable(context)) {
            return false;
        }
        return NetworkTypeUtils.isWifiConnected(context) || DownloadExternalHelper.isAllowDownloadInMobile();
    }

    void onNetworkChanged() {
        boolean allowed = isNetworkAllowed();
        DebugLog.log(TAG, "network changed, downloads allowed: ", allowed);
        for (IVideoDownloader<? extends XTaskBean> downloader : getDownloaders()) {
            resume(downloader, allowed);
        }
    }

    private <B extends XTaskBean> void resume(IVideoDownloader<B> downloader, boolean allowed) {
        if (!allowed) {
            for (B task : downloader.getRunningTasks()) {
                pausedForNetwork.add(task.getId());
                downloader.pauseTask(task.getId());
            }
        } else {
            for (String key : new ArrayList<>(pausedForNetwork)) {
                if (downloader.findTask(key) != null) {
                    pausedForNetwork.remove(key);
                    downloader.startTask(key);
                }
            }
        }
    }

    @Override
    public void exit() {
        synchronized (this) {
            if (networkReceiver != null) {
                try {
                    context.unregisterReceiver(networkReceiver);
                } catch (IllegalArgumentException e) {
                    DebugLog.e(TAG, "receiver not registered: ", e);
                }
                networkReceiver = null;
            }
        }
        super.exit();
    }
}
