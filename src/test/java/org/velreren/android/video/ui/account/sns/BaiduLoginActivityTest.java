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
 * The passport module's Baidu bind for the signed-in user: the passport server (here, on this
 * machine) gives the Baidu token, then the Baidu sign-in screen runs; when Baidu's page fails (its
 * SDK stands in here: no Baidu server), the screen says so, closes, and the bind's caller hears
 * the sign-in page's failure (106).
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduLoginActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterpassport_extra.registerModules(app, app.getPackageName());
        passport.signIn("1001", "cookie-1");
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void aFailedBaiduPageEndsTheBindWithItsFailure() {
        String tokenPath = "/apis/thirdparty/get_atoken_and_phone.action";
        passport.answers.put(tokenPath, "{\"access_token\":\"baidu-token\",\"phone\":\"13800000000\"}");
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
        assertEquals(Integer.valueOf(1), passport.asked.get(tokenPath));

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, BaiduLoginActivity.class.getName());
        BaiduLoginActivity activity = Robolectric.buildActivity(BaiduLoginActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> failure.get() != null);

        assertEquals(106, failure.get());
        assertTrue(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.iqiyi.acg.runtime.R.id.message);
        assertEquals(app.getString(com.iqiyi.acg.R.string.baidu_auth_failed), toast.getText().toString());
    }
}
