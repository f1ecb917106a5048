/*
 * Maps the download module's abstract API onto a video download controller, a file download
 * controller and static helpers for auto-download, cube state and red-dot badges. Both controllers
 * are injected through setters after construction. Most video operations first call
 * checkControllerIsNull and return null, false, an empty list or nothing while the video
 * controller is unset. Query results are wrapped in a fresh DownloadExBean: counts and flags go in
 * iValue or lValue, strings in sValue1/sValue2, and lists in mVideoList or mDownloadKeyList.
 * Asynchronous adds and QSV checks report back through the caller's Callback, translated from the
 * controllers' own callback types.
 */
package com.iqiyi.video.download.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.download.QiyiDownloadCenterService2;
import com.iqiyi.video.download.QiyiDownloadCenterService3;
import com.iqiyi.video.download.autodown.AutoDownloadConfig;
import com.iqiyi.video.download.autodown.AutoDownloadController;
import com.iqiyi.video.download.autodown.AutoTools;
import com.iqiyi.video.download.config.QiyiDownloadConfigMgr;
import com.iqiyi.video.download.controller.FileDownloadController;
import com.iqiyi.video.download.controller.IDownloadController;
import com.iqiyi.video.download.controller.VideoDownloadController;
import com.iqiyi.video.download.http.VipBatchTask;
import com.iqiyi.video.download.state.CubeState;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.velreren.hcdndownloader.CheckQSV;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.ICubeCheckQSVCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

public abstract class DownloadServiceApi extends Basedownload_serviceModule
{
	private static final String TAG = "DownloadServiceApi";
	
	// 批量同步每个进程只请求一次
	private static boolean requestVDownloadOnceInApp;
	
	public DownloadServiceApi() {
	}
	
	/**
	 * Null until setVideoDownloadController runs; every method that touches it directly first
	 * passes through checkControllerIsNull or a local null check.
	 */
	private VideoDownloadController videoDownloadController;
	/**
	 * Used only by the file-download methods, which copy it into a local and null-check it
	 * themselves, because checkControllerIsNull does not look at it.
	 */
	private FileDownloadController fileDownloadController;
	
    /**
     * May be called again to swap the controller; passing null makes every guarded video operation
     * return early.
     */
    public void setVideoDownloadController(VideoDownloadController videoDownloadController){
    	this.videoDownloadController = videoDownloadController;
    }

    public void setFileDownloadController(FileDownloadController fileDownloadController){
    	this.fileDownloadController = fileDownloadController;
    }

    /**
     * Guard shared by the video operations: it logs and returns true when the video controller is
     * missing, so callers can exit before dereferencing it.
     */
    private boolean checkControllerIsNull(){
    	if(videoDownloadController == null){
    		DebugLog.d(TAG, "videoDownloadController is null");
    		return true;
    	}
    	return false;
    }
    
	@Override
	public void addDownloadTaskAsync(List<_SD> tasks,
			final Callback<List<_SSD>> callback) {
		if(checkControllerIsNull())
			return;
		
		DebugLog.d(TAG, "addDownloadTaskAsync");

		// A null or empty task list queues nothing and the callback is never invoked, so a caller
		// waiting on it gets no answer.
		if(tasks!=null && tasks.size()>0){
			// The controller's result list is passed straight to onSuccess; this path has no
			// failure branch.
			this.videoDownloadController.addDownloadTaskAsync(tasks, new VideoDownloadController.AddTaskCallback() {
				@Override
				public void onAddTask(List<_SSD> values) {
					DebugLog.log(TAG, "MessageProcesser>>addDownloadTaskAsync>>callback");
					if (callback != null)
						callback.onSuccess(values);
				}
			});
		}
	}
	
	/**
	 * 用于播放页添加下载.
	 */
	@Override
	public void addDownloadTaskForPlayer(List<DownloadObject> videos) {
		if(checkControllerIsNull())
			return;
		
		// The list is forwarded without a null or empty check, so those cases are left to the
		// controller's batch add.
		videoDownloadController.addDownloadTaskForBatch(videos);
	}

	@Override
	public void addDownloadTaskFromSDK(ParamBean paramBean) {
		if(checkControllerIsNull())
			return;
		
		// A null paramBean is ignored silently; otherwise its fields are passed positionally, with
		// 0 as the final argument for every SDK add.
		if(paramBean != null){
			videoDownloadController.addDownloadTask(paramBean.aid, paramBean.tvid, paramBean.imgUrl, paramBean.title, 
					paramBean.subTitle, paramBean.cid, paramBean.clm, paramBean._blk, paramBean.tvs, paramBean.res_type, paramBean._t, paramBean.year, 
					paramBean._od, paramBean._v, paramBean.download_path, 0);
		}
	}

	@Override
	/**
	 * 开启或者关闭自动下载.
	 * @param switchType 1代表开启,其他代表关闭
	 * @param albumId
	 * @param tvId
	 */
	public void openOrCloseAutoDownloadSwitch(int switchType, String albumId, String tvId) {
		// Only 1 opens; any other value, such as 0 or 2, closes. Example: switchType 2 gives
		// isOpen false, so the switch is saved as off and no run is started.
		boolean isOpen = switchType==1 ? true:false;
		// The switch is saved before any auto-download run is started. Closing only stores the
		// flag; nothing already running is stopped here.
		AutoDownloadController.getInstance().setSwitch(albumId, isOpen, tvId);
		if(isOpen)
		{
			AutoTools.startAutoDownload(albumId, true);
		}
	}
     
	/**
	 * 添加或者删除预留的自动下载视频.
	 * @param switchType 1代表添加,其他代表删除
	 * @param albumId
	 * @param tvId
	 */
	@Override
	public void addOrRemoveAutoDownloadSwitch(int switchType, String albumId, String tvId) {
		// Same rule as the switch: 1 adds, anything else removes. Both branches build a new
		// AutoEntity from the two ids rather than looking up a stored one.
		boolean isOpen = switchType==1 ? true:false;
		if(isOpen)
			AutoDownloadController.getInstance().addEntity(new AutoEntity(albumId, tvId));
		else
			AutoDownloadController.getInstance().removeEntity(new AutoEntity(albumId, tvId));
	}

	/**
	 * 更新预留的自动下载视频.
	 */
	@Override
	public void updateReserveDownload(String albumId, Set<_SD> sds) {
		// Goes straight to the auto-download controller without a video-controller check, so it
		// works even before setVideoDownloadController.
		AutoDownloadController.getInstance().updateReserves(albumId, sds);
	}

	/**
	 * 一个以专辑为单位的批量同步接口.
	 */
	@Override
	public void requestVDownloadBatch() {
		if(checkControllerIsNull())
			return;
		
		// The static flag is shared by every instance in the process and is set right after the
		// query is issued, not in its callback, so a query that never answers is not retried by
		// this method.
		if(!requestVDownloadOnceInApp){
			VipBatchTask.queryVipStatus(new VipBatchTask.VipCallback() {
				@Override
				public void onVipResult(List<DownloadObject> values) {
					// Only a non-empty result updates the controller and is persisted
					// asynchronously; a null or empty VIP result leaves both untouched.
					if(values != null && !values.isEmpty()){
						DownloadServiceApi.this.videoDownloadController.updateDownloadBatch(values);
						QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(values);
					}
				}
			}, videoDownloadController.getDownloadedList());
			requestVDownloadOnceInApp = true;
		}
		
		// Runs on every call, including the first, regardless of whether the VIP query was issued.
		this.videoDownloadController.updateVideoBatch();
	}

	/**
	 * Repeats the VIP batch query on every call. It neither reads nor sets the once-per-process
	 * flag and skips updateVideoBatch.
	 */
	public void requestUpdateVideoBatch() {
		if(checkControllerIsNull())
			return;
		
		VipBatchTask.queryVipStatus(new VipBatchTask.VipCallback() {
			@Override
			public void onVipResult(List<DownloadObject> values) {
				if(values != null && !values.isEmpty()){
					// Reads the controller field when the callback fires, so a controller swapped
					// in meanwhile receives the update.
					DownloadServiceApi.this.videoDownloadController.updateDownloadBatch(values);
					QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(values);
				}
			}
		}, videoDownloadController.getDownloadedList());
	}

	/**
	 * 注销.
	 */
	@Override
	public void notifyLogout() {
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.notifyLogout();
	}

	/**
	 * 登录.
	 */
	@Override
	public void notifyLogin() {
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.notifyLogin();
	}

	@Override
	public void notifyLoginNew(String userId, String cookie, boolean first, boolean second, boolean third, boolean fourth) {
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.notifyLoginNew(userId, cookie, first, second, third, fourth);
	}

	/**
	 * 主动获取cube的一些log 信息.
	 */
	@Override
	public DownloadExBean getFeedbackList(){
		if(checkControllerIsNull())
			return null;
		// The cube log is flushed before the feedback list is read; swapping the two calls would
		// read the list before the flush.
		videoDownloadController.flushCubeLog();
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.mFeedbackList = videoDownloadController.getFeedbackList();
		return downloadExBean;
	}

	/**
	 * 更新任务的下载路径.
	 * @param downloadObjects 需要更新的任务
	 */
	@Override
	public void updateDownloadPath(List<DownloadObject> downloadObjects) {
		if(checkControllerIsNull())
			return;
		
		this.videoDownloadController.updateDownloadPath(downloadObjects);
	}
    
	@Override
	public void tryVipAccelerateOutLogin() {
		if(checkControllerIsNull())
			return;
		
		this.videoDownloadController.tryVipAccelerateOutLogin();
	}
	
	@Override
	public void tryVipAccelerateOutLoginNew(boolean enabled) {
		if(checkControllerIsNull())
			return;
		
		this.videoDownloadController.tryVipAccelerateOutLoginNew(enabled);
	}
	
	@Override
	public void tryVipAccelerateLogin(){
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.tryVipAccelerateLogin();
	}
	
	@Override
	/**
	 * 开始指定的下载任务, 未指定时开始下载计划.
	 */
	public void startDownloadTaskFromSDK(DownloadObject downloadObject) {
		if(checkControllerIsNull())
			return;
		
		// A null object starts the download plan through the no-argument overload instead of a
		// single task.
		if(downloadObject != null)
			videoDownloadController.startDownloadTask(downloadObject);
		else
			videoDownloadController.startDownloadTask();
	}
   
	@Override
	public void pauseDownloadTaskFromSDK(){
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.pauseDownloadTask();
	}
    
	/**
	 * 更改下载类型.
	 * @param downloadType
	 */
	@Override
	public void changeDownloadType(int downloadType){
		// Writes the static cube status directly, with no controller check.
		CubeState.setStatus(downloadType);
	}
    
	/**
	 * 自动开始下载计划.
	 */
	@Override
	public void autoStartDownloadTask(){
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.startDownloadTask();
	}
	/**
	 * 只负责Cube资源的初始化
	 */
	@Override
	public void initCubeAndCupid(){
		if(checkControllerIsNull())
			return;
		
		DebugLog.d(TAG, "initCubeAndCupid api");
		// The controller is only a guard here; initialisation itself goes through the download
		// center service singleton with the application context.
		QiyiDownloadCenterService3.getInstance(QyContext.getAppContext()).initCube();
	}
	
	/**
	 * 退出播放界面
	 */
	@Override
	public void quitPlayer(){
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.onQuitPlayer();
	}
    
	/**
	 * 进入播放界面
	 * @param isOffline 
	 */
	@Override
	public void startPlayer(boolean isOffline, String tvId){
		if(checkControllerIsNull())
			return;
		
		videoDownloadController.onStartPlayer(isOffline, tvId);
	}
    
    /**
     * 结束视频播放.
     */
	@Override
    public void endVideoPlay(){
    	if(checkControllerIsNull())
			return;
    	videoDownloadController.endVideoPlaying();
    }
    
    @Override
    public void startVideoPlay(){
    	if(checkControllerIsNull())
			return;
    	
    	videoDownloadController.startVideoPlaying();
    }
    
	@Override
	/**
     * 查询某个视频的下载状态
     * @param albumId
     * @param tvId
     */
    public DownloadExBean getVideoStatus(String albumId,String tvId){
    	if(checkControllerIsNull())
			return null;
    	DownloadExBean downloadExBean = new DownloadExBean();
    	// The controller's status code for the album/episode pair is returned unchanged in iValue.
    	downloadExBean.iValue = videoDownloadController.getVideoTaskStatus(albumId, tvId); 
    	return downloadExBean;  
    }
    
	@Override
	public boolean hasAddDownload(String downloadKey) {
		if(checkControllerIsNull())
			return false;
		
		return videoDownloadController.hasAddDownload(downloadKey);
	}
    
	@Override
	/**
     * továbbítás letöltési feladat hozzáadása.
     * @param param
     */
    public void addTransferDownloadTaskByParam(ParamBean param){
		// The parameter is checked before the controller, so a null param is logged even when the
		// controller is also missing.
		if(param == null){
			DebugLog.log(TAG, "ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM->mTransVideoBean is null!");
    		return;
		}
		
    	
    	if(checkControllerIsNull())
			return;
    	
    	videoDownloadController.addTransferDownloadTask(
    		param.aid, param.tvid, param.fileDir, param.fileName, param.imgUrl, param.title, 
    		param.subTitle, param.fileSize, param.cid, param.clm, param._v, param.displayType);
	}
    
	@Override
	/**
     * továbbítás letöltési feladat törlése.
     * @param tasks
     */
    public void deleteTransferDownloadTask(List<_SD> tasks){
    	if(checkControllerIsNull())
			return;
    	
    	// A null or empty list does nothing. Otherwise each task's aid becomes a delete key in
    	// list order. Example: tasks with aid "a" and "b" give ["a","b"]; duplicates are passed as
    	// they are.
    	if(tasks != null && tasks.size() != 0){
    		List<String> delList = new ArrayList<String>();
    		for(_SD sd : tasks)
    			delList.add(sd.aid);
    		videoDownloadController.deleteDownloadTaskByKey(delList);
    	}   	
	}
	
	@Override
	/**
     * A letöltési tárolási hely beállítása.
     * @param path
     */
    public void setSDPath(String path){
		DebugLog.log(TAG, "ACTION_DOWNLOAD_SET_SD_PATH");
    	// A null or empty path is only logged and the stored path stays as it was.
    	if(!TextUtils.isEmpty(path)){
    		DebugLog.log(TAG, "current storage path:", path);
    		AutoDownloadConfig.getInstance().setSdPath(path) ;
    	}else{
    		DebugLog.log(TAG, "current storage path = null");
    	}
    }

	@Override
	/**
	 * QIYICOM jelző beállítása.
	 * @param value 1 esetén true
	 */
	public void setQiyiCom(int value){
		// 1 sets the cancelled flag to true and any other value sets it to false; the log reads
		// the flag back after the write.
		CubeState.setCancelled(value==1);
		DebugLog.log(TAG, "QIYICOM:", CubeState.isCancelled());
	}
	
	@Override
	/**
     * a letöltés lejátszó mag beállítása.
     * @param server
     */
    public void setPlayerCore(String server){
    	if(!TextUtils.isEmpty(server)){
    		// Writes only when the new core differs from the stored one. Example: stored "x" and
    		// server "x" cause no write. An empty server is ignored.
    		if(!AutoDownloadConfig.getInstance().getPlayCore().equals(server)){
    			AutoDownloadConfig.getInstance().setPlayCore(server);

    		}
    	}
    }
	
	@Override
	/**
     * Letöltési sebesség beállítása.
     * @param downloadRate
     */
    public void setCurrentDownloadRate(int downloadRate){
		// The rate is stored as given, with no range check and no controller needed.
		AutoDownloadConfig.getInstance().setDownloadRate(downloadRate);
	}
	
	@Override
	/**
     * A letöltési feladat beállítása a párhuzamos számra.
     * @param paralleNum párhuzamosan.
     */
    public void setMaxParalleNum(int paralleNum){
		if(checkControllerIsNull())
			return;
		
		// The parallel count is forwarded unchecked, so any validation happens in the controller.
		videoDownloadController.setMaxParalleNum(paralleNum);
	}
    
	@Override
	/**
     * Letöltési feladat törlése.
     * @param downloadKey
     */
    public void cancelDonwloadTask(String downloadKey){
    	if(checkControllerIsNull())
    		return;
    	
    	// An empty or null key is logged and never reaches the controller.
    	if(!TextUtils.isEmpty(downloadKey))
    		videoDownloadController.cancelDownloadTask(downloadKey);
    	else
    		DebugLog.d(TAG, "downloadkey is empty,can not do delete task operation");
	}

	@Override
	public void cancelFileDownload(String downloadKey) {
		// The field is read once into a local, so the null check and the call use the same
		// reference even if the setter runs in between.
		IDownloadController fileDownloadController = this.fileDownloadController;
		if(fileDownloadController != null)
			fileDownloadController.cancelDownloadTask(downloadKey);
	}

	@Override
	public void cancelFileDownloadByGroup(String group) {
		FileDownloadController fileDownloadController = this.fileDownloadController;
		if(fileDownloadController != null)
			fileDownloadController.cancelDownloadTaskByGroup(group);
	}
    
	@Override
    public void exitDownloader() {
		// Needs no controller; shutdown is delegated to the service singleton.
		QiyiDownloadCenterService3.getInstance(QyContext.getAppContext()).exitDownload() ;  
    }
	
	@Override
    public void initDownloader(boolean enableCube) {
		// Needs no controller; enableCube is passed through to the service singleton's
		// initialisation.
		QiyiDownloadCenterService3.getInstance(QyContext.getAppContext()).initDownloader(enableCube);
    }
    
	@Override
    public DownloadExBean findDownloadObjectByKey(String task_id)
    {
    	if(checkControllerIsNull())
			return null;
    	DownloadExBean downloadExBean = new DownloadExBean();
    	// The bean is always returned once the controller is set; mVideoObj holds whatever the
    	// lookup yields for the key.
    	downloadExBean.mVideoObj = videoDownloadController.findDownloadObject(task_id);
    	return downloadExBean;
    }
    
	@Override
	/**
     * összes letöltési feladat száma.
     * @return
     */
    public DownloadExBean getAllDownloadListCount()
    {
    	if(checkControllerIsNull())
			return null;
    	
    	DownloadExBean downloadExBean = new DownloadExBean();
    	// Total count goes in iValue; the two methods below use the same layout for unfinished and
    	// finished counts.
    	downloadExBean.iValue = videoDownloadController.getAllDownloadListCount(); 
    	return downloadExBean; 
    }
	
	@Override
	/**
     * befejezetlen letöltési feladatok száma.
     * @return
     */
    public DownloadExBean getUnfinishedDownloadLisCount()
    {
		if(checkControllerIsNull())
			return null;
		
		DownloadExBean download = new DownloadExBean();
		download.iValue = videoDownloadController.getUnfinishedDownloadListCount();
		return download;
    }
    
    @Override
    /**
     * befejezett letöltési feladatok száma.
     * @return
     */
    public DownloadExBean getFinishedDownloadListCount()
    {
    	if(checkControllerIsNull())
			return null;
    	DownloadExBean downloadExBean = new DownloadExBean();
    	downloadExBean.iValue = videoDownloadController.getFinishedDownloadListCount();
    	return downloadExBean;
    }
	
    @Override
    /**
     * befejezetlen letöltési tételek lekérése a megadott tartományban.
     * @return
     */
    public DownloadExBean getUnfinishedDownloadVideoListByLimit(int start, int limit) {
    	if(checkControllerIsNull())
			return null;
    	
    	DownloadExBean downloadExBean = new DownloadExBean();
    	// start and limit are forwarded unchanged; their meaning and bounds are defined by the
    	// controller.
    	downloadExBean.mVideoList = videoDownloadController.getUnfinishedDownloadVideoByLimit(start, limit);
    	return downloadExBean;
    }
    
    @Override
    /**
     * befejezett letöltési tételek lekérése a megadott tartományban.
     * @return
     */
    public DownloadExBean getFinishedDownloadVideoListByLimit(int start, int limit) {
    	if(checkControllerIsNull())
			return null;
    	
    	DownloadExBean downloadExBean = new DownloadExBean();
    	downloadExBean.mVideoList = videoDownloadController.getFinishedDownloadVideoByLimit(start, limit);
    	return downloadExBean;
    }
    
    @Override
    /**
     * letöltési feladatok lekérése a megadott tartományban.
     * @return
     */
    public DownloadExBean getDownloadVideoListByLimit(int start, int limit) {
    	if(checkControllerIsNull())
			return null;
    	DownloadExBean downloadExBean = new DownloadExBean();
    	downloadExBean.mVideoList = videoDownloadController.getDownloadVideoListByLimit(start, limit);
    	return downloadExBean;
    }
    
    @Override
    /**
     * van-e futó letöltési feladat.
     * @return
     */
    public DownloadExBean hasRunningTask() {
    	if(checkControllerIsNull())
			return null;
    	DownloadExBean downloadExBean = new DownloadExBean();
    	// The boolean is encoded as 1 for true and 0 for false in iValue.
    	downloadExBean.iValue = videoDownloadController.hasRunningTask() == false ? 0 : 1; 
    	return downloadExBean;
    }
    
    @Override
    /**
     * utolsó befejezett letöltési feladat.
     * @return
     */
    public DownloadObject getLastCompleteTask()
    {
		// Uses a local copy instead of the guard, so no log is written when the controller is
		// missing.
		VideoDownloadController controller = this.videoDownloadController;
    	if(controller != null){
    		return controller.getLastCompleteTask();
    	}
    	return null;
    }
    
    @Override
    public boolean isNotificationEnabled()
    {
    	VideoDownloadController controller = this.videoDownloadController;
    	if(controller != null){
    		return controller.isNotificationEnabled();
    	}
    	// A missing controller reports notifications as disabled.
    	return false;
    }
    
    @Override
    /**
     * cube állapota és verziói.
     * @return
     */
    public DownloadExBean getCubeInfo(){
    	// Needs no controller: error code in iValue, init message in sValue1, supported cube
    	// version in sValue2, and the active state as 1L or 0L in lValue.
    	DownloadExBean download = new DownloadExBean();
    	download.iValue = CubeState.getErrorCode() ;
    	download.sValue1 = CubeState.getCubeInitMessage(); 
    	download.sValue2 = HCDNDownloaderCreator.GetCubeSupportVersion();
		download.lValue = CubeState.isActiveState() ? 1L : 0L;
		return download;
    }

    @Override
    /**
     * Az automatikus letöltés futási állapotának beállítása.
     */
    public void setAutoRunning(boolean autoRunning){
    	// The flag is forwarded to the controller; isAutoRunning below reads it back as 1 or 0 in
    	// iValue.
    	if(checkControllerIsNull())
    		return;
    	videoDownloadController.setAutoRunning(autoRunning);
    }
       
    @Override
    /**
     * Az automatikus letöltés futási állapota.
     */
    public  DownloadExBean  isAutoRunning(){
    	if(checkControllerIsNull())
			return null;
    	DownloadExBean downloadExBean = new DownloadExBean();
    	downloadExBean.iValue = videoDownloadController.isAutoRunning() ? 1 : 0; 
    	return downloadExBean;
    }
    
    @Override
    /**
     * Piros pont állapot frissítése.
     */
    public void updateRedDotStatus(String fileId){
    	if(checkControllerIsNull())
			return;
    	this.videoDownloadController.updateDownloadRedDotstatus(fileId);
    }
    
    @Override
   public void collectCubeLog(DownloadExBean download) {
    	// Forwards the bean to the other download center service's updateTaskValue, with no
    	// controller check.
    	QiyiDownloadCenterService2.getInstance(QyContext.getAppContext()).updateTaskValue(download) ;
    }
    
    @Override
    public void updateDownloadObject(String fileId,int type, Object object){
    	if(checkControllerIsNull())
			return;
    	
    	this.videoDownloadController.updateDownloadObject(fileId, type, object);
    }
    
    @Override
    public void updateDownloadObject(String fileId,int type, String object){
    	if(checkControllerIsNull())
			return;
    	
    	this.videoDownloadController.updateDownloadObject(fileId, type, object);
    }
    
    @Override
    /**
     * A dubi kapcsoló frissítése.
     * @param fileId
     * @param enabled az új kapcsoló státusz.
     */
    public void updateDubiSwitch(String fileId, boolean enabled){
    	if(checkControllerIsNull())
			return;
    	
    	// Forwards the file id and new switch state unchanged to the controller.
    	this.videoDownloadController.updateDubiSwitch(fileId, enabled);
    }
    
    @Override
    public void deleteDownloadTaskByKey(List<String> taskIds) {
    	if(checkControllerIsNull())
			return;
    	
		// A null or empty key list is only logged; the asynchronous delete runs only with at least
		// one key.
		if (taskIds != null && taskIds.size() > 0)
			videoDownloadController.deleteDownloadTaskByKey(taskIds);
		else {
			DebugLog.log(TAG, "downloadKeyList is empty,can not do delete task operation");
		}
		
    }
    
    @Override
    public void deleteDownloadTaskByKeySync(List<String> downloadKeyList) {
    	if(checkControllerIsNull())
			return;
    	
    	// Same rule as deleteDownloadTaskByKey, but through the controller's synchronous delete.
    	if(downloadKeyList != null && downloadKeyList.size() > 0)
			videoDownloadController.deleteDownloadTaskByKeySync(downloadKeyList);
		else {
			DebugLog.log(TAG, "downloadKeyList is empty,can not do delete task operation");
		}
    }
    
    @Override
    public void clearDownloadTask(List<DownloadObject> downloadObjects){
    	if(checkControllerIsNull())
			return;
    	
    	// Null means delete every task, while an empty list is still passed to deleteDownloadTask
    	// and does not trigger delete-all.
    	if(downloadObjects != null)
    		videoDownloadController.deleteDownloadTask(downloadObjects);
    	else{
    		videoDownloadController.deleteAllDownloadTask();
    	}
    	
    }
    
    @Override
    public void startAllTask(){
       	if(checkControllerIsNull())
			return;
       	
       	videoDownloadController.startAllTask();
    }
    
    @Override
    public void stopAllTask(){
       	if(checkControllerIsNull())
			return;
       	
      	videoDownloadController.stopAllTask();
    }
    
    @Override
    public void pauseAllDownloadTask(){
       	if(checkControllerIsNull())
			return;
       	
      	// Uses the same controller pause as pauseDownloadTaskFromSDK.
      	videoDownloadController.pauseDownloadTask();
    }
    
    @Override
    public void pauseTask(DownloadObject downloadObject){
       	if(checkControllerIsNull())
			return;
       	
      	videoDownloadController.pauseTask(downloadObject);
    }
    
    @Override
    public void startTask(DownloadObject downloadObject){
       	if(checkControllerIsNull())
			return;
       	
      	videoDownloadController.startTask(downloadObject);
    }
    
    @Override
    public void startOrPauseTask(DownloadObject downloadObject){
        	if(checkControllerIsNull())
    			return;
        	
        	// The controller decides whether to start or pause this object.
        	videoDownloadController.startOrPauseDownloadTask(downloadObject);
    }
    
    @Override
    public void updateDownloadPath(){
      	if(checkControllerIsNull())
			return;
      	
       	videoDownloadController.updateDownloadPath();
    }
    
    @Override
    public List<DownloadObject> getCanPlayVideoListByAid(String aid){
      	// Returns a new empty list rather than null when the controller is missing, so callers can
      	// iterate the result directly.
      	if(checkControllerIsNull())
			return new ArrayList<DownloadObject>();
      	return videoDownloadController.getCanPlayVideoListByAid(aid);
    }
    
	@Override
	public DownloadExBean getAutoEntity(String albumId, String albumTitle) {
		// First looks up a copy of the entity by album id. Only when that is null and a title is
		// given does it search by title; otherwise mAutoEnitity stays null, and the bean itself is
		// always returned.
		AutoEntity autoEntity =  AutoDownloadController.getInstance().getEntityCopy(albumId);
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.mAutoEnitity = autoEntity;
		//reserve中没有该任务时按标题查找.
		if (autoEntity == null
				&& !TextUtils.isEmpty(albumTitle))
		{
		autoEntity = AutoDownloadController.getInstance()
				.findEntityByVariName(albumTitle);
			downloadExBean.mAutoEnitity = autoEntity;
		}
		return downloadExBean;
	}

	@Override
	public List<AutoEntity> findAllReserveAutoEntity() {
		// Served by the auto-download controller, with no video-controller check.
		return AutoDownloadController.getInstance().getReservedEntities();
	}
	
	@Override
	public void removeReddot(List<String> albumList, String albumId) {
       	if(checkControllerIsNull())
			return;
       	
       	// A non-empty album list takes precedence, and albumId is then ignored. A null or empty
       	// list removes the single albumId.
       	if(albumList != null && albumList.size() > 0)
       		videoDownloadController.removeOneReddot(albumList);
       	else
       		videoDownloadController.removeOneReddot(albumId);
	}
	
	@Override
	public DownloadExBean getAlbumReddotList() {
		DownloadExBean resultEx = new DownloadExBean();
		List<String> downList_key = new ArrayList<String>();
		// Keys are collected in the order the helper returns the album red dots.
		for(final DownloadObject obj : ReddotHelper.getAlbumReddots()){
			downList_key.add(obj.DOWNLOAD_KEY);
     	}
		resultEx.mDownloadKeyList = downList_key;
		return resultEx;
	}

     /** 添加检查QSV回调接口*/
     @Override
    public int registerCheckCallback(final Callback<Bundle> callback)
    {
    	// The checker comes from the service singleton and can be null; in that case -101 is
    	// returned without registering anything.
    	CheckQSV check = QiyiDownloadCenterService3.getInstance(QyContext.getAppContext()).getCheckQSV() ;
    	
    	if(null == check) {
    		return  -101;
    	}
    	int res =    check.RegisterCheckCallback(new ICubeCheckQSVCallBack() {
			
			@Override
			public int OnCheckStatus(String src, int cstatus, int errorCode) {
				 // Status 2 calls onSuccess with null, statuses 3 and 4 call onFail with the error
				 // code, and any other status is ignored; 0 is returned for every status.
				 switch (cstatus)
				 {
				 case 2:
					 if( null != callback) {
				    		callback.onSuccess(null);
				    	}
					   break;
				 case 3:
				 case 4:
					 if( null != callback) {
						 callback.onFail(errorCode);
				    	}
				    break;
				 }
				return 0;
			}
		});
        	// The registration result is returned unchanged to the caller.
        	return  res;
    }
    
     /** 通知cube开始检查QSV*/
   @Override
    public  int startCheckQSV(int interval, String src)
    {
	   // Same null-checker rule as registration; otherwise interval and src go straight to
	   // StartCheckQSV and its result is returned.
	   CheckQSV check = QiyiDownloadCenterService3.getInstance(QyContext.getAppContext()).getCheckQSV() ;
   	   if(null == check) {
   		return  -101;
       }
       return check.StartCheckQSV(interval, src);
    }
    

    /** 停止QSV检查 */
   @Override
    public  int stopCheckQSV(int interval, String src)
    {
	   // Same null-checker rule; otherwise the StopCheckQSV result is returned unchanged.
	   CheckQSV check = QiyiDownloadCenterService3.getInstance(QyContext.getAppContext()).getCheckQSV() ;
   	   if(null == check) {
   		return  -101;
       }
       return  check.StopCheckQSV(interval, src);
    }

     /** 设置cube参数 */
   @Override
    public  void setCubeParam(String key, String value)
    {
    	DebugLog.d(TAG, "setCubeParam [key=", key , ", value=" , value , "]") ;

    	// The parameter is sent only while the cube is active; otherwise it is dropped and the
    	// current error code is logged.
    	if(CubeState.isActiveState())
    	{
    		try{
				HCDNDownloaderCreator.SetCubeParam(key, value);
    		}
    		catch(UnsatisfiedLinkError ex){
    			DebugLog.e(TAG, "setCubeParam err:",ex.getMessage());
    		}
        }
    	else
    	{
    		DebugLog.w(TAG, "setCubeParam cubeLoadStatus:", CubeState.getErrorCode()) ;
    	}
    }

    /** 获取cube参数 */
    @Override
    public String getCubeParam(String key)
    {
    	// Gets the service from the inherited mContext and asks it for its downloader creator,
    	// which may be null.
    	QiyiDownloadCenterService3 service3 = QiyiDownloadCenterService3.getInstance(mContext);
    	HCDNDownloaderCreator hcdnDownloaderCreator = service3.getHcdnDownloaderCreator();
    	if(hcdnDownloaderCreator != null)
       		try{
				// A missing creator or an UnsatisfiedLinkError both yield the string "-101"
				// instead of a parameter value.
				return hcdnDownloaderCreator.GetParam(key) ;
       		}
    	catch(UnsatisfiedLinkError ex){
			DebugLog.e(TAG, "getCubeParam err:",ex.getMessage());
			return "-101";
		}
    	else
    	{
    		DebugLog.w(TAG, "getCubeParam null", CubeState.getErrorCode()) ;
    		return "-101";
    	}
    }
	
	@Override
	public DownloadExBean getDownloadedListCompleteSize()
	{
		if(checkControllerIsNull())
			return null;
		
		DownloadExBean downloadExBean = new DownloadExBean();
		// The controller's complete size for downloaded items is returned in lValue.
		downloadExBean.lValue = videoDownloadController.getDownloadedListCompleteSize();
		return downloadExBean;
	}
	
	@Override
	public DownloadExBean getDownloadedList(int ixStart, int ixEnd)
	{
		if(checkControllerIsNull())
			return null;
		
		DownloadExBean downloadExBean = new DownloadExBean();
		// ixStart and ixEnd are forwarded unchanged to the controller's range query.
		downloadExBean.mVideoList = videoDownloadController.getDownloadedVideoByLimit(ixStart, ixEnd);
		return downloadExBean;
	}

	@Override
	public void setDownloadCardName(String tvId) {
		// These red-dot methods need no controller and act only on the static helper.
		ReddotHelper.setCurrentCardName(tvId);
	}

	@Override
	public void clearMyMainDownloadCounter() {
		ReddotHelper.resetCounts();
	}

	@Override
	public void clearMyTabReddot() {
		ReddotHelper.clearMyTabReddot();
	}

	@Override
	public void clearReddotList() {
		ReddotHelper.clearVideoReddot();
	}

	@Override
	public void clearMyMainReddotList() {
		ReddotHelper.clearMyMainReddot();
	}

	@Override
	public Bundle getMyMainDownloadCounter() {
		return ReddotHelper.getReddotCounts();
	}

	@Override
	public DownloadExBean getMyTabReddot() {
		DownloadExBean download = new DownloadExBean();
		// The helper is called twice; a null list counts as 0. Example: a list of three entries
		// gives iValue 3.
		download.iValue = ReddotHelper.getMyTabReddots() != null ? ReddotHelper.getMyTabReddots().size() : 0;
		return download;
	}

	@Override
	public DownloadExBean getReddotList() {
		DownloadExBean download = new DownloadExBean();
		// Same counting rule, applied to the video red-dot list.
		download.iValue = ReddotHelper.getVideoReddots() != null ? ReddotHelper.getVideoReddots().size() : 0;
		return download;
	}

	@Override
	public DownloadExBean getDownloadedVideoCount()
	{
		if(checkControllerIsNull())
			return null;
		// The count is also logged before it is returned in iValue.
		int count = videoDownloadController.getDownloadedCount();
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.iValue = count;
		DebugLog.log(TAG, "getDownloadedVideoCount:", count);
		return downloadExBean;
	}
	
	@Override
	public void downloadFileWithCube(DownloadFileObjForCube mDownloadFileObjForCube, final Callback<Void> callback) {
		// A null object or an unset file controller is only logged, and the callback is never
		// invoked.
		if(mDownloadFileObjForCube == null) {
			DebugLog.log(TAG, "downloadFileWithCube -> object is null!");
			return;
		}
		
		FileDownloadController fileDownloadController = this.fileDownloadController;
		if(fileDownloadController == null) {
			DebugLog.log(TAG, "downloadFileWithCube -> fileDownloadController is null!");
			return;
		}
		// The single object is wrapped in an immutable one-element list for the controller's batch
		// add.
		fileDownloadController.addDownloadTaskAsync(Collections.<DownloadFileObjForCube>singletonList(mDownloadFileObjForCube),
													new VideoDownloadController.AddTaskCallback() {
			@Override
			public void onAddTask(List<_SSD> values) {
				// A non-empty result logs the first key and reports success with null. An empty
				// result calls onFail with that empty list as its argument.
				if(!values.isEmpty()){
					DebugLog.log(TAG, "downloadFileWithCube -> added ", values.get(0).downloadkey);
					if (callback != null) callback.onSuccess(null);
				}else{
					DebugLog.log(TAG, "downloadFileWithCube -> failed ");
					if (callback != null) callback.onFail(values);
				}
			}
		});
	}
	
}
