package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.bankcard.contracts.IPopBankCardListContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IPopBankCardListPresenter;
import com.velreren.financesdk.forpay.bankcard.presenters.WPopBankCardListPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The pay's card picker asks the local pay server for the user's cards: a refused answer shows
 * the server's message and no cards.
 */
@RunWith(RobolectricTestRunner.class)
public class WPopBankCardListPresenterTest {

    private static final String CARD_LIST = "/pay-web-frontend/bank/cardList";

    private LocalPassport passport;
    private volatile String error;
    private volatile WBankCardListModel shown;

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

    @Test
    public void aRefusedAnswerShowsTheServersMessage() {
        passport.answers.put(CARD_LIST, "{\"code\":\"ERR00001\",\"data\":{\"message\":\"no cards now\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WPopBankCardListPresenter(activity, new IPopBankCardListContract$IView() {
            private IPopBankCardListPresenter presenter;
            @Override public void setPresenter(IPopBankCardListPresenter presenter) { this.presenter = presenter; }
            @Override public String getPartner() { return "p-1"; }
            @Override public void showLoading() { }
            @Override public void updateView(WBankCardListModel model) { shown = model; }
            @Override public void showDataError(String msg) { error = msg; }
            @Override public void doback() { }
        }).getData();

        LocalPassport.waitUntil(() -> error != null);
        assertEquals("no cards now", error);
        assertNull(shown);
        assertTrue(passport.asked.containsKey(CARD_LIST));
    }
}
