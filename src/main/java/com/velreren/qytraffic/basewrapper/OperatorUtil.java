package com.velreren.qytraffic.basewrapper;

public class OperatorUtil {
    /**
     * Three operators for Mainland China.
     */
    public enum OPERATOR {
        /**
         * UNKNOWN stands for any carrier other than the three below.
         */
        UNKNOWN,         //unknown
        CHINA_MOBILE,    //China Mobile
        CHINA_TELECOM,   //China Telecom
        CHINA_UNICOM     //China Unicom
    }


}
