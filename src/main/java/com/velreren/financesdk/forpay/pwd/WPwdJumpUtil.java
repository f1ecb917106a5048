/*
 * Opens the payment-password activity and holds the single listener for set-password results. The
 * listener is a static field, so it is shared across the process and stays referenced until
 * unRegisterSetPwdListener clears it. The setter replaces any earlier listener rather than adding
 * a second one.
 */
package com.velreren.financesdk.forpay.pwd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velreren.financesdk.forpay.listener.ISetPayPwdResultListener;
import org.velreren.android.video.pay.wallet.pwd.activities.WPayPwdControllerActivity;

/**
 * 描述: 密码相关的跳转
 */

public class WPwdJumpUtil {
    /**
     * Combined with the caller's package name to build an explicit component for the intent.
     */
    private final static String TO_PWD_ACTIVITY = WPayPwdControllerActivity.class.getName();

    //设置密码回调

    private static ISetPayPwdResultListener sISetPayPwdResultListener;

    public static void unRegisterSetPwdListener() {
        sISetPayPwdResultListener = null;
    }

    public static ISetPayPwdResultListener getISetPayPwdResultListener() {
        return sISetPayPwdResultListener;
    }

    public static void setISetPayPwdResultListener(ISetPayPwdResultListener listener) {
        sISetPayPwdResultListener = listener;
    }

    public static void toPayPwdPages(Context mContext, int actionId) {
        Intent intent = new Intent();
        intent.putExtra("actionId", actionId);
        intent.setComponent(new ComponentName(mContext.getPackageName(), TO_PWD_ACTIVITY));
        mContext.startActivity(intent);
    }

    /**
     * Same as the two-argument version, but it also passes from_for_title for the target screen.
     */
    public static void toPayPwdPages(Context mContext, int actionId, int fromForTitle) {
        Intent intent = new Intent();
        intent.putExtra("actionId", actionId);
        intent.putExtra("from_for_title", fromForTitle);
        intent.setComponent(new ComponentName(mContext.getPackageName(), TO_PWD_ACTIVITY));
        mContext.startActivity(intent);
    }

}
