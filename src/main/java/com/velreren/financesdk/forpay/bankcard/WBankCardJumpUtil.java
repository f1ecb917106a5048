/*
 * Starts the bank card list, card management and bank card payment activities with explicit
 * intents that name the target class inside a given package. Extras carry the caller's strings
 * plus an actionId, which is 1000 for payment and 1001 for management opened from a Context. The
 * two Context-based methods also store the caller's listener in a public static field. The next
 * such call overwrites that field, and unsetStaticListener clears it.
 */
package com.velreren.financesdk.forpay.bankcard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardControllerActivity;
import org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardPayActivity;
import org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.listener.IPayResultListener;

/**
 * 银行卡管理的跳转业务类
 */
public class WBankCardJumpUtil {

    /**
     * The class names come from class literals, so renaming an activity keeps these targets in
     * step.
     */
    private static final String TO_BANK_CARD_CONTROLLER_ACTIVITY = WBankCardControllerActivity.class.getName();//银行卡管理界面
    public static final String TO_BANKCARD_LIST_ACTIVITY = WPopBankCardListActivity.class.getName();//弹窗银行卡列表
    private static final String TO_PAY_BY_BANK_CARD_ACTIVITY = WBankCardPayActivity.class.getName();//弹窗银行卡支付详情界面
    /**
     * This field is shared by every caller, so only the most recently registered listener is held,
     * and it stays referenced until unsetStaticListener runs.
     */
    public static IPayResultListener iPayResultListener = null;

    /**
     * 解绑静态变量listener
     */
    public static void unsetStaticListener() {
        iPayResultListener = null;
    }

    /**
     * 银行卡列表弹窗页面跳转
     */
    public static void toBankCardListPage(Fragment fragment, String packageName,String fromPage, String cardId,String isSetPwd,
                                          String orderCode,String paymentChannel,int requestCode){
        Intent intent = new Intent();
        intent.putExtra("fromPage",fromPage);
        intent.putExtra("cardId",cardId);
        intent.putExtra("isSetPwd",isSetPwd);
        intent.putExtra("orderCode",orderCode);
        intent.putExtra("partner",paymentChannel);
        // The package comes from the caller rather than from the fragment's context, and
        // paymentChannel travels under the key partner.
        intent.setComponent(new ComponentName( packageName,TO_BANKCARD_LIST_ACTIVITY));
        // The activity is launched through the fragment, so the result returns to that fragment's
        // onActivityResult with requestCode.
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * 银行卡管理的跳转业务类
     */
    public static void toBankCardControllerPages(Activity activity, int actionId, String data) {
        Intent intent = new Intent();
        // This overload takes actionId from the caller and leaves iPayResultListener untouched.
        intent.setComponent(new ComponentName(activity.getPackageName(), TO_BANK_CARD_CONTROLLER_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * 银行卡管理的跳转业务类
     */
    public static void toBankCardControllerPages(Context context, String data,IPayResultListener iPayResultListener) {
        // This overwrites any listener left by an earlier call.
        WBankCardJumpUtil.iPayResultListener = iPayResultListener;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), TO_BANK_CARD_CONTROLLER_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1001);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 快捷支付的代理页面
     */
    public static void toPayByBankCardPage(Context context, String data, String extraData, String fpOpenStatus, String from, IPayResultListener iPayResultListener) {
        // This uses the same static slot as the management page, so opening one page replaces the
        // listener stored for the other.
        WBankCardJumpUtil.iPayResultListener = iPayResultListener;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),TO_PAY_BY_BANK_CARD_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1000);
        bundle.putString("data", data);
        bundle.putString("extraData",extraData);
        bundle.putString("fpOpenStatus",fpOpenStatus);
        bundle.putString("from",from);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
