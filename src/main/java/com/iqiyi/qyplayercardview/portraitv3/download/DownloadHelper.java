package com.iqiyi.qyplayercardview.portraitv3.download;

import android.text.TextUtils;

import org.teldetix.video.download.DownloadChecker;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

/**
 * The download state of the video that a player card block opens.
 */
public class DownloadHelper {
    private DownloadHelper() {
    }

    /** The block's video (its click event's album and tv id; a tv id of "0" means the album) is downloaded. */
    public static boolean isDownloadFinished(Block block) {
        Event event = block != null ? block.getClickEvent() : null;
        if (event == null || event.data == null) {
            return false;
        }
        String albumId = event.data.album_id;
        String tvId = event.data.tv_id;
        return DownloadChecker.checkTVHasDownloadFinish(albumId, TextUtils.isEmpty(tvId) || "0".equals(tvId) ? albumId : tvId);
    }
}
