package com.iqiyi.passportsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.iqiyi.acg.biz.cartoon.passport.AcgClient;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.passportsdk.internal.ClientDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start of the passport SDK (AcgGlobalInitImpl.initPassport): PassportInit hands the SDK
 * the app's parts, so the SDK's calls to its host reach the app's AcgClient.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportInitTest {

    @Test
    public void theStartHandsTheSdkTheAppsClient() {
        Application app = RuntimeEnvironment.getApplication();
        // the passport server is a setting: this machine
        app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ServerHost.KEY, "http://127.0.0.1:9").commit();

        PassportInit.init(app);
        assertTrue(ClientDelegate.getInstance().getClient() instanceof AcgClient);
    }
}
