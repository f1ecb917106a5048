package com.norvabex.ads.internal.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.persist.AppInstallDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * With the install scan switched on, a recorded ad app download makes the later install check
 * answer "already observed" once; without the switch the check answers "not observed".
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallObserverTest {

    private static final String TUNNEL = "{\"apkName\":\"com.example.game\",\"env\":{},\"installed\":{}}";

    @Test
    public void aRecordedDownloadAnswersTheInstallCheckOnce() {
        Context app = RuntimeEnvironment.getApplication();
        AppInstallObserver observer = AppInstallObserver.getInstance(app);
        final List<Boolean> answers = new ArrayList<>();
        AppInstallDataSource.Callback<Boolean> cb = new AppInstallDataSource.Callback<Boolean>() {
            @Override
            public void onResult(Boolean installed) {
                answers.add(installed);
            }
        };

        observer.recordInstallEvent(TUNNEL, Collections.singletonMap(EventProperty.KEY_DOWNLOAD_TYPE, "1"), 9);
        observer.checkAppInstalled(TUNNEL, cb);

        app.getSharedPreferences("cupid_config_obsw", Context.MODE_PRIVATE).edit()
                .putString("scan_config_info", "1").commit();
        observer.recordInstallEvent(TUNNEL, Collections.singletonMap(EventProperty.KEY_DOWNLOAD_TYPE, "1"), 9);
        observer.checkAppInstalled(TUNNEL, cb);
        observer.checkAppInstalled(TUNNEL, cb);

        assertEquals(java.util.Arrays.asList(false, true, false), answers);
    }
}
