package com.iqiyi.pexui.mdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.iqiyi.acg.biz.cartoon.passport.AcgUIConfig;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.passportsdk.UserTracker;
import com.iqiyi.passportsdk.internal.ClientDelegate;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.exui.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The account page of a signed-in user (the account screen's action -2) after the app's own start
 * of the SDK: its sign-out row follows the host's isShowSafePageLogout (off in AcgUIConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneUnderLoginUITest {

    private static final String BIND_TYPE = "/apis/user/bind_type.action";

    private LocalPassport passport;
    private ActivityController<PhoneAccountActivity> screen;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the app's start (its flags outlive a test in the JVM: run again over the test server's)
        QyContext.bindContext(app);
        PassportInitializer.initialized = false;
        PassportLazyInitializer.isInit = false;
        PassportInit.init(app);
        // the sign-in's user change (sent when its cookie sync ends) is heard before the page
        // opens: the page refreshes on one
        AtomicBoolean signedIn = new AtomicBoolean();
        UserTracker tracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                signedIn.set(true);
            }
        };
        passport.signIn("1001", "cookie-1001");
        LocalPassport.waitUntil(signedIn::get);
        tracker.stopTracking();
        passport.answers.put(BIND_TYPE, "{\"code\":\"A00000\",\"data\":{\"guid\":{\"bind_type\":\"2\"}}}");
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
    public void theAppsAccountPageHasNoSignOut() {
        View page = openAccountPage();

        assertEquals(View.GONE, page.findViewById(R.id.phone_my_setting_exit_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_line).getVisibility());
    }

    @Test
    public void aHostThatShowsSignOutGetsTheRow() {
        ClientDelegate.getInstance().setUIConfig(new AcgUIConfig() {
            @Override
            public boolean isShowSafePageLogout() {
                return true;
            }
        });
        View page = openAccountPage();

        View logout = page.findViewById(R.id.phone_my_setting_exit_login);
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertTrue(logout.hasOnClickListeners());
    }

    private View openAccountPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", -2);
        screen = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup();
        PhoneAccountActivity activity = screen.get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhoneUnderLoginUI);
        assertTrue(activity.getCurrentUIPage() instanceof PhoneUnderLoginUI);
        assertEquals(UiId.UNDERLOGIN.ordinal(), activity.getCurrentPageId());
        assertNotNull(activity.getCurrentUIPage().getView());
        // the page's one bind-type answer is in before the test signs out
        LocalPassport.waitUntil(() -> "2".equals(PassportSdkFacade.getCurrentUser().getLoginResponse().bind_type));
        assertEquals(Integer.valueOf(1), passport.asked.get(BIND_TYPE));
        return activity.getCurrentUIPage().getView();
    }
}
