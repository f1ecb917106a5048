/*
 * Constant keys for passing VIP payment and coupon data between screens as Intent extras. Each
 * value is identical to its constant's name, so a key written as a string literal, such as
 * "INTENT_DATA_VIP_COUPON", matches the constant exactly.
 */
package org.velreren.android.video.pay.constants;

public class IntentExtra {
    public static final String INTENT_DATA_VIP_PID = "INTENT_DATA_VIP_PID";
    public static final String INTENT_DATA_VIP_FC = "INTENT_DATA_VIP_FC";
    public static final String INTENT_DATA_VIP_COUPON_KEY = "INTENT_DATA_VIP_COUPON_KEY";
    public static final String INTENT_DATA_VIP_AMOUNT = "INTENT_DATA_VIP_AMOUNT";
    public static final String INTENT_DATA_PAY_AUTORENEW = "INTENT_DATA_PAY_AUTORENEW";
    public static final String INTENT_DATA_VIP_PAYAUTORENEW = "INTENT_DATA_VIP_PAYAUTORENEW";
    public static final String INTENT_DATA_VIP_COUPON = "INTENT_DATA_VIP_COUPON";
    public static final String INTENT_DATA_VIP_AID = "INTENT_DATA_VIP_AID";
    public static final String INTENT_DATA_VIP_FR = "INTENT_DATA_VIP_FR";
    public static final String INTENT_DATA_PAY_TRIPS = "INTENT_DATA_PAY_TRIPS";
}
