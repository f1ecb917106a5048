package org.velreren.video.module.api.download;

import android.os.Bundle;

import java.util.List;
import java.util.Set;

import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

/**
 * API of the "download_service" module, the video download center in its own process: tasks,
 * their state, the red dots, auto download and the cube engine (as Basedownload_serviceModule
 * dispatches it).
 */
public interface IDownloadServiceApi {

    void addDownloadTaskAsync(List<_SD> tasks, Callback<List<_SSD>> callback);

    void notifyLogout();

    void autoStartDownloadTask();

    void updateDubiSwitch(String fileId, boolean enabled);

    void notifyLogin();

    void notifyLoginNew(String userId, String cookie, boolean first, boolean second, boolean third, boolean fourth);

    void setCubeParam(String key, String value);

    void initDownloader(boolean enableCube);

    void tryVipAccelerateLogin();

    void tryVipAccelerateOutLogin();

    void requestVDownloadBatch();

    void tryVipAccelerateOutLoginNew(boolean enabled);

    void startAllTask();

    void stopAllTask();

    void addOrRemoveAutoDownloadSwitch(int switchType, String albumId, String tvId);

    void updateDownloadPath();

    void updateDownloadPath(List<DownloadObject> downloadObjects);

    void updateDownloadObject(String fileId, int type, Object object);

    void updateDownloadObject(String fileId, int type, String object);

    void openOrCloseAutoDownloadSwitch(int switchType, String albumId, String tvId);

    void setPlayerCore(String server);

    void setSDPath(String path);

    void setCurrentDownloadRate(int downloadRate);

    void changeDownloadType(int downloadType);

    void setQiyiCom(int value);

    void clearReddotList();

    void exitDownloader();

    void removeReddot(List<String> albumList, String albumId);

    void updateRedDotStatus(String fileId);

    void addDownloadTaskForPlayer(List<DownloadObject> videos);

    void setAutoRunning(boolean autoRunning);

    void quitPlayer();

    void startPlayer(boolean isOffline, String tvId);

    void startOrPauseTask(DownloadObject downloadObject);

    void clearMyMainReddotList();

    void clearMyTabReddot();

    void addDownloadTaskFromSDK(ParamBean paramBean);

    void startDownloadTaskFromSDK(DownloadObject downloadObject);

    void pauseDownloadTaskFromSDK();

    void pauseAllDownloadTask();

    void deleteDownloadTaskByKey(List<String> taskIds);

    void deleteDownloadTaskByKeySync(List<String> downloadKeyList);

    void addTransferDownloadTaskByParam(ParamBean param);

    void deleteTransferDownloadTask(List<_SD> tasks);

    void clearDownloadTask(List<DownloadObject> downloadObjects);

    void collectCubeLog(DownloadExBean download);

    void cancelDonwloadTask(String downloadKey);

    void setDownloadCardName(String tvId);

    void setMaxParalleNum(int paralleNum);

    void updateReserveDownload(String albumId, Set<_SD> sds);

    void initCubeAndCupid();

    void downloadFileWithCube(DownloadFileObjForCube mDownloadFileObjForCube, Callback<Void> callback);

    void cancelFileDownload(String downloadKey);

    void cancelFileDownloadByGroup(String group);

    void startVideoPlay();

    void endVideoPlay();

    void clearMyMainDownloadCounter();

    void pauseTask(DownloadObject downloadObject);

    void startTask(DownloadObject downloadObject);

    DownloadExBean getReddotList();

    DownloadExBean getAlbumReddotList();

    DownloadExBean getAutoEntity(String albumId, String albumTitle);

    DownloadExBean findDownloadObjectByKey(String task_id);

    DownloadExBean getDownloadedVideoCount();

    boolean hasAddDownload(String downloadKey);

    DownloadExBean getCubeInfo();

    DownloadExBean getDownloadVideoListByLimit(int start, int limit);

    DownloadExBean getUnfinishedDownloadVideoListByLimit(int start, int limit);

    DownloadExBean getFinishedDownloadVideoListByLimit(int start, int limit);

    DownloadExBean getAllDownloadListCount();

    DownloadExBean getFinishedDownloadListCount();

    DownloadExBean getUnfinishedDownloadLisCount();

    DownloadExBean getVideoStatus(String albumId, String tvId);

    DownloadExBean getFeedbackList();

    DownloadExBean hasRunningTask();

    DownloadExBean getDownloadedListCompleteSize();

    DownloadExBean getDownloadedList(int ixStart, int ixEnd);

    List<DownloadObject> getCanPlayVideoListByAid(String aid);

    DownloadExBean isAutoRunning();

    List<AutoEntity> findAllReserveAutoEntity();

    DownloadExBean getMyTabReddot();

    int registerCheckCallback(Callback<Bundle> callback);

    int startCheckQSV(int interval, String src);

    int stopCheckQSV(int interval, String src);

    String getCubeParam(String key);

    boolean isNotificationEnabled();

    DownloadObject getLastCompleteTask();

    Bundle getMyMainDownloadCounter();
}
