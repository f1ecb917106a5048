package com.iqiyi.pui.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.passportsdk.UiInitializer;
import com.iqiyi.passportsdk.login.LoginSession;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;
import org.velreren.context.QyContext;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The lite one-tap sign-in page: after a prefetch of the phone's masked number it names that
 * number.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteMobileLoginUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        UiInitializer.initExtraUi();
        // the SDK's start, run again, gives the pages the app's UI config (its protocol text)
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        PassportInitializer.initialized = false;
        PassportLazyInitializer.isInit = false;
        PassportInit.init(app);
    }

    @After
    public void tearDown() {
        LoginSession.getInstance().setCaptchaToken(null);
        LoginSession.getInstance().setLoginSecret(null);
        passport.stop();
    }

    @Test
    public void thePageNamesThePrefetchedNumber() {
        // as a prefetch leaves the session
        LoginSession.getInstance().setCaptchaToken("138****8000");
        LoginSession.getInstance().setLoginSecret("+86 138****8000");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);

        LiteMobileLoginUI.show(activity);
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() instanceof LiteMobileLoginUI);
        View view = activity.getCurentLiteDialog().getView();
        assertNotNull(view);
        assertEquals("+86 138****8000", ((TextView) view.findViewById(R.id.tv_relogin_name)).getText().toString());
    }
}
