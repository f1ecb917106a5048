package org.velreren.video.module.download.exbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordTest {

    /**
     * A video download crosses to the player's process (PlayerExBean parcels it) with its key,
     * state and files, and its status code is the DownloadStatus ordinal the player compares.
     */
    @Test
    public void videoDownloadCrossesProcessesWithItsState() {
        DownloadObject video = new DownloadObject("202", "303", "");
        video.status = DownloadStatus.FINISHED;
        video.downloadFileDir = "/sdcard/videos";
        video.fileName = "ep1.mp4";
        video.displayType = DownloadObject.DisplayType.TV_TYPE;
        video.fileSize = 1000;
        video.setCompleteSize(250);
        video.kvMap = new java.util.HashMap<>();
        video.kvMap.put("iqhimero", Boolean.TRUE);

        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownloadObject copy = DownloadObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("202_303", copy.getId());
        assertEquals(video, copy);
        assertEquals(DownloadStatus.FINISHED.ordinal(), copy.getStatus());
        assertEquals(DownloadObject.DisplayType.TV_TYPE, copy.displayType);
        assertEquals(new java.io.File("/sdcard/videos", "ep1.mp4"), copy.getPlayFile());
        assertEquals(25f, copy.progress, 0.001f);
        assertEquals(Boolean.TRUE, copy.kvMap.get("iqhimero"));
        assertTrue(copy.canPlay());
    }

    /** An album's auto download keeps its reserved episodes when it is saved and read back. */
    @Test
    public void autoDownloadKeepsItsReservesAcrossSaving() {
        AutoEntity entity = new AutoEntity("202", "variety");
        _SD reserved = new _SD();
        reserved.aid = "202";
        reserved.tvid = "404";
        entity.reserves.add(reserved);
        entity.isOpen = entity.hasReserve = true;
        entity.mSuccessDate = "2026-12-14";

        AutoEntity read = AutoEntity.fromJson(entity.toJson());

        assertEquals(entity, read);
        assertEquals("variety", read.mVariName);
        assertTrue(read.isOpen);
        assertEquals("2026-12-14", read.mSuccessDate);
        assertEquals(1, read.reserves.size());
        assertEquals("404", read.reserves.iterator().next().tvid);
        assertNull("what is no saved entity is dropped", AutoEntity.fromJson("{\"isOpen\":true}"));
        assertNull(AutoEntity.fromJson("not json"));
    }

    /** Two episodes whose aid and order differ stay two in a set, though their hash sums match. */
    @Test
    public void episodesWithMatchingHashSumsStayApart() {
        _SD first = new _SD();
        first.aid = "202";
        first.order = 1;
        _SD second = new _SD();
        second.aid = "203";
        second.order = 0;

        assertEquals(2, new HashSet<>(Arrays.asList(first, second)).size());
    }
}
