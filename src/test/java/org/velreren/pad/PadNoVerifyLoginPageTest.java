package org.velreren.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.SwitchLoginUtils;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;
import org.velreren.pad.fragment.PadNoVerifyLogin;

/**
 * The pad quick sign-in page shows a saved account's head; a tap signs in with the account's kept
 * token at the passport server (on this machine), and a refused token drops the account from the
 * list, so it cannot be tapped again.
 */
@RunWith(RobolectricTestRunner.class)
public class PadNoVerifyLoginPageTest {

    private static final String OPT_LOGIN_PATH = "/apis/sso/device_otp_login.action";
    private static final String INFO_PATH = "/apis/profile/info.action";

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        passport = new LocalPassport();
        passport.answers.put("/apis/qrcode/gen_login_token.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"t1\"}}");
    }

    @After
    public void tearDown() {
        SwitchLoginUtils.removeUser("1001");
        LoginFlow.get().setProtocolChecked(false);
        passport.stop();
    }

    @Test
    public void aRefusedTokenDropsTheSavedAccount() {
        passport.answers.put(OPT_LOGIN_PATH, "{\"code\":\"P00100\",\"msg\":\"expired\"}");
        SwitchLoginUtils.addLogoutRecord(new PsdkLoginInfoBean("", "someone", "138****8000", "", "1001", "opt1",
                System.currentTimeMillis(), 0L, false, false), false);
        LoginFlow.get().setProtocolChecked(true);
        Application app = RuntimeEnvironment.getApplication();
        DialogLoginActivity activity = Robolectric.buildActivity(DialogLoginActivity.class,
                new Intent(app, DialogLoginActivity.class)).setup().visible().get();

        PadNoVerifyLogin.show(activity, R.id.pad_login_container);
        LocalPassport.waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.pad_login_container) instanceof PadNoVerifyLogin);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.pad_login_container);
        View firstHead = page.getView().findViewById(R.id.verify_login_first_item);
        assertEquals(View.VISIBLE, firstHead.getVisibility());

        // the head's avatar carries the account's token and uid
        ((ViewGroup) ((ViewGroup) firstHead).getChildAt(0)).getChildAt(0).performClick();
        LocalPassport.waitUntil(() -> passport.asked.containsKey(OPT_LOGIN_PATH) && firstHead.getVisibility() == View.GONE);
        assertTrue(String.valueOf(passport.asked), passport.asked.containsKey(OPT_LOGIN_PATH));
        assertTrue(SwitchLoginUtils.getRecentUsers().isEmpty());
        assertEquals(View.GONE, firstHead.getVisibility());
    }

    @Test
    public void aSignInRefusedAfterTheTokenDropsTheSavedAccount() {
        passport.answers.put(OPT_LOGIN_PATH, "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"c1\"}}");
        passport.answers.put(INFO_PATH, "{\"code\":\"P00001\",\"msg\":\"refused\"}");
        SwitchLoginUtils.addLogoutRecord(new PsdkLoginInfoBean("", "someone", "138****8000", "", "1001", "opt1",
                System.currentTimeMillis(), 0L, false, false), false);
        LoginFlow.get().setProtocolChecked(true);
        Application app = RuntimeEnvironment.getApplication();
        DialogLoginActivity activity = Robolectric.buildActivity(DialogLoginActivity.class,
                new Intent(app, DialogLoginActivity.class)).setup().visible().get();
        PadNoVerifyLogin.show(activity, R.id.pad_login_container);
        LocalPassport.waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.pad_login_container) instanceof PadNoVerifyLogin);
        View firstHead = activity.getSupportFragmentManager().findFragmentById(R.id.pad_login_container)
                .getView().findViewById(R.id.verify_login_first_item);

        // the token is exchanged, then the sign-in with it is refused: the account is gone from the heads too
        ((ViewGroup) ((ViewGroup) firstHead).getChildAt(0)).getChildAt(0).performClick();
        LocalPassport.waitUntil(() -> passport.asked.containsKey(INFO_PATH) && firstHead.getVisibility() == View.GONE);
        assertTrue(String.valueOf(passport.asked), passport.asked.containsKey(INFO_PATH));
        assertTrue(SwitchLoginUtils.getRecentUsers().isEmpty());
        assertEquals(View.GONE, firstHead.getVisibility());
    }
}
