package com.iqiyi.pexui.mdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The app authorization page on the account screen (no page id of the app names it: the test
 * registers it): it shows the authorization row, and a tap hands the page to the passport host
 * (the app's client has no such page, so the screen stays).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthAppListPageTest {
    private static final int PAGE_ID = 9002;

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        // the start's module tables: the device fingerprint module that the screen asks
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void showsTheAuthorizationRowAndHandsItsTapToTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        activity.registerUIPage(PAGE_ID, PhoneAuthAppListPage.class);
        activity.openUIPage(PAGE_ID, null);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhoneAuthAppListPage
                && activity.getCurrentUIPage().getView() != null);

        PhoneAuthAppListPage page = (PhoneAuthAppListPage) activity.getCurrentUIPage();
        assertEquals("authAppListPage", page.getRpageName());
        View row = page.getView().findViewById(R.id.honor_app_auth_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(row.hasOnClickListeners());
        row.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, activity.getCurrentUIPage());
    }
}
