/*
 * Holds the page action codes and maps each to a request type number through one static switch.
 * The primary-device and phone-verification cases read MdeviceCache, so their result can change
 * between calls with the same argument.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;

public class RequestTypeMapper {
	public static final int PAGE_ACTION_REGISTER = 1; // 注册
	public static final int PAGE_ACTION_BINDPHONE = 2; // 绑定过程 绑定手机号 本机 跳过
	public static final int PAGE_ACTION_VERIFYDEVICE = 3; // 授权设备
	public static final int PAGE_ACTION_SMSLOGIN = 4; // 短信登录 验证码登录
	public static final int PAGE_ACTION_RESMSLOGIN = 5; // 短信登录的重发验证码
	public static final int PAGE_ACTION_PRIMARYDEVICE = 6; // 设为主设备
	public static final int PAGE_ACTION_CHANGEPHONE = 7; // 换绑手机号
	public static final int PAGE_ACTION_FINDPWD = 8; // 重置密码
	public static final int PAGE_ACTION_VERIFICATIONPHONE = 9; // 安全校验
	public static final int PAGE_ACTION_VERIFYSECURITY = 10; // 验证安全手机
	public static final int PAGE_ACTION_CHANGEPWD = 11; // 修改密码
	public static final int PAGE_ACTION_CHANGE_PHONE_VERIFY_OLD_PHONE = 12; // 换绑验证老手机
	public static final int PAGE_ACTION_SET_FINGER = 13; // 启用指纹解锁
	public static final int PAGE_ACTION_RE_AUTH_FINGER = 14; // 验证指纹
	public static final int PAGE_ACTION_SEND_LOGOUT_REQUEST = 15; // 发起注销
	public static final int PAGE_ACTION_UNFREEZE_LOGOUT = 16; // 取消某个司法冻结，引导注销
	public static final int PAGE_ACTION_REQUEST_LOGOUT_PROCESS = 17; // 向用户说明注销流程，确认注销是否同意



	/**
	 * Unknown action codes reach the default and get 3, the same value as binding a phone, so an
	 * unexpected code is not reported.
	 */
	public static int getRequestType(int phoneActionType) {
		int requestType;
		switch (phoneActionType) {
			// Register, SMS login and its resend share type 22, which PAGE_ACTION_VERIFYSECURITY
			// also returns.
			case PAGE_ACTION_REGISTER:
			case PAGE_ACTION_SMSLOGIN:
			case PAGE_ACTION_RESMSLOGIN: {
				requestType = 22;
				break;
			}
			case PAGE_ACTION_BINDPHONE: {
				requestType = 3;
				break;
			}
			case PAGE_ACTION_VERIFYDEVICE: {
				requestType = 18;
				break;
			}
			case PAGE_ACTION_PRIMARYDEVICE: {
				// Only the exact string "1" selects 25; a null or any other flag gives 24.
				if ("1".equals(MdeviceCache.getInstance().getMainDeviceFlag())) {
					requestType = 25; // 已登录跳转 绑定主设备
				} else {
					requestType = 24;
				}
				break;
			}
			case PAGE_ACTION_CHANGEPHONE: {
				requestType = 4;
				break;
			}
			case PAGE_ACTION_FINDPWD: {
				requestType = 2;
				break;
			}
			case PAGE_ACTION_VERIFICATIONPHONE: {
				// The verify level is read again for each comparison: level 2 gives 28, 3 gives
				// 29, 1 or 5 give 24, 4 gives 30, and any other value, such as 0, gives 26. Level
				// 4 is the value XiaomiHandler.onSwitchLogin sets.
				if (MdeviceCache.getInstance().getVerifyLevel() == 2) {
					requestType = 28;
				} else if (MdeviceCache.getInstance().getVerifyLevel() == 3) {
					requestType = 29;
				} else if (MdeviceCache.getInstance().getVerifyLevel() == 1
						|| MdeviceCache.getInstance().getVerifyLevel() == 5) {
					requestType = 24;//新安全手机，兼容老的短信校验
				} else if (MdeviceCache.getInstance().getVerifyLevel() == 4) {
					requestType = 30;
				} else {
					requestType = 26;
				}
				break;
			}
			case PAGE_ACTION_CHANGEPWD: {
				requestType = 6;
				break;
			}
			case PAGE_ACTION_CHANGE_PHONE_VERIFY_OLD_PHONE: {
				requestType = 5;
				break;
			}
			case PAGE_ACTION_VERIFYSECURITY: {
				requestType = 22;
				break;
			}
			case PAGE_ACTION_SET_FINGER: { //弹窗指纹设置页面的请求
				requestType = 32;
				break;
			}
			case PAGE_ACTION_RE_AUTH_FINGER: { //终端指纹身份验证
				requestType = 33;
				break;
			}
			case PAGE_ACTION_SEND_LOGOUT_REQUEST: {
				requestType = 34;
				break;
			}
			case PAGE_ACTION_UNFREEZE_LOGOUT: {
				requestType = 35;
				break;
			}
			case PAGE_ACTION_REQUEST_LOGOUT_PROCESS: {
				requestType = 36;
				break;
			}
			default: {
				requestType = 3;
			}
		}
		return requestType;
	}
}
