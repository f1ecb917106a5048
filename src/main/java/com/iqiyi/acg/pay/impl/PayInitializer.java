/*
 * Implements the pay library's context initializer with an init that does no setup.
 */
package com.iqiyi.acg.pay.impl;

import android.content.Context;

import com.iqiyi.basepay.api.ContextInitializer;

public class PayInitializer implements ContextInitializer {

    @Override
    public void init(final Context context) {
    }
}
