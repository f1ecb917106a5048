package com.iqiyi.pui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.login.LoginManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.ModuleRegisterfingerprint;
import org.velreren.video.module.icommunication.Callback;

/**
 * The second verify page on the account screen (no route of the app opens it: the test registers it):
 * it asks the passport server (here, on this machine) which ways the account may take, and for the
 * up-SMS way shows the SMS to send and its number; with no way and no phone (a player's verify) it
 * says so and tells the player's caller "noverify".
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalSecondVerifyPageTest {
    private static final int PAGE_ID = 9001;

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        // the start's module tables: the device fingerprint module that the screen asks
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theUpSmsWayShowsTheSmsToSend() {
        passport.answers.put("/apis/secure/verify_types.action",
                "{\"code\":\"A00000\",\"data\":{\"authTypes\":[2],\"trace_id\":\"t1\",\"phone\":\"138****0000\"}}");
        passport.answers.put("/apis/phone/up_biz_info.action",
                "{\"code\":\"\",\"data\":{\"serviceNum\":\"1069000000\",\"content\":\"YZ123456\",\"upToken\":\"u1\"}}");
        PhoneAccountActivity activity = open();
        UniversalSecondVerifyPage page = (UniversalSecondVerifyPage) activity.getCurrentUIPage();
        View root = page.getView();
        LocalPassport.waitUntil(() -> passport.asked.containsKey("/apis/phone/up_biz_info.action")
                && ((TextView) root.findViewById(R.id.vip_login_second_verify_sms_message)).getText().toString()
                .contains("1069000000"));

        assertEquals(View.VISIBLE, root.findViewById(R.id.vip_login_second_verify_second_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.psdk_verify_loading_view).getVisibility());
        String sms = ((TextView) root.findViewById(R.id.vip_login_second_verify_sms_message)).getText().toString();
        assertTrue(sms.contains("YZ123456"));
        assertTrue(sms.contains("138****0000"));
    }

    @Test
    public void noWayAndNoPhoneTellsThePlayersCallerAndCloses() {
        passport.answers.put("/apis/secure/verify_types.action", "{\"code\":\"A00000\",\"data\":{\"authTypes\":[]}}");
        final List<Object> failures = new ArrayList<>();
        LoginManager.getInstance().setSecondVerifyCallback(new Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(Object error) {
                failures.add(error);
            }
        });
        // a playing account (source 2) asks the verify for its player
        PhoneAccountActivity activity = open(2);
        LocalPassport.waitUntil(() -> passport.asked.containsKey("/apis/secure/verify_types.action")
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("noverify"), failures);
        assertNull(LoginManager.getInstance().getSecondVerifyCallback());
        assertTrue(activity.isFinishing());
    }

    private PhoneAccountActivity open() {
        return open(1);
    }

    private PhoneAccountActivity open(int sourceType) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        Bundle data = new Bundle();
        data.putInt("SECOND_VERIFY_SOURCE_TYPE", sourceType);
        data.putString("SECOND_VERIFY_UID_ENC", "enc1");
        activity.registerUIPage(PAGE_ID, UniversalSecondVerifyPage.class);
        activity.openUIPage(PAGE_ID, data);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof UniversalSecondVerifyPage
                && activity.getCurrentUIPage().getView() != null);
        return activity;
    }
}
