/*
 * Starts the wallet balance screens and the password-check pop-up by building explicit Intents
 * whose component is a fully qualified activity class name. The balance and controller targets
 * resolve in the caller's own package, while the password pop-up uses a package name the caller
 * supplies. Both controller overloads send the same "actionId" and "data" extras. The listener
 * overload also stores its listener in the static WBankCardJumpUtil.iPayResultListener field,
 * which the bank card activities read to report results, so only one listener is held at a time
 * and a later call replaces an earlier one.
 */
package org.velreren.android.video.pay.wallet.balance.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.listeners.IPayResultListener;

public class WBalanceJumpUtil {
    private static final String TO_BALANCE_CONTROLLER_ACTIVITY = "org.velreren.android.video.pay.wallet.balance.activities.WBalanceControllerActivity";
    private static final String TO_BALANCE_ACTIVITY = "org.velreren.android.video.pay.wallet.balance.activities.WBalanceActivity";
    public static final String TO_VERIFY_PWD_ACTIVITY = "org.velreren.android.video.pay.wallet.balance.activities.WPopVerifyPwdActivity";

    /**
     * Opens the balance page with no extras; the target is looked up under
     * context.getPackageName(), so it must be an activity of the same app.
     */
    public static void toMyBalancePage(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), TO_BALANCE_ACTIVITY));
        context.startActivity(intent);
    }

    /**
     * 跳转到【我的余额】相关业务的页面
     *
     * @param context    上下文
     * @param actionId   要转入余额相关业务的id
     * @param data       要转入余额相关业务所需携带的参数
     */
    public static void toBalanceControllerPages(Context context, int actionId, String data) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), TO_BALANCE_CONTROLLER_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到【我的余额】相关业务的页面
     *
     * @param context    上下文
     * @param actionId   要转入余额相关业务的id
     * @param data       要转入余额相关业务所需携带的参数
     * @param listener   回调接口
     */
    public static void toBalanceControllerPages(Context context, int actionId, String data,IPayResultListener listener) {
        // Set before startActivity so the listener is already in place when the started screen
        // reads it; it stays there until something clears the static field.
        WBankCardJumpUtil.iPayResultListener = listener;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), TO_BALANCE_CONTROLLER_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putString("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 验证密码弹窗页面
     *
     * @param context         发起跳转并接收结果的fragment
     * @param packagetName    包名
     * @param fromPage        来自哪个页面
     * @param cardId          零钱账号
     * @param orderCode       支付使用的订单号
     * @param fee             支付使用的订单金额
     * @param isWalletPwdSet  是否设置钱包密码
     * @param requestCode     请求码
     */
    public static void toVerifyPwdActivity(Fragment context, String packagetName,
                                           String fromPage, String cardId, String orderCode, String fee, String isWalletPwdSet, int requestCode) {
        Intent intent = new Intent();
        // Resolves the activity class under packagetName rather than under the fragment's own
        // package.
        intent.setComponent(new ComponentName(packagetName, TO_VERIFY_PWD_ACTIVITY));
        Bundle bundle = new Bundle();
        bundle.putString("fromPage",fromPage );
        bundle.putString("cardId",cardId );
        // orderCode and fee are left out of the Bundle when null or empty, while fromPage, cardId
        // and is_wallet_pwd_set are always put, even as null.
        if(!TextUtils.isEmpty(orderCode)) {
            bundle.putString("orderCode", orderCode);
        }
        if(!TextUtils.isEmpty(fee)) {
            bundle.putString("fee", fee);
        }
        bundle.putString("is_wallet_pwd_set", isWalletPwdSet);
        intent.putExtras(bundle);
        // Started from the fragment, so the result is delivered to that fragment's
        // onActivityResult with requestCode.
        context.startActivityForResult(intent,requestCode);
    }
}
