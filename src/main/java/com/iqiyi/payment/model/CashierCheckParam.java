package com.iqiyi.payment.model;

/**
 * The order whose pay state CashierRequests.checkOrder asks for.
 */
public class CashierCheckParam {
    public String orderCode;
    public String partnerOrderNo;
    public String payType;
    public String partner;
}
