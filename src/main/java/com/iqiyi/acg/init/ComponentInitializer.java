/*
 * Runs app-level startup tasks by sending named action requests through March and by calling the
 * skin and emoji managers, all with AppGlobals.appContext rather than the passed context. Each
 * init2 call generates the device id and repeats the pingback, comic data, skin, feed cache and
 * download-manager steps. Push and emotion setup run only until one call has finished.
 */
package com.iqiyi.acg.init;

import android.content.Context;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DeviceIdUtil;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.dataloader.emojis.EmotionManager;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class ComponentInitializer implements Initializer {
    /**
     * Key under which InitManager registers this initializer, so initByName("s", ...) runs init2.
     */
    public static final String COMPONENT_KEY = "s";

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private void initEmotions() {
        EmotionManager.getInstance().load(AppGlobals.appContext);
    }

    private void initFeedCache() {
        March.newRequest("FeedPublishComponent", AppGlobals.appContext, "ACTION_INIT_CACHEFEED").build().run();
    }

    private void initComicData() {
        March.newRequest("ComicHomeComponent", AppGlobals.appContext, "actionInitOperationData").build().run();
    }


    private void initPush() {
        March.newRequest("push_component", AppGlobals.appContext, "init_push").build().run();
    }

    private void initSkin() {
        SkinManager.getInstance().refreshSkinList();
    }

    @Override
    public void init2(Context activity) {

        DeviceIdUtil.generateDeviceId(AppGlobals.appContext);

        sendPingbackStatus(true);
        initComicData();
        initSkin();
        initFeedCache();
        initDownloadManagerAsync();
        // Everything above this guard runs on every call. The two steps below run only while the
        // flag is false, and it turns true once a call reaches the end.
        if (initialized.get()) {
            return;
        }

        initPush();
        initEmotions();

        initialized.set(true);
    }

    private void initDownloadManagerAsync() {
        // The download-manager load runs on the RxJava io scheduler, so init2 returns without
        // waiting for it.
        Schedulers.io().scheduleDirect(()-> {
            March.newRequest("Acg_Comic_Component", AppGlobals.appContext,
                    "ACTION_DOWNLOAD_MANAGER_LOAD_DATA").build().execute();});
    }

    private void sendPingbackStatus(boolean switchStatus) {
        March.newRequest("PingbackComponent", AppGlobals.appContext,
                "TRIGGER_PINGBACK_STATUS")
                .extra("PINGBACK_STATUS", switchStatus)
                .build().run();
    }

}
