/*
 * Holds one process-wide share session of module data, a tag and a timestamp, read and written
 * through plain getters and setters with no locking.
 */
package com.velreren.share.state;

import org.velreren.android.corejar.deliver.share.ShareModuleData;

/**
 * 分享session的状态保存
 */
public class ShareSessionState {
    private ShareModuleData moduleData;
    /**
     * Defaults are an empty tag, timestamp 0 and null module data until set.
     */
    private String tag = "";
    private long timestamp = 0;

    /**
     * 内部类单例实现
     */
    public static ShareSessionState getInstance() {
        // The holder class is initialized on the first call, so the instance is created once and
        // lazily.
        return SingletonHolder.INSTANCE;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setModuleData(ShareModuleData moduleData) {
        this.moduleData = moduleData;
    }

    public String getTag() {
        return tag;
    }

    public ShareModuleData getModuleData() {
        return moduleData;
    }

    private ShareSessionState() {
        // Avoid constructed by out world
    }

    private static class SingletonHolder {
        private static final ShareSessionState INSTANCE = new ShareSessionState();
    }
}
