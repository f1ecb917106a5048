package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pui.util.ModuleFetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.icommunication.Callback;

/**
 * The phone verification host opens from the Intents that the passport module's verification
 * check sends (queryVerificationStateLogic, asked by the app's pages): the wait while the passport
 * server (here, on this machine) answers, then, for an account without a verified phone, the
 * verify dialog, whose button opens the account screen's phone verification (action 16).
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationPhoneActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void anUnverifiedAccountIsAskedToVerifyItsPhone() {
        passport.answers.put("/apis/user/verify_status.action", "{\"code\":\"P00807\"}");
        AtomicBoolean refused = new AtomicBoolean();
        ModuleFetcher.getPassportModule().queryVerificationStateLogic(true, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(Object error) {
                refused.set(true);
            }
        });
        LocalPassport.waitUntil(refused::get);
        assertTrue(refused.get());

        // the steps the check sent: wait (0), done waiting (1), the verify dialog (2)
        List<Intent> steps = startedActivities();
        assertEquals(3, steps.size());
        ActivityController<VerificationPhoneActivity> host =
                Robolectric.buildActivity(VerificationPhoneActivity.class, steps.get(0)).setup();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        host.newIntent(steps.get(1));
        assertFalse(waiting.isShowing());
        assertFalse(host.get().isFinishing());

        host.newIntent(steps.get(2));
        Dialog verify = ShadowDialog.getLatestDialog();
        TextView title = verify.findViewById(org.velreren.basecore.widget.dialog.R.id.title);
        assertEquals(host.get().getString(R.string.psdk_verification_phone_entrance_title), title.getText().toString());
        verify.findViewById(org.velreren.basecore.widget.dialog.R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.get().isFinishing());
        Intent account = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity", account.getComponent().getClassName());
        assertEquals(16, account.getIntExtra("actionid", -1));
    }

    /**
     * A second check on the host still open after the first one's wait: backing out of its wait
     * closes the host, as the first wait's does.
     */
    @Test
    public void backingOutOfASecondWaitClosesTheHost() {
        ActivityController<VerificationPhoneActivity> host =
                Robolectric.buildActivity(VerificationPhoneActivity.class, step(0)).setup();
        host.newIntent(step(1));
        assertFalse(host.get().isFinishing());

        host.newIntent(step(0));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.get().isFinishing());
    }

    /** The Intent that PassportHelper.showdialogOrToastWhenVerifyPhone sends for a step. */
    private static Intent step(int which) {
        return new Intent(RuntimeEnvironment.getApplication(), VerificationPhoneActivity.class).putExtra("which", which);
    }

    /** The activities started so far, by their step. */
    private static List<Intent> startedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> intents = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            intents.add(i);
        }
        intents.sort(Comparator.comparingInt(i -> i.getIntExtra("which", -1)));
        return intents;
    }
}
