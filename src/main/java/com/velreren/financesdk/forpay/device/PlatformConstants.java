/*
 * Defines defaultDelimiter by applying replace('|', '.') to a literal when the class is
 * initialized; the static block repeats that call without keeping the result.
 */
package com.velreren.financesdk.forpay.device;

public class PlatformConstants {

    public static final String defaultDelimiter = "".replace('|', '.');

    static {
        "".replace('|', '.');
    }

}
