package org.velreren.android.video.ui.account.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.otherway.PTB;

/**
 * The passport's web page screen opens from the Intent of the H5 phone change
 * (PassportHelper.toH5ChangePhone): the app's security page loads with the user's session, and the
 * page's bridge closes it with the verified phone's token as the result; a page on a host that is
 * not the app's is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PWebViewActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void thePhoneChangePageLoadsWithTheSessionAndItsBridgeReturnsTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PassportHelper.toH5ChangePhone(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PWebViewActivity activity = Robolectric.buildActivity(PWebViewActivity.class, intent).setup().get();

        JSSDKWebView web = activity.findViewById(R.id.jssdkWebview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://m.streamco.example/user.html?"));
        assertTrue(loaded, loaded.contains("authcookie=cookie-1"));
        assertTrue(loaded, loaded.contains("verifyPhone.html"));
        TextView title = ((PTB) activity.findViewById(R.id.phoneTitleLayout)).getCenterTv();
        assertEquals(app.getString(R.string.psdk_modify_phone_num_title), title.getText().toString());

        // the page's script calls the bridge when the phone is verified
        Object bridge = shadowOf(web).getJavascriptInterface(JSSDKWebView.TAG);
        Method invoke = bridge.getClass().getMethod("invoke", String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "{\"type\":\"JSBRIDGE_CLOSE_PAGE\",\"request\":{\"result\":\"RESULT_OK\","
                + "\"token\":\"t-1\",\"cellphoneNumber\":\"13800000000\",\"area_code\":\"86\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("t-1", shadowOf(activity).getResultIntent().getStringExtra("token"));
        assertEquals("13800000000", shadowOf(activity).getResultIntent().getStringExtra("phoneNumber"));
    }

    @Test
    public void aPageOfAnotherHostIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        PWebViewActivity.start(app, "https://pages.other.test/login", "other");
        PWebViewActivity activity = Robolectric.buildActivity(PWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.jssdkWebview));
    }
}
