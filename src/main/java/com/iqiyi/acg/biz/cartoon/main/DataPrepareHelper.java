/*
 * Schedules startup work for the main screen: a community preload starts at once, while four
 * one-shot tasks (a business-data update, a hot-fix patch update, an ad data fetch and an
 * old-comic cleanup) are queued as idle handlers on the calling thread's Looper, so they run only
 * once its message queue has drained. init and onDestroy must both run on the same thread with a
 * Looper, because each resolves the queue through Looper.myQueue(). Each handler returns false, so
 * the queue drops it after its first run. onDestroy removes any handler that has not run yet and
 * nulls its field, which turns later prepare calls into no-ops.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.os.Looper;
import android.os.MessageQueue;

import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.preloader.PreLoaderManager;
import com.velreren.qyhotfix.QYTinkerManager;

public class DataPrepareHelper {
    /**
     * Skips the update when the network is unavailable; because it returns false, it is not
     * retried on a later idle pass.
     */
    private MessageQueue.IdleHandler cloudDataInitHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (NetUtils.isNetworkAvailable(AppConstants.mAppContext)) {
                AcgInitialManager.getInstance().updateBiz(() -> {}, true);
            }
            return false;
        }
    };
    private MessageQueue.IdleHandler hotfixUpdateHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            QYTinkerManager.updatePatch(true, null);
            return false;
        }
    };
    private MessageQueue.IdleHandler adUpdateHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            March.obtain("ACG_AD",
                    AppConstants.mAppContext, "prepare_reader ad_data")
                    .build()
                    .run();
            return false;
        }
    };
    private MessageQueue.IdleHandler clearOldComicDataHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            March.obtain("Acg_Comic_Component",
                    AppConstants.mAppContext, "ACTION_CLEAR_OLD_COMIC")
                    .build()
                    .run();
            return false;
        }
    };

    /**
     * Only the preload runs synchronously here; the other four are merely queued and execute
     * later, when the queue goes idle.
     */
    void init() {
        prepareCommunityData();
        prepareCloudData();
        prepareHotFixData();
        prepareADData();
        prepareClearOldComicData();
    }

    /**
     * Removing a handler that already ran and left the queue is harmless, and nulling the field
     * makes each cancel safe to call twice.
     */
    void onDestroy() {
        cancelPrepareHotfixData();
        cancelPrepareADData();
        cancelPrepareCloudData();
        cancelPrepareClearOldComicData();
    }

    private void prepareCommunityData() {
        PreLoaderManager.preload("preload_community", "preload_community_start");
    }

    private void prepareCloudData() {
        // The null check means that once onDestroy has run, calling init again queues nothing.
        if (cloudDataInitHandler != null) {
            Looper.myQueue().addIdleHandler(cloudDataInitHandler);
        }
    }

    private void cancelPrepareCloudData() {
        if (cloudDataInitHandler != null) {
            Looper.myQueue().removeIdleHandler(cloudDataInitHandler);
            cloudDataInitHandler = null;
        }
    }

    private void prepareHotFixData() {
        if (hotfixUpdateHandler != null) {
            Looper.myQueue().addIdleHandler(hotfixUpdateHandler);
        }
    }

    private void cancelPrepareHotfixData() {
        if (hotfixUpdateHandler != null) {
            Looper.myQueue().removeIdleHandler(hotfixUpdateHandler);
            hotfixUpdateHandler = null;
        }
    }

    private void prepareADData() {
        if (adUpdateHandler != null) {
            Looper.myQueue().addIdleHandler(adUpdateHandler);
        }
    }

    private void cancelPrepareADData() {
        if (adUpdateHandler != null) {
            Looper.myQueue().removeIdleHandler(adUpdateHandler);
            adUpdateHandler = null;
        }
    }

    private void prepareClearOldComicData() {
        if (clearOldComicDataHandler != null) {
            Looper.myQueue().addIdleHandler(clearOldComicDataHandler);
        }
    }

    private void cancelPrepareClearOldComicData() {
        if (clearOldComicDataHandler != null) {
            Looper.myQueue().removeIdleHandler(clearOldComicDataHandler);
            clearOldComicDataHandler = null;
        }
    }
}
