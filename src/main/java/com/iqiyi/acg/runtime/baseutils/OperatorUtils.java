package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.OperatorUtil;

/**
 * The mobile operator as the pages' request and pingback parameters carry it: the name of the SIM
 * card's operator (CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, or UNKNOWN), as OperatorUtil tells it.
 */
public final class OperatorUtils {

    private OperatorUtils() {
    }

    public static String getOperatorType(Context context) {
        return OperatorUtil.getOperatorType(context).name();
    }
}
