/*
 * Translates one request-type code into another with a fixed switch. Most cases return constants,
 * but types 6 and 9 depend on state held in RegisterManager. Any unlisted input falls back to 3,
 * the same value that type 2 maps to.
 */
package com.iqiyi.pui.util;

import com.iqiyi.passportsdk.register.RegisterManager;

/**
 * 省内请求断点到省外的请求类型映射关系
 */
public class RequestTypeMapper {
    public static int getRequestType(int requestType) {
        switch (requestType) {
            case 1:
            case 4:
            case 5:
            case 10:
                return 22;
            case 2:
                return 3;
            case 3:
                return 18;
            case 6:
                // Type 6 gives 25 only when the set-mdevice type is exactly the string "1";
                // anything else, including null, gives 24.
                if("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
                    return 25;
                }
                return 24;
            case 7:
                return 4;
            case 8:
                return 2;
            case 9:
                // Type 9 depends on the verify-phone value: 1 or 5 give 24, 2 gives 28, 3 gives
                // 29, 4 gives 30, and any other value gives 26.
                if (RegisterManager.getInstance().getVerifyPhone() == 1
                        || RegisterManager.getInstance().getVerifyPhone() == 5) {
                    return 24;
                } else if (RegisterManager.getInstance().getVerifyPhone() == 2) {
                    return 28;
                } else if (RegisterManager.getInstance().getVerifyPhone() == 3) {
                    return 29;
                } else if (RegisterManager.getInstance().getVerifyPhone() == 4) {
                    return 30;
                } else {
                    return 26;
                }
            case 11:
                return 6;
            case 12:
                return 5;
            case 13:
            case 130:
            case 132:
                return 32;
            case 14:
            case 141:
                return 33;
            case 15:
                return 34;
            case 16:
                return 35;
            case 17:
                return 36;
            default:
                return 3;
        }
    }
}
