package org.velreren.android.video.ui.account.mdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.pexui.PassportUIExtraImpl;
import com.iqiyi.pexui.mdevice.PhoneTrustDeviceUI;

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
 * A device signed out of the account (PassportUIExtraImpl.offlineDevice, the verified step) leads
 * to the account-protect page, which loads the signed-in devices from the passport server; its
 * login-protect entry opens the trust-device page, which loads the trusted devices.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountProtectUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        UiInitializer.initExtraUi();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void aSignedOutDeviceLeadsToTheProtectAndTrustDevicePages() {
        passport.answers.put("/apis/ppdevice/kick_device.action", "{\"code\":\"A00000\"}");
        passport.answers.put("/apis/ppdevice/online_device.action", "{\"code\":\"A00000\",\"data\":{}}");
        passport.answers.put("/apis/user/list_trust_device.action", "{\"code\":\"A00000\",\"data\":{}}");
        MdeviceCache.getInstance().setTrustDeviceInfo(null);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PhoneAccountActivity.class.getName()).putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        passport.signIn("1001", "cookie-1");

        new PassportUIExtraImpl().offlineDevice(activity, new RequestCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        }, "123456", "", 1);
        LocalPassport.waitUntil(() -> activity.getCurrentPageId() == UiId.ACCOUNT_PROTECT.ordinal()
                && activity.getCurrentUIPage().getView() != null);
        assertTrue(activity.getCurrentUIPage() instanceof PhoneAccountProtectUI);
        assertEquals(Integer.valueOf(1), passport.asked.get("/apis/ppdevice/kick_device.action"));

        activity.getCurrentUIPage().getView().findViewById(R.id.psdk_to_login_protect).performClick();
        LocalPassport.waitUntil(() -> activity.getCurrentPageId() == UiId.TRUST_DEVICE.ordinal()
                && MdeviceCache.getInstance().getTrustDeviceInfo() != null);
        assertTrue(activity.getCurrentUIPage() instanceof PhoneTrustDeviceUI);
        assertTrue(MdeviceCache.getInstance().getTrustDeviceInfo() != null);
    }
}
