package com.iqiyi.pui.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The QQ and Weibo sign-in entries open their auth screens; without the other app the sign-in is
 * cancelled, and the page that asked hears that that way failed (and nothing signs in).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginHandlerTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void aCancelledQQSignInIsReportedAsAFailedQQSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        new ThirdPartyLoginHandler().loginWithQQ(app, record(ThirdPartyConfig.class), record(ThirdPartyListener.class));

        Activity screen = open(app, QQAuthActivity.class);

        assertEquals(Collections.singletonList("onThirdLoginFailed 4"), heard);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledWeiboSignInIsReportedAsAFailedWeiboSignIn() throws Exception {
        // the Weibo screen reads the SDK's session (the privacy answer)
        LocalPassport passport = new LocalPassport();
        try {
            Application app = RuntimeEnvironment.getApplication();
            new ThirdPartyLoginHandler().loginWithWeibo(app, record(ThirdPartyConfig.class), record(ThirdPartyListener.class));

            Activity screen = open(app, WbAuthActivity.class);

            assertEquals(Collections.singletonList("onThirdLoginFailed 2"), heard);
            assertTrue(screen.isFinishing());
        } finally {
            passport.stop();
        }
    }

    private <T extends Activity> T open(Application app, Class<T> screen) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Writes down each call of the page's callbacks (the sign-in type of a failure). */
    private <T> T record(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : method.invoke(this, args);
            }
            heard.add(method.getName() + (args != null && args.length > 0 ? " " + args[0] : ""));
            return null;
        }));
    }
}
