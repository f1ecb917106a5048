package org.velreren.android.video.ui.account.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The other-way panel's Baidu entry opens the account screen's Baidu sign-in page (BAIDU_LOGIN,
 * registered by the screen's extension); with no Baidu server (its SDK stands in), the page says
 * that the Baidu sign-in failed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduLoginUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        // the account screen's extension and its pages, as Passport.init installs them
        UiInitializer.initExtraUi();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theBaiduEntryOpensTheBaiduSignInPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PhoneAccountActivity.class.getName()).putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);

        new OtherWayView(activity).doBaiduLogin(activity);
        LocalPassport.waitUntil(() -> activity.getCurrentPageId() == UiId.BAIDU_LOGIN.ordinal()
                && ShadowToast.getLatestToast() != null);

        assertTrue(activity.getCurrentUIPage() instanceof BaiduLoginUI);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        String baidu = app.getString(com.iqiyi.acg.R.string.sns_name_baidu);
        String failed = app.getString(com.iqiyi.acg.R.string.sns_login_fail, baidu);
        assertEquals(app.getString(com.iqiyi.acg.R.string.sns_login_fail, failed), toast.getText().toString());
    }
}
