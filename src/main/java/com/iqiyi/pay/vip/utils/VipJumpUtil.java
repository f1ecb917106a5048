/*
 * Routes the VIP pay screens' actions. Some methods open the coupon, SMS, exchange-code, receipt
 * and auto-renew screens; jump maps a subject code to a webview, the cashier, the registration
 * task, a share, a gift request, auto-renew opening or a coupon claim. Network work runs as
 * callback chains: openAutoRenew sends the given URL, and onAutoReNewResult either finishes or
 * follows returnUrl through bindSign. doPayMethodWXSign then hands the redirect URL to the WeChat
 * or Alipay sign flow. Each success path that gets a View casts it to TextView, changes its text
 * and drops its click listener so the action can't repeat; failures show a toast.
 */
package com.iqiyi.pay.vip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayDialog;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.AppInstallUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.biz.PayRegisteredTask;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.iqiyi.pay.expcode.fragments.ExpcodeFragment;
import com.iqiyi.pay.monthly.fragments.MonthlyManagerFragmentTw;
import com.iqiyi.pay.paymethods.ReceiptFragment;
import com.iqiyi.pay.vip.models.GetQiyiguoTvInfo;
import com.iqiyi.pay.vip.request.VipRequestBuilder;
import org.velreren.android.video.pay.vippayment.models.WXHBData;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vipphone.fragments.SmsFragment;
import com.iqiyi.pay.weixin.WXInstallUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

public class VipJumpUtil {
	/**
	 * The activity only supplies the Context for the Intent. The result comes back to the
	 * fragment's onActivityResult under request_couponcode.
	 */
	public static void toCoupon(Activity activity, PayBaseFragment fragment, String pid, String amount, String expCard, String vippayautorenew, int request_couponcode) {
		Intent intent = new Intent();
		intent.setClass(activity, VipCouponListActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("amount", amount);
		intent.putExtra("expCard", expCard);
		intent.putExtra("vippayautorenew", vippayautorenew);
		fragment.startActivityForResult(intent, request_couponcode);
	}

	public static void toPhoneSMS(PayBaseFragment paybasefragment, String amount, String vippayautorenew, String trips, String aid, String fr, String fc, String pid, String serviceCode) {
		SmsFragment smsFragment = new SmsFragment();
		Bundle bundle = new Bundle();
		// amount is parsed with 0 as the fallback, so a non-numeric value such as "abc" reaches
		// SmsFragment as 0.
		bundle.putInt("amount", ParseUtil.parseInt(amount, 0));
		bundle.putString("vippayautorenew", vippayautorenew);
		bundle.putString("trips", trips);
		bundle.putString("aid", aid);
		bundle.putString("fr", fr);
		bundle.putString("fc", fc);
		bundle.putString("serviceCode", serviceCode);
		bundle.putString("pid", pid);
		smsFragment.setArguments(bundle);
		paybasefragment.showFragment(smsFragment, true);
	}

	public static void toExpcode(PayBaseFragment fragment, String serviceCode, String pid, String aid, String fr, String fc) {
		ExpcodeFragment expcodeFragment = new ExpcodeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("serviceCode", serviceCode);
		bundle.putString("pid", pid);
		bundle.putString("aid", aid);
		bundle.putString("fr", fr);
		bundle.putString("fc", fc);
		expcodeFragment.setArguments(bundle);
		fragment.showFragment(expcodeFragment, true);
	}

	public static void toReceiptFragment(PayBaseFragment fragment, DoPayParams params) {
		ReceiptFragment receiptFragment = new ReceiptFragment();
		Bundle bundle = new Bundle();
		bundle.putString("serviceCode", params.serviceCode);
		bundle.putString("pid", params.pid);
		bundle.putString("payType", params.payType);
		// amount is the only int among the copied DoPayParams values, so it goes in with putInt.
		bundle.putInt("amount", params.amount);
		bundle.putString("aid", params.aid);
		bundle.putString("fc", params.fc);
		bundle.putString("fr", params.fr);
		bundle.putString("peopleId", params.peopleId);
		bundle.putString("enableCustomCheckout", params.enableCustomCheckout);
		bundle.putString("couponCode", params.couponCode);
		bundle.putString("fv", params.fv);
		bundle.putString("payAutoRenew", params.payAutoRenew);
		bundle.putString("cashierType", params.cashierType);
		receiptFragment.setArguments(bundle);
		fragment.showFragment(receiptFragment, true);
	}

	public static void toAutoRenewTw(PayBaseFragment fragment) {
		fragment.showFragment(new MonthlyManagerFragmentTw(), true);
	}

	/**
	 * value means something different for each subject: a URL for "1", data for PayRegisteredTask
	 * for "3", an auto-renew URL for "6" and a coupon code for "7". pid, title and weixinRedData
	 * are read only by their own cases. Unmatched subjects do nothing, and a null subject throws
	 * NullPointerException in the string switch.
	 */
	public static void jump(final View view, final Context context, String subject, String value, String title, String pid, WXHBData weixinRedData) {
		switch (subject) {
			case "1":
				// An empty URL ends the method without opening a webview.
				if (BaseCoreUtil.isEmpty(value)) {
					return;
				} else {
					QYPayWebviewBean qyPayWebviewBean = new QYPayWebviewBean.Builder().setUrl(value).setTitle(title).build();
					PayBaseInfoUtils.toWebview(context, qyPayWebviewBean);
					break;
				}
			case "2":
				goVipPage(context, pid);
				break;
			case "3":
				PayRegisteredTask.getInstance().initRegisteredData(context, value);
				break;
			case "4":
				doWXShare(context, weixinRedData);
				break;
			case "5":
				getTennis(view, context);
				break;
			case "6":
				openAutoRenew(view, context, value);
				break;
			case "7":
				getCoupon(view,context,value);
				break;
		}

	}

	/**
	 * Only pid "1" (cashier type "vip") and "7" (cashier type "tennis") open the cashier, and any
	 * other pid does nothing. pid must be non-null because equals is called on it.
	 */
	public static void goVipPage(Context context, String pid) {
		PayConfiguration payConfiguration = null;
		if (pid.equals("1")) {
			payConfiguration = new PayConfiguration.Builder().setVipCashierType("vip").build();
			QYPayTask.toVipCashier(context, payConfiguration);
		} else if (pid.equals("7")) {
			payConfiguration = new PayConfiguration.Builder().setVipCashierType("tennis").build();
			QYPayTask.toVipCashier(context, payConfiguration);
		}
	}

	public static void doWXShare(Context context, WXHBData weixinRedData) {
		// A null data object or an empty share URL makes the call do nothing, with no feedback.
		if (weixinRedData != null && !BaseCoreUtil.isEmpty(weixinRedData.getRedShareUrl())) {
			PayVipInfoUtils.toShare(context, weixinRedData.getRedShareUrl(), weixinRedData.getRedShareTitle(), weixinRedData.getRedShareIcon(), weixinRedData.getRedShareDesc(), "payrlt", true);
		}
	}

	/**
	 * An empty phone number returns before any request is sent. Both "A00000" and "Q00382" count
	 * as success; a null result, any other code or a network error all show the same failure
	 * toast.
	 */
	private static void getTennis(final View view, final Context context) {
		final String phone = UserInfoTools.getUserPhone();
		if (BaseCoreUtil.isEmpty(phone)) {
			return;
		}
		HttpRequest<GetQiyiguoTvInfo> httpRequest;
		httpRequest = VipRequestBuilder.buildGetQygTvRequest("7");
		httpRequest.sendRequest(new INetworkCallback<GetQiyiguoTvInfo>() {
			@Override
			public void onResponse(GetQiyiguoTvInfo qygTvInfo) {
				if (qygTvInfo != null) {
					if (qygTvInfo.code.equals("A00000") || qygTvInfo.code.equals("Q00382")) {
						PayToast.showCustomToast(context, context.getString(R.string.p_vip_coupon_get_success));
						// view must be a TextView here or the cast throws, and clearing its
						// listener keeps the button from firing again.
						if (view != null) {
							((TextView) view).setText(context.getString(R.string.p_pay_had_get));
							view.setOnClickListener(null);
						}
					} else {
						PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
					}
				} else {
					PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
			}
		});

	}


	/**
	 * Sends a GET to url and parses the reply as JSON. The loading dialog exists only when context
	 * is an Activity, because PayDialog.newInstance takes an Activity.
	 */
	public static void openAutoRenew(final View view, final Context context, String url) {
		if (BaseCoreUtil.isEmpty(url)) {
			return;
		}
		PayDialog payDialog = null;
		final PayDialog dialog;
		if (context instanceof Activity) {
			payDialog = PayDialog.newInstance((Activity) context);
			payDialog.showDefaultLoading("");
		}
		// The dialog is copied into a final local so the anonymous callback can capture it, and it
		// may still be null.
		dialog = payDialog;
		HttpRequest.Builder<JSONObject> builder = new HttpRequest.Builder<>();
		builder.url(url);
		builder.method(HttpRequest.Method.GET);
		builder.parser(new JSONObjectParser());
		builder.genericType(JSONObject.class);
		builder.build().sendRequest(new INetworkCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (jsonObject != null) {
					// A missing code becomes the empty string, which onAutoReNewResult treats as a
					// failure.
					String code = jsonObject.has("code") ? jsonObject.optString("code", "") : "";
					if (code != null) {
						onAutoReNewResult(view, context, jsonObject, code);
					} else {
						onErrorResponse(null);
					}
				} else {
					// A null body reuses onErrorResponse, so the dismiss check and the failure
					// toast live in one place.
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				PayToast.showCustomToast(context, context.getString(R.string.p_vip_autonew_fail));
			}
		});
	}

	/**
	 * "A00000" marks the view as opened. "A00001" with a non-empty data.returnUrl starts the bind
	 * step. Every other case, including "A00001" without returnUrl, shows the server message or
	 * the default failure text.
	 */
	private static void onAutoReNewResult(final View view, final Context context, final JSONObject data, final String code) {
		if (data != null) {
			if ("A00000".equals(code)) {
				PayToast.showCustomToast(context, context.getString(R.string.p_vip_autonew_success));
				if (view != null) {
					((TextView) view).setText(context.getString(R.string.p_pay_had_open));
					view.setOnClickListener(null);
				}
			} else if ("A00001".equals(code)) {
				JSONObject customData = data.has("data") ? data.optJSONObject("data") : null;
				String returnUrl = (customData != null && customData.has("returnUrl")) ? customData.optString("returnUrl") : "";
				if (!BaseCoreUtil.isEmpty(returnUrl)) {
					bindSign(context, returnUrl);
				} else {
					showAutoRenewResultError(context, data, context.getString(R.string.p_vip_autonew_fail));
				}
			} else {
				showAutoRenewResultError(context, data, context.getString(R.string.p_vip_autonew_fail));
			}
		} else {
			showAutoRenewResultError(context, null, context.getString(R.string.p_vip_autonew_fail));
		}

	}

	private static void showAutoRenewResultError(final Context context, JSONObject data, String errorMsg) {
		// The server's msg field is preferred. For example, {"msg":""} gives an empty msg, which
		// then falls back to p_vip_autonew_fail, and so does a null data object.
		String msg = data != null && data.has("msg") ? data.optString("msg", "") : errorMsg;
		PayToast.showCustomToast(context, BaseCoreUtil.isEmpty(msg) ? context.getString(R.string.p_vip_autonew_fail) : msg);
	}

	/**
	 * Sends the second request in the auto-renew chain, a GET to returnUrl. An "A00000" reply goes
	 * on to doPayMethodWXSign, any other code shows its msg, and a null body or an error shows the
	 * default failure toast.
	 */
	private static void bindSign(final Context context, String url) {
		HttpRequest.Builder<JSONObject> builder = new HttpRequest.Builder<>();
		builder.url(url);
		builder.parser(new JSONObjectParser());
		builder.method(HttpRequest.Method.GET);
		builder.genericType(JSONObject.class);
		builder.build().sendRequest(new INetworkCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					String code = jsonObject.has("code") ? jsonObject.optString("code", "") : "";
					if (code != null && "A00000".equals(code)) {
						doPayMethodWXSign(context, jsonObject);
					} else {
						showAutoRenewResultError(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
					}
				} else {
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				PayToast.showCustomToast(context, context.getString(R.string.p_vip_autonew_fail));
			}
		});
	}

	/**
	 * Reads data.pay_type and data.business_data.redirect_url. "ALIDUTBIND" goes to doSignAli,
	 * "WECHATAPPV3DUT" goes to doSignWX, and any other type toasts "pay type error". With no data
	 * or an empty redirect URL, nothing is shown at all.
	 */
	private static void doPayMethodWXSign(Context context, JSONObject json) {
		String method;
		String redirectUrl = "";
		if (json.has("data")) {
			JSONObject data = json.optJSONObject("data");
			JSONObject businessData = null;
			if (data != null && data.has("business_data")) {
				businessData = data.optJSONObject("business_data");
			}
			method = (data != null && data.has("pay_type")) ? data.optString("pay_type") : "";
			if (businessData != null && businessData.has("redirect_url")) {
				redirectUrl = businessData.optString("redirect_url");
			}
			if (!BaseCoreUtil.isEmpty(redirectUrl)) {
				if ("ALIDUTBIND".equals(method)) {
					doSignAli(context, redirectUrl);
				} else if ("WECHATAPPV3DUT".equals(method)) {
					doSignWX(context, redirectUrl);
				} else {
					PayToast.showCustomToast(context, "pay type error");
				}
			}
		}
	}

	/**
	 * Checks in order that the WeChat app is installed and that its API is supported. It then asks
	 * the app, through the open SDK with the app id from PayBaseInfoUtils, to open url in an
	 * OpenWebview request.
	 */
	public static void doSignWX(Context context, String url) {
		if (BaseCoreUtil.isEmpty(url)) {
			return;
		}
		if (!WXInstallUtil.getWeixinInstalledFlag(context)) {
			PayToast.showCustomToast(context, context.getString(R.string.p_weixin_dialog_msg_no_weixin_app));
		} else if (!WXInstallUtil.getWeixinIsSupportApiFlag(context)) {
			PayToast.showCustomToast(context, context.getString(R.string.p_weixin_dialog_msg_weixin_not_support));
		} else {
			IWXAPI api = WXAPIFactory.createWXAPI(context, PayBaseInfoUtils.getWeiXinAppId());
			OpenWebview.Req req = new OpenWebview.Req();
			req.url = url;
			api.sendReq(req);
		}
	}

	public static void doSignAli(Context context, String url) {
		if (BaseCoreUtil.isEmpty(url)) {
			return;
		}
		// Without the app that getAlipayInstalledFlag checks, nothing opens and the toast is the
		// only feedback.
		if (!AppInstallUtil.getAlipayInstalledFlag(context)) {
			PayToast.showCustomToast(context, context.getString(R.string.p_bind_no_zhifubao_app));
		} else {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and Android
			// refuses to start an activity from such a Context without it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Claims the coupon by code through CouponRequestBuilder, and only "A00000" counts as success.
	 * A null response gives code "" and takes the failure path, which shares the p_get_qyg_fail
	 * text with getTennis.
	 */
	public static void getCoupon(final View view, final Context context, String couponCode) {
		HttpRequest<JSONObject> future = CouponRequestBuilder.getSomeCoupon(couponCode);
		future.sendRequest(new INetworkCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				String code = jsonObject != null ? jsonObject.optString("code") : "";
				if ("A00000".equals(code)) {
					PayToast.showCustomToast(context, context.getString(R.string.p_vip_coupon_get_success));
					if (view != null) {
						((TextView) view).setText(context.getString(R.string.p_pay_had_get));
						view.setOnClickListener(null);
					}
				} else {
					PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				PayToast.showCustomToast(context, context.getString(R.string.p_get_qyg_fail));
			}
		});


	}

}
