package com.iqiyi.video.download.autodown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.cable.Cable;
import com.iqiyi.video.download.QiyiDownloadCenterService3;
import com.iqiyi.video.download.db.DownloadRecordProvider;
import com.iqiyi.video.download.module.DownloadServiceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.basecore.db.EndRegister;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean._SD;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** The auto download of reserved episodes, through the download service's module API. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownloadTest {

    private static int taskCount(IDownloadServiceApi api) {
        return api.getAllDownloadListCount().iValue;
    }

    /**
     * An album's reserved episode is asked for before the service runs its downloader: the request
     * waits for the retry alarm. When the request alarm reaches the running service, the episode
     * becomes a download of the service once and the album is done for the day; reserving it
     * again adds nothing.
     */
    @Test
    public void aReservedEpisodeIsDownloadedOnceWhenTheServiceRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.velreren.basecore.db.ContentProviderState.reset();
        QyContext.bindContext(app);
        Cable.initialize(app, null);
        Robolectric.setupContentProvider(QiyiContentProvider.class, QiyiContentProvider.AUTHORITY);
        DownloadRecordProvider.getInstance().setOperator(new DownloadRecordOperatorExt(app));
        new EndRegister(app);
        IDownloadServiceApi api = DownloadServiceModule.getInstance();
        // a downloader that an earlier test started in this process left its task adder (its start
        // sets it on the job pool: that job ends first), and the controller its alarm manager of that
        // test's app
        Map<?, ?> jobs = ReflectionHelpers.getStaticField(JobManagerUtils.class, "sJobs");
        for (int i = 0; i < 250 && !jobs.isEmpty(); i++) {
            Thread.sleep(20);
        }
        ReflectionHelpers.setStaticField(AutoTools.class, "taskAdder", null);
        ReflectionHelpers.setStaticField(AutoDownloadController.class, "instance", null);

        _SD episode = new _SD();
        episode.aid = "500";
        episode.tvid = "501";
        episode.title = "Episode 2";
        episode.cid = "4";
        api.updateReserveDownload("500", Collections.singleton(episode));
        assertTrue("kept for the next network", AutoDownloadConfig.getInstance().isNeedReqWhenHasNet());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull("retry alarm", shadowOf(alarms).getNextScheduledAlarm());

        QiyiDownloadCenterService3.getInstance(app).init();
        api.initDownloader(false);
        app.sendBroadcast(new Intent("AUTO_DOWNLOAD_NEXT_REQUEST"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, taskCount(api));
        Set<String> done = AutoDownloadController.getInstance().getLastEpisodes("500");
        assertEquals(Collections.singleton("501"), done);
        assertEquals("", AutoDownloadController.getInstance().getPendingAlbumIds());
        assertTrue(AutoDownloadConfig.getInstance().getNextRequestTime() > System.currentTimeMillis());

        api.updateReserveDownload("500", Collections.singleton(episode));
        assertEquals("not downloaded twice", 1, taskCount(api));
    }
}
