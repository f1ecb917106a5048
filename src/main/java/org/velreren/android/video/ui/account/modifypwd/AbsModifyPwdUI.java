/*
 * Shared base for the password-setting pages: it binds a strength-tips label and three bar views
 * from includeView, paints the bars and tip for a strength level, and validates a candidate
 * password. Subclasses must assign includeView and call initView before calling setPwdStrength,
 * because the bar fields start null. checkPasswdValid runs its three checks in a fixed order and
 * reports only the first one that fails, sending a pingback click for it.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.register.PasswordStrengthHelper;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;

public abstract class AbsModifyPwdUI extends AccountBaseUIPage {

	protected TextView tv_strength_tips;
	protected View pwdStrenthWeakView = null;
	protected View pwdStrenthMediemView = null;
	protected View pwdStrenthStrongView = null;

	/**
	 * Looks up the tip label and the three bars in includeView. The bars are view1 to view3 in the
	 * layout and stand for weak, medium and strong in that order.
	 */
	public void initView() {
		tv_strength_tips = (TextView) includeView
				.findViewById(R.id.tv_strength_tips);
		pwdStrenthWeakView = includeView.findViewById(R.id.view1);
		pwdStrenthMediemView = includeView.findViewById(R.id.view2);
		pwdStrenthStrongView = includeView.findViewById(R.id.view3);
	}

	/**
	 * Convenience overload that always updates the tip text as well as the bars.
	 */
	protected void setPwdStrength(int strength) {
		setPwdStrength(strength, true);
	}
	/**
	 * Returns null when the password passes, otherwise the localized message of the first failed
	 * check: allowed characters, then a length of 8 to 20, then more than one character type. For
	 * example, a 5-character password of allowed characters fails the length check, and the type
	 * check is never reached.
	 */
	protected  String checkPasswdValid(String psw){
		String errorTxt = null;
		if (!PasswordStrengthHelper.isValidChars(psw)){
			errorTxt = mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_invalid);
			PassportPingback.sendClick("psprt_mimabaohanwuxiaozifu", getRpage()); // 密码不合法
		}else if(!PasswordStrengthHelper.isLengthValid(8,20,psw)){
			errorTxt = mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
			PassportPingback.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage()); // 密码长度不合法
		}else if (!PasswordStrengthHelper.hasMultipleCharTypes(psw)){
			errorTxt = mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_hint);
			PassportPingback.sendClick("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getRpage()); //密码必须是字母数字字符中的两种
		}
		return errorTxt;
	}

	/**
	 * Fills the bars cumulatively: level N gives the normal drawable to the first N bars and the
	 * plain strength drawable to the rest, so level 2 lights weak and medium only. Values outside
	 * 0 to 3 match no case and leave the bars and tip unchanged. With showTipsFlag false only the
	 * bars change.
	 */
	protected void setPwdStrength(int strength, boolean showTipsFlag) {
		switch (strength) {
		case 0:
			pwdStrenthWeakView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
			pwdStrenthMediemView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
			pwdStrenthStrongView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
			if (showTipsFlag) {
				tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth0);
			}
			break;
		case 1:// 弱
			pwdStrenthWeakView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
			pwdStrenthMediemView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
			pwdStrenthStrongView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
			if (showTipsFlag) {
				tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth1);
			}
			break;
		case 2:// 中
			pwdStrenthWeakView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
			pwdStrenthMediemView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
			pwdStrenthStrongView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
			if (showTipsFlag) {
				tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth2);
			}
			break;
		case 3:
			// 强
			pwdStrenthWeakView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
			pwdStrenthMediemView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
			pwdStrenthStrongView
					.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
			if (showTipsFlag) {
				tv_strength_tips.setText(R.string.psdk_phone_my_account_strenth3);
			}
			break;
		}
	}
}
