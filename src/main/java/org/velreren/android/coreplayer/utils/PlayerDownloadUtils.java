/*
 * Wraps the download service and download API modules for the player: thin pass-throughs set
 * rates, switches, handlers and player enter or quit notices, while the other methods build
 * requests or read results. The reserve-download helpers read the album's AutoEntity, derive a new
 * set of _SD entries and hand the whole set to updateReserveDownload. Batch adding turns each card
 * Block into an _SD through getSDList, sends the list to addDownloadTaskForPlayer, reports the
 * outcome through IAddTaskForPlayerCallback and then delivers a task-count statistic. Single
 * adding binds the download service first when isDownloadInited is false, and queues tasks only
 * once that binding succeeds. The navigation helpers start the download UI through an action
 * resolved inside this app's own package.
 */
package org.velreren.android.coreplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Holds no instance state; every member is static, and the only field that is not final is
 * STORAGE_200M.
 */
public class PlayerDownloadUtils {
    private static final String TAG = "PlayerDownloadUtils";

    /**
     * Error code delivered through deliverErrorCode when getSDList meets a null block.
     */
    private static final String PLAYER_OBJECT_B_IS_NULL = "5011";
    /**
     * Both download-UI launchers set this action together with the app's own package name, so only
     * an activity inside this app can resolve the intent.
     */
    private static final String ACTION_DOWNLOAD_UI = "com.velreren.video.download.offlineui";

    /**
     * 200 MiB in bytes: 1024 * 1024 gives 1,048,576 as an int, then the long literal widens the
     * product, so 1,048,576 * 200L = 209,715,200 is computed as a long. hasChoiceFor200M passes it
     * as the size to look for, and because it is public and not final other code can change it.
     */
    public static long STORAGE_200M = 1024 * 1024 * 200L;


    /**
     * Receives the result of addBatchDownloadTasks: addSuccess gets the service's result list only
     * when that list is non-null, and addCancel is called on any failure.
     */
    public interface IAddTaskForPlayerCallback {
        void addSuccess(List<_SSD> list);

        void addCancel();
    }

    public static void setDownloadRate(int downloadSpeed){
        DebugLog.log(TAG,"enableDownloadMMV2:setCurrentDownloadRate");
        ModuleManager.getDownloadServiceModule().setCurrentDownloadRate(downloadSpeed);
    }
    public static void setVideoUIHandler(Handler handler){
        DebugLog.log(TAG,"enableDownloadMMV2:setVideoUIHandler");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().setVideoUIHandler(handler);
    }
    public static Handler getVideoUIHandler(){
        DebugLog.log(TAG,"enableDownloadMMV2:getVideoHandler");
        return org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().getVideoHandler();
    }
    /**
     * The service takes networkType first, so the arguments are passed in a different order from
     * this method's parameters.
     */
    public static void setWifiAutoDownload(@NonNull String albumId,@NonNull String videoCode,int networkType){
        DebugLog.log(TAG,"enableDownloadMMV2:openOrCloseAutoDownloadSwitch");
        ModuleManager.getDownloadServiceModule().openOrCloseAutoDownloadSwitch(networkType, albumId, videoCode);
    }

    public static void addOrRemoveSwitch(@NonNull String albumId,@NonNull String videoCode,int networkType){
        DebugLog.log(TAG,"enableDownloadMMV2:addOrRemoveAutoDownloadSwitch");
        ModuleManager.getDownloadServiceModule().addOrRemoveAutoDownloadSwitch(networkType, albumId, videoCode);
    }
    public static void cancelDownload(@NonNull String dowloadKey){
        DebugLog.log(TAG,"enableDownloadMMV2:cancelDonwloadTask");
        ModuleManager.getDownloadServiceModule().cancelDonwloadTask(dowloadKey);
    }
    /**
     * Returns -1 as a no-progress marker when the key is empty, when no download object matches
     * it, or when that object has no video object; otherwise it returns the video object's
     * progress field unchanged, so callers must check for -1 first.
     */
    public static float getDownloadProgress(@NonNull String dowloadKey){
        float progress = -1;
        if(TextUtils.isEmpty(dowloadKey)){
            return progress;
        }
        DownloadExBean obj = findDownloadObjectByKey(dowloadKey);
        if(obj==null){
            return progress;
        }
        DownloadObject videoObj = obj.mVideoObj;
        if(videoObj==null){
            return progress;
        }
        return videoObj.progress;

    }

    private static DownloadExBean findDownloadObjectByKey(String dowloadKey){
        DebugLog.log(TAG,"enableDownloadMMV2:findDownloadObjectByKey");
        return ModuleManager.getDownloadServiceModule().findDownloadObjectByKey(dowloadKey);
    }

    /**
     * 获取不到下载切换对象时返回false
     */
    public static boolean isOpenSwitch(@NonNull String albumId, @NonNull String videoCode){
        // A missing entity counts as switched off, so callers cannot tell an off switch from an
        // album that has no entity.
        AutoEntity autoEntity = getAutoEntity(albumId, videoCode);
        return autoEntity == null ? false : autoEntity.isOpen;
    }

    public static AutoEntity getAutoEntity(@NonNull String albumId, @NonNull String videoCode) {
        DebugLog.log(TAG,"enableDownloadMMV2:getAutoEntity");
        // The service returns a wrapper bean whose mAutoEnitity field holds the entity; a null
        // wrapper yields null here.
        DownloadExBean autoEntity = ModuleManager.getDownloadServiceModule().getAutoEntity(albumId, videoCode);
        return autoEntity == null ? null : autoEntity.mAutoEnitity;

    }
    /**
     * Adds one episode reservation and keeps the album's existing ones: the current AutoEntity
     * reserves are copied into a fresh set, the new entry is added, and the whole set is sent to
     * updateReserveDownload.
     */
    public static void addReserveDownload(String aid, int order, String title, String imgurl) {
        DebugLog.d(TAG,"addReserveDownload ", aid, " ", order, " ", title, " ", imgurl);

        // An order of 0 is rejected, as are an empty album id and an empty title; imgurl may be
        // empty.
        if (TextUtils.isEmpty(aid)
                || order == 0
                || TextUtils.isEmpty(title)) {
            return;
        }

        _SD entity = new _SD();
        entity.aid = aid;
        entity.order = order;
        entity.title = title;
        entity.imgurl = imgurl;
        // A new HashSet is built instead of adding to autoEntity.reserves, so the entity read from
        // the service is not changed in place.
        Set<_SD> reserves = new HashSet<_SD>();
        AutoEntity autoEntity = getAutoEntity(aid, "");
        if (autoEntity != null) {
            reserves.addAll(autoEntity.reserves);
        }
        reserves.add(entity);
        updateReserveDownload(aid, reserves);
    }

    public static void addVarietyReserveDownload(String aid, String variety_last_id, String title, String imgurl) {
        DebugLog.d(TAG,"addVarietyReserveDownload ", aid, " ", variety_last_id, " ", title, " ", imgurl);

        if (TextUtils.isEmpty(aid)
                || TextUtils.isEmpty(variety_last_id)
                || TextUtils.isEmpty(title)) {
            return;
        }


        _SD entity = new _SD();
        entity.aid = aid;
        entity.variety_last_id = variety_last_id;
        entity.title = title;
        entity.imgurl = imgurl;
        Set<_SD> reserves = new HashSet<_SD>();
        // Unlike addReserveDownload, this set holds only the new entry; the album's existing
        // reserves are neither read nor merged.
        reserves.add(entity);
        updateReserveDownload(aid, reserves);
    }


    public static void addMovieReserveDownload(String aid, String title, String imgurl) {
        DebugLog.d(TAG,"addMovieReserveDownload ", aid, " ", title, " ", imgurl);

        if (TextUtils.isEmpty(aid)
                || TextUtils.isEmpty(title)) {
            return;
        }

        _SD entity = new _SD();
        entity.aid = aid;
        // Only movie reservations set reserveType; addVarietyReserveDownload identifies its entry
        // by variety_last_id and leaves reserveType untouched.
        entity.reserveType = 1;//0:综艺类  1:电影类
        entity.title = title;
        entity.imgurl = imgurl;
        Set<_SD> reserves = new HashSet<_SD>();
        reserves.add(entity);
        updateReserveDownload(aid, reserves);
    }

    /**
     * Adds up the reserve entries of every reserved AutoEntity; for example, two entities holding
     * 3 and 2 reserves give 5. A null list gives 0.
     */
    public static int getAllReserveCount() {
        int count = 0;
        DebugLog.log(TAG,"enableDownloadMMV2:findAllReserveAutoEntity");
        List<AutoEntity> reserves = ModuleManager.getDownloadServiceModule().findAllReserveAutoEntity();
        if (reserves != null) {
            for (AutoEntity entity : reserves) {
                count += entity.reserves.size();
            }
        }
        return count;
    }

    public static void removeVarietyOrMovieReserveDownload(String aid) {
        DebugLog.d(TAG,"removeVarietyOrMovieReserveDownload ", aid);
        if (TextUtils.isEmpty(aid)) {
            return;
        }

        AutoEntity autoEntity = getAutoEntity(aid, "");
        if (autoEntity == null) {
            return;
        }
        // An empty set is sent to drop every reservation for the album; when the album has no
        // AutoEntity, nothing is sent at all.
        Set<_SD> reserves = new HashSet<_SD>();
        updateReserveDownload(aid, reserves);
    }

    /**
     * Keeps every reserve whose order differs from the given one, so orders {1, 2, 3} with order 2
     * leave {1, 3}, and entries sharing that order are all removed. Nothing is sent when the album
     * has no AutoEntity, and aid is not checked for emptiness here.
     */
    public static void removeReserveDownload(String aid, int order) {
        DebugLog.d(TAG,"removeReserveDownload ", aid, " ", order);
        AutoEntity autoEntity = getAutoEntity(aid, "");

        Set<_SD> reserves = new HashSet<_SD>();
        if (autoEntity != null) {
            for (_SD e : autoEntity.reserves) {
                if (order != e.order) {
                    reserves.add(e);
                }
            }
            updateReserveDownload(aid, reserves);
        }
    }

    /**
     * 更新预约下载信息
     */
    public static void updateReserveDownload(String aid, Set<_SD> reserves) {
        DebugLog.log(TAG,"enableDownloadMMV2:updateReserveDownload");
        ModuleManager.getDownloadServiceModule().updateReserveDownload(aid, reserves);
    }
    

    /**
     * 绑定下载服务
     */
    public static void bindDownloadService(@NonNull Activity act, int resType, Callback<Void> callback) {
        DebugLog.log(TAG,"enableDownloadMMV2:bindDownloadService");
        // resType becomes a flag that is true only for 1; addDownloadTaskForSingle passes 0.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().bindDownloadService(act, resType == 1, callback);
    }

    /**
     * 进入播放页，上报
     */
    public static void onStartPlayer(boolean isLocal, @NonNull String albumId) {
        DebugLog.log(TAG,"enableDownloadMMV2:onQuitPlayer");
        ModuleManager.getDownloadServiceModule().startPlayer(isLocal, albumId);
    }

    /**
     * 退出播放页，上报
     */
    public static void onQuitPlayer() {
        DebugLog.log(TAG,"enableDownloadMMV2:onQuitPlayer");
        ModuleManager.getDownloadServiceModule().quitPlayer();
    }

    //获取正在下载个数
    public static int getDownloadingTaskCount() {
        DebugLog.log(TAG,"enableDownloadMMV2:getUnfinishedVideoCount");
        // The count arrives in the bean's iValue field; a null bean leaves the count at 0.
        DownloadExBean responseMessage = ModuleManager.getDownloadServiceModule().getUnfinishedDownloadLisCount();
        int videoNum = 0;
        if (responseMessage != null) {
            videoNum = responseMessage.iValue;

        } else {
            DebugLog.log(TAG, "getVideoCountForCommon reponseMessage == null");
        }
        DebugLog.log(TAG, "getVideoCountForCommon videoNum = ", videoNum);
        return videoNum;
    }
    
    /**
     * Free bytes of the current storage item, or 0 when StorageCheckor finds none.
     */
    private static long getCurrentStorage(Context context) {
        StorageItem item = StorageCheckor.getCurrentStorageItem(context);
        if (item != null) {
            return item.getAvailSize();
        } else {
            return 0;
        }
    }

    private static boolean hasChoiceFor200M() {
        // Returns true when StorageCheckor finds a storage item for the STORAGE_200M size, and
        // false when it returns null.
        StorageItem item = StorageCheckor.findStorageItemByAvailableSize(STORAGE_200M);
        if (item != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 提供本地缓存的添加能力
     *
     * @param videoTag 1表示对应半屏，2表示对应全屏，3搜索结果，4下载页
     * @param isDubi   播放器当前是否为杜比视频
     */
    public static void addBatchDownloadTasks(final Activity act,
                                             @NonNull final List<Block> bList,
                                             int resType,
                                             int videoTag,
                                             boolean isDubi,
                                             boolean filterExistTask,
                                             @Nullable final IAddTaskForPlayerCallback callback,
                                             String plistId,
                                             String eventFrom)
    {

        // When act is null nothing happens, and the callback is not called either.
        if (act != null) {
            // sdList is null when bList is empty, and it is passed on to the module as it is.
            List<_SD> sdList = getSDList(act, bList, resType, isDubi, plistId);

            String videoTagStr = "";
            // A videoTag outside 1 to 4 leaves the tag empty; for example, videoTag 2 sends
            // full_ply.
            switch (videoTag) {
                case 1:
                    videoTagStr = "half_ply";
                    break;
                case 2:
                    videoTagStr = "full_ply";
                    break;
                case 3:
                    videoTagStr = "search_rst";
                    break;
                case 4:
                    videoTagStr = "download_view";
                    break;
            }
            DebugLog.log(TAG,"enableDownloadMMV2:addDownloadTaskForPlayer");
            org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().addDownloadTaskForPlayer(act, sdList, new Callback<List<_SSD>>() {
                @Override
                public void onSuccess(List<_SSD> downloadTaskResultList) {
                    // A null result list is ignored without calling either callback method.
                    if (downloadTaskResultList != null && callback!=null) {
                        callback.addSuccess(downloadTaskResultList);
                    }
                }

                @Override
                public void onFail(Object failReason) {
                    super.onFail(failReason);
                    if (callback!=null) {
                        callback.addCancel();
                    }
                }

            }, filterExistTask, videoTagStr);

            // The statistic counts the blocks passed in, not the _SD entries that were built, and
            // is sent without waiting for the callback; for example, five blocks with one null
            // block still report 5.
            if (bList.size() > 0) {
                String tcid = "";
                // A missing click event or statistics object makes this chain throw; the exception
                // is caught, so tcid stays empty and the statistic is still sent.
                try {
                    tcid = bList.get(0).getClickEvent().eventStatistics.tcid;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                PlayerDeliverHelper.deliverDownloadTaskNums(act, bList.size(), videoTag, tcid, eventFrom);
            }
        }
    }
    
    /**
     * Returns null for a null or empty list, and otherwise one _SD per block that converts without
     * error. A null block delivers PLAYER_OBJECT_B_IS_NULL and adds nothing, and a block whose
     * fields throw is skipped so the remaining blocks still convert.
     */
    private static List<_SD> getSDList(Activity act,
                                       List<Block> bList,
                                       int resType,
                                       boolean isDubi,
                                       String plistId)
    {
        List<_SD> sdList = null;
        if (null != bList && bList.size() != 0) {
            sdList = new ArrayList<_SD>();
            for (Block b : bList) {
                try {
                    _SD sd = new _SD();
                    if (b != null) {
                        // The click event's data supplies the album id, tv id, 3D and panorama
                        // fields; if that data is missing, the exception skips this block.
                        Event.Data data = b.getClickEvent().data;
                        sd.aid = data.album_id;
                        sd.tvid = data.tv_id;
                        sd.title = b.other.get("_t");
                        sd.res_type = resType;
                        // The image comes from the first image item's url, and falls back to the
                        // other map's video_img entry when that url is empty.
                        String imgurl = "";
                        if (b != null && null != b.imageItemList
                            && b.imageItemList.size() > 0) {
                            Image image = b.imageItemList.get(0);
                            if (image != null) {
                                imgurl = image.url;
                            }
                        }
                        if (TextUtils.isEmpty(imgurl)) {
                            imgurl = b.other.get("video_img");
                        }
                        sd.imgurl = imgurl;
                        sd.clm = b.other.get("clm");
                        sd.year = b.other.get("year");
                        // A missing or non-numeric _od value becomes -1 through the fallback given
                        // to StringUtils.toInt.
                        sd.order = StringUtils.toInt(b.other.get("_od"), -1);
                        sd.is3DSource = (data.is_3d == 1);
                        sd.video_type = data.video_type;
                        sd.t_pano = data.t_pano;
                        sd.t_3d = data.t_3d;
                        // The same dubi flag goes into both isDubi and showDubi.
                        sd.isDubi = isDubi;
                        sd.showDubi = isDubi;
                        sd.plistId = plistId;

                        DebugLog.log(TAG, "name = ", sd.title);
                        DebugLog.log(TAG, "is3DSource = ", sd.is3DSource);
                        DebugLog.log(TAG, "video_type = ", sd.video_type);
                        DebugLog.log(TAG, "t_pano = ", sd.t_pano);
                        DebugLog.log(TAG, "t_3d = ", sd.t_3d);
                        DebugLog.log(TAG, "isDubi = ", sd.isDubi);

                        sdList.add(sd);

                    } else {
                        deliverErrorCode(act, PLAYER_OBJECT_B_IS_NULL);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return sdList;
    }
    
    /**
     * Fills a download QoS statistic with fixed values in every field except dlerr, so the error
     * code is the only thing that differs between calls.
     */
    public static void deliverErrorCode(Activity act, String errorCode) {
        DebugLog.log("billsongError", "deliverErrorCode>>>", errorCode);
        DeliverDownloadStatistics dds = new DeliverDownloadStatistics();
        dds.dlerr = errorCode;
        dds.dltype = "1";
        dds.stat = "4";
        dds.qpid = "208235000";
        dds.ra = "1";
        dds.filesz = "10000";
        dds.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        PlayerDeliverHelper.deliverDownloadQos(act,dds);
    }
    
    /**
     * 跳到下载UI，传递下载对象
     */
    public static void toDownloadUIWithParam(@NonNull Activity act, @NonNull DownloadObject downloadObject) {
        Intent i = new Intent();
        // The cast to Serializable runs before the try, so a DownloadObject that is not
        // Serializable throws ClassCastException out of this method.
        i.putExtra("DOWNLOADOBJECT_KEY", (Serializable) downloadObject);
        i.setPackage(act.getPackageName());
        i.setAction(ACTION_DOWNLOAD_UI);
        try {
            // Any failure to start, such as no activity matching the action, is caught and
            // printed, so the call returns normally.
            act.startActivity(i);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void toDownloadUIWithoutParam(Activity act, @NonNull String partId, int playerType) {
        if (act != null) {

            // The entrance click statistic is sent before navigating; the download UI then opens
            // in the current task with downloadUI set to 1.
            PlayerDeliverHelper.deliverDownloadEntranceEventForClick2(act.getApplicationContext(), playerType, 18, partId);

            Bundle bundle = new Bundle();
            bundle.putInt("downloadUI", 1);
            jumpToDownloadVideoActivity(act, bundle, false);
        }
    }

    public static void jumpToDownloadVideoActivity(Context context, Bundle bundle, boolean newtask) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_DOWNLOAD_UI);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, so callers holding only an application context must pass true.
        if (newtask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            // In debug builds a missing download activity shows a toast and nothing is started;
            // other builds skip this check and rely on the catch below.
            if (DebugLog.isDebug() && !IntentUtils.checkActivityExist(QyContext.sAppContext, intent)) {
                ToastUtils.defaultToast(QyContext.sAppContext, "com.velreren.video.download.offlineui not exist, download module has been removed");
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    
    /**
     * 下载服务是否已经初始化
     */
    public static boolean isDownloadInited() {
        DebugLog.log(TAG,"enableDownloadMMV2:isDownloaderInit");
        return  org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().isDownloaderInit();
    }
    
    //加入一条本地缓存数据
    public static void addDownloadTaskForSingle(Context context, final List<_SD> sdList) {

        printSDObject(sdList);
        // When the downloader is not initialised, the context is cast to Activity for binding, so
        // it must be an Activity in that case. Tasks are queued only in the bind success callback,
        // and a failed bind just logs the reason, so the tasks are not added.
        if (!isDownloadInited()) {
            DebugLog.log(TAG, "service unbind >> bind service");
            bindDownloadService((Activity)context, 0, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    DebugLog.log(TAG, "bindSuccess");
                    addDownloadTaskToMomery(sdList);

                }

                @Override
                public void onFail(Object o) {
                    DebugLog.log(TAG, "bindFail");
                    if (o instanceof String) {
                        if (!TextUtils.isEmpty((String) o)) {
                            DebugLog.log(TAG, "failReason = ", o);
                        }
                    }
                }
            });
            return;
        } else {
            DebugLog.log(TAG, "service bind>> add task");
            addDownloadTaskToMomery(sdList);
        }
    }
    private static void addDownloadTaskToMomery(List<_SD> sdList){

        // A null or empty list is only logged; it is still passed to the service.
        if (sdList == null || sdList.size() == 0) {
            DebugLog.log(TAG, "buildAddVideoDownloadAsyncMessage-->bList is null or no item！");
        }
        // No callback is passed, so the caller gets no result for these tasks.
        ModuleManager.getDownloadServiceModule().addDownloadTaskAsync(sdList, null);

    }
    private static void printSDObject(List<_SD> sdList){

        if(sdList !=null){
            // Each entry is logged separately; a null element makes sd.title throw, and the catch
            // moves on to the next element.
            for(_SD sd : sdList){
                try {
                    DebugLog.log(TAG, "add task>>" , sd.title);
                    DebugLog.log(TAG, sd.toString());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        }
    }
    
    //向下载模块传递播放器消息
    public static void notifyDownload(int action, boolean isDubi, Context context) {
        DebugLog.log(TAG,"enableDownloadMMV2:receiverPlayerMessage");
        // Only context and isDubi reach the module; action is not passed on.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().receiverPlayerMessage(context,isDubi);
    }

    /**
     * Does the same conversion as the Block-based overload, but for _B items: the image comes from
     * b.img, the order from b.order, and no plistId is set.
     */
    private static List<_SD> getSDList(final Activity act, List<_B> bList, int resType, boolean isDubi) {
        List<_SD> sdList = null;
        if (null != bList && bList.size() != 0) {
            sdList = new ArrayList<_SD>();
            for (_B b : bList) {
                try {
                    _SD sd = new _SD();
                    if (b != null) {
                        sd.aid = b.click_event.data.album_id;
                        sd.tvid = b.click_event.data.tv_id;
                        sd.title = b.other.get("_t");
                        sd.res_type = resType;
                        sd.imgurl = b.img;
                        sd.clm = b.other.get("clm");
                        sd.year = b.other.get("year");
                        sd.order = b.order;
                        sd.is3DSource = (b.click_event.data.is_3d == 1);
                        sd.video_type = b.click_event.data.video_type;
                        sd.t_pano = b.click_event.data.t_pano;
                        sd.t_3d = b.click_event.data.t_3d;
                        sd.isDubi = isDubi;
                        sd.showDubi = isDubi;
                        DebugLog.log(TAG, "name = ", sd.title);
                        DebugLog.log(TAG, "is3DSource = ", sd.is3DSource);
                        DebugLog.log(TAG, "video_type = ", sd.video_type);

                        DebugLog.log(TAG, "t_pano = ", sd.t_pano);
                        DebugLog.log(TAG, "t_3d = ", sd.t_3d);
                        DebugLog.log(TAG, "isDubi = ", sd.isDubi);

                        sdList.add(sd);

                    } else {
                        deliverErrorCode(act, PLAYER_OBJECT_B_IS_NULL);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return sdList;
    }

    public static DownloadObject getFinishDownloadByAlbumIdAndTvId(Context context, String albumId, String tvId) {
        DebugLog.log(TAG,"enableDownloadMMV2:getFinishedVideoByAidAndTvid");
        // The lookup goes by album id and tv id through the download API module; context is not
        // part of the call.
        return org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().getFinishedVideoByAidAndTvid(albumId, tvId);
    }

    public static boolean hasTaskRunning(){
        DebugLog.log(TAG,"enableDownloadMMV2:hasTaskRunningForIPC");
        // Asks the download API module whether any task is running and returns its answer as it
        // is.
        return org.velreren.video.module.icommunication.ModuleManager.getInstance().getDownloadApiModule().hasTaskRunning();
    }


}
