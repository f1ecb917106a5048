package com.iqiyi.pay.cashier.pay;

/**
 * Makes the IPay for a pay type of one cashier (VIP or common).
 */
public interface IPayFactory {

    IPay generate(String payType);
}
