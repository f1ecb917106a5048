package org.velreren.android.video.ui.account.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/**
 * The lite sign-in, opened with the Intent that LiteAccountActivity.show sends (the 我的 tab's
 * sign-in entry, through PassportWrapperActivity): its SMS sign-in form shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteAccountActivityTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        // the start's main-process hooks (Passport.init): the extra pages
        UiInitializer.initExtraUi();
        // the panel's pictures are drawee views, set up without an image pipeline; no URL is loaded
        SimpleDraweeView.initialize(() -> null);
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    private LiteAccountActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app, "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        intent.putExtra("actionid", 1);
        intent.putExtra("CLEAR_CALLBACK", true);
        return Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theLiteSignInShowsItsSmsForm() {
        LiteAccountActivity activity = open();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(activity.getCurentLiteDialog()), activity.getCurentLiteDialog() instanceof LiteSmsLoginUI);
        View form = activity.getCurentLiteDialog().getView();
        assertNotNull(form);
        // the phone, the code, the get-code and the sign-in button are laid out with a size
        for (int id : new int[]{R.id.et_phone, R.id.et_areacode, R.id.tv_submit, R.id.tv_sms_login}) {
            View view = form.findViewById(id);
            assertNotNull(view);
            assertTrue(view + " has a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    /**
     * The lite sign-in answered with the second-verification code asks for page 6105: the
     * full-screen account screen is started on it (its second-verification action, 61).
     */
    @Test
    public void aPageAskedForByIdOpensTheAccountScreen() {
        LiteAccountActivity activity = open();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);

        assertTrue(new SecondVerifyHandler(activity).handleVerifyCode("P00950", "", null));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PhoneAccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(61, started.getIntExtra("actionid", 0));
    }
}
