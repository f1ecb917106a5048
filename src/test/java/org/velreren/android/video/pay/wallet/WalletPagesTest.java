package org.velreren.android.video.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.finance.smallchange.plus.activity.WPlusHomeActivity;
import com.iqiyi.passportsdk.LocalPassport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.android.video.pay.wallet.balance.activities.WBalanceActivity;
import org.velreren.android.video.pay.wallet.balance.states.WBalanceState;
import org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardListActivity;
import org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import org.velreren.android.video.pay.wallet.bankcard.states.WBankCardListState;
import org.velreren.android.video.pay.wallet.bankcard.states.WPopBankCardListState;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpay;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The wallet pages as the "pay" module opens them (action 111 the balance, 112 the bank cards,
 * 116 the small-change plus home),
 * and the popup card list that a wallet page opens to pick a card.
 * The pages are taken to started, not resumed: on resume they sign their data request with
 * CryptoToolbox, whose native library ("whitebox") only the device has.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPagesTest {

    private LocalPassport passport;
    private Application app;

    @Before
    public void registerThePayModule() throws Exception {
        passport = new LocalPassport();
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        ModuleRegisterpay.registerModules(app);
    }

    @After
    public void stopPassport() {
        ModuleManager.getInstance().unregisterModule(ModuleManager.PAY);
        passport.stop();
    }

    /** The wallet is opened from a page of the app, whose activity the bean carries. */
    private Intent sendWalletAction(int action) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PayExBean bean = PayExBean.obtain(action);
        bean.context = page;
        ModuleManager.getInstance().getPayModule().sendDataToModule(bean);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theBalanceActionOpensTheBalancePage() {
        Intent sent = sendWalletAction(111);
        assertEquals(WBalanceActivity.class.getName(), sent.getComponent().getClassName());

        WBalanceActivity activity =
                Robolectric.buildActivity(WBalanceActivity.class, sent).create().start().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof WBalanceState);
        assertNotNull(page.getView().findViewById(R.id.p_w_balance_tv));
        assertNotNull(activity.findViewById(R.id.phoneTopBack));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theBalancePlusActionOpensThePlusHome() {
        Intent sent = sendWalletAction(116);
        assertEquals(WPlusHomeActivity.class.getName(), sent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(WPlusHomeActivity.class, sent).setup().get().isFinishing());
    }

    @Test
    public void theBankCardActionOpensTheCardListAndTheBindFlowsEndClosesIt() {
        Intent sent = sendWalletAction(112);
        assertEquals(WBankCardListActivity.class.getName(), sent.getComponent().getClassName());

        ActivityController<WBankCardListActivity> controller =
                Robolectric.buildActivity(WBankCardListActivity.class, sent).create().start();
        WBankCardListActivity activity = controller.get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof WBankCardListState);
        assertNotNull(page.getView().findViewById(R.id.p_w_not_bind_card_add_card));
        assertFalse(activity.isFinishing());

        // the bank-card flow's last step broadcasts this when a card is bound
        app.sendBroadcast(new Intent("receiver_action_finish_list"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCardPickOpensThePopupCardListWithTheCallersCard() {
        // a wallet page asks for a card to withdraw to, as WWithdrawState does
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment asking = new Fragment();
        page.getSupportFragmentManager().beginTransaction().add(asking, "asking").commitNow();
        WBankCardJumpUtil.toBankCardListPage(asking, app.getPackageName(), "from_withdraw", "card-1", "1", "", 1006);
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(WPopBankCardListActivity.class.getName(), sent.getComponent().getClassName());

        WPopBankCardListActivity activity =
                Robolectric.buildActivity(WPopBankCardListActivity.class, sent).create().start().get();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(list instanceof WPopBankCardListState);
        assertEquals("card-1", list.getArguments().getString("cardId"));
        assertNotNull(list.getView().findViewById(R.id.p_w_card_list_container));
    }
}
