/*
 * Holds two package-name constants, each built at class load by replacing '|' with '.'.
 */
package com.velreren.financesdk.forpay.constants;

public class CommonBusinessConstants {

    //主应用包名
    public final static String QIYI_PAKAGE_NAME = "com|qiyi|video".replace('|', '.');
    //pps包名
    public final static String PPS_PAKAGE_NAME = "tv|pps|mobile".replace('|', '.');

}
