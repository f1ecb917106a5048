package com.iqiyi.finance.smallchange.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.activity.ProfitHomeActivity;
import com.iqiyi.finance.smallchange.plus.fragment.home.HomeProfitRecordedFragment;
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
 * The plus home's income entry opens the profit home, which shows the recorded page the wallet
 * server answers for a customer with savings (status 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitHomePageTest {

    private static final String PATH = "/security/plus/profit/home";

    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // the app starts the image loader before any screen (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    @Test
    public void theIncomeEntryShowsTheServersRecordedProfitPage() {
        passport.answers.put(PATH, "{\"code\":\"SUC00000\",\"data\":{\"title\":\"Profit\",\"status\":\"1\","
                + "\"oldCustomer\":{\"balance\":\"12.00\",\"balanceDesc\":\"Balance\"}}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlusJumpHelper.jumpToIncome(home, "fc2");
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfitHomeActivity.class.getName(), sent.getComponent().getClassName());

        ProfitHomeActivity activity = Robolectric.buildActivity(ProfitHomeActivity.class, sent).setup().get();
        LocalPassport.waitUntil(() -> "Profit".equals(activity.titleView.getText().toString()));

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof HomeProfitRecordedFragment);
        assertEquals(1, (int) passport.asked.get(PATH));
    }
}
