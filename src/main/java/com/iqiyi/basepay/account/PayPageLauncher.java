/*
 * Opens and closes the pay page by passing each call unchanged to DeviceIdProvider, except the
 * product-code open, which goes to ApiConfig.
 */
package com.iqiyi.basepay.account;

import android.app.Activity;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;

/**        
 * 收银台启动与关闭管理
 */
public class PayPageLauncher {

    public static void closePayPage() {
        DeviceIdProvider.closePayPage();
    }

    public static void openPayPage(Activity activity, String s) {
        DeviceIdProvider.openPayPage(activity, s);
    }

    public static void open(Activity activity)
    {
        DeviceIdProvider.openPayPage(activity);
    }

    /**
     * Same name as open(Activity), but routed to ApiConfig's product page instead.
     */
    public static void open(Activity activity, String productCode)
    {
        ApiConfig.openProductPage(activity, productCode);
    }
}
