package org.velreren.android.video.pay.router;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;

/**
 * The pay tasks that the "pay" module, the registered links and the comic reader start: each
 * opens its cashier through QYCashierJumpUtils with the caller's configuration.
 */
public class QYPayTask {

    private static final String TAG = "QYPayTask";

    private QYPayTask() {
    }

    public static void toVipCashier(Context context, PayConfiguration configuration) {
        QYCashierJumpUtils.toVipCashier(context, configuration);
    }

    public static void toSingleCashier(Context context, PayConfiguration configuration) {
        QYCashierJumpUtils.toSingleCashier(context, configuration);
    }

    public static void toCommonCashier(Context context, PayConfiguration configuration) {
        QYCashierJumpUtils.toCommonCashier(context, configuration);
    }

    /**
     * The auto-renew cashier is the VIP cashier, with the configuration's auto-renew type.
     */
    public static void toAutoRenew(Context context, PayConfiguration configuration) {
        QYCashierJumpUtils.toVipCashier(context, configuration);
    }

    /**
     * The Google Play cashier is the older cashier's Google Play page, opened by its router with
     * the configuration's auto-renew flag and Google app id.
     */
    public static void toGooglePlay(Context context, PayConfiguration configuration) {
        com.iqiyi.pay.router.QYCashierJumpUtils.toGooglePlay(context, configuration);
    }

    /**
     * The wallet page that the configuration's wallet type names: "my_balance" the balance page,
     * "my_bank_card" the bank card list, "my_balance_plus" the small-change plus home; another type
     * is logged.
     */
    public static void toMyWallet(Context context, PayConfiguration configuration) {
        String type = configuration == null ? "" : configuration.getMyWalltType();
        if (TextUtils.equals("my_balance", type)) {
            WBalanceJumpUtil.toMyBalancePage(context);
        } else if (TextUtils.equals("my_bank_card", type)) {
            WBankCardJumpUtil.toMyBankCardListPage(context, "");
        } else if (TextUtils.equals("my_balance_plus", type)) {
            PlusJumpHelper.jumpToPlusHome(context);
        } else {
            DbLog.i(TAG, "toMyWallet: no wallet page for ", type);
        }
    }
}
