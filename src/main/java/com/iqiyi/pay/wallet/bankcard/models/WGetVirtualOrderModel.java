/*
 * Holds a virtual-order response: result code, message and the created order code.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WGetVirtualOrderModel extends PayBaseModel {
    public String code="";
    //交易结果
    public String message="";
    //订单号
    public String orderCode="";
}
