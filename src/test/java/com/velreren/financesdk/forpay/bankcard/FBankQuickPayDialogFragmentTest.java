package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.FBankQuickPayDialogFragment;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankQuickSignLoadingFragment;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickItemModel;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickTypeModel;
import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolModel;
import com.velreren.financesdk.forpay.bankcard.models.WQuickSignDialogInfo;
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

import java.util.ArrayList;

/**
 * The quick sign sheet (over the SDK's wallet host): next waits for the protocol's tick; the chosen
 * card type asks the local pay server for the bank's signing page, which opens in the quick sign
 * loading page.
 */
@RunWith(RobolectricTestRunner.class)
public class FBankQuickPayDialogFragmentTest {

    private static final String CREATE = "/pay-web-bank-pay/unionpaycashier/contract/create";

    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // the app starts the image loader before any screen (no native libraries here)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    private static BankCardQuickTypeModel type(String code, String content) {
        BankCardQuickTypeModel type = new BankCardQuickTypeModel();
        type.code = code;
        type.content = content;
        return type;
    }

    @Test
    public void theChosenTypeOpensTheBanksSigningPage() {
        passport.answers.put(CREATE, "{\"code\":\"A00000\",\"data\":{\"contractUrl\":\"http://127.0.0.1/sign\"}}");
        BankCardQuickItemModel bank = new BankCardQuickItemModel();
        bank.contractRoleCode = "ICBC";
        bank.cardTypeList = new ArrayList<>();
        bank.cardTypeList.add(type("1", "Debit card"));
        bank.cardTypeList.add(type("2", "Credit card"));
        WQuickSignDialogInfo info = new WQuickSignDialogInfo();
        info.dialogButtonContent = "Sign";
        info.dialogProtocol = new FBankProtocolModel();
        info.dialogProtocol.title = "Agree to the quick pay agreement";
        info.dialogProtocol.protocolList = new ArrayList<>();

        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        FBankQuickPayDialogFragment sheet = FBankQuickPayDialogFragment.newInstance(2, "o-1", bank, info);
        sheet.show(host.getSupportFragmentManager(), "sheet");
        host.getSupportFragmentManager().executePendingTransactions();
        View root = sheet.getView();
        assertEquals("Credit card", ((TextView) root.findViewById(R.id.second_lin).findViewById(R.id.bank_title)).getText().toString());
        View next = root.findViewById(R.id.p_w_bind_bank_card_next);
        assertFalse(next.isEnabled());
        root.findViewById(R.id.p_w_protocol_lin).performClick();
        assertTrue(next.isEnabled());

        root.findViewById(R.id.second_lin).performClick();
        next.performClick();
        LocalPassport.waitUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WBankQuickSignLoadingFragment);

        WBankQuickSignLoadingFragment page = (WBankQuickSignLoadingFragment) host.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertEquals("http://127.0.0.1/sign", page.getArguments().getString("jumpUrl"));
        assertEquals("o-1", page.getArguments().getString("orderNo"));
        assertFalse(sheet.isAdded());
    }
}
