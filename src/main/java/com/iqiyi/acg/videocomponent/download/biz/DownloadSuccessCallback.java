/*
 * Single-method result hook for task adding: a list on success, null on failure.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import java.util.List;

import org.velreren.video.module.download.exbean._SSD;

public interface DownloadSuccessCallback {
    void onTasksAdded(List<_SSD> downloadObjList);
}
