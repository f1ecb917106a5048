/*
 * A lazily created, process-wide single instance that holds one UploadFeedBean slot so separate
 * parts of the program can hand the bean to each other.
 */
package com.iqiyi.dataloader.beans.feed;

public class VirtualDataManager {
    private UploadFeedBean uploadFeedBean;
    /**
     * The volatile modifier is what makes the double-checked locking in getInstance work: without
     * it, another thread could see a non-null reference to an object that is not fully
     * constructed.
     */
    private static volatile VirtualDataManager manager;

    private VirtualDataManager() {
    }

    public static VirtualDataManager getInstance() {
        if (manager == null) {
            synchronized (VirtualDataManager.class) {
                if (manager == null) {
                    manager = new VirtualDataManager();
                }
            }
        }
        return manager;
    }

    public UploadFeedBean getUploadFeedBean() {
        return uploadFeedBean;
    }

    /**
     * Unsynchronized plain write, so the last caller wins; passing null empties the slot.
     */
    public void setUploadFeedBean(UploadFeedBean uploadFeedBean) {
        this.uploadFeedBean = uploadFeedBean;
    }
}
