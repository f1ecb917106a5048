package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.splash.FirstStartTest;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.userinfo.passport.PassportWrapperActivity;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * On the started main screen's 我的 tab, 小伙伴，戳我登录 opens the passport wrapper and its lite SMS
 * page; the code that the local passport server takes signs the phone in (登录) with the cookie that its
 * answer gives, the wrapper closes, and the user's refresh brings the passport's nickname to 我的. It runs in a JVM of its own, as
 * FirstStartTest does (and surefire bounds that JVM's time).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgTinkerApplication.class)
public class MineSignInTest {

    @Test
    public void theRightSmsCodeSignsInAndTheMineTabShowsTheUser() throws Exception {
        List<String> profileCookies = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String asked = exchange.getRequestURI().getRawQuery() + "&"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher cookie = Pattern.compile("authcookie=([^&]*)").matcher(asked);
            String given = cookie.find() ? cookie.group(1) : "";
            if (path.endsWith("/profile/info.action")) {
                profileCookies.add(given);
            }
            // the profile is given for the cookie that the sign-in gave, and refused for any other
            String body = path.endsWith("/cellphone_authcode_login.action")
                    ? "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"cookie-71\",\"isNewUser\":false}}"
                    : path.endsWith("/profile/info.action") && given.equals("cookie-71")
                    ? "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"52001\",\"nickname\":\"走查读者\","
                    + "\"phone\":\"139****5678\",\"area_code\":\"86\"}}}"
                    : path.endsWith("/profile/info.action")
                    ? "{\"code\":\"P00001\",\"msg\":\"cookie refused\"}"
                    : "{}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // the passport and the app's API both answer here
        app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).edit().putString(ServerHost.KEY, local).commit();
        ServerHost.init(app);
        PluginSettings.getInstance(app).putString2(ApiServerHost.KEY, local);
        // the once-a-day login prompt counts as shown today, so the only sign-in is the tap's
        PluginSettings.getInstance(app).putLong2("last_pop_login_time", System.currentTimeMillis());
        try {
            ActivityController<ComicsMainActivity> mainController = Robolectric.buildActivity(ComicsMainActivity.class,
                    FirstStartTest.agreeToTheTerms()).setup();
            ComicsMainActivity main = mainController.get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ViewGroup bar = main.findViewById(R.id.main_bottom_bar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                MainMenuItemView cell = (MainMenuItemView) bar.getChildAt(i);
                if (cell.getMenuItem() == MainMenuItem.MINE) {
                    cell.performClick();
                }
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MainMenuItem.MINE.getTag());
            TextView name = mine.getView().findViewById(R.id.nameTv);
            assertEquals("小伙伴，戳我登录", name.getText().toString());
            while (shadowOf(main).getNextStartedActivity() != null) {
                // what the tabs started before the tap
            }

            // (a sign-in within 600 ms of the last one counts as a double tap)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            name.performClick();
            Intent wrapperIntent = null;
            for (int i = 0; i < 20 && wrapperIntent == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                wrapperIntent = shadowOf(main).getNextStartedActivity();
            }
            assertEquals(PassportWrapperActivity.class.getName(), wrapperIntent.getComponent().getClassName());
            mainController.pause().stop();
            ActivityController<PassportWrapperActivity> wrapperController =
                    Robolectric.buildActivity(PassportWrapperActivity.class, wrapperIntent).setup();
            PassportWrapperActivity wrapper = wrapperController.get();
            Intent liteIntent = shadowOf(wrapper).getNextStartedActivity();
            assertEquals(LiteAccountActivity.class.getName(), liteIntent.getComponent().getClassName());
            wrapperController.pause().stop();

            LiteAccountActivity lite = Robolectric.buildActivity(LiteAccountActivity.class, liteIntent).setup().visible().get();
            LocalPassport.waitUntil(() -> lite.getCurentLiteDialog() instanceof LiteSmsLoginUI);
            View form = lite.getCurentLiteDialog().getView();
            ((CompoundButton) form.findViewById(org.velreren.android.video.ui.account.R.id.psdk_cb_protocol_info)).setChecked(true);
            ((EditText) form.findViewById(org.velreren.android.video.ui.account.R.id.et_phone)).setText("13912345678");
            ((EditText) form.findViewById(org.velreren.android.video.ui.account.R.id.et_areacode)).setText("123456");
            form.findViewById(org.velreren.android.video.ui.account.R.id.tv_sms_login).performClick();
            LocalPassport.waitUntil(lite::isFinishing);
            assertTrue("the lite page closes on the sign-in", lite.isFinishing());
            assertEquals(List.of("cookie-71"), profileCookies);
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
            assertEquals(app.getString(org.velreren.android.video.ui.account.R.string.psdk_login_success), toast.getText().toString());

            // the wrapper hears the new state and closes; 我的 shows again and refreshes the user
            wrapperController.restart().resume();
            assertTrue(wrapper.isFinishing());
            mainController.restart().resume();
            LocalPassport.waitUntil(() -> "走查读者".equals(UserInfoModule.getNickName()));
            assertEquals("52001", UserInfoModule.getUserId());
            assertEquals("走查读者", UserInfoModule.getNickName());
            LocalPassport.waitUntil(() -> "走查读者".equals(name.getText().toString()));
            assertEquals("走查读者", name.getText().toString());
        } finally {
            PluginSettings.getInstance(app).remove2(ApiServerHost.KEY);
            server.stop(0);
        }
    }
}
