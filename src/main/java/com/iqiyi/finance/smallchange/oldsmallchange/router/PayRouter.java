package com.iqiyi.finance.smallchange.oldsmallchange.router;

import android.content.Context;

import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;

/**
 * Opens the old small change's pages: the withdraw page is the balance controller's action 1001,
 * told whether the wallet password is set.
 */
public class PayRouter {

    public static void toWithdraw(Context context, boolean isWalletPwdSet) {
        String data = "{\"is_wallet_pwd_set\":\"" + (isWalletPwdSet ? "1" : "0") + "\"}";
        WBalanceJumpUtil.toBalanceControllerPages(context, 1001, data);
    }
}
