package com.iqiyi.payment.model;

import com.iqiyi.payment.beans.PayData;
import com.iqiyi.payment.beans.PayDataType;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The VIP order answer: its code ("A00000" on success), the server's message, how the order is to
 * be paid (dataType: the pay type and whether a url, a text or an object follows) and that content.
 */
public class GetOrderResult extends PayBaseModel {
    public String code;
    public String message;
    public PayDataType dataType;
    public PayData payData;
}
