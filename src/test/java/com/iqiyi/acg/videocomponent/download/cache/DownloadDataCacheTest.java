package com.iqiyi.acg.videocomponent.download.cache;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/** The download cache answers a video page with the finished downloads of its own album. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDataCacheTest {

    @Test
    public void anotherAlbumWhoseIdEndsTheSameIsNotFound() {
        DownloadObject other = new DownloadObject("1123", "9", "");
        other.status = DownloadStatus.FINISHED;
        DownloadDataCache cache = DownloadDataCache.getInstance();
        cache.putObject("DOWNLOAD", "1123~9", other);
        try {
            assertNull(cache.getFinishedByAlbum("123"));
        } finally {
            cache.removeObject("DOWNLOAD", "1123~9");
        }
    }
}
