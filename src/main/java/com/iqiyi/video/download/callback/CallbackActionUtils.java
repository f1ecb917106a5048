/*
 * Static bridge between the download engine, its listeners and its settings. Each notify method
 * builds a DownloadExBean tagged with an integer action code, fills in only the fields that event
 * needs (iValue, mVideoObj, mVideoList, mDownloadKeyList, mFileObjectList or bundle) and posts it
 * through the DownloadEventBus singleton. The getter and setter methods forward to the
 * pingbackHelper or DownloadSettings singletons and return their answer unchanged. Most methods
 * write a DebugLog line first. The class keeps no state of its own, so calls need no set order;
 * any ordering or threading comes from the bus and the singletons behind it.
 */
package com.iqiyi.video.download.callback;

import com.iqiyi.video.download.apm.DownloadSettings;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.iqiyi.video.download.utils.pingbackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * All members are static and read no fields, so each call depends only on its arguments and on the
 * singletons it reaches.
 */
public class CallbackActionUtils {
    
    /**
     * Returns nothing, so whatever the CMCC flow request yields is left to pingbackHelper to
     * deliver.
     */
    public static void requestCmccFlowPercent() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:requestCMCCFlowPercent");
        pingbackHelper.getInstance().requestCMCCFlowPercent();
    }
    
    public static void notifyShowContinueDialog() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG");
        // The dialog notifications that follow set only the action code, so listeners get no other
        // data in the bean.
        DownloadExBean exbean = new DownloadExBean(134);
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static void notifyShowTrafficContinueDialog() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_CONTINUE_DIALOG");
        DownloadExBean exbean = new DownloadExBean(137);
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static void notifyShowTrafficDialog() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
        DownloadExBean exbean = new DownloadExBean(400);
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static void notifyDataStatusChanged(DownloadObject video, int status) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_DATA_STATUS_CHANGE");
        DownloadExBean exbean = new DownloadExBean(201);
        // The status goes in iValue and the changed object in mVideoObj, so a listener reads both
        // from the same bean; neither value is checked here, so a null video is posted as is.
        exbean.iValue = status;
        exbean.mVideoObj = video;
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static void notifyShowOfflineDialog(int downloadErrorCode) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG");
        DownloadExBean exbean = new DownloadExBean(207);
        // The error code travels in iValue, the same field the status and delete events use, so
        // listeners must branch on the action code before reading it.
        exbean.iValue = downloadErrorCode;
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static void notifyUpdateLocalCache(List<DownloadObject> list) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:ACTION_DOWNLOAD_UPDATE_LOCAL_CACHE");
        DownloadExBean exbean = new DownloadExBean(101);
        // The list reference is stored as given, with no copy and no null check.
        exbean.mVideoList = list;
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static void setMyTabReddot(boolean show) {
        DebugLog.log("CallbackActionUtils", "enableCable:setMyTabReddotList");
        // Setting writes go straight to DownloadSettings and return nothing, so success or failure
        // is not visible to the caller.
        DownloadSettings.getInstance().setMyTabReddotList(show);
    }
    
    public static void updateReddotSp2(boolean show) {
        DebugLog.log("CallbackActionUtils", "enableCable:updateReddotSp");
        DownloadSettings.getInstance().updateReddotSp(show);
    }
    
    public static String getNewUserType() {
        String type = DownloadSettings.getInstance().getNewUserTypeFromSP();
        // String.valueOf turns a null type into the text "null", so a missing value is logged
        // without throwing and is still returned as null.
        DebugLog.log("CallbackActionUtils", "enableCable:getNewUserTypeFromSP:", String.valueOf(type));
        return type;
    }
    
    public static DownloadExBean getPpsNetIp() {
        DebugLog.log("CallbackActionUtils", "enableCable:getPPSNetIP");
        String sValue = DownloadSettings.getInstance().getPPSNetIP();
        // Unlike the pingbackHelper getters, this builds a fresh bean with the no-argument
        // constructor and fills only sValue1 with the stored IP string.
        DownloadExBean exbean = new DownloadExBean();
        exbean.sValue1 = sValue;
        return exbean;
    }
    
    public static DownloadExBean getPlayerCore2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getPlayerCore");
        // This getter and the is…2 queries below hand back the bean built by pingbackHelper
        // directly, so the fields set on it are decided there.
        return pingbackHelper.getInstance().getPlayerCore();
    }
    
    public static DownloadExBean getPlayerRc2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getPlayerRc");
        return pingbackHelper.getInstance().getPlayerRc();
    }
    
    public static DownloadExBean getQiyiId2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getQiyiId");
        return pingbackHelper.getInstance().getQiyiId();
    }
    
    public static DownloadExBean isContinueDownloadOnNoTraffic2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isContinueDownloadOnNoTraffic");
        return pingbackHelper.getInstance().isContinueDownloadOnNoTraffic();
    }
    
    public static DownloadExBean isDirectFlowValid2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isDirectFlowValid");
        return pingbackHelper.getInstance().isDirectFlowValid();
    }
    
    public static DownloadExBean isDirectFlowValidActually2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isDirectFlowValidActually");
        return pingbackHelper.getInstance().isDirectFlowValidActually();
    }
    
    public static DownloadExBean isFunVip2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isFunVip");
        return pingbackHelper.getInstance().isFunVip();
    }
    
    public static DownloadExBean isLogin2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isLogin");
        return pingbackHelper.getInstance().isLogin();
    }
    
    public static DownloadExBean isSportVip2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isSportVip");
        return pingbackHelper.getInstance().isSportVip();
    }
    
    public static DownloadExBean isTennisUser2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isTennisUser");
        return pingbackHelper.getInstance().isTennisUser();
    }
    
    public static void notifyDatasetChange() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_DATASET_CHANGE");
        // A dataset change carries no list, so listeners have to reload whatever data they need
        // themselves.
        DownloadExBean bean = new DownloadExBean(200);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifyPauseAll() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL");
        DownloadExBean bean = new DownloadExBean(210);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifyPrepare() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
        DownloadExBean bean = new DownloadExBean(209);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifyEmptyEvent() {
        // This method and notifyWithBundle post without any log line.
        DownloadExBean bean = new DownloadExBean(214);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifyWithBundle() {
        DownloadExBean bean = new DownloadExBean(213);
        // The reddot counts are read when the event is sent, so the bundle reflects the counts at
        // that moment.
        bean.bundle = ReddotHelper.getReddotCounts();
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifyNetworkOff() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_NETWORK_OFF");
        DownloadExBean bean = new DownloadExBean(202);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifyNetworkWifi() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_NETWORK_WIFI");
        DownloadExBean bean = new DownloadExBean(204);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifyNotNetworkWifi() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_NOT_NETWORK_WIFI");
        DownloadExBean bean = new DownloadExBean(203);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static void notifySdcardFull() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_SDCARD_FULL");
        DownloadExBean bean = new DownloadExBean(208);
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
    
    public static DownloadExBean getFingerPrint2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getDeliverFlowType");
        return pingbackHelper.getInstance().getFingerPrint();
    }
    
    public static DownloadExBean getLoginResponse2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getLoginResponse");
        return pingbackHelper.getInstance().getLoginResponse();
    }
    
    public static String getVideoDownloadPath2(String tvId) {
        String path = DownloadSettings.getInstance().getVideoDownloadPath(tvId);
        DebugLog.log("CallbackActionUtils", "enableCable:getVideoDownloadPath:", String.valueOf(path));
        return path;
    }
    
    public static void setMyMainReddotSp2(boolean show) {
        DebugLog.log("CallbackActionUtils", "enableCable:setMyMainReddotSp");
        DownloadSettings.getInstance().setMyMainReddotSp(show);
    }
    
    public static void notifyParallelListChange(ArrayList<DownloadObject> tempList) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_PARALLEL_LIST_CHANGE");
        DownloadExBean exbean = new DownloadExBean(212);
        // The parallel list is carried in mVideoList like the local-cache update, but under its
        // own action code.
        exbean.mVideoList = tempList;
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static void removeLocalCache(List<String> keyList) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:ACTION_DOWNLOAD_REMOVE_LOCAL_CACHE");
        DownloadExBean exbean = new DownloadExBean(112);
        // Keys go in mDownloadKeyList rather than mVideoList, so a listener handling removal reads
        // keys, not download objects.
        exbean.mDownloadKeyList = keyList;
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static DownloadExBean getDownloadToastOnWifiToCelluar() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getDownoadToastOnWifiToCelluar");
        return pingbackHelper.getInstance().getDownoadToastOnWifiToCelluar();
    }
    
    public static void notifyDeleteSuccess(int actionId, List<DownloadObject> list) {
        // Only actionId 16 counts as a partial delete: with 16 the bean gets iValue 1 and the
        // given list, while any other id, such as 15, gets iValue 0 and an empty list, whatever
        // list was passed.
        DownloadExBean exbean = actionId == 16 ? buildDeleteBean(false, list) : buildDeleteBean(true, list);
        // The bean is built before the log line, so nothing is logged if building it throws.
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_DELETE_SUCCESS");
        DownloadEventBus.getInstance().notifyCallback(exbean);
    }
    
    public static DownloadExBean getDeliverFlowType2() {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:getDeliverFlowType");
        return pingbackHelper.getInstance().getDeliverFlowType();
    }
    
    // iValue is 1 and the list is passed on for a partial delete; 0 with an empty list when all were deleted
    private static DownloadExBean buildDeleteBean(boolean all, List<DownloadObject> videoList) {
        DownloadExBean exbean = new DownloadExBean(206);
        exbean.iValue = !all ? 1 : 0;
        if (!all) {
            exbean.mVideoList = videoList;
        } else {
            // Collections.emptyList() is immutable, so a listener that tries to add to mVideoList
            // after a full delete gets UnsupportedOperationException.
            exbean.mVideoList = Collections.emptyList();
        }
        return exbean;
    }
    
    public static void setEnterDownloadToast2(boolean enter) {
        DebugLog.log("CallbackActionUtils", "enableCable:setEnterDownloadToast:", String.valueOf(enter));
        DownloadSettings.getInstance().setEnterDownloadToast(enter);
    }
    
    public static void notifyPrepareList(List<DownloadObject> nextTask) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
        DownloadExBean data = new DownloadExBean(211);
        // When nextTask is null, mVideoList is left as the constructor set it instead of being
        // overwritten with null.
        if (nextTask != null) {
            data.mVideoList = nextTask;
        }
        DownloadEventBus.getInstance().notifyCallback(data);
    }
    
    public static Boolean isDownloadInMobileAllowed() {
        // The result is a boxed Boolean passed through unchanged; String.valueOf logs a null
        // result as "null" without throwing.
        Boolean allow = DownloadSettings.getInstance().allowDownloadInMobile();
        DebugLog.log("CallbackActionUtils", "enableCable:allowDownloadInMobile:", String.valueOf(allow));
        return allow;
    }
    
    public static Boolean isDownloadAllowedFor(String videoType) {
        // Also returns the boxed value from DownloadSettings as is, and writes no log.
        return DownloadSettings.getInstance().checkDownloadAllowed(videoType);
    }
    
    public static boolean isDanmakuOpen2(int downloadVideoBid) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:isDanmakuOpen");
        // The bid is passed through unchanged, and the answer is a plain boolean rather than a
        // bean.
        return pingbackHelper.getInstance().isDanmakuOpen(downloadVideoBid);
    }
    
    public static void setVipTipTime2(long time) {
        DebugLog.log("CallbackActionUtils", "enableCable:setVipTipTime");
        DownloadSettings.getInstance().setVipTipTime(time);
    }
    
    /**
     * The visibility flag goes straight to pingbackHelper, and nothing is sent on the event bus.
     */
    public static void sendDataToFwPlugin(boolean visible) {
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:sendDataToFWPlugin");
        pingbackHelper.getInstance().sendDataToFWPlugin(visible);
    }
    
    public static void notifyFileDownloadStatusChanged(List<DownloadFileObjForCube> list, int callbackStatus) {
        // The null check in the log keeps size() from being called on a null list; the list itself
        // is still posted even when null.
        DebugLog.log("CallbackActionUtils", "enableDownloadMMV2:notifyFileDownloadStatusChanges: file count: ",
                list == null ? "null" : String.valueOf(list.size()), ", callbackStatus: ", Integer.valueOf(callbackStatus));
        // File objects travel in mFileObjectList with the status in iValue, so one event covers
        // any number of files at once.
        DownloadExBean bean = new DownloadExBean(116);
        bean.mFileObjectList = list;
        bean.iValue = callbackStatus;
        DownloadEventBus.getInstance().notifyCallback(bean);
    }
}
