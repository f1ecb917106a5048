package org.velreren.android.video.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.pwd.activities.WPayPwdControllerActivity;
import org.velreren.android.video.pay.wallet.pwd.activities.WSecuritySettingActivity;
import org.velreren.android.video.pay.wallet.pwd.states.WSecuritySettingState;
import org.velreren.android.video.pay.wallet.pwd.states.WVerifyIdNumberState;
import org.velreren.android.video.pay.wallet.pwd.states.WVerifyPhoneState;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The wallet's password pages as the wallet's own jumps open them. The security page is taken to
 * started: on resume it signs its data request with CryptoToolbox, whose native library only the
 * device has. The password flow's first answers need no signing, so it runs on the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPasswordPagesTest {

    private LocalPassport passport;
    private Application app;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void theSecurityEntryOpensTheSecurityPage() {
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        WPwdJumpUtil.toSecuritySettingPage(wallet);
        Intent sent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WSecuritySettingActivity.class.getName(), sent.getComponent().getClassName());

        WSecuritySettingActivity activity = Robolectric.buildActivity(WSecuritySettingActivity.class, sent).create().start().get();
        assertTrue(page(activity) instanceof WSecuritySettingState);
        assertNotNull(page(activity).getView().findViewById(R.id.p_w_pwd_layout));
    }

    @Test
    public void setPasswordGoesFromThePhoneCheckToTheIdCheckWithTheServersToken() {
        passport.answers.put("/security/card/pwd", "{\"code\":\"SUC00000\",\"data\":{\"hasCards\":false,\"hasPwd\":false}}");
        passport.answers.put("/apis/phone/verify_mobile_authcode.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"t-1\"}}");
        // the balance's password popup sends this when no password is set
        Activity popup = Robolectric.buildActivity(Activity.class).setup().get();
        WPwdJumpUtil.toPayPwdPages(popup, 1000, 3000);
        Intent sent = shadowOf(popup).getNextStartedActivity();
        assertEquals(WPayPwdControllerActivity.class.getName(), sent.getComponent().getClassName());

        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, sent).setup().get();
        LocalPassport.waitUntil(() -> page(activity) instanceof WVerifyPhoneState);
        Fragment phone = page(activity);
        ((EditText) phone.getView().findViewById(R.id.p_w_tel_edt)).setText("13800000000");
        ((EditText) phone.getView().findViewById(R.id.p_w_input_msg_code_tv)).setText("123456");
        phone.getView().findViewById(R.id.p_w_next_btn).performClick();

        LocalPassport.waitUntil(() -> page(activity) instanceof WVerifyIdNumberState);
        assertEquals("t-1", page(activity).getArguments().getString("token"));
    }

    @Test
    public void thePasswordFlowClosesWithTheServersMessageWhenTheCardCheckFails() {
        passport.answers.put("/security/card/pwd", "{\"code\":\"ERR00001\",\"msg\":\"Not now\"}");
        Activity popup = Robolectric.buildActivity(Activity.class).setup().get();
        WPwdJumpUtil.toPayPwdPages(popup, 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class,
                shadowOf(popup).getNextStartedActivity()).setup().get();
        LocalPassport.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Not now", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.p_common_toast_tv)).getText().toString());
    }
}
