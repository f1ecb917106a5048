/*
 * Routes cross-module requests for the download service to the abstract IDownloadServiceApi
 * methods that a subclass implements. Each request arrives as a ModuleBean. sendDataToModule and
 * getDataFromModule first confirm that the bean is addressed to this module, then switch on its
 * integer action code. doAction handles commands that return nothing, while getData handles
 * queries whose result goes back to the caller. Each branch reads its named arguments from the
 * bean, logs them under TAG and calls the matching API method; both entry points release the bean
 * when done and either swallow or rethrow failures depending on whether debug logging is on.
 */
package com.iqiyi.video.download.module;

import android.content.Context;

import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

/**
 * The base module for download_service.
 */
public abstract class Basedownload_serviceModule extends BaseCommunication<ModuleBean> implements IDownloadServiceApi {

    /**
     * Shared log tag for every debug and error line written by the dispatchers below.
     */
    protected static final String TAG = "download_serviceModule";

    /**
     * Held for subclasses; it starts as null, and no code in this class assigns or reads it.
     */
    protected Context         mContext            = null;

    /**
     * Gate used by both entry points. A null bean, or one addressed to any other module id, yields
     * false, so no action runs and getDataFromModule returns null. For example, a bean whose
     * getModule() is 109051904 passes, while the same bean with any other module value is ignored.
     */
    protected boolean checkActionModule(ModuleBean bean) {
        return bean != null && bean.getModule() == 109051904;
    }

    /**
     * Runs one command that has no return value. Arguments are read by string key and cast to the
     * type the target method expects. A missing primitive argument throws NullPointerException on
     * unboxing, and a mismatched type throws ClassCastException; both reach the catch in
     * sendDataToModule. The caller's callback is forwarded only by actions 1 and 320, and every
     * other action ignores it.
     */
    private <V> void doAction(final ModuleBean bean, final Callback<V> callback) {
        switch(bean.getAction()) {
            case 1:
            {
                // The list is raw and passed through as is; no element type is checked here.
                java.util.List bList = (java.util.List) bean.getArg("bList");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", bList=", bList);
                // The raw Callback cast drops the generic V so the caller's callback can be handed
                // to the asynchronous add, which receives it instead of returning a value.
                addDownloadTaskAsync(bList, (Callback) callback);
                break;
            }
            case 23:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                notifyLogout();
                break;
            }
            case 237:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                autoStartDownloadTask();
                break;
            }
            case 238:
            {
                java.lang.String downloadKey = (java.lang.String) bean.getArg("downloadKey");
                // The cast to boolean unboxes the stored value, so this argument must be present.
                // For example, a bean with action 238, downloadKey "k1" and showDubi true ends in
                // updateDubiSwitch("k1", true).
                boolean showDubi = (boolean) bean.getArg("showDubi");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadKey=", downloadKey, ", showDubi=", showDubi);
                updateDubiSwitch(downloadKey, showDubi);
                break;
            }
            // Login (22) and logout (23) carry no arguments; action 312 below passes the account
            // details instead.
            case 22:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                notifyLogin();
                break;
            }
            case 312:
            {
                java.lang.String uid = (java.lang.String) bean.getArg("uid");
                java.lang.String authcookie = (java.lang.String) bean.getArg("authcookie");
                // Each of the four VIP flags is unboxed, so every flag must be stored in the bean
                // even when it is false.
                boolean isVip = (boolean) bean.getArg("isVip");
                boolean isTennisVip = (boolean) bean.getArg("isTennisVip");
                boolean isFunVip = (boolean) bean.getArg("isFunVip");
                boolean isSportVip = (boolean) bean.getArg("isSportVip");
                // The auth cookie is logged as "***" when present and as null when absent, so the
                // log shows whether it was supplied without recording its value; the other fields
                // are logged as received.
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", uid=", uid, ", authcookie=", authcookie != null ? "***" : null, ", isVip=", isVip, ", isTennisVip=", isTennisVip, ", isFunVip=", isFunVip, ", isSportVip=", isSportVip);
                notifyLoginNew(uid, authcookie, isVip, isTennisVip, isFunVip, isSportVip);
                break;
            }
            case 306:
            {
                java.lang.String key = (java.lang.String) bean.getArg("key");
                java.lang.String value = (java.lang.String) bean.getArg("value");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", key=", key, ", value=", value);
                // Key and value are strings and are passed to setCubeParam unchanged; getData
                // action 318 reads through getCubeParam by name.
                setCubeParam(key, value);
                break;
            }
            case 2:
            {
                // forceInit must be present because of the boolean unboxing; what it changes is
                // decided inside initDownloader.
                boolean forceInit = (boolean) bean.getArg("forceInit");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", forceInit=", forceInit);
                initDownloader(forceInit);
                break;
            }
            case 37:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                tryVipAccelerateLogin();
                break;
            }
            case 48:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                tryVipAccelerateOutLogin();
                break;
            }
            case 307:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                requestVDownloadBatch();
                break;
            }
            case 311:
            {
                // Action 311 passes only the VIP flag, while action 48 above calls the no-argument
                // variant.
                boolean isVip = (boolean) bean.getArg("isVip");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", isVip=", isVip);
                tryVipAccelerateOutLoginNew(isVip);
                break;
            }
            case 36:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                startAllTask();
                break;
            }
            case 38:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                stopAllTask();
                break;
            }
            case 76:
            {
                // isAdd is an int, not a boolean, and is forwarded unchanged, so the sender must
                // store an Integer under this key.
                int isAdd = (int) bean.getArg("isAdd");
                java.lang.String aid = (java.lang.String) bean.getArg("aid");
                java.lang.String albumName = (java.lang.String) bean.getArg("albumName");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", isAdd=", isAdd, ", aid=", aid, ", albumName=", albumName);
                addOrRemoveAutoDownloadSwitch(isAdd, aid, albumName);
                break;
            }
            case 41:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                // Same method name as action 20, but the no-argument overload is bound here, while
                // action 20 passes a video list.
                updateDownloadPath();
                break;
            }
            case 43:
            {
                // Actions 43 and 45 read the same three keys. Here value is declared String, so a
                // non-String stored under "value" fails with ClassCastException before the call.
                java.lang.String downloadKey = (java.lang.String) bean.getArg("downloadKey");
                int which = (int) bean.getArg("which");
                java.lang.String value = (java.lang.String) bean.getArg("value");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadKey=", downloadKey, ", which=", which, ", value=", value);
                updateDownloadObject(downloadKey, which, value);
                break;
            }
            case 45:
            {
                java.lang.String downloadKey = (java.lang.String) bean.getArg("downloadKey");
                int which = (int) bean.getArg("which");
                // value is read as Object without a cast, so any type is accepted. The declared
                // type of value decides at compile time which updateDownloadObject overload is
                // bound, which is how this action differs from action 43.
                java.lang.Object value = bean.getArg("value");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadKey=", downloadKey, ", which=", which, ", value=", value);
                updateDownloadObject(downloadKey, which, value);
                break;
            }
            case 72:
            {
                // As in action 76, the switch state arrives as an int, here under "isOpen", and is
                // forwarded unchanged.
                int isOpen = (int) bean.getArg("isOpen");
                java.lang.String aid = (java.lang.String) bean.getArg("aid");
                java.lang.String albumName = (java.lang.String) bean.getArg("albumName");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", isOpen=", isOpen, ", aid=", aid, ", albumName=", albumName);
                openOrCloseAutoDownloadSwitch(isOpen, aid, albumName);
                break;
            }
            case 74:
            {
                java.lang.String playerCore = (java.lang.String) bean.getArg("playerCore");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", playerCore=", playerCore);
                setPlayerCore(playerCore);
                break;
            }
            case 78:
            {
                java.lang.String sdPath = (java.lang.String) bean.getArg("sdPath");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", sdPath=", sdPath);
                setSDPath(sdPath);
                break;
            }
            case 77:
            {
                // rate, downloadType (action 79) and qiyicom (action 86) are int arguments unboxed
                // from the bean, so each must be stored as an Integer.
                int rate = (int) bean.getArg("rate");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", rate=", rate);
                setCurrentDownloadRate(rate);
                break;
            }
            case 79:
            {
                int downloadType = (int) bean.getArg("downloadType");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadType=", downloadType);
                changeDownloadType(downloadType);
                break;
            }
            case 86:
            {
                int qiyicom = (int) bean.getArg("qiyicom");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", qiyicom=", qiyicom);
                setQiyiCom(qiyicom);
                break;
            }
            case 54:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                clearReddotList();
                break;
            }
            case 59:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                exitDownloader();
                break;
            }
            case 85:
            {
                // This action spells its key "downloadkey" in lower case, and action 15 uses
                // "download_key". getArg keys must match exactly, so a sender using "downloadKey"
                // here would get null.
                java.util.List keyList = (java.util.List) bean.getArg("keyList");
                java.lang.String downloadkey = (java.lang.String) bean.getArg("downloadkey");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", keyList=", keyList, ", downloadkey=", downloadkey);
                removeReddot(keyList, downloadkey);
                break;
            }
            case 15:
            {
                java.lang.String download_key = (java.lang.String) bean.getArg("download_key");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", download_key=", download_key);
                updateRedDotStatus(download_key);
                break;
            }
            case 26:
            {
                java.util.List addList = (java.util.List) bean.getArg("addList");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", addList=", addList);
                addDownloadTaskForPlayer(addList);
                break;
            }
            case 18:
            {
                boolean autoRunning = (boolean) bean.getArg("autoRunning");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", autoRunning=", autoRunning);
                setAutoRunning(autoRunning);
                break;
            }
            case 13:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                quitPlayer();
                break;
            }
            case 14:
            {
                // Both arguments are passed in the order startPlayer takes them: the online flag
                // first, then the key.
                boolean isOnlinePlay = (boolean) bean.getArg("isOnlinePlay");
                java.lang.String downloadKey = (java.lang.String) bean.getArg("downloadKey");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", isOnlinePlay=", isOnlinePlay, ", downloadKey=", downloadKey);
                startPlayer(isOnlinePlay, downloadKey);
                break;
            }
            case 20:
            {
                java.util.List videos = (java.util.List) bean.getArg("videos");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", videos=", videos);
                // Overload taking the list of videos; compare action 41.
                updateDownloadPath(videos);
                break;
            }
            case 12:
            {
                // Actions 82, 329 and 330 read the same key "downloadObject" with the same cast,
                // and each passes the object to a different task method.
                org.velreren.video.module.download.exbean.DownloadObject downloadObject = (org.velreren.video.module.download.exbean.DownloadObject) bean.getArg("downloadObject");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadObject=", downloadObject);
                startOrPauseTask(downloadObject);
                break;
            }
            case 231:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                clearMyMainReddotList();
                break;
            }
            case 233:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                clearMyTabReddot();
                break;
            }
            case 84:
            {
                // Actions 84 and 51 both take a ParamBean, but under different keys: "videoBean"
                // and "videoParamBean".
                org.velreren.video.module.download.exbean.ParamBean videoBean = (org.velreren.video.module.download.exbean.ParamBean) bean.getArg("videoBean");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", videoBean=", videoBean);
                addDownloadTaskFromSDK(videoBean);
                break;
            }
            case 82:
            {
                org.velreren.video.module.download.exbean.DownloadObject downloadObject = (org.velreren.video.module.download.exbean.DownloadObject) bean.getArg("downloadObject");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadObject=", downloadObject);
                startDownloadTaskFromSDK(downloadObject);
                break;
            }
            case 83:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                pauseDownloadTaskFromSDK();
                break;
            }
            case 19:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                pauseAllDownloadTask();
                break;
            }
            case 104:
            {
                // Deletion by key list. Action 222 reads its list under a different key,
                // "downloadKeys", and calls deleteDownloadTaskByKeySync instead.
                java.util.List downloadKeyList = (java.util.List) bean.getArg("downloadKeyList");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadKeyList=", downloadKeyList);
                deleteDownloadTaskByKey(downloadKeyList);
                break;
            }
            case 222:
            {
                java.util.List downloadKeys = (java.util.List) bean.getArg("downloadKeys");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadKeys=", downloadKeys);
                deleteDownloadTaskByKeySync(downloadKeys);
                break;
            }
            case 51:
            {
                org.velreren.video.module.download.exbean.ParamBean videoParamBean = (org.velreren.video.module.download.exbean.ParamBean) bean.getArg("videoParamBean");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", videoParamBean=", videoParamBean);
                addTransferDownloadTaskByParam(videoParamBean);
                break;
            }
            case 100:
            {
                java.util.List sdList = (java.util.List) bean.getArg("sdList");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", sdList=", sdList);
                deleteTransferDownloadTask(sdList);
                break;
            }
            case 81:
            {
                java.util.List mVideoList = (java.util.List) bean.getArg("mVideoList");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", mVideoList=", mVideoList);
                clearDownloadTask(mVideoList);
                break;
            }
            case 90:
            {
                org.velreren.video.module.download.exbean.DownloadExBean msg = (org.velreren.video.module.download.exbean.DownloadExBean) bean.getArg("msg");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", msg=", msg);
                collectCubeLog(msg);
                break;
            }
            case 102:
            {
                java.lang.String cancelKey = (java.lang.String) bean.getArg("cancelKey");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", cancelKey=", cancelKey);
                // The cancel key is a single string, unlike the key lists used for deletion above.
                cancelDonwloadTask(cancelKey);
                break;
            }
            case 229:
            {
                java.lang.String cardName = (java.lang.String) bean.getArg("cardName");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", cardName=", cardName);
                setDownloadCardName(cardName);
                break;
            }
            case 244:
            {
                // paralleNum is unboxed, so it must be present; no range check is made here before
                // setMaxParalleNum.
                int paralleNum = (int) bean.getArg("paralleNum");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", paralleNum=", paralleNum);
                setMaxParalleNum(paralleNum);
                break;
            }
            case 304:
            {
                java.lang.String aid = (java.lang.String) bean.getArg("aid");
                // reserves arrives as a raw Set alongside the album id, and neither is checked
                // here.
                java.util.Set reserves = (java.util.Set) bean.getArg("reserves");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", aid=", aid, ", reserves=", reserves);
                updateReserveDownload(aid, reserves);
                break;
            }
            case 314:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                initCubeAndCupid();
                break;
            }
            case 320:
            {
                org.velreren.video.module.download.exbean.DownloadFileObjForCube object = (org.velreren.video.module.download.exbean.DownloadFileObjForCube) bean.getArg("object");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", object=", object);
                // Besides action 1, this is the only branch that forwards the caller's callback,
                // again through a raw cast.
                downloadFileWithCube(object, (Callback) callback);
                break;
            }
            case 321:
            {
                // Action 321 cancels by a single fid and action 322 by group name; both take only
                // a string.
                java.lang.String fid = (java.lang.String) bean.getArg("fid");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", fid=", fid);
                cancelFileDownload(fid);
                break;
            }
            case 322:
            {
                java.lang.String groupName = (java.lang.String) bean.getArg("groupName");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", groupName=", groupName);
                cancelFileDownloadByGroup(groupName);
                break;
            }
            case 323:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                startVideoPlay();
                break;
            }
            case 324:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                endVideoPlay();
                break;
            }
            case 326:
            {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                clearMyMainDownloadCounter();
                break;
            }
            case 329:
            {
                org.velreren.video.module.download.exbean.DownloadObject downloadObject = (org.velreren.video.module.download.exbean.DownloadObject) bean.getArg("downloadObject");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadObject=", downloadObject);
                // Action 329 calls pauseTask and action 330 calls startTask on the given object,
                // while action 12 leaves the choice to startOrPauseTask.
                pauseTask(downloadObject);
                break;
            }
            case 330:
            {
                org.velreren.video.module.download.exbean.DownloadObject downloadObject = (org.velreren.video.module.download.exbean.DownloadObject) bean.getArg("downloadObject");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", downloadObject=", downloadObject);
                startTask(downloadObject);
                break;
            }
            // Unknown action codes fall through silently: nothing is logged and the callback is
            // never invoked.
            default:
            {
                break;
            }
        }
    }

    /**
     * Answers queries by returning the API method's result as Object; the caller's generic type is
     * applied later by an unchecked cast in getDataFromModule. Arguments are read under the same
     * rules as doAction, so missing primitive arguments throw on unboxing.
     */
    private Object getData(ModuleBean bean) {
        switch(bean.getAction()) {
            case 52:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getReddotList();
            }
            case 53:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getAlbumReddotList();
            }
            case 73:
            {
                // aid and albumName are passed as read; either is null if the sender left it out.
                java.lang.String aid = (java.lang.String) bean.getArg("aid");
                java.lang.String albumName = (java.lang.String) bean.getArg("albumName");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", aid=", aid, ", albumName=", albumName);
                return getAutoEntity(aid, albumName);
            }
            case 17:
            {
                java.lang.String downloadKey = (java.lang.String) bean.getArg("downloadKey");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", downloadKey=", downloadKey);
                return findDownloadObjectByKey(downloadKey);
            }
            case 225:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getDownloadedVideoCount();
            }
            case 313:
            {
                java.lang.String tvid = (java.lang.String) bean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", tvid=", tvid);
                return hasAddDownload(tvid);
            }
            case 80:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getCubeInfo();
            }
            case 301:
            {
                // For example, start 0 and end 20 reach getDownloadVideoListByLimit(0, 20)
                // unchanged. Nothing here checks that start is not above end or that either value
                // is non-negative.
                int start = (int) bean.getArg("start");
                int end = (int) bean.getArg("end");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", start=", start, ", end=", end);
                return getDownloadVideoListByLimit(start, end);
            }
            case 302:
            {
                // Actions 302 and 303 follow the same pattern as 301 but use prefixed key names:
                // "unfinishedStart"/"unfinishedEnd" and "finishedStart"/"finishedEnd".
                int unfinishedStart = (int) bean.getArg("unfinishedStart");
                int unfinishedEnd = (int) bean.getArg("unfinishedEnd");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", unfinishedStart=", unfinishedStart, ", unfinishedEnd=", unfinishedEnd);
                return getUnfinishedDownloadVideoListByLimit(unfinishedStart, unfinishedEnd);
            }
            case 303:
            {
                int finishedStart = (int) bean.getArg("finishedStart");
                int finishedEnd = (int) bean.getArg("finishedEnd");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", finishedStart=", finishedStart, ", finishedEnd=", finishedEnd);
                return getFinishedDownloadVideoListByLimit(finishedStart, finishedEnd);
            }
            case 93:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getAllDownloadListCount();
            }
            case 94:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getFinishedDownloadListCount();
            }
            case 95:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUnfinishedDownloadLisCount();
            }
            case 91:
            {
                java.lang.String aid = (java.lang.String) bean.getArg("aid");
                java.lang.String tvid = (java.lang.String) bean.getArg("tvid");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", aid=", aid, ", tvid=", tvid);
                return getVideoStatus(aid, tvid);
            }
            case 101:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getFeedbackList();
            }
            case 21:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return hasRunningTask();
            }
            case 226:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getDownloadedListCompleteSize();
            }
            case 300:
            {
                // Action 300 reads the same "start" and "end" keys as action 301 but sends them to
                // getDownloadedList.
                int start = (int) bean.getArg("start");
                int end = (int) bean.getArg("end");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", start=", start, ", end=", end);
                return getDownloadedList(start, end);
            }
            case 309:
            {
                java.lang.String aid = (java.lang.String) bean.getArg("aid");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", aid=", aid);
                return getCanPlayVideoListByAid(aid);
            }
            case 24:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isAutoRunning();
            }
            case 305:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return findAllReserveAutoEntity();
            }
            case 234:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getMyTabReddot();
            }
            case 315:
            {
                // Queries have no callback parameter, so this action carries its callback inside
                // the bean under "callback"; whatever registerCheckCallback returns is handed back
                // to the caller.
                Callback callback = (Callback) bean.getArg("callback");
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return registerCheckCallback(callback);
            }
            case 316:
            {
                // Actions 316 and 317 read identical arguments and differ only in calling
                // startCheckQSV or stopCheckQSV.
                int control = (int) bean.getArg("control");
                java.lang.String qsvPath = (java.lang.String) bean.getArg("qsvPath");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", control=", control, ", qsvPath=", qsvPath);
                return startCheckQSV(control, qsvPath);
            }
            case 317:
            {
                int control = (int) bean.getArg("control");
                java.lang.String qsvPath = (java.lang.String) bean.getArg("qsvPath");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", control=", control, ", qsvPath=", qsvPath);
                return stopCheckQSV(control, qsvPath);
            }
            case 318:
            {
                java.lang.String name = (java.lang.String) bean.getArg("name");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", name=", name);
                return getCubeParam(name);
            }
            case 325:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isNotificationEnabled();
            }
            case 328:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getLastCompleteTask();
            }
            case 327:
            {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getMyMainDownloadCounter();
            }
            // Unrecognised actions leave the switch and reach the final return null.
            default:
            {
                break;
            }
        }

        // A null result can mean an unknown action, a bean for another module, a swallowed
        // failure, or an API method that itself returned null, and the caller cannot tell these
        // apart.
        return null;
    }

    /**
     * Public query entry point. The bean is released in the finally block on every path, including
     * rejection and failure. The cast to V is unchecked and erased, so a wrong V at the call site
     * fails only where the caller uses the result.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        V data = null;
        try {
            if (checkActionModule(bean)) {
                data = (V) getData(bean);
            }
        } catch (Exception e) {
            // In debug builds the exception is logged and then rethrown after the finally block
            // releases the bean. Otherwise it is only logged, and data stays null.
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }

        return data;
    }

    /**
     * Command entry point, with the same module check, release and error handling as
     * getDataFromModule. Because there is no return value, a rejected or failed command shows up
     * only in the log or, in debug builds, as the rethrown exception.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (checkActionModule(bean)) {
                doAction(bean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }
    }

    /**
     * Fixed name under which this module identifies itself; it is separate from the TAG used for
     * logging.
     */
    @Override
    public String getModuleName() {
        return "download_service";
    }
}
