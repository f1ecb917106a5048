package org.velreren.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.login.LoginFlow;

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
import org.velreren.pad.fragment.PadPwdLoginFragment;
import org.velreren.pad.fragment.PadSmsLoginFragment;

/**
 * The pad sign-in screen's password page sends the typed account and password to the passport
 * server (on this machine); a wrong password is marked under the field, and an unknown phone
 * number goes on to the SMS page.
 */
@RunWith(RobolectricTestRunner.class)
public class PadPwdLoginPageTest {

    private static final String LOGIN_PATH = "/apis/reglogin/mobile_login.action";

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        passport = new LocalPassport();
        // the QR page the screen opens on gets its token
        passport.answers.put("/apis/qrcode/gen_login_token.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"t1\"}}");
    }

    @After
    public void tearDown() {
        // the agreement the sign-in took stays in the SDK for the JVM's next test otherwise
        LoginFlow.get().setProtocolChecked(false);
        passport.stop();
    }

    private Fragment signIn(DialogLoginActivity activity, String account) {
        PadPwdLoginFragment.show(activity, R.id.pad_login_container);
        LocalPassport.waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.pad_login_container) instanceof PadPwdLoginFragment);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.pad_login_container);
        activity.getCheckBoxView().setChecked(true);
        ((EditText) page.getView().findViewById(R.id.pwd_et_phone)).setText(account);
        ((EditText) page.getView().findViewById(R.id.pwd_keycode)).setText("secret1");
        page.getView().findViewById(R.id.tv_pwd_login).performClick();
        LocalPassport.waitUntil(() -> passport.asked.containsKey(LOGIN_PATH));
        return page;
    }

    private DialogLoginActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(DialogLoginActivity.class,
                new Intent(app, DialogLoginActivity.class)).setup().visible().get();
    }

    @Test
    public void aWrongPasswordIsMarkedUnderTheField() {
        passport.answers.put(LOGIN_PATH, "{\"code\":\"P00117\",\"msg\":\"wrong password\"}");
        DialogLoginActivity activity = open();
        Fragment page = signIn(activity, "13800138000");
        View error = page.getView().findViewById(R.id.pad_verify_code_err);
        // the answer's hint dialog comes with the mark: wait for it, so that it shows in this test
        LocalPassport.waitUntil(() -> error.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(page.getView().findViewById(R.id.tv_pwd_login).isEnabled());
    }

    @Test
    public void anUnknownPhoneNumberGoesToTheSmsPage() {
        passport.answers.put(LOGIN_PATH, "{\"code\":\"P00108\",\"msg\":\"no such account\"}");
        DialogLoginActivity activity = open();
        signIn(activity, "13800138000");
        LocalPassport.waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.pad_login_container) instanceof PadSmsLoginFragment);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.pad_login_container);
        assertTrue(String.valueOf(page), page instanceof PadSmsLoginFragment);
    }
}
