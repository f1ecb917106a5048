/*
 * Builds an IPay per pay type; PayManager swaps a null result for EmptyPay.
 */
package com.iqiyi.payment.pay;

public interface PayFactory {
    IPay createPay(String payType);
}
