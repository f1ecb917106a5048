/*
 * Page where the user types a new password twice and submits it. Its arguments (inspection flag,
 * phone, area code, page action, email) come from the activity's transform data on first creation
 * and from the saved state afterwards. Text watchers keep the clear icons, the strength bars and
 * the submit button in step with the input. Submit checks that the entries match, the length and
 * the validity, then calls one of three session requests that all report to the shared callback.
 * The callback picks the next page and handles several error codes, including a slide-verification
 * round trip that comes back through onActivityResult and checkCaptcha.
 */
package org.velreren.android.video.ui.account.modifypwd;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.LoginResponse;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.core.PasswordStrengthUtil;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.DeviceInfoManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.PhoneSafetyInspectionUI;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

public class ModifyPwdApplyUI extends AbsModifyPwdUI {

	/**
	 * Request code passed to the slide verification screen and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_MODIFY_PWD = 2;
	public static final String PAGE_TAG = "ModifyPwdApplyUI";
	private ImageView img_delete_t;
	private EditText et_passwd;
	private ImageView img_delete_b;
	private EditText et_passwd2;
	private TextView tv_submit;
	private TextView tv_pwd_level_low_tip;
	private TextView tv_pwd_hint;
	private View registerStrengthLayout = null;

	private String mPhoneNum;
	private String mPhoneAreaCode;
	/**
	 * Page action from the caller. In the inspection flow 11 selects changePassword and 8 selects
	 * findPassword, and it also decides the UI_ACTION passed to the inspection page.
	 */
	private int mPageAction;
	/**
	 * When true, submit goes through the inspection-token requests instead of modifyPassword.
	 */
	private boolean isInspectFlow;
	/**
	 * Validity flags of the two inputs, each written by its own watcher. Submit is enabled only
	 * while both are true.
	 */
	private boolean isEt1Valid;
	private boolean isEt2Valid;
	private String mEmail;
	/**
	 * Last strength computed while typing in the first field. The success callback reads it to
	 * choose the pingback block, so it reflects the text as it was submitted.
	 */
	private int strength = 0;

	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_modifypwd_apply;
	}

	/**
	 * includeView must be set before findViews, because initView and findViews look up every
	 * widget through it. The soft keyboard opens on the first field only after the listeners are
	 * attached.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		this.includeView = v;
		// A null state means a fresh page, so the arguments come from the activity. Otherwise they
		// are restored under the same keys that onSaveInstanceState wrote.
		if (savedInstanceState == null) {
			getTransformData();
		} else {
			isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
			mPhoneNum = savedInstanceState.getString("phoneNumber");
			mPhoneAreaCode = savedInstanceState.getString("areaCode");
			mPageAction = savedInstanceState.getInt("page_action_vcode");
			mEmail = savedInstanceState.getString("email");
		}
		findViews();
		setListener();
		PassportHelper.showSoftKeyboard(et_passwd, mActivity);
		onUICreated();
	}

	/**
	 * These keys must match the ones read in onViewCreated and getTransformData, or a recreated
	 * page loses its flow and identifiers.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
		outState.putString("phoneNumber", mPhoneNum);
		outState.putString("areaCode", mPhoneAreaCode);
		outState.putInt("page_action_vcode", mPageAction);
		outState.putString("email", mEmail);
	}

	/**
	 * Leaves the fields at their defaults when the transform data is missing or is not a Bundle.
	 * The instanceof test alone already rejects null.
	 */
	private void getTransformData() {
		Object transformData = mActivity.getTransformData();
		if (null != transformData && transformData instanceof Bundle) {
			Bundle bundle = (Bundle) transformData;
			isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG");
			mPhoneNum = bundle.getString("phoneNumber");
			mPhoneAreaCode = bundle.getString("areaCode");
			mPageAction = bundle.getInt("page_action_vcode");
			mEmail = bundle.getString("email");
		}
	}

	/**
	 * Calls the base initView first, so the strength bars exist before any watcher can call
	 * setPwdStrength.
	 */
	private void findViews() {
		super.initView();
		registerStrengthLayout = includeView.findViewById(R.id.registerStrengthLayout);
		et_passwd = (EditText) includeView.findViewById(R.id.et_passwd);
		et_passwd2 = (EditText) includeView.findViewById(R.id.et_passwd2);
		tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
		tv_pwd_level_low_tip = (TextView) includeView.findViewById(R.id.tv_pwd_level_low_tip);
		tv_pwd_hint = (TextView) includeView.findViewById(R.id.tv_pwd_hint);
		img_delete_t = (ImageView) includeView.findViewById(R.id.img_delete_t);
		img_delete_b = (ImageView) includeView.findViewById(R.id.img_delete_b);
	}

	/**
	 * The first field gets two watchers. One handles visibility and validity after each change,
	 * and the other recomputes the strength during onTextChanged.
	 */
	private void setListener() {
		et_passwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (null != s && s.length() > 0) {
					img_delete_t.setVisibility(View.VISIBLE);
				} else {
					img_delete_t.setVisibility(View.GONE);
				}

				if (s != null) {
					if (s.toString().length() > 0) {
						tv_pwd_hint.setVisibility(View.GONE);
						registerStrengthLayout.setVisibility(View.VISIBLE);
					} else {
						registerStrengthLayout.setVisibility(View.GONE);
						tv_pwd_hint.setVisibility(View.VISIBLE);
					}

					// Here any length from 1 to 20 counts as valid. The 8-character minimum is
					// enforced only on submit, so a short password still enables the button.
					isEt1Valid = s.toString().length() > 0 && s.toString().length() < 21;
					tv_submit.setEnabled(isEt1Valid && isEt2Valid);
				}
			}
		});
		et_passwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Reads the field directly rather than s; both already hold the new text. Only
				// strength 1 shows the low-level tip. Every other value hides it as INVISIBLE, so
				// it keeps its layout space.
				strength = PasswordStrengthUtil.getStrength(et_passwd.getText().toString());
				setPwdStrength(strength);
				if (strength == 1) {
					tv_pwd_level_low_tip.setVisibility(View.VISIBLE);
				} else {
					tv_pwd_level_low_tip.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_passwd2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {
					img_delete_b.setVisibility(View.VISIBLE);
				} else {
					img_delete_b.setVisibility(View.GONE);
				}

				if (s != null) {
					// The confirm field only has to be non-empty. Whether it equals the first
					// field is checked on submit.
					isEt2Valid = s.toString().length() > 0;
					tv_submit.setEnabled(isEt1Valid && isEt2Valid);
				}
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: the two entries must match, the first must have at
				// least 8 characters, and then checkPasswdValid must pass. Each failure shows a
				// message and returns before any request is sent.
				String pwd = et_passwd.getText().toString();
				String pwdc = et_passwd2.getText().toString();
				PassportHelper.hideSoftkeyboard(mActivity);

				if (!pwd.equals(pwdc)) {
					PassportPingback.sendClick("psprt_liangcimimashurubuyiyang", getRpage()); // 两次密码输入不同样
					ConfirmDialog.show(mActivity,
							getString(R.string.psdk_modify_pwd_apply_notequals),
							null, "");
					return;
				}

				if (pwd.length() < 8) {
					PassportPingback.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage()); // 密码长度不合法
					PassportManager.getUiProxy().showToast(mActivity,
							getString(R.string.psdk_modify_pwd_apply_pwd_length));
					return;
				}

				//pwd1和pwd2长度与合法性相同，作合法性判断
				String errorTxt = checkPasswdValid(pwd);
				if (errorTxt != null) {
					ConfirmDialog.show(mActivity, errorTxt, null, "");
					return;
				}

				// In the inspection flow only page actions 11 and 8 send a request. Any other
				// action sends nothing.
				if (isInspectFlow) {
					if(mPageAction == 11 ) {
						chpasswd(pwd);
					} else if( mPageAction == 8){
						findPassport(pwd);
					}
				} else {
					savePwd(pwd);
				}
			}
		});

		img_delete_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_passwd.setText(null);
			}
		});

		img_delete_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_passwd2.setText(null);
			}
		});
	}

	/**
	 * Uses the session's inspection token. The account identifier is the email when the entry
	 * info's from field is 3, and the phone number otherwise.
	 */
	private void findPassport(String password){
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
		String identifier = DeviceInfoManager.getInstance().getEntryInfo().from == 3 ? mEmail : mPhoneNum;
		PassportSession.getInstance().findPassword(identifier, PassportSession
				.getInstance().getInspectToken(), password, RequestTypeMapper
				.getRequestType(8), callback);
	}

	/**
	 * Changes the password with the session's inspection token. No phone number or email is sent.
	 */
	private void chpasswd(String password){
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
		PassportSession.getInstance().changePassword(
				password,
				PassportSession.getInstance().getInspectToken(),
				RequestTypeMapper.getRequestType(11),
				callback);
	}

	/**
	 * Path used outside the inspection flow. It sends no token.
	 */
	private void savePwd(String password) {
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
		PassportSession.getInstance().modifyPassword(password, callback);
	}

	/**
	 * Shared result handler for findPassport, chpasswd and savePwd. Every handler first checks
	 * isAdded, so a detached page never touches its views or the activity.
	 */
	PassportCallback callback = new PassportCallback(){
		@Override
		public void onSuccess() {
			if(isAdded()) {
				mActivity.dismissLoadingBar();
				PassportManager.getUiProxy().showToast(mActivity,
						getString(R.string.psdk_modify_pwd_apply_success));
				String block = "";
				// Strength 0, or any value outside 1 to 3, gives an empty block name.
				switch (strength) {
					case 1:
						block = "setpwd_weak";
						break;
					case 2:
						block = "setpwd_medium";
						break;
					case 3:
						block = "setpwd_strong";
						break;
					default:
						block = "";
						break;
				}
				PassportPingback.sendClick(block, getRpage());
				handleModifyPwdCall();
			}
		}

		@Override
		public void onFailed(final String code, final String failMsg) {
			if(isAdded()) {
				PassportPingback.sendErrorCode(getRpage(), code);
				// For P00159 the inspection flow opens the forbidden page. Otherwise a dialog
				// shows the message, and dismissing it replaces this page with the modify-password
				// entrance.
				if ("P00159".equals(code)) {
					mActivity.dismissLoadingBar();
					if(isInspectFlow) {
						PhoneSafetyInspectionUI.startForbidden(mActivity);
					}else {
						ConfirmDialog.show(mActivity, failMsg, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								PassportPingback.sendClick("psprt_P00159_1/1", getRpage());
								mActivity.replaceUIPage(
										UiId.MODIFY_PWD_ENTRANCE.ordinal(),
										true, null);
							}
						});
					}
				} else if ("P00223".equals(code)) {
					// For P00223 with stored account info whose token is non-empty, a second
					// inspection is requested before going to the inspection page. The loading bar
					// stays up until that result arrives. Without such a token the page goes there
					// directly.
					if(LoginInfoManager.getInstance().getAccountInfo() != null
							&& !ScreenCapture.isEmpty(LoginInfoManager.getInstance().getAccountInfo().getToken()) ) {
						//二次SI
						PassportApi.secondInspect(mPhoneNum, mPhoneAreaCode, new com.iqiyi.passportsdk.http.callback.ResultCallback<LoginResponse>() {
							@Override
							public void onSuccess(LoginResponse data) {
								if(isAdded()) {
									if ("A00000".equals(data.getCode())) {
										mActivity.dismissLoadingBar();
										PassportSession.getInstance().setLoginResponse(data);
										AccountInfo accountInfo = LoginInfoManager.getInstance().getAccountInfo();
										// Level 2 with status 3 takes the primary token as the
										// inspection token, and any other account takes the second
										// token. The auth code is cleared in both cases.
										boolean isLogin = accountInfo.getLevel() == 2 && accountInfo.getStatus() == 3;
										if(isLogin) {
											PassportSession.getInstance().setInspectToken(data.getToken());
										}else {
											PassportSession.getInstance().setInspectToken(data.getSecondToken());
										}
										PassportSession.getInstance().setAuthCode(null);
										jumpToInspectPageForSecondInspect();
									} else {
										mActivity.dismissLoadingBar();
										jumpToInspectPageForSecondInspect();
										//失败也走
									}
								}
							}

							@Override
							public void onFailed(Object data) {
								if(isAdded()) {
									mActivity.dismissLoadingBar();
									// A failed second inspection shows the original failure
									// message and code, not the data from the second request.
									ConfirmDialog.show(mActivity, failMsg, code, getRpage());
								}
							}
						});
					}else {
						mActivity.dismissLoadingBar();
						jumpToInspectPageForSecondInspect();
					}
				} else {
					mActivity.dismissLoadingBar();
					// P00148 also logs a show event whose name depends on whether this is the
					// master device. The dialog then follows for every remaining code.
					if ("P00148".equals(code)) {
//						log: al_findpwd_mstdev_setrskpwd
//						behalf: 风控页面展示
						if(LoginInfoManager.getInstance().isMasterDevice()){
							PassportPingback.show("al_findpwd_mstdev_setrskpwd");
						} else {
							PassportPingback.show("al_findpwd_phone_setrskpwd");
						}
					}
					ConfirmDialog.show(mActivity, failMsg, code, getRpage());
				}
			}
		}

		// Opens slide verification with REQUEST_CODE_MODIFY_PWD. The result comes back through
		// onActivityResult.
		@Override
		public void onSlideVerification() {
			if(!isAdded()) return;
			mActivity.dismissLoadingBar();
			PassportPingback.sendClick("psprt_P00915", getRpage());
			PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_MODIFY_PWD);
		}

		@Override
		public void onNetworkError() {
			if(isAdded()) {
				mActivity.dismissLoadingBar();
				PassportPingback.sendClick("psprt_timeout", getRpage());
				PassportManager.getUiProxy().showToastRes(mActivity,
						R.string.psdk_tips_network_fail_and_try);
			}
		}
	};

	/**
	 * Builds the arguments the inspection page needs to resume this flow. UI_ACTION is 200 for
	 * action 11, 201 for action 8, and absent for any other action.
	 */
	private void jumpToInspectPageForSecondInspect() {
		Bundle data = new Bundle();
		data.putString("phoneNumber", mPhoneNum);
		data.putString("areaCode", mPhoneAreaCode);
		data.putString("email", mEmail);
		data.putInt("page_action_vcode", mPageAction);
		if( mPageAction == 11 ){
			data.putInt("UI_ACTION", 200);
		} else if( mPageAction == 8 ) {
			data.putInt("UI_ACTION", 201);
		}
		mActivity.replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), true, data);
	}

	/**
	 * Resends the first field's current text together with the verification token. Success,
	 * failure and network error all open the under-login page and differ only in their toast.
	 */
	private void checkCaptcha(String token) {
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
		String pwd = et_passwd.getText().toString();
		PassportSession.getInstance().
				modifyPasswordWithToken(pwd, token, new PassportActionCallback() {
			@Override
			public void onSuccess() {
				if(isAdded()) {
					mActivity.dismissLoadingBar();
					mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
					PassportManager.getUiProxy().showToastRes(mActivity,
							R.string.psdk_modify_pwd_apply_success);
				}
			}

			@Override
			public void onFailed(String code, String failMsg) {
				if(isAdded()) {
					mActivity.dismissLoadingBar();
					PassportPingback.sendErrorCode(getRpage(), code);
					mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
					PassportManager.getUiProxy().showToast(mActivity, failMsg);
				}
			}

			@Override
			public void onNetworkError() {
				if(isAdded()) {
					mActivity.dismissLoadingBar();
					PassportPingback.sendClick("psprt_timeout", getRpage());
					mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
					PassportManager.getUiProxy().showToastRes(mActivity,
							R.string.psdk_tips_network_fail_and_try);
				}
			}
		});
	}

	/**
	 * Chooses the next page from the entry info's from field. When logged in, 4 goes to the
	 * under-login page and any other value finishes the activity. When logged out, 1, 2 and 3 go
	 * to the LOGIN_PHONE, LOGIN_REPWD and LOGIN_MAIL pages, and any other value finishes.
	 */
	private void handleModifyPwdCall() {
		int loginType = DeviceInfoManager.getInstance().getEntryInfo().from;
		if (PassportManager.isLogin()) {
			switch (loginType) {
				case 4:
					mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
					break;
				default:
					mActivity.finish();
					break;
			}
		} else {
			switch (loginType) {
				case 1:
					mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
					break;
				case 2:
					mActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
					break;
				case 3:
					mActivity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
					break;
				default:
					mActivity.finish();
					break;
			}
		}
	}

	@Override
	protected String getPageTag() {
		return PAGE_TAG;
	}

	/**
	 * The page name used in pingbacks depends on whether this is the master device.
	 */
	@Override
	protected String getRpage() {
		return LoginInfoManager.getInstance().isMasterDevice()?"al_findpwd_mstdev":"al_findpwd_phoneok";
	}

	/**
	 * Handles only REQUEST_CODE_MODIFY_PWD. RESULT_OK passes the returned token (null when there
	 * is no intent) to checkCaptcha. Any other result opens the under-login page with a failure
	 * toast.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_MODIFY_PWD && resultCode == Activity.RESULT_OK) {
			String token = data != null ? data.getStringExtra("token") : null;
			checkCaptcha(token);
		} else if (requestCode == REQUEST_CODE_MODIFY_PWD) {
			mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
			PassportManager.getUiProxy().showToastRes(mActivity, R.string.psdk_modify_pwd_apply_fail);
		}
	}
}
