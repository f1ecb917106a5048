package com.velreren.baselib.utils.common;

/**
 * The value a business of the app defines for the player's play statistics (the vv's parameter
 * that "each business defines"). No business of this app defines one, so the value is empty, as
 * the statistics' other unset parameters are.
 */
public class BusinessValueUtils {

    private BusinessValueUtils() {
    }

    public static String getBusinessValue() {
        return "";
    }
}
