package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WVerifyBankCardNumForPayState;
import com.velreren.financesdk.forpay.bankcard.presenters.WVerifyBankCardNumPresenter;
import com.velreren.financesdk.forpay.base.WBaseActivity;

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
 * The pay's card number step (in the SDK's wallet host): the local pay server's notices show the
 * holder's name and the bank agreement; next waits for the number and the agreement's tick; the
 * number's first digits ask the server for the card's bank. (The number's check itself is
 * encrypted by CryptoToolbox, whose native library only the device has.)
 */
@RunWith(RobolectricTestRunner.class)
public class WVerifyBankCardNumForPayStateTest {

    private static final String NOTICES = "/bank/activity/doc";
    private static final String CARD_BIN = "/bank/cardBin";

    private LocalPassport passport;
    private String server;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    @Test
    public void theNumberWaitsForTheAgreementAndAsksForItsBank() {
        passport.answers.put(NOTICES, "{\"code\":\"A00000\",\"data\":{\"userName\":\"Li Lei\",\"bindMobile\":true,"
                + "\"protocol\":{\"title\":\"Agree to the bank agreement\",\"protocolList\":[]}}}");
        passport.answers.put(CARD_BIN, "{\"code\":\"A00000\",\"data\":{\"bank_name\":\"ICBC\",\"icon_link\":\""
                + server + "/icbc.png\",\"bank_code\":\"ICBC\"}}");
        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("order_code", "o-1");
        args.putString("fromPage", "from_bank_card_pay");
        WVerifyBankCardNumForPayState page = new WVerifyBankCardNumForPayState();
        page.setArguments(args);
        new WVerifyBankCardNumPresenter(host, page);
        host.pushFragment(page, false);
        host.getSupportFragmentManager().executePendingTransactions();
        View root = page.getView();

        LocalPassport.waitUntil(() -> root.findViewById(R.id.protocol_lin).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.p_w_bind_bank_card_name_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.p_bind_your_card_notice).getVisibility());
        View next = root.findViewById(R.id.p_w_bind_bank_card_next);
        assertFalse(next.isEnabled());

        ((EditText) root.findViewById(R.id.p_w_bind_bank_card_num)).setText("622202000000");
        assertFalse(next.isEnabled());
        root.findViewById(R.id.p_w_protocol_cb).performClick();
        assertTrue(next.isEnabled());

        LocalPassport.waitUntil(() -> root.findViewById(R.id.p_w_card_type_layout).getVisibility() == View.VISIBLE);
        assertEquals("ICBC", ((TextView) root.findViewById(R.id.p_bank_card_name_tv)).getText().toString());
        assertTrue(passport.asked.containsKey(CARD_BIN));
    }

    /** Notices asked for again replace the ones shown. */
    @Test
    public void noticesAskedForAgainReplaceTheShownOnes() {
        passport.answers.put(NOTICES, "{\"code\":\"A00000\",\"data\":{\"bindMobile\":true,\"display\":true,"
                + "\"noticeList\":[\"1 off\",\"2 off\"]}}");
        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("order_code", "o-1");
        args.putString("fromPage", "from_bank_card_pay");
        WVerifyBankCardNumForPayState page = new WVerifyBankCardNumForPayState();
        page.setArguments(args);
        new WVerifyBankCardNumPresenter(host, page);
        host.pushFragment(page, false);
        host.getSupportFragmentManager().executePendingTransactions();
        ViewFlipper notices = page.getView().findViewById(R.id.p_w_viewflipper);
        LocalPassport.waitUntil(() -> notices.getChildCount() > 0);
        assertEquals(2, notices.getChildCount());

        passport.answers.put(NOTICES, "{\"code\":\"A00000\",\"data\":{\"bindMobile\":true,\"display\":true,"
                + "\"noticeList\":[\"3 off\",\"4 off\"]}}");
        page.sendContractStatus();
        LocalPassport.waitUntil(() -> "4 off".equals(((TextView) notices.getChildAt(notices.getChildCount() - 1)).getText().toString()));
        assertEquals(2, notices.getChildCount());
        assertEquals("3 off", ((TextView) notices.getChildAt(0)).getText().toString());
    }
}
