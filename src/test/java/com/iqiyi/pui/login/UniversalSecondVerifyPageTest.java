package com.iqiyi.pui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The second verify page on the account screen (no route of the app opens it: the test registers it):
 * it asks the passport server (here, on this machine) which ways the account may take, and for the
 * up-SMS way shows the SMS to send, its number and the button that opens the SMS app.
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

    private PhoneAccountActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        Bundle data = new Bundle();
        data.putInt("SECOND_VERIFY_SOURCE_TYPE", 1);
        data.putString("SECOND_VERIFY_UID_ENC", "enc1");
        activity.registerUIPage(PAGE_ID, UniversalSecondVerifyPage.class);
        activity.openUIPage(PAGE_ID, data);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof UniversalSecondVerifyPage
                && activity.getCurrentUIPage().getView() != null);
        return activity;
    }
}
