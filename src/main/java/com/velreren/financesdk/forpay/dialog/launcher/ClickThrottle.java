package com.velreren.financesdk.forpay.dialog.launcher;

// Returns true when called again within 300 ms of the previous call
public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        boolean isFastClick = (curTime - lastClickTime) < 300;
        lastClickTime = curTime;
        return isFastClick;
    }
}
