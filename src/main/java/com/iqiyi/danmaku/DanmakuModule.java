/*
 * Implements the danmaku module as a singleton that answers both the generic ModuleBean protocol
 * and the richer DanmakuExBean form, and that reacts to app lifecycle and login events.
 * sendDataToModule and getDataFromModule send DanmakuExBean instances to V1 handlers, which read
 * typed fields (cid, business type, activity, root view, invoker) and either delegate to
 * DanmakuConfigUtils2 or build controllers. Any other bean falls back to the base class's
 * argument-key dispatch. Lifecycle subscribers initialise settings and config, fetch filter
 * keywords, install the dynamic split and start the download manager, each on a separate
 * post-splash event. State shared across calls is the input hint, the keyword listener and the
 * lazily created AppDownloadManager.
 */
package com.iqiyi.danmaku;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.view.inputpanel.convention.ConventionSyncTask;
import com.iqiyi.danmaku.controller.SimpleDanmakuController;
import com.iqiyi.danmaku.growth.MedalManager;
import com.iqiyi.danmaku.sideview.appdownload.AppDownloadManager;
import com.iqiyi.danmaku.sideview.filterkeyword.FilterKeywordPresenter;
import com.iqiyi.danmaku.sideview.filterkeyword.FilterKeywordsSource;
import com.iqiyi.danmaku.util.DanmakuConfigUtils2;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.velreren.danmaku.log.DanmakuFlags;

import java.util.Collections;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.danmaku.IDanmakuApi;
import org.velreren.video.module.danmaku.exbean.DanmakuExBean;
import org.velreren.video.module.danmaku.external.IDanmakuController;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.IDanmakuSimpleController;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup1_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreate_Async;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

@Module(
    api = IDanmakuApi.class,
    v2 = true,
    value = "danmaku"
)
public class DanmakuModule extends BasedanmakuModule {

    /**
     * Static slot that setNetCallback overwrites; it is null until that call, and a later call
     * replaces the earlier callback.
     */
    public static NetCallback sNetCallback;
    private static final String TAG = "DanmakuModule";

    /**
     * Created eagerly, so the constructor and its event registration run once, when the class
     * loads.
     */
    private static final DanmakuModule INSTANCE = new DanmakuModule();
    private AppDownloadManager mAppDownloadTask;
    /**
     * Set to the default string in onApplicationStart. It stays null if read through action 108 or
     * getDanmakuInputHint before then, or if the app context was null at that point.
     */
    private String mDanmakuInputHint;//输入框默认显示文字
    private FilterKeywordPresenter.SettingListener mKeywordsChangeListener;

    private DanmakuModule() {
        // Registers event codes 1, 2 and 3 only when the event bus is not used for business
        // events. These are the codes handleEvent recognises; otherwise only the subscribed
        // onPassportEvent path reaches handleEvent.
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            registerEvent(1, "danmaku", DanmakuExBean.class);
            registerEvent(2, "danmaku", DanmakuExBean.class);
            registerEvent(3, "danmaku", DanmakuExBean.class);
        }
    }

    /**
     * This overload takes a DanmakuExBean. Action beans carry module id 79691776 and event beans
     * carry 12582912 (see checkEvent), and sendDataToModuleV1 tests the action id first.
     */
    private boolean checkActionModule(DanmakuExBean exbean) {
        return exbean != null && exbean.getModule() == 79691776;
    }

    private boolean checkEvent(DanmakuExBean exbean) {
        return exbean != null && exbean.getModule() == 12582912;
    }

    /**
     * Action 105 enables and 106 disables danmaku through DanmakuConfigUtils2; other codes only
     * produce the log line.
     */
    private void doAction(DanmakuExBean exbean) {
        DanmakuLog.info(TAG, "doAction action =%s", String.valueOf(exbean.getAction()));
        switch (exbean.getAction()) {
            case 105:
                DanmakuConfigUtils2.enableDanmaku();
                break;
            case 106:
                DanmakuConfigUtils2.disableDanmaku();
            default:
                break;
        }
        return;
    }

    /**
     * Unlike the base getData, this reads arguments from bean fields and passes cid together with
     * the bean's business type instead of -1. Action 109 also hands the root view to the
     * controller. Unknown actions return null.
     */
    private Object getData(DanmakuExBean exbean) {
        switch (exbean.getAction()) {
            case 101:
                DanmakuLog.debug(TAG, "ACTION_DANMAKU_GET_ISENABLE cid %d, type %d", exbean.mCid, exbean.mBizType);
                return DanmakuConfigUtils2.isModuleEnabled(exbean.mCid, exbean.mBizType);
            case 102:
                return DanmakuConfigUtils2.logConfigState(exbean.mCid, exbean.mBizType);
            case 103:
                return DanmakuConfigUtils2.isDanmakuOpen(exbean.mCid, exbean.mBizType);
            case 104:
                return DanmakuConfigUtils2.isSettingEnabled();
            case 108:
                return mDanmakuInputHint;
            case 109:
                return new DanmakuLogicController(exbean.mParentActivity
                        , DanmakuConfigUtils2.toUserEnum(exbean.mBizType)
                        , exbean.mRootView);
            case 110:
                return new SimpleDanmakuController(exbean.mParentActivity
                        , exbean.mIDanmakuInvoker
                        , DanmakuConfigUtils2.toUserEnum(exbean.mBizType));
            default:
                return null;
        }
    }

    @Nullable
    private <V> V getDataFromModuleV1(DanmakuExBean exbean) {
        // There is no catch block, so exceptions reach the caller even in release builds, unlike
        // the base path; release still runs in finally.
        try {
            if (!checkActionModule(exbean))
                return null;
            return (V) getData(exbean);
        } finally {
            DanmakuExBean.release(exbean);
        }
    }

    @SingletonMethod(value = false, registerSubscriber = true)
    public static DanmakuModule getInstance() {
        return INSTANCE;
    }

    /**
     * Events 1 and 3 are both treated as login, which refetches keywords and syncs conventions; 2
     * is logout, which clears keywords and resets medals. Any other code does nothing.
     */
    private void handleEvent(int event) {
        switch (event) {
            case 1:
            case 3:
                DanmakuLog.info("[danmaku]", "onEvent event = EVENT_LOGIN");
                onLoginDanmakuConfigAction();
                break;
            case 2:
                DanmakuLog.info("[danmaku]", "onEvent event = EVENT_LOGIN_OUT");
                onLogoutDanmakuConfigAction();
                break;
        }
    }

    /**
     * Synchronized and null-checked so that the manager is created, and resumeDownloads is called,
     * at most once even if the lifecycle event and getAppDownloadTask run concurrently.
     */
    private synchronized void initAppDownloadTask() {
        if (mAppDownloadTask != null)
            return;
        mAppDownloadTask = new AppDownloadManager();
        mAppDownloadTask.resumeDownloads();
    }

    private void installQigsawBundle() {
        SplitInstallManager manager = SplitInstallManagerFactory.create(QyContext.getAppContext());
        List<String> modules = Collections.singletonList("QYDanmakuDynamic");
        // Asks for a deferred install of "QYDanmakuDynamic" only when the split install manager
        // does not already list it as installed.
        if (!manager.getInstalledModules().containsAll(modules))
            manager.deferredInstall(modules);
    }

    private void onEvent(DanmakuExBean exbean) {
        int event = exbean.getAction();
        DanmakuLog.info("[danmaku]", "onEvent action =%s", String.valueOf(event));

        // Event beans are acted on only when the event bus is off, which matches the constructor's
        // registration; otherwise they are only logged.
        if (!ModuleManager.getInstance().isUseEventMetroForBiz())
            handleEvent(event);
    }

    private void onLoginDanmakuConfigAction() {
        // Passes the currently registered listener, which is null if none was registered or after
        // unRegisterKeywordsChangeListener.
        new FilterKeywordsSource().fetchKeywordsWithListener(mKeywordsChangeListener);//登录以后在请求一遍
        new ConventionSyncTask().syncConvention();
    }

    private void onLogoutDanmakuConfigAction() {
        new FilterKeywordsSource().clearKeywords();
        MedalManager.getInstance().resetMedals();
    }

    /**
     * The callback is never invoked, and a bean that matches neither module id is released without
     * any effect.
     */
    private <V> void sendDataToModuleV1(DanmakuExBean exbean, Callback<V> callback) {
        try {
            if (checkActionModule(exbean))
                doAction(exbean);
            else if (checkEvent(exbean))
                onEvent(exbean);
        } finally {
            DanmakuExBean.release(exbean);
        }
    }

    public static void setNetCallback(DanmakuModule.NetCallback callback) {
        sNetCallback = callback;
    }

    @SubscribeEvent
    public void OnCreateAfter30sAsync(Lifecycle_PostSplash_OnCreateGroup3_Async event) {
        DanmakuLog.debug(TAG, "OnCreateAfter30sAsync event %s", event);

        initAppDownloadTask();
    }

    @SubscribeEvent
    public void OnCreateAfter5sAsync(Lifecycle_PostSplash_OnCreateGroup1_Async event) {
        DanmakuLog.debug(TAG, "OnCreateAfter5sAsync event %s", event);

        new FilterKeywordsSource().fetchKeywords();
    }

    @Override
    public void closeFeedDanmaku() {
        DanmakuConfigUtils2.disableDanmaku();
    }

    /**
     * Uses the same monitor as initAppDownloadTask, so the nested call re-enters the lock instead
     * of blocking.
     */
    public synchronized AppDownloadManager getAppDownloadTask() {
        if (mAppDownloadTask == null) {
            initAppDownloadTask();
        }
        return mAppDownloadTask;
    }

    @Override
    public IDanmakuController getDanmakuController(Activity activity, int bizType) {
        // Unlike action 109, this path passes no root view to the controller.
        return new DanmakuLogicController(activity, DanmakuConfigUtils2.toUserEnum(bizType));
    }

    @Override
    public String getDanmakuInputHint() {
        return mDanmakuInputHint;
    }

    @Override
    public IDanmakuSimpleController getDanmakuSimpleController(Activity activity, IDanmakuInvoker invoker, int bizType) {
        return new SimpleDanmakuController(activity, invoker, DanmakuConfigUtils2.toUserEnum(bizType));
    }

    @Override
    public <V> V getDataFromModule(ModuleBean exbean) {
        if (exbean instanceof DanmakuExBean) {
            return (V) getDataFromModuleV1((DanmakuExBean) exbean);
        }
        return super.getDataFromModule(exbean);
    }

    @Override
    public boolean isDanmakuEnable(int cid) {
        // The cid-only API methods pass -1 as the business type.
        return DanmakuConfigUtils2.isModuleEnabled(cid, -1);
    }

    @Override
    public boolean isDanmakuOpen(int cid) {
        return DanmakuConfigUtils2.isDanmakuOpen(cid, -1);
    }

    @Override
    public boolean isFeedDanmakuOpen() {
        return DanmakuConfigUtils2.isSettingEnabled();
    }

    @Override
    public boolean isOfflineDanmakuEnable(int cid) {
        return DanmakuConfigUtils2.logConfigState(cid, -1);
    }

    @SubscribeEvent
    public void onApplicationStart(Lifecycle_PostSplash_OnCreate_Async event) {
        // Both danmaku log switches follow the debug flag of DebugLog.
        DanmakuLog.debugEnabled = DanmakuFlags.debug = DebugLog.isDebug();  //设为弹幕日志开关
        DanmakuLog.debug(TAG, "onApplicationStart event %s", event);
        // A null event skips settings and config initialisation, but the install task and the hint
        // below still run.
        if (event != null) {
            DanmakuSettingConfig.getInstance().init(event.getActivity());
            DanmakuConfigUtils.initAsync(event.getActivity().getApplicationContext());
        }

        // Posted asynchronously with a dependency on the first-UI-show task id, so the split
        // install and the convention sync run off the calling thread.
        new Task("install_Qigsaw") {
            @Override
            public void doTask() {
                installQigsawBundle();
                new ConventionSyncTask().syncConvention();
            }
        }.dependOn(new int[]{R.id.task_main_activity_presentor_first_ui_show}).postAsync();

        // Guards against a missing app context; resetDanmakuInputHint has no such guard.
        if (QyContext.getAppContext() != null)
            mDanmakuInputHint = QyContext.getAppContext().getString(R.string.danmaku_input_hint_default);
    }

    @SuppressWarnings("unused")
    @SubscribeEvent
    public void onPassportEvent(PassportEvent event) {
        handleEvent(event.getEvent());
    }

    @Override
    public void openFeedDanmaku() {
        DanmakuConfigUtils2.enableDanmaku();
    }

    public void registerKeywordsChangeListener(FilterKeywordPresenter.SettingListener listener) {
        // Holds a single listener, so registering a new one replaces the previous one.
        mKeywordsChangeListener = listener;
    }

    public void resetDanmakuInputHint() {
        // Restores the default hint after updateDanmakuInputHint has replaced it.
        mDanmakuInputHint = QyContext.getAppContext().getString(R.string.danmaku_input_hint_default);
    }

    @Override
    public <V> void sendDataToModule(ModuleBean exbean, Callback<V> callback) {
        if (exbean instanceof DanmakuExBean) {
            sendDataToModuleV1((DanmakuExBean) exbean, callback);
        } else
            super.sendDataToModule(exbean, callback);
    }

    public void unRegisterKeywordsChangeListener() {
        mKeywordsChangeListener = null;
    }

    public void updateDanmakuInputHint(String newHint) {
        mDanmakuInputHint = newHint;
    }

    @Override
    public String getModuleName() {
        return "danmaku";
    }

    public interface NetCallback {

        public boolean isNetworkAvailable();
    }
}
