/*
 * Holds the URI scheme names and the two router addresses for payment jumps, assembled from
 * private host, path and cashier type parts.
 */
package org.velreren.android.video.pay.router;

/**
 * 支付高频参数
 */

public class QYPayJumpConstants {

    private QYPayJumpConstants() {

    }

    /**
     * 参数名称定义
     */
    //Android端接收外跳参数为URI_SCHEME_FOR_H5_OVERRIDE
    public static final String URI_SCHEME_FOR_H5_OVERRIDE = "iqiyi-phone";
    /**
     * 支付参数常量
     */
    private static final String HOST = "mobile";
    private static final String PAY_PATH = "payment";
    public static final String SCHEME = "iqiyi";
    private static final String CASHIER_TYPE_COMMON = "common";
    private static final String CASHIER_TYPE_ORDER = "order";
    /**
     * Joins SCHEME, "://", HOST, "/", PAY_PATH and "/"; appending a cashier type gives addresses
     * ending in "mobile/payment/common" and "mobile/payment/order".
     */
    private static final String ROUTER_URI_PAY_BASE = SCHEME + "://" + HOST + "/" + PAY_PATH + "/";
    /**
     * 支付跳转router地址
     */
    public static final String ROUTER_URI_COMMON_PAY = ROUTER_URI_PAY_BASE + CASHIER_TYPE_COMMON;
    public static final String ROUTER_URI_ORDER_PAY = ROUTER_URI_PAY_BASE + CASHIER_TYPE_ORDER;

}
