package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.TestDevice;
import com.iqiyi.passportsdk.hostapi.ClientHost;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.NetManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The screen for the dialogs after a sign-in opens from the Intent that DialogAfterLoginActivity.show
 * sends: the verify-exempt notice, and the one-day VIP pop that the logout strategy left for the
 * next sign-in, whose button asks the VIP strategy server (here, on this machine) for the grant;
 * and the re-login screen that GuideReLoginActivity.show opens when the session has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogAfterLoginActivityTest {

    private HttpServer server;
    private final Map<String, String> vipRequest = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fusion/3.0/vip_strategy", exchange -> {
            Uri uri = Uri.parse("http://x/?" + exchange.getRequestURI().getRawQuery());
            vipRequest.put("scene", String.valueOf(uri.getQueryParameter("scene")));
            byte[] bytes = "{\"code\":\"0\",\"data\":{\"free_vip\":1,\"free_vip_text\":\"ok\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        Context app = RuntimeEnvironment.getApplication();
        NetManager.getInstance().setNetworkOperator(new QYNetworkOperator())
                .setInitiator(new QYNetworkInitiator.Builder().cacheDir(app.getCacheDir()).build());
        NetManager.getInstance().init(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        // the VIP pop's picture view sets its (empty) picture through Fresco's
        // pipeline (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ServerHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        PassportBootstrap.init(app, new PassportConfig.Builder().setHost(new ClientHost()).setDeviceInfo(new TestDevice()).build(),
                null, true);
        // a signed-in user (the sign-in itself is SmsSignInTest's)
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "cookie-1";
        UserInfo user = new UserInfo();
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PassportSdkFacade.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        server.stop(0);
        JumpToVipManager.clearLoginVipPop();
        // the SDK's user outlives the test in this JVM: nobody is signed in for the next one
        PassportSdkFacade.setCurrentUser(new UserInfo());
    }

    @Test
    public void theExemptNoticeOpensFromShowsIntentAndClosesWithTheScreen() {
        Bundle params = new Bundle();
        params.putInt(DialogAfterLoginActivity.DIALOG_ID, DialogAfterLoginActivity.VERIFY_EXEMPT_SUCCESS_DIALOG);
        params.putString(DialogAfterLoginActivity.DIALOG_MSG, "signed in without a code");
        DialogAfterLoginActivity activity = open(params);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(LoginManager.getInstance().isExemptDialogShowing());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(LoginManager.getInstance().isExemptDialogShowing());
    }

    @Test
    public void theVipPopLeftByTheLogoutStrategyGrantsTheDayAndIsUsedUp() throws JSONException {
        // without a pop nothing opens
        Bundle params = new Bundle();
        params.putInt(DialogAfterLoginActivity.DIALOG_ID, DialogAfterLoginActivity.ONE_DAY_VIP_DIALOG);
        Application app = RuntimeEnvironment.getApplication();
        DialogAfterLoginActivity.show(app, params);
        assertNull(shadowOf(app).getNextStartedActivity());

        JSONObject loginStyle = new JSONObject().put("dialogVipMsg", "a day of VIP for you")
                .put("dialogVipButtonText", "take it").put("buttonJump", 0);
        JumpToVipManager.parseLoginVipPop(loginStyle, 0, 7, 1);
        assertTrue(JumpToVipManager.matchGetOneDayVipDialog());
        DialogAfterLoginActivity activity = open(params);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OneDayVipDialog);
        assertEquals("a day of VIP for you", ((TextView) dialog.findViewById(R.id.one_day_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.one_day_dialog_bt).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals("7", vipRequest.get("scene"));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(JumpToVipManager.getLoginVipPop());
        assertFalse(JumpToVipManager.matchGetOneDayVipDialog());
    }

    @Test
    public void anExpiredSessionOpensTheReloginScreenWhoseButtonOpensTheSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // a blank message opens nothing unless the code is the expired session's
        GuideReLoginActivity.show(app, "", "A00001");
        assertNull(shadowOf(app).getNextStartedActivity());

        GuideReLoginActivity.show(app, "", "BBB001");
        Intent intent = shadowOf(app).getNextStartedActivity();
        String text = app.getString(R.string.psdk_user_lose_efficacy);
        assertEquals(text, intent.getStringExtra("msg"));
        GuideReLoginActivity activity = Robolectric.buildActivity(GuideReLoginActivity.class, intent).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteAccountActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra("actionid", -1));
        assertTrue(activity.isFinishing());
    }

    /** What show() starts, opened as the system would. */
    private static DialogAfterLoginActivity open(Bundle params) {
        Application app = RuntimeEnvironment.getApplication();
        DialogAfterLoginActivity.show(app, params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(DialogAfterLoginActivity.class.getName(), intent.getComponent().getClassName());
        DialogAfterLoginActivity activity = Robolectric.buildActivity(DialogAfterLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
