/*
 * Serves the download module's requests from the module bus. getDataFromModule and
 * sendDataToModule handle DownloadExBean requests here and pass any other ModuleBean to the
 * superclass. A bean carrying the action-module code is first matched against a local switch on
 * its action code. Queries that the switch does not answer, and commands it does not handle, go to
 * DownloadIPCCenter; a command sent that way can carry a binder that reports results back. Beans
 * carrying the event-module code, and PassportEvents, send login or logout state to the download
 * service, while lifecycle events initialize the data cache, start the service and bind it.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.download.helper2.SettingLogManager;
import com.iqiyi.acg.videocomponent.download.helper2.UpdateUrlBuilder;
import com.iqiyi.acg.videocomponent.download.biz.DownloadAddBiz;
import com.iqiyi.acg.videocomponent.download.biz.DownloadQueryBiz;
import com.iqiyi.acg.videocomponent.download.cache.DownloadDataCache;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.ipc.DownloadIPCCenter;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.DownloadParallelManager;
import com.iqiyi.video.download.db.LegacyRecordManager;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.utils.DownloadDanmakuUtils;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup1;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnResume;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnResumeGroup1;
import org.velreren.video.module.events.Lifecycle_Splash_OnCreate;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Declares the class as the "download" module with IDownloadApi as its API; getModuleName returns
 * the same "download" string and the constructor registers events under it, so these names must
 * stay in step.
 */
@Module(value = "download", api = IDownloadApi.class, v2 = true)
public class QiyiDownloadManager extends DownloadModuleImpl {
    private final static String DOWNLOAD_TAG = "QiyiDownloadManager";
    /**
     * Null until the first getInstance call, then holds the single module instance for the life of
     * the process.
     */
    private static volatile QiyiDownloadManager sInstance = null;

    //Module 获取下载的方法
    @SingletonMethod(value = true, registerSubscriber = true)
    public static QiyiDownloadManager getInstance(Context context) {
        // Double-checked locking; it relies on sInstance being volatile. Only the first caller's
        // context reaches the constructor, which keeps it as the module's context.
        if (sInstance == null) {
            synchronized (QiyiDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new QiyiDownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to build the module; mContext is inherited from
     * DownloadModuleImpl and is the context of whichever caller arrived first.
     */
    private QiyiDownloadManager(Context context) {
        mContext = context;
        // Event ids are registered only when the event metro is not used for business events;
        // processEvent checks the same flag, so bean-delivered events are acted on only in that
        // mode. Ids 1, 2 and 3 are exactly the ones handleEvent reacts to.
        if(!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            registerEvent(1, "download", DownloadExBean.class);
            registerEvent(2, "download", DownloadExBean.class);
            registerEvent(3, "download", DownloadExBean.class);
        }
    }

    @Override
    public String getModuleName() {
        return "download";
    }

    /**
     * True only for a non-null bean whose module code equals the fixed action-module value; both
     * V1 entry points treat such a bean as a data request or a command.
     */
    private boolean checkActionModule(DownloadExBean downloadExBean) {
        return downloadExBean != null && downloadExBean.getModule() == 4194304;
    }

    /**
     * Matches the separate event-module value; sendDataToModuleV1 routes these beans to
     * processEvent, while getDataFromModuleV1 returns null for them because they fail
     * checkActionModule.
     */
    private boolean checkEvent(DownloadExBean downloadExBean) {
        return downloadExBean != null && downloadExBean.getModule() == 12582912;
    }

    @SuppressWarnings("unchecked")
    private <V> V getDataFromModuleV1(DownloadExBean downloadExBean) {
        V result = null;
        if (checkActionModule(downloadExBean)) {
            result = (V) preProcessGetData(downloadExBean);
            if (result == null) {
                result = (V) DownloadIPCCenter.getInstance().getMessage(downloadExBean);
            }
        }
        return result;
    }

    /**
     * Each case answers one query code in-process, reading sValue1 and sValue2 as the identifiers
     * the action needs. Any code not listed returns null, which tells getDataFromModuleV1 to
     * forward the bean over IPC.
     */
    private Object preProcessGetData(DownloadExBean downloadExBean) {
        switch (downloadExBean.getAction()) {
            case 96:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_ALL_VIDEO_BY_BATCH");
                return DownloadQueryBiz.getAllVideoList();
            case 98:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_UNFINISHED_VIDEO_BY_BATCH");
                return DownloadQueryBiz.getUnfinishedVideoList();
            case 97:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_FINISHED_VIDEO_BY_BATCH");

                return DownloadQueryBiz.getFinishedVideoList();
            case 209:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_FINISHED_VIDEO_BY_AID");

                return DownloadQueryBiz.getVideosByAlbumId(downloadExBean.sValue1);
            case 208:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_FINISHED_VARIETY_BY_CLM");
                return DownloadQueryBiz.getVideosByType(downloadExBean.sValue1);
            case 202:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_HAS_DOWNLOADING_TASK");
                return DownloadBinderHelper.hasRunningTask2();
            case 207:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_IS_AUTO_RUNNING");
                return DownloadBinderHelper.isAutoRunning3();
            case 223:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_DOWNLOADED_LIST");
                return DownloadQueryBiz.getDownloadedVideoList();
            case 218:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_BUILD_UPDATEEPISODEURL");
                return UpdateUrlBuilder.buildUpdateEpisodeUrl(downloadExBean.sValue1, downloadExBean.sValue2, downloadExBean.iValue);
            case 217:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_READ_SETTING_MONITOR");
                return SettingLogManager.getInstance().readSettingRecord(downloadExBean.mContext);
            case 245:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_DANMAKU_FILE_LIST");
                    // Looks up the cached download object by the two identifiers, then passes the
                    // result to the danmaku helper to get that item's local file paths.
                    DownloadObject object = (DownloadObject) DownloadDataCache.getInstance().getObject(downloadExBean.sValue1, downloadExBean.sValue2);
                    return DownloadDanmakuUtils.getDanmakuLocalPaths(object);
            case 239:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_OFFLINE_INFO_BY_AID");
                return DownloadPluginHelper.getOfflineVideoByAid(downloadExBean.sValue1);
            case 240:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_GET_OFFLINE_INFO_BY_AID_TVID");
                return DownloadPluginHelper.getOfflineVideoByAidTvid(downloadExBean.sValue1, downloadExBean.sValue2);
            case 803:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DB_GET_FINISHED_VIDEO_BY_TVID");
                return DownloadBizHelper.getFinishedVideoByTvid2(downloadExBean.sValue1);
            case 801:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DB_GET_FINISHED_VIDEO_BY_AID_EPISODE");
                return DownloadBizHelper.getFinishedVideoByAidEpisode2(downloadExBean.sValue1, downloadExBean.sValue2);
            case 802:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DB_GET_FINISHED_VIDEO_BY_AID_TVID");
                return DownloadBizHelper.getFinishedVideoByAidTvid2(downloadExBean.sValue1, downloadExBean.sValue2);
            case 201:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_GET_BIND_STATUS");
                return DownloadBizHelper.isDownloadServiceBound();
            case 818:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DB_GET_ALL_DOWNLOAD_RECORD");
                return DownloadBizHelper.getAllDownloadRecords();
            case 814:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_GET_FINISHED_VIDEOS");
                return DownloadDataCache.getInstance().getRelatedObjects(downloadExBean.sValue1);
            case 815:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_GET_FINISHED_VIDEO_BY_AID");
                return DownloadDataCache.getInstance().getFinishedByAlbum(downloadExBean.sValue1);
            case 811:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_CHECK_TV_HAS_DOWNLOAD_FINISH");
                return DownloadDataCache.getInstance().isFinishedTv(downloadExBean.sValue1, downloadExBean.sValue2);
            case 810:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_CHECK_DOWNLOADED_BY_AID");
                return DownloadDataCache.getInstance().containsAlbumId(downloadExBean.sValue1);
            case 809:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_CHECK_DOWNLOADED_BY_AID_TVID");
                return DownloadDataCache.getInstance().containsTvId(downloadExBean.sValue1, downloadExBean.sValue2);
            case 812:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_GET_FINISHED_VIDEO_BY_AID_TVID");
                return DownloadDataCache.getInstance().getFinishedObject(downloadExBean.sValue1, downloadExBean.sValue2);
            case 813:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_CHECK_TV_DOWNLOADED_BY_CLM");
                return DownloadDataCache.getInstance().containsClm(downloadExBean.sValue1);
            case 212:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_GET_VIDEO_UI_HADDLER");
                // Unlike most cases, the handler is wrapped in the mObj of a new DownloadExBean,
                // so callers must unwrap mObj instead of casting the result directly.
                DownloadExBean ret = new DownloadExBean();
                ret.mObj = DownloadBizHelper.getVideoUIHandler();
                return ret;
            case 214:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_GET_AUTO_ENTER_TOAST");
                return DownloadNetworkUtils.getAutoEnterToast();
            case 808:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_GET_VIDEO_OBJECT");
                // The cached object is wrapped the same way as in case 212; case 817 below does
                // the same lookup but returns the object unwrapped.
                Object result = DownloadDataCache.getInstance().getObject(downloadExBean.sValue1, downloadExBean.sValue2);
                DownloadExBean downloadExBean1 = new DownloadExBean();
                downloadExBean1.mObj = result;
                return downloadExBean1;
            case 816:
                DebugLog.log(DOWNLOAD_TAG, "ACTION_CACHE_GET_FINISHED_VIDEOS_BY_PLISTID");
                return DownloadDataCache.getInstance().getPlistObjects(downloadExBean.sValue1);
            case 817:
                // Same cache lookup as 808 without the wrapper bean, so callers of this code cast
                // the returned object itself.
                return DownloadDataCache.getInstance().getObject(downloadExBean.sValue1, downloadExBean.sValue2);
        }
        return null;
    }

    /**
     * Runs when the download service calls back through the binder stub. A null callback, which
     * includes a weak reference that has been cleared, is ignored, and a null message reports
     * onFail. Only action 205 delivers data, as mSSDList; any other action in the reply is dropped
     * without notifying the callback.
     */
    private <V> void processCallBack(DownloadExBean args, Callback<V> callback) {
        if (callback == null) {
            return;
        }
        if (args == null) {
            callback.onFail("msg is null!");
        } else {
            switch (args.getAction()) {
                case 205:
                    callback.onSuccess((V) args.mSSDList);
                    break;
            }
        }
    }

    /**
     * Returns true when the command has been fully handled here and false when it must be sent to
     * the download service over IPC. A null bean counts as handled, so nothing is sent for it. For
     * every flag that is read, iValue == 1 means true and any other value means false.
     */
    private <V> boolean preProcessSendMessage(DownloadExBean downloadExBean, Callback<V> callback) {
        if (downloadExBean == null) {
            return true;
        }
        switch (downloadExBean.getAction()) {
            case 200:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_BIND_SERVICE");
                // mContext is cast to Activity here and in the other dialog and binding cases, so
                // callers of these actions must pass an Activity or the cast throws
                // ClassCastException.
                DownloadBizHelper.bindDownloadService((Activity) downloadExBean.mContext, downloadExBean.iValue == 1 ? true : false, callback);
                return true;
            case 204:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_NORMAL_EXIT_DOWNLOAD_SERVICE");
                setNormalExitService(downloadExBean.iValue == 1 ? true : false);
                return true;
            case 206:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_RECEIVE_PLAYER_MESSAGE");
                DownloadIPCCenter.getInstance().ensureServiceBound(downloadExBean.mContext, downloadExBean.iValue == 1 ? true : false);
                return true;
            case 213:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_DELIVER_QOSDOWNLOAD");
                // Only logged, but returning true still keeps this action from reaching the IPC
                // path.
                return true;
            case 27:
                DebugLog.d("downloadModule", "ACTION_DOWNLOAD_SHOW_CONTINUE");
                showContinueDialog((Activity) downloadExBean.mContext);
                return true;
            case 800:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DB_INIT");
                LegacyRecordManager.getInstance().initialize();
                return true;
            case 215:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_SET_AUTO_ENTER_TOAST");
                DownloadNetworkUtils.setAutoEnterToast(downloadExBean.iValue == 1);
                return true;
            case 216:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_WRITE_SETTING_MONITOR");
                SettingLogManager.getInstance().saveSettingRecord(downloadExBean.mContext, downloadExBean.sValue1);
                return true;
            case 251:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_ADD_DOWNLOAD_TASK_FOR_BIZ");
                // The callback goes straight to the add logic, so results reach the caller without
                // the binder stub that sendDataToModuleV1 would otherwise attach.
                DownloadAddBiz.addTasksWithCallback((Activity) downloadExBean.mContext, downloadExBean.mBList, callback);
                return true;
            case 252:
                DebugLog.d("downloadModule", "ACTION_DOWNLOAD_SHOW_TRAFFIC_CONTINUE_DIALOG");
                showTrafficContinueDialog((Activity) downloadExBean.mContext);
                return true;
            case 6000:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_SHOW_STORAGE_FULL_DIALOG");
                DownloadLogicHelper.checkLowSpaceDialog((Activity) downloadExBean.mContext, downloadExBean.sValue1);
                return true;
            case 6001:
                DebugLog.log("downloadModule", "ACTION_DOWNLOAD_SHOW_CLEAN_STORAGE_DIALOG");
                DownloadLogicHelper.showCleanStorageDialog((Activity) downloadExBean.mContext, downloadExBean.iValue);
                return true;
            case 211:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_SET_MAIN_UI_HANDLER");
                // Accepts a Handler or null; any other mObj type is skipped silently, yet the
                // action is still reported as handled.
                if (null == downloadExBean.mObj || downloadExBean.mObj instanceof Handler) {
                    DownloadBizHelper.setMainUIHandler((Handler) downloadExBean.mObj);
                }
                return true;
            case 231:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_TRANSFER_ASSISTANT");
                // mObj must be a Bundle (or null) or the cast throws ClassCastException.
                DownloadBizHelper.handleTransferReceiver(downloadExBean.mContext, (Bundle) downloadExBean.mObj);
                return true;
            case 203:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_UNBIND_SERVICE");
                DownloadBizHelper.unbindDownloadService((Activity) downloadExBean.mContext);
                return true;
            case 807:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_REMOVE_VIDEO");
                DownloadBizHelper.deleteCacheEntry(downloadExBean.sValue1, downloadExBean.sValue2);
                return true;
            case 806:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_CACHE_UPDATE_VIDEO");
                DownloadBizHelper.putCacheEntry(downloadExBean.sValue1, downloadExBean.sValue2, downloadExBean.mObj);
                return true;
            case 219:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_SEARCH_CFG_FILE");
                // The config read completes through the caller's callback rather than through the
                // return value.
                DownloadBizHelper.readConfigAsync(downloadExBean.sValue1, callback);
                return true;
            case 230:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_SET_MOBILE_ALLOW");
                // The mode is set before the unfinished downloads resume.
                setDownloadMobileAllow();
                return true;
            case 220:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_ADD_DOWNLOAD_TASK_FOR_PLAYER");
                // A flag value of 1 marks the tasks as DRM; sValue1 is passed on unchanged as the
                // tm argument.
                boolean isDrm = downloadExBean.iValue == 1 ? true : false;

                String tm = downloadExBean.sValue1;
                DownloadAddBiz.addTasksWithCallbacks((Activity) downloadExBean.mContext, downloadExBean.mBList, callback, isDrm, tm);
                return true;
            case 232:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_TRAFFICINSUFFICIENT_DIALOG");
                showTrafficInsufficientDialog((Activity) downloadExBean.mContext);
                return true;
            case 221:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_RESET_REBOOT_SERVICE_TIME");
                DownloadBizHelper.initDownloadService();
                return true;
            case 246:
                DebugLog.d("downloadModule", "ACTION_STOP_DOWNLOAD_SERVICE");
                DownloadIPCCenter.getInstance().stopDownloadService(downloadExBean.mContext);
                return true;
            case 210:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_SET_VIDEO_UI_HANDLER");
                // Same rule as case 211: a null mObj is passed through to the setter and a
                // non-Handler is ignored.
                if (null == downloadExBean.mObj || downloadExBean.mObj instanceof Handler) {
                    DownloadBizHelper.setVideoUIHandler((Handler) downloadExBean.mObj);
                }
                return true;
            case 804:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_PUT_DOWNLOAD_LIST_TO_CACHE");
                // Raw cast: mVideoCache must be a LinkedHashMap or this throws ClassCastException
                // before the cache is touched.
                DownloadDataCache.getInstance().setDownloadMap((LinkedHashMap) downloadExBean.mVideoCache);
                return true;
            case 805:
                DebugLog.d(DOWNLOAD_TAG, "ACTION_DOWNLOAD_CLEAR_CACHE");
                DownloadDataCache.getInstance().clearDownloadMap();
                return true;
        }
        return false;
    }

    /**
     * Action-module beans are handled locally when preProcessSendMessage recognises them and are
     * otherwise forwarded to DownloadIPCCenter. Event-module beans go to processEvent, and beans
     * matching neither code are dropped.
     */
    private <V> void sendDataToModuleV1(DownloadExBean downloadExBean, Callback<V> callback) {
        if (checkActionModule(downloadExBean)) {
            if (!preProcessSendMessage(downloadExBean, callback)) {
                if (downloadExBean != null && callback != null) {
                    // A weak reference lets the binder stub, which the service side may keep,
                    // avoid holding the caller's callback alive; once the callback is collected,
                    // later updates reach processCallBack as null and are dropped.
                    final java.lang.ref.WeakReference < Callback<V> > callbackWeakReference = new java.lang.ref.WeakReference<>(callback);
                    // The stub travels inside the bean as mBinder so the service can push updates
                    // back; onQuery always answers null.
                    downloadExBean.mBinder = new IDownloadCallback.Stub() {
                        @Override
                        public void onDownloadUpdate(DownloadExBean args) {
                            processCallBack(args, callbackWeakReference.get());
                        }

                        @Override
                        public DownloadExBean onQuery(DownloadExBean args) {
                            return null;
                        }
                    };
                }
                // Sent even without a callback, in which case mBinder is left as the caller set
                // it.
                DownloadIPCCenter.getInstance().sendMessage(downloadExBean);
            }
        } else if (checkEvent(downloadExBean)) {
            processEvent(downloadExBean);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromModule(ModuleBean downloadBean) {
        // Beans of other ModuleBean types fall back to the inherited handling in
        // DownloadModuleImpl.
        if (downloadBean instanceof DownloadExBean) {
            return getDataFromModuleV1((DownloadExBean) downloadBean);
        } else {
            return super.getDataFromModule(downloadBean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean downloadBean, Callback<V> callback) {
        // Same split as getDataFromModule: DownloadExBean goes through the V1 path, anything else
        // to the superclass.
        if (downloadBean instanceof DownloadExBean) {
            sendDataToModuleV1((DownloadExBean) downloadBean, callback);
        } else {
            super.sendDataToModule(downloadBean, callback);
        }
    }

    @SubscribeEvent
    public void onLifecycle_Splash_OnCreate(Lifecycle_Splash_OnCreate event) {
        // The download data cache is set up when the splash screen is created; the cache cases in
        // preProcessGetData and preProcessSendMessage read and write this cache.
        DownloadDataCache.init();
    }

    @SubscribeEvent
    public void OnCreateAfterFiveSecondsEvent(Lifecycle_PostSplash_OnCreateGroup1 event) {
        // Starts the download service from the activity in the first post-splash creation group.
        startDownloadService(event.getActivity());
    }

    @SubscribeEvent
    public void onLifecycle_PostSplash_OnCreateGroup3_Async(Lifecycle_PostSplash_OnCreateGroup3_Async event) {
    }

    @SubscribeEvent
    public void onLifecycle_PostSplash_OnResume(Lifecycle_PostSplash_OnResume event) {
    }

    @SubscribeEvent
    public void OnResumeAfterFiveSecondsEvent(Lifecycle_PostSplash_OnResumeGroup1 event) {
        // Binds the download service from the activity carried by the first post-splash resume
        // group.
        bindService(event.getActivity());
    }

    private void processEvent(DownloadExBean downloadBean) {
        // A null bean is ignored, and so is any bean while the event metro is on, matching the
        // constructor registering these ids only in the other mode.
        if (downloadBean != null && !ModuleManager.getInstance().isUseEventMetroForBiz()) {
            handleEvent(downloadBean.getAction());
        }
    }
    @SubscribeEvent
    public void OnPassportEvent(PassportEvent event) {
        // The passport event id is fed into the same switch as bean-delivered events, so both
        // sources share ids 1, 2 and 3.
        handleEvent(event.getEvent());
    }

    /**
     * Ids 1 and 3 both take the login path and id 2 takes the logout path, while other ids do
     * nothing. In both paths the parallel download count is refreshed after the service has been
     * told the new account state.
     */
    private void handleEvent(int actionId) {
        switch (actionId) {
            case 1:
            case 3: {
                DebugLog.d(DOWNLOAD_TAG, "DownloadBinderHelper>>notifyLogin");
                notifyDownloadServiceLogin();
                DownloadParallelManager.refreshParallelNum();
            }
            break;
            case 2: {
                DebugLog.d(DOWNLOAD_TAG, "DownloadBinderHelper>>notifyLogout");
                notifyDownloadServiceLogout();
                DownloadParallelManager.refreshParallelNum();
            }
            break;
            default:
                break;
        }
    }

    private void notifyDownloadServiceLogin() {
        DebugLog.log("downloadModule", "enableDownloadMMV2:notifyDownloadServiceLogin");
        // The service API is fetched on each call rather than kept in a field.
        IDownloadServiceApi api = DownloadModules.getDownloadServiceApi();
        String userId = PassportHelper2.getUserId4();
        String authCookie;

        authCookie = PassportHelper2.getAuthCookie();

        // An empty or null user id or cookie is sent as "" so the service never receives null for
        // them; the four VIP flags are passed as PassportHelper2 reports them.
        api.notifyLoginNew(
                TextUtils.isEmpty(userId) ? "" : userId,
                TextUtils.isEmpty(authCookie) ? "" : authCookie,
                PassportHelper2.isPremiumVip(),
                PassportHelper2.isTennisVip2(),
                PassportHelper2.isFunVip3(),
                PassportHelper2.isSportVip3());
    }

    private void notifyDownloadServiceLogout() {
        DebugLog.log("downloadModule", "enableDownloadMMV2:notifyDownloadServiceLogout");
        IDownloadServiceApi api = DownloadModules.getDownloadServiceApi();
        // Only the logout notice is sent; no account fields are passed on this path.
        api.notifyLogout();
    }
}
