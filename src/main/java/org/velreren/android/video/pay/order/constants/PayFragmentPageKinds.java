package org.velreren.android.video.pay.order.constants;

/**
 * 对应的fragment 的类型
 */
public class PayFragmentPageKinds {
    //vip 支付页面
    public static final int VIP_FRAGMENT=0;
    //网拍页面
    public static final int TENNIS_FRAGMENT=1;
}
