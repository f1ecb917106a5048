package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * The network check of the biz screens, handed on to the runtime's {@link NetUtils}.
 */
public class NetworkUtils2 {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isNetworkAvailable(context);
    }
}
