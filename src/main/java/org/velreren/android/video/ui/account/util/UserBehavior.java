/*
 * Keeps login-related user choices in the "default_sharePreference" store through the client core:
 * the last login way as a string code, whether password input is shown, and the last region code
 * and name. The checks parse the stored code and test it against fixed sets, and an empty or
 * non-numeric value matches no set. Until setLastLoginWay has run, every check therefore reports
 * false and getLastThirdLogin gives -1.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Usage: 记录用户行为
 */
public class UserBehavior {

	// 上次登录方式
	private static final String LAST_LOGIN_WAY = "LAST_LOGIN_WAY";
	/**
	 * Preference key read by isPasswordShow, which treats a missing value as true.
	 */
	private static final String WORD_INPUT_SHOW = "WORD_INPUT_SHOW";
	/**
	 * Keys for the last region code and name, each read back as "" when nothing is stored.
	 */
	private static final String LAST_REGION_CODE = "LAST_REGION_CODE";
	private static final String LAST_REGION_NAME = "LAST_REGION_NAME";

	/**
	 * Returns "" when no login way has been saved.
	 */
	public static String getLastLoginWay() {
		return PassportManager.getClientCore().getStringPref(LAST_LOGIN_WAY, "", "default_sharePreference");
	}

	/**
	 * XiaomiHandler stores "30" here after a successful third-party login.
	 */
	public static void setLastLoginWay(String type) {
		PassportManager.getClientCore().putStringPref(LAST_LOGIN_WAY, type, "default_sharePreference");
	}

	/**
	 * Ten codes count as third-party here, including 30. A parse failure is swallowed and gives
	 * false, the same as an empty value.
	 */
	public static boolean isThirdLoginLast() {
		boolean isThirdLoginLast = false;
		String loginWay = getLastLoginWay();
		if (ScreenCapture.isNotEmpty(loginWay)) {
			try {
				int logWay = Integer.parseInt(loginWay);
				if (
						1 == logWay
						|| 4 == logWay
						|| 2 == logWay
						|| 29 == logWay
						|| 30 == logWay
						|| 5 == logWay
						|| 22 == logWay
						|| 28 == logWay
						|| 32 == logWay
						|| 3 == logWay
								) {  //之后加新的第三方的时候加在这，切记不要作为全局的变量，其他地方用到也需要处理
					isThirdLoginLast = true;
				}
			} catch (Exception e) {
			}
		}
		return isThirdLoginLast;
	}

	/**
	 * A narrower set than isThirdLoginLast: only 1, 2, 4 and 29 qualify, so 30 gives false here.
	 */
	public static boolean isReThirdLoginLast(){
		boolean isThirdLoginLast = false;
		String loginWay = getLastLoginWay();
		if (ScreenCapture.isNotEmpty(loginWay)) {
			try {
				int logWay = Integer.parseInt(loginWay);
				if (
						1 == logWay
						|| 4 == logWay
						|| 2 == logWay
                        || 29 == logWay
								) {  //之后加新的第三方的时候加在这，切记不要作为全局的变量，其他地方用到也需要处理
					isThirdLoginLast = true;
				}
			} catch (Exception e) {
			}
		}
		return isThirdLoginLast;
	}
	
	/**
	 * Only 4 and 29 qualify, a subset of both checks above.
	 */
	public static boolean isLiteReThirdLoginLast(){
		boolean isThirdLoginLast = false;
		String loginWay = getLastLoginWay();
		if (ScreenCapture.isNotEmpty(loginWay)) {
			try {
				int logWay = Integer.parseInt(loginWay);
				if (
						4 == logWay
                        || 29 == logWay
								) {  //之后加新的第三方的时候加在这，切记不要作为全局的变量，其他地方用到也需要处理
					isThirdLoginLast = true;
				}
			} catch (Exception e) {
			}
		}
		return isThirdLoginLast;
	}

	/**
	 * This is not the negation of isReThirdLoginLast, because an empty or unparsable value gives
	 * false here too and 0 is also excluded; e.g. "15" gives true and "29" gives false.
	 */
	public static boolean isNotReThirdLoginLast(){
		boolean isReThirdLoginLast = false;
		String loginWay = getLastLoginWay();
		if (ScreenCapture.isNotEmpty(loginWay)) {
			try {
				int logWay = Integer.parseInt(loginWay);
				if (0 == logWay || 1 == logWay
						|| 4 == logWay || 2 == logWay
						|| 29 == logWay) {
					isReThirdLoginLast = false;
				} else {
					isReThirdLoginLast = true;
				}
			} catch (Exception e) {
			}
		}
		return isReThirdLoginLast;
	}
	
	// 当上次是第三方登录时 获取上次登录方式
	public static int getLastThirdLogin(){
		// Stays -1 unless isThirdLoginLast passes; the preference is then read and parsed a second
		// time.
		int loginWay = -1;
		if(isThirdLoginLast()){
			String log = getLastLoginWay();
			if(ScreenCapture.isNotEmpty(log)){
				// 已上次登录下为准
				try {
					loginWay = Integer.parseInt(log);
				} catch (Exception e) {
				}
			}
		}
		return loginWay;
	}

	public static boolean isSmsOrPwdLogin() {
		UserInfo info = PassportManager.getUserInfo();
		boolean result = false;
		String loginWay = getLastLoginWay();
		// Needs a saved login way and a user. An account containing "@" then gives false, while a
		// null account still gives true if an area code is set.
		if (ScreenCapture.isNotEmpty(loginWay) && info != null) {
			if ((info.getUserAccount() == null || !info.getUserAccount().contains("@")) && (info.getUserAccount() != null || info.getAreaCode()!= null)) {
				result = true;
			}
		}
		return result;
	}
	public static boolean isMobileLogin() {
		String loginWay = getLastLoginWay();
		boolean result = false;
		if (ScreenCapture.isNotEmpty(loginWay)) {
			// Only the exact string "15" counts; "015" fails because strings, not numbers, are
			// compared.
			if (loginWay.equals(String.valueOf(15))) {
				result = true;
			}
		}
		return result;
	}
	public static boolean isPasswordShow(){
		return PassportManager.getClientCore().getBooleanPref(WORD_INPUT_SHOW, true, "default_sharePreference");
	}
	public static void setPasswordShow(boolean isPasswordShow) {
		PassportManager.getClientCore().putBooleanPref(WORD_INPUT_SHOW, isPasswordShow, "default_sharePreference");
	}
	
	public static String getLastRegionCode(){
		return PassportManager.getClientCore().getStringPref(LAST_REGION_CODE, "", "default_sharePreference");
	}
	public static void setLastRegionCode(String regionCode){
		PassportManager.getClientCore().putStringPref(LAST_REGION_CODE, regionCode, "default_sharePreference");
	}
	public static String getLastRegionName(){
		return PassportManager.getClientCore().getStringPref(LAST_REGION_NAME, "", "default_sharePreference");
	}
	public static void setLastRegionName(String regionName){
		PassportManager.getClientCore().putStringPref(LAST_REGION_NAME, regionName, "default_sharePreference");
	}
}
