/*
 * Policy consulted before a download: whether a SoSource may be fetched at all, and whether it may
 * be fetched on mobile data.
 */
package org.velreren.video.nativelib.download;

import androidx.annotation.NonNull;

import org.velreren.video.nativelib.model.SoSource;

public interface IDownloadStrategy {

    boolean canDownloadUnderMobile(@NonNull SoSource soSource, String downloadType);

    boolean canDownload(@NonNull SoSource soSource, String downloadType);


}
