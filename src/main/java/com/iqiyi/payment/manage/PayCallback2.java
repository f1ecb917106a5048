package com.iqiyi.payment.manage;

import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayStep;

/**
 * 支付流程回调
 */
public abstract class PayCallback2 {
    /**
     * 请求成功时回调
     * @param params 下单或查单返回的数据
     */
    public abstract void onSuccess(Object params);

    /**
     * 以 PayError 返回流程结果
     * @param payError 结果信息
     */
    public abstract void onResult(PayError payError);

    /**
     * 支付过程中出现错误
     * @param errorCode 错误码
     * @param msg 错误码信息
     * @param step 支付流程阶段
     */
    public abstract void onError(String errorCode, String msg, PayStep step);

}
