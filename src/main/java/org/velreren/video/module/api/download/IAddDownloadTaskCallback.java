package org.velreren.video.module.api.download;

import java.util.List;

import org.velreren.video.module.download.exbean._SSD;

/**
 * Answer of adding download tasks: the tasks added, or the user cancelled.
 */
public interface IAddDownloadTaskCallback {
    void addSuccess(List<_SSD> downloadTaskList);

    void addCancel();
}
