/*
 * Holds the status code, message and order code returned for an order request.
 */
package com.iqiyi.pay.finance.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WOrderModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String orderCode = "";
}
