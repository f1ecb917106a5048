package org.velreren.basecore.properties;

/**
 * The client mode that org.velreren.context.property.QYProperties works out at start
 * (qiyi.client.type, or the package): 0 phone, 1 pad, 2 overseas, 3 PPS.
 */
public class QYProperties {
    private static volatile int sClientMode;

    public static void setClientMode(int mode) {
        sClientMode = mode;
    }

    public static boolean isClientPhone() {
        return sClientMode == 0;
    }

    public static boolean isClientPad() {
        return sClientMode == 1;
    }

    public static boolean isClientNotPad() {
        return !isClientPad();
    }
}
