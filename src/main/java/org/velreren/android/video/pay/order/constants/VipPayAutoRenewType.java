/*
 * Auto-renew type codes stored as strings, "0" to "3", so they must be compared as text.
 */
package org.velreren.android.video.pay.order.constants;

public class VipPayAutoRenewType {

    //自动续费类型
    public static final String COMMON0 = "0";
    public static final String COMMON1 = "1";
    public static final String MONTH = "2";
    public static final String BIG = "3";

}
