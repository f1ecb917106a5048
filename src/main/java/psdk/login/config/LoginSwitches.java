package psdk.login.config;

import com.iqiyi.psdk.base.db.PBSP;

/**
 * The sign-in switches that choose how a server error code is answered (LoginErrorMapper): whether
 * code 126 and code 121 get their newer handling. Each is read from the switch file
 * (PsdkSwitchUtils, keys "code126_switch" and "code121_switch") and kept in the passport
 * preferences; a switch never read is off.
 */
public class LoginSwitches {
    private static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    private static final String KEY_CODE_126 = "KEY_LOGIN_CODE_126_SWITCH";
    private static final String KEY_CODE_121 = "KEY_LOGIN_CODE_121_SWITCH";

    private static final LoginSwitches INSTANCE = new LoginSwitches();

    private LoginSwitches() {
    }

    public static LoginSwitches getInstance() {
        return INSTANCE;
    }

    public boolean isCode126SwitchOn() {
        return PBSP.getValue(KEY_CODE_126, false, SP_NAME);
    }

    public boolean isCode121SwitchOn() {
        return PBSP.getValue(KEY_CODE_121, false, SP_NAME);
    }

    public void setCode126Switch(boolean on) {
        PBSP.saveKeyValue(KEY_CODE_126, on, SP_NAME);
    }

    public void setCode121Switch(boolean on) {
        PBSP.saveKeyValue(KEY_CODE_121, on, SP_NAME);
    }
}
