/*
 * Mutable holder of cashier request fields, filled from the launch Uri and then completed and
 * signed by CommonPayRequestBuilder; every field except cashierType starts as an empty string.
 */
package org.velreren.android.video.pay.common.request.params;

public class CashierInfoParams {

    public String partner_order_no = "";
    public String partner = "";
    public String version = "";
    public String platform = "";
    public String sign = "";
    public String pay_type = "";
    public String amount = "";
    public String authcookie = "";
    public String need_recharge_qd = "";
    public String cardId = "";
    public String deviceId = "";
    public String ip = "";
    public String cashierType;
}
