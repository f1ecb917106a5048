/*
 * Turns generic inter-module messages into calls on the download API. A caller sends a ModuleBean
 * that carries a module id, an action code and named arguments. getDataFromModule handles queries
 * that return a value, and sendDataToModule handles commands that may report back through a
 * Callback. Each entry point first checks that the bean targets this module. A private switch then
 * reads the action's arguments by key, casts them and calls one IDownloadApi method. The bean is
 * passed to ModuleBean.release once dispatch returns, whatever the outcome, so arguments must be
 * read during the call.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadCallbackCube;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

/**
 * The class is abstract, and the IDownloadApi methods that the switches call are not defined here.
 * A concrete subclass supplies the download behaviour while this class only decodes messages.
 * Adding an action means adding a case to getData or doAction that reads the same argument keys
 * callers use.
 */
public abstract class BasedownloadModule extends BaseCommunication<ModuleBean> implements IDownloadApi {

    /**
     * Log tag for every line written by the dispatch code, so errors and action traces from both
     * entry points can be filtered together.
     */
    protected static final String TAG = "downloadModule";

    protected Context mContext;

    public BasedownloadModule() {
    }

    // 4194304 is the download module id
    protected boolean checkActionModule(ModuleBean moduleBean) {
        // A null bean yields false, so both entry points do nothing for it except the release in
        // their finally block. The method is protected, so a subclass can change which id is
        // accepted.
        return moduleBean != null && moduleBean.getModule() == 4194304;
    }

    /**
     * The cast to V is unchecked and erased at runtime. A caller that expects the wrong type gets
     * a ClassCastException at its own assignment, outside this try block. The method returns null
     * in four cases: the bean targets another module, the action is unknown, the getter returns
     * null, or an exception is thrown outside a debug build.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (checkActionModule(moduleBean)) {
                // getData reads every argument it needs before the finally block hands the bean to
                // ModuleBean.release.
                return (V) getData(moduleBean);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // 释放bean消息体
            ModuleBean.release(moduleBean);
        }
        // Reached for a bean aimed at another module, or after a logged exception in a release
        // build. An unknown action returns its null earlier, through getData's default case.
        return null;
    }


    // Maps a query action code to the matching IDownloadApi getter
    private Object getData(final ModuleBean moduleBean) {
        // Each case pulls its arguments by string key, logs them at debug level and returns the
        // getter's result. Keys are shared between cases: 239 and 209 both read "aid" but call
        // different getters. Primitive casts such as (boolean) or (int) on an Object need the
        // matching wrapper, so the caller must store a Boolean or Integer under that key.
        switch (moduleBean.getAction()) {
            case 201:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isDownloaderInit();
            case 202:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return hasTaskRunning();
            case 239:
                // If the stored aid is null, the String cast lets it through, so
                // getOfflineVideoByAid receives null rather than failing here.
                final String aid = (String) moduleBean.getArg("aid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", aid);
                return getOfflineVideoByAid(aid);
            case 240:
                final String offlineAid = (String) moduleBean.getArg("aid");
                final String offlineTvid = (String) moduleBean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", offlineAid, ", tvid=", offlineTvid);
                return getOfflineVideoByAidTvid(offlineAid, offlineTvid);
            case 223 :
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDownloadedVideoList();
            case 97:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getFinishedVideoList();
            case 98:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUnfinishedVideoList();
            case 207:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isAutoRunning();
            case 208:
                // The clm argument is read as a String and passed on without any check; case 813
                // reads the same key for checkDownloadedByClm.
                final String clm = (String) moduleBean.getArg("clm");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", clm=", clm);
                return getFinishedVarietyListByClm(clm);
            case 209:
                final String aid1 = (String) moduleBean.getArg("aid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", aid1);
                return getFinishedVideoListByAid(aid1);
            case 96:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAllVideoList();
            case 212:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getVideoHandler();
            case 217:
                // The Context comes from the caller's bean, not from mContext.
                final Context context = (Context) moduleBean.getArg("context");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", context=", context);
                return getSettingRecord(context);
            case 243:
                final Bundle fragmentData = (Bundle) moduleBean.getArg("fragmentData");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", fragmentData=", fragmentData);
                return getDownloadUIFragment(fragmentData);
            case 245:
                final String danmakuFileListKey = (String) moduleBean.getArg("key");
                final String danmakuFileListDataKey = (String) moduleBean.getArg("datakey");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", key=", danmakuFileListKey, ", datakey=", danmakuFileListDataKey);
                return getDanmakuFileListFromCache(danmakuFileListKey, danmakuFileListDataKey);
            case 247:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return scanStorageFormPush();
            case 249:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDisplayInfoForMyMain();
            case 512:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayerCore();
            case 514:
                final String videoPathDir = (String) moduleBean.getArg("folderName");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", folderName=", videoPathDir);
                return getVideoDownloadPath(videoPathDir);
            case 518:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return allowDownloadInMobile();
            case 519:
                // Example: Boolean.TRUE stored under containSilverVip leads to isVipUser(true). A
                // null value there throws during unboxing, and a non-Boolean value fails the cast;
                // either way the whole query returns null in a release build.
                final boolean getIsVipUserContainsSilver = (boolean) moduleBean.getArg("containSilverVip");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", containSilverVip=", getIsVipUserContainsSilver);
                return isVipUser(getIsVipUserContainsSilver);
            case 520:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTennisUser();
            case 523:
                // The cid argument must be stored as an Integer; a Long or a String under cid
                // makes this cast throw ClassCastException.
                final int openDanmakuId = (int) moduleBean.getArg("cid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", cid=", openDanmakuId);
                return isDanmakuOpen(openDanmakuId);
            case 521:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFunVip();
            case 522:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSportVip();
            case 524:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getLoginResponse();
            case 525:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isLogin();
            case 527:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPPSNetIP();
            case 528:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getQiyiId();
            case 529:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPlayerRc();
            case 531:
                // containsForeverSuspend is unboxed, so it must be a non-null Boolean for
                // getSuspendStatus to be reached.
                final boolean containsForeverSuspend = (boolean) moduleBean.getArg("containsForeverSuspend");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", containsForeverSuspend=", containsForeverSuspend);
                return getSuspendStatus(containsForeverSuspend);
            case 532:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDirectParams();
            case 533:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isDirectFlowValidActually();
            case 534:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isDirectFlowValid();
            case 535:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDownoadToastOnWifiToCelluar();
            case 536:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getDeliverFlowType();
            case 541:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isContinueDownloadOnNoTraffic();
            case 801:
                final String fvideoAid = (String) moduleBean.getArg("aid");
                final String episode = (String) moduleBean.getArg("episode");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", fvideoAid, ", episode=", episode);
                return getFinishedVideoByAidAndEpisode(fvideoAid, episode);
            case 802:
                final String fvideoAid1 = (String) moduleBean.getArg("aid");
                final String fvideoId = (String) moduleBean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", fvideoAid1, ", tvid=", fvideoId);
                return getFinishedVideoByAidAndTvid(fvideoAid1, fvideoId);
            case 803:
                final String fvideoTvid = (String) moduleBean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", tvid=", fvideoTvid);
                return getFinishedVideoByTvid(fvideoTvid);
            // Cases 808 and 822 read the same key and datakey arguments. Case 822 also reads a
            // waitDB flag and calls the three-argument getObjectFromCache overload.
            case 808:
                final String objectKey = (String) moduleBean.getArg("key");
                final String objectDataKey = (String) moduleBean.getArg("datakey");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", key=", objectKey, ", datakey=", objectDataKey);
                return getObjectFromCache(objectKey, objectDataKey);
            case 809:
                final String aidCheckDownloaded = (String) moduleBean.getArg("aid");
                final String tvidCheckDownloaded = (String) moduleBean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", aidCheckDownloaded, ", tvid=", tvidCheckDownloaded);
                return checkDownloadedByAidTvid(aidCheckDownloaded, tvidCheckDownloaded);
            case 810:
                final String aidDownloaded = (String) moduleBean.getArg("aid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", aidDownloaded);
                return checkDownloadedByAid(aidDownloaded);
            case 811:
                final String aidFinished = (String) moduleBean.getArg("aid");
                final String tvidFinished = (String) moduleBean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", aidFinished, ", tvid=", tvidFinished);
                return checkTVHasDownloadFinish(aidFinished, tvidFinished);
            case 812:
                final String aidFDst = (String) moduleBean.getArg("aid");
                final String tvidFDst = (String) moduleBean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", aidFDst, ", tvid=", tvidFDst);
                return getFinishedVideoByAidTvid(aidFDst, tvidFDst);
            case 813:
                final String clmDownloaded = (String) moduleBean.getArg("clm");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", clm=", clmDownloaded);
                return checkDownloadedByClm(clmDownloaded);
            case 814:
                final String albumId = (String) moduleBean.getArg("aid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", albumId);
                return getFinishedVideosByAid(albumId);
            case 815:
                final String albumIdFind = (String) moduleBean.getArg("aid");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", aid=", albumIdFind);
                return getFinishedVideoByAid(albumIdFind);
            case 816:
                final String plistId = (String) moduleBean.getArg("plistId");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", plistId=", plistId);
                return getFinishedVideosByPlistId(plistId);
            case 818:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAllRecordFromDB();
            case 819:
                // The list is raw, so its element type is not checked here; whatever the caller
                // stored is handed to filterUnDownloadTvidList as is.
                final List tvids = (List) moduleBean.getArg("tvids");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", tvids=", tvids);
                return filterUnDownloadTvidList(tvids);
            case 822:
                final String objectKeyS = (String) moduleBean.getArg("key");
                final String objectDataKeyS = (String) moduleBean.getArg("datakey");
                // The waitDB value becomes the limitTime parameter. If it is missing or null,
                // unboxing throws and case 822 returns null, whereas 808 needs no flag.
                final boolean limitTime = (boolean) moduleBean.getArg("waitDB");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", key=", objectKeyS, ", datakey=", objectDataKeyS, ", waitDB=", limitTime);
                return getObjectFromCache(objectKeyS, objectDataKeyS, limitTime);
            case 544:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTfStatus();
            case 538:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getFingerPrint();
            case 540:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getNewUserTypeFromSP();
            // Unknown action codes return null, which a caller cannot tell apart from a getter
            // that returned null.
            default:
                return null;
        }
    }

    /**
     * Uses the same guard, logging and release pattern as getDataFromModule, but returns nothing.
     * Results go through the callback, which is passed on only for actions 200, 219, 220, 251,
     * 308, 542, 543, 820 and 821. In every other case the callback is never invoked here, so
     * callers should not wait on it. That includes other actions, a bean aimed at another module,
     * and an exception caught in a release build.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (checkActionModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                // In a release build the exception is swallowed after logging. A command with a
                // badly typed argument stops at the failing cast, and its API method is never
                // called.
                throw e;
            }
        } finally {
            // 释放bean消息体
            ModuleBean.release(moduleBean);
        }
    }

    // Maps a command action code to the matching IDownloadApi call
    private <V> void doAction(final ModuleBean moduleBean, Callback<V> callback) {
        // Arguments are copied into locals before the API call, so an implementation that keeps
        // them, for example for a later reply, does not depend on the bean. The bean is released
        // as soon as this method returns.
        switch (moduleBean.getAction()) {
            case 800:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                initDB();
                break;
            case 200:
                final Activity activity = (Activity) moduleBean.getArg("activity");
                // isFromPlayer is unboxed, so a bind request without a Boolean under this key
                // fails before bindDownloadService is called, and the callback is never used.
                final boolean isFromPlayer = (boolean) moduleBean.getArg("isFromPlayer");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", activity=", activity, ", isFromPlayer=", isFromPlayer);
                // The raw (Callback) cast drops the type parameter V so the callback fits the API
                // method's parameter. Nothing checks the type the implementation delivers against
                // what the caller expects.
                bindDownloadService(activity, isFromPlayer, (Callback) callback);
                break;
            case 203:
                final Activity lActivity = (Activity) moduleBean.getArg("activity");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", activity=", lActivity);
                unbindDownloadService(lActivity);
                break;
            case 204:
                final boolean normalExitService = (boolean) moduleBean.getArg("normalExitService");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", normalExitService=", normalExitService);
                setNormalExitService(normalExitService);
                break;
            case 206:
                final Context playerContext = (Context) moduleBean.getArg("context");
                final boolean isPlay = (boolean) moduleBean.getArg("isPlay");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", context=", playerContext, ", isPlay=", isPlay);
                receiverPlayerMessage(playerContext, isPlay);
                break;
            case 500:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                notifyDataSetChanged();
                break;
            case 501:
                // Both arguments are read before the call; the status cast throws if status is not
                // a non-null Integer.
                final DownloadObject downloadObject = (DownloadObject) moduleBean.getArg("downloadObject");
                final int status = (int) moduleBean.getArg("status");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", downloadObject=", downloadObject, ", status=", status);
                notifyDataStatusChange(downloadObject, status);
                break;
            case 502:
                final List mVideoList = (List) moduleBean.getArg("mVideoList");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", mVideoList=", mVideoList);
                notifyDataListChange(mVideoList);
                break;
            case 210:
                final Handler videoHandler = (Handler) moduleBean.getArg("handler");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", handler=", videoHandler);
                setVideoUIHandler(videoHandler);
                break;
            case 211:
                final Handler mainHandler = (Handler) moduleBean.getArg("handler");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", handler=", mainHandler);
                setMainUIHandler(mainHandler);
                break;
            case 505:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                onNetworkWifi();
                break;
            case 503:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                onNetworkOff();
                break;
            case 504:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                onNotWifi();
                break;
            case 510:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                onSdcardFull();
                break;
            case 213:
                final String errorCode = (String) moduleBean.getArg("errorCode");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", errorCode=", errorCode);
                deliverDownloadQosForErrorCode(errorCode);
                break;
            case 400:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                showTrafficDialog();
                break;
            case 507:
                final int completeCount = (int) moduleBean.getArg("completeCount");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", completeCount=", completeCount);
                showOfflineDialog(completeCount);
                break;
            case 508:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                showContinueDialog();
                break;
            case 509:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                showTrafficContinueDialog();
                break;
            case 232:
                final Activity trafficActivity = (Activity) moduleBean.getArg("activity");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", activity=", trafficActivity);
                showTrafficInsufficientDialog(trafficActivity);
                break;
            case 27:
                // Cases 27 and 252 read the Activity under mActivity, while the other dialog cases
                // use activity, so callers must use that key. Cases 508 and 509 call the same
                // dialog methods without an Activity.
                final Activity downloadContinueActivity = (Activity) moduleBean.getArg("mActivity");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", mActivity=", downloadContinueActivity);
                showContinueDialog(downloadContinueActivity);
                break;
            case 252:
                final Activity trafficContinueActivity = (Activity) moduleBean.getArg("mActivity");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", mActivity=", trafficContinueActivity);
                showTrafficContinueDialog(trafficContinueActivity);
                break;
            case 6000:
                final Activity storageFullActivity = (Activity) moduleBean.getArg("activity");
                final String downloadLocation = (String) moduleBean.getArg("location");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", activity=", storageFullActivity, ", location=", downloadLocation);
                showDownloadStorageFullDialog(storageFullActivity, downloadLocation);
                break;
            case 6001:
                final Activity cActivity = (Activity) moduleBean.getArg("activity");
                // fromSubType must be a non-null Integer; the Activity and the number are passed
                // to showCleanStorageDialog together.
                final int fromSubType = (int) moduleBean.getArg("fromSubType");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", activity=", cActivity, ", fromSubType=", fromSubType);
                showCleanStorageDialog(cActivity, fromSubType);
                break;
            case 246:
                final Context stopContext = (Context) moduleBean.getArg("context");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", context=", stopContext);
                stopDownloadService(stopContext);
                break;
            case 248:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                clearStorageFiles();
                break;
            case 537:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                requestCMCCFlowPercent();
                break;
            case 221:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                resetRebootServiceTime();
                break;
            case 230:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                setDownloadMobileAllow();
                break;
            case 251:
                final Activity bActivity = (Activity) moduleBean.getArg("activity");
                final List bAddList = (List) moduleBean.getArg("addList");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", activity=", bActivity, ", addList=", bAddList);
                addDownloadTaskForBiz(bActivity, bAddList, (Callback) callback);
                break;
            case 220:
                final Activity pActivity = (Activity) moduleBean.getArg("activity");
                final List pAddList = (List) moduleBean.getArg("addList");
                // The keys and parameter names differ here: hasAdded feeds needUpdateDanmakuFile
                // and fromType feeds keyProcess. The callback goes in third position, ahead of
                // both.
                final boolean needUpdateDanmakuFile = (boolean) moduleBean.getArg("hasAdded");
                final String keyProcess = (String) moduleBean.getArg("fromType");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", activity=", pActivity, ", addList=", pAddList, ", hasAdded=", needUpdateDanmakuFile, ", fromType=", keyProcess);
                addDownloadTaskForPlayer(pActivity, pAddList, (Callback) callback, needUpdateDanmakuFile, keyProcess);
                break;
            case 216:
                final Context sContext = (Context) moduleBean.getArg("context");
                // Unlike case 501, where status is an Integer, status here is a String, so the
                // same key carries a different type depending on the action.
                final String status1 = (String) moduleBean.getArg("status");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", context=", sContext, ", status=", status1);
                saveSettingRecord(sContext, status1);
                break;
            case 219:
                final String pqRootPath = (String) moduleBean.getArg("rootpath");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", rootpath=", pqRootPath);
                readFromConfigAsync(pqRootPath, (Callback) callback);
                break;
            case 308:
                final String psRootPath = (String) moduleBean.getArg("rootpath");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", rootpath=", psRootPath);
                readFromConfigSync(psRootPath, (Callback) callback);
                break;
            case 515:
                final boolean showReddot = (boolean) moduleBean.getArg("showRed");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", showRed=", showReddot);
                updateReddotSp(showReddot);
                break;
            case 516:
                final boolean setMyMainShowReddot = (boolean) moduleBean.getArg("showReddot");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", showReddot=", setMyMainShowReddot);
                setMyMainReddotSp(setMyMainShowReddot);
                break;
            case 517:
                final boolean setMyTabShowReddot = (boolean) moduleBean.getArg("showReddot");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", showReddot=", setMyTabShowReddot);
                setMyTabReddotList(setMyTabShowReddot);
                break;
            case 231:
                final Context assistantContext = (Context) moduleBean.getArg("context");
                final Bundle bundle = (Bundle) moduleBean.getArg("bundle");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", context=", assistantContext, ", bundle=", bundle);
                transferAssistant(assistantContext, bundle);
                break;
            case 215:
                final boolean showQihuDownloadTips = (boolean) moduleBean.getArg("showTips");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", showTips=", showQihuDownloadTips);
                setEnterDownloadToast(showQihuDownloadTips);
                break;
            case 526:
                // vipTime must be stored as a Long; an Integer under this key fails the cast
                // instead of widening to long.
                final long vipTipTime = (long) moduleBean.getArg("vipTime");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", vipTime=", vipTipTime);
                setVipTipTime(vipTipTime);
                break;
            case 506:
                final DownloadExBean deleteCompleteMessage = (DownloadExBean) moduleBean.getArg("message");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", message=", deleteCompleteMessage);
                callbackOnDeleteComplete(deleteCompleteMessage);
                break;
            case 542:
                // The code argument becomes the first parameter of requestVExpTaskStatus, followed
                // by the Activity and the callback.
                final String vExpTaskTvid = (String) moduleBean.getArg("code");
                final Activity vExpActivity = (Activity) moduleBean.getArg("activity");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", code=", vExpTaskTvid, ", activity=", vExpActivity);
                requestVExpTaskStatus(vExpTaskTvid, vExpActivity, (Callback) callback);
                break;
            case 539:
                final boolean isStart = (boolean) moduleBean.getArg("isStart");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", isStart=", isStart);
                sendDataToFWPlugin(isStart);
                break;
            case 543:
                // The aid argument goes into the first parameter of requestMp4Url and the tvid
                // argument into the second; the callback is passed third.
                final String mp4Url = (String) moduleBean.getArg("aid");
                final String maid = (String) moduleBean.getArg("tvid");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", aid=", mp4Url, ", tvid=", maid);
                requestMp4Url(mp4Url, maid, (Callback) callback);
                break;
            case 821:
                final Context fCubeContext = (Context) moduleBean.getArg("context");
                // Case 821 forwards two callbacks: the cube-specific downloadCallback taken from
                // the bean, and the generic module callback.
                final DownloadFileObjForCube fileObjForCube = (DownloadFileObjForCube) moduleBean.getArg("object");
                final FileDownloadCallbackCube downloadCallbackCube = (FileDownloadCallbackCube) moduleBean.getArg("downloadCallback");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", context=", fCubeContext, ", object=", fileObjForCube, ", downloadCallback=", downloadCallbackCube);
                downloadFileWithCube(fCubeContext, fileObjForCube, downloadCallbackCube, (Callback) callback);
                break;
            case 820:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                reloadObjectCache((Callback) callback);
                break;
            case 806:
                final String updateKey = (String) moduleBean.getArg("updateKey");
                final String updateDataKey = (String) moduleBean.getArg("updateDataKey");
                // updateObject is passed through as Object with no cast, so any type the caller
                // stores reaches updateDownloadCache unchanged.
                final Object updateObject = moduleBean.getArg("updateObject");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", updateKey=", updateKey, ", updateDataKey=", updateDataKey, ", updateObject=", updateObject);
                updateDownloadCache(updateKey, updateDataKey, updateObject);
                break;
            case 807:
                final String removeKey = (String) moduleBean.getArg("removeKey");
                final String removeDataKey = (String) moduleBean.getArg("removeDataKey");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", removeKey=", removeKey, ", removeDataKey=", removeDataKey);
                removeDownloadCache(removeKey, removeDataKey);
                break;
            case 513:
                final List addDownLoadDataCache = (List) moduleBean.getArg("downloadList");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", downloadList=", addDownLoadDataCache);
                updateLocalDataCache(addDownLoadDataCache);
                break;
            case 530:
                // Cases 513 and 530 take raw lists under different keys, downloadList and
                // downloadKeyList; case 511 also reads downloadList.
                final List rmDownloadDataKey = (List) moduleBean.getArg("downloadKeyList");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", downloadKeyList=", rmDownloadDataKey);
                removeLocalDataCache(rmDownloadDataKey);
                break;
            case 511:
                // actionType must be a non-null Integer; it is handed to notifyDataSetUpdated
                // together with the raw downloadList.
                final int updateAction = (int) moduleBean.getArg("actionType");
                final List downloadObjectList = (List) moduleBean.getArg("downloadList");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", actionType=", updateAction, ", downloadList=", downloadObjectList);
                notifyDataSetUpdated(updateAction, downloadObjectList);
                break;
            // Unknown commands are ignored without logging or invoking the callback.
            default:
                break;
        }
    }

    /**
     * Fixed module name reported by this class. It is independent of the numeric id that
     * checkActionModule compares against.
     */
    @Override
    public String getModuleName() {
        return "download";
    }
}
