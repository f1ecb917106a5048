/*
 * Wraps the DyPay SDK. It checks that a supported app is installed, sets the app id, launches a
 * payment from an Activity and turns the SDK's result map into one DyPayCallback call. registerApp
 * reads the global PayManager context, so its install check is separate from the context passed to
 * pay2. Errors raised after the input checks reach the callback as code 2.
 */
package com.iqiyi.payment.dypay;

import com.iqiyi.basepay.util.ParseUtil;
import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.util.PackageUtils;
import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.api.IDyPayResultCallback;

import java.util.Map;

public class DyPayHelper {

    public static boolean isAppInstalled(Context context){
        boolean installed = false;
        if(context == null){
            return false;
        }
        try{
            // True if either check passes; the package check runs only when the SDK check is
            // false, and any exception leaves the result false.
            if(DyPay.isDyInstalled(context) ||
                    PackageUtils.isPackageInstalled(context,"com.ss.android.ugc.aweme.lite")){
                installed = true;
            }
        }catch (Exception e){
            Log2.logInfo("DYCommonUtil","install", e);
        }
        return installed;
    }

    public static void registerApp(){
        Context context = PayManager.getInstance().context;
        // The app id is set only when an app is found installed; otherwise nothing happens.
        if(isAppInstalled(context)){
            try{
                DyPay.setAppId(ApiConfig.getDyPayAppId());
            }catch (Exception e){
                Log2.logInfo("DYCommonUtil","register", e);
            }
        }
    }

    /**
     * A null context or empty params return silently and never call the callback. The context must
     * be an Activity; a failed cast or payment error is logged and reported to the callback with 2.
     */
    public static void pay2(final Context context, Map payParams, final DyPayCallback callback){
        if(context == null || payParams == null || payParams.size() <=0){
            return;
        }

        // Called on every payment, so the app id is set again each time.
        registerApp();
        try{
            // A context that is not an Activity throws ClassCastException here, and the catch
            // below reports it to the callback as code 2.
            DyPay dyPay = new DyPay((Activity) context);
            IDyPayResultCallback dyPayResultCallback = new IDyPayResultCallback() {
                @Override
                public void onResult(Map<String,String> map) {
                    int resultCode = 2;
                    String resultMsg = "";
                    String extraParams = "";
                    // A null or empty map keeps code 2 and reports "map is null" with empty
                    // extras.
                    if(map != null && map.size() > 0){
                        // 2 is the fallback value handed to ParseUtil.
                        resultCode = ParseUtil.parseInt(map.get("resultCode"), 2);
                        // String.valueOf turns a missing entry into the text "null", not an empty
                        // string.
                        resultMsg = String.valueOf(map.get("errorMsg"));
                        extraParams = String.valueOf(map.get("extraParams"));
                    }else{
                        resultMsg = "map is null";
                    }

                    if(callback != null){
                        callback.onResult(resultCode, resultMsg, extraParams);
                    }
                }
            };
            dyPay.pay(payParams, dyPayResultCallback, true);
        }catch(Exception e){
            Log2.logInfo("DYCommonUtil","pullpay", e);
            if(callback != null){
                // A null exception message becomes the text "null".
                callback.onResult(2, String.valueOf(e.getMessage()), "");
            }
        }
    }
}
