package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankQuickSignLoadingFragment;
import com.velreren.financesdk.forpay.base.WBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import android.view.View;

import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * The quick sign page (in the SDK's wallet host) polls the pay server for the bank contract once
 * the user comes back from the bank's signing page; a signed card with a paid order ends the pay.
 */
@RunWith(RobolectricTestRunner.class)
public class WBankQuickSignLoadingFragmentTest {

    private static final String QUERY = "/pay-web-bank-pay/unionpaycashier/queryStatus";

    private LocalPassport passport;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
        BankCardNavigator.payResultCallback = (code, from) -> results.add(code);
    }

    @After
    public void stopServer() {
        BankCardNavigator.clear();
        passport.stop();
    }

    private ActivityController<WBaseActivity> openAndComeBack() {
        ActivityController<WBaseActivity> host = Robolectric.buildActivity(WBaseActivity.class).setup();
        WBankQuickSignLoadingFragment page = new WBankQuickSignLoadingFragment();
        Bundle args = new Bundle();
        args.putInt("type", 2);
        args.putString("orderNo", "o-1");
        args.putString("jumpUrl", "http://127.0.0.1/sign");
        page.setArguments(args);
        host.get().pushFragment(page, false);
        host.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(host.get().findViewById(R.id.loadingView).isShown());

        // the bank's page over it, then back
        return host.pause().stop().restart().start().resume();
    }

    @Test
    public void aSignedCardWithAPaidOrderEndsThePay() {
        passport.answers.put(QUERY, "{\"code\":\"A00000\",\"data\":{\"card_id\":\"c-1\",\"order_status\":\"1\"}}");
        ActivityController<WBaseActivity> host = openAndComeBack();
        LocalPassport.waitUntil(() -> !results.isEmpty());

        assertTrue(passport.asked.containsKey(QUERY));
        assertEquals(1, (int) results.get(0));
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void noAnswerAtAllTellsTheNetError() {
        passport.stop();
        ActivityController<WBaseActivity> host = openAndComeBack();
        // five queries a second apart, each refused, then the poll ends
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog2); i++) {
            ShadowLooper.idleMainLooper(i % 10 == 9 ? 1000 : 0, TimeUnit.MILLISECONDS);
            SystemClock.sleep(10);
        }
        LoadingDialog2 told = (LoadingDialog2) ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertEquals(View.GONE, told.getNegativeButton().getVisibility());
        ArrayList<View> message = new ArrayList<>();
        told.getWindow().getDecorView().findViewsWithText(message,
                host.get().getString(R.string.f_bank_quick_loop_net_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        assertTrue(results.isEmpty());
    }
}
