package com.iqiyi.pui.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;

import dm.VerifyBean;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The second-verify guide on the lite sign-in screen (shown through its show(activity), as the
 * lite pages show theirs), for a sign-in the server asked to verify: it shows the server's tip,
 * offers another account (no one-tap sign-in here), and its verify button opens the account
 * screen's second verification (page 6105) with the account to verify.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteSecondVerifyGuideUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        UiInitializer.initExtraUi();
    }

    @After
    public void tearDown() {
        PsdkLoginSecVerifyManager.INSTANCE.setVerifyData(null);
        PsdkLoginSecVerifyManager.INSTANCE.setVerifyTempData(null);
        passport.stop();
    }

    @Test
    public void theGuideShowsTheTipAndOpensTheSecondVerify() {
        VerifyBean bean = new VerifyBean("1001", "enc1001", "138****0000");
        bean.setTip("Sign-in from a new place: verify it is you");
        bean.setReason(3);
        PsdkLoginSecVerifyManager.INSTANCE.setVerifyData(bean);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);

        LiteSecondVerifyGuideUI.show(activity);
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() instanceof LiteSecondVerifyGuideUI
                && activity.getCurentLiteDialog().getView() != null);
        View view = activity.getCurentLiteDialog().getView();
        assertEquals("Sign-in from a new place: verify it is you",
                ((TextView) view.findViewById(R.id.lite_second_verify_tips_tv)).getText().toString());
        assertEquals("登录其他账号", ((TextView) view.findViewById(R.id.other_login_tv)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.lite_verify_vip_bubble).getVisibility());

        view.findViewById(R.id.second_verify_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity", started.getComponent().getClassName());
        Bundle data = started.getBundleExtra("key_bundle");
        assertNotNull(data);
        assertEquals("enc1001", data.getString("SECOND_VERIFY_UID_ENC"));
        assertEquals(3, data.getInt("SECOND_VERIFY_REASON_TYPE"));
        assertEquals("138****0000", data.getString("phoneNumber"));
    }
}
