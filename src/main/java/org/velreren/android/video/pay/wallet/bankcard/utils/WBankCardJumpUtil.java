package org.velreren.android.video.pay.wallet.bankcard.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.velreren.android.video.pay.wallet.listeners.IPayResultListener;

/**
 * Opens the wallet's bank-card pages: the card list (a popup to pick a card, or the user's own
 * cards), the card controller (actionId 1001 binds a card for a payment, 1002 manages a card) and
 * the pay-by-card page (actionId 1000). A pay flow's listener is kept here until the page reports
 * and the caller unsets it.
 */
public class WBankCardJumpUtil {

    private static final String TO_BANK_CARD_CONTROLLER_ACTIVITY =
            "org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardControllerActivity";
    public static final String TO_BANKCARD_LIST_ACTIVITY =
            "org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity";
    private static final String TO_MY_BANKCARD_LIST_ACTIVITY =
            "org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardListActivity";
    private static final String TO_PAY_BY_BANK_CARD_ACTIVITY =
            "org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardPayActivity";

    public static IPayResultListener iPayResultListener = null;

    public static void unsetStaticListener() {
        iPayResultListener = null;
    }

    /** The popup card list; the picked card comes back to the fragment under requestCode. */
    public static void toBankCardListPage(Fragment fragment, String packageName, String fromPage, String cardId,
                                          String isSetPwd, String orderCode, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("cardId", cardId);
        intent.putExtra("isSetPwd", isSetPwd);
        intent.putExtra("orderCode", orderCode);
        intent.setComponent(new ComponentName(packageName, TO_BANKCARD_LIST_ACTIVITY));
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The user's own cards. */
    public static void toMyBankCardListPage(Context context, String isWalletPwdSet) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), TO_MY_BANKCARD_LIST_ACTIVITY));
        intent.putExtra("isSetPwd", isWalletPwdSet);
        startPage(context, intent);
    }

    public static void toBankCardControllerPages(Context context, int actionId, String data) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), TO_BANK_CARD_CONTROLLER_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        startPage(context, intent);
    }

    public static void toBankCardControllerPages(Context context, int actionId, String data,
                                                 IPayResultListener listener) {
        iPayResultListener = listener;
        toBankCardControllerPages(context, actionId, data);
    }

    public static void toPayByBankCardPage(Context context, int actionId, String data, String extraData,
                                           IPayResultListener listener) {
        iPayResultListener = listener;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), TO_PAY_BY_BANK_CARD_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putString("data", data);
        bundle.putString("extraData", extraData);
        intent.putExtras(bundle);
        startPage(context, intent);
    }

    private static void startPage(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
