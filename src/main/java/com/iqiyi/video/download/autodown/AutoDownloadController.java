/*
 * Keeps the in-memory set of followed-album entries that drive automatic downloads, writes the set
 * back to storage after changes, and arms AlarmManager broadcasts for the next request and the
 * next retry. The singleton constructor parses entries from the string kept by AutoDownloadConfig,
 * with one JSON item per entry joined by '#'. Mutating methods edit the set and pass it to
 * saveEntitiesToSp, which rebuilds and stores the whole string on a background job. Query methods
 * walk the set and return comma-joined album ids or matching entries. The two scheduling methods
 * read the times saved in AutoDownloadConfig and return early unless at least one entry is
 * switched on.
 */
package com.iqiyi.video.download.autodown;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.download.utils.DownloadNetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean._SD;

public class AutoDownloadController {
    /**
     * Set each time the matching alarm is armed, and read back only to log the scheduled time.
     */
    private Calendar nextRequestCalendar;
    private Calendar nextRetryCalendar;
    /**
     * 86,400,000 ms; a retry time may lie up to just under this far in the past and still be
     * scheduled.
     */
    private static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private AlarmManager alarmManager;
    /**
     * The shared entry set; lookups return the live elements, so changing a returned entry's
     * fields changes what the next save writes.
     */
    private Set<AutoEntity> entities = new HashSet<>();

    private static AutoDownloadController instance;

    @SuppressLint("WrongConstant")
    private AutoDownloadController() {
        // The set is loaded from storage only here; after that, the in-memory set is what gets
        // saved.
        entities = loadEntitiesFromSp();
        alarmManager = (AlarmManager) QyContext.getAppContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 通过albumId来查找Entity
     */
    private AutoEntity findEntityByAid(String mAid) {
        // A null or empty aid never matches; otherwise the first entry with an equal albumId is
        // returned, in HashSet order.
        if (TextUtils.isEmpty(mAid)) {
            DebugLog.log("AutoDownloadController", "findEntityByKey use a empty aid!");
            return null;
        }
        Set<AutoEntity> tmpEntities = new HashSet<>(entities);
        for (AutoEntity entity : tmpEntities)
            if (entity != null && entity.albumId.equals(mAid))
                return entity;
        return null;
    }

    /**
     * 如果没有任何一个album打开追剧开关就不开启alarm
     */
    private boolean hasSwitchOn() {
        // Relies on the comma-joined open ids, so an empty result means no entry has isOpen set
        // together with a non-empty albumId.
        if (TextUtils.isEmpty(getOpenAlbumIds())) {
            DebugLog.log("AutoDownloadController", "local not have switch on so dont't set alarm!");
            AutoTools.writeLog("local not have switch on so dont't set alarm!");
            return false;
        }
        return true;
    }

    public synchronized static AutoDownloadController getInstance() {
        if (instance == null) {
            instance = new AutoDownloadController();
        }
        return instance;
    }

    /**
     * 从SP读取AutoEntity
     */
    private Set<AutoEntity> loadEntitiesFromSp() {
        Set<AutoEntity> autoEntities = new HashSet<>();
        String albumList = AutoDownloadConfig.getInstance().getAutoEntity();
        BLog.e("ADD_DOWNLOAD", "AutoDownloadController", "loadAlbumListFromSP>>albumList:", albumList);
        if (!TextUtils.isEmpty(albumList)) {
            // Splits on '#', so a stored string of three JSON items gives three candidates; items
            // for which fromJson returns null are skipped.
            String[] array = albumList.split("#");
            for (int i = 0; i < array.length; i++) {
                String item = array[i];
                AutoEntity entity = AutoEntity.fromJson(item);
                if (entity != null)
                    autoEntities.add(entity);
            }
        }
        return autoEntities;
    }

    /**
     * 设置追剧开关 如果没有就新加一个
     */
    public void setSwitch(String mAid, boolean isOn, String mVariName) {
        // Looks up by album id first and falls back to the variety name only when the id finds
        // nothing. An existing match is updated and saved. Otherwise a new entry is created only
        // if the aid is non-empty, so with neither a match nor an aid the call does nothing.
        AutoEntity entity = findEntityByAid(mAid);
        if (entity == null && !TextUtils.isEmpty(mVariName))
            entity = findEntityByVariName(mVariName);
        if (entity != null) {
            entity.isOpen = isOn;
            saveEntitiesToSp(entities);
        } else if (!TextUtils.isEmpty(mAid)) {
            entity = new AutoEntity(mAid, mVariName);
            entity.isOpen = isOn;
            addEntity(entity);
        }
    }

    /**
     * 取消追剧设置
     */
    public void removeEntity(AutoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.albumId))
            DebugLog.log("AutoDownloadController", "removeSwitch this entity is not valide!");
        // HashSet.remove returns false when no equal entry is held, and then nothing is saved.
        if (entities.remove(entity))
            saveEntitiesToSp(entities);
        else
            DebugLog.log("AutoDownloadController", "addSwitch>>no remove!");
    }

    /**
     * 用传入的状态更新本地同一album的Entity
     */
    public void updateEntityStatus(AutoEntity autoEntity) {
        if (autoEntity == null) {
            DebugLog.log("AutoDownloadController", "updateSwitchStatus>>entity is empty");
            return;
        }
        AutoEntity entity = findEntityByAid(autoEntity.albumId);
        if (entity != null) {
            // isOpen and lastEpisode are always taken from the incoming entity, while the success
            // date and update time are taken only when non-empty, so a blank value never erases a
            // stored one.
            entity.isOpen = autoEntity.isOpen;
            entity.lastEpisode = autoEntity.lastEpisode;
            if (!TextUtils.isEmpty(autoEntity.mSuccessDate))
                entity.mSuccessDate = autoEntity.mSuccessDate;
            if (!TextUtils.isEmpty(autoEntity.mUpdateTime))
                entity.mUpdateTime = autoEntity.mUpdateTime;
        }
        // Runs even when no entry matched, writing the unchanged set.
        saveEntitiesToSp(entities);
    }

    /**
     * 打开追剧且当日尚未成功的album
     */
    public String getPendingAlbumIds() {
        StringBuilder sb = new StringBuilder();
        Set<AutoEntity> tmpEntities = new HashSet<>(entities);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (AutoEntity entity : tmpEntities) {
            if (entity == null || !entity.isOpen || TextUtils.isEmpty(entity.albumId)) {
                continue;
            }
            // Compares against today's date in the device's default time zone, so mSuccessDate
            // must use the same yyyy-MM-dd form to exclude an album for the day.
            if (!TextUtils.isEmpty(entity.mSuccessDate) && entity.mSuccessDate.equals(sdf.format(new Date()))) {
                continue;
            }
            sb.append(entity.albumId);
            sb.append(",");
        }
        if (sb.length() > 0) {
            // Drops the trailing comma, so ids a and b yield "a,b"; the order follows HashSet
            // iteration, not insertion.
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    /**
     * 本地打开追剧设置的album
     */
    public String getOpenAlbumIds() {
        StringBuilder sb = new StringBuilder();
        Set<AutoEntity> tmpEntities = new HashSet<>(entities);
        for (AutoEntity entity : tmpEntities) {
            if (entity == null || !entity.isOpen || TextUtils.isEmpty(entity.albumId)) {
                continue;
            }
            sb.append(entity.albumId);
            sb.append(",");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public List<AutoEntity> getReservedEntities() {
        List<AutoEntity> results = new ArrayList<>();
        // Iterates the live set and returns the stored entries themselves, not copies, for each
        // entry that holds at least one reserve.
        for (AutoEntity i : entities) {
            if (i == null || TextUtils.isEmpty(i.albumId) || i.reserves.isEmpty()) {
                continue;
            }
            results.add(i);
        }
        return results;
    }

    public boolean hasReservedVariety(String aid) {
        AutoEntity entity = getEntityCopy(aid);
        if (entity == null) {
            return false;
        }
        // True as soon as any reserve carries a non-empty variety_last_id; no entry, or no such
        // reserve, gives false.
        for (_SD reserve : entity.reserves) {
            if (!TextUtils.isEmpty(reserve.variety_last_id)) {
                return true;
            }
        }
        return false;
    }

    public AutoEntity getEntityCopy(String albumId) {
        AutoEntity entity = findEntityByAid(albumId);
        if (entity != null) {
            // Builds a new AutoEntity from the stored one with its copy constructor; null when no
            // entry has this album id.
            return new AutoEntity(entity);
        }
        return null;
    }

    /**
     * 取消nextRetry
     */
    public void cancelNextRetryAlarm() {
        Intent retryIntent = new Intent("AUTO_DOWNLOAD_NEXT_RETRY");
        // The action and request code 2 must match those used in scheduleNextRetry, or cancel will
        // not find the pending alarm.
        PendingIntent operation = PendingIntent.getBroadcast(QyContext.getAppContext().getApplicationContext(),
                2, retryIntent, DownloadNetworkUtils.getPendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.cancel(operation);
    }

    public boolean hasTypeOneReserve(String albumId) {
        AutoEntity copy = getEntityCopy(albumId);
        if (copy == null) {
            return false;
        }
        // Checks a copy of the entry; true when any reserve has reserveType 1.
        for (_SD i : copy.reserves) {
            if (i.reserveType == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按服务器给的重试时间设置alarm
     */
    public void scheduleNextRetry() {
        if (!hasSwitchOn())
            return;
        long nextRetryTime = AutoDownloadConfig.getInstance().getNextRetryTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DebugLog.log("AutoDownloadController", "server give next retry time:", sdf.format(new Date(nextRetryTime)));
        AutoTools.writeLog("server give next retry time:" + sdf.format(new Date(nextRetryTime)));
        // Valid unless the time lies a full day or more in the past: a retry time two hours ago
        // passes, and AlarmManager fires an alarm set in the past right away.
        if (isTimeValid(nextRetryTime, true)) {
            // Clears any earlier retry alarm before arming the new one.
            cancelNextRetryAlarm();
            nextRetryCalendar = Calendar.getInstance();
            nextRetryCalendar.setTimeInMillis(nextRetryTime);
            DebugLog.log("AutoDownloadController", "set next retry time:", sdf.format(nextRetryCalendar.getTime()));
            AutoTools.writeLog("set next retry time:->" + sdf.format(nextRetryCalendar.getTime()));
            Intent retryIntent = new Intent("AUTO_DOWNLOAD_NEXT_RETRY");
            PendingIntent operation = PendingIntent.getBroadcast(QyContext.getAppContext().getApplicationContext(),
                    2, retryIntent, DownloadNetworkUtils.getPendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextRetryTime, operation);
        } else {
            // An invalid retry time is only logged; no alarm is set and no request is made.
            DebugLog.log("AutoDownloadController", "server give next retry invalide");
            AutoTools.writeLog("server give next retry invalide");
        }
    }

    public void addEntity(AutoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.albumId))
            DebugLog.log("AutoDownloadController", "addSwitch this entity is not valide!");
        // HashSet.add returns false for an entry equal to one already held, and in that case
        // nothing is saved.
        if (entities.add(entity))
            saveEntitiesToSp(entities);
    }

    public AutoEntity findEntityByVariName(String mVariName) {
        if (TextUtils.isEmpty(mVariName)) {
            DebugLog.log("AutoDownloadController", "findEntityByKey use a empty mVariName!");
            return null;
        }
        Set<AutoEntity> tmpEntities = new HashSet<>(entities);
        // Returns the first entry whose mVariName equals the given name, scanning a copy of the
        // set.
        for (AutoEntity entity : tmpEntities)
            if (entity != null && entity.mVariName.equals(mVariName))
                return entity;
        return null;
    }

    /**
     * 获取已经下好的所有期数
     */
    public Set<String> getLastEpisodes(String mAid) {
        AutoEntity entity = null;
        entity = findEntityByAid(mAid);
        if (entity != null) {
            // Returns a new set of the episodes, so the caller may change it without touching the
            // entry; returns null, not an empty set, when no entry has this aid.
            return new HashSet<>(entity.lastEpisode);
        }
        return null;
    }

    private void saveEntitiesToSp(final Set<AutoEntity> list) {
        // The copy is taken on the caller's thread, so entries added or removed later do not
        // change this save; the entries inside are shared, so field changes made before the job
        // runs are still written.
        final Set<AutoEntity> snapshot = new HashSet<>(list);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("AutoDownloadController");
                StringBuilder sb = new StringBuilder();
                for (AutoEntity item : snapshot) {
                    sb.append(item.toJson());
                    sb.append("#");
                }
                // Removes the trailing '#'; an empty set leaves an empty string, which makes
                // setAutoEntity delete the stored key.
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                BLog.e("ADD_DOWNLOAD", "AutoDownloadController", "updateAlbumListToSP:", sb.toString());
                AutoDownloadConfig.getInstance().setAutoEntity(sb.toString());
                AutoTools.writeLog("updateAlbumListToSP:" + sb.toString());
            }
        }, "updateAlbumListToSP");
    }

    /**
     * @param setRetry 时间无效时是否立即重新请求
     */
    public void scheduleNextRequest(boolean setRetry) {
        if (!hasSwitchOn())
            return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nextRequestTime = AutoDownloadConfig.getInstance().getNextRequestTime();
        DebugLog.log("AutoDownloadController", "server give next request time:", sdf.format(new Date(nextRequestTime)));
        AutoTools.writeLog("server give next request time:" + sdf.format(new Date(nextRequestTime)));
        // A request time is valid only when it is not earlier than now, so the default of 0 always
        // fails here.
        if (isTimeValid(nextRequestTime, false)) {
            cancelNextRequestAlarm();
            nextRequestCalendar = Calendar.getInstance();
            nextRequestCalendar.setTimeInMillis(nextRequestTime);
            DebugLog.log("AutoDownloadController", "set next request time:->", sdf.format(nextRequestCalendar.getTime()));
            AutoTools.writeLog("set next request time:->" + sdf.format(nextRequestCalendar.getTime()));
            Intent onceIntent = new Intent("AUTO_DOWNLOAD_NEXT_REQUEST");
            // Request code 1 keeps this alarm apart from the retry alarm, which uses code 2 on its
            // own action.
            PendingIntent operation = PendingIntent.getBroadcast(QyContext.getAppContext().getApplicationContext(),
                    1, onceIntent, DownloadNetworkUtils.getPendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextRequestTime, operation);
        } else {
            // With setRetry true, an invalid time triggers an immediate request for all open album
            // ids instead of an alarm; with false, it is only logged.
            if (setRetry) {
                DebugLog.log("AutoDownloadController", "setNextRequestAlarm->invalide time and retry!");
                AutoTools.writeLog("setNextRequestAlarm->invalide time and retry!");
                String openAlbumIds = getOpenAlbumIds();
                if (!TextUtils.isEmpty(openAlbumIds))
                    AutoTools.requestAutoDownload(openAlbumIds, false);
            } else {
                DebugLog.log("AutoDownloadController", "setNextRequestAlarm->invalide time! and no retry!");
                AutoTools.writeLog("setNextRequestAlarm->invalide time! and no retry!");
            }
        }
    }

    /**
     * 获取已经打开追剧开关但lastEpisode为空的aids
     */
    public String getOpenAlbumIdsWithoutEpisode() {
        StringBuilder sb = new StringBuilder();
        Set<AutoEntity> tmpEntities = new HashSet<>(entities);
        for (AutoEntity entity : tmpEntities) {
            if (entity == null || !entity.isOpen || TextUtils.isEmpty(entity.albumId)) {
                continue;
            }
            Set<String> lastEpisodes = entity.lastEpisode;
            // A null episode set and an empty one both count as having no episode.
            if (lastEpisodes == null || lastEpisodes.size() == 0) {
                sb.append(entity.albumId);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    /**
     * 取消nextRequest
     */
    public void cancelNextRequestAlarm() {
        Intent onceIntent = new Intent("AUTO_DOWNLOAD_NEXT_REQUEST");
        // Must use the same action and request code 1 as scheduleNextRequest for the cancel to
        // match.
        PendingIntent operation = PendingIntent.getBroadcast(QyContext.getAppContext().getApplicationContext(),
                1, onceIntent, DownloadNetworkUtils.getPendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.cancel(operation);
    }

    private boolean isTimeValid(long nextTime, boolean isRetry) {
        if (!isRetry) {
            // For a request, a nextTime equal to now still counts as valid.
            return System.currentTimeMillis() > nextTime ? false : true;
        } else {
            // For a retry, any future time is valid; a time exactly 86,400,000 ms before now gives
            // a difference equal to ONE_DAY_MILLIS and is rejected.
            return System.currentTimeMillis() - nextTime >= ONE_DAY_MILLIS ? false : true;
        }
    }

    /**
     * 刷新预约下载列表
     */
    public void updateReserves(@NonNull String albumId, Set<_SD> reserveList) {
        DebugLog.d("AutoDownloadController", "updateReserveDownload ", String.valueOf(albumId), " ", String.valueOf(reserveList));
        if (TextUtils.isEmpty(albumId) || reserveList == null) {
            return;
        }
        AutoEntity entity = findEntityByAid(albumId);
        // An empty list removes the whole entry, not just its reserves. If no entry exists,
        // execution continues and creates one whose reserves stay empty, so isOpen and hasReserve
        // end up false.
        if (reserveList.isEmpty() && entity != null) {
            removeEntity(entity);// Remove it if reserve list is empty.
            return;
        }
        if (entity == null) {
            entity = new AutoEntity(albumId);
            entity.reserves.addAll(reserveList);
            // Added straight to the set rather than through addEntity, so the set is saved once at
            // the end.
            entities.add(entity);
        } else {
            // Copies the incoming set so later changes to the caller's set do not reach the entry.
            entity.reserves = new HashSet<>(reserveList);
        }
        // Both flags are set to whether any reserve remains.
        entity.isOpen = entity.hasReserve = !entity.reserves.isEmpty();
        AutoTools.requestAutoDownload(albumId, true);
        saveEntitiesToSp(entities);
    }

    public String getVarietyLastIds(String aids) {
        StringBuilder sb = new StringBuilder();
        // Expects comma-separated album ids; for ids a and b, where a has reserves with
        // variety_last_id x and y, the result is "x,y" in reserve-set order.
        String[] splits = aids.split(",");
        for (String i : splits) {
            AutoEntity entityCopy = getEntityCopy(i);
            if (entityCopy != null) {
                for (_SD reserve : entityCopy.reserves) {
                    if (!TextUtils.isEmpty(reserve.variety_last_id))
                        sb.append(reserve.variety_last_id).append(",");
                }
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public interface Callback2 {
        void addTask(String videoTvId, String howmuch, String fileName, int playSource, String platformCode,
                     int channelType, int channelId);
    }
}
