package com.iqiyi.pui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.biz.cartoon.passport.AcgUIConfig;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.passportsdk.internal.ClientDelegate;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pui.base.PPage;
import com.iqiyi.psdk.base.PassportSdkFacade;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The password sign-in page after the app's own start of the SDK (PassportInit, as
 * AcgGlobalInitImpl runs it): the account screen opened on the SMS sign-in page (actionid 10) goes
 * to the password page as the other-ways row does, and the page's help and forget-password links
 * follow the app's AcgUIConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneUITest {

    private LocalPassport passport;
    private ActivityController<PhoneAccountActivity> screen;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the app's start binds its context (AcgUIConfig reads the logo through it); the SDK's start,
        // run again over the test server's (its flags outlive a test in the JVM)
        QyContext.bindContext(app);
        PassportInitializer.initialized = false;
        PassportLazyInitializer.isInit = false;
        PassportInit.init(app);
        PassportSdkFacade.setCurrentUser(new UserInfo());
    }

    @After
    public void tearDown() {
        // the page hears user changes until its screen goes
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ClientDelegate.getInstance().setUIConfig(new AcgUIConfig());
        passport.stop();
    }

    @Test
    public void thePasswordPageOpensWithTheAppsLinks() {
        View page = openPasswordPage();

        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_help).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_forget_pwd).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.line_help).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_icon_logo)).getDrawable());
    }

    /** A host without forget-password: the link and the divider it shares with help go. */
    @Test
    public void aHostWithoutForgetPasswordHidesTheLink() {
        ClientDelegate.getInstance().setUIConfig(new AcgUIConfig() {
            @Override
            public boolean isShowForgetPassword() {
                return false;
            }
        });
        View page = openPasswordPage();

        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_help).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_forget_pwd).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.line_help).getVisibility());
    }

    private View openPasswordPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 10);
        screen = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup();
        PhoneAccountActivity activity = screen.get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);

        activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof LoginByPhoneUI);
        PPage page = activity.getCurrentUIPage();
        assertTrue(page instanceof LoginByPhoneUI);
        assertEquals(UiId.LOGIN_PHONE.ordinal(), activity.getCurrentPageId());
        assertNotNull(page.getView());
        return page.getView();
    }
}
