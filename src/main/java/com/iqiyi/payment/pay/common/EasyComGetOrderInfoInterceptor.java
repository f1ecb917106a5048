package com.iqiyi.payment.pay.common;

/**
 * The easy cashier's order step (EasyPayFactory's chains): it submits the order and keeps the answer
 * on the pay as the common cashier's step does; its chains query no result afterwards.
 */
public class EasyComGetOrderInfoInterceptor extends ComGetOrderInfoInterceptor {
}
