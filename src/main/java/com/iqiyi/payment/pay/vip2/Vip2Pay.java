/*
 * VipPay flagged as vip2 that carries the order result read by the vip2 pay handlers.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.vip.VipPay;

public class Vip2Pay extends VipPay {

    public GetOrderResult orderResult;

    public Vip2Pay(PayContext CC) {
        super(CC, "");
        setIsVip2(true);
    }

}
