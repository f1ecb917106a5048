package com.iqiyi.finance.smallchange.oldsmallchange.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.finance.smallchange.oldsmallchange.activities.WPopVerifyPwdActivity;

/** The small-change pages' jump to the password popup that pays a recharge or a withdrawal. */
public class WSmallChangeJumpUtil {

    /**
     * Opens the popup for the fragment's result under requestCode (1011 stay, 1012 done); an empty
     * order code or fee is left out.
     */
    public static void toPay(Fragment fragment, String packageName, String fromPage, String cardId,
                             String orderCode, String fee, String isWalletPwdSet, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, WPopVerifyPwdActivity.class.getName()));
        Bundle bundle = new Bundle();
        bundle.putString("fromPage", fromPage);
        bundle.putString("cardId", cardId);
        if (!TextUtils.isEmpty(orderCode)) {
            bundle.putString("orderCode", orderCode);
        }
        if (!TextUtils.isEmpty(fee)) {
            bundle.putString("fee", fee);
        }
        bundle.putString("is_wallet_pwd_set", isWalletPwdSet);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }
}
