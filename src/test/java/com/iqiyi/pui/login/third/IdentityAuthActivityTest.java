package com.iqiyi.pui.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The identity certification screen opens from startIdentityAuth's Intent: it asks the
 * certification app for an ID check with a fresh 32-character sequence and its own class to come
 * back to; the answer that comes back (a new Intent) reaches the asking page with that sequence,
 * and coming back without an answer is a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityAuthActivityTest {

    private LocalPassport passport;
    private final List<Bundle> results = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        ThirdLoginCallbackHolder.getInstance().callback = results::add;
    }

    @After
    public void tearDown() {
        ThirdLoginCallbackHolder.getInstance().callback = null;
        passport.stop();
    }

    @Test
    public void theCertificationAnswerReachesTheAskingPageWithItsSequence() {
        ActivityController<IdentityAuthActivity> screen = open();
        Intent ask = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("cn.cyberIdentity.certification", ask.getComponent().getPackageName());
        assertEquals(IdentityAuthActivity.class.getName(), ask.getStringExtra("clsT"));
        String bizSeq = ask.getStringExtra("bizSeq");
        assertEquals(32, bizSeq.length());

        Intent answer = new Intent().putExtra("resultCode", "0").putExtra("idCardAuthData", "card-data");
        screen.pause();
        screen.get().onNewIntent(answer);

        assertEquals(1, results.size());
        assertEquals("0", results.get(0).getString("resultCode"));
        assertEquals("card-data", results.get(0).getString("idCardAuthData"));
        assertEquals(bizSeq, results.get(0).getString("bizSeq"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void comingBackWithoutAnAnswerIsACancel() {
        ActivityController<IdentityAuthActivity> screen = open();
        screen.pause().stop().restart().start().resume();

        assertEquals(1, results.size());
        assertEquals("u_cancel", results.get(0).getString("resultCode"));
        assertTrue(screen.get().isFinishing());
    }

    /** As startIdentityAuth sends it (auth type 1: the ID card check). */
    private static ActivityController<IdentityAuthActivity> open() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityAuthActivity.startIdentityAuth(page, 1, false);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(IdentityAuthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IdentityAuthActivity.class, intent).setup();
    }
}
