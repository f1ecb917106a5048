package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.pui.base.PPage;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pui.login.LoginByMobileUI;
import com.iqiyi.pui.login.LoginBySMSUI;
import com.iqiyi.pui.login.LoginBySecondVerifyPage;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The account screen opens from the Intent that the pay module sends to register a user
 * (PayUserImpl.startLoginWithSource, IQYPayVipInterfaceImpl.registerUser: actionid 4): with nobody
 * signed in and no carrier sign-in, the screen shows its register page, the SMS sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountActivityTest {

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
    public void thePayModulesRegisterIntentOpensTheRegisterPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setPackage(app.getPackageName());
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 4);

        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);

        PPage page = activity.getCurrentUIPage();
        assertNotNull("the register page", page);
        assertTrue(page instanceof LoginBySMSUI);
        assertEquals(UiId.REGISTER.ordinal(), activity.getCurrentPageId());
        assertNotNull(page.getView());
    }

    /**
     * A sign-in answered with the second-verification code (SecondVerifyHandler, as the SMS and
     * password pages call it) asks its screen for page 6105: the account screen shows its second
     * verification page; page 6104 (the dialog's "change account") its SMS sign-in page.
     */
    @Test
    public void aPageAskedForByIdOpensOnTheAccountScreen() {
        PhoneAccountActivity activity = open(4);

        assertTrue(new SecondVerifyHandler(activity).handleVerifyCode("P00950", "", null));
        LocalPassport.waitUntil(() -> activity.getCurrentPageId() == UiId.LOGIN_SECOND_VERIFY.ordinal());
        assertEquals(UiId.LOGIN_SECOND_VERIFY.ordinal(), activity.getCurrentPageId());
        assertTrue(activity.getCurrentUIPage() instanceof LoginBySecondVerifyPage);

        activity.jumpToPageId(6104, true, false, null);
        LocalPassport.waitUntil(() -> activity.getCurrentPageId() == UiId.LOGIN_SMS.ordinal());
        assertEquals(UiId.LOGIN_SMS.ordinal(), activity.getCurrentPageId());
    }

    /**
     * A scanned sign-in code asks the account screen to authorize it (action 57): with nobody
     * signed in, the screen first shows a sign-in page.
     */
    @Test
    public void aScanLoginAuthorizationShowsTheSignInToASignedOutUser() {
        // the app's start binds its context (the sign-in pages' logo is read through it); the SDK's
        // start, run again (its flags outlive a test in the JVM)
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        PassportInitializer.initialized = false;
        PassportLazyInitializer.isInit = false;
        PassportInit.init(app);
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 57);
        ActivityController<PhoneAccountActivity> screen = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup();
        LocalPassport.waitUntil(() -> screen.get().getCurrentUIPage() != null);

        assertNotNull(screen.get().getCurrentUIPage());
        assertNotNull(screen.get().getCurrentUIPage().getView());
        // (the page hears user changes until its screen goes)
        screen.pause().stop().destroy();
    }

    /**
     * After a prefetch of the phone's masked number, the account screen's one-tap page names that
     * number.
     */
    @Test
    public void theOneTapPageNamesThePrefetchedNumber() {
        // as a prefetch leaves the session (the carrier, the number)
        LoginSession.getInstance().setVerifyStep(1);
        LoginSession.getInstance().setCaptchaToken("138****8000");
        LoginSession.getInstance().setLoginSecret("+86 138****8000");
        // the SDK's start, run again, gives the pages the app's UI config (its protocol text)
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        PassportInitializer.initialized = false;
        PassportLazyInitializer.isInit = false;
        PassportInit.init(app);
        try {
            PhoneAccountActivity activity = open(4);
            activity.openUIPage(UiId.LOGIN_MOBILE.ordinal());
            LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof LoginByMobileUI);

            assertTrue(activity.getCurrentUIPage() instanceof LoginByMobileUI);
            TextView name = activity.getCurrentUIPage().getView().findViewById(R.id.tv_relogin_name);
            assertEquals("+86 138****8000", name.getText().toString());
        } finally {
            LoginSession.getInstance().setVerifyStep(0);
            LoginSession.getInstance().setCaptchaToken(null);
            LoginSession.getInstance().setLoginSecret(null);
        }
    }

    /**
     * A signed-out last user whose phone is the number the carrier prefetched: the account screen's
     * sign-in (action 1) opens on the one-tap page.
     */
    @Test
    public void theLastUsersPrefetchedNumberOpensTheOneTapPage() {
        // one-tap sign-in on, for the SIM's carrier (China Unicom)
        Application app = RuntimeEnvironment.getApplication();
        PassportSpUtils.setOpenMobileLogin(app, true);
        PassportSpUtils.setOpenMobileLoginCUCC(app, true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        // as a prefetch leaves the session (the carrier, its expiry in seconds, the number)
        LoginSession.getInstance().setVerifyStep(2);
        LoginSession.getInstance().setLoginStatus(3600);
        MobileLoginHelper.setPrefetchEnabled(true);
        LoginSession.getInstance().setCaptchaToken("138****8000");
        LoginSession.getInstance().setLoginSecret("+86 138****8000");
        // the SDK's start, run again, gives the pages the app's UI config (its protocol text)
        QyContext.bindContext(app);
        PassportInitializer.initialized = false;
        PassportLazyInitializer.isInit = false;
        PassportInit.init(app);
        // the last signed-in user, signed out, with that phone
        UserInfo lastUser = new UserInfo();
        lastUser.setUserPhoneNum("13800138000");
        lastUser.setAreaCode("86");
        PassportSdkFacade.setCurrentUser(lastUser);
        try {
            PhoneAccountActivity activity = open(1);

            assertEquals(UiId.LOGIN_MOBILE.ordinal(), activity.getCurrentPageId());
        } finally {
            MobileLoginHelper.setPrefetchEnabled(false);
            LoginSession.getInstance().setVerifyStep(0);
            LoginSession.getInstance().setLoginStatus(0);
            LoginSession.getInstance().setCaptchaToken(null);
            LoginSession.getInstance().setLoginSecret(null);
            PassportSpUtils.setOpenMobileLogin(app, false);
            PassportSpUtils.setOpenMobileLoginCUCC(app, false);
        }
    }

    private PhoneAccountActivity open(int actionId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionId);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        return activity;
    }
}
