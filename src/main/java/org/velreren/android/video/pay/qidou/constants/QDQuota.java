/*
 * Fixed recharge bounds in yuan, from 1 to 1000000, and the rate of 100 qidou per yuan.
 */
package org.velreren.android.video.pay.qidou.constants;

public class QDQuota {
    //最小充值金额为1rmb
    public static final int QD_RECHARGE_MIN_RMB = 1;
    //最大充值金额为1000000rmb
    public static final int QD_RECHARGE_MAX_RMB = 1000000;
    //1rmb等于100奇豆
    public static final int HOW_MANY_QD_EQUAL_ONE_RMB = 100;
}
