package com.velreren.financesdk.forpay.smallchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.smallchange.fragment.SetPwdFirstStepFragment;
import com.velreren.financesdk.forpay.smallchange.fragment.SetPwdSecondStepFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's "set a pay password" after a payment opens the small-change page 2: the first
 * step, then the second one, which sets the password on the local pay server once both match.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallChangeSetPwdPageTest {

    private static final String SET = "/security/plus/pwd/set";

    private LocalPassport passport;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    private SmallChangePlusPayActivity open() {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        ForPayJumpUtil.jumpToSetPayPwd(cashier, "", (code, msg) -> results.add(code));
        Intent sent = shadowOf(cashier).getNextStartedActivity();
        assertEquals(SmallChangePlusPayActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(SmallChangePlusPayActivity.class, sent).setup().get();
    }

    private static void type(String digits) {
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : digits.toCharArray()) {
            keyboard.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    @Test
    public void theFirstStepOpensAndBackGivesUp() {
        SmallChangePlusPayActivity activity = open();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof SetPwdFirstStepFragment);
        assertEquals(activity.getString(R.string.f_set_pwd_pay_title),
                ((TextView) page.findViewById(R.id.f_set_pwd_title)).getText().toString());
        page.findViewById(R.id.phoneTopBack).performClick();
        assertEquals(1, results.size());
        assertEquals(-199, (int) results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSecondEntryMustMatchBeforeTheServerSetsIt() {
        passport.answers.put(SET, "{\"code\":\"SUC00000\",\"msg\":\"\"}");
        SmallChangePlusPayActivity activity = open();
        SetPwdFirstStepFragment first =
                (SetPwdFirstStepFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // the rule check signs with the device's white-box library, which is not here: its answer is handed in
        first.validateSuccess("123456");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof SetPwdSecondStepFragment);
        type("654321");
        List<View> told = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText((ArrayList<View>) told,
                activity.getString(R.string.p_w_pwd_not_same), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, told.size());
        assertNull(passport.asked.get(SET));
        assertFalse(activity.isFinishing());

        // the full pad closed after the sixth digit: a tap on the boxes opens it again
        activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView()
                .findViewById(R.id.edt_pwdinput).performClick();
        type("123456");
        LocalPassport.waitUntil(() -> !results.isEmpty());
        assertEquals(1, (int) passport.asked.get(SET));
        assertEquals(1, (int) results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedPasswordKeepsTheStepOpen() {
        passport.answers.put(SET, "{\"code\":\"ERR00001\",\"msg\":\"refused\"}");
        SmallChangePlusPayActivity activity = open();
        ((SetPwdFirstStepFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer))
                .validateSuccess("123456");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        type("123456");
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        List<View> told = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText((ArrayList<View>) told,
                activity.getString(R.string.p_getdata_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, told.size());
        assertEquals(1, (int) passport.asked.get(SET));
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
