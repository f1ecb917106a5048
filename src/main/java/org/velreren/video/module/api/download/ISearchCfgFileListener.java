package org.velreren.video.module.api.download;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Hears the search for the config files of downloaded videos on the storage.
 */
public interface ISearchCfgFileListener {
    void onFindCfgFile();

    void onSearchCfgFileFinish(List<DownloadObject> list);
}
