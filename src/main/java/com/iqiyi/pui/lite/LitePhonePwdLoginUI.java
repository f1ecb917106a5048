/*
 * Shows a lite phone-and-password login page. In simple mode it fills and locks the account field
 * with the account last used. showWithType differs from show only by putting "show_type" 1 into
 * the arguments. fillPhoneText picks the saved email or phone according to the last login way,
 * reads it from that user's prefs, decrypts it, shows a masked or formatted form and passes the
 * raw value to LoginManager2. With nothing saved, or outside simple mode, it falls back to the
 * parent's behavior.
 */
package com.iqiyi.pui.lite;

import android.os.Bundle;
import android.widget.EditText;

import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.utils.EmailMasker;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * function: 手机号密码登录fragment
 */
public class LitePhonePwdLoginUI extends AbsLiteSuperPwdLoginUI {
    public static void showWithType(LiteAccountActivity activity) {
        LitePhonePwdLoginUI pwdLoginUI = new LitePhonePwdLoginUI();
        Bundle args = new Bundle();
        args.putInt("show_type", 1);
        pwdLoginUI.setArguments(args);
        pwdLoginUI.show(activity, "LitePhonePwdLoginUI");
    }

    public static void show(LiteAccountActivity _activity) {
        LitePhonePwdLoginUI pwdLoginUI = new LitePhonePwdLoginUI();
        pwdLoginUI.show(_activity, "LitePhonePwdLoginUI");
    }

    @Override
    protected void fillPhoneText(EditText mPhoneView) {
        if (mPhoneView == null) {
            return;
        }
        if (isSimpleMode()) {
            String lastLoginType = LoginWayUtil.getLastLoginWay();
            String defaultUserPhone = "";
            if ("login_last_by_email".equals(lastLoginType)) {
                // The last saved uid names the per-user prefs file that holds that user's saved
                // email.
                String spName = SharedPrefs.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
                spName = SharedPrefs.getString("SUCCESS_LOGIN_USER_EMAIL", "", PassportSpHelper.buildSpName(spName));
                // Decryption runs only on a non-empty value; an empty one passes through
                // unchanged.
                if (!StringUtils.isEmpty(spName)) {
                    spName = EncryptUtils.decrypt(spName);
                }
                defaultUserPhone = EmailMasker.maskEmail(spName);
                // The field shows the masked email, while LoginManager2 receives the decrypted
                // value.
                LoginManager2.getInstance().setUserToken(spName);
                LoginManager2.getInstance().setSmsSent(true);
            } else if ("login_last_by_pwd".equals(lastLoginType)) {
                String spName = SharedPrefs.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
                spName = SharedPrefs.getString("SUCCESS_LOGIN_USER_PHONE", "", PassportSpHelper.buildSpName(spName));
                if (!StringUtils.isEmpty(spName)) {
                    spName = EncryptUtils.decrypt(spName);
                }
                defaultUserPhone = PBUIHelper.getFormatNumber("", spName);
                LoginManager2.getInstance().setPassportId(spName);
                LoginManager2.getInstance().setOneKey(true);
            }
            // An empty result, or any other last login way, falls through to super.fillPhoneText.
            if (!StringUtils2.isEmpty(defaultUserPhone)) {
                mPhoneView.setText(defaultUserPhone);
                mPhoneView.setSelection(mPhoneView.getText().length());
                // The clear button is turned off and the field disabled, so the prefilled account
                // cannot be edited here.
                setCanClearPhone(false);
                mPhoneView.setEnabled(false);
                return;
            }
        }
        super.fillPhoneText(mPhoneView);
    }
}
