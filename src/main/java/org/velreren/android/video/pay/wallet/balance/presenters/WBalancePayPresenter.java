/*
 * Drives the balance payment screen. It collects a six-character payment password through the
 * custom keyboard, and when the keyboard is dismissed with all six characters it builds an
 * encrypted request and sends it. The response decides the outcome: success reports 1 and the raw
 * response to the static WBankCardJumpUtil.iPayResultListener and closes the activity,
 * frozen-account and wrong-password codes open dialogs, and anything else goes to the view as an
 * error. pwds is the buffer shared by the keyboard callbacks and getReqParam, and builder holds
 * the current dialog, so each new dialog first dismisses the previous one.
 */
package org.velreren.android.video.pay.wallet.balance.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iqiyi.security.crypto.CryptoToolbox;

import org.json.JSONObject;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalancePayContract;
import org.velreren.android.video.pay.wallet.balance.models.WBalancePayModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WBalancePayPresenter implements View.OnClickListener,
		IBalancePayContract.IPresenter {
	private IBalancePayContract.IView iView;
	private Activity context;
	/**
	 * Password characters typed so far; onKeyBoardCreated creates a fresh buffer and getReqParam
	 * reads it.
	 */
	private StringBuilder pwds;
	/**
	 * Builder of the dialog currently shown, kept so that releaseDialogBuilder can dismiss it
	 * before another dialog opens.
	 */
	private PayDialog.Builder builder = null;
	/** 点击计数器，连续点击10次显示版本信息 */
	private int cCount = 0;
	
	public WBalancePayPresenter(Activity context, IBalancePayContract.IView view) {
		this.context = context;
		iView = view;
		// The presenter registers itself with the view at construction.
		view.setPresenter(this);
	}

	@Override
	public View.OnClickListener getClickListen() {
		// The view uses this presenter as the click listener for the back, forgot-password and
		// title taps handled in onClick.
		return this;
	}

	@Override
	public boolean isSupportKeyBack() {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phoneTopBack) {
			showCancelDialog();
		} else if (id == R.id.p_w_order_pwdforget) {// 忘记密码
			WPwdJumpUtil.toPayPwdPages(context, 1002);
		}else if (id == R.id.phoneTitle) {
			toastFun();
		}
	}

	@Override
	public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText editText) {
		// Each key press is forwarded to processUserInput with the shared pwds buffer. Payment
		// starts only when the keyboard is dismissed with exactly 6 characters, so a shorter entry
		// does nothing.
		WCustomKeyBoardUtils.setKeyBoradListener(context, editText, false, 6, new WOnKeyClickCallBack() {
			@Override
			public void onClickCallBack(int callbackStatus, Object params) {
				WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds,  callbackStatus, params);
			}
			
			@Override
			public void onKeyBoardCreated() {
				// A new buffer for each keyboard means a reopened keyboard starts with an empty
				// password.
				pwds = new StringBuilder();
				WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
			}
			
			@Override
			public void onKeyBoardDismiss() {
				if (null != pwds && pwds.length() == 6) {
					doPay();
				}
			}
		});
	}
	
	@Override
	public void showCancelDialog() {
		releaseDialogBuilder();
		builder = new PayDialog.Builder(context);
		builder.setMessage(context.getString(R.string.p_w_dialog_pay_cancel_msg));
		builder.setPositiveButton(context.getString(R.string.p_ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming cancellation reports result 0 with no data to the static listener, if
				// one is set, and then closes the activity.
				if (WBankCardJumpUtil.iPayResultListener != null) {
					WBankCardJumpUtil.iPayResultListener.onResult(0, null);
				}
				WUtitls.closeActivity(context);
			}
		});
		builder.setNegativeButton(context.getString(R.string.p_w_cancle),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void doPay() {
		if (!BaseCoreUtil.isNetAvailable(context)) {
			PayToast.showPayToast(context, context.getString(R.string.p_network_error));
		}else {
			// An empty parameter, which getReqParam returns when it cannot build the JSON, shows
			// the parameter error instead of sending.
			String param = getReqParam();
			if (!TextUtils.isEmpty(param)) {
				iView.showLoading();
				Request<WBalancePayModel> request = WBalanceRequestBuilder.getPayByBalanceReq(param);
				request.sendRequest(new IHttpCallback<WBalancePayModel>() {
					
					@Override
					public void onResponse(WBalancePayModel response) {
						iView.dismissLoad();
						if (response != null) {
							// Success needs both code SUC00000 and status 1. A SUC00000 response
							// with any other status falls through to showDataError.
							if ("SUC00000".equals(response.code) && "1".equals(response.status)) {
								if (WBankCardJumpUtil.iPayResultListener != null) {
									WBankCardJumpUtil.iPayResultListener.onResult(1, response.resultData);
								}
								WUtitls.closeActivity(context);
							}else if ("ACC00001".equals(response.code)) {//账号被冻结
								showPwdFreedDialog(response.msg);
							}else if ("ERR00004".equals(response.code)) {//密码错误
								showPwdErrorDialog(response.msg);
							}else {
								iView.showDataError(response.msg);
							}
						}else {
							// A null response or a network error shows the data error with an
							// empty message.
							iView.showDataError("");
						}
					}

					@Override
					public void onErrorResponse(HttpException e) {
						e.printStackTrace();
						iView.showDataError("");
					}
				});
				iView.setRequest(request);
			}else {
				iView.showDataError(context.getString(R.string.p_w_req_param_error));
			}
		}
	}
	
	/**
	 * 组装加密后的余额支付请求参数
	 * @return
	 */
	private String getReqParam() {
		// getPayData must return JSON text. If parsing it fails, data stays null and an empty
		// string is returned.
		String originData = iView.getPayData();
		String pwd = pwds.toString();
		String authCookie = UserInfoTools.getUserAuthCookie();
		String imei = BaseCoreUtil.getIMEI(context);
		JSONObject data = null;
		try {
			data = new JSONObject(originData);
			data.put("pay_security_code", pwd);
			data.put("authcookie", authCookie);
			data.put("device_id", imei);
			// nounce is the current time as a string and timestamp is a separate read stored as a
			// number, so the two can differ by a millisecond.
			data.put("nounce", String.valueOf(System.currentTimeMillis()));
			data.put("timestamp", System.currentTimeMillis());
			if (!TextUtils.isEmpty("") ) {
				data.put("version", android.R.attr.version);
			} else {
				data.put("version", "1.0.0");
			}
			
			if (context != null) {
				data.put("cversion", ContextUtil.getClientVersion(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String para = "";
		if (data != null) {
			// The whole assembled JSON, password included, is encrypted into one string by
			// CryptoToolbox.encryptData.
			para = CryptoToolbox.encryptData(data.toString());
		}
		return para;
	}
	
	/**
	 * 显示密码冻结窗口
	 * @param msg
	 */
	private void showPwdFreedDialog(String msg) {
		releaseDialogBuilder();
		builder = new PayDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton(context.getString(R.string.p_vip_tw_i_know), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pingbacks tagged paycode_frozen are sent when this dialog opens and for each
				// button choice.
				PayPingbackHelper.sendPingback("20", null, "paycode_frozen", "close");
				dialog.dismiss();
				// Closing from the frozen dialog reports result 0 and closes the activity. The
				// other button opens the password pages and keeps the screen open.
				if (WBankCardJumpUtil.iPayResultListener != null) {
					WBankCardJumpUtil.iPayResultListener.onResult(0, null);
				}
				WUtitls.closeActivity(context);
			}
		});
		builder.setNegativeButton(context.getString(R.string.p_w_retrieve_pwd), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PayPingbackHelper.sendPingback("20", null, "paycode_frozen", "find_paycode");
				dialog.dismiss();
				WPwdJumpUtil.toPayPwdPages(context, 1002);
			}
		});
		builder.create().show();
		PayPingbackHelper.sendPingback("21", null, "paycode_frozen", null);
	}
	/**
	 * 显示密码错误窗口
	 * @param msg
	 */
	private void showPwdErrorDialog(String msg) {
		releaseDialogBuilder();
		builder = new PayDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton(context.getString(R.string.p_w_reinput), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(context.getString(R.string.p_w_retrieve_pwd), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				WPwdJumpUtil.toPayPwdPages(context, 1002);
			}
		});
		builder.create().show();
	}
	
	/**
	 * Dismisses the dialog of the previous builder, if that builder created one, and then drops
	 * the builder.
	 */
	private void releaseDialogBuilder() {
		if (builder != null) {
			if (builder.getPayDialog() != null) {
				builder.getPayDialog().dismiss();
			}
			builder = null;
		}
	}
	
	/**
	 * 点击toast
	 */
	private void toastFun() {
		// The counter is pre-incremented, so the toast shows on the tenth title click, and
		// counting then restarts from zero.
		if (++cCount == 10 ) {
			cCount = 0;
			String versionName = context.getString(R.string.p_wallet_vern);
			String versionCode = context.getString(R.string.p_wallet_verc);
			Toast.makeText(context, "v:"+versionName+"   vc:"+versionCode, Toast.LENGTH_SHORT).show();
		}
	}
}
