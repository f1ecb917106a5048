/*
 * Wraps a DownloadObject offered for cleanup, together with a default-selection flag and a delete
 * flag. Sorting a list of these with compareTo puts the playRc 0 entries before the rest, with the
 * largest completeSize first inside each group. equals and hashCode stay at identity.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model;

import java.io.Serializable;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 封装待清理的下载对象
 */
public class DownloadCleanObject implements Comparable<DownloadCleanObject>, Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * 下载对象
     */
    private DownloadObject downloadObject;


    private boolean isUnderDelete;

    /**
     * 是否默认被选中
     */
    private boolean isDefaultSelect;

    public DownloadCleanObject(DownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    /**
     * Identity equality: two wrappers of the same DownloadObject are still different entries.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public DownloadObject getDownloadObject() {
        return downloadObject;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isDefaultSelect() {
        return isDefaultSelect;
    }

    public boolean isUnderDelete() {
        return isUnderDelete;
    }

    public void setDefaultSelect(boolean defaultSelect) {
        isDefaultSelect = defaultSelect;
    }

    public void setDownloadObject(DownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    public void setUnderDelete(boolean underDelete) {
        isUnderDelete = underDelete;
    }

    //降序排序
    @Override
    public int compareTo(DownloadCleanObject o) {
        // Entries with playRc 0 come before the rest. Within each group the larger completeSize
        // comes first. Equal sizes within a group return 0.
        if (downloadObject.playRc == 0 && o.downloadObject.playRc == 0) {
            // Example: two entries at playRc 0 with sizes 500 and 100; the 500 one returns -1 and
            // is listed first.
            return downloadObject.getCompleteSize() > o.downloadObject.getCompleteSize() ? -1
                    : (downloadObject.getCompleteSize() < o.downloadObject.getCompleteSize() ? 1 : 0);
        } else if (downloadObject.playRc == 0 && o.downloadObject.playRc != 0) {
            return -1;
        } else if (downloadObject.playRc != 0 && o.downloadObject.playRc == 0) {
            return 1;
        } else {
            // Equal sizes return 0, so a stable sort such as Collections.sort keeps those entries
            // in their input order.
            if (downloadObject.getCompleteSize() > o.downloadObject.getCompleteSize()) {
                return -1;
            } else if (downloadObject.getCompleteSize() < o.downloadObject.getCompleteSize()) {
                return 1;
            } else {
                return 0;
            }
        }

    }
}
