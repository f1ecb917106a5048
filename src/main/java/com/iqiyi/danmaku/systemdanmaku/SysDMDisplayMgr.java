/*
 * Decides which system danmakus to show as playback advances, and keeps per-danmaku show counts in
 * the local record so display limits persist. loadDanmakus adds incoming danmakus once per index
 * and sorts them into a video-position list (sorted by delay time) or a UTC list. Each
 * getNextDisplayedDanmakus call is throttled to one pass per 1000 ms of position. A pass filters
 * both lists by pending status, show limit and time or window, then picks by isBelow priority and
 * removes duplicate start times. markShown then raises the stored count that later passes compare
 * with styleCode.
 */
package com.iqiyi.danmaku.systemdanmaku;

import android.util.SparseArray;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuLocalRecord;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DateTimeUtils;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.DanmakuDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 系统弹幕的展示管理类
 * <p>
 * 包括判断某条弹幕是否应该展示，然后将展示结果提供给播放器的展示。
 */
public class SysDMDisplayMgr {
    private static final String TAG = "[danmaku]";
    private static final String TAG2 = "[system]";

    /**
     * Holds extra values 1, 2 and 3, re-sorted after each load by delayTime and then zIndex;
     * positions are checked against birth and end times.
     */
    private List<ExtendedDanmaku> videoDanmakus = new LinkedList<>();
    private List<ExtendedDanmaku> utcDanmakus = new LinkedList<>();
    /**
     * Keyed by getIndex(), so a danmaku that arrives again in a later load is recognised and is
     * not added to a list twice.
     */
    private SparseArray<ExtendedDanmaku> danmakusById = new SparseArray<>();
    /**
     * The last position that passed the 1000 ms throttle; 0 after reset or after a backward seek.
     */
    private long lastPosition = 0;

    /**
     * Guards the list walks in getNextDisplayedDanmakus and the inserts in loadDanmakus, which can
     * be called from different threads.
     */
    private final Object lock = new Object();

    /**
     * 计算某条弹幕展示次数记录所用的 key：类型 0、1 全局计算，类型 2 按视频计算。
     */
    private int computeKey(ExtendedDanmaku bd, IDanmakuInvoker danmakuInvoker) {
        // Border types other than 0, 1 and 2 keep key 0, so they all share one record. Type 2
        // mixes in the tv id, so tv id 100 with index 7 hashes "100_7" and is counted per video,
        // while types 0 and 1 hash only "7".
        int key = 0;
        if (bd.borderType == 0 || bd.borderType == 1) {
            key = Integer.toString(bd.getIndex()).hashCode();
        } else if (bd.borderType == 2) {
            String hash = danmakuInvoker.getTvId() + "_" + bd.getIndex();
            key = hash.hashCode();
        }
        return key;
    }

    /**
     * 是否超出展示次数上限
     */
    private boolean isTimesLimited(ExtendedDanmaku danmaku, IDanmakuInvoker danmakuInvoker) {
        // A null danmaku counts as limited, so callers skip it.
        if (danmaku == null) {
            return true;
        }
        // styleCode用来控制展示上限
        if (danmaku.styleCode == -1) {
            return false;
        }

        int id = computeKey(danmaku, danmakuInvoker);
        int currentTimes = getShowTimes(id);
        DanmakuLog.info(TAG + TAG2, "already shown id %d,danmaku%s", currentTimes, danmaku);
        // styleCode is the cap: with styleCode 3, stored counts 0 to 2 allow the danmaku and 3
        // blocks it. styleCode 0 blocks it from the start.
        if (currentTimes >= danmaku.styleCode) {
            DanmakuLog.info(TAG + TAG2, "times limit: %d,danmaku%s", danmaku.styleCode, danmaku);
            return true;
        }

        return false;
    }

    /**
     * 重置
     */
    public void reset() {
        DanmakuLog.info(TAG + TAG2, "reset");
        // Stored show counts are kept; only the in-memory lists and throttle are cleared, so the
        // next call at position 1000 or later runs a full pass.
        danmakusById.clear();
        utcDanmakus.clear();
        videoDanmakus.clear();
        lastPosition = 0;
    }

    /**
     * 记录某个弹幕已经被展示
     */
    public void markShown(ExtendedDanmaku bd, IDanmakuInvoker danmakuInvoker) {
        bd.setDisplayStatus(2);
        // styleCode -1 means unlimited, so nothing is recorded. Special-status danmakus raise the
        // shared spoiler-tips counter instead of their own keyed record.
        if (bd.styleCode != -1) {
            if (bd.isSpecialStatus()) {
                DanmakuSPUtils.addSpoilerTipsShowTimes();
            } else {
                int id = computeKey(bd, danmakuInvoker);
                // getShowTimes returns 0 for a daily record from an earlier day, so the count
                // restarts at 1.
                int times = 1 + getShowTimes(id);
                recordShowTimes(id, times, bd.borderType);
            }
        }
    }

    /**
     * Examples: 9999 gives "9999"; 12345 gives "1.2万"; 2500000 gives "250万" with no decimal;
     * 150000000 gives "1.5亿".
     */
    private String formatCount(long sayCount) {
        DecimalFormat wholeFormat = new DecimalFormat("#");
        DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
        double sayCt = sayCount;
        String result;
        if (sayCt >= 100000000) {
            result = oneDecimalFormat.format(sayCt / 100000000) + "亿";
        } else if (sayCt < 100000000 && sayCt >= 1000000) {
            result = wholeFormat.format(sayCt / 10000) + "万";
        } else if (sayCt >= 10000) {
            result = oneDecimalFormat.format(sayCt / 10000) + "万";
        } else {
            result = sayCount + "";
        }
        return result;
    }

    // 临近展示时请求泡泡话题的讨论数，并据此更新弹幕文案
    private void loadPaopaoTopic(long videoPos, ExtendedDanmaku d) {
        // Only fires when the danmaku's start is 0 to 2000 ms ahead of the position, e.g. position
        // 10000 with start 11500. The callback rewrites source later, on whatever thread the
        // request replies on.
        if (d.getStartTime() >= videoPos && d.getStartTime() - videoPos <= 2000 && SystemDanmakuHelper.isSubtype4(d)) {
            PaopaoHotTopicTools.requestSayCount(d.timeOffset2, new PaopaoHotTopicTools.TopicCallback() {
                @Override
                public void onSuccess(long sayCount) {
                    DanmakuLog.info(SysDMDisplayMgr.TAG + SysDMDisplayMgr.TAG2, "paopao topic sayCount: " + sayCount);
                    // Counts under 100 show the default text instead of a number.
                    if (sayCount >= 100) {
                        String say = QyContext.getAppContext().getResources().getString(R.string.system_video_paopao_topic_say);
                        d.source = formatCount(sayCount) + say;
                    } else {
                        d.source = QyContext.getAppContext().getResources().getString(R.string.system_video_paopao_topic_default);
                    }
                }

                @Override
                public void onFailure() {
                    d.source = QyContext.getAppContext().getResources().getString(R.string.system_video_paopao_topic_default);
                }
            });
        }
    }

    /**
     * 获得下一次应该展示的系统弹幕列表
     */
    public List<BaseDanmaku> getNextDisplayedDanmakus(long videoPosition, IDanmakuInvoker danmakuInvoker) {
        // Example: last 5000, call at 5400 returns null; a seek back to 3000 resets lastPosition
        // to 0 and returns null, and the next call at 3000 or more runs a pass.
        if (videoPosition - lastPosition < 1000) {
            if (videoPosition - lastPosition < 0) {
                lastPosition = 0;
            }
            return null;
        }
        lastPosition = videoPosition;

        DanmakuLog.info(TAG + TAG2, "start getNextDisplayedDanmakus " + videoPosition + " pos");

        // 展示列表
        ExtendedDanmaku videoPositionDanmaku = null;
        ExtendedDanmaku utcPositionDanmaku = null;
        List<ExtendedDanmaku> utcPositionMatches = new ArrayList<>();
        List<ExtendedDanmaku> videoPositionMatches = new ArrayList<>();

        // 取得videoPosition matches
        DanmakuLog.info(TAG + TAG2, "start filter video danmaku");
        synchronized (lock) {
            // A video-position danmaku passes only if it is pending, under its show limit, has
            // nonzero birth and end times, and the position lies between them inclusive.
            for (ExtendedDanmaku d : videoDanmakus) {
                DanmakuLog.info(TAG + TAG2, "video danmaku %s", d);
                loadPaopaoTopic(videoPosition, d);
                // 状态校验
                if (!d.isPending()) {
                    DanmakuLog.info(TAG + TAG2, "filter is showing");
                    continue;
                }

                // 次数校验
                if (isTimesLimited(d, danmakuInvoker)) {
                    DanmakuLog.info(TAG + TAG2, "filter times limit");
                    continue;
                }

                // 时间校验
                long dInVideoPositionBirthTime = d.getDelayTime();
                dInVideoPositionBirthTime = d.getBirthTime();
                long start = dInVideoPositionBirthTime;
                long end = d.getEndTime();
                // A danmaku with a zero birth or end time is dropped here without a log line.
                if (start != 0 && end != 0) {
                    DanmakuLog.info(TAG + TAG2, "videoPosition :" + videoPosition);
                    DanmakuLog.info(TAG + TAG2, "danmaku start and end time: " + start + ", " + end + ", " + d);
                    if (!isInShowTime(start, end, videoPosition)) {
                        DanmakuLog.info(TAG + TAG2, "be filtered as videoPosition is not in show time area");
                        continue;
                    }

                    // 取优先级最高的截止当前为止
                    if (videoPositionDanmaku == null || !videoPositionDanmaku.isBelow(d)) {
                        videoPositionDanmaku = d;

                        // 按当前位置之后 100ms 展示
                        long showTime = videoPosition + 100;
                        if (videoPosition < start) {
                            // 位置还未到时，按起始时间展示
                            showTime = start;
                        }
                        videoPositionDanmaku.setStartTime(showTime);
                        DanmakuLog.info(TAG + TAG2, "video pos find %s", videoPositionDanmaku);
                        videoPositionMatches.add(videoPositionDanmaku);
                    } else {
                        DanmakuLog.info(TAG + TAG2, "be filtered by priority");
                    }

                }
            }

        }
        DanmakuLog.info(TAG + TAG2, "VideoPositionMatches size is %d", videoPositionMatches.size());

        // 取得UTCPosition matches
        // 遍历所有utc position弹幕
        DanmakuLog.info(TAG + TAG2, "start filter UTC danmaku");
        synchronized (lock) {
            // UTC danmakus are checked by isWithinWindow() instead of a position range, and a
            // winner starts exactly at videoPosition.
            for (ExtendedDanmaku d : utcDanmakus) {
                DanmakuLog.info(TAG + TAG2, "utc danmaku %s", d);
                loadPaopaoTopic(videoPosition, d);
                if (!d.isPending()) {
                    DanmakuLog.info(TAG + TAG2, "filter not initial");
                    continue;
                }

                // 次数校验
                if (isTimesLimited(d, danmakuInvoker)) {
                    DanmakuLog.info(TAG + TAG2, "filter times limit");
                    continue;
                }

                // 展示校验
                if (!d.isWithinWindow()) {
                    DanmakuLog.info(TAG + TAG2, "filter not rightToDisplay");
                    continue;
                }

                // 取优先级最高的截止当前位置为止
                if (utcPositionDanmaku == null || !utcPositionDanmaku.isBelow(d)) {
                    utcPositionDanmaku = d;
                    utcPositionDanmaku.setStartTime(videoPosition);
                    DanmakuLog.info(TAG + TAG2, "utc pos find %s", utcPositionDanmaku);
                    utcPositionMatches.add(utcPositionDanmaku);
                }
            }

        }
        DanmakuLog.info(TAG + TAG2, "mUTCPositionMatches size is %d", utcPositionMatches.size());

        // 检查video position list 中优先级是否低于utc position list，如果是删除低的
        if (utcPositionDanmaku != null && videoPositionDanmaku != null) {
            List<ExtendedDanmaku> toRemove = new ArrayList<>();
            for (ExtendedDanmaku d : videoPositionMatches) {
                if (utcPositionDanmaku.isBelow(d)) {
                    toRemove.add(d);
                    DanmakuLog.info(TAG + TAG2, "remove lower %s", d);
                } else {
                    break;
                }
            }
            videoPositionMatches.removeAll(toRemove);
        }

        // 以展示起始时间去重
        Map<Long, ExtendedDanmaku> startTime2Dn = new HashMap<>();
        for (ExtendedDanmaku d : videoPositionMatches) {
            ExtendedDanmaku current = startTime2Dn.get(d.getStartTime());
            if (current == null || !current.isBelow(d)) {
                startTime2Dn.put(d.getStartTime(), d);
                DanmakuLog.info(TAG + TAG2, "nextDisplayedSysDanmaku %s", d);
            }
        }
        for (ExtendedDanmaku d : utcPositionMatches) {
            if (!startTime2Dn.containsKey(d.getStartTime())) {
                startTime2Dn.put(d.getStartTime(), d);
                DanmakuLog.debug(TAG + TAG2, "nextDisplayedSysDanmaku %s", d);
            }
        }

        // 返回
        List<BaseDanmaku> danmakus = new ArrayList<>();
        DanmakuLog.debug(TAG + TAG2, "--- result ----");
        // HashMap order, so the returned list is not sorted by start time. Status 1 marks each
        // result as no longer pending, so the next pass skips it until markShown or reinitOverTime
        // changes it.
        for (Map.Entry<Long, ExtendedDanmaku> entry : startTime2Dn.entrySet()) {
            entry.getValue().setDisplayStatus(1);
            entry.getValue().onTimeChanged(System.nanoTime());
            danmakus.add(entry.getValue());
            loadPaopaoTopic(videoPosition, (ExtendedDanmaku)entry.getValue());
            DanmakuLog.debug(TAG + TAG2, "%s", entry.getValue());
        }
        DanmakuLog.debug(TAG + TAG2, "---   end  ----");

        return danmakus;
    }

    /**
     * 将未超出展示次数上限的视频位置弹幕重置为待展示状态
     */
    public void reinitOverTime(IDanmakuInvoker danmakuInvoker) {
        // Only video-position danmakus are returned to status 0 here. UTC ones stay out until
        // reset and reload.
        for (int i = 0; i < videoDanmakus.size(); i++) {
            ExtendedDanmaku danmaku = videoDanmakus.get(i);
            if(!isTimesLimited(danmaku, danmakuInvoker)) {
                videoDanmakus.get(i).setDisplayStatus(0);
            }else {
                DanmakuLog.info(TAG + TAG2, "over time not reinit: %s", danmaku);
            }
        }
    }

    /**
     * 加载系统弹幕
     */
    public void loadDanmakus(DanmakuContext context, DanmakuDisplayer displayer, IDanmakuInvoker danmakuInvoker) {
        // A null or empty displayer leaves all lists unchanged.
        if (displayer == null) {
            return;
        }
        if (displayer.isEmpty()) {
            return;
        }

        List<ExtendedDanmaku> tmpDanmakus = displayer.getDanmakus();
        synchronized (lock) {
            for (ExtendedDanmaku danmaku : tmpDanmakus) {
                // For a known index only timer and timeline are refreshed from the new copy. The
                // stored object keeps its status, start time and source.
                if (danmakusById.get(danmaku.getIndex()) != null) {
                    danmakusById.get(danmaku.getIndex()).setTimer(danmaku.getTimer());
                    danmakusById.get(danmaku.getIndex()).setTimeline(danmaku.timeline);
                } else {
                    danmaku.config = context.danmakuManager;
                    danmaku.setTimer(context.getParser());
                    danmakusById.put(danmaku.getIndex(), danmaku);
                    if (SystemDanmakuHelper.isPlayableKind(danmaku)) {
                        danmaku.setHighlighted(true);
                    }
                    // 系统弹幕待更新的数据
                    if (SystemDanmakuHelper.isSubtype4(danmaku)) {
                        danmaku.source = QyContext.getAppContext().getResources().getString(R.string.system_video_paopao_topic_default);
                    }
                    // extra 1, 2 and 3 go to the video list and 0 to the UTC list. Any other value
                    // is kept only in danmakusById and is never offered for display.
                    if (danmaku.extra == 1) {
                        // 分桶
                        videoDanmakus.add(danmaku);
                        DanmakuLog.info(TAG + TAG2, "add videoPos sys danmaku %s", danmaku);
                    } else if (danmaku.extra == 0) {
                        utcDanmakus.add(danmaku);
                        // 分桶
                        DanmakuLog.info(TAG + TAG2, "add utcPos sys danmaku %s", danmaku);
                    }else if(danmaku.extra==2){
                        // Tail danmakus cover the last extraTime ms of the video. Example:
                        // duration 600000 and extraTime 15000 give birth and delay 585000 and
                        // expiry 600000.
                        danmaku.birthTime = danmakuInvoker.getDuration() - danmaku.extraTime;
                        danmaku.expireTime = danmakuInvoker.getDuration();
                        danmaku.delayTime = danmakuInvoker.getDuration() - danmaku.extraTime;
                        videoDanmakus.add(danmaku);
                        DanmakuLog.info(TAG + TAG2, "add tailPos sys danmaku %s", danmaku);
                    }else if(danmaku.extra==3){
                        videoDanmakus.add(danmaku);
                        DanmakuLog.info(TAG + TAG2, "add noticePos sys danmaku %s", danmaku);
                    }
                    danmaku.loadImages();
                }
            }
        }
        // Ascending delayTime, and equal delays by zIndex, e.g. delays 3000, 1000, 3000 with
        // zIndex 2 and 1 become 1000, 3000(z1), 3000(z2).
        Collections.sort(videoDanmakus, new Comparator<ExtendedDanmaku>() {
            @Override
            public int compare(ExtendedDanmaku lhs, ExtendedDanmaku rhs) {
                long leftDelay = lhs.delayTime;
                long rightDelay = rhs.delayTime;
                if (leftDelay - rightDelay > 0) {
                    return 1;
                } else if (leftDelay - rightDelay == 0) {
                    return lhs.getZIndex() - rhs.getZIndex();
                } else {
                    return -1;
                }
            }
        });

    }

    /**
     * 记录某个弹幕的展示次数
     */
    public void recordShowTimes(int id, int count, int type) {
        // The record is read, changed and written back under the same id. A missing record starts
        // from a fresh object.
        DanmakuLocalRecord.SysDanmakuShowTimes showTimes = DanmakuConfigUtils.getLocalRecord().getSystemDanmakuHasShowTimes(id);
        if (showTimes == null) {
            showTimes = new DanmakuLocalRecord.SysDanmakuShowTimes();
        }

        // Type 1 counts per day: a record stamped with another day than getTodayEndMillis()
        // restarts at 1 and takes the new stamp.
        if (type == 1) {
            long currentTime = DateTimeUtils.getTodayEndMillis();
            if (showTimes.mDate == currentTime) {
                showTimes.mTimes = count;
            } else {
                showTimes.mTimes = 1;
                showTimes.mDate = currentTime;
            }
            showTimes.mShowTimesType = type;
        } else if (type == 0 || type == 2) {
            showTimes.mTimes = count;
            showTimes.mShowTimesType = type;
        }

        DanmakuConfigUtils.getLocalRecord().saveSystemDanmakuHasShowTimes(id, showTimes);
    }

    /**
     * 取某个弹幕的展示次数
     */
    public int getShowTimes(int id) {
        // Types 0 and 2 return the stored count. Type 1 returns it only if the stamp matches
        // today's end, and 0 otherwise. An unknown type or a missing record returns 0.
        DanmakuLocalRecord.SysDanmakuShowTimes showTimes = DanmakuConfigUtils.getLocalRecord().getSystemDanmakuHasShowTimes(id);
        if (showTimes == null) {
            return 0;
        }

        if (showTimes.mShowTimesType == 0 || showTimes.mShowTimesType == 2) {
            return showTimes.mTimes;
        } else if (showTimes.mShowTimesType == 1) {
            long currentTime = DateTimeUtils.getTodayEndMillis();
            if (showTimes.mDate == currentTime) {
                return showTimes.mTimes;
            } else {
                return 0;
            }
        }

        return 0;
    }


    /**
     * Both ends are inclusive: start 5000 and end 8000 accept 5000 and 8000.
     */
    private boolean isInShowTime(long start, long end, long time) {
        return start <= time && time <= end;
    }
}
