/*
 * Opens the bank card controller pages, either at once with the order code the caller passes or
 * after fetching a virtual order code from the server. getVirsualOrderCode chooses the path from
 * fromPage. toBankCardController packs the password flag, order code and source page into a JSON
 * string for WBankCardJumpUtil. The server path is asynchronous, so the jump happens later in the
 * callback, or not at all.
 */
package org.velreren.android.video.pay.wallet.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.models.WGetVirtualOrderModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 请求参数加签工具类
 * 
 *
 */
public class WReqParamSignUtils {
	public static void getVirsualOrderCode(final Activity activity, final String isSetPwd, final String fromPage, final String orderCode) {
		// An empty fromPage, or from_bank_card_pay, skips the request and uses the caller's
		// orderCode as it is.
		if (TextUtils.isEmpty(fromPage) || "from_bank_card_pay".equals(fromPage)) {
			toBankCardController(activity, isSetPwd, fromPage, orderCode);
		} else {
			boolean isNetAvailabe = BaseCoreUtil.isNetAvailable(activity);
			if (!isNetAvailabe) {
				// When offline, only a toast is shown and no page is opened.
				PayToast.showPayToast(activity, activity.getString(R.string.p_network_error));
			} else {
				// request a virtual order code before entering the bank card pages
				final Map<String, String> orderGenParams = new HashMap<String, String>();
				orderGenParams.put("extra_common_param", "token");
				orderGenParams.put("uid", UserInfoTools.getUID());

				// WJsonUtils.toJson writes the keys in sorted order, extra_common_param before
				// uid. The resulting JSON string is encrypted before it is handed to the request
				// builder.
				WBankCardRequestBuilder.getVirtualOrderReq(
						CryptoToolbox.encryptData(WJsonUtils.toJson(orderGenParams)))
						.sendRequest(new IHttpCallback<WGetVirtualOrderModel>() {

					@Override
					public void onResponse(WGetVirtualOrderModel model) {
						if (model != null) {
							// Only the A00000 code leads on to the bank card pages, and the
							// server's order code then replaces the orderCode argument; any other
							// code shows the server message instead.
							if ("A00000".equals(model.code)) {
								toBankCardController(activity, isSetPwd, fromPage, model.orderCode);
							} else {
								PayToast.showPayToast(activity, model.message);
							}
						} else {
							PayToast.showPayToast(activity, activity.getString(R.string.p_getdata_error));
						}
					}

					@Override
					public void onErrorResponse(HttpException httpException) {
						httpException.printStackTrace();
						PayToast.showPayToast(activity, activity.getString(R.string.p_getdata_error));
					}
				});
			}
		}
	}

	/**
	 * A failure while building the JSON is logged, and the page is not opened.
	 */
	private static void toBankCardController(Activity activity, String isSetPwd, String fromPage, String orderCode) {
		try {
			JSONObject cardRequestInfo = new JSONObject();
			cardRequestInfo.put("is_wallet_pwd_set", isSetPwd);
			cardRequestInfo.put("order_code", orderCode);
			cardRequestInfo.put("fromPage", fromPage);
			WBankCardJumpUtil.toBankCardControllerPages(activity, 1001,
					cardRequestInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
