package com.iqiyi.finance.smallchange.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.activity.WPlusActivity;
import com.iqiyi.finance.smallchange.plus.fragment.PlusHomeFragment;
import com.iqiyi.finance.smallchange.plus.model.WalletPlusIndexData;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The plus index page shows the upgraded wallet the wallet server answers (status 0: balance and
 * profit rows); a refused answer shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusIndexPageTest {

    private static final String PATH = "/security/plus/index";

    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
        // the app starts the image loader before any screen (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
    }

    @After
    public void stopServer() {
        // the page's own request is answered (its loading closes) before the server stops, so no
        // late answer reaches the next test's main looper
        Dialog loading = ShadowDialog.getLatestDialog();
        if (loading != null) {
            LocalPassport.waitUntil(() -> !loading.isShowing());
        }
        passport.stop();
    }

    private WPlusActivity open() {
        WPlusActivity activity = Robolectric.buildActivity(WPlusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WPlusActivity.class)).setup().get();
        activity.showFragment(new PlusHomeFragment(), false, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void theUpgradedWalletShowsTheServersBalance() {
        passport.answers.put(PATH, "{\"code\":\"SUC00000\",\"data\":{\"status\":\"0\",\"title\":\"Plus\",\"balance\":12345,"
                + "\"buttonVal\":\"Top up\",\"qiyiWalletInfo\":{\"profitItems\":[{\"productName\":\"Gold\","
                + "\"profitValue\":\"5\",\"profitSuffix\":\"coins\",\"sharedState\":1}]}}}");
        WPlusActivity activity = open();
        View upped = activity.findViewById(R.id.upped_root);
        LocalPassport.waitUntil(() -> upped.getVisibility() == View.VISIBLE);

        assertEquals("123.45", ((TextView) upped.findViewById(R.id.upped_balance_tv)).getText().toString());
        assertEquals("Gold", ((TextView) upped.findViewById(R.id.gold_info_tv)).getText().toString());
        assertEquals("Top up", ((TextView) upped.findViewById(R.id.pos_btn)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.before_up_root).getVisibility());
    }

    @Test
    public void aRefusedAnswerShowsTheEmptyView() {
        passport.answers.put(PATH, "{\"code\":\"A00001\",\"msg\":\"busy\"}");
        WPlusActivity activity = open();
        View empty = activity.findViewById(R.id.tk_empty_layout);
        LocalPassport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.upped_root).getVisibility());
    }

    @Test
    public void aFrozenWalletWithoutWalletInfoKeepsThePageAsItWas() {
        WPlusActivity activity = Robolectric.buildActivity(WPlusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WPlusActivity.class)).setup().get();
        PlusHomeFragment fragment = new PlusHomeFragment();
        activity.showFragment(fragment, false, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        WalletPlusIndexData data = new WalletPlusIndexData();
        data.status = "2";

        fragment.showIndexData(data);

        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.before_up_root).getVisibility());
    }
}
