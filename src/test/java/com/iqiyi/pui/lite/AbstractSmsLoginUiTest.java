package com.iqiyi.pui.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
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
 * The lite SMS sign-in page of the AbstractSmsLoginUi family, opened on the lite sign-in screen as
 * its static show does it: with the two-step switch off it is the one-step page, and a code the
 * server refuses shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractSmsLoginUiTest {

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
    public void aRefusedCodeShowsTheServersMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);

        AbstractSmsLoginUi.show(activity);
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() instanceof LiteSmsLoginUI);
        View view = activity.getCurentLiteDialog().getView();
        assertTrue(view.findViewById(R.id.tv_sms_login) instanceof TextView);

        ((CompoundButton) view.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        ((EditText) view.findViewById(R.id.et_phone)).setText("13800138000");
        passport.answers.put("/apis/reglogin/cellphone_authcode_login.action", "{\"code\":\"P00107\",\"msg\":\"the code is wrong\"}");
        // a whole code put in at once is submitted by itself
        ((EditText) view.findViewById(R.id.et_areacode)).setText("123456");
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals("the code is wrong", toast.getText().toString());
        assertEquals("", ((EditText) view.findViewById(R.id.et_areacode)).getText().toString());
    }
}
