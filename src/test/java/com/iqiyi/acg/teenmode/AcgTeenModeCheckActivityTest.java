package com.iqiyi.acg.teenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

/**
 * The teen mode password screen: entering the mode keeps a four-digit password (a shorter one is
 * refused), and leaving it asks for that password before the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgTeenModeCheckActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
    }

    private AcgTeenModeCheckActivity open(int modeType) {
        Intent intent = new Intent(app, AcgTeenModeCheckActivity.class).putExtra("mode_type", modeType);
        return Robolectric.buildActivity(AcgTeenModeCheckActivity.class, intent).setup().get();
    }

    private static void type(AcgTeenModeCheckActivity screen, String password) {
        ((TextView) screen.findViewById(R.id.pwd_input)).setText(password);
        screen.findViewById(R.id.tag_teen_mode_change).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.iqiyi.acg.runtime.R.id.message)).getText().toString();
    }

    @Test
    public void enteringKeepsAFourDigitPassword() {
        AcgTeenModeCheckActivity screen = open(0);
        assertEquals("进入青少年模式", ((TextView) screen.findViewById(R.id.tag_teen_mode_change)).getText().toString());
        type(screen, "123");
        assertEquals("请输入4位数密码", toast());
        assertNull(SharedPreferencesHelper.getInstance(app).getString("key_teen_mode_pwd"));

        type(screen, "1234");
        assertEquals("1234", SharedPreferencesHelper.getInstance(app).getString("key_teen_mode_pwd"));
        assertTrue(SharedPreferencesHelper.getInstance(app).getBoolean("key_enter_teen_mode", false));
    }

    @Test
    public void leavingAsksForThePassword() {
        SharedPreferencesHelper.getInstance(app).putString("key_teen_mode_pwd", "1234");
        AcgTeenModeCheckActivity screen = open(1);
        assertEquals("退出青少年模式", ((TextView) screen.findViewById(R.id.tag_teen_mode_change)).getText().toString());
        type(screen, "0000");
        assertEquals("请输入正确密码", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, "1234");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComicSplashActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("startFromSimple", true));
    }
}
