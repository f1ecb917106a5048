package com.iqiyi.vipcashier.pad;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The pay server's answer on a QR-code order that the pad cashier polls: the order and its status
 * (QueryOrderParser fills them on code "A00000").
 */
public class QueryOrder extends PayBaseModel {
    public String orderCode;
    public int status;
}
