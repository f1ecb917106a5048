package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The splash asks resetAuthority whether the authority notice comes before the main screen: it
 * clears the notice's flag and answers no, so the start goes on to the main screen. The notice,
 * opened as the splash would open it, goes on to the main screen on "知道了" and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorityActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PluginSettings.getInstance(app).remove2("sp_authority");
    }

    @Test
    public void theNoticeGoesOnToTheMainScreen() {
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        PluginSettings.getInstance(app).putBoolean2("sp_authority", true);
        assertFalse(AuthorityActivity.resetAuthority());
        assertFalse(PluginSettings.getInstance(app).getBoolean("sp_authority", true));

        AuthorityActivity notice = Robolectric.buildActivity(AuthorityActivity.class,
                new Intent(app, AuthorityActivity.class)).setup().get();
        notice.findViewById(R.id.tv_know).performClick();
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(ComicsMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }
}
