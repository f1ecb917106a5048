package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/**
 * Downloads one library package of the player core to fileSavePath, checks it with the verifier
 * and reports through the callback (progress by the item's download url).
 */
public interface IDLDownloader {
    void downloadLibFile(Context ctx, String fileSavePath, LibraryItem libObj, boolean isOnlyWifi,
                         IDLFileVerifier zipVerifier, DLDownloadManager.IDownloadConfig config,
                         DLDownloadManager.IDLDownloadCallback downloadCallback);
}
