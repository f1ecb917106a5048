/*
 * Declares the hooks the pay module uses for Baidu account support: starting the SDK, reading the
 * bound uid, checking whether the SDK is present and binding with a callback.
 */
package com.iqiyi.basepay.api.interfaces;

import android.content.Context;

import com.iqiyi.basepay.api.PayCallback;

public interface IQYPayBaiDuInterface {
    /**
     * 初始化百度sdk
     */
    public void initBaiDuSapi();

    /**
     * 如果已绑定百度，则获取百度uid
     *
     * @return uid
     */
    public String getBaiDuUid();

    /**
     * 是否安装了百度sdk
     *
     * @param context
     * @return true:已安装百度sdk
     */
    public boolean hasInstallBaiDuSdk(Context context);

    /**
     * 绑定百度钱包账号
     */
    public void bindBaiDu(PayCallback callback);
}
