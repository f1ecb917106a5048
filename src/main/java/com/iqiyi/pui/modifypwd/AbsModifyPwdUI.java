/*
 * Base page for password screens that draws a three-bar strength meter and checks a new password
 * before it is sent. initView must run after contentView is set and before any strength update,
 * because the bars and tip text are null until it looks them up. updateStrengthView marks bars
 * from the left: level n fills the first n bars with the normal drawable and leaves the rest
 * plain. validatePassword runs its checks in a fixed order and reports only the first one that
 * fails. That failure sends one pingback tagged with the subclass's getRpage and returns the
 * message; null means every check passed.
 */
package com.iqiyi.pui.modifypwd;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.register.PasswordStrengthHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.R;

public abstract class AbsModifyPwdUI extends AccountBaseUIPage {
    /**
     * Holds the text label for the strength level; it changes only when showTips is true.
     */
    protected TextView tipsText;
    /**
     * The three meter bars, left to right; initView finds them in contentView.
     */
    protected View strengthView1;
    protected View strengthView2;
    protected View strengthView3;

    /**
     * Example: level 2 marks bars 1 and 2 normal and bar 3 plain. Passing false for showTips
     * redraws the bars and leaves tipsText as it was. A level outside 0 to 3 falls to default and
     * changes nothing, so the meter keeps its last state.
     */
    protected void updateStrengthView(int strengthLevel, boolean showTips) {
        switch (strengthLevel) {
            case 0:
                strengthView1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthView2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthView3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (showTips) {
                    this.tipsText.setText(R.string.psdk_phone_my_account_strenth0);
                }

                break;
            case 1:
                strengthView1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthView2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthView3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (showTips) {
                    this.tipsText.setText(R.string.psdk_phone_my_account_strenth1);
                }

                break;
            case 2:
                strengthView1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthView2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthView3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (showTips) {
                    this.tipsText.setText(R.string.psdk_phone_my_account_strenth2);
                }

                break;
            case 3:
                strengthView1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthView2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthView3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                if (showTips) {
                    this.tipsText.setText(R.string.psdk_phone_my_account_strenth3);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads from contentView, so the subclass must assign contentView first; ModifyPwdApplyUI does
     * this at the start of onViewCreated.
     */
    public void initView() {
        this.tipsText = contentView.findViewById(R.id.tv_strength_tips);
        this.strengthView1 = contentView.findViewById(R.id.view1);
        this.strengthView2 = contentView.findViewById(R.id.view2);
        this.strengthView3 = contentView.findViewById(R.id.view3);
    }

    /**
     * Always updates the tip text along with the bars.
     */
    protected void showStrength(int strengthLevel) {
        updateStrengthView(strengthLevel, true);
    }

    /**
     * 校验密码
     *
     * @param toValidate 待校验的密码
     * @return 错误提示，密码合法时为 null
     */
    protected String validatePassword(String toValidate) {
        // The else-if chain reports one fault at a time: a password with bad characters gets only
        // the character message, even if its length is also wrong.
        String warningMsg = null;
        if (!PasswordStrengthHelper.isValidChars(toValidate)) {
            warningMsg = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_invalid);
            PingbackSender
                    .sendPassportPingback("psprt_mimabaohanwuxiaozifu", getRpage());
        } else if (!PasswordStrengthHelper.isLengthValid(8, 20, toValidate)) {
            warningMsg = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
            PingbackSender
                    .sendPassportPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
        } else if (!PasswordStrengthHelper.hasMultipleCharTypes(toValidate)) {
            warningMsg = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_hint);
            PingbackSender
                    .sendPassportPingback("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getRpage());
        }

        return warningMsg;
    }

}
