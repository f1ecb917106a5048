package org.velreren.video.module.api.download;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.velreren.video.module.download.eventbus.DownloadCounterMessage;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadCallbackCube;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

/**
 * API of the "download" module, the app side of the video download center: the downloaded
 * videos, the service binding, the dialogs and the state the download process asks the app for
 * (as BasedownloadModule dispatches it).
 */
public interface IDownloadApi {

    boolean isDownloaderInit();

    boolean hasTaskRunning();

    String getOfflineVideoByAid(String albumId);

    String getOfflineVideoByAidTvid(String albumId, String vid);

    List<DownloadObject> getDownloadedVideoList();

    List<DownloadObject> getFinishedVideoList();

    List<DownloadObject> getUnfinishedVideoList();

    boolean isAutoRunning();

    List<DownloadObject> getFinishedVarietyListByClm(String clmValue);

    List<DownloadObject> getFinishedVideoListByAid(String aid);

    List<DownloadObject> getAllVideoList();

    Handler getVideoHandler();

    String getSettingRecord(Context mContext);

    Fragment getDownloadUIFragment(Bundle arguments);

    List<String> getDanmakuFileListFromCache(String albumId, String vid);

    String scanStorageFormPush();

    DownloadCounterMessage getDisplayInfoForMyMain();

    DownloadExBean getPlayerCore();

    DownloadExBean getVideoDownloadPath(String path);

    DownloadExBean allowDownloadInMobile();

    DownloadExBean isVipUser(boolean containSilverVip);

    DownloadExBean isTennisUser();

    boolean isDanmakuOpen(int status);

    DownloadExBean isFunVip();

    DownloadExBean isSportVip();

    DownloadExBean getLoginResponse();

    DownloadExBean isLogin();

    DownloadExBean getPPSNetIP();

    DownloadExBean getQiyiId();

    DownloadExBean getPlayerRc();

    DownloadExBean getSuspendStatus(boolean allVip);

    DownloadExBean getDirectParams();

    DownloadExBean isDirectFlowValidActually();

    DownloadExBean isDirectFlowValid();

    DownloadExBean getDownoadToastOnWifiToCelluar();

    DownloadExBean getDeliverFlowType();

    DownloadExBean isContinueDownloadOnNoTraffic();

    DownloadObject getFinishedVideoByAidAndEpisode(String aid, String episode);

    DownloadObject getFinishedVideoByAidAndTvid(String aid, String tvid);

    DownloadObject getFinishedVideoByTvid(String tvid);

    Object getObjectFromCache(String albumId, String tvId);

    Object getObjectFromCache(String albumId, String tvId, boolean ignoreAlbum);

    boolean checkDownloadedByAidTvid(String aid, String vid);

    boolean checkDownloadedByAid(String aid);

    boolean checkTVHasDownloadFinish(String albumId, String tvId);

    DownloadObject getFinishedVideoByAidTvid(String aid, String vid);

    boolean checkDownloadedByClm(String clmValue);

    List<DownloadObject> getFinishedVideosByAid(String aid);

    DownloadObject getFinishedVideoByAid(String aid);

    List<DownloadObject> getFinishedVideosByPlistId(String plistId);

    List<DownloadObject> getAllRecordFromDB();

    List<String> filterUnDownloadTvidList(List<String> targetTvids);

    DownloadExBean getTfStatus();

    DownloadExBean getFingerPrint();

    DownloadExBean getNewUserTypeFromSP();

    void initDB();

    void bindDownloadService(Activity mActivity, boolean bindService, Callback<Void> callback);

    void unbindDownloadService(Activity mActivity);

    void setNormalExitService(boolean serviceHasStopped);

    void receiverPlayerMessage(Context context, boolean isNeedOpenTip);

    void notifyDataSetChanged();

    void notifyDataStatusChange(DownloadObject video, int status);

    void notifyDataListChange(List<DownloadObject> list);

    void setVideoUIHandler(Handler handler);

    void setMainUIHandler(Handler handler);

    void onNetworkWifi();

    void onNetworkOff();

    void onNotWifi();

    void onSdcardFull();

    void deliverDownloadQosForErrorCode(String vid);

    void showTrafficDialog();

    void showOfflineDialog(int num);

    void showContinueDialog();

    void showContinueDialog(Activity mActivity);

    void showTrafficContinueDialog();

    void showTrafficContinueDialog(Activity mActivity);

    void showTrafficInsufficientDialog(Activity mActivity);

    void showDownloadStorageFullDialog(Activity mActivity, String tvid);

    void showCleanStorageDialog(Activity mActivity, int downloadLocation);

    void stopDownloadService(Context mContext);

    void clearStorageFiles();

    void requestCMCCFlowPercent();

    void resetRebootServiceTime();

    void setDownloadMobileAllow();

    void addDownloadTaskForBiz(Activity activity, List<_SD> bizDList, Callback<List<_SSD>> callback);

    void addDownloadTaskForPlayer(Activity activity, List<_SD> mDList, Callback<List<_SSD>> callback, boolean isInvisible, String tag);

    void saveSettingRecord(Context mContext, String value);

    void readFromConfigAsync(String mPath, Callback<List<DownloadObject>> callback);

    void readFromConfigSync(String mPath, Callback<List<DownloadObject>> callback);

    void updateReddotSp(boolean regardAsSeen);

    void setMyMainReddotSp(boolean reddot);

    void setMyTabReddotList(boolean reddot);

    void transferAssistant(Context context, Bundle bundle);

    void setEnterDownloadToast(boolean isEither);

    void setVipTipTime(long millS);

    void callbackOnDeleteComplete(DownloadExBean exBean);

    void requestVExpTaskStatus(String vid, Activity activity, Callback<Void> callback);

    void sendDataToFWPlugin(boolean b);

    void requestMp4Url(String vid, String tvId, Callback<String> callback);

    void downloadFileWithCube(Context context, DownloadFileObjForCube mFDList, FileDownloadCallbackCube callbackCube, Callback<Void> callback);

    void reloadObjectCache(Callback<Object> callback);

    void updateDownloadCache(String key, String groupId, Object target);

    void removeDownloadCache(String key, String vid);

    void updateLocalDataCache(List<DownloadObject> videos);

    void removeLocalDataCache(List<String> tvids);

    void notifyDataSetUpdated(int i, List<DownloadObject> customObject);
}
