/*
 * Converts an integer result code into a UI type. It first asks the inherited LoginCodeMapper and
 * uses its own table only when that answer is zero or negative. Two entries depend on
 * RegisterManager state read at call time, and any code in neither table maps to 3.
 */
package com.iqiyi.pui.util;

import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.pbui.helper.LoginCodeMapper;

public class ResultCodeMapper extends LoginCodeMapper {
    public static int mapResultCode(int resultCode) {
        int type = LoginCodeMapper.mapLoginType(resultCode);
        // Any positive type from the base mapper wins, so the switch below is only reached for
        // codes that mapper does not handle.
        if (type > 0) return type;
        
        switch (resultCode) {
            case 3: return 18;
            // A register flag of "1" gives 25; any other value, including null, gives 24.
            case 6: return "1".equals(RegisterManager.getInstance().getRegisterFlag()) ? 25 : 24;
            case 7: return 4;
            case 8: return 2;
            case 9:
                // Register types are checked in order: 2 gives 28, 3 gives 29, 1 or 5 give 24, 4
                // gives 30, and anything else gives 26.
                if (RegisterManager.getInstance().getRegisterType() == 2) return 28;
                if (RegisterManager.getInstance().getRegisterType() == 3) return 29;
                if (RegisterManager.getInstance().getRegisterType() == 1 || RegisterManager.getInstance().getRegisterType() == 5) return 24;
                if (RegisterManager.getInstance().getRegisterType() == 4) return 30;
                return 26;
            case 10: return 22;
            case 11: return 6;
            case 12: return 5;
            case 14: return 33;
            case 15: return 34;
            case 16: return 35;
            case 17: return 36;
            case 18:
            case 19: return 50;
            case 20:
            case 21: return 51;
            case 22: return 29;
            case 23: return 52;
            case 13:
            case 132:
            case 131:
            case 130: return 32;
            case 141: return 33;
            default: return 3;
        }
    }

}
