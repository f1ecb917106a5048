/*
 * Adds up the completed sizes of the download objects inside a list of clean entries, and returns
 * zero for a null or empty list.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.impl;

import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCleanObject;

import java.util.List;

/**
 * 用于计算清理大小
 */
public class CleanSizeCalculator {
    public long calculateCompleteSize(List<DownloadCleanObject> infos) {
        long totalSize = 0;
        if (infos == null || infos.isEmpty()) {
            return totalSize;
        }

        for (DownloadCleanObject info : infos) {
            // Each entry must hold a non-null download object.
            totalSize += info.getDownloadObject().getCompleteSize();
        }

        return totalSize;
    }
}
