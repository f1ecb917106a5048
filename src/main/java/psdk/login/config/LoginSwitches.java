package psdk.login.config;

import com.iqiyi.psdk.base.db.PBSP;

/**
 * The sign-in switches of the switch file (PsdkSwitchUtils), kept in the passport preferences:
 * whether codes 126 and 121 get their newer handling (LoginErrorMapper, keys "code126_switch" and
 * "code121_switch"), whether the lite SMS page takes its newer form ("sms_login_new") and the colour
 * type of the third-party sign-in entries ("third_login_color", 2 = green). A switch never read is
 * off (0).
 */
public class LoginSwitches {
    private static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    private static final String KEY_CODE_126 = "KEY_LOGIN_CODE_126_SWITCH";
    private static final String KEY_CODE_121 = "KEY_LOGIN_CODE_121_SWITCH";
    private static final String KEY_SMS_LOGIN_NEW = "KEY_SMS_LOGIN_NEW_SWITCH";
    private static final String KEY_THIRD_LOGIN_COLOR = "KEY_THIRD_LOGIN_COLOR_TYPE";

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

    public boolean isSmsLoginNew() {
        return PBSP.getValue(KEY_SMS_LOGIN_NEW, false, SP_NAME);
    }

    public void setSmsLoginNew(boolean on) {
        PBSP.saveKeyValue(KEY_SMS_LOGIN_NEW, on, SP_NAME);
    }

    public int getThirdLoginColorType() {
        return PBSP.getValue(KEY_THIRD_LOGIN_COLOR, 0, SP_NAME);
    }

    public void setThirdLoginColorType(int type) {
        PBSP.saveKeyValue(KEY_THIRD_LOGIN_COLOR, type, SP_NAME);
    }
}
