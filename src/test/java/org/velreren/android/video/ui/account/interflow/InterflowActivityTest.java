package org.velreren.android.video.ui.account.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pbui.PassportLoginUI;
import com.iqiyi.pexui.PassportLoginUIImpl;
import com.iqiyi.psdk.base.login.LoginManager2;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The shared sign-in screen opens from the Intent that InterflowActivity.start sends (the lite
 * sign-in's "sign in with the other app"); when the chosen app is not installed it hands over to
 * the lite sign-in with the caller's extras and closes, with no layout of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class InterflowActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        // the app's half of the sign-in UI, as Passport.init installs it in the main process
        PassportLoginUI.sImpl = new PassportLoginUIImpl();
        // the page's logo is a drawee view (Fresco, no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void withoutTheOtherAppTheLiteSignInOpens() {
        LoginManager2.getInstance().setPackageName("com.example.other.app");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("rpage", "home");
        bundle.putBoolean("KEY_SHOW_AUTH_PAGE", true);
        bundle.putBoolean("KEY_NO_SEARCH_ACCREDIT_APP", true);
        InterflowActivity.start(page, bundle, null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(InterflowActivity.class.getName(), intent.getComponent().getClassName());

        // (a screen that finishes in onCreate is not started or resumed: create only)
        InterflowActivity screen = Robolectric.buildActivity(InterflowActivity.class, intent).create().get();

        assertNull(screen.findViewById(org.velreren.android.video.ui.account.R.id.tv_other));
        Intent lite = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiteAccountActivity.class.getName(), lite.getComponent().getClassName());
        assertEquals(1, lite.getIntExtra("actionid", -1));
        assertEquals("home", lite.getStringExtra("rpage"));
        assertTrue(screen.isFinishing());
    }
}
