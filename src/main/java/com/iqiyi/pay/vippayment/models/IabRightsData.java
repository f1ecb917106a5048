package com.iqiyi.pay.vippayment.models;

/**
 * The rights a Google Play purchase opened, as the pay server answers them in "data".
 */
public class IabRightsData {
    public String deadline = "";
    public String orderCode = "";
    public String orderId = "";
    public String vipType = "";
    public int fee = 0;
    public String name = "";
}
