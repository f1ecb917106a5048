package com.iqiyi.pexui.info.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.exui.R;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;

/**
 * The half-screen gender page on the lite screen (shown through the base's show(activity, tag), as
 * the lite pages show theirs; nothing in the app opens it): a chosen gender is saved on the local
 * passport server and in the signed-in user, and a birthday still to fill in follows as the
 * birthday page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteGenderUITest {

    private static final String UPDATE = "/apis/profile/update_info.action";

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        UiInitializer.initExtraUi();
    }

    @After
    public void tearDown() {
        LiteSelfInfoShowHelper.setNeedGender(false);
        LiteSelfInfoShowHelper.setNeedBirth(false);
        LoginFlow.getInstance().setBirthdaySet(false);
        passport.stop();
    }

    @Test
    public void aSavedGenderIsKeptAndThePendingBirthdayFollows() {
        passport.answers.put(UPDATE, "{\"code\":\"A00000\",\"msg\":\"success\"}");
        LiteSelfInfoShowHelper.setNeedGender(true);
        LiteSelfInfoShowHelper.setNeedBirth(true);
        LoginFlow.getInstance().setBirthdaySet(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiteAccountActivity.class).putExtra("actionid", 1);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);
        passport.signIn("1001", "cookie-1");

        new LiteGenderUI().show(activity, "LiteGenderUI");
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() instanceof LiteGenderUI
                && activity.getCurentLiteDialog().getView() != null);
        View view = activity.getCurentLiteDialog().getView();
        assertEquals(activity.getString(R.string.psdk_half_info_select_gender_title),
                ((TextView) view.findViewById(R.id.psdk_half_info_title)).getText().toString());

        ((RadioGroup) view.findViewById(R.id.psdk_half_info_gender_group)).check(R.id.psdk_half_info_images_left);
        assertTrue(view.findViewById(R.id.psdk_half_info_save).isEnabled());
        view.findViewById(R.id.psdk_half_info_save).performClick();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() instanceof LiteBirthUI);

        assertEquals(Integer.valueOf(1), passport.asked.get(UPDATE));
        assertEquals("1", PassportSdkFacade.getUserInfo().getLoginResponse().gender);
        assertFalse(LiteSelfInfoShowHelper.isNeedGender());
        assertTrue(activity.getCurentLiteDialog() instanceof LiteBirthUI);
    }
}
