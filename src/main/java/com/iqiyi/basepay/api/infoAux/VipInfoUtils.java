/*
 * Static wrappers that forward payment, login and user-state calls to the vip provider held by
 * PayManager. Each looks the provider up twice per call, so an unset provider first triggers
 * SdkBootstrap.init. With no provider, string methods return an empty string and isVipSuspended
 * returns false. Void methods either log a debug line under the tag PayVipInfoUtils or do nothing,
 * and in neither case is a passed callback invoked. ApiConfig.useWebPage reports true in that same
 * no-provider state.
 */
package com.iqiyi.basepay.api.infoAux;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.PayQrCallback;
import com.iqiyi.basepay.api.bean.QYPayShareBean;
import com.iqiyi.basepay.log.Log2;

public class VipInfoUtils {

    /**
     * Hands the order id and callback to the provider. With no provider the callback gets no
     * answer and only a debug line is written.
     */
    public static void payWithOrder(String orderId,PayCallback callback) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().payWithOrder(orderId,callback);
        } else {
            Log2.logDebug("PayVipInfoUtils", "loginByAuth failed");
        }
    }

    public static void startLoginWithSource(Activity activity, String rpage) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().startLoginWithSource(activity, rpage);
        } else {
            Log2.logDebug("PayVipInfoUtils", "registerUser failed");
        }
    }

    public static String getUserIcon() {
        if (PayManager.getInstance().getVipProvider() != null) {
            return PayManager.getInstance().getVipProvider().getUserIcon();
        }
        Log2.logDebug("PayVipInfoUtils", "getUserIcon failed");
        return "";
    }



    public static boolean isVipSuspended() {
        if (PayManager.getInstance().getVipProvider() != null) {
            return PayManager.getInstance().getVipProvider().isVipSuspended();
        }
        Log2.logDebug("PayVipInfoUtils", "isVipSuspended failed");
        return false;
    }




    public static void loginByAuth() {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().loginByAuth();
        } else {
            Log2.logDebug("PayVipInfoUtils", "loginByAuth failed");
        }
    }

    /**
     * Does nothing, and logs nothing, when no provider is set.
     */
    public static void clearUserSession() {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().clearUserSession();
        }
    }

    /**
     * Forwards to the provider's refreshUserState method; the provider has no method named after
     * this one.
     */
    public static void toSuspendActivity() {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().refreshUserState();
        } else {
            Log2.logDebug("PayVipInfoUtils", "toSuspendActivity failed");
        }
    }

    public static void updateUserInfoAfterPay() {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().updateUserInfoAfterPay();
        } else {
            Log2.logDebug("PayVipInfoUtils", "updateUserInfoAfterPay failed");
        }
    }

    /**
     * Switching user is done by the provider's startLoginActivity.
     */
    public static void changeUser(Activity activity) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().startLoginActivity(activity);
        } else {
            Log2.logDebug("PayVipInfoUtils", "changeUser failed");
        }
    }

    public static String getRegion(Context context) {
        if (PayManager.getInstance().getVipProvider() != null) {
            return PayManager.getInstance().getVipProvider().getRegion(context);
        }
        return "";
    }

    public static void openVipPage(Activity activity, String rpage) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().openVipPage(activity, rpage);
        } else {
            Log2.logDebug("PayVipInfoUtils", "toOnlineService failed");
        }
    }



    public static String getUserToken() {
        if (PayManager.getInstance().getVipProvider() != null) {
            return PayManager.getInstance().getVipProvider().getUserToken();
        }
        return "";
    }

    /**
     * Returns the provider's getUserId value.
     */
    public static String getBossPlatform() {
        if (PayManager.getInstance().getVipProvider() != null) {
            return PayManager.getInstance().getVipProvider().getUserId();
        }
        Log2.logDebug("PayVipInfoUtils", "getBossPlatform failed");
        return "";
    }


    /**
     * With no provider the callback is not registered and nothing is logged.
     */
    public static void setPayCallback(PayCallback callback){
         if (PayManager.getInstance().getVipProvider() != null) {
             PayManager.getInstance().getVipProvider().setPayCallback(callback);
        }
    }

    public static String getDeviceToken(Context context) {
        if (PayManager.getInstance().getVipProvider() != null) {
            return PayManager.getInstance().getVipProvider().getDeviceToken(context);
        }
        return "";
    }

    /**
     * Starts a payment without an order id. Without a provider nothing happens and the callback is
     * not called.
     */
    public static void pay(PayCallback callback) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().pay(callback);
        }
    }

    public static void shareResult(Context context, QYPayShareBean shareBean) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().shareResult(context, shareBean);
        } else {
            Log2.logDebug("PayVipInfoUtils", "toShare failed");
        }
    }


    /**
     * Forwards to the provider's openPayPage, whereas openVipPage calls the provider's
     * openVipPage. Nothing is logged when the provider is missing.
     */
    public static void openVipPageWithSource(Activity activity, String rpage) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().openPayPage(activity, rpage);
        }
    }



    /**
     * Returns an empty string, not the input, when no provider exists, so callers cannot tell that
     * case from an empty encrypted value.
     */
    public static String getEncryptedParam(String param) {
        if (PayManager.getInstance().getVipProvider() != null) {
            return PayManager.getInstance().getVipProvider().getEncryptedParam(param);
        }
        return "";
    }

    /**
     * The raw PayQrCallback type is passed on unchanged. Without a provider the callback is never
     * invoked.
     */
    public static void payByQrCode(PayQrCallback callback){
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().payByQrCode(callback);
        }
    }

    /**
     * Takes both the order id and the product id. Like payByQrCode, it skips silently when no
     * provider is set.
     */
    public static void payQrWithOrder(String orderId,String productId,PayQrCallback callback) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().payQrWithOrder(orderId,productId,callback);
        }
    }
}
