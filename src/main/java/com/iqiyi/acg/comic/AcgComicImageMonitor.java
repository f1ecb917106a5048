/*
 * Keeps a set of picture URLs for the one comic currently being tracked and answers, through
 * checkInMonitor, whether a given URL is in that set. start registers this object with
 * "MonitorComponent" through March under its tag and empties the set, while stop unregisters it
 * only when given the same comic id. monitor adds URLs only while a comic id is set, so calls
 * before start or after stop are dropped. The set is never edited in place: every change builds a
 * copy and swaps the field, so a reader already holding the old set keeps an unchanged view.
 */
package com.iqiyi.acg.comic;

import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.monitor.IImageMonitorPredicate;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcgComicImageMonitor implements IImageMonitorPredicate {
    private Set<String> mMonitorImages = new HashSet<>();
    private static AcgComicImageMonitor instance;
    private String mCurrentComicId;

    private AcgComicImageMonitor() {

    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static AcgComicImageMonitor getInstance() {
        if (instance == null) {
            instance = new AcgComicImageMonitor();
        }
        return instance;
    }

    /**
     * Calling start again with the current id does nothing, so the collected URLs survive. A
     * different id discards them and sends the add request again under the same tag.
     */
    public void start(String comicId) {
        if (TextUtils.equals(comicId, mCurrentComicId)) {
            return;
        }
        mCurrentComicId = comicId;
        mMonitorImages = new HashSet<>(); // 清空

        March.request("MonitorComponent", AppGlobals.application, "ACTION_ADD_IMAGE_MONITOR_PREDICATE")
                .extra("EXTRA_MONITOR_PREDICATE_TAG", getTag())
                .extra("EXTRA_MONITOR_PREDICATE", this)
                .build().run();
    }

    public void stop(String comicId) {
        if (!TextUtils.equals(mCurrentComicId, comicId)) {
            // 如果目前正在监控的comicId与停止监控的comicId不同，则不予处理
            return;
        }
        mCurrentComicId = null;
        mMonitorImages = new HashSet<>(); // 清空
        March.request("MonitorComponent", AppGlobals.application, "ACTION_REMOVE_IMAGE_MONITOR_PREDICATE")
                .extra("EXTRA_MONITOR_PREDICATE_TAG", getTag())
                .build().run();
    }

    @Override
    public boolean checkInMonitor(String picUrl) {
        // The field is read once into a local, so both checks below run against one set even if
        // monitor swaps the field meanwhile. A null or empty URL always gives false.
        Set<String> monitorImages = mMonitorImages;
        return !TextUtils.isEmpty(picUrl) && monitorImages.contains(picUrl);
    }

    /**
     * For example, after start("42"), monitor("a", "b") and then monitor("b") leave the set as {a,
     * b}, because duplicates collapse in the HashSet.
     */
    public void monitor(String... images) {
        if (images == null || images.length <= 0 || TextUtils.isEmpty(mCurrentComicId)) {
            return;
        }

        // 复制后替换，不修改正在使用的集合
        try {
            Set<String> newImages = new HashSet<>(mMonitorImages);
            Collections.addAll(newImages, images);
            mMonitorImages = newImages;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void monitor(List<String> images) {
        if (images == null || images.size() <= 0 || TextUtils.isEmpty(mCurrentComicId)) {
            return;
        }
        Set<String> newImages = new HashSet<>(mMonitorImages);
        newImages.addAll(images);
        mMonitorImages = newImages;
    }

    @Override
    public String getTag() {
        // Both the add and the remove requests use this tag, so it must stay the same for stop to
        // remove what start added.
        return "AcgComicImageMonitor";
    }
}
