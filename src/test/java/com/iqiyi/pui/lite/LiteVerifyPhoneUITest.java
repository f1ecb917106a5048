package com.iqiyi.pui.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The lite verify-phone page on the lite sign-in screen: with no one-tap token (the mobile SDK is
 * a stand-in) it shows the phone input; a refused SMS request shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteVerifyPhoneUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        UiInitializer.initExtraUi();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void aRefusedSmsRequestShowsTheServersMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);

        LiteVerifyPhoneUI.show(activity);
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() instanceof LiteVerifyPhoneUI);
        LiteVerifyPhoneUI page = (LiteVerifyPhoneUI) activity.getCurentLiteDialog();
        View view = page.getView();
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.phone_my_account_edit_phone_layout).getVisibility());

        ((EditText) view.findViewById(R.id.et_phone)).setText("13800138000");
        assertTrue(view.findViewById(R.id.rl_btl).isEnabled());
        passport.answers.put("/apis/phone/secure_send_cellphone_authcode.action", "{\"code\":\"P00117\",\"msg\":\"too many numbers\"}");
        page.loginWithPhone(true, false);
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals("too many numbers", toast.getText().toString());
    }
}
