/*
 * Runs a third-party SSO sign-in for an account activity, then an optional multi-account step.
 * doXiaomiLogin passes this Handler to the session's SSO call, and handleMessage expects a success
 * message carrying the access token as a String. That token drives an openid request and then the
 * passport login, whose callback routes to bind-phone, device-verify, protection or register
 * screens. After a plain success, isSatisfyMultiAccount may create a MultiAccountPresenter with
 * this class as its view, which answers through popSelectBox and onSwitchLogin; endLogin closes
 * the flow. The activity is held weakly, and each screen change uses InterflowActivity page
 * numbers or PUIPageActivity UiId ordinals, depending on the activity's type.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceMiXiaoOpenID;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;

public class XiaomiHandler extends Handler implements MultiAccountContract.IView {
    // Xiaomi app id
    private final Long clientId = 0L;
    /**
     * Passed together with clientId to the SSO call as the redirect address.
     */
    private final String redirectUri = "http://passport.example/apis/thirdparty/callback.action";
    public static final int MSG_SUCCESS = 0x7b;
    public static final int MSG_FAIL = 0x141;

    /**
     * A WeakReference does not keep a finished activity alive for a pending message, but get() can
     * then return null.
     */
    private WeakReference<AccountBaseActivity> activityRef;

    public XiaomiHandler(AccountBaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value fall through and are ignored.
        switch (msg.what) {
            case MSG_SUCCESS:
                // The obj must be the access token String; the activity may already be gone, which
                // processAuthResult checks.
                processAuthResult(activityRef.get(), (String) msg.obj);
                break;
            case MSG_FAIL:
                // Failure only shows a toast; no loading bar is dismissed and no page changes.
                PassportManager.getClientCore().showToast(PassportManager.getApplicationContext(), "登录授权失败");
                break;
        }
    }

    public void doXiaomiLogin(AccountBaseActivity activity) {
        com.iqiyi.psdk.base.PassportSdkFacade.getConfig().getSession().startXiaomiSso(clientId, redirectUri, activity, this);
    }

    private void processAuthResult(final AccountBaseActivity mActivity, final String accessToken) {
        // Both casts happen before the null check, and a non-matching type gives null. The
        // callbacks below use iActivity only when the activity is an InterflowActivity, and
        // bActivity otherwise.
        final InterflowActivity iActivity = mActivity instanceof InterflowActivity ? (InterflowActivity)mActivity :null;
        final PUIPageActivity bActivity= mActivity instanceof PUIPageActivity ? (PUIPageActivity)mActivity : null;
        // Without an activity or a token the flow stops silently, before any loading bar is shown.
        if (mActivity == null || TextUtils.isEmpty(accessToken)) {
            return;
        }
        // Step 2 根据accesstoken和clientid获取openid
        IfaceMiXiaoOpenID request = new IfaceMiXiaoOpenID();
        // The bar stays up until one of the outcome callbacks below dismisses it; each of them,
        // success or failure, calls dismissLoadingBar.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        // Step 2: the openid request sends clientId as a decimal string along with the token. Its
        // response is parsed by IfaceMiXiaoOpenID.
        HttpRequest wifiTicketIntent = HttpRequest.create(String.class)
                .parser(request)
                .url(request.getUrl(Long.toString(clientId), accessToken))
                .method(0)
                .get().callback(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String xiaomiOpenId) {
                        // A null openid counts as failure and takes the same error path as a
                        // network failure.
                        if (xiaomiOpenId != null) {
                            ThirdpartyApi.getXiaomiLoginUrl(xiaomiOpenId, accessToken, new ThirdpartyLoginCallback() {

                                @Override
                                public void beforeLogin() {

                                }

                                @Override
                                @SuppressLint("StringFormatInvalid")
                                public void onSuccess() {
                                    // Records login type 30 and saves the same code as the last
                                    // login way; UserBehavior.isThirdLoginLast counts that code as
                                    // third-party.
                                    PassportUserInfo.setLoginType(30);
                                    UserBehavior.setLastLoginWay(String.valueOf(30));
                                    PassportPingback.show("mba3rdlgnok_xm");
                                    mActivity.dismissLoadingBar();
                                    PassportManager.getClientCore().showToast(
                                            mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity
                                                    .getString(R.string.psdk_sns_title_xiaomi)));
                                    // An account type other than 1 that still needs a bound phone
                                    // goes to bind phone and skips the multi-account check; every
                                    // other case lets that check decide how the flow ends.
                                    if (PassportUserInfo.getAccountType() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
                                        if(mActivity instanceof InterflowActivity){
                                            iActivity.jumpToPage(3, null);
                                        } else{
                                            bActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                                        }
                                    } else {
                                        isSatisfyMultiAccount();
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    showLoginError();
                                }

                                @Override
                                public void onNewDevice() {
                                    mActivity.dismissLoadingBar();
                                    Bundle data = new Bundle();
                                    // The verify-device page is told that this is not a
                                    // primary-device setup.
                                    data.putBoolean("isSetPrimaryDevice", false);
                                    if(mActivity instanceof InterflowActivity){
                                        iActivity.jumpToPage(9, data);
                                    } else{
                                        bActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(),data);
                                    }
                                }
                                @Override
                                public void onNewDeviceH5() {
                                    mActivity.dismissLoadingBar();
                                    Bundle data = new Bundle();
                                    data.putBoolean("isSetPrimaryDevice", false);
                                    if(mActivity instanceof InterflowActivity){
                                        iActivity.jumpToPage(29, data);
                                    } else{
                                        bActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(),data);
                                    }
                                }
                                @Override
                                public void onProtect(String protectMessage) {
                                    mActivity.dismissLoadingBar();
                                    ConfirmDialog.showLoginProtectTipsDialog(
                                            mActivity, protectMessage, "accguard_unprodevlogin");
                                }

                                @Override
                                public void onMustVerifyPhone() {
                                    mActivity.dismissLoadingBar();
                                    // Marks phone verification as required and not optional before
                                    // the entrance page opens.
                                    LoginInfoManager.getInstance().setNeedVerifyPhone(true);
                                    LoginInfoManager.getInstance().setVerifyPhoneOptional(false);
                                    if(mActivity instanceof InterflowActivity){
                                        iActivity.jumpToPage(16, null);
                                    } else{
                                        bActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                    }
                                }

                                @Override
                                public void onRemoteSwitchOff(String phone, String message) {
                                    mActivity.dismissLoadingBar();
                                    ConfirmDialog.showWhenRemoteSwiterOff(mActivity, message, null);
                                }

                                @Override
                                public void onShowRegisterDialog(String gateway, String phoneNumber) {
                                    mActivity.dismissLoadingBar();
                                    // gateway and phoneNumber are not used; only the protocol
                                    // dialog is shown.
                                    ConfirmDialog.showRegisterProtocolDialog(mActivity);
                                }
                            });
                        } else {
                            showLoginError();
                        }
                    }

                    @Override
                    public void onFailed(Object object) {
                        showLoginError();
                        PassportLog.d("XiaoMi", "get xiaomi openID  onNetWorkException");
                    }

                    // Shared by a failed openid request, a null openid and a failed passport
                    // login; its toast uses the application context rather than the activity.
                    private void showLoginError(){
                        mActivity.dismissLoadingBar();
                        PassportManager.getClientCore().showToast(PassportManager.getApplicationContext(), "登录失败，请重试");
                    }
                });
        // Only queues the openid request; results come back through the callbacks above.
        PassportManager.getHttpClient().request(wifiTicketIntent);
    }

	/**
	 * Created in popSelectBox and dismissed in onSwitchLogin, so onSwitchLogin depends on
	 * popSelectBox having shown the dialog first.
	 */
	private MultiAccountDialog mMultiAccountDialog;
	/**
	 * Assigned in isSatisfyMultiAccount; popSelectBox and onSwitchLogin both use it, so that
	 * method must run before them.
	 */
	private MultiAccountContract.FeedbackListener mPresenter;
	@Override
	public void popSelectBox(MultiAccountResponse group) {
		// Clears the bar raised in isSatisfyMultiAccount before the choice is shown or the login
		// ends.
		activityRef.get().dismissLoadingBar();
		if (group != null && group.success) {
			mMultiAccountDialog = new MultiAccountDialog();
			// The dismiss listener calls endLogin, so leaving the dialog finishes the flow the
			// same way an unsuccessful check does.
			mMultiAccountDialog.setDismissListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endLogin();
				}
			});
			mMultiAccountDialog.setData(mPresenter, group, activityRef.get());
			mMultiAccountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
		} else {
			endLogin();
		}

	}

	@Override
	public void onSwitchLogin(String account, String errormessage, String userIcon) {
		final AccountBaseActivity activity = activityRef.get();
		// The dialog is closed before any branch runs, so every outcome below starts with it gone.
		mMultiAccountDialog.dismiss();
		// A non-null userIcon is the only path that switches accounts, and it is passed to
		// switchLogin unchanged.
		if (userIcon != null) { // check pass
			activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
			mPresenter.switchLogin(userIcon, new PassportActionCallback() {
				@Override
				public void onSuccess() {
					activity.dismissLoadingBar();
					// 切换成功
					MultiAccountResponse.AccountItem lastInfo = LoginInfoManager.getInstance().getMultiAccountInfo();
					String usedFormat = activity.getString(R.string.psdk_use_account_login);
					// Uses "" for the name when no multi-account info is stored.
					String use = String.format(usedFormat, lastInfo != null ? lastInfo.name : "");
					PassportManager.getClientCore().showToast(activity, use);
					activity.finish();
				}
				@Override
				public void onFailed(String code, String message) {
					activity.dismissLoadingBar();
					ConfirmDialog.show(activity, message, code, "");
				}

				@Override
				public void onNetworkError() {
					activity.dismissLoadingBar();
					PassportManager.getClientCore().showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
				}

			});
		} else if ("P00606".equals(account)) {
			// Code P00606 sets verify level 4 and opens phone verification with the stored phone
			// number, or "" when none is stored; RequestTypeMapper maps level 4 to request type 30
			// for that page.
			MdeviceCache.getInstance()
					.setVerifyLevel(4);
			Bundle bundle = new Bundle();
			bundle.putString("phoneNumber", LoginInfoManager.getInstance().getMultiAccountInfo() != null ? LoginInfoManager
					.getInstance().getMultiAccountInfo().phone : "");
			if (activity instanceof InterflowActivity) {
				((InterflowActivity) activity).jumpToPage(16, bundle);
			} else {
				((PUIPageActivity) activity).replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
			}
		} else if (errormessage != null) {
			// Any other error that has a message is shown with the account value as its code.
			ConfirmDialog.show(activity, errormessage, account, "");
		} else {
			// When there is neither an icon nor a message, a network-failure toast is shown
			// instead.
			PassportManager.getClientCore().showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
		}
	}
    protected void isSatisfyMultiAccount() {
		// mainland && not taiwanMode
		if (PassportManager.getClientSdk().isMainlandIP()
				&&!PassportManager.getClientSdk().isTaiwanMode()) {
			// The loading bar and a new presenter, with this class as its view, are set up here;
			// the check's answer arrives in popSelectBox, and outside this branch the login ends
			// at once.
			activityRef.get().showLoginLoadingBar(activityRef.get().getString(R.string.psdk_loading_wait));
			mPresenter = new MultiAccountPresenter(this);
			mPresenter.checkMultiAccount();
		} else {
			endLogin();
		}
	}
    private void endLogin() {
        // A from-page of 0 leads to the logged-in page; any other value just finishes the
        // activity.
        if (LoginInfoManager.getInstance().getFromPage() == 0) {
            if(activityRef.get() instanceof InterflowActivity){
                ((InterflowActivity)activityRef.get()).jumpToPage(0, null);
            } else{
                ((PUIPageActivity)activityRef.get()).openUIPage(UiId.UNDERLOGIN.ordinal());
            }
        } else {
            activityRef.get().finish();
        }
    }

}
