package org.velreren.pad;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;
import org.velreren.pad.fragment.PadSmsLoginFragment;

/**
 * The pad sign-in screen's SMS page, opened by the screen's own switch, checks the typed phone
 * and asks the passport server (on this machine) to send the sign-in code.
 */
@RunWith(RobolectricTestRunner.class)
public class PadSmsLoginPageTest {

    private static final String SMS_PATH = "/apis/phone/secure_send_cellphone_authcode.action";

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        // the QR page the screen opens on shows its code in a drawee view (no native libraries
        // here: SoLoader's test mode)
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        passport = new LocalPassport();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theSmsPageSendsItsCodeRequest() {
        // the QR page the screen opens on gets its token
        passport.answers.put("/apis/qrcode/gen_login_token.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"t1\"}}");
        passport.answers.put("/apis/user/check_account.action", "{\"code\":\"A00000\",\"data\":{\"exist\":1}}");
        passport.answers.put("/apis/phone/account_status.action", "{\"code\":\"A00000\"}");
        passport.answers.put(SMS_PATH, "{\"code\":\"A00000\"}");
        Application app = RuntimeEnvironment.getApplication();
        DialogLoginActivity activity = Robolectric.buildActivity(DialogLoginActivity.class,
                new Intent(app, DialogLoginActivity.class)).setup().visible().get();

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", "13800138000");
        bundle.putString("areaCode", "86");
        activity.openSmsLoginPage(bundle);
        LocalPassport.waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.pad_login_container) instanceof PadSmsLoginFragment);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.pad_login_container);
        assertTrue(String.valueOf(page), page instanceof PadSmsLoginFragment);

        page.getView().findViewById(R.id.pad_tv_submit).performClick();
        LocalPassport.waitUntil(() -> passport.asked.containsKey(SMS_PATH));
        assertTrue(String.valueOf(passport.asked), passport.asked.containsKey(SMS_PATH));
    }
}
