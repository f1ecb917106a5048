/*
 * Debounces repeated clicks with static state shared by all callers. A call counts as a fast
 * double click only when its button id equals the last accepted id and it comes within the
 * interval of that click. A rejected call leaves the stored time unchanged, so the window counts
 * from the last accepted click; a call with a different id is always accepted.
 */
package org.velreren.card.page.utils;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * @describe:控件点击工具
 */
public final class ViewClickUtils {
    public static final String TAG = "ViewClickUtils";
    private static long lastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static int lastButtonId = -1;

    private ViewClickUtils() {
        //公共工具类，不允许构造
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, MIN_CLICK_DELAY_TIME);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, MIN_CLICK_DELAY_TIME);
    }

    public static boolean isFastDoubleClick(int buttonId, long interval) {
        boolean flag = true;
        long curTime = System.currentTimeMillis();
        long timeD = curTime - lastClickTime;
        // The lastClickTime > 0 test keeps the first call from being rejected, even when its id is
        // the initial -1. With the 1000 ms default, same-id clicks at 5000 and 5500 give true, and
        // a later one at 6100 gives false.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < interval) {
            DebugLog.w(TAG, buttonId, "短时间内多次触发");
        } else {
            lastClickTime = curTime;
            lastButtonId = buttonId;
            flag = false;
        }
        return flag;
    }
}
