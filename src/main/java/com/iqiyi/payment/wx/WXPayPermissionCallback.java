/*
 * Registers an instance with PcmListener when the class is initialized. Each token it then
 * receives is passed to WXPayScoreUtil.
 */
package com.iqiyi.payment.wx;

import android.content.Context;

import com.iqiyi.basepay.base.PayMessageListener;
import com.iqiyi.basepay.util.PcmListener;

public class WXPayPermissionCallback implements PayMessageListener {

    static {
        PcmListener.register(new WXPayPermissionCallback());
    }

    @Override
    public void showMessage(Context context, String permissionsToken) {
        WXPayScoreUtil.applyPermissionsToken(context, permissionsToken);
    }
}
