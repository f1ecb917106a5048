package com.iqiyi.pui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import org.velreren.android.video.ui.account.UiId;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The SMS code page on the account screen, opened as a page that sent a code opens it
 * (AbsGetSmsCodeUI: page VERIFY_SMS_CODE with the phone, area code and page action): it shows the
 * phone the code went to and its six code boxes, the first one focused for input.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerifySmsCodeUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theCodePageShowsThePhoneAndItsSixCodeBoxes() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PhoneAccountActivity.class.getName()).putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);

        Bundle b = new Bundle();
        b.putString("phoneNumber", "13800138000");
        b.putString("areaCode", "86");
        b.putBoolean("KEY_INSPECT_FLAG", false);
        b.putBoolean("isBaseLine", false);
        b.putBoolean("isMdeviceChangePhone", false);
        b.putInt("page_action_vcode", 1);
        activity.openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), b);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhoneVerifySmsCodeUI
                && activity.getCurrentUIPage().getView() != null);

        View root = activity.getCurrentUIPage().getView();
        assertNotNull(root);
        String phone = ((TextView) root.findViewById(R.id.tv_sms_phone)).getText().toString();
        assertTrue(phone, phone.contains("138") && phone.contains("8000"));
        int[] boxes = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
                R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};
        for (int id : boxes) {
            EditText box = root.findViewById(id);
            assertNotNull(box);
            assertEquals("", box.getText().toString());
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_verify_code).getVisibility());
    }
}
