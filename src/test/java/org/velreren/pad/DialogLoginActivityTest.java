package org.velreren.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.R;
import org.velreren.pad.fragment.PadQrLoginFragment;

import psdk.otherway.PCheckBox;

/**
 * The pad sign-in screen opens on its QR code page, which asks the passport server (on this
 * machine) for a sign-in token; a refused token is told in a dialog, and a tap on the code asks
 * for a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogLoginActivityTest {

    private static final String TOKEN_PATH = "/apis/qrcode/gen_login_token.action";

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    private DialogLoginActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DialogLoginActivity.class);
        return Robolectric.buildActivity(DialogLoginActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theScreenOpensOnTheQrCodePage() {
        passport.answers.put(TOKEN_PATH, "{\"code\":\"P00001\",\"msg\":\"busy\"}");
        DialogLoginActivity activity = open();
        LocalPassport.waitUntil(() -> passport.asked.containsKey(TOKEN_PATH));

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.pad_login_container);
        assertTrue(String.valueOf(page), page instanceof PadQrLoginFragment);
        assertNotNull(page.getView().findViewById(R.id.iv_qrlogin));
        assertNotNull(activity.getCheckBoxView());
        // the refusal's dialog comes from the server's answer: wait for it, so that it shows in this test
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void aRefusedCodeIsAskedAgainOnATap() {
        passport.answers.put(TOKEN_PATH, "{\"code\":\"P00001\",\"msg\":\"busy\"}");
        DialogLoginActivity activity = open();
        LocalPassport.waitUntil(() -> passport.asked.containsKey(TOKEN_PATH));
        View code = activity.findViewById(R.id.iv_qrlogin);
        // the refusal is told in a dialog
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Object refused = ShadowDialog.getLatestDialog();
        code.performClick();
        LocalPassport.waitUntil(() -> passport.asked.get(TOKEN_PATH) == 2);
        assertEquals(Integer.valueOf(2), passport.asked.get(TOKEN_PATH));
        // the second refusal's dialog comes from the server's answer too: wait for it, so that it
        // shows in this test (a later test's start met it before its application was made)
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() != refused);
    }

    @Test
    public void aTapOnTheAgreementBoxChecksIt() {
        passport.answers.put(TOKEN_PATH, "{\"code\":\"P00001\",\"msg\":\"busy\"}");
        DialogLoginActivity activity = open();
        // the code's refusal is told in a dialog: wait for it, so that it shows in this test
        LocalPassport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        PCheckBox box = activity.getCheckBoxView();
        // it shows its own icon, not the default style's
        assertEquals(R.drawable.psdk_base_select_36_icon, shadowOf(box.getButtonDrawable()).getCreatedFromResId());
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        LocalPassport.waitUntil(box::isChecked);
        assertTrue(box.isChecked());
    }
}
