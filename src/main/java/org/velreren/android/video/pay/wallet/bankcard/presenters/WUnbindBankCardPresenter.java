/*
 * Drives the unbind-bank-card page. Back closes the activity, and the right-hand text opens a
 * popup whose unbind option sends the user to the pay-password verification page. unbindBankCard,
 * which the view calls after that check, sends a signed unbind request, then shows the response
 * message and closes the activity whatever the outcome.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.CommonPopWindow;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IUnbindBankCardContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WUnbindBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WUnbindBankCardPresenter implements View.OnClickListener , IUnbindBankCardContract.IPresenter {
	private IUnbindBankCardContract.IView iView;
	private Activity context;
	
	public WUnbindBankCardPresenter(Activity context, IUnbindBankCardContract.IView iView) {
		this.context = context;
		this.iView = iView;
		iView.setPresenter(this);
	}

	@Override
	public View.OnClickListener getClickListen() {
		return this;
	}

	@Override
	public boolean isSupportKeyBack() {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.phoneTopBack) {
			WUtitls.closeActivity(context);
		}else if(id == R.id.phoneRightTxt) {
			showProcessDialog();
		}
	}

	private void showProcessDialog() {
		// The popup is built from a layout here, and its two buttons are wired to it. Both buttons
		// dismiss it through CommonPopWindow's static methods before doing anything else.
		View v = CommonPopWindow.createPopWindow(context, R.layout.p_w_unbind_bank_card_pop);
		TextView unboundTv = (TextView) v.findViewById(R.id.p_w_unbind_bank_card_unbind);
		unboundTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonPopWindow.dismissPopWindow();
				// No unbind request is sent here. The view's pay-password check comes first.
				iView.toVerifyPayPwdPage();
			}
		});
		TextView cancelTv = (TextView) v.findViewById(R.id.p_w_unbind_bank_card_cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonPopWindow.dismissPopWindow();
			}
		});
		CommonPopWindow.showPopWindow();
	}

	@Override
	public void unbindBankCard() {
		// The map only feeds the MD5 signature, keyed by the auth cookie. The same card id,
		// cookie, uid and platform go to the request builder separately and must stay in step with
		// it.
		Map<String, String> map = new HashMap<String, String>();
		String order = iView.getCardId();
		map.put("card_id", order);
		String authcookie = UserInfoTools.getUserAuthCookie();
		map.put("authcookie", authcookie);
		String userId = UserInfoTools.getUID();
		map.put("uid", userId);
		String platform = WalletPlatformCode.getP2Platform(context);
		map.put("platform", platform);
		String md5 = Md5Tools.md5Signature(map, authcookie);
		
		Request<WUnbindBankCardModel> request = WBankCardRequestBuilder.getUnbindBankCardReq(authcookie, order, userId, platform, md5);
		request.sendRequest(new IHttpCallback<WUnbindBankCardModel>() {

			@Override
			public void onResponse(WUnbindBankCardModel model) {
				// No response code is checked here. The server message, or an empty string when
				// there is no model, is shown and the activity is closed, exactly as on a network
				// error.
				if(model != null) {
					iView.showDataError(model.msg);
				}else {
					iView.showDataError("");
				}
				WUtitls.closeActivity(context);
			}

			@Override
			public void onErrorResponse(HttpException e) {
				e.printStackTrace();
				iView.showDataError("");
				WUtitls.closeActivity(context);
			}
		});
		iView.setRequest(request);
	}

}
