package com.iqiyi.video.download.utils;

import com.iqiyi.video.download.db.DownloadRecordProvider;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Counts of the download service.
 */
public class DownloadUtils {

    private DownloadUtils() {
    }

    /** How many downloads the download table holds, finished or not. */
    public static int getTotalCount() {
        List<DownloadObject> records = DownloadRecordProvider.getInstance().getOperator().getDownloadRecordByAll();
        return records == null ? 0 : records.size();
    }
}
