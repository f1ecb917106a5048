package org.velreren.android.video.basepay.hijack;

import android.app.Activity;

/**
 * TITLE：支付VIP 防劫持回调接口
 * <p>
 * <p>
 * classpath: org.velreren.android.video.basepay.hijack.IActivityHijackCallback
 * </p>
 */

@SuppressWarnings("unused")
public interface IActivityHijackCallback {

    /**
     * <p>
     * 目前检测逻辑：看栈顶Activity是否是自己进程
     * 若不是且不在白名单中，则进程被劫持
     * </p>
     * @param activity 当前支付页面
     * @param isHijacked true,检测到劫持;false,检测结果反之
     * @param reason 检测结果为劫持时为栈顶应用的包名，否则为null
     */
    void isHijacked(Activity activity, boolean isHijacked, String reason);

}
