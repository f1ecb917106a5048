/*
 * Configures the finance SDK with the two adapter providers the first time init runs, then skips
 * setup while the static flag is true.
 */
package com.iqiyi.payment.sdkbridge;

import android.content.Context;

import com.velreren.financesdk.forpay.base.api.ApiContextHolder;
import com.velreren.financesdk.forpay.base.api.PayApiConfig;

public class SdkInitializer {

    public static boolean initialized = false;
    public static void init(Context context){
        if(!initialized){
            PayApiConfig config = new PayApiConfig();
            config.setBaseInfoProvider(new BasePayApiAdapter());
            config.setPingbackInfoProvider(new BasePayInfoAdapter());

            ApiContextHolder.getInstance().init(context, config);
            // Set only after init returns, so an exception from ApiContextHolder leaves the flag
            // false and the next call tries again.
            initialized = true;
        }
    }
}
