package com.velreren.danmaku.controller;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The danmaku filters of a context, by key: the engine's own filters ("1013_Filter" colours,
 * "1018_Filter" max lines, "1019_Filter" overlapping, "1020_Filter" ... block switches and
 * keywords), made when first asked for and fed their data by the context, and the app's custom
 * filters registered under their tags. A danmaku is filtered when an enabled filter says so.
 */
public class DanmakuFilters {

    /**
     * A filter with its data (a block switch, a colour list, a line count map ...).
     */
    public interface IDanmakuFilter<T> {
        void setData(T data);

        /** True when the danmaku is to be hidden. */
        boolean filter(BaseDanmaku danmaku);

        void reset();
    }

    /**
     * A filter of the engine that holds its data for the drawing side; it hides nothing by itself.
     */
    public static class DataFilter<T> implements IDanmakuFilter<T> {
        protected T data;

        @Override
        public void setData(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        @Override
        public boolean filter(BaseDanmaku danmaku) {
            return false;
        }

        @Override
        public void reset() {
            data = null;
        }
    }

    private final Map<String, IDanmakuFilter<?>> filters = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();

    /**
     * The filter under the key, made when missing; enable switches it on or leaves it off.
     */
    public synchronized IDanmakuFilter<?> obtainFilter(String key, boolean enable) {
        IDanmakuFilter<?> filter = filters.get(key);
        if (filter == null) {
            filter = new DataFilter<Object>();
            filters.put(key, filter);
        }
        enabled.put(key, enable);
        return filter;
    }

    public void removeFilter(String key) {
        removeFilter(key, true);
    }

    /**
     * Switches the filter off and drops its data; with remove it is forgotten as well, otherwise
     * it stays, off, for the next obtainFilter.
     */
    public synchronized void removeFilter(String key, boolean remove) {
        IDanmakuFilter<?> filter = filters.get(key);
        if (filter == null) {
            return;
        }
        filter.reset();
        enabled.put(key, false);
        if (remove) {
            filters.remove(key);
            enabled.remove(key);
        }
    }

    public synchronized void enableFilter(String key, boolean enable) {
        if (filters.containsKey(key)) {
            enabled.put(key, enable);
        }
    }

    public synchronized void registerFilter(String tag, IDanmakuFilter<?> filter) {
        if (tag == null || filter == null) {
            return;
        }
        filters.put(tag, filter);
        enabled.put(tag, true);
    }

    public synchronized void unregisterFilter(String tag) {
        IDanmakuFilter<?> filter = filters.remove(tag);
        enabled.remove(tag);
        if (filter != null) {
            filter.reset();
        }
    }

    /** True when an enabled filter hides the danmaku. */
    public synchronized boolean filter(BaseDanmaku danmaku) {
        for (Map.Entry<String, IDanmakuFilter<?>> entry : filters.entrySet()) {
            if (Boolean.TRUE.equals(enabled.get(entry.getKey())) && entry.getValue().filter(danmaku)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void clear() {
        for (IDanmakuFilter<?> filter : filters.values()) {
            filter.reset();
        }
        filters.clear();
        enabled.clear();
    }
}
