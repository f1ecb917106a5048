/*
 * Tracks which downloaded videos should show a red-dot badge in four places (video, album, MyMain,
 * MyTab), and keeps a Bundle of counts for finished, paused and failed tasks. Download events
 * (onDownloadComplete, onVideoPlayed, onDownloadDeleted, removeReddotByKey) add or remove entries
 * in four static lists and push the matching on/off flags through CallbackActionUtils. Count
 * changes go into the shared reddotCounts Bundle, followed by
 * CallbackActionUtils.notifyWithBundle(). loadReddots fills the lists from Java-serialized files
 * in internal storage, and saveReddots writes them back, or deletes the file for an empty list, on
 * a background job. Both use the same four file names, so the lists survive a restart.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import com.iqiyi.video.download.callback.CallbackActionUtils;
import com.iqiyi.video.download.state.ConfigFlags;
import com.velreren.baselib.utils.StringParser;

public class ReddotHelper {

    /**
     * Video red-dot list. Entries are appended on each completed download while
     * ConfigFlags.isAutoResume() is false, and removed on play, delete or key match; becoming
     * empty turns the flag off through updateReddotSp2(false).
     */
    private static ArrayList<DownloadObject> videoReddots = new ArrayList<DownloadObject>();//视频红点
    /**
     * Album red-dot list. Unlike the other three lists, no callback flag is switched when it
     * changes or empties; callers read it through getAlbumReddots().
     */
    private static ArrayList<DownloadObject> albumReddots = new ArrayList<DownloadObject>();//专辑红点
    private static ArrayList<DownloadObject> myMainReddots = new ArrayList<DownloadObject>();//MyMain红点
    private static ArrayList<DownloadObject> myTabReddots = new ArrayList<DownloadObject>();//我的Tab下的新任务提示
    /**
     * Compared by equals against the card name derived from a completed download. While it is
     * null, no download matches, so every completion records an album dot.
     */
    public static String currentCardName;  //当前card页面的名字
    /**
     * Shared count store with int entries under the keys "finished", "paused" and "failed". The
     * same instance is returned to callers, so they see later updates without fetching it again.
     */
    private static final Bundle reddotCounts = new Bundle();

    /**
     * Setting countsLoaded first stops a later getReddotCounts() from reloading persisted counts
     * over the freshly cleared Bundle.
     */
    public static void resetCounts() {
        countsLoaded = true;
        reddotCounts.clear();
        CallbackActionUtils.notifyWithBundle();
    }

    private interface ReddotFilter {
        boolean matches(@NonNull DownloadObject object);
    }

    /**
     * Clears only the in-memory list and the flag; the file on disk is replaced or deleted the
     * next time saveReddots runs.
     */
    public static void clearMyMainReddot(){
        DebugLog.log("ReddotHelper","clearMyMainReddot");
        myMainReddots.clear();
        CallbackActionUtils.setMyMainReddotSp2(false);
    }

    public  static void clearMyTabReddot(){
        DebugLog.log("ReddotHelper","clearMyTabReddot");
        myTabReddots.clear();
        CallbackActionUtils.setMyTabReddot(false);
    }
    public static void clearVideoReddot() {
        DebugLog.log("ReddotHelper", "clearVideoReddot");
        videoReddots.clear();
        CallbackActionUtils.updateReddotSp2(false);
    }

    /**
     * Returns the live static list rather than a copy, so changes made by callers affect what is
     * saved and removed here.
     */
    public static ArrayList<DownloadObject> getAlbumReddots(){
        return albumReddots;
    }
    /**
     * Becomes true after the first lazy load or after resetCounts(), whichever comes first. After
     * that, the persisted counts are never read again.
     */
    private static boolean countsLoaded = false;

    @NonNull
    public static Bundle getReddotCounts() {
        // Lazy one-time load: the first call fills reddotCounts from ReddotPrefs, and later calls
        // return the Bundle as it is.
        if (!countsLoaded) {
            loadCounts();
            countsLoaded = true;
        }

        return reddotCounts;
    }

    public static ArrayList<DownloadObject> getMyTabReddots(){
        return myTabReddots;
    }
    public static ArrayList<DownloadObject> getVideoReddots() {
        return videoReddots;
    }

    private static void loadCounts() {
        ReddotPrefs.readCounts(reddotCounts);
    }

    private static final ReddotFilter failedFilter = new ReddotFilter() {
        @Override
        public boolean matches(@NonNull DownloadObject object) {
            // Only tasks whose status is exactly FAILED count toward the "failed" total.
            return DownloadStatus.FAILED == object.status;
        }
    };

    private static final ReddotFilter pausedFilter = new ReddotFilter() {
        @Override
        public boolean matches(@NonNull DownloadObject object) {
            // Because && binds tighter than ||, this matches a WAITING task, or a DEFAULT task
            // that carries a non-empty errorCode.
            return DownloadStatus.WAITING == object.status
                || DownloadStatus.DEFAULT == object.status && !TextUtils.isEmpty(object.errorCode);
        }
    };

    /**
     * Reads an embedded task count from errorCode in the form "prefix__N". For example, "E1__3"
     * splits into ["E1","3"] and gives 3. A code with no "__" or with two of them (three parts)
     * gives 0, and an unparsable second part falls back to 0.
     */
    private static int getTaskCount(@NonNull DownloadObject object) {
        int count = 0;
        if (!TextUtils.isEmpty(object.errorCode)) {
            String[] errorCode = object.errorCode.split("__");
            if (errorCode.length == 2) {
                count = StringParser.parseInt(errorCode[1], 0);
            }
        }

        return count;
    }

    public static void updatePausedCount(List<DownloadObject> objects) {
        updateTaskCount(objects, "paused", pausedFilter);
    }


    /**
     * Logs only the name of each entry, or "no data" when the list is null or empty.
     */
    private static void logObjects(List<DownloadObject> objects) {

        if (null != objects && objects.size() > 0) {
            for (int i = 0; i < objects.size(); i++) {
                DebugLog.log("ReddotHelper", "object = ", objects.get(i).getName());
            }
        } else {
            DebugLog.log("ReddotHelper", "no data");
        }
    }


    /**
     * List.remove(Object) uses equals and drops only the first matching entry from each list. The
     * flags are switched off only for lists that end up empty; the album list has no flag.
     */
    public static void onVideoPlayed(DownloadObject object) {
        DebugLog.log("ReddotHelper", "播放一个视频,更新视频红点 = ", object.getFullName());
        videoReddots.remove(object);
        albumReddots.remove(object);
        myMainReddots.remove(object);
        myTabReddots.remove(object);
        DebugLog.log("ReddotHelper", "videoReddotList桶里的视频个数 = ", videoReddots.size());
        DebugLog.log("ReddotHelper", "albumReddotList桶里的视频个数 = ", albumReddots.size());
        DebugLog.log("ReddotHelper", "mymainReddotList桶里的视频个数 = ", myMainReddots.size());
        DebugLog.log("ReddotHelper", "myTabReddotList桶里的视频个数 = ", myTabReddots.size());
        if (videoReddots.isEmpty()) {
            CallbackActionUtils.updateReddotSp2(false);
        }
        if(myMainReddots.isEmpty()){
            CallbackActionUtils.setMyMainReddotSp2(false);
        }
        if(myTabReddots.isEmpty()){
            CallbackActionUtils.setMyTabReddot(false);
        }
    }

    /**
     * Runs three independent decisions on one completion: the video dot, the album dot, and the
     * MyMain dot with its "finished" count, then the MyTab dot. The object is appended without a
     * duplicate check.
     */
    public static void onDownloadComplete(DownloadObject object) {
        DebugLog.log("ReddotHelper", "handleOnComplete下载完视频 = ", object.getFullName());
        if(!ConfigFlags.isAutoResume()){
            //视频红点,下载页面不记录
            videoReddots.add(object);
            DebugLog.log("ReddotHelper", "videoReddotList>>onComplete桶里的视频个数 = ", videoReddots.size());
            CallbackActionUtils.updateReddotSp2(true);
        }else{
            DebugLog.log("ReddotHelper","下载页面，不记录视频红点");
        }
        DebugLog.log("ReddotHelper", "当前card = ", currentCardName);
        // Starts as "" so that a display type not listed below never matches a non-empty
        // currentCardName, and the album dot is then recorded.
        String completeCardName = "";
        // The card name comes from a different field per display type: clm for variety, _a_t for
        // TV and special, and getName() for single episodes.
        if (object.displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
            completeCardName = object.clm;
        } else if (object.displayType == DownloadObject.DisplayType.TV_TYPE) {
            completeCardName = object._a_t;
        } else if (object.displayType == DownloadObject.DisplayType.SPECIAL_TYPE) {
            completeCardName = object._a_t;
        }else if( object.displayType == DownloadObject.DisplayType.SINGLE_EPISODE){
            completeCardName = object.getName();
        }

        DebugLog.log("ReddotHelper", "completeCardName = ", completeCardName);

        //专辑红点
        if (completeCardName.equals(currentCardName)) {
            DebugLog.log("ReddotHelper", "正在当前card页面，不记录专辑红点");
        } else {
            DebugLog.log("ReddotHelper", "不在当前card页面，记录专辑红点");
            albumReddots.add(object);
            DebugLog.log("ReddotHelper", "albumReddotList>>onComplete桶里的视频个数", albumReddots.size());
        }
        if (ConfigFlags.isAutoResume()) {
            DebugLog.log("ReddotHelper", "下载页面，不记录MyMain红点");
        } else if( ConfigFlags.isWifiOnly()) {
            DebugLog.log("ReddotHelper","离线中心页面，不记录MyMain红点");
        } else {
            // Increments the stored "finished" count, treating a missing key as 0: the first
            // completion stores 1, the next 2.
            reddotCounts.putInt("finished", 1 + reddotCounts.getInt("finished", 0));
            CallbackActionUtils.notifyWithBundle();
            myMainReddots.add(object);
            CallbackActionUtils.setMyMainReddotSp2(true);
            DebugLog.log("ReddotHelper", "mymainReddotList>>onComplete桶里的视频个数", myMainReddots.size());
        }

        //我的Tab下的新任务提示（小黄点）
        if (ConfigFlags.isAutoResume()) {
            DebugLog.log("ReddotHelper", "离线视频页面，不记录MyTab红点");
        } else if (ConfigFlags.isWifiOnly()) {
            DebugLog.log("ReddotHelper", "离线中心页面，不记录MyTab红点");
        } else if (ConfigFlags.isSilentMode()) {
            DebugLog.log("ReddotHelper", "我的页面，不记录MyTab红点");
        } else {
            myTabReddots.add(object);
            CallbackActionUtils.setMyTabReddot(true);
            DebugLog.log("ReddotHelper", "myTabReddotList>>onComplete桶里的视频个数", myTabReddots.size());
        }
    }

    public static void updateFailedCount(List<DownloadObject> objects) {
        updateTaskCount(objects, "failed", failedFilter);
    }

    /**
     * Appends file contents to the current lists instead of replacing them. Null or empty reads
     * are skipped, so a missing file leaves the list unchanged.
     */
    public static void loadReddots(Context context) {
        //获取视频红点
        DebugLog.log("ReddotHelper", "获取视频红点");
        List<DownloadObject> list = readReddotList(context, "videoReddotObjectList");
        if (null != list && list.size() > 0) {
            videoReddots.addAll(list);
            logObjects(videoReddots);
        }
        //获取专辑页面红点
        DebugLog.log("ReddotHelper", "获取专辑红点");
        List<DownloadObject> albumlist = readReddotList(context, "albumReddotObjectList");
        if (null != albumlist && albumlist.size() > 0) {
            albumReddots.addAll(albumlist);
            logObjects(albumReddots);
        }
        DebugLog.log("ReddotHelper", "获取MyMain红点");
        List<DownloadObject> mymainlist = readReddotList(context, "mymainReddotObjectList");
        if (null != mymainlist && mymainlist.size() > 0) {
            myMainReddots.addAll(mymainlist);
            logObjects(myMainReddots);
        }
        DebugLog.log("ReddotHelper", "获取MyTab红点");
        List<DownloadObject> myTabObjects = readReddotList(context, "myTabReddotObjectList");
        if (null != myTabObjects && myTabObjects.size() > 0) {
            myTabReddots.addAll(myTabObjects);
            logObjects(myTabReddots);
        }

    }

    /**
     * Returns an empty list when the file does not exist or reading fails; failures are only
     * logged. The cast is unchecked, so the stored object is assumed to be a List of
     * DownloadObject.
     */
    private static List<DownloadObject> readReddotList(Context context, String fileName) {
        DebugLog.log("ReddotHelper", "getReddotListFromFile");
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        List<DownloadObject> diskData = new ArrayList<>();
        try {
            DebugLog.log("ReddotHelper", "getReddotListFromFile>>>start");
            // The directory and file names must match those used by saveReddotList and
            // deleteReddotFile, or saved dots are never read back.
            File file = new File(StorageCheckor.getInternalStorageFilesDir(context, null), fileName);
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                objectInputStream = new ObjectInputStream(fileInputStream);
                diskData = (List<DownloadObject>) objectInputStream.readObject();
                DebugLog.log("ReddotHelper", "getReddotListFromFile>>success");
            }
        } catch (ClassNotFoundException | IOException e) {
            DebugLog.log("ReddotHelper", "getReddotListFromFile>>exception = ", e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }

            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
        }
        return diskData;
    }

    /**
     * Replaces the whole file with one serialized copy of the list; a null list writes nothing.
     * Every element must be serializable, or writeObject throws an IOException that is only
     * logged.
     */
    private static void saveReddotList(Context context, ArrayList<DownloadObject> list, String fileName) {
        DebugLog.log("ReddotHelper", "saveReddotList");
        if (null == list) {
            DebugLog.log("ReddotHelper", "saveReddotList is null");
            return;
        }
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            DebugLog.log("ReddotHelper", "saveReddotList>>>start");
            File file = new File(StorageCheckor.getInternalStorageFilesDir(context, null), fileName);
            // Creates the parent directories before opening the stream, since FileOutputStream
            // fails when the directory is missing; mkdirs returns false if they already exist.
            if (!file.exists()) {
                File dir = file.getParentFile();
                boolean mkdirResult = dir.mkdirs();
                DebugLog.log("ReddotHelper", "create dir result = ", mkdirResult, ">>", dir.getAbsolutePath());
            }
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(list);
            DebugLog.log("ReddotHelper", "saveReddotList>>>success");
        } catch (IOException e) {
            DebugLog.log("ReddotHelper", "saveReddotList>>>exceptioin");
            ExceptionLogger.printStackTrace(e);
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }

            if (null != objectOutputStream) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Recomputes one count key from the full list passed in, rather than adjusting it by a
     * difference. It returns early, without touching the Bundle, when ConfigFlags.isAutoResume()
     * or isWifiOnly() is true.
     */
    private static void updateTaskCount(List<DownloadObject> objects, String key, @NonNull ReddotFilter filter) {
        if (ConfigFlags.isAutoResume()) {
            DebugLog.log("ReddotHelper", "下载页面，不记录暂停、失败任务数");
            return;
        } else if (ConfigFlags.isWifiOnly()) {
            //当用户处于离线中心页面时，暂不刷新离线中心红点
            DebugLog.log("ReddotHelper", "离线中心页面，不记录暂停、失败任务数");
            return;
        }

        // The default of -1 makes the first computation for a key always count as a change, even
        // when the new total is 0, so listeners get an initial notification.
        int oldCount = reddotCounts.getInt(key, -1);
        int count = 0;
        if (objects != null && !objects.isEmpty()) {
            for (DownloadObject object : objects) {
                // A matched task adds its embedded count, or 1 when there is none. For example,
                // one FAILED task with errorCode "x__3" plus one with no code gives 3 + 1 = 4.
                if (object != null && filter.matches(object)) {
                    int j = getTaskCount(object);
                    if (j > 0) {
                        count += j;
                    } else {
                        ++count;
                    }
                }
            }

            DebugLog.log("ReddotHelper", "task count for ", key, " = ", count);
            reddotCounts.putInt(key, count);
        } else {
            DebugLog.log("ReddotHelper", "task count for ", key, " = ", 0);
            reddotCounts.putInt(key, 0);
        }

        if (oldCount != count) {
            DebugLog.log("ReddotHelper", "task count for ", key, " changed");
            CallbackActionUtils.notifyWithBundle();
        }
    }

    /**
     * Only SecurityException is caught; a failed delete is just logged with its result.
     */
    private static void deleteReddotFile(Context context, String fileName) {
        try {
            File file = new File(StorageCheckor.getInternalStorageFilesDir(context, null), fileName);
            if (file.exists()) {
                boolean result = file.delete();
                DebugLog.log("ReddotHelper", "delete result = ", result, file.getAbsolutePath());
            }
        } catch (SecurityException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }



    /**
     * The list must not be null, since the for-each would throw. Each object is removed from all
     * four lists by equals, and then the flags of the empty lists are switched off.
     */
    public static void onDownloadDeleted(List<DownloadObject> objects) {
        DebugLog.log("ReddotHelper","handleOnDelete");
        for (DownloadObject object : objects) {
            DebugLog.log("ReddotHelper","删除下载完的视频 = ",object.getFullName());
            videoReddots.remove(object);
            albumReddots.remove(object);
            myMainReddots.remove(object);
            myTabReddots.remove(object);
        }

        if (videoReddots.isEmpty()) {
            CallbackActionUtils.updateReddotSp2(false);
        }
        if(myMainReddots.isEmpty()){
            CallbackActionUtils.setMyMainReddotSp2(false);
        }
        if(myTabReddots.isEmpty()){
            CallbackActionUtils.setMyTabReddot(false);
        }
        DebugLog.log("ReddotHelper","videoReddotList>>onDelete桶里的视频个数 = " , videoReddots.size());
        DebugLog.log("ReddotHelper", "albumreddot>>onDelete桶里的视频个数 =", albumReddots.size());
        DebugLog.log("ReddotHelper", "mymainReddotList>>onDelete桶里的视频个数 =", myMainReddots.size());
        DebugLog.log("ReddotHelper", "myTabReddotList>>onDelete桶里的视频个数 =", myTabReddots.size());
    }





    /**
     * 记录当前的card名字
     */
    public static void setCurrentCardName(String cardName) {
        currentCardName = cardName;
    }


    /**
     * 按下载key移除红点，如果存在则删除
     */
    public static void removeReddotByKey(String key) {
        DebugLog.log("ReddotHelper", "removeReddot");
        if (!videoReddots.isEmpty()) {
            // Walks backwards so that remove(i) does not shift an unvisited element into index i;
            // this way every entry with the key is removed, not just the first.
            for (int i = videoReddots.size() - 1; i >= 0; i--) {
                if (videoReddots.get(i).DOWNLOAD_KEY.equals(key)) {
                    DebugLog.log("ReddotHelper", "videoReddotList>>remove = ", videoReddots.get(i).getFullName());
                    videoReddots.remove(i);
                }
            }
            DebugLog.log("ReddotHelper", "videoReddotList>>桶里的视频个数 = ", videoReddots.size());
            if (videoReddots.isEmpty()) {
                CallbackActionUtils.updateReddotSp2(false);
            }
        }
        // The album list is filtered the same way but has no flag to switch off when it empties.
        if (!albumReddots.isEmpty()) {
            for (int i = albumReddots.size() - 1; i >= 0; i--) {
                if (albumReddots.get(i).DOWNLOAD_KEY.equals(key)) {
                    DebugLog.log("ReddotHelper", "albumReddotList>>remove = ", albumReddots.get(i).getFullName());
                    albumReddots.remove(i);
                }
            }
            DebugLog.log("ReddotHelper", "albumReddotList>>桶里的视频个数 = ", albumReddots.size());
        }
        if (!myMainReddots.isEmpty()) {
            for (int i = myMainReddots.size() - 1; i >= 0; i--) {
                if (myMainReddots.get(i).DOWNLOAD_KEY.equals(key)) {
                    DebugLog.log("ReddotHelper", "mymainReddotList>>remove = ", myMainReddots.get(i).getFullName());
                    myMainReddots.remove(i);
                }
            }
            DebugLog.log("ReddotHelper", "mymainReddotList>>桶里的视频个数 = ", myMainReddots.size());
            if (myMainReddots.isEmpty()) {
                CallbackActionUtils.setMyMainReddotSp2(false);
            }
        }
        //myTab红点
        if (!myTabReddots.isEmpty()) {
            for (int i = myTabReddots.size() - 1; i >= 0; i--) {
                if (myTabReddots.get(i).DOWNLOAD_KEY.equals(key)) {
                    DebugLog.log("ReddotHelper", "mymainReddotList>>remove = ", myTabReddots.get(i).getFullName());
                    myTabReddots.remove(i);
                }
            }
            DebugLog.log("ReddotHelper", "myTabReddotList>>桶里的视频个数 = ", myTabReddots.size());
            if (myTabReddots.isEmpty()) {
                CallbackActionUtils.setMyTabReddot(false);
            }
        }
    }

    /**
     * 存储红点列表到本地
     */
    public static void saveReddots(final Context context) {
        DebugLog.log("ReddotHelper", "saveAlbumReddotList");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                //视频红点
                if (!videoReddots.isEmpty()) {
                    saveReddotList(context, videoReddots, "videoReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存视频红点");
                } else {
                    DebugLog.log("ReddotHelper", "清空视频红点文件");
                    deleteReddotFile(context, "videoReddotObjectList");
                }

                //专辑页面红点
                if (!albumReddots.isEmpty()) {
                    saveReddotList(context, albumReddots, "albumReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存专辑红点");
                } else {
                    DebugLog.log("ReddotHelper", "清空专辑红点文件");
                    deleteReddotFile(context, "albumReddotObjectList");
                }

                if (!myMainReddots.isEmpty()) {
                    saveReddotList(context, myMainReddots, "mymainReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存MyMain红点");
                } else {
                    DebugLog.log("ReddotHelper", "清空MyMain红点文件");
                    deleteReddotFile(context, "mymainReddotObjectList");

                }

                //myTab红点
                if (!myTabReddots.isEmpty()) {
                    saveReddotList(context, myTabReddots, "myTabReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存MyTab红点");
                } else {
                    DebugLog.log("ReddotHelper", "清空MyTab红点文件");
                    deleteReddotFile(context, "myTabReddotObjectList");

                }
            }
        }, "saveAlbumReddotList");

    }
}
