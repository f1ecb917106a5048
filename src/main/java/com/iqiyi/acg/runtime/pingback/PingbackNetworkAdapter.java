package com.iqiyi.acg.runtime.pingback;

import android.content.Context;

import org.velreren.android.pingback.context.ParameterDelegateForBaseline;
import org.velreren.android.pingback.context.PingbackContextHolder;

/**
 * The app's parameters for the pingback SDK: the device, user and version values that its
 * pingbacks carry, read from the app's context.
 */
public class PingbackNetworkAdapter extends ParameterDelegateForBaseline {

    public PingbackNetworkAdapter(Context context) {
        PingbackContextHolder.setContext(context);
    }
}
