package com.iqiyi.video.download.filedownload.extern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iqiyi.video.download.filedownload.storage.StorageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download data's SD card broadcasts raise and lower the file downloads' free-space threshold. */
@RunWith(RobolectricTestRunner.class)
public class CommuniReceiverTest {

    @Test
    public void theCardFullBroadcastsMoveTheThreshold() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velreren.download.data.sdfull"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15728640000L, StorageConfig.sdThresholdSize);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velreren.download.data.sdnotfull"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15728640L, StorageConfig.sdThresholdSize);
    }
}
