package com.velreren.financesdk.forpay.bankcard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.velreren.financesdk.forpay.bankcard.fragment.FBankQuickPayDialogFragment;
import com.velreren.financesdk.forpay.bankcard.fragment.FBindBankCardSmsFragment;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankQuickPayAuthNameFragment;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankQuickSignLoadingFragment;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickItemModel;
import com.velreren.financesdk.forpay.bankcard.models.WQuickSignDialogInfo;
import com.velreren.financesdk.forpay.bankcard.presenters.FBindBankCardSmsPresenter;
import com.velreren.financesdk.forpay.base.PayBaseActivity;
import com.velreren.financesdk.forpay.callback.PayResultCallback;

/**
 * Opens the wallet's bank-card pages for the cashier: the pay-by-card page (actionId 1000) and the
 * card controller (actionId 1001 binds a card for a payment, 1002 manages the cards). The pay
 * flow's callback is kept here until the page reports and the cashier clears it.
 */
public class BankCardNavigator {

    private static final String BANK_CARD_CONTROLLER_ACTIVITY =
            "org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardControllerActivity";
    public static final String BANK_CARD_LIST_ACTIVITY =
            "org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity";
    private static final String PAY_BY_BANK_CARD_ACTIVITY =
            "org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardPayActivity";

    public static PayResultCallback payResultCallback;
    /** Whether the pay page shows its result and then recommends fingerprint pay. */
    public static boolean recommendEnabled;

    public static void openBankCardWithStatus(Context context, String data, String extraData, String fpOpenStatus,
                                              String from, boolean recommend, PayResultCallback callback) {
        payResultCallback = callback;
        recommendEnabled = recommend;
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1000);
        bundle.putString("data", data);
        bundle.putString("extraData", extraData);
        bundle.putString("fpOpenStatus", fpOpenStatus);
        bundle.putString("from", from);
        start(context, PAY_BY_BANK_CARD_ACTIVITY, bundle);
    }

    public static void openBankCard(Context context, String data, boolean byPay, PayResultCallback callback) {
        payResultCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", byPay ? 1001 : 1002);
        bundle.putString("data", data);
        start(context, BANK_CARD_CONTROLLER_ACTIVITY, bundle);
    }

    /**
     * Hands the pay flow's end to the cashier's callback: the flow's result code (1 done, -199
     * left) and what the last step answered.
     */
    public static void navigate(int resultCode, String result) {
        if (payResultCallback != null) {
            payResultCallback.onResult(resultCode, result);
        }
    }

    /**
     * The pay flow's card-binding SMS step (step 2): the host keeps the step's bundle (the card
     * being bound, as "json_data") in its intent, where the SMS page reads it, and shows the page.
     */
    public static void navigate(PayBaseActivity activity, Bundle bundle) {
        if (bundle != null) {
            activity.getIntent().putExtras(bundle);
        }
        FBindBankCardSmsFragment smsFragment = new FBindBankCardSmsFragment();
        smsFragment.setPresenter(new FBindBankCardSmsPresenter(smsFragment));
        smsFragment.setArguments(bundle);
        activity.pushFragment(smsFragment, true);
    }

    /**
     * The quick sign's signing step: in the wallet host, the loading page that opens the bank's
     * signing page (url) and then polls the contract of the order (the operate type tells a pay
     * from a card bind).
     */
    public static void toSignLoadingPage(Activity activity, int operateType, String orderNo, String url) {
        if (!(activity instanceof PayBaseActivity)) {
            return;
        }
        WBankQuickSignLoadingFragment page = new WBankQuickSignLoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", operateType);
        bundle.putString("orderNo", orderNo);
        bundle.putString("jumpUrl", url);
        page.setArguments(bundle);
        ((PayBaseActivity) activity).pushFragment(page, true);
    }

    /**
     * A bank of the quick-bind list was picked: the quick sign sheet for the bank (its card types
     * and agreements) over the page.
     */
    public static void navigate(FragmentActivity activity, int operateType, String orderNo,
                                BankCardQuickItemModel itemModel, WQuickSignDialogInfo dialogInfo) {
        FBankQuickPayDialogFragment.newInstance(operateType, orderNo, itemModel, dialogInfo)
                .show(activity.getSupportFragmentManager(), "FBankQuickPayDialogFragment");
    }

    /**
     * The quick bind asks for the user's name and ID first: in the wallet host, the name and ID
     * page, which leaves its result (10000, "resultStatus") on the host.
     */
    public static void navigate(FragmentActivity activity, int requestCode) {
        if (!(activity instanceof PayBaseActivity)) {
            return;
        }
        ((PayBaseActivity) activity).pushFragment(new WBankQuickPayAuthNameFragment(), true);
    }

    public static void clear() {
        payResultCallback = null;
    }

    private static void start(Context context, String activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activity));
        intent.putExtras(bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
