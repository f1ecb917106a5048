/*
 * Callback contract that hands a newly created HCDNDownloaderCreator to whoever requested it.
 */
package com.iqiyi.video.download.filedownload.cube;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

public interface CubeCreatorListener {
    void onCubeCreated(HCDNDownloaderCreator creator);
}
