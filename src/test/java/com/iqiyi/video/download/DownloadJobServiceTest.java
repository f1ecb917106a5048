package com.iqiyi.video.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The job the download service schedules for an unmetered network starts the download service
 * again, marked as started from the job, and asks for no reschedule.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobServiceTest {

    @Test
    public void theJobStartsTheDownloadServiceFromTheJob() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadJobService job = Robolectric.setupService(DownloadJobService.class);

        assertFalse(job.onStartJob(null));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QiyiDownloadCenterService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromJobService", false));
    }
}
