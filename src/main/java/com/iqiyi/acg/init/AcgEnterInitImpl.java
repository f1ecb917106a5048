/*
 * Runs work each time the home screen is entered. Every call refreshes the cached id, turns
 * pingback sending on, and asks the home, feed and skin parts to refresh, mostly by dispatching
 * named March requests built with the app context. Only the first call also runs collection
 * migration, push, IM and reader setup, guarded by an AtomicBoolean that is set after those steps.
 */
package com.iqiyi.acg.init;

import android.content.Context;

import com.iqiyi.acg.march.March;
import com.velreren.im.IMSDKHelper;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CacheQiyiIdUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.skin.SkinManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 进入首页时初始化
 **/
public class AcgEnterInitImpl implements AcgInitInterface {
    /**
     * Key under which AcgInitManager registers this instance for initModuleBase lookups.
     */
    public static final String NAME = "AcgEnterInitImpl";

    private final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * The context argument is not used; every step uses AppConstants.mAppContext instead.
     */
    @Override
    public void onInit(final Context context) {
        CacheQiyiIdUtil.updateCacheQiyiID(AppConstants.mAppContext);
        triggerPingbackComponent(true);
        initHomeOperationData();
        updateSkin();
        initFeedCacheData();
        // Everything above repeats on each call; everything below runs once per instance.
        if (isInit.get()) {
            return;
        }
        collectMigration();
        initPush();
        initIM();
        initLightning();
        isInit.set(true);
    }

    private void initHomeOperationData() {
        March.newRequest("ComicHomeComponent", AppConstants.mAppContext, "actionInitOperationData").build().run();
    }

    private void initLightning() {
        // Low-spec devices skip the reader component's init entirely.
        if (DeviceUtils.isLowSpecDevice()) {
            return;
        }
        March.newRequest("COMIC_READER_COMPONENT", AppConstants.mAppContext, "ACTION_INIT").build().run();
    }

    /**
     * 初始化动态缓存数据
     */
    private void initFeedCacheData() {
        March.RequestBuilder builder = March.newRequest("FeedPublishComponent", AppConstants.mAppContext,
                "ACTION_INIT_CACHEFEED");
        builder.build().run();
    }

    //收藏数据迁移
    private void collectMigration() {
        // This runs only inside the once-only section, so if the user is not logged in at the
        // first call, the migration is not requested again from here.
        if (UserInfoModule.isLogin()) {
            March.RequestBuilder builder = March.newRequest("AcgCollectionComponent", AppConstants.mAppContext,
                    "ACTION_BACKEND_MIGRATION");
            builder.build().run();
        }
    }

    /**
     * 设置pingback发送状态
     *
     * @param packetType pingback状态
     */
    private void triggerPingbackComponent(boolean packetType) {
        March.RequestBuilder builder = March.newRequest("PingbackComponent", AppConstants.mAppContext, "TRIGGER_PINGBACK_STATUS");
        builder.extra("PINGBACK_STATUS", packetType);
        builder.build().run();
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        March.RequestBuilder builder = March.newRequest("push_component", AppConstants.mAppContext,
                "init_push");
        builder.build().run();
    }

    /**
     * 初始化IMSDK
     */
    private void initIM() {
        IMSDKHelper.getInstance().initIMSDK(AppConstants.mAppContext);
    }

    private void updateSkin() {
        SkinManager.getInstance().updateSkinList();
    }
}
