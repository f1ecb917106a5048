/*
 * Static helper that wraps the download module for callers in this component. Most methods write a
 * debug log and then forward to either the download API or the download service API obtained from
 * DownloadModules. A few methods post their service call to the JobManagerUtils queue so the
 * caller does not wait for it. The helper also picks the offline download directory:
 * initOfflineDownloadDir reads the stored preference, maps it to a storage item, and passes the
 * result to setOfflineDownloadDir, which writes it to StorageCheckor and to two preference
 * entries. It also builds per-card video paths and sends parameter broadcasts to the downloader.
 */
package com.iqiyi.acg.videocomponent.download.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

public class DownloadModuleHelper {
    /**
     * Listener for loadConfigFileAsync: onSearchCfgFileFinish receives the list when the config
     * read returns data, and onFindCfgFile is the one invoked when the read returns null.
     */
    public interface ConfigFileListener {
        //找到文件
        public void onSearchCfgFileFinish(List<DownloadObject> dataList);
        //没有找到文件
        public void onFindCfgFile();
    }

    public static void setAutoRunning2(boolean is){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:setAutoRunning");
        DownloadModules.getDownloadServiceApi().setAutoRunning(is);
    }

    public static  List<DownloadObject> getFinishedVarietyListByClm2(String clm){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:getFinishedVarietyListByClm");
        return DownloadModules.getDownloadApi().getFinishedVarietyListByClm(clm);
    }
    public static  void removeReddot2(List<String> list){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:removeReddot");
        DownloadModules.getDownloadServiceApi().removeReddot(list, null);
    }

    /**
     * Combines the service's red-dot bean into a plain list of download keys.
     */
    public static List<String> getAlbumReddotList2(){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:getAlbumReddotList");
        List<String> result = null;
        DownloadExBean dd = DownloadModules.getDownloadServiceApi().getAlbumReddotList();
        if (dd != null) {
            result = dd.mDownloadKeyList;
        }
        // Callers always get a non-null list: it is empty when the service returns no bean or the
        // bean has no key list.
        if (result == null) {
            result = new ArrayList<String>();
        }
        return result;
    }

    /**
     * 获取所有视频数据
     */
    public static List<DownloadObject> getAllVideoList2() {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:getAllVideoList");
        List<DownloadObject> datas  = DownloadModules.getDownloadApi().getAllVideoList();
        return datas;
    }
    /**
     * @return 全部可用卡目录集合，分号分隔的绝对路径 eg. /storage/emulated/0/xxxxxxx/
     */
    public static String getDownloadRootPath() {
        // Joins the video folder of every usable storage root with ';'. For example, roots "/a/"
        // and "/b/" with package p give "/a/Android/data/p/files/;/b/Android/data/p/files/". The
        // empty category makes each entry end at "files/".
        StringBuilder sb = new StringBuilder();
        List<String> rootPaths =  StorageCheckor.getAvailableStoragePaths(AppGlobals.appContext);
        for (String rootPath : rootPaths) {
            if (!android.text.TextUtils.isEmpty(rootPath)) {
                sb.append(buildVideoPath(AppGlobals.appContext, rootPath, ""));
                sb.append(';');
            }
        }
        String rootPath = sb.toString();
        // Drops the trailing ';' left by the loop. When no root qualified the string is empty, and
        // this check skips the substring so it cannot go out of range.
        if (rootPath != null && rootPath.length() > 0) {
            rootPath = rootPath.substring(0, rootPath.length() - 1);
        }
        DebugLog.v("DownloadModuleHelper", "rootPath:", rootPath);
        return rootPath;
    }
    /**
     * 获取已下载的视频数据
     */
    public static List<DownloadObject> getDownloadedVideoList2() {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:getDownloadedVideoList");
        List<DownloadObject> datas  = DownloadModules.getDownloadApi().getDownloadedVideoList();
        return datas;
    }

    /**
     * 获取整个列表下载文件的大小
     */
    public static long getDownloadedListCompleteSize2(){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:getDownloadedListCompleteSize");
        // Reports 0 when the service returns no bean, so no downloads and an unavailable answer
        // look the same to callers.
        DownloadExBean dd = DownloadModules.getDownloadServiceApi().getDownloadedListCompleteSize();
        if (dd != null) {
            return dd.lValue;
        }
        return 0;
    }

    /**
     * 获取未完成的视频数据
     */
    public static List<DownloadObject> getUnfinishedVideoList2() {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:getUnfinishedVideoList");
        List<DownloadObject> datas  = DownloadModules.getDownloadApi().getUnfinishedVideoList();
        return datas;
    }

    /**
     * 是否自动下载
     */
    public static boolean isAutoRunning2() {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:isAutoRunning");
        return DownloadModules.getDownloadApi().isAutoRunning();
    }

    /**
     * 下载器是否已初始化
     */
    public static boolean isDownloaderInit2() {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:isDownloaderInit");
        return DownloadModules.getDownloadApi().isDownloaderInit();
    }
    public static void startAllTask2(){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:startAllTask");
        DownloadModules.getDownloadServiceApi().startAllTask();
    }

    public static void stopAllTask2(){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:stopAllTask");
        DownloadModules.getDownloadServiceApi().stopAllTask();
    }
    /**
     * 以aid为键值获取下载完成的视频列表
     * @param aid 专辑id
     */
    public static List<DownloadObject> getFinishedVideoListByAid2(Context context, String aid) {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:getFinishedVideoListByAid");
        return DownloadModules.getDownloadApi().getFinishedVideoListByAid(aid);
    }
    /**
     * 以download_key为键值删除列表中的视频
     * @param key 下载key数组
     */
    public static void deleteDownloadTaskByKeySync2(List<String> key) {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:deleteDownloadTaskByKeySync");
        DownloadModules.getDownloadServiceApi().deleteDownloadTaskByKeySync(key);
    }
    /**
     * 将我的Tab的icon的小红点去掉
     */
    public static void clearMyTabReddot2(){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:clearMyTabReddot");
        // Runs on the job queue under the name "clearMyTabReddot", so this method returns before
        // the red dot is actually cleared.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DownloadModules.getDownloadServiceApi().clearMyTabReddot();
            }
        }, "clearMyTabReddot");
    }
    public static void setDownloadCardName2(String name){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:setDownloadCardName");
        DownloadModules.getDownloadServiceApi().setDownloadCardName(name);
    }
    public static void updateRedDotStatus2(@NonNull final String fromRpage){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:updateDownloadObject");
        DownloadModules.getDownloadServiceApi().updateRedDotStatus(fromRpage);
    }
    public static void setMainUIHandler2(Handler handler){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:setMainUIHandler");
        DownloadModules.getDownloadApi().setMainUIHandler(handler);
    }
    public static void clearMyMainReddotList2(){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:clearMyMainReddotList");
        // Like clearMyTabReddot2, this is posted as a named job and completes after the method
        // returns.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DownloadModules.getDownloadServiceApi().clearMyMainReddotList();
            }
        }, "clearMyMainReddotList");
    }

    /**
     * 通知下载服务，KEY_DOWNLOAD_VIEW_VISIBLE的值
     * @param is 处于前台状态，值为TRUE；处于后台状态，值为FALSE
     */
    public static void setDownloadViewVisible(boolean is){
        // Sends type 1 with the visibility flag stored as a boolean extra under the
        // KEY_DOWNLOAD_VIEW_VISIBLE key.
        sendDownloadParamBroadcast(1, "KEY_DOWNLOAD_VIEW_VISIBLE", is);
    }

    public static void savePluginTransferDownloadDir(Context context, String path){
        // Stores the path in the "plugin_default_config" preference file under
        // PLUGIN_CONFIG_TRANSFER_DOWNLOAD_DIR_PATH, next to the "offlineDownloadDir" entry written
        // by setOfflineDownloadDir.
        SharedPreferencesFactory.set(context, "PLUGIN_CONFIG_TRANSFER_DOWNLOAD_DIR_PATH", path, "plugin_default_config", true);

    }
    public static void loadConfigFileAsync(String srrUrl, final ConfigFileListener listener){
        // An empty URL or a missing listener ends the call quietly, and in that case the listener
        // is never told anything.
        if(TextUtils.isEmpty(srrUrl) || listener == null){
            return;
        }
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:readFromConfigAsync");
        // Only onSuccess is overridden here. Which listener method runs depends solely on whether
        // the returned list is null, and an empty non-null list still counts as a found config.
        DownloadModules.getDownloadApi().readFromConfigAsync(srrUrl, new Callback<List<DownloadObject>>() {
            @Override
            public void onSuccess(List<DownloadObject> data) {
                //没配置文件
                if(data == null){
                    listener.onFindCfgFile();
                }else{//找到配置文件
                    listener.onSearchCfgFileFinish(data);
                }
            }
        });
    }

    /**
     * 添加download object
     */
    public static void addDownloadTaskAsync2(List<_SD> list, Callback<List<_SSD>> callback) {
        // Results arrive through the given callback. EmptyListCallback fits this parameter type
        // when the result is not needed.
        DownloadModules.getDownloadServiceApi().addDownloadTaskAsync(list, callback);
    }
    public static void setOfflineDownloadDir(Context context, String path){
        // Only null is rejected. An empty string is accepted and stored, which is what the
        // fallbacks below pass when no storage is found.
        if(path == null){
            return;
        }
        // Sets StorageCheckor's current root for this run first, then persists the path under
        // "offlineDownloadDir" (the key initOfflineDownloadDir reads on the next start) and in the
        // plugin config.
        StorageCheckor.setCurrentRootPath(context, path);
        SharedPreferencesFactory.set(context, "offlineDownloadDir", path);
        savePluginTransferDownloadDir(context, path);
    }
    public static void bindDownloadService2(Activity mActivity){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:bindDownloadService");
        DownloadModules.getDownloadApi().bindDownloadService(mActivity, false, null);
    }
    public static void deleteDownloadTaskByKey2(final List<String> key) {
        // Asynchronous counterpart of deleteDownloadTaskByKeySync2. The deletion runs on the job
        // queue under the name "deleteDownloadTask" instead of on the caller's thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:deleteDownloadTaskByKey");
                DownloadModules.getDownloadServiceApi().deleteDownloadTaskByKey(key);
            }
        }, "deleteDownloadTask");
    }

    /**
     * 暂停或者开始一个下载任务
     */
    public static void startOrPauseDownloadTask(DownloadObject item) {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:startOrPauseDownloadTask");
        DownloadModules.getDownloadServiceApi().startOrPauseTask(item);
    }

    public static void autoStartDownloadTask2(){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:autoStartDownloadTask");
        DownloadModules.getDownloadServiceApi().autoStartDownloadTask();
    }
    /**
     * 根据根目录+文件夹名称，提供视频存储的绝对路径
     *
     * @return 视频存储路径 eg. /storage/emulated/0/xxxxxxx
     */
    public static String buildVideoPath(Context context, String absoluteFolderPath, String category) {
        // An empty root returns "" instead of null. The root is concatenated as-is, so it must
        // already end with '/'.
        if (TextUtils.isEmpty(absoluteFolderPath)) {
            return "";
        }
        String path = null;
        if (!TextUtils.isEmpty(absoluteFolderPath)) {
            // Root "/storage/emulated/0/", package "com.x" and category "video" give
            // "/storage/emulated/0/Android/data/com.x/files/video/". An empty category stops at
            // "files/".
            if (!TextUtils.isEmpty(category)) {
                path = absoluteFolderPath + "Android/data/" + context.getPackageName() + "/files/" + category + "/";
            }
            else {
                path = absoluteFolderPath + "Android/data/" + context.getPackageName() + "/files/";
            }
        }
        DebugLog.log("getVideoPathBySDPath", path);
        return path;
    }

    /**
     * 通知后台下载进程信息
     *
     * @param type
     * @param statue
     */
    public static void sendDownloadParamBroadcast(int type,String statue,boolean is) {
        // Sends a broadcast for the downloader action through the application context, so no
        // Activity is needed. The extras are the int DOWNLOAD_PARAM_TYPE and a boolean keyed by
        // the statue argument.
        Intent cev = new Intent();
        cev.setAction("org.velreren.video.download.passdata.todownloader");
        cev.putExtra("DOWNLOAD_PARAM_TYPE", type);
        cev.putExtra(statue, is);
        AppGlobals.appContext.sendBroadcast(cev);
    }
    public static void updateDownloadObject2(String id,int status,String data) {
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:updateDownloadObject");
        DownloadModules.getDownloadServiceApi().updateDownloadObject(id,status,data);
    }
    public static void setMaxParallelNum(int maxNum){
        DebugLog.log("DownloadModuleHelper", "enableDownloadMMV2:setMaxParalleNum");
        DownloadModules.getDownloadServiceApi().setMaxParalleNum(maxNum);
    }
    public static void initOfflineDownloadDir(Context context){
        // Scans the cards before any StorageCheckor lookup below. The largest item found is kept
        // as the default choice.
        StorageCheckor.scanSDCards(context);
        StorageItem sdcard = StorageCheckor.getMaxStorageItem(context);
        // An empty stored value means no directory has been chosen yet.
        String path = SharedPreferencesFactory.get(context, "offlineDownloadDir", "");
        if(TextUtils.isEmpty(path)){
            DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->first time install!");
            //第一次安装
            selectDefaultStorageDir(context, sdcard);
        }else if (path.equals("sdcard")){//从老版本
            DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->from version6.8 update install and select sdcard!");
            // The legacy value "sdcard" prefers the default external card, then the internal card,
            // and finally stores "".
            sdcard =  StorageCheckor.getDefaultExternalSDCardItem();
            if(sdcard != null){
                DownloadModuleHelper.setOfflineDownloadDir(context, sdcard.path);
                return;
            }
            StorageItem local = StorageCheckor.getInternalSDCardItem();
            if(local != null){
                DownloadModuleHelper.setOfflineDownloadDir(context, local.path);
            }else{
                DownloadModuleHelper.setOfflineDownloadDir(context, "");
            }
        }else if(path.equals("local")){
            DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->from version6.8 update install and select local!");
            // The legacy value "local" maps only to the internal card and stores "" when there is
            // none.
            sdcard =  StorageCheckor.getInternalSDCardItem();
            if(sdcard != null){
                DownloadModuleHelper.setOfflineDownloadDir(context, sdcard.path);
            }else{
                DownloadModuleHelper.setOfflineDownloadDir(context, "");
            }
        }else{
            DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->from version6.8.1 update install and select path:", path);
            // Any other value is treated as a stored path. If StorageCheckor no longer knows it,
            // for example because the card was removed, the largest item is chosen just as on
            // first install.
            StorageItem item = StorageCheckor.getStorageItemByPath(path);
            if(item == null){
                DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->", path,  " is not exist!,so we auto select max item");
                selectDefaultStorageDir(context, sdcard);
            }else{
                DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->", item.path, " is selected");
                // Re-applies the known path so StorageCheckor's current root is set for this run
                // and the preferences hold item.path.
                setOfflineDownloadDir(context, item.path);
            }
        }
    }
    /**
     * Stores the given item's path, or "" when it is null, always through setOfflineDownloadDir so
     * StorageCheckor and both preferences stay in step.
     */
    public static void selectDefaultStorageDir(Context context, StorageItem sdcard){
        if(sdcard != null){
            DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->first time install! and path:", sdcard.path);
            setOfflineDownloadDir(context, sdcard.path);
        }else{//sd没有找到
            DebugLog.v("DownloadModuleHelper", "setOfflineDownloadDirStatus-->first time install! but not find sdcard!");
            setOfflineDownloadDir(context, "");
        }
    }
    public static void cancelDownloadTask(String key){
        // Forwards the key to the service's cancelDonwloadTask. Unlike most forwarders here, it
        // writes no log line.
        DownloadModules.getDownloadServiceApi().cancelDonwloadTask(key);
    }
}
