/*
 * Debug logging helpers for card, page and player code, gated by a stored switch and the debug
 * flag. Each method joins its arguments with trailing spaces and sends them with the message to
 * the business log at error level under a module tag.
 */
package org.velreren.basecore;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 通用Log工具类
 */
public class CardPageLogReportUtils {

    /**
     * Read once at class load: the switch is on only if the stored card_page_log value is 1, and a
     * missing value defaults to -1, which keeps it off. Later changes to the stored value are not
     * seen unless this field is reassigned.
     */
    public static boolean switchOpen = 1 == SharedPreferencesFactory.get(QyContext.getAppContext(),
            "card_page_log",
            -1);

    public static final String MODULE_NAME_CARD = "CARD";
    public static final String MODULE_NAME_PAGE = "PAGE";

    public static void normalCardLog(String msg,Object... args){
        if (switchOpen && DebugLog.isDebug()) {
            StringBuilder stringBuilder = new StringBuilder();
            // With a null args array nothing is logged at all, not even the message.
            if (null != args) {
                for (Object o : args) {
                    stringBuilder.append(o).append(" ");
                }
                BLog.e(MODULE_NAME_CARD, "CardPageLog " + msg, stringBuilder.toString());
            }
        }
    }

    public static void normalPlayerCardLog(String msg,Object... args){
        if (switchOpen && DebugLog.isDebug()) {
            StringBuilder stringBuilder = new StringBuilder();
            if (null != args) {
                for (Object o : args) {
                    stringBuilder.append(o).append(" ");
                }
                // Unlike the card and page methods, the message carries no CardPageLog prefix.
                BLog.e("PLAYER", msg, stringBuilder.toString());
            }
        }
    }

    public static void normalQYPageLog(String msg, Object... args) {
        if (switchOpen && DebugLog.isDebug()){
            StringBuilder stringBuilder = new StringBuilder();
            if (null != args) {
                for (Object o : args) {
                    stringBuilder.append(o).append(" ");
                }
                BLog.e(MODULE_NAME_PAGE,"CardPageLog "+msg,stringBuilder.toString());
            }


        }
    }

    // 页面加载步骤标记
    public static final String PAGE_LOAD_STEP_1 = "s1";
    public static final String PAGE_LOAD_STEP_2 = "s2";
    public static final String PAGE_LOAD_STEP_3 = "s3";
    public static final String PAGE_LOAD_STEP_4 = "s4";
    public static final String PAGE_LOAD_STEP_5 = "s5";
}
