package com.iqiyi.acg.feedpublishcomponent.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.runtime.AcgRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/**
 * Started, the recording service records into the app's SoundRecorder cache folder; stopped, its
 * item gets the next id, counted again from 1 after the recordings are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundRecordingServiceTest {

    @Test
    public void aStartedAndStoppedRecordingGetsItsFileAndId() {
        Application app = RuntimeEnvironment.getApplication();
        // (as the start does)
        AcgRuntime.init(app);
        SoundRecordingService.clearRecordings();

        Intent intent = new Intent(app, SoundRecordingService.class);
        ServiceController<SoundRecordingService> service =
                Robolectric.buildService(SoundRecordingService.class, intent).create().startCommand(0, 1);
        service.destroy();

        SoundRecordingItem item = SoundRecordingService.getCurrentItem();
        assertNotNull(item);
        File file = new File(item.getFilePath());
        assertEquals("SoundRecorder", file.getParentFile().getName());
        assertTrue(file.getName(), file.getName().matches("Rec_\\d{4}-\\d\\d-\\d\\d_.+_1\\.mp3"));
        assertTrue(item.toString(), item.toString().contains("mId=1,"));
    }

    @Test
    public void aSecondStartFinishesTheRunningRecordingFirst() {
        Application app = RuntimeEnvironment.getApplication();
        AcgRuntime.init(app);
        SoundRecordingService.clearRecordings();

        Intent intent = new Intent(app, SoundRecordingService.class);
        ServiceController<SoundRecordingService> service =
                Robolectric.buildService(SoundRecordingService.class, intent).create().startCommand(0, 1).startCommand(0, 2);
        service.destroy();

        // The first recording was stopped and counted, so the second one gets id 2.
        SoundRecordingItem item = SoundRecordingService.getCurrentItem();
        assertNotNull(item);
        assertTrue(item.toString(), item.toString().contains("mId=2,"));
    }
}
