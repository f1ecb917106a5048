/*
 * Runs home-screen chores when the current thread's message queue goes idle. start() dispatches
 * the community preload at once, then registers three idle handlers on Looper.myQueue(), and
 * stop() unregisters them and clears their fields. Every handler returns false, so the queue drops
 * it after its first run, and stop() only affects handlers that have not run yet. Both methods
 * resolve the queue through Looper.myQueue(), so they must run on the same thread, and that thread
 * needs a Looper.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.os.Looper;
import android.os.MessageQueue;

import com.iqiyi.acg.init.ConfigManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.preload.PreloadManager;

/**
 * 空闲任务
 */
public class HomeIdleTasks {

    /**
     * 网络可用时请求更新的idlehandler
     */
    private MessageQueue.IdleHandler networkIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // The network is checked when the queue goes idle, not in start(). If there is no
            // network at that moment the update is skipped, and it is not tried again because the
            // handler returns false.
            if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                ConfigManager.getInstance().requestUpdate(() -> { },
                        true);
            }
            return false;
        }
    };

    /**
     * 占坑IdleHandler
     */
    private MessageQueue.IdleHandler placeholderIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            return false;
        }
    };

    /**
     * 借用首页的空闲时间去清理历史漫画
     */
    private MessageQueue.IdleHandler clearComicIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            March.newRequest("Acg_Comic_Component", AppGlobals.appContext, "ACTION_CLEAR_OLD_COMIC")
                    .build().execute();
            return false;
        }
    };

    void start() {
        preloadCommunity();
        addNetworkHandler();
        addPlaceholderHandler();
        addClearComicHandler();
    }

    void stop() {
        removePlaceholderHandler();
        removeNetworkHandler();
        removeClearComicHandler();
    }

    private void addClearComicHandler() {
        if (clearComicIdleHandler != null) {
            Looper.myQueue().addIdleHandler(clearComicIdleHandler);
        }
    }

    private void removeClearComicHandler() {
        if (clearComicIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(clearComicIdleHandler);
            // Nulling the field turns later add calls into no-ops, so a start() after stop()
            // registers none of the three handlers, though preloadCommunity() still runs.
            clearComicIdleHandler = null;
        }
    }

    private void removeNetworkHandler() {
        if (networkIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(networkIdleHandler);
            networkIdleHandler = null;
        }
    }

    private void addNetworkHandler() {
        if (networkIdleHandler != null) {
            Looper.myQueue().addIdleHandler(networkIdleHandler);
        }
    }

    private void removePlaceholderHandler() {
        if (placeholderIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(placeholderIdleHandler);
            placeholderIdleHandler = null;
        }
    }

    private void addPlaceholderHandler() {
        if (placeholderIdleHandler != null) {
            Looper.myQueue().addIdleHandler(placeholderIdleHandler);
        }
    }

    /**
     *预加载社区
     */
    private void preloadCommunity() {
        PreloadManager.dispatch("preload_community", "preload_community_start");
    }
}
