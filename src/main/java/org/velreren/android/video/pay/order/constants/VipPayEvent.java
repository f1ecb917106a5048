/*
 * Integer event codes for the pay flow. They cover getting an order, handing it to a payment
 * channel, confirming the result, network and timeout failures, and opening or closing the loading
 * window.
 */
package org.velreren.android.video.pay.order.constants;

/**
 * Values run from 10000 to 10020 with no gaps or repeats. A new event needs a fresh number so it
 * stays distinct here and from the 50000-range codes in VipPayResultStatus.
 */
public class VipPayEvent {
    //获取订单成功
    public static final int EVENT_GETPAYORDER_SUCCESS = 10000;
    //获取订单失败
    public static final int EVENT_GETPAYODER_ERROR = 10001;
    //发送到第三方支付出错
    public static final int EVENT_SEND_ORDER2THIRD_ERROR = 10002;
    //支付结果验证成功
    public static final int EVENT_PAY_CONFIRM_SUCCESS = 10003;
    //支付结果验证失败
    public static final int EVENT_PAY_CONFIRM_ERROR = 10004;
    //支付结果验证失败，需要关闭当前支付页面
    public static final int EVENT_PAY_CONFIRM_ERROR_AND_CLOSE = 10005;
    //网络错误
    public static final int EVENT_NET_WORK_ERROR = 10006;
    //HTTP超时
    public static final int EVENT_HTTP_TIMEOUT = 10007;
    //方法异常
    public static final int EVENT_METHOD_EXCEPTION = 10008;
    //支付宝快捷支付处理
    public static final int ALIPAY_HANDLER_FASTPAY = 10009;
    //获取订单成功-百度
    public static final int EVENT_GETPAYORDER_SUCCESS_BAIDU = 10010;
    //获取订单成功-短信
    public static final int EVENT_GETPAYORDER_SUCCESS_SM = 10011;
    //获取订单成功-兑换码
    public static final int EVENT_GETPAYORDER_SUCCESS_EXPCODE = 10012;

    //支付事件-微信手机未安装
    public static final int EVENT_WX_NOTINSTALLED = 10013;
    //支付事件-微信支付出错，但已绑定成功
    public static final int EVENT_WX_PAYERROR_BINDSUCCESS = 10014;
    //台湾H5获取订单成功
    public static final int EVENT_GETPAYORDER_SUCCESS_TW_H5 = 10015;
    //支付宝没有安装
    public static final int EVENT_ALIPAYCLIENT_NOT_INSTALL = 10016;
    //百度绑定失败
    public static final int EVENT_BAIDUPASSPORTBINDER_ONFAILURE = 10017;
    //设置钱包支付密码
    public static final int EVENT_QYWALLET_PWD_SETTING = 10018;
    //关闭loading窗口
    public static final int EVENT_JUST_CLOSE_LOADING = 10019;
    //打开loading窗口
    public static final int EVENT_JUST_OPEN_LOADING = 10020;
}
