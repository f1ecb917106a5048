/*
 * Answers the download module's queries and commands, mostly by forwarding to static helpers and
 * the shared DownloadDataCache singleton. Yes/no answers go back in a new DownloadExBean as iValue
 * 1 or 0, and strings go back in sValue1 and sValue2. UI events are posted as Message codes to one
 * of two Handlers kept by DownloadBizHelper: dialog requests go to the main UI handler and data or
 * network changes go to the video UI handler read through getVideoHandler. setMainUIHandler and
 * setVideoUIHandler must therefore run before those events matter, because with no handler
 * registered each event is only logged or silently dropped. Cache reads and writes all go through
 * the same DownloadDataCache instance, so entries written by updateLocalDataCache are what the
 * check and lookup methods later see.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.acg.videocomponent.download.biz.DownloadAddBiz;
import com.iqiyi.acg.videocomponent.download.biz.DownloadQueryBiz;
import com.iqiyi.acg.videocomponent.download.cache.DownloadDataCache;
import com.iqiyi.acg.videocomponent.download.commonview.ContinueDialog;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper2.SettingLogManager;
import com.iqiyi.acg.videocomponent.download.ipc.DownloadIPCCenter;
import com.iqiyi.acg.videocomponent.download.notification.DownloadStateHolder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.download.db.DownloadRecordProvider;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.video.download.utils.DownloadDanmakuUtils;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import com.iqiyi.video.download.utils.ReddotPrefs;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.eventbus.DownloadCounterMessage;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadCallbackCube;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.playrecord.exbean.RC;

public class DownloadModuleImpl extends AbstractDownloadModule {

    @Override
    public Object getObjectFromCache(String albumId, String tvId, boolean ignoreAlbum) {
        // The lookup uses only the album id and episode id; whether a miss gives null is up to
        // DownloadDataCache.
        return DownloadDataCache.getInstance().getObject(albumId, tvId);
    }

    @Override
    public Object getObjectFromCache(String albumId, String tvId) {
        return DownloadDataCache.getInstance().getObject(albumId, tvId);
    }

    @Override
    public DownloadExBean allowDownloadInMobile() {
        DownloadExBean downloadExBean = new DownloadExBean();
        // Maps the network setting to the bean's int convention: 1 when mobile-network downloading
        // is allowed, otherwise 0.
        downloadExBean.iValue = DownloadNetworkUtils.isMobileDownloadAllowed(QyContext.getAppContext()) ? 1 : 0;
        return downloadExBean;
    }

    @Override
    public DownloadExBean getPlayerCore() {
        DownloadExBean exBean = new DownloadExBean();
        // The decode type comes from PlayerHelper at call time and is not stored here, so each
        // call reflects the player's current setting.
        String playerCore = PlayerHelper.getDecodeType();
        exBean.sValue1 = playerCore;
        DebugLog.log("downloadModule", "getPlayerCore from memory:", exBean.sValue1);
        return exBean;
    }

    @Override
    public DownloadExBean getDeliverFlowType() {
        // Returns a new bean with no field assigned, so callers only ever see the bean's own
        // defaults.
        return new DownloadExBean();
    }

    @Override
    public DownloadExBean getDirectParams() {
        return new DownloadExBean();
    }

    @Override
    public DownloadExBean getFingerPrint() {
        DownloadExBean exBean = new DownloadExBean();
        // Always uses the application context, not any caller's context, so the fingerprint does
        // not depend on which screen asks.
        exBean.sValue1 = FingerPrintHelper.getFingerPrint(QyContext.getAppContext());
        return exBean;
    }

    @Override
    public DownloadExBean getQiyiId() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.sValue1 = QyContext.getQiyiId(QyContext.getAppContext());
        return exBean;
    }

    @Override
    public DownloadExBean getLoginResponse() {
        UserInfo userInfo = PassportHelper2.getCurrentUser3();
        // Both the user and its login response must exist; otherwise the method returns null
        // rather than a bean, and callers have to check for that.
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            DownloadExBean exBean = new DownloadExBean();
            String secretKey = userInfo.getLoginResponse().cookie_qencry;
            String userId = userInfo.getLoginResponse().getUserId();
            // Null or empty values are turned into "", so a returned bean never carries null in
            // sValue1 or sValue2; for example, a missing user id gives sValue2 = "".
            exBean.sValue1 = TextUtils.isEmpty(secretKey) ? "" : secretKey;
            exBean.sValue2 = TextUtils.isEmpty(userId) ? "" : userId;
            return exBean;
        } else {
            return null;
        }
    }

    @Override
    public DownloadExBean getPPSNetIP() {
        DownloadExBean downloadExBean = new DownloadExBean();
        // An empty default is passed, so sValue1 holds "" when no address has been stored under
        // this key.
        String netIp = SharedPreferencesFactory.get(QyContext.getAppContext(), "PPS_IP_MESSAGE", "");
        downloadExBean.sValue1 = netIp;
        return downloadExBean;
    }

    @Override
    public DownloadExBean getNewUserTypeFromSP() {
        DownloadExBean exBean = new DownloadExBean();
        String newUserType = DownloadNetworkUtils.getNewUserType();
        exBean.sValue1 = newUserType;
        return exBean;
    }

    @Override
    public DownloadExBean getVideoDownloadPath(String path) {
        DownloadExBean exBean = new DownloadExBean();
        // The caller's path is handed to DownloadNetworkUtils, which decides the final directory;
        // the resolved value, not the argument, is returned in sValue1.
        String downLoadPath = DownloadNetworkUtils.getDownloadPath(QyContext.getAppContext(), path);
        DebugLog.log("downloadModule", "user select downloadPath:", downLoadPath);
        exBean.sValue1 = downLoadPath;
        return exBean;
    }

    @Override
    public DownloadExBean getTfStatus() {
        // Returns null rather than a bean, so callers must not read fields from the result.
        return null;
    }

    @Override
    public DownloadExBean getSuspendStatus(boolean allVip) {
        DownloadExBean exBean = new DownloadExBean();
        // allVip selects between the two suspension checks: true asks isVipSuspended2, false asks
        // isVipSuspendedNow2; either way the answer becomes 1 or 0.
        if (allVip) {
            exBean.iValue = PassportHelper2.isVipSuspended2() ? 1 : 0;
        } else {
            exBean.iValue = PassportHelper2.isVipSuspendedNow2() ? 1 : 0;
        }
        return exBean;
    }

    @Override
    public DownloadExBean getDownoadToastOnWifiToCelluar() {
        return new DownloadExBean();
    }

    @Override
    public DownloadExBean isFunVip() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = PassportHelper2.isFunVip3() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean isSportVip() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = PassportHelper2.isSportVip3() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean isTennisUser() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = PassportHelper2.isTennisVip2() ? 1 : 0;
        return exBean;
    }

    @Override
    public DownloadExBean isVipUser(boolean containSilverVip) {
        DownloadExBean exBean = new DownloadExBean();
        int result = 0;
        // With containSilverVip true any of four memberships yields 1; with false only two of them
        // count, so a user who only passes isStudentVip2 gets 1 in the first case and 0 in the
        // second.
        if (containSilverVip) {
            DebugLog.log("downloadModule", "containSilverVip");
            // The || chain short-circuits, so later membership checks run only while earlier ones
            // return false.
            result = PassportHelper2.isHuangjinVip2() || PassportHelper2.isBaiyinVip2()
                    || PassportHelper2.isBaijinVip2()
                    || PassportHelper2.isStudentVip2() ? 1 : 0;
        } else {
            DebugLog.log("downloadModule", "not containSilverVip");
            result = PassportHelper2.isHuangjinVip2() || PassportHelper2.isBaijinVip2() ? 1 : 0;
        }
        exBean.iValue = result;
        return exBean;
    }

    @Override
    public DownloadExBean isLogin() {
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = PassportHelper2.isLogin3() ? 1 : 0;
        return exBean;
    }

    @Override
    public boolean isAutoRunning() {
        // Running state is read live from DownloadBinderHelper on every call, not cached here.
        return DownloadBinderHelper.isAutoRunning3();
    }

    @Override
    public boolean isDownloaderInit() {
        // Reports whether the download service is bound, which is the meaning of "initialised"
        // used by this module.
        return DownloadBizHelper.isDownloadServiceBound();
    }

    @Override
    public boolean hasTaskRunning() {
        return DownloadBinderHelper.hasRunningTask2();
    }

    @Override
    public DownloadExBean isDirectFlowValid() {
        return new DownloadExBean();
    }

    @Override
    public DownloadExBean isDirectFlowValidActually() {
        // Always reports 1 whatever the real flow state, unlike isDirectFlowValid, which leaves
        // iValue unset.
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = 1;
        return exBean;
    }

    @Override
    public DownloadExBean isContinueDownloadOnNoTraffic() {
        DownloadExBean exBean = new DownloadExBean();
        // The answer reflects DownloadStateHolder.isRunning, so it changes as soon as that
        // holder's state changes.
        exBean.iValue = DownloadStateHolder.isRunning() ? 1 : 0;
        return exBean;
    }

    @Override
    public void bindDownloadService(Activity mActivity, boolean bindService, Callback<Void> callback) {
        // Binding is done by DownloadBizHelper; the callback is passed through untouched and is
        // called only by that helper.
        DownloadBizHelper.bindDownloadService(mActivity, bindService, callback);
    }

    @Override
    public void unbindDownloadService(Activity mActivity) {
        DownloadBizHelper.unbindDownloadService(mActivity);
    }

    /**
     * This body never calls the callback, so callers must not wait on it.
     */
    @Override
    public void requestVExpTaskStatus(String vid, Activity activity, Callback<Void> callback) {
    }

    /**
     * The callback is never called from here, so no URL is ever delivered through it.
     */
    @Override
    public void requestMp4Url(final String vid, final String tvId, Callback<String> callback) {
    }

    @Override
    public void requestCMCCFlowPercent() {
    }

    @Override
    public void setMainUIHandler(Handler handler) {
        // Stores the handler that showOfflineDialog, showTrafficDialog, showContinueDialog and
        // showTrafficContinueDialog later post to.
        DownloadBizHelper.setMainUIHandler(handler);
    }

    @Override
    public void setVideoUIHandler(Handler handler) {
        // Stores the handler read by getVideoHandler, which every data-change and network
        // notification below posts to.
        DownloadBizHelper.setVideoUIHandler(handler);
    }

    @Override
    public void setEnterDownloadToast(boolean isEither) {
        DownloadNetworkUtils.setEnterToast(isEither);
    }

    @Override
    public List<DownloadObject> getAllVideoList() {
        return DownloadQueryBiz.getAllVideoList();
    }

    @Override
    public List<DownloadObject> getAllRecordFromDB() {
        // Reads records through DownloadBizHelper, a different source from getAllVideoList, which
        // asks DownloadQueryBiz.
        return DownloadBizHelper.getAllDownloadRecords();
    }

    @Override
    public void readFromConfigSync(String mPath, Callback<List<DownloadObject>> callback) {
        // Same path argument as the async variant; only the helper method differs, and results
        // reach the caller through the callback in both.
        DownloadBizHelper.readConfigSync(mPath, callback);
    }

    @Override
    public void readFromConfigAsync(String mPath, Callback<List<DownloadObject>> callback) {
        DownloadBizHelper.readConfigAsync(mPath, callback);
    }

    @Override
    public String scanStorageFormPush() {
        // Returns null, so callers get no storage path from this module.
        return null;
    }

    @Override
    public void clearStorageFiles() {
    }

    @Override
    public void showOfflineDialog(int num) {
        // The count travels in arg1 under code 4; when no main handler is registered the request
        // is only logged and no dialog is shown.
        if (DownloadBizHelper.getMainUIHandler() != null) {
            final Message message = new Message();
            message.arg1 = num;
            message.what = 4;
            DownloadBizHelper.getMainUIHandler().sendMessage(message);
        } else {
            DebugLog.log("downloadModule", "MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG>>mVideoUIHandler" +
                    "==null");
        }
    }

    @Override
    public void showTrafficDialog() {
        if (DownloadBizHelper.getMainUIHandler() != null) {
            DebugLog.log("downloadModule", "send msg:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
            // Sends a bare code 400 with no payload, so the receiving handler needs no arguments.
            DownloadBizHelper.getMainUIHandler().sendEmptyMessage(400);
        } else {
            DebugLog.log("downloadModule", "mainUIHandler==null");
        }
    }

    @Override
    public void setMyMainReddotSp(boolean reddot) {
        ReddotPrefs.setMyMainReddot(reddot);
    }

    @Override
    public void setMyTabReddotList(boolean reddot) {
        ReddotPrefs.setMyTabReddot(reddot);
    }

    @Override
    public String getSettingRecord(Context mContext) {
        // Reading and saving both go through the same SettingLogManager singleton, so a value
        // saved here is what the next read returns.
        return SettingLogManager.getInstance().readSettingRecord(mContext);
    }

    @Override
    public void saveSettingRecord(Context mContext, String value) {
        SettingLogManager.getInstance().saveSettingRecord(mContext, value);
    }

    @Override
    public void showTrafficInsufficientDialog(Activity mActivity) {
        // Delegates the whole action to DownloadBizHelper.onDownloadPageClosed with the given
        // activity.
        DownloadBizHelper.onDownloadPageClosed(mActivity);
    }

    @Override
    public void showContinueDialog(Activity mActivity) {
        ContinueDialog.cleanUpDownloads(mActivity);
    }

    @Override
    public void showTrafficContinueDialog(Activity mActivity) {
        // The prompt is handled by DownloadBizHelper with the caller's activity; the no-argument
        // overload instead posts code 31 to the main handler.
        DownloadBizHelper.showContinueDownloadPrompt(mActivity);
    }

    @Override
    public void setDownloadMobileAllow() {
        // The mode is set to 2 before unfinished downloads are resumed, so the resumed tasks
        // already run under the new mode.
        DownloadStateHolder.setMode(2);
        ContinueDialog.resumeUnfinishedDownloads();
    }

    @Override
    public void onSdcardFull() {
        // Code 208 goes to the video handler; without one the event is only logged.
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(208);
        } else {
            DebugLog.log("downloadModule", "mVideoUIHandler==null");
        }
    }

    @Override
    public Handler getVideoHandler() {
        // Single accessor for the video UI handler; each notification method calls it again at
        // send time instead of keeping a copy.
        return DownloadBizHelper.getVideoUIHandler();
    }

    @Override
    public List<DownloadObject> getUnfinishedVideoList() {
        return DownloadQueryBiz.getUnfinishedVideoList();
    }

    @Override
    public List<DownloadObject> getDownloadedVideoList() {
        return DownloadQueryBiz.getDownloadedVideoList();
    }

    @Override
    public List<DownloadObject> getFinishedVideoList() {
        return DownloadQueryBiz.getFinishedVideoList();
    }

    @Override
    public DownloadObject getFinishedVideoByAid(String aid) {
        // Looks up by album only, in the in-memory cache rather than through DownloadQueryBiz.
        return DownloadDataCache.getInstance().getFinishedByAlbum(aid);
    }

    @Override
    public DownloadObject getFinishedVideoByTvid(String tvid) {
        // The tvid, album-and-tvid and album-and-episode lookups all go to DownloadBizHelper,
        // unlike the album-only lookup above.
        return DownloadBizHelper.getFinishedVideoByTvid2(tvid);
    }

    @Override
    public DownloadObject getFinishedVideoByAidAndTvid(String aid, String tvid) {
        return DownloadBizHelper.getFinishedVideoByAidTvid2(aid, tvid);
    }

    @Override
    public DownloadObject getFinishedVideoByAidAndEpisode(String aid, String episode) {
        return DownloadBizHelper.getFinishedVideoByAidEpisode2(aid, episode);
    }

    @Override
    public void initDB() {
        // Called only so that the provider creates its operator now; the returned operator is
        // discarded.
        DownloadRecordProvider.getInstance().getOperator();
    }

    @Override
    public void updateLocalDataCache(List<DownloadObject> videos) {
        try {
            // timeCost starts as a timestamp and is later overwritten with the elapsed
            // milliseconds, so one variable serves both.
            long timeCost = System.currentTimeMillis();
            // A null list is skipped, and the elapsed time is still logged.
            if (videos != null) {
                for (DownloadObject object : videos) {
                    // Each object is stored in group "DOWNLOAD" under albumId + "~" + tvId, for
                    // example album "a1" and episode "t9" give the id "a1~t9"; a repeated id is
                    // passed to putObject again.
                    DownloadDataCache.getInstance().putObject("DOWNLOAD", object.getAlbumId() + "~" + object.getTVId(), object);
                    DebugLog.log("downloadModule", "update local cache = ", object.getFullName());
                }
            }
            timeCost = System.currentTimeMillis() - timeCost;
            DebugLog.log("downloadModule", "update local cache cost = ", timeCost);
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void removeLocalDataCache(List<String> tvids) {
        long timeCost = System.currentTimeMillis();
        // Both null and empty lists skip the loop; timing is still logged.
        if (tvids != null && !tvids.isEmpty()) {
            for (String tv : tvids) {
                // Each string is passed unchanged as the id inside group "DOWNLOAD".
                DownloadDataCache.getInstance().removeObject("DOWNLOAD", tv);
                DebugLog.log("downloadModule", "remove local cache:", tv);
            }
        }
        timeCost = System.currentTimeMillis() - timeCost;
        DebugLog.log("downloadModule", "remove local cache cost:", timeCost);
    }

    @Override
    public List<DownloadObject> getFinishedVideoListByAid(String aid) {
        return DownloadQueryBiz.getVideosByAlbumId(aid);
    }

    @Override
    public void showContinueDialog() {
        // Posts code 30 with no arguments; without a main handler only a log line is written.
        if (DownloadBizHelper.getMainUIHandler() != null) {
            final Message message = new Message();
            message.what = 30;
            DownloadBizHelper.getMainUIHandler().sendMessage(message);
        } else {
            DebugLog.log("downloadModule", "MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG>>mVideoUIHandler==null");

        }
    }

    @Override
    public void updateDownloadCache(String key, String groupId, Object target) {
        // Generic write into the shared cache, letting callers pick both key and group id.
        DownloadDataCache.getInstance().putObject(key, groupId, target);
    }

    @Override
    public void removeDownloadCache(String key, String vid) {
        DownloadDataCache.getInstance().removeObject(key, vid);
    }

    @Override
    public void reloadObjectCache(Callback<Object> callback) {
        // The reload is asynchronous, so the callback runs later, and cache reads made before it
        // fires still see the old contents.
        DownloadDataCache.getInstance().reloadAsync(callback);
    }

    @Override
    public boolean checkDownloadedByClm(String clmValue) {
        return DownloadDataCache.getInstance().containsClm(clmValue);
    }

    @Override
    public void setVipTipTime(long millS) {
        // Stores the given milliseconds under "KEY_DOWNLOAD_VIP_TIPS", replacing any earlier
        // value.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_DOWNLOAD_VIP_TIPS", millS);
    }

    @Override
    public List<DownloadObject> getFinishedVarietyListByClm(String clmValue) {
        return DownloadQueryBiz.getVideosByType(clmValue);
    }

    @Override
    public void callbackOnDeleteComplete(DownloadExBean exBean) {

        // When the video handler is missing the delete result is only logged and never reaches the
        // UI.
        if (getVideoHandler() == null) {
            DebugLog.log("downloadModule", "CALLBACK_DELETE_SUCCESS>>mVideoUIHandler==null");
        } else {
            // Code 8 carries the bean's iValue in arg1 and its video list in obj; exBean must be
            // non-null on this path because its fields are read directly.
            final Message msg = getVideoHandler().obtainMessage(8);
            msg.arg1 = exBean.iValue;
            msg.obj = exBean.mVideoList;
            getVideoHandler().sendMessage(msg);
        }
    }

    @Override
    public void updateReddotSp(boolean regardAsSeen) {
        ReddotPrefs.updateReddot(regardAsSeen);
    }

    @Override
    public void setNormalExitService(boolean serviceHasStopped) {
        // The flag is passed unchanged to DownloadBizHelper.setDownloadEnabled.
        DownloadBizHelper.setDownloadEnabled(serviceHasStopped);
    }

    @Override
    public boolean isDanmakuOpen(int status) {
        // Always returns false, whatever status is passed.
        return false;
    }

    @Override
    public void addDownloadTaskForPlayer(Activity activity, List<_SD> mDList, Callback<List<_SSD>> callback, boolean isInvisible, String tag) {
        // Forwards the activity, task list, callback and invisible flag to
        // DownloadAddBiz.addTasksWithCallbacks; any results reach the caller through that
        // callback.
        DownloadAddBiz.addTasksWithCallbacks(activity, mDList, callback, isInvisible, "");
    }

    @Override
    public void addDownloadTaskForBiz(Activity activity, List<_SD> bizDList, Callback<List<_SSD>> callback) {
        DownloadAddBiz.addTasksWithCallback(activity, bizDList, callback);
    }

    @Override
    public void deliverDownloadQosForErrorCode(String vid) {
    }

    @Override
    public void downloadFileWithCube(Context context, DownloadFileObjForCube mFDList, @Nullable FileDownloadCallbackCube callbackCube, @Nullable Callback<Void> callback) {
        // Both callbacks may be null, as the annotations allow, and are passed on unchanged.
        DownloadAddBiz.downloadFileWithCube2(context, mFDList, callbackCube, callback);
    }

    @Override
    public void resetRebootServiceTime() {
        // Resetting the reboot time is done by asking DownloadBizHelper to initialise the download
        // service again.
        DownloadBizHelper.initDownloadService();
    }

    @Override
    public List<String> getDanmakuFileListFromCache(String albumId, String vid) {
        // The cached value is cast to DownloadObject, so a cache entry of another type under this
        // album and episode throws ClassCastException here.
        DownloadObject object = (DownloadObject) DownloadDataCache.getInstance().getObject(albumId, vid);
        return DownloadDanmakuUtils.getDanmakuLocalPaths(object);
    }

    @Override
    public List<String> filterUnDownloadTvidList(List<String> targetTvids) {
        // Returns the subset of the given ids that the cache does not hold, as decided by
        // DownloadDataCache.filterUncached.
        return DownloadDataCache.getInstance().filterUncached(targetTvids);
    }

    @Override
    public boolean checkDownloadedByAidTvid(String aid, String vid) {
        // Both this and the album-only check read the in-memory cache only, so they reflect what
        // has been loaded into it, not a fresh query.
        return DownloadDataCache.getInstance().containsTvId(aid, vid);
    }

    @Override
    public boolean checkDownloadedByAid(String aid) {
        return DownloadDataCache.getInstance().containsAlbumId(aid);
    }

    @Override
    public String getOfflineVideoByAid(String albumId) {
        // Both offline lookups return a string produced by DownloadPluginHelper; this class does
        // not parse it.
        return DownloadPluginHelper.getOfflineVideoByAid(albumId);
    }

    @Override
    public String getOfflineVideoByAidTvid(String albumId, String vid) {
        return DownloadPluginHelper.getOfflineVideoByAidTvid(albumId, vid);
    }

    @Override
    public boolean checkTVHasDownloadFinish(String albumId, String tvId) {
        // Answered from the cache, so a finished episode counts only after it has been cached.
        return DownloadDataCache.getInstance().isFinishedTv(albumId, tvId);
    }

    @Override
    public List<DownloadObject> getFinishedVideosByPlistId(String plistId) {
        // Playlist and album lookups return lists built by DownloadDataCache from its own entries.
        return DownloadDataCache.getInstance().getPlistObjects(plistId);
    }

    @Override
    public List<DownloadObject> getFinishedVideosByAid(String aid) {
        return DownloadDataCache.getInstance().getRelatedObjects(aid);
    }

    @Override
    public DownloadObject getFinishedVideoByAidTvid(String aid, String vid) {
        return DownloadDataCache.getInstance().getFinishedObject(aid, vid);
    }

    @Override
    public DownloadExBean getPlayerRc() {
        DownloadExBean downloadExBean = new DownloadExBean();
        // Reads play history with mContext, a field this class does not declare itself.
        List<RC> historyPlayRecords = HistoryHelper.getCartoonHistoryRecords(mContext);
        List<DownloadObject> objects = new ArrayList<>();
        // A null history leaves the list empty, so mVideoList is never null in the returned bean.
        if (historyPlayRecords != null) {
            for (RC rc : historyPlayRecords) {
                // Each history record becomes a new DownloadObject carrying only album id, episode
                // id and an empty third argument, plus the play time copied into playRc.
                DownloadObject downloadObject = new DownloadObject(rc.albumId, rc.tvId, "");
                downloadObject.playRc = rc.videoPlayTime;
                objects.add(downloadObject);
            }
        }

        downloadExBean.mVideoList = objects;

        return downloadExBean;
    }

    @Override
    public DownloadCounterMessage getDisplayInfoForMyMain() {
        // Returns null, so callers get no counter message from this module.
        return null;
    }

    @Override
    public Fragment getDownloadUIFragment(Bundle arguments) {
        // Returns null, so this module provides no fragment and callers must handle that.
        return null;
    }

    @Override
    public void showTrafficContinueDialog() {
        // Posts code 31; unlike the other dialog requests, nothing is logged when the main handler
        // is missing.
        if (DownloadBizHelper.getMainUIHandler() != null) {
            final Message message = new Message();
            message.what = 31;
            DownloadBizHelper.getMainUIHandler().sendMessage(message);
        }
    }

    @Override
    public void sendDataToFWPlugin(boolean b) {
        // Forwards the flag unchanged to PluginHelper.setFwPluginState.
        PluginHelper.setFwPluginState(b);
    }

    @Override
    public void notifyDataSetChanged() {
        // Sends a bare code 6 to the video handler; when none is registered only a log line is
        // written.
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(6);
        } else {
            DebugLog.log("downloadModule", "CALLBACK_DATA_SET_CHANGE>>mVideoUIHandler!=null");
        }
    }

    @Override
    public void notifyDataListChange(List<DownloadObject> list) {
        // The message is sent only when both the handler and the list are present; code 28 carries
        // the list in obj.
        if (getVideoHandler() != null && list != null) {
            final Message message = getVideoHandler().obtainMessage();
            message.what = 28;
            message.obj = list;
            getVideoHandler().sendMessage(message);

        } else {
            // Each missing part is logged on its own, so when both are missing two lines are
            // written.
            if (getVideoHandler() == null) {
                DebugLog.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (list == null) {
                DebugLog.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoList==null");
            }
        }
    }

    @Override
    public void notifyDataSetUpdated(int i, List<DownloadObject> customObject) {
        DebugLog.log("downloadModule", "notifyDataSetUpdated:", i);
        // The caller's int is used directly as the message code; for example
        // notifyDataSetUpdated(6, null) sends the same empty message as notifyDataSetChanged.
        if (getVideoHandler() != null) {
            // A null list sends an empty message with code i; otherwise the list rides in obj
            // under the same code.
            if (customObject == null) {
                getVideoHandler().sendEmptyMessage(i);
            } else {
                final Message message = new Message();
                message.what = i;
                message.obj = customObject;
                getVideoHandler().sendMessage(message);
            }
        } else {
            DebugLog.log("downloadModule", "mVideoUIHandler==null");
        }
    }

    @Override
    public void notifyDataStatusChange(DownloadObject video, int status) {
        // Requires both the handler and the video; code 5 carries the video in obj and the status
        // in arg1.
        if (getVideoHandler() != null && video != null) {
            final Message message = getVideoHandler().obtainMessage();
            message.what = 5;
            message.obj = video;
            message.arg1 = status;
            getVideoHandler().sendMessage(message);
        } else {
            // Each missing part is logged separately, matching notifyDataListChange.
            if (getVideoHandler() == null) {
                DebugLog.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (video == null) {
                DebugLog.log("downloadModule", "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoObj==null");
            }
        }
    }

    @Override
    public void stopDownloadService(Context mContext) {
        // Stopping goes through the DownloadIPCCenter singleton with the caller's context.
        DownloadIPCCenter.getInstance().stopDownloadService(mContext);
    }

    @Override
    public void showDownloadStorageFullDialog(Activity mActivity, String tvid) {
        // Delegates with the episode id; whether a dialog actually appears is decided by
        // DownloadLogicHelper.checkLowSpaceDialog.
        DownloadLogicHelper.checkLowSpaceDialog(mActivity, tvid);
    }

    @Override
    public void showCleanStorageDialog(Activity mActivity, int downloadLocation) {
        // The download location value is passed unchanged to DownloadLogicHelper.
        DownloadLogicHelper.showCleanStorageDialog(mActivity, downloadLocation);
    }

    @Override
    public void onNotWifi() {
        // Code 10 is posted only when a video handler exists; otherwise the event is dropped
        // without a log line.
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(10);
        }
    }

    @Override
    public void onNetworkWifi() {
        // Code 9 is posted when a video handler exists and is otherwise dropped silently.
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(9);
        }
    }

    @Override
    public void onNetworkOff() {
        // Code 11 is posted when a video handler exists and is otherwise dropped silently.
        if (getVideoHandler() != null) {
            getVideoHandler().sendEmptyMessage(11);
        }
    }

    @Override
    public void transferAssistant(Context context, Bundle bundle) {
        // The bundle is passed unchanged to DownloadBizHelper.handleTransferReceiver.
        DownloadBizHelper.handleTransferReceiver(context, bundle);
    }

    @Override
    public void receiverPlayerMessage(Context context, boolean isNeedOpenTip) {
        // The player message is handled by making sure the download service is bound, passing
        // through the flag for whether a tip should open.
        DownloadIPCCenter.getInstance().ensureServiceBound(context,isNeedOpenTip);
    }

}
