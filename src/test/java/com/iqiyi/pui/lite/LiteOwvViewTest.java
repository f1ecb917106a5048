package com.iqiyi.pui.lite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The paged other-ways row of a lite sign-in page (nothing in the app lays it out: the sign-in UI
 * that placed it is not in the build), on the lite screen's current page: a way is refused while the
 * agreement is not accepted, and with it accepted the QR way opens the lite QR sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteOwvViewTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        UiInitializer.initExtraUi();
        LoginFlow.getInstance().setAgreementAccepted(false);
    }

    @After
    public void tearDown() {
        LoginFlow.getInstance().setAgreementAccepted(false);
        passport.stop();
    }

    @Test
    public void aWayIsRefusedWithoutTheAgreementAndTheQrWayOpensItsPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiteAccountActivity.class).putExtra("actionid", 1);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);
        PBLiteBaseFragment page = activity.getCurentLiteDialog();
        LiteOwvView ways = new LiteOwvView(activity);
        ways.setInitDatas(page, null, "pssdkhf");

        // the shared click throttle lets one click through every 2.5 seconds
        Thread.sleep(2600);
        ways.onItemClick("PSDK_QR");
        ShadowLooper.idleMainLooper();
        assertSame(page, activity.getCurentLiteDialog());
        assertFalse(activity.getCurentLiteDialog() instanceof LiteQrLoginUI);

        LoginFlow.getInstance().setAgreementAccepted(true);
        Thread.sleep(2600);
        ways.onItemClick("PSDK_QR");
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() instanceof LiteQrLoginUI);
        assertTrue(activity.getCurentLiteDialog() instanceof LiteQrLoginUI);
    }
}
