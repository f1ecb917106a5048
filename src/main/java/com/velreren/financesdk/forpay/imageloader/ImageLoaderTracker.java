/*
 * Tracks image load tasks by counting them per loader kind and summing elapsed time for loads
 * flagged as Fresco. onAddTask stamps a start time per URL, and onTaskComplete removes that stamp.
 * When useFresco is set, onTaskComplete adds the elapsed milliseconds to the total. The first
 * onAddTask that finds a Fresco switch calls sendStatistic once.
 */
package com.velreren.financesdk.forpay.imageloader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 * 图片加载组件状态追踪, 包括加载的图片个数, 耗时(暂只包括fresco加载情况)
 * </pre>
 */
public final class ImageLoaderTracker {
    /**
     * Maps each URL to its start time in milliseconds, kept in insertion order.
     */
    private Map<String, Long> record;
    private boolean hasPosted;
    private long mTotalTakes;
    private int mQiyiCount;
    private int mFrescoCount;

    public ImageLoaderTracker() {
        record = new LinkedHashMap<String, Long>() {
            /**
             * 容量最大为{@value}
             */
            private static final int MAX_CAPACITY = 100;

            @Override
            protected boolean removeEldestEntry(Entry<String, Long> eldest) {
                // Once a put pushes the map past 100 entries, the oldest entry is dropped. A later
                // completion for that URL then finds no start and adds no time.
                return size() > MAX_CAPACITY;
            }
        };

    }

    /**
     * 更新总耗时, 必须保证总数不超过限定范围{@linkplain Long#MAX_VALUE}
     */
    private void updateTotalTakes(long takes) {
        // A take that would push the total to Long.MAX_VALUE or beyond is dropped whole rather
        // than clamped.
        if (Long.MAX_VALUE - mTotalTakes > takes) {
            mTotalTakes += takes;
        }
    }

    //** 主要是收集统计数据 */
    public void onAddTask(String url, boolean useFresco) {
        synchronized (record) {
            // A URL added again keeps its first start time, so overlapping loads of the same URL
            // are timed from the earliest one.
            if (!record.containsKey(url)) {
                record.put(url, System.currentTimeMillis());
            }
        }

        if(useFresco){
            mFrescoCount++;
        }else {
            mQiyiCount++;
        }

        // hasPosted stops repeat calls. While the switch is null, the check is retried on each new
        // task.
        if(!hasPosted && ImageLoader.getIGetFrescoSwitch() != null){
            ImageLoader.getIGetFrescoSwitch().sendStatistic();
            hasPosted = true;
        }
    }

    /** 主要是收集统计数据 */
    public void onTaskComplete(String url, boolean useFresco, int errorCode) {
        Long start = null;
        synchronized (record) {
            start = record.get(url);
            if (start != null) {
                record.remove(url);
            }
        }
        // errorCode does not affect timing, so failed loads count too. For example, a start of
        // 1000 and a current time of 1250 add 250 ms.
        if (useFresco && start != null) {
            updateTotalTakes(System.currentTimeMillis() - start);
        }
    }
}
