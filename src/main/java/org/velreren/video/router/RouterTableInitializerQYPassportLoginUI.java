package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

/**
 * Routes of the passport screens, as their @RouterMap annotations name them.
 */
public class RouterTableInitializerQYPassportLoginUI implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/passport/lite", "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        routerTable.put("iqiyi://router/passport", "org.velreren.android.video.ui.account.PhoneAccountActivity");
        routerTable.put("iqiyi://router/passport_new", "com.iqiyi.pui.account.PsdkNewAccountActivity");
    }

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        //  key = bizId + "_" + innerId
        mappingTable.put("103_500", "iqiyi://router/passport/lite");
        mappingTable.put("103_501", "iqiyi://router/passport/lite");
        mappingTable.put("103_502", "iqiyi://router/passport/lite");
        mappingTable.put("103_503", "iqiyi://router/passport/lite");
        mappingTable.put("103_504", "iqiyi://router/passport/lite");
        mappingTable.put("103_69", "iqiyi://router/passport");
        mappingTable.put("103_100", "iqiyi://router/passport");
        mappingTable.put("103_101", "iqiyi://router/passport");
        mappingTable.put("103_115", "iqiyi://router/passport");
        mappingTable.put("103_121", "iqiyi://router/passport");
        mappingTable.put("103_126", "iqiyi://router/passport");
        mappingTable.put("103_125", "iqiyi://router/passport");
        mappingTable.put("103_129", "iqiyi://router/passport");
        mappingTable.put("100_408", "iqiyi://router/passport");
        mappingTable.put("100_409", "iqiyi://router/passport");
        mappingTable.put("103_132", "iqiyi://router/passport");
        mappingTable.put("103_133", "iqiyi://router/passport");
        mappingTable.put("103_119", "iqiyi://router/passport");
        mappingTable.put("103_145", "iqiyi://router/passport");
        mappingTable.put("103_134", "iqiyi://router/passport");
        mappingTable.put("103_158", "iqiyi://router/passport");
        mappingTable.put("103_159", "iqiyi://router/passport");
        mappingTable.put("103_160", "iqiyi://router/passport");
        mappingTable.put("103_161", "iqiyi://router/passport");
        mappingTable.put("103_87", "iqiyi://router/passport");
        mappingTable.put("103_700", "iqiyi://router/passport_new");
    }
}
