package com.iqiyi.finance.smallchange.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.activity.InterestHomeActivity;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeInterestNoRecordFragment;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The plus home's VIP entry opens the interest home, which shows the page the wallet server
 * answers; a refused answer leaves the page on its error view.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestHomePageTest {

    private static final String PATH = "/security/plus/interest/home";

    private LocalPassport passport;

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

    private InterestHomeActivity openFromTheVipEntry() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlusJumpHelper.jumpToVip(home, "fc1");
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(InterestHomeActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(InterestHomeActivity.class, sent).setup().get();
    }

    @Test
    public void theVipEntryShowsTheServersInterestPage() {
        passport.answers.put(PATH, "{\"code\":\"SUC00000\",\"data\":{\"title\":\"VIP interest\",\"status\":\"0\","
                + "\"newCustomer\":{\"homeTitle\":\"Earn days\",\"cardList\":[{\"cardTitle\":\"Card\"}]}}}");
        InterestHomeActivity activity = openFromTheVipEntry();
        LocalPassport.waitUntil(() -> "VIP interest".equals(activity.titleView.getText().toString()));

        assertEquals("VIP interest", activity.titleView.getText().toString());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof HomeInterestNoRecordFragment);
        assertEquals("fc1", activity.fcCode);
        assertEquals(1, (int) passport.asked.get(PATH));
    }

    @Test
    public void aRefusedAnswerShowsTheErrorView() {
        passport.answers.put(PATH, "{\"code\":\"A00001\",\"msg\":\"busy\"}");
        InterestHomeActivity activity = openFromTheVipEntry();
        LocalPassport.waitUntil(activity::isEmptyViewShown);

        assertEquals(View.VISIBLE, activity.mEmptyView.getVisibility());
        assertEquals(View.GONE, activity.footerView.getVisibility());
    }
}
