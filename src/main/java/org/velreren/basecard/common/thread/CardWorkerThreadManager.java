package org.velreren.basecard.common.thread;

import android.os.Process;

import org.velreren.basecard.common.video.player.impl.WorkHandler;

/**
 * The cards' worker threads, each started on first use and kept for the process: card work,
 * broadcasts, pingbacks, the network watcher and the video progress.
 */
public final class CardWorkerThreadManager {

    private static volatile IHandler sCardWorkHandler;
    private static volatile IHandler sBroadcastWorkHandler;
    private static volatile IHandler sPingbackWorkHandler;
    private static volatile IHandler sNetworkWatcherHandler;
    private static volatile IHandler sCardVideoProgressHandler;

    private CardWorkerThreadManager() {
    }

    public static IHandler getCardWorkHandler() {
        if (sCardWorkHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sCardWorkHandler == null) {
                    sCardWorkHandler = new WorkHandler("CardWorkThread", Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
        }
        return sCardWorkHandler;
    }

    public static IHandler getBroadcastWorkHandler() {
        if (sBroadcastWorkHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sBroadcastWorkHandler == null) {
                    sBroadcastWorkHandler = new WorkHandler("CardBroadcastThread", Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
        }
        return sBroadcastWorkHandler;
    }

    public static IHandler getPingbackWorkHandler() {
        if (sPingbackWorkHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sPingbackWorkHandler == null) {
                    sPingbackWorkHandler = new WorkHandler("CardPingbackThread", Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
        }
        return sPingbackWorkHandler;
    }

    public static IHandler getNetworkWatcherHandler() {
        if (sNetworkWatcherHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sNetworkWatcherHandler == null) {
                    sNetworkWatcherHandler = new WorkHandler("CardNetworkWatcher", Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
        }
        return sNetworkWatcherHandler;
    }

    public static IHandler getCardVideoProgressHandler() {
        if (sCardVideoProgressHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sCardVideoProgressHandler == null) {
                    sCardVideoProgressHandler = new WorkHandler("CardVideoProgress", Process.THREAD_PRIORITY_DEFAULT);
                }
            }
        }
        return sCardVideoProgressHandler;
    }
}
