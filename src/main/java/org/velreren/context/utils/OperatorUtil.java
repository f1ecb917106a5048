package org.velreren.context.utils;

import android.content.Context;

/**
 * The mobile operator in the names the card video, download and live screens switch on. Which SIM
 * belongs to which operator is worked out by the traffic module's
 * {@link com.velreren.qytraffic.basewrapper.OperatorUtil}; this class names its answer.
 */
public class OperatorUtil {

    public enum OPERATOR {
        UNKNOWN,
        China_Mobile,
        China_Telecom,
        China_Unicom
    }

    /** The operator of the SIM card; UNKNOWN without a SIM or for another carrier. */
    public static OPERATOR getOperatorType(Context context) {
        return from(com.velreren.qytraffic.basewrapper.OperatorUtil.getOperatorType(context));
    }

    /** The operator of the SIM that carries mobile data (the default data subscription's). */
    public static OPERATOR getOperatorTypeV2(Context context) {
        return from(com.velreren.qytraffic.basewrapper.OperatorUtil.getOperatorTypeV2(context));
    }

    private static OPERATOR from(com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR operator) {
        switch (operator) {
            case CHINA_MOBILE:
                return OPERATOR.China_Mobile;
            case CHINA_TELECOM:
                return OPERATOR.China_Telecom;
            case CHINA_UNICOM:
                return OPERATOR.China_Unicom;
            default:
                return OPERATOR.UNKNOWN;
        }
    }
}
