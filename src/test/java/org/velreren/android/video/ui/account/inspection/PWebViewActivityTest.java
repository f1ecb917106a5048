package org.velreren.android.video.ui.account.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;

import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * not the app's is refused, and so is a link to one from the page; a message to the page reaches
 * its script whole.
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
    public void aLinkToAnotherHostStaysOutOfTheBridgedView() {
        Application app = RuntimeEnvironment.getApplication();
        PassportHelper.toH5ChangePhone(app);
        PWebViewActivity activity = Robolectric.buildActivity(PWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        JSSDKWebView web = activity.findViewById(R.id.jssdkWebview);
        String opened = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "https://pages.other.test/news");
        assertEquals(opened, shadowOf(web).getLastLoadedUrl());

        // a link to another page of the app's hosts still opens in it
        client.shouldOverrideUrlLoading(web, "https://m.streamco.example/user.html?next=1");
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://m.streamco.example/user.html?next="));
    }

    @Test
    public void aMessageWithAQuoteReachesThePageWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PassportHelper.toH5ChangePhone(app);
        PWebViewActivity activity = Robolectric.buildActivity(PWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        JSSDKWebView web = activity.findViewById(R.id.jssdkWebview);

        web.callJsMethod(JSSDKWebView.JSBRIDGE_SYNC_USER, 0, "the user's session is gone", null);

        String js = shadowOf(web).getLastEvaluatedJavascript();
        String call = "javascript:window.iqiyi.invoke(";
        assertTrue(js, js.startsWith(call) && js.endsWith(")"));
        // the call's one argument is a string literal that holds the message's JSON
        String literal = js.substring(call.length(), js.length() - 1);
        JSONObject message = new JSONObject(new JSONArray("[" + literal + "]").getString(0));
        assertEquals(JSSDKWebView.JSBRIDGE_SYNC_USER, message.getString("type"));
        assertEquals("the user's session is gone", message.getJSONObject("response").getString("msg"));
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
