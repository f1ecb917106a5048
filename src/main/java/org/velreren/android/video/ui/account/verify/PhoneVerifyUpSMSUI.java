/*
 * Guides the user through an upstream SMS verification. The page fetches a service number, a
 * message text and an upToken, shows them, and opens the SMS app prefilled with them. It then asks
 * the server for the resulting auth code. initData loads the parameters and the send data, and
 * showSuccessPager or showErrorPager switches between the two layouts. When the user comes back in
 * onResume, or confirms the send, checkSmsStatus either runs the inspection check or starts a
 * TimerTask that polls every 5 s; the task posts SUCCESS or FAIL to SMSHandler.
 * onSendMessageSuccess then branches on page_action_upsms to verify the code, verify the device,
 * or get an auth cookie and log in, and the shared callbacks route failures into
 * onSendMessageFail.
 */
package org.velreren.android.video.ui.account.verify;

import org.velreren.android.video.ui.account.UiId;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.BaseAccountApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.AuthCookieCallback;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.bean.LoginResponse;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.internal.InternalStringUtils;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.CountdownDialog;
import com.iqiyi.pbui.dialog.LoadingProgressDialog;
import com.iqiyi.pui.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

/**
 * 发送短信页面
 */
public class PhoneVerifyUpSMSUI extends AccountBaseUIPage implements View.OnClickListener {
	/**
	 * Tag used in log calls and returned by getPageTag.
	 */
	public static final String PAGE_TAG = "PhoneVerifyUpSMSUI";
	
    /**
     * Only one of these two layouts is visible at a time: showSuccessPager and showErrorPager
     * always set them to opposite visibilities.
     */
    private RelativeLayout mMainLayout;
    private RelativeLayout mErrorLayout;
    
	private TextView mSendMessageContent;//手机号
	private TextView mSendMessageContent2;//下发短信内容
	private TextView mSendMessageContent3;//下发短信端口号
	/**
	 * The selected state marks the button as already used. onClick ignores taps while it is
	 * selected, and the failure and network-error paths clear it so the user can retry.
	 */
	private TextView mSendMessage;//立即下发
	private TextView mCheckMessage;//已经下发
	private TextView sms_end_tip;
	
	/**
	 * Shown while the polling runs and set to 30 seconds in initLoadingDialog. It is dismissed on
	 * success and on failure.
	 */
	private CountdownDialog mCountdownDialog;//倒计时dialog
	private LoadingProgressDialog mLoadingBar;
	/**
	 * Created in init, which runs from onViewCreated, so messages posted from the Timer thread are
	 * handled on the main thread.
	 */
	private SMSHandler mHandler;
	/**
	 * Created once in init and cancelled only in onDestroy. Each polling round schedules a fresh
	 * TimerTask on it.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * The task reports failure on the run where mCountNum exceeds this value. With 6 and a 5000 ms
	 * period, runs 1 to 6 (at 0 to 25 s) each send a request, and run 7 (at 30 s) posts FAIL,
	 * which matches the 30 s countdown.
	 */
	private int mCountSum = 6;//最多check次数
	private int mCountNum = 0;//check次数
	
	private String mAreaCode;//区号
	private String mPhoneNumber;//手机号
	/**
	 * Filled when requestAuthCode succeeds. It is then passed to every later verify, bind or login
	 * call.
	 */
	private String mAuthCode;
	/**
	 * Set by loginOrRegisterBySms and read only by smsLoginByAuth.
	 */
	private String mAuthCookie;//authCookie
	/**
	 * Compared against fixed values in getRpage, onSendMessageSuccess, handleSuccessInspectVerify
	 * and the pingbacks in callback. It is also turned into a request type by getRequestType.
	 */
	private int page_action_upsms;//可能是注册时的验证，也可能是修改手机号
	private String mEmail;//邮箱帐号
	/**
	 * 是否来自安全检查页面
	 */
	private boolean isInspectFlow;
	
	/**
	 * 是否来自二次安全检查
	 */
	private boolean isFromSeconInspect;
	
	/**
	 * All three of these values must be non-empty for the send page to appear; otherwise the error
	 * layout is shown. They are not saved in onSaveInstanceState, so initData fetches them again.
	 */
	private String mServiceNum;//闪验服务端口号
	private String mContent;//闪验短信指令
	private String mUpToken;//闪验upToken
	
	/**
	 * Set when the SMS app was found and launched. onResume consumes it, so polling starts
	 * automatically once the user returns to this page.
	 */
	private boolean mHaveSentMessage = false;
	/**
	 * Read and written under a lock on this page, from both the Timer thread and the request
	 * callback, so each round posts only one of SUCCESS or FAIL. It also stops checkSmsStatus from
	 * scheduling a second task.
	 */
	private boolean mIsTimerTaskRunning = false;
	/**
	 * Created on the first tap of the end tip and reused afterwards.
	 */
	private ProblemsDialog problemsDialog;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_sms_send_message;
	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		
        mMainLayout = (RelativeLayout) contentView.findViewById(R.id.sms_main_layout);
        mErrorLayout = (RelativeLayout) contentView.findViewById(R.id.sms_error_layout);
		mSendMessageContent = (TextView) contentView.findViewById(R.id.sms_bind_phone_number);
		mSendMessageContent2 = (TextView) contentView.findViewById(R.id.sms_bind_phone_number2);
		mSendMessageContent3 = (TextView) contentView.findViewById(R.id.sms_bind_phone_number3);
		mSendMessage = (TextView) contentView.findViewById(R.id.sms_bind_phone_send);
		mCheckMessage = (TextView) contentView.findViewById(R.id.sms_bind_phone_check);
		
		sms_end_tip = (TextView) contentView.findViewById(R.id.sms_end_tip);

        mErrorLayout.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);
		mCheckMessage.setOnClickListener(this);
		sms_end_tip.setOnClickListener(this);
		// On first creation the parameters come from the activity's transfer data. After
		// recreation they come from the saved bundle, using the same keys that onSaveInstanceState
		// writes.
		if (savedInstanceState == null)
			getTransformData();
		else {
			mAreaCode = savedInstanceState.getString("areaCode", "");
			mPhoneNumber = savedInstanceState.getString("phoneNumber", "");
			isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
			page_action_upsms = savedInstanceState.getInt("page_action_vcode");
			mEmail = savedInstanceState.getString("email");
			isFromSeconInspect = savedInstanceState.getBoolean("from_second_inspect");
		}
		// initData must run before init only in the sense that it starts the network fetch. init
		// then creates the handler, the timer and the dialogs that the later steps use.
		initData();
		init();
		onUICreated();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys mirror the ones read back in onViewCreated and the ones getTransformData
		// reads.
		outState.putString("areaCode", mAreaCode);
		outState.putString("phoneNumber", mPhoneNumber);
		outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
		outState.putInt("page_action_vcode", page_action_upsms);
		outState.putString("email", mEmail);
		outState.putBoolean("from_second_inspect", isFromSeconInspect);
	}
	
	@Override
	protected String getPageTag() {
		return PAGE_TAG;
	}
	
	@Override
	protected String getRpage() {
		// Maps the action code to the page identifier sent with pingbacks. For 9 the
		// LoginInfoManager flags are checked, ol before al. Any value not listed gives "upsms";
		// for example, 9 with neither flag set gives "verification_upsms".
		String rpageStr = "";
		if(page_action_upsms == 10){//高风险
			rpageStr = "al_hriskupsms";
		} else if(page_action_upsms == 4){//运营商
			rpageStr = "sl_upsms";
		} else if(page_action_upsms == 9){
			if (LoginInfoManager.getInstance().isOlVerification()) {
				rpageStr = "ol_verification_upsms";
			} else if (LoginInfoManager.getInstance().isAlVerification()) {
				rpageStr = "al_verification_upsms";
			}else{
				rpageStr = "verification_upsms";
			}
		} else if(page_action_upsms == 3){//一号通
			rpageStr = "psprt_xsbupsms";
		} else {
			rpageStr = "upsms";
		}
		return rpageStr;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before polling starts, so a later resume does not start another
		// check unless the send button launched the SMS app again.
		if(mHaveSentMessage){
			mHaveSentMessage = false;
			checkSmsStatus();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancelling the timer stops any scheduled poll so that no request starts after the page
		// is gone.
		if (mTimer != null) {
			mTimer.cancel();//退出计时器
			mTimer.purge();
			mTimer = null;
		}
		if (mHandler != null) {
			// Pending SUCCESS or FAIL messages are dropped. Clearing the weak reference makes any
			// later message return early in handleMessage.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.mPhoneSMSSendMessageUI.clear();
		}
		// Each dialog is dismissed only when it is showing.
		if(mCountdownDialog != null && mCountdownDialog.isShowing()){
			mCountdownDialog.dismiss();
		}
		if(mLoadingBar != null && mLoadingBar.isShowing()){
			mLoadingBar.dismiss();
		}
	}
	
	private void getTransformData() {
		Object transform = mActivity.getTransformData();
		// The values are read only when the transfer data is a Bundle; the instanceof check also
		// rejects null. Missing strings default to "".
		if (transform != null && transform instanceof Bundle) {
			Bundle bundle = (Bundle) transform;
			mAreaCode = bundle.getString("areaCode", "");
			mPhoneNumber = bundle.getString("phoneNumber", "");
			isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG", false);
			page_action_upsms = bundle.getInt("page_action_vcode");
			mEmail = bundle.getString("email");
			isFromSeconInspect = bundle.getBoolean("from_second_inspect");
		}
	}
	
	private void initData() {
		// 获取传递的数据
		Bundle bundle = (Bundle) mActivity.getTransformData();
		if (null != bundle) {
			mAreaCode = bundle.getString("areaCode");
			mPhoneNumber = bundle.getString("phoneNumber");							// 账号或者手机号
			page_action_upsms = bundle.getInt("page_action_vcode");
			isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG");
			isFromSeconInspect = bundle.getBoolean("from_second_inspect");
		}
		
		// With no area code or no phone number there is nothing to fetch, so the error layout is
		// shown and no request is made.
		if (ScreenCapture.isEmpty(mAreaCode) || ScreenCapture.isEmpty(mPhoneNumber)) {
			showErrorPager();
		} else {
			// Guards getString and the activity calls, which need the page to be attached.
			if (!isAdded()) { return; }
			mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
			
			// Callback for the normal flow. The send page is shown only when code is "A00000", a
			// data object is present, and the service number, content and token are all non-empty.
			// Every other case shows the error layout.
			ResultCallback<JSONObject> resultCallback = new ResultCallback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject result) {
					if(isAdded()){
						JSONObject data = null;
						if (result != null && "A00000".equals(result.optString("code"))) {
							try {
								data = result.getJSONObject("data");
							} catch (JSONException e) {
								PassportLog.d(PAGE_TAG, "getJSONObject:%s", e.getMessage());
							}
							if (data != null) {
								mServiceNum = data.optString("serviceNum");
								mContent = data.optString("content");
								mUpToken = data.optString("upToken");
							}
							// This branch dismisses the loading bar itself because its return
							// skips the shared dismiss below.
							if(ScreenCapture.isEmpty(mServiceNum) || ScreenCapture.isEmpty(mContent) || ScreenCapture.isEmpty(mUpToken)){
								showErrorPager();
								mActivity.dismissLoadingBar();
								return;
							}else{
								showSuccessPager();
							}
						} else {
							showErrorPager();
						}
						mActivity.dismissLoadingBar();
					}
				}
				
				@Override
				public void onFailed(Object object) {
					if(isAdded()){
					    showErrorPager();
					    mActivity.dismissLoadingBar();
					}
				}
			};
			// The inspection flow fetches the send data from a different endpoint that returns a
			// LoginResponse, then applies the same three-field check.
			if (isInspectFlow) {
				mCountSum = 5;
				BaseAccountApi.getShanVerifyPhoneNum(mPhoneNumber, mAreaCode, new ResultCallback<LoginResponse>() {

					@Override
					public void onSuccess(LoginResponse result) {
						if(isAdded()){
							mServiceNum = result.getServiceNum();
							mContent = result.getContent();
							mUpToken = result.getToken();
							if(ScreenCapture.isEmpty(mServiceNum) || ScreenCapture.isEmpty(mContent) || ScreenCapture.isEmpty(mUpToken)){
								showErrorPager();
								mActivity.dismissLoadingBar();
							}else{
								showSuccessPager();
								mActivity.dismissLoadingBar();
							}
						}
					}

					@Override
					public void onFailed(Object object) {
						if(isAdded()){
						    showErrorPager();
						    mActivity.dismissLoadingBar();
						}
					}
				});
			} else {
				// The normal flow passes the request type mapped from page_action_upsms.
				BaseAccountApi.getVerifyPhoneNum(getRequestType(), mPhoneNumber, mAreaCode, resultCallback);
			}
		}
	}
	
	private void init() {
		// The handler binds to the thread calling init, which is the main thread here.
		mHandler = new SMSHandler(this);
		mTimer = new Timer();
		initLoadingDialog();
	}
	
	private void initLoadingDialog() {
		// The loading dialog cannot be cancelled. Its key listener consumes every key, including
		// back, so it stays up until code dismisses it.
		mLoadingBar = new LoadingProgressDialog(mActivity);
        mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        mLoadingBar.setProgressStyle(android.R.attr.progressBarStyleSmall);
        mLoadingBar.setIsLoginStyle(true);
        mLoadingBar.setMessage(getString(R.string.psdk_sms_checking_message));
        mLoadingBar.setIndeterminate(true);
        mLoadingBar.setCancelable(false);
        mLoadingBar.setCanceledOnTouchOutside(false);
        mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        mLoadingBar.setDisplayedText(getString(R.string.psdk_sms_checking_message));
        //获取短信
        mCountdownDialog = new CountdownDialog(mActivity);
        mCountdownDialog.setCountdownNum(30);
        mCountdownDialog.setTipsText(getString(R.string.psdk_sms_checking_message_countdown));
	}
	
	/**
	 * 获取带区号的手机号
	 * @return
	 */
	private String getFormatPhone(){
		// Formats the number with its area code for display on the send page.
		return FormatStringUtils.getFormatNumber(mAreaCode, mPhoneNumber);
	}
	
	private void  showSuccessPager(){
		mMainLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.GONE);
		String phoneNum = getFormatPhone();
		// The format strings are rendered with Html.fromHtml, so the resources may contain markup
		// around the inserted values.
		phoneNum = String.format(getString(R.string.psdk_sms_bind_phone_number), phoneNum);
		String phoneContent = String.format(getString(R.string.psdk_sms_bind_phone_number2), mContent);
		String verificationContent = String.format(getString(R.string.psdk_sms_bind_phone_number3), mServiceNum);
		mSendMessageContent.setText(Html.fromHtml(phoneNum));
		mSendMessageContent2.setText(Html.fromHtml(phoneContent));
		mSendMessageContent3.setText(Html.fromHtml(verificationContent));
	}
	
	private void showErrorPager(){
		// The error layout has a click listener; tapping it hides the layout and runs initData
		// again.
		mErrorLayout.setVisibility(View.VISIBLE);
		mMainLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 查询短信状态
	 */
	private void checkSmsStatus() {
		// The inspection flow does not poll; it goes straight to the server phone check. Otherwise
		// polling starts only when no round is active, with the count reset and a new task,
		// because a TimerTask cannot be scheduled again after it has run or been cancelled. The
		// first run is immediate.
		if(isInspectFlow){
		    doInitpageAction();
        }else if (!mIsTimerTaskRunning) {
			mCountdownDialog.show();
			mCountNum = 0;
			initTimerTask();
			mIsTimerTaskRunning = true;
			mTimer.schedule(mTimerTask, 0, 5000); //延时0ms后执行，5000ms执行一次
		}
	}

    // 安全检查流程：校验手机号后进入对应页面
    private void doInitpageAction() {
        if (!isAdded())
            return;
        // The phone number is encrypted before it is sent. Both success and failure continue with
        // handleSuccessInspectVerify; only a network error stops here, with a toast and the
        // loading bar dismissed.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        BaseAccountApi.checkInspectPhone(InternalStringUtils.encrypt(mPhoneNumber), new PassportActionCallback() {

            @Override
            public void onSuccess() {
                handleSuccessInspectVerify();
            }

            @Override
            public void onFailed(String errorCode, String errorReason) {
                //无论是接口失败或者网络失败 都执行handleSuccessInspectVerify
                handleSuccessInspectVerify();
            }

            @Override
            public void onNetworkError() {
                PassportManager.getUiProvider().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                mActivity.dismissLoadingBar();
            }
        });
    }
	
	/**
	 * Reached on the main thread through SMSHandler once an auth code is stored. Action 9 verifies
	 * the code, action 3 verifies the device and logs in, and every other value requests an auth
	 * cookie.
	 */
	public void onSendMessageSuccess() {
		if (mCountdownDialog != null) {
			mCountdownDialog.dismiss();
		}
		if (page_action_upsms == 9)
			verifySmsCode();
		else if (page_action_upsms == 3)
			verifyDeviceAndLogin();
		else
			requestAuthCookie();
	}

	/**
	 * 验证设备并登录
	 */
	private void verifyDeviceAndLogin() {
		// All three outcomes are forwarded to the shared callback, so on success the pingback is
		// sent and the activity finishes.
		if(mLoadingBar != null){
			mLoadingBar.show();
		}
		PassportSession.getInstance().verifyDeviceByUpSms(mAreaCode, mPhoneNumber, mAuthCode, new PassportActionCallback() {
			@Override
			public void onSuccess() {
				callback.onSuccess();
			}
			
			@Override
			public void onNetworkError() {
				callback.onNetworkError();
			}
			
			@Override
			public void onFailed(String errorCode, String errorReason) {
				callback.onFailed(errorCode, errorReason);
			}
		});
    }	

	/**
	 * 验证短信验证码
	 */
	private void verifySmsCode() {
		// VerificationRequsetCb supplies the failure and network handling. Success goes to
		// handleVerifyPhone, which reads the result stored in LoginInfoManager.
		if(mLoadingBar != null){
			mLoadingBar.show();
		}
		PassportSession.getInstance().verifyUpSmsCode(mAreaCode, mAuthCode, mPhoneNumber, getRequestType(), new VerificationRequsetCb() {
			@Override
			public void onSuccess() {
				handleVerifyPhone();
			}
		});
    }

	/**
	 * Dismisses both the countdown and the loading dialog, whichever of them is showing.
	 */
	private void dismissLoading() {
        if (mCountdownDialog != null)
            mCountdownDialog.dismiss();
        if (mLoadingBar != null)
            mLoadingBar.dismiss();
	}

	public void onSendMessageFail(String code) {
        dismissLoading();
        // Codes starting with P00182 or P00180 show only the text after the first '#'. For
        // example, "P00180#msg" shows "msg". Without a '#', indexOf returns -1 and substring(0)
        // shows the whole code.
        if (!TextUtils.isEmpty(code)
                && (code.startsWith("P00182") || code
                        .startsWith("P00180"))) {
            int index = code.indexOf("#");
            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, code.substring(index + 1), null);
        } else {
            // A null code, which SMSHandler sends when polling runs out, takes this generic path.
            // Pressing OK clears both buttons, sends an error pingback only for a non-null code,
            // and reruns initData to get a new token.
            ConfirmDialog.showConsumeBackKey(mActivity,
                    getString(R.string.psdk_sms_check_fail_tips), getString(R.string.psdk_btn_OK), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mSendMessage.setSelected(false);
                            mCheckMessage.setSelected(false);
                            if (code != null) {
                                PassportPingback.sendErrorCodeWithStep(getRpage(), code, "1/1");
                            }
                            initData();
                        }
                    });
        }
    }
	
	/**
	 * 创建计时任务，每次执行时请求认证码，超过检查次数后通知失败
	 */
	public void initTimerTask() {
		// Runs on the Timer thread. Each run fires a request without waiting for the last reply,
		// so replies can overlap; the lock and mIsTimerTaskRunning let the first success or the
		// limit end the round once. When the limit is passed, FAIL is posted only if no success
		// has already ended the round, and cancel() stops this task.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mCountNum++;
				if(mCountNum > mCountSum){//超过检查次数后取消计时器
					synchronized (PhoneVerifyUpSMSUI.this) {
						if(mIsTimerTaskRunning){
							Message message = new Message();
							message.what = SMSHandler.FAIL;
							mHandler.sendMessage(message);
							cancel();
							mIsTimerTaskRunning = false;
							PassportLog.d(PAGE_TAG, "check message finish");
						}
					}
					return;
				}
				PassportLog.d(PAGE_TAG, "check message");
				requestAuthCode();
			}
		};
	}
	
	/**
	 * 请求获取认证码，等同于验证码
	 */
	private void requestAuthCode(){
		// The request type goes as a string and the phone number is encrypted; the upToken is the
		// one initData fetched. On success, under the same lock and only while the round is
		// active, the code is stored, SUCCESS is posted and the task is cancelled, so replies that
		// arrive later are ignored.
		BaseAccountApi.checkOperateSmsAuth("" + getRequestType(), InternalStringUtils.encrypt(mPhoneNumber),
				mAreaCode, "1", mUpToken, new ResultCallback<String>() {
			@Override
			public void onSuccess(String authCode) {
				synchronized (PhoneVerifyUpSMSUI.this) {
					if(mIsTimerTaskRunning){
						mAuthCode = authCode;
						Message message = new Message();
						message.what = SMSHandler.SUCCESS;
						mHandler.sendMessage(message);
						mTimerTask.cancel();
						mTimerTask = null;
						mIsTimerTaskRunning = false;
						PassportLog.d(PAGE_TAG, "check message success");
					}
				}
			}
			
			@Override
			public void onFailed(Object object) {
				PassportLog.d(PAGE_TAG, "check message fail");
				//这里返回失败，继续检查短信，直至超过检查次数后终止
			}
		});
	}
	
	/**
	 * 安全检查验证完成后的处理
	 */
	private void handleSuccessInspectVerify() {
		// Values 8 and 11 open the password page, and 6 goes to the main-device flow. Values 7 and
		// 2 go to InspectBizUtils after a second inspection, and otherwise open the change-phone
		// or bind-phone page. Values 15, 16 and 17 open the logout page; any other value takes no
		// action.
		if (page_action_upsms == 8 ||
				page_action_upsms == 11) {
			/* 验证成功，执行修改密码流程 */
			mActivity.dismissLoadingBar();
			jumpToModifyPwdPage();
		} else if (page_action_upsms == 6) {
			InspectBizUtils.setOrChangeMainDevice(mActivity, page_action_upsms, mPhoneNumber, mAreaCode, mEmail, false, getRpage());
		} else if (page_action_upsms == 7
				|| page_action_upsms == 2){
			if (isFromSeconInspect) {
				InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mPhoneNumber, mAreaCode,
						page_action_upsms, false, getRpage());
			} else {
				mActivity.dismissLoadingBar();
				if (page_action_upsms == 7)
					jumpToChangePhoneNumPage();
				else if (page_action_upsms == 2)
					jumpToBindPhoneNumPage();
			}
		} else if (page_action_upsms == 15 ||
				page_action_upsms == 17 ||
				page_action_upsms == 16) {
			openLogoutPage(page_action_upsms);
		}
	}

	private void openLogoutPage(int phoneActionCode) {
		Bundle bundle = new Bundle();
		// Marks the next page as reached from a second inspection and passes the action code on.
		bundle.putBoolean("from_second_inspect", true);
		bundle.putInt("page_action_vcode", phoneActionCode);
		mActivity.replaceUIPage(UiId.ACCOUNT_LOGOUT_PAGE.ordinal(), true, bundle);
	}
	
	private void jumpToBindPhoneNumPage() {
		Bundle bundle = new Bundle();
		bundle.putInt("page_action_vcode", 2);
		bundle.putBoolean("KEY_INSPECT_FLAG", true);
		// The bind page is opened on top of this page, while the change-phone and password pages
		// replace it.
		mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
	}
	
	private void jumpToChangePhoneNumPage() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_INSPECT_FLAG", true);
		bundle.putInt("page_action_vcode", 7);
		mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
	}
	
	private void jumpToModifyPwdPage() {
		Bundle argsBundle = new Bundle();
		argsBundle.putBoolean("KEY_INSPECT_FLAG", true);
		argsBundle.putInt("page_action_vcode", page_action_upsms);
		// The phone number and area code are passed on so the password page can continue with the
		// same account.
		argsBundle.putString("phoneNumber", mPhoneNumber);
		argsBundle.putString("areaCode", mAreaCode);
		mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, argsBundle);
	}
	private int getRequestType() {
		// The mapping lives in RequestTypeMapper; every request on this page that takes a type
		// uses this value.
		return RequestTypeMapper.getRequestType(page_action_upsms);
	}

	/**
     * 获取AuthCookie
     */
	private void requestAuthCookie() {
		if (mLoadingBar != null) {
			mLoadingBar.show();
		}
		// The loading bar stays up through both steps of loginOrRegisterBySms.
		loginOrRegisterBySms();
	}

	/**
	 * Shared by device verification, verified-phone login and auth-cookie login. Success sends a
	 * pingback for actions 10, 4 or 3, then finishes the activity. A network error resets both
	 * buttons and shows the error layout. Failure code P00183 shows the server's reason in a
	 * dialog, and every other code goes to onSendMessageFail.
	 */
	PassportActionCallback callback = new PassportActionCallback() {

		@Override
		public void onSuccess() {
			if (page_action_upsms == 10) {
				PassportPingback.show("al_hriskupsms_lgnok");
			} else if(page_action_upsms == 4){
    			//运营商
    			PassportPingback.show("mbaupsmslgnok");
			} else if(page_action_upsms == 3) {
                // 一号通
                PassportPingback.show("psprt_xsbupsmsok");
            }
			if (isAdded()) {
				if (mLoadingBar != null) {
					mLoadingBar.dismiss();
				}
				mActivity.finish();
			}
		}

		@Override
		public void onNetworkError() {
			if (isAdded()) {
				if (mLoadingBar != null) {
					mLoadingBar.dismiss();
				}
				mSendMessage.setSelected(false);
				mCheckMessage.setSelected(false);
				PassportPingback.sendClick("psprt_timeout", getRpage());
				showErrorPager();
			}
		}

		@Override
		public void onFailed(String errorCode, String errorReason) {
			if (isAdded()) {
				if ("P00183".equals(errorCode)) {
					dismissLoading();
				     ConfirmDialog.showWhenRemoteSwiterOff(mActivity, errorReason, null);
					return;
				}
				PassportPingback.sendErrorCode(getRpage(), errorCode);
				onSendMessageFail(errorCode);
			}
		}
	};

    private void handleVerifyPhone() {
    	// Branches on the phone and account status stored by verifyUpSmsCode. Status (0,1) logs in
    	// with the verified phone; a user who is not logged in with bindType 1 goes to the
    	// password page instead. Status (0,0) binds the phone, (1,0) offers a choice dialog and
    	// (1,1) verifies for the bound account; other pairs take no action.
    	VerifyPhoneResult result =  LoginInfoManager.getInstance().getVerifyPhoneResult();
		if(result.phoneStatus == 0 && result.accountStatus == 1)
		{
			if(PassportManager.isLogin())
		    	{
				PassportSession.getInstance().loginByVerifiedPhone(true,mAreaCode, mPhoneNumber, mAuthCode, "", callback);
		    	}
			else if(result.bindType == 1)
			{
				if (mLoadingBar != null) {
					mLoadingBar.dismiss();
				}
				jumpToSettingpwdUI();
			}
			else
			{
				PassportSession.getInstance().loginByVerifiedPhone(true,mAreaCode, mPhoneNumber, mAuthCode, "", callback);
			}
		}
		else if(result.phoneStatus == 0 && result.accountStatus == 0)
		{
			PassportSession.getInstance().bindVerifiedPhone(mAreaCode, mPhoneNumber, mAuthCode, new VerificationRequsetCb(){
				@Override
				public void onSuccess() {
					if (isAdded()) {
						if (mLoadingBar != null)
							mLoadingBar.dismiss();
						// After the phone is bound, the need-verify flag is cleared. Closing the
						// dialog opens personal info when the verify-from type is 2, replaces this
						// page with the logged-in page when the after-verify action is 0, and
						// otherwise finishes the activity.
						LoginInfoManager.getInstance().setNeedVerifyPhone(false);
						ConfirmDialog.showKnow(
								mActivity,
								getString(R.string.psdk_verification_phone_comple_text1),
								new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										if (LoginInfoManager.getInstance()
												.getVerifyFromType() == 2) {
											mActivity
													.openUIPage(
															UiId.EDIT_PERSONAL_INFO
																	.ordinal());
										} else if (LoginInfoManager
												.getInstance().getAfterVerifyAction() == 0) {
											mActivity
													.replaceUIPage(
															UiId.UNDERLOGIN
																	.ordinal(),
															true, null);
										} else {
											mActivity
													.finish();
										}
									}
								});
					}
				}
			});
		}
		else if(result.phoneStatus == 1 && result.accountStatus == 0)
		{
			showVerifyPhoneChoice();
		}
		else if(result.phoneStatus == 1 && result.accountStatus == 1)
		{
			PassportSession.getInstance().verifyPhoneForBoundAccount(mAreaCode, mPhoneNumber, mAuthCode, new VerificationRequsetCb(){
				@Override
				public void onSuccess() {
					if (isAdded()) {
						if(mLoadingBar != null)
					    	   mLoadingBar.dismiss();
							// Same completion handling as the bind branch above: clear the flag,
							// then route by verify-from type and after-verify action.
							LoginInfoManager.getInstance()
									.setNeedVerifyPhone(false);
							ConfirmDialog
									.showKnow(
											mActivity,
											getString(R.string.psdk_verification_phone_comple_text1),
											new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(
														DialogInterface dialog) {
													if (LoginInfoManager
															.getInstance()
															.getVerifyFromType() == 2) {
														mActivity
																.openUIPage(UiId.EDIT_PERSONAL_INFO
																		.ordinal());
													} else if (LoginInfoManager
															.getInstance()
															.getAfterVerifyAction() == 0) {
														mActivity
																.replaceUIPage(UiId.UNDERLOGIN
																		.ordinal(),
																		true,
																		null);
													} else {
														mActivity
																.finish();
													}
												}
											});
					}
				}
			});
		}
    }
    private void showVerifyPhoneChoice(){
    	if(mLoadingBar != null)
    	   mLoadingBar.dismiss();
    	// The account type and name come from the stored verify result and are placed in the
    	// dialog texts.
    	final String accountType = LoginInfoManager.getInstance().getVerifyPhoneResult().accountType;
       	final String accountNo = LoginInfoManager.getInstance().getVerifyPhoneResult().name;
    	// The first two actions verify for the bound or the current account and finish with a
    	// login-success toast. The third unbinds the phone from the other account and asks for
    	// confirmation before the completion dialog. Cancel finishes the activity.
    	ConfirmDialog.showVerificationChoice(mActivity, 
    			String.format(getString(R.string.psdk_verification_phone_choice_text),accountNo),
			    String.format(getString(R.string.psdk_verification_phone_choice_btn1),accountType,accountNo), 
			    new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mLoadingBar != null)
				   mLoadingBar.show();
				PassportSession.getInstance().verifyPhoneForBoundAccount(mAreaCode, mPhoneNumber, mAuthCode, new VerificationRequsetCb()
				{
					@Override
					public void onSuccess() {
						if (isAdded()) {
							if(mLoadingBar != null)
							   mLoadingBar.dismiss();
							PassportManager.getUiProvider().showToast(mActivity, R.string.psdk_login_success);
							mActivity.finish();
						}
					}
				});
			}
		}, String.format(getString(R.string.psdk_verification_phone_choice_btn2),accountNo),new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mLoadingBar != null)
				   mLoadingBar.show();
				PassportSession.getInstance().verifyPhoneForCurrentAccount(mAreaCode, mPhoneNumber, mAuthCode, new VerificationRequsetCb()
				{
					@Override
					public void onSuccess() {
						if (isAdded()) {
							if(mLoadingBar != null)
							   mLoadingBar.dismiss();
							PassportManager.getUiProvider().showToast(mActivity, R.string.psdk_login_success);
							mActivity.finish();
						}
					}
				});
			}}, 
			getString(R.string.psdk_verification_phone_choice_btn3), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mLoadingBar != null)
				   mLoadingBar.show();
				PassportSession.getInstance().unbindPhoneFromOtherAccount(mAreaCode, mPhoneNumber, mAuthCode, new VerificationRequsetCb()
				{
					@Override
					public void onSuccess() {
						if (isAdded()) {
							if(mLoadingBar != null)
							   mLoadingBar.dismiss();
						    ConfirmDialog.show(mActivity, 
						    		String.format(getString(R.string.psdk_verification_phone_choice_confirm), accountType), 
						    		getString(R.string.psdk_btn_cancel), null, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									LoginInfoManager.getInstance().setNeedVerifyPhone(false);
									ConfirmDialog.showKnow(mActivity, getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
											if(LoginInfoManager.getInstance().getVerifyFromType() == 2)
											{
												mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
											}
											else if(LoginInfoManager.getInstance().getAfterVerifyAction() == 0)
											{
												mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
											}
											else
											{
												mActivity.finish();
											}
										}
									});
								}
						    });
						}
					}
				});
			}}, isIshowOrGame(), getString(R.string.psdk_btn_cancel), 
			   new View.OnClickListener(){
				   @Override
					public void onClick(View v) {
					   mActivity.finish();
					}
		    });
    	
    }
    private boolean isIshowOrGame()
    {
    	// Returns true only when the current channel is "208" or "218". The result is passed to
    	// the choice dialog as a flag.
    	String current_type = LoginInfoManager.getInstance().getCurrentChannel();
		return "208".equals(current_type)
				||"218".equals(current_type);
    }
    private void jumpToSettingpwdUI() {
    	// The keyboard is hidden before the page change. The auth code is passed on so the
    	// password page can use the verified SMS.
    	PassportHelper.hideSoftkeyboard(mActivity);
        Bundle argsBundle = new Bundle();
        argsBundle.putString("areaCode", mAreaCode);
        argsBundle.putString("phoneNumber", mPhoneNumber);
        argsBundle.putString("authCode", mAuthCode);
        mActivity.replaceUIPage(UiId.SETTING_PWD.ordinal(), true, argsBundle); //直接进入设置密码页
    }
    /**
     * Subclasses implement only onSuccess. Failures send an error pingback and go to
     * onSendMessageFail, with no special P00183 case; network errors do the same reset as the
     * shared callback.
     */
    private abstract class VerificationRequsetCb implements PassportActionCallback{

		@Override
		public void onFailed(String errorCode, String errorReason) {
			if (isAdded()) {
				PassportPingback.sendErrorCode(getRpage(), errorCode);
				onSendMessageFail(errorCode);
			}
		}
		@Override
		public void onNetworkError() {
			if (isAdded()) {
				if (mLoadingBar != null)
					mLoadingBar.dismiss();
				mSendMessage.setSelected(false);
				mCheckMessage.setSelected(false);
				PassportPingback.sendClick("psprt_timeout", getRpage());
				showErrorPager();
			}
		}
    }
    private void loginOrRegisterBySms() {
        // First exchanges the auth code for an auth cookie, then smsLoginByAuth logs in with it
        // through the shared callback. A login-protect response closes both dialogs and shows the
        // server message instead.
        PassportManager.requestAuthCookieBySms(getRequestType(),
        		mAreaCode,mPhoneNumber,mAuthCode, new AuthCookieCallback() {

            @Override
            public void onSuccess(String authCookie, boolean isFromSMS4Manual) {
                if(isAdded()){
                    mAuthCookie = authCookie;
                    smsLoginByAuth();
                }
            }

            @Override
            public void onFailed(String responseCode) {
                if(isAdded()){
                    onSendMessageFail(responseCode);
                }
            }
            
            @Override
            public void onNetworkError() {
                if(isAdded()){
                	 if(mLoadingBar != null){
                         mLoadingBar.dismiss();
                     }
                     mSendMessage.setSelected(false);
                     mCheckMessage.setSelected(false);
                     PassportPingback.sendClick("psprt_timeout", getRpage());
                     showErrorPager();
                }
            }

            @Override
            public void onLoginProtect(String message) {
                if (isAdded()) {
                    dismissLoading();
                    ConfirmDialog.showLoginProtectTipsDialog(mActivity, message, getRpage());
                }
            }
        });
    }

    private void smsLoginByAuth() {
        PassportManager.loginByAuthCookie(mAreaCode, mPhoneNumber, mAuthCookie, callback);
    }

    @Override
    public void onClick(View v) {
    	int viewId = v.getId();
    	// A tap on the error layout hides it and fetches the send data again.
    	if (viewId == R.id.sms_error_layout) {// 异常界面
    		mErrorLayout.setVisibility(View.GONE);
    		initData();
    	} else if (viewId == R.id.sms_bind_phone_send) {// 立即下发
    		// The button works once until a failure path clears its selection. It builds an smsto:
    		// URI with the service number and puts the content in the body.
    		if (!mSendMessage.isSelected()) {
    			mSendMessage.setSelected(true);
                Uri uri = Uri.parse("smsto:"+mServiceNum);  
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
                intent.putExtra("sms_body", mContent);  
                // The SMS app is started, and mHaveSentMessage set, only when some activity can
                // handle the intent. A failure to start is only logged, and the flag is still set.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                	try {
                		startActivity(intent);
                	} catch (Exception e) {
						PassportLog.d(PAGE_TAG, "startActivity:%s", e.getMessage());
					}
                    mHaveSentMessage = true;
                }
                PassportPingback.sendClick("send_immediat", getRpage());
    		}
    	} else if (viewId == R.id.sms_bind_phone_check) {// 已成功下发
    		if (!mCheckMessage.isSelected()) {
    			String cancelConfirm = getString(R.string.psdk_sms_confirm_tips);
    	        // Only OK marks the check button used and starts checkSmsStatus; cancel just sends
    	        // a pingback.
    	        ConfirmDialog.show(mActivity, cancelConfirm, getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	PassportPingback.sendClick("sxdx_fbjts_qx", "sxdx_fbjts");
    	            }
    	        }, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	            	mCheckMessage.setSelected(true);
    	            	checkSmsStatus();
    	            	PassportPingback.sendClick("sxdx_fbjts_qr", "sxdx_fbjts");
    	            }
    	        });
    	        PassportPingback.sendClick("send_already", getRpage());
    		}
    	} else if (viewId == R.id.sms_end_tip) {
    		showProblemsDialog();
    	}
    }
    
    /**
	 * 显示问题列表
	 */
	private void showProblemsDialog() {
		// The list is built once. Item 0 opens the appeal page when the appeal system is on and
		// the help page otherwise; item 1 always opens the help page.
		if (problemsDialog == null) {
			problemsDialog = new ProblemsDialog(mActivity);
			String[] itemsVerify = mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify4);
	        problemsDialog.setItems(itemsVerify);
	        problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					problemsDialog.dismiss();
					switch (position) {
					case 0:// 提交问题反馈
						PassportPingback.sendClick("psprt_appeal", getRpage());
						if (PassportHelper.isOpenAppealSys()) {
							PassportHelper.jump2Appeal();
						} else {
							PassportManager.getClientProvider().openHelpPage(mActivity);
						}
						break;
					case 1:// 帮助中心
						PassportPingback.sendClick("psprt_help", getRpage());
						PassportManager.getClientProvider().openHelpPage(mActivity);
						break;

					default:
						break;
					}
	            }
	        });
		}
        problemsDialog.show();
	}
    
    /**
     * Holds the page through a weak reference so queued messages do not keep it alive. SUCCESS is
     * -1 and FAIL is 1; any other value is also treated as a failure with a null code.
     */
    private static class SMSHandler extends Handler {
        public static final int SUCCESS = -1;
        public static final int FAIL = 1;
        private WeakReference<PhoneVerifyUpSMSUI> mPhoneSMSSendMessageUI;

        public SMSHandler(PhoneVerifyUpSMSUI activity) {
        	mPhoneSMSSendMessageUI = new WeakReference<PhoneVerifyUpSMSUI>(activity);
        }

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerifyUpSMSUI activity = mPhoneSMSSendMessageUI.get();
            if(activity==null){
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                	activity.onSendMessageSuccess();
                    break;
                case FAIL:
                	activity.onSendMessageFail(null);
                    break;
                default:
                	activity.onSendMessageFail(null);
                    break;
            }
        }
    }
}
