/*
 * Drives a bank card payment screen that collects a six character pay code and an SMS code, reads
 * card and order fields from the view, and sends signed requests built by WBankCardRequestBuilder.
 * smsKey is shared state: the SMS reply in showTextView, GetSmsCodeCallback and a RISK00001 pay
 * reply all write it, and dismissInput, payWithPassword and buildRiskSmsRequest read it. A
 * successful SMS request starts a timer whose messages reach timerHandler, which rewrites
 * smsCodeView on each tick until the count reaches zero. A custom keyboard collects the pay code
 * into payCodeBuilder, and closing the keyboard submits it through payWithPassword.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardFormPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardPayContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import com.iqiyi.pay.wallet.bankcard.models.WGetSmsModel;
import com.iqiyi.pay.wallet.bankcard.models.WVerifySmsModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.callback.BooleanResultCallback;
import com.velreren.financesdk.forpay.device.PlatformInfo;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.pwdjump.PwdLauncher;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.TimerTaskManager;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.Md5Tools;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 描述：
 * Presenter 层实现类
 */
public class WBankCardPayPresenter implements IBankCardFormPresenter, View.OnClickListener {
	/**
	 * Used for strings, network checks and launching other screens; the timer handler drops
	 * messages once the activity is null or finishing.
	 */
	private Activity activity;
	/**
	 * Holds the pay code typed on the custom keyboard; showLayout and keyboard creation both
	 * replace it with an empty builder, so each new keyboard starts empty.
	 */
	private StringBuilder payCodeBuilder;
	/**
	 * Starts empty and is sent as is until an SMS or risk reply sets it.
	 */
	String smsKey = "";
	private TextView smsCodeView;
	/**
	 * Set only through setButtonEnabled; when true, a successful password setting finishes the
	 * flow and reports result 1 instead of paying.
	 */
	private boolean pwdSetMode = false;
	/**
	 * Last SMS code passed to payWithPassword; submitPayCode and the set-password callback reuse
	 * it, so they resend whatever code the previous pay attempt carried.
	 */
	private String smsCode;
	/**
	 * Bound to the main looper, so countdown updates to smsCodeView run on the UI thread whatever
	 * thread posts the message.
	 */
	Handler timerHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ignores ticks after the screen is gone, so a running timer does not update a
			// finished activity.
			if (activity == null || activity.isFinishing()) return;
			if (msg != null && msg.what == 4096) {
				// msg.obj carries the remaining count and is parsed with Integer.parseInt, so its
				// text must be a decimal integer.
				if (TextUtils.isEmpty(String.valueOf(msg.obj))) return;
				updateSmsCountdown(Integer.parseInt(String.valueOf(msg.obj)));
			}
		}
	};
	IBankCardPayContract.IView view;

	/**
	 * Registers itself with the view at construction, so the view holds its presenter before any
	 * other call.
	 */
	public WBankCardPayPresenter(Activity activity, IBankCardPayContract.IView view) {
		this.activity = activity;
		this.view = view;
		view.setPresenter(this);
	}

	/**
	 * 提交密码，调用银行卡支付接口
	 */
	private void submitPayCode() {
		// Pays only an entry of exactly six characters; shorter input, or a keyboard that was
		// never created, is dropped without a message.
		if (payCodeBuilder == null || payCodeBuilder.length() != 6) {
			return;
		}
        Pingback2.sendPingback("20", "input_paycode_card2nd", null, "success");
        PingbackSender.sendPingbackWithTwoValues("pay_input_paycode_card2nd", "input_paycode_card2nd", "success");
		// Reuses the stored smsCode and passes false, so no SMS code is demanded at this step.
		payWithPassword(payCodeBuilder.toString(), smsCode, false);
	}

	@Override
	public boolean isTitleBarHidden() {
		return false;
	}

	@Override
	public View.OnClickListener getClickListener() {
		return this;
	}

	@Override
	public void dismissInput() {
		// Sends the card validity, CVV2 and SMS code, together with the saved smsKey, as a signed
		// SMS pay request; when offline it shows a network error and sends nothing.
		if (!CommonUtils2.isNetworkAvailable(activity)) {
			view.showDataError(activity.getString(R.string.p_network_error));
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("card_validity", view.getValidity());
		params.put("card_cvv2", view.getCvv2());
		params.put("order_code", view.getOrderCode());
		params.put("user_id", UserInfoTools.getUID());
		params.put("authcookie", UserInfoTools.getUserAuthCookie());
		params.put("card_id", view.getCardId());
		params.put("sms_key", smsKey);
		params.put("sms_code", view.getSmsCode());
		params.put("platform", PlatformInfo.getPlatformCode(activity));
		params.put("client_version", DeviceInfo.getClientVersion());
		// The signature covers every field above and is keyed by the auth cookie; it is added last
		// so it is not part of its own input.
		params.put("sign", Md5Tools.md5Signature(params, UserInfoTools.getUserAuthCookie()));
		INetworkCallback<WVerifySmsModel> callback = new INetworkCallback<WVerifySmsModel>() {

			@Override
			public void onResponse(WVerifySmsModel response) {
				if (response != null) {
					// A00000 passes the reply's jsonData to paySuccess; any other code shows its
					// message and code with an empty card id.
					if ("A00000".equals(response.code)) {
						view.paySuccess(response.jsonData);
					} else {
						view.showDataError(response.msg, response.code, "");
					}
				} else {
					view.showDataError(activity.getResources().getString(R.string.net_is_bad));
				}

			}

			@Override
			public void onErrorResponse(Exception e) {
				LogFacade.logException(e);
				view.showDataError(
						activity.getResources().getString(R.string.net_is_bad));

			}
		};
		WBankCardRequestBuilder.getSmsCardPayRequest(params).sendRequest(callback);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Dispatches by view id; ids not listed here are ignored.
		if (i == R.id.phoneTopBack) {
            Pingback2.sendPingback("20", view.getRpage(), null, "back");
            PingbackSender.sendPingbackWithTwoValues("pay_" + view.getRpage(), view.getRpage(), "back");
			view.doback();

		} else if (i == R.id.p_w_pay_by_bank_card_p2) {
			view.toBankCardListPage();

		} else if (i == R.id.p_w_pay_by_bank_card_forget) {
			clearInput();

		} else if (i == R.id.set_pwd_btn) {
			PwdLauncher.launchPwdActivityWithTitle(activity, 1000, 3000);
			// Registers the handler for the password screen's result; nothing happens unless that
			// screen reports success with a non-empty password.
			PwdLauncher.setPwdController(new BooleanResultCallback() {
				@Override
				public void onToggle(boolean isSuccess, String temPassword) {
					if (isSuccess && !TextUtils.isEmpty(temPassword)) {
						// In pwdSetMode the new password only finishes the flow: it closes the
						// dialog, reports result 1 to the navigator's callback if one is set, and
						// leaves the screen.
						if (pwdSetMode) {
							view.dismissDialog();
							if (BankCardNavigator.payResultCallback != null) {
								BankCardNavigator.payResultCallback.onResult(1, "");
							}
							view.doback();
						} else {
							// Otherwise the new password is used at once to pay, together with the
							// stored SMS code.
							payWithPassword(temPassword, smsCode, false);
						}
					}
				}
			});
            Pingback2.sendPingback("20", "input_paycode_card2nd", null, "set_paycode");
            PingbackSender.sendPingbackWithTwoValues("pay_input_paycode_card2nd", "input_paycode_card2nd", "set_paycode");
		}
	}

	@Override
	public void clearInput() {
		// Opens the password screen with 1002 and records the forget_paycode event; payCodeBuilder
		// is not changed here.
		PwdLauncher.launchPwdActivity(activity, 1002);
        Pingback2.sendPingback("20", "input_paycode_card2nd", null, "forget_paycode");
        PingbackSender.sendPingbackWithTwoValues("pay_input_paycode_card2nd", "input_paycode_card2nd", "forget_paycode");
	}

	@Override
	public void showError() {
		// Requests offers and gifts for the current card and order; the params map only feeds the
		// MD5 signature, while the values go to the request builder as separate arguments.
		Map<String, String> params = new HashMap<>();
		String cardId = view.getCardId();
		params.put("card_id", cardId);
		String uid = UserInfoTools.getUID();
		params.put("user_id", uid);
		String orderCode = view.getOrderCode();
		params.put("order_code", orderCode);
		String platform = PlatformInfo.getPlatformCode(activity);
		params.put("platform", platform);//平台码
		String cookie = UserInfoTools.getUserAuthCookie();
		params.put("authcookie", cookie);

		String sign = Md5Tools.md5Signature(params, cookie);
		WBankCardRequestBuilder.getBankCardOfferAndGiftRequest(
				cardId, uid, orderCode, platform, cookie, sign).sendRequest(
				new INetworkCallback<WBankCardOfferAndGiftModel>() {

					@Override
					public void onResponse(WBankCardOfferAndGiftModel response) {
						if (response != null) {
							// Only an A00000 reply updates the view; other codes leave it
							// unchanged, and failures are only logged.
							if ("A00000".equals(response.code)) {
								view.updateOfferAndGiftView(response);
							}
						}
					}

					@Override
					public void onErrorResponse(Exception e) {
						LogFacade.logException(e);
					}
				}
		);
	}

	@Override
	public void showLayoutWithInput(final LinearLayout layout, final EditText editText) {
		// Attaches the custom keyboard to editText: each key edits payCodeBuilder and redraws the
		// layout, and dismissing the keyboard triggers submitPayCode.
		WCustomKeyBoardUtils.setKeyBoradListener(activity, editText, false, 6,
				new WOnKeyClickCallBack() {
					@Override
					public void onClickCallBack(int key, Object des) {
						WCustomKeyBoardUtils.processUserInput(layout, payCodeBuilder, key, des);
					}

					@Override
					public void onKeyBoardDismiss() {
						submitPayCode();
					}

					@Override
					public void onKeyBoardCreated() {
						// A fresh builder for each keyboard clears earlier input before the empty
						// inputs are drawn.
						payCodeBuilder = new StringBuilder();
						WCustomKeyBoardUtils.upDatePwdInputs(layout, payCodeBuilder);
					}

				});
	}

	@Override
	public void showLayout(final LinearLayout layout) {
		payCodeBuilder = new StringBuilder();
		WCustomKeyBoardUtils.upDatePwdInputs(layout, payCodeBuilder);
	}

	@Override
	public void showTextView(final TextView textView) {
		// Asks the server for an SMS code, sending the card, order, validity and CVV2 fields
		// signed with the auth cookie; when offline it shows a network error and sends nothing.
		if (!CommonUtils2.isNetworkAvailable(activity)) {
			view.showDataError(activity.getString(R.string.p_network_error));
			return;
		}
		Map<String, String> params = new HashMap<>();
		String cardId = view.getCardId();
		params.put("card_id", cardId);
		String uid = UserInfoTools.getUID();
		params.put("user_id", uid);
		String orderCode = view.getOrderCode();
		params.put("order_code", orderCode);
		String cardVal = view.getValidity();
		params.put("card_validity", cardVal);
		String cardCvv = view.getCvv2();
		params.put("card_cvv2", cardCvv);

		String platform = PlatformInfo.getPlatformCode(activity);
		params.put("platform", platform);//平台码
		params.put("client_version", DeviceInfo.getClientVersion());
		String cookie = UserInfoTools.getUserAuthCookie();
		params.put("authcookie", cookie);

		String sign = Md5Tools.md5Signature(params, cookie);
		params.put("sign", sign);
		WBankCardRequestBuilder.getSecondCheckIdentityRequest(params).sendRequest(
				new INetworkCallback<WGetSmsModel>() {

					@Override
					public void onResponse(WGetSmsModel response) {
						if (response != null) {
							if ("A00000".equals(response.code)) {
								// On A00000 the new key replaces smsKey, and textView becomes the
								// countdown target before the timer starts, because
								// updateSmsCountdown writes to smsCodeView from the first tick.
								smsKey = response.smsKey;
								smsCodeView = textView;
								TimerTaskManager.startTimer(1000, 1000, 60, timerHandler);
							} else {
								view.showDataError(response.msg);
							}
						} else {
							view.showDataError("");
						}
					}

					@Override
					public void onErrorResponse(Exception e) {
						LogFacade.logException(e);
						view.showDataError("");
					}
				}
		);
	}

	@Override
	public void setButtonEnabled(boolean isEnable) {
		// Only stores the flag as pwdSetMode, which decides how a successful password setting is
		// handled.
		pwdSetMode = isEnable;
	}

	/**
	 * 使用密码 申请支付
	 */
	public void payWithPassword(String pwd, String _smsCode, boolean _r) {
		// smsCode is stored before any check, so even an offline or rejected attempt replaces the
		// code that submitPayCode later reuses.
		smsCode = _smsCode;
		if (!CommonUtils2.isNetworkAvailable(activity)) {
			view.showDataError(activity.getString(R.string.p_network_error));
			return;
		}
		String card = view.getCardId();
		String mOrderCode = view.getOrderCode();
		String mSmsKey = smsKey;
		// _r makes the SMS code mandatory: an empty code then shows a toast and sends nothing. The
		// network check runs first, so when offline the network error is shown instead.
		if (_r && TextUtils.isEmpty(smsCode)) {
			ToastUtils.showToast(activity, activity.getString(R.string.p_input_msg_code));
			return;
		}
		INetworkCallback<WBankCardPayModel> bankCardPayResultCallback = new INetworkCallback<WBankCardPayModel>() {

			@Override
			public void onResponse(WBankCardPayModel model) {
				// A null reply is treated as a network error.
				if (model == null) {
					view.dismissLoad();
					view.showDataError(activity.getResources().getString(
							R.string.p_network_error));
					return;
				}
				if ("A00000".equals(model.code)) {
					view.hindeKeyBoard();
					view.paySuccess(model.jsonData);
				} else {
					view.dismissLoad();
					if ("RISK00001".equals(model.code)) {
						// smsKey is updated before buildRiskSmsRequest reads it, so the risk SMS
						// page receives the new key from this reply.
						smsKey = model.sms_key;
						view.toRiskSmsPage(buildRiskSmsRequest(model,pwd));
						view.dismissLoad();
						return;
					} else if ("ERR00004".equals(model.code)) {
						// Shows the reply message and lets the view react to a wrong password
						// through onPwdError.
						view.showToast(model.msg);
						view.onPwdError();
					} else {
						String showCardId = "";
						// Only ERR00011 passes the card id on to showDataError; every other code
						// passes an empty one. Example: ERR00011 for card X shows the error
						// together with X.
						if ("ERR00011".equals(model.code)) {
							showCardId = card;
						}
						view.showDataError(model.msg, model.code, showCardId);
					}
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				LogFacade.logException(e);
				// The failure path closes the dialog, while the reply path calls dismissLoad.
				view.dismissDialog();
				view.showDataError(activity.getResources().getString(
						R.string.p_network_error));

			}
		};
		// Loading is shown just before sending, after every early return, so those returns never
		// leave it on screen.
		view.showLoading();
		WBankCardRequestBuilder.getBankCardPayRequest(
						card, pwd, mOrderCode, mSmsKey, smsCode, null, null)
				.sendRequest(bankCardPayResultCallback);
	}

	/**
	 * Packs the card id, order code, password, full pay reply and current smsKey for the risk SMS
	 * page.
	 */
	private BankPayRiskSmsRequestMode buildRiskSmsRequest(WBankCardPayModel model,String pwd) {
		BankPayRiskSmsRequestMode bankPayRiskSmsRequestMode = new BankPayRiskSmsRequestMode();
		bankPayRiskSmsRequestMode.cardId = view.getCardId();
		bankPayRiskSmsRequestMode.orderCode = view.getOrderCode();
		bankPayRiskSmsRequestMode.password = pwd;
		bankPayRiskSmsRequestMode.bankCardPayModel = model;
		bankPayRiskSmsRequestMode.smsKey = smsKey;
		return bankPayRiskSmsRequestMode;
	}

	private void updateSmsCountdown(int countDown) {
		String txt;

		// Each non-zero tick shows the count followed by the re-get text and keeps the view
		// disabled. Zero stops the timer, enables the view again and shows the retry text.
		// Example: 42 shows "42" plus the re-get string.
		if (countDown != 0) {
			txt = countDown + activity.getString(R.string.p_w_re_get);
			smsCodeView.setText(txt);
			if (smsCodeView.isEnabled()) smsCodeView.setEnabled(false);
		} else {
			TimerTaskManager.stopPeriodTimer();
			smsCodeView.setEnabled(true);
			txt = activity.getString(R.string.p_w_re_try);
			smsCodeView.setText(txt);
		}
	}
}
