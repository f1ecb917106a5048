package org.velreren.android.video.ui.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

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
import org.velreren.android.video.ui.account.UiId;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The phone register page on the account screen (the screen's REGISTER id names the SMS sign-in
 * page, so the test registers this page), opened with the Bundle the password page sends an
 * unregistered phone with: it shows the region and phone, its submit waits for the protocol box,
 * and a code the passport server sent opens the SMS code page for that phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterUITest {
    private static final int PAGE_ID = 9002;

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the start binds the app's context, which the host's UI config reads the logo from
        QyContext.bindContext(app);
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void thePassedPhoneIsShownAndASentCodeOpensTheCodePage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PhoneAccountActivity.class.getName()).putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBaseLine", true);
        bundle.putString("areaCode", "86");
        bundle.putString("areaName", "China");
        bundle.putString("phoneNumber", "13800138000");
        activity.registerUIPage(PAGE_ID, PhoneRegisterUI.class);
        activity.openUIPage(PAGE_ID, bundle);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhoneRegisterUI
                && activity.getCurrentUIPage().getView() != null);

        View root = activity.getCurrentUIPage().getView();
        assertEquals("China", ((TextView) root.findViewById(R.id.phone_my_account_region_choice)).getText().toString());
        assertEquals("13800138000", ((TextView) root.findViewById(R.id.et_phone)).getText().toString());
        assertEquals(View.VISIBLE, activity.getTopRightButton().getVisibility());
        assertEquals(activity.getString(R.string.psdk_phone_my_account_login), activity.getTopRightButton().getText().toString());

        View submit = root.findViewById(R.id.tv_submit);
        CheckBox protocol = root.findViewById(R.id.cb_protocol);
        protocol.setChecked(false);
        assertFalse(submit.isEnabled());
        protocol.setChecked(true);
        assertTrue(submit.isEnabled());

        passport.answers.put("/apis/phone/secure_send_cellphone_authcode.action", "{\"code\":\"A00000\"}");
        submit.performClick();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhoneVerifySmsCodeUI
                && activity.getCurrentUIPage().getView() != null);
        assertEquals(UiId.VERIFY_SMS_CODE.ordinal(), activity.getCurrentPageId());
        String phone = ((TextView) activity.getCurrentUIPage().getView().findViewById(R.id.tv_sms_phone)).getText().toString();
        assertTrue(phone, phone.contains("8000"));
    }
}
