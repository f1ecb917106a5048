/*
 * Helpers for binding or changing the phone number and for setting the main device, both sent
 * through PassportSession. Both share one failure path. On code P00223 with a current account
 * holding a token, they fetch a login response for the phone, store it, choose a second-inspect
 * token, clear the inspect code and open the inspect-safe page. Without such a token they open
 * that page directly, and any other code shows ConfirmDialog. A successful bind saves the new
 * phone locally and returns to the under-login page. A successful main-device set shows a toast
 * and then a dialog leading to the primary-device page.
 */
package org.velreren.android.video.ui.account.inspection;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.LoginResponse;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

/**
 * 绑定手机、设置主设备以及二次实名认证相关的工具方法。
 **/
public class InspectBizUtils {

	public static final String TAG = "InspectBizUtils---> ";

	private InspectBizUtils() {
	}

	/**
	 * needUpdateUI only decides whether the loading bar is shown; every callback still calls
	 * dismissLoadingBar. pageAction both picks the request type and is passed on to the inspect
	 * page.
	 */
	public static void tryToBindOrChangePhoneNum(final PUIPageActivity activity,
			final String phoneNum, final String areaCode,
			final int pageAction, boolean needUpdateUI, final String rpage) {
		if (needUpdateUI) {
			activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
		}

		// The bind request carries the session id and auth cookie read from the same session
		// singleton, plus a request type that RequestTypeMapper derives from pageAction.
		String sessionId =  PassportSession.getInstance().getSessionId();
		PassportSession.getInstance().bindPhoneNum(
				PassportSession.getInstance().getAuthCookie(),
				phoneNum, areaCode, sessionId,
				RequestTypeMapper.getRequestType(pageAction), new PassportActionCallback() {

					@Override
					public void onSuccess() {
						// The stored phone is updated before the page change, so the under-login
						// page that opens next reads the new number.
						updateUserPhoneNum(phoneNum);
						activity.dismissLoadingBar();
						PassportHelper.hideSoftkeyboard(activity);
						PassportManager.getToaster().showToast(activity, R.string.psdk_phone_my_account_bind_success);
						activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(),
								true, null);
					}

					@Override
					public void onFailed(final String code, final String errMsg) {
						activity.dismissLoadingBar();
						PassportPingback.sendFailPingback(rpage, code);
						PassportHelper.hideSoftkeyboard(activity);

						// P00223 需要实名认证 - 二次
						if ("P00223".equals(code)) {
							// The login-response fetch runs only when a current account exists and
							// its token is not empty by ScreenCapture.isEmpty; otherwise the jump
							// at 211 happens without it.
							if (LoginInfoManager.getInstance().getCurrentAccount() != null && !ScreenCapture.isEmpty(LoginInfoManager.getInstance().getCurrentAccount().getToken())) {
								PassportApi.getLoginResponse(phoneNum, areaCode, new ResultCallback<LoginResponse>() {
									@Override
									public void onSuccess(LoginResponse loginResponse) {
										// Only a response with code A00000 is saved and used to
										// set tokens; any other code still opens the inspect page,
										// but with the session left as it was.
										if ("A00000".equals(loginResponse.getCode())) {
											activity.dismissLoadingBar();
											PassportSession.getInstance().saveLoginResponse(loginResponse);
											AccountInfo accountInfo = LoginInfoManager.getInstance().getCurrentAccount();
											// The choice depends on the freshly saved account:
											// level 2 with verify type 3 takes the main token, and
											// every other case, including a null account, takes
											// the secondary token.
											if (accountInfo != null && accountInfo.getLevel() == 2 && accountInfo.getVerifyType() == 3) {
												PassportSession.getInstance().setSecondInspectToken(loginResponse.getToken());
											} else {
												PassportSession.getInstance().setSecondInspectToken(loginResponse.getSecondaryToken());
											}
											// The inspect code is reset to null each time before
											// the inspect page opens.
											PassportSession.getInstance().setInspectCode(null);
											jumpToInspectPageForSecondInspect(activity, phoneNum,
													areaCode, PassportUserInfo.getEmail(), pageAction);
										} else {
											jumpToInspectPageForSecondInspect(activity, phoneNum,
													areaCode, PassportUserInfo.getEmail(), pageAction);
										}
									}

									@Override
									public void onFailed(Object o) {
										// If the fetch itself fails, the dialog shows the errMsg
										// and code from the original bind failure, not from the
										// fetch.
										ConfirmDialog.show(activity, errMsg, code, rpage);
									}
								});
							} else {
								jumpToInspectPageForSecondInspect(activity, phoneNum, areaCode,
										PassportUserInfo.getEmail(), pageAction);
							}
						} else {
							ConfirmDialog.show(activity, errMsg, code, rpage);
						}
					}

					@Override
					public void onNetworkError() {
						activity.dismissLoadingBar();
						PassportHelper.hideSoftkeyboard(activity);
						PassportPingback.sendPingback("psprt_timeout", rpage);
						PassportManager.getToaster().showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
					}
				});
	}

	// 绑定 或者 更换 登录手机后， 要把本地用户信息中的手机号更新
	private static void updateUserPhoneNum(String phone) {
		// Only the phone field of the stored login response changes; the whole UserInfo is then
		// saved back, so the other fields stay as they were.
		UserInfo userInfo = PassportManager.getUserInfo();
		userInfo.getLoginResponse().phone = phone;
		PassportManager.saveUserInfo(userInfo);
	}

	private static void jumpToInspectPageForSecondInspect(final PUIPageActivity activity,
	                                                      final String phoneNum,
														  final String areaCode,
														  final String email,
														  int pageAction) {
		// The inspect-safe page receives the phone, area code, email and original page action in
		// this bundle, plus the UI_ACTION chosen below.
		Bundle inspectBundle = new Bundle();
		inspectBundle.putString("phoneNumber", phoneNum);
		inspectBundle.putString("areaCode", areaCode);
		inspectBundle.putString("email", email);
		inspectBundle.putInt("page_action_vcode", pageAction);
		int actionType = 0;
		// pageAction maps to UI_ACTION as 2→203, 7→204, 8→201 and 11→200, and any other value
		// gives 0; for example, a bind started with pageAction 8 opens the inspect page with
		// UI_ACTION 201.
		switch (pageAction) {
			case 2:
				actionType = 203;
				break;
			case 7:
				actionType = 204;
				break;
			case 8:
				actionType = 201;
				break;
			case 11:
				actionType = 200;
				break;
			default:
				actionType = 0;
				break;
		}
		inspectBundle.putInt("UI_ACTION", actionType);
		activity.replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), true, inspectBundle);
	}

	/**
	 * isSetMain only controls the loading bar. The main-device request takes none of the phone,
	 * area code or email; they are only passed on to the inspect or primary-device page.
	 */
	public static void setOrChangeMainDevice(final PUIPageActivity activity, final int pageAction, final String phoneNum,
	                                         final String areaCode, final String email, boolean isSetMain, final String rpage) {
		if (isSetMain) {
			activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
		}
		PassportSession.getInstance().setMainDevice(new PassportActionCallback() {
			@Override
			public void onSuccess() {
				activity.dismissLoadingBar();
				// The toast wording depends on whether the cached main-device state equals "1":
				// that selects the change message, and any other state selects the set message.
				if ("1".equals(MdeviceCache.getInstance().getMainDeviceState())) {
					PassportManager.getToaster().showToast(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
				} else {
					PassportManager.getToaster().showToast(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
				}
				jumpToMainDevicePage(activity, phoneNum, areaCode);
			}

			@Override
			public void onFailed(final String code, final String errMsg) {
				// Unlike tryToBindOrChangePhoneNum, every failure branch below dismisses the
				// loading bar itself, including the non-A00000 and fetch-failure cases.
				PassportPingback.sendFailPingback(rpage, code);
				if ("P00223".equals(code)) {
					if (LoginInfoManager.getInstance().getCurrentAccount() != null && !ScreenCapture.isEmpty(LoginInfoManager.getInstance().getCurrentAccount().getToken())) {
						PassportApi.getLoginResponse(phoneNum, areaCode, new ResultCallback<LoginResponse>() {
							@Override
							public void onSuccess(LoginResponse loginResponse) {
								if ("A00000".equals(loginResponse.getCode())) {
									activity.dismissLoadingBar();
									PassportSession.getInstance().saveLoginResponse(loginResponse);
									AccountInfo accountInfo = LoginInfoManager.getInstance().getCurrentAccount();
									if (accountInfo != null && accountInfo.getLevel() == 2 && accountInfo.getVerifyType() == 3) {
										PassportSession.getInstance().setSecondInspectToken(loginResponse.getToken());
									} else {
										PassportSession.getInstance().setSecondInspectToken(loginResponse.getSecondaryToken());
									}
									PassportSession.getInstance().setInspectCode(null);
									jumpToInspectPageForSecondInspect(activity, phoneNum, areaCode, email, pageAction);
								} else {
									activity.dismissLoadingBar();
									jumpToInspectPageForSecondInspect(activity, phoneNum, areaCode, email, pageAction);
								}
							}

							@Override
							public void onFailed(Object o) {
								activity.dismissLoadingBar();
								// The dialog shows the error from setMainDevice, not from the
								// failed login-response fetch.
								ConfirmDialog.show(activity, errMsg, code, rpage);
							}
						});
					} else {
						activity.dismissLoadingBar();
						jumpToInspectPageForSecondInspect(activity, phoneNum, areaCode, email, pageAction);
					}
				} else {
					activity.dismissLoadingBar();
					ConfirmDialog.show(activity, errMsg, code, rpage);
				}
			}

			@Override
			public void onNetworkError() {
				activity.dismissLoadingBar();
				PassportPingback.sendPingback("psprt_timeout", rpage);
				PassportManager.getToaster().showToast(activity, R.string.psdk_tips_network_fail_and_try);
			}
		});
	}

	// 根据主设备状态，提示设置或更换成功，关闭提示后进入主设备页面
	private static void jumpToMainDevicePage(final PUIPageActivity activity, final String phoneNumber, final String areaCode) {
		// The title and text are chosen from the main-device state at the time the dialog is
		// built. The dismiss listener reads that state again when the dialog closes.
		String title, content;
		if ("1".equals(MdeviceCache.getInstance().getMainDeviceState())) {
			title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
			content = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
		} else {
			title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
			content = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
		}
		ConfirmDialog.showWithTitle(activity, title,
				content, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(
							DialogInterface dialog) {
						Bundle bundle = new Bundle();
						bundle.putString("areaCode",
								areaCode);
						bundle.putString("phoneNumber",
								phoneNumber);
						// State "1" sends page_action_primary 11 and any other state sends 14.
						if ("1".equals(MdeviceCache.getInstance().getMainDeviceState())) {
							// 进入更改主账号界面
							bundle.putInt("page_action_primary",
									11);
						} else {
							// 进入设置主账号界面
							bundle.putInt(
									"page_action_primary",
									14);
						}
						// The primary-device page is opened only after the confirm dialog is
						// dismissed, with the phone number and area code in the bundle.
						activity.replaceUIPage(
								UiId.PRIMARYDEVICE
										.ordinal(), true,
								bundle);
					}
				});
	}
}
