package org.teldetix.video.download;

import org.teldetix.video.adapter.modules.ModuleApiProvider;

/**
 * Asks the download module whether a video is downloaded to the end.
 */
public class DownloadChecker {
    private DownloadChecker() {
    }

    public static boolean checkTVHasDownloadFinish(String albumId, String tvId) {
        return ModuleApiProvider.getDownloadApi().checkTVHasDownloadFinish(albumId, tvId);
    }
}
