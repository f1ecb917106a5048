/*
 * Holds one process-wide action id in a static field; it stays 0 until setActionId is called.
 */
package com.velreren.financesdk.forpay.util;

public class PwdActionIdUtil {
    private static int actionId;

    public static int getActionId() {
        return actionId;
    }

    public static void setActionId(int actionId) {
        PwdActionIdUtil.actionId = actionId;
    }

}
