package com.iqiyi.danmaku.mask.job;

/**
 * What a danmaku fetch job (mask parts, mask files, path info) hands back when it ends; the data
 * may be null when the fetch failed.
 */
public interface FetchJobCallBack<T> {
    void onBack(T data);
}
