package org.velreren.android.video.ui.account.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.module.ModuleRegisterpassport_extra;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The Baidu bind page of the signed-in user: after the passport server (here, on this machine)
 * gives the Baidu token, the bind page opens on its next URL; when Baidu's bind server fails (its
 * SDK stands in here: no Baidu server), the page says so, closes, and the bind's caller hears the
 * bind page's failure (104).
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduPassBindActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterpassport_extra.registerModules(app, app.getPackageName());
        passport.signIn("1002", "cookie-2");
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void aFailedBindPageEndsTheBindWithItsFailure() {
        String tokenPath = "/apis/thirdparty/get_atoken_and_phone.action";
        passport.answers.put(tokenPath, "{\"access_token\":\"baidu-token\",\"phone\":\"13800000001\"}");
        AtomicReference<Object> failure = new AtomicReference<>();
        ModuleManager.getModule("passport", IPassportApiV2.class).baiduBind(null, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(Object error) {
                failure.set(error);
            }
        });
        LocalPassport.waitUntil(() -> passport.asked.containsKey(tokenPath));

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, BaiduPassBindActivity.class.getName())
                .putExtra(BaiduPassBindActivity.NEXT_URL, "http://127.0.0.1/bind/next");
        BaiduPassBindActivity activity = Robolectric.buildActivity(BaiduPassBindActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> failure.get() != null);

        assertEquals(104, failure.get());
        assertTrue(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals(app.getString(com.iqiyi.acg.R.string.baidu_auth_failed), toast.getText().toString());
    }
}
