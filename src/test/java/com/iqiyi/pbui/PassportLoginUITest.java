package com.iqiyi.pbui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The lite sign-in screen hands its action to PassportLoginUI, which picks the page. */
@RunWith(RobolectricTestRunner.class)
public class PassportLoginUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        // the main process's extra pages, as Passport.init sets them
        UiInitializer.initExtraUi();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    /**
     * Opened full screen (as the player opens it: key_landscape), the account-page action (16)
     * turns the screen to landscape, hands over to the full account screen with that action and
     * closes. (The upright screen's start reaches the app's passport client, acg-app's AcgClient,
     * which is not in the build yet.)
     */
    @Test
    public void theAccountPageActionOpensTheFullAccountScreenAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, LiteAccountActivity.class).putExtra("actionid", 16)
                .putExtra("key_landscape", true);

        LiteAccountActivity screen = Robolectric.buildActivity(LiteAccountActivity.class, start).setup().get();

        Intent account = shadowOf(screen).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity", account.getComponent().getClassName());
        assertEquals(16, account.getIntExtra("actionid", -1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue(screen.isFinishing());
    }

    /** A second sign-in screen takes over the SIM receiver: the first one's is unregistered. */
    @Test
    public void aSecondSignInScreenLeavesOneSimReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent start = new Intent(app, LiteAccountActivity.class).putExtra("actionid", 16)
                .putExtra("key_landscape", true);

        ActivityController<LiteAccountActivity> first = Robolectric.buildActivity(LiteAccountActivity.class, start).setup();
        ActivityController<LiteAccountActivity> second = Robolectric.buildActivity(LiteAccountActivity.class, start).setup();

        int simReceivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("android.intent.action.SIM_STATE_CHANGED")) {
                simReceivers++;
            }
        }
        first.destroy();
        second.destroy();
        assertEquals(1, simReceivers);
    }
}
