/*
 * Fulfils the payment library's init callback with an init that does nothing.
 */
package com.iqiyi.acg.pay.sdk;

import android.content.Context;

import com.iqiyi.basepay.api.IQYPayInitCallback;

public class IQYPayInitCallbackImpl implements IQYPayInitCallback {

    @Override
    public void init(Context context) {
    }
}
