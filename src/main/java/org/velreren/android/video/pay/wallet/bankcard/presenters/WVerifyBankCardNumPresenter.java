/*
 * Handles the bank-card-number step of binding a card. It checks the typed number with the server,
 * loads promotional info, and shows either a bind-phone dialog or a dialog whose continue button
 * opens the user-info page. verifyBankCardNum stores the last response model, and
 * showNotSupportCreditDialog later passes it on, so that dialog relies on a verification having
 * answered first. All dialogs share one builder field, and releaseDialogBuilder dismisses the
 * previous dialog before each new one.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifyBankCardNumContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WPromotionalInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WVerifyBankCardNumPresenter implements View.OnClickListener, IVerifyBankCardNumContract.IPresenter {

	private IVerifyBankCardNumContract.IView iView;
	private Activity context;
	private PayDialog.Builder builder = null;
	/**
	 * Holds the last non-null verification response, kept whatever its code. It stays null until a
	 * verification returns a model.
	 */
	private WVerifyBankCardNumModel mWVerifyBankCardNumModel;
			
	public WVerifyBankCardNumPresenter(Activity context, IVerifyBankCardNumContract.IView iView) {
		this.context = context;
		this.iView = iView;
		iView.setPresenter(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.phoneTopBack) {
			iView.onDoBack();
		}else if(id == R.id.p_w_close_or_scan_img) {
			iView.clearNum();
		}else if(id == R.id.p_w_bind_bank_card_next) {
			// The next button and the scan-result next button both verify the number. The scan
			// path sends a pingback first.
			verifyBankCardNum();
		}else if (id == R.id.qy_w_bankcardscan_result_next) {
			toVerifyBankCardNum();
		}
	}

	private void toVerifyBankCardNum() {
		PayPingbackHelper.add("t", "20").add("rpage", "bankcard_confirm").add("block","bank_card").add("rseat", "bank_card").send(); 
		verifyBankCardNum();
	}

	@Override
	public View.OnClickListener getClickListen() {
		return this;
	}

	@Override
	public boolean isSupportKeyBack() {
		return false;
	}

	@Override
	public void getProInfoData() {
		Map<String, String> map = new HashMap<String, String>();
		String authCookie = UserInfoTools.getUserAuthCookie();
		map.put("authcookie", authCookie);
		String order = iView.getOrderCode();
		map.put("order_code", order);
		String platForm = WalletPlatformCode.getP2Platform(context);
		map.put("platform", platForm);
		String userId = UserInfoTools.getUserId();
		map.put("user_id", userId);
		String sig_md5 = Md5Tools.md5Signature(map, authCookie);
		
		Request<WPromotionalInfoModel> mRequest = WBankCardRequestBuilder.getPromotionalInfoReq(authCookie, order, platForm, userId, sig_md5);
		mRequest.sendRequest(new IHttpCallback<WPromotionalInfoModel>() {

			@Override
			public void onResponse(WPromotionalInfoModel model) {
				// Promotional info is applied only when the code is A00000. Any other code, a null
				// model or a network error leaves the view unchanged, and errors are only logged.
				if(model != null && "A00000".equals(model.code)) {
					iView.updatePromotionalInfo(model);
				}
			}

			@Override
			public void onErrorResponse(HttpException e) {
				e.printStackTrace();
			}
		});
		iView.setRequest(mRequest);
	}

	@Override
	public void showBindTelDialog() {
		// The pingback is sent before the dialog is built, so it fires on every call.
		PayPingbackHelper.add("block", "bind_phone").add("mcnt", "2_1").send();
		
		releaseDialogBuilder();
		builder = new PayDialog.Builder(context);
		builder.setMessage(context.getString(R.string.p_w_bind_tel_notice));
		builder.setPositiveButton(context.getString(R.string.p_w_bind_tel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
            			// Confirming starts the login flow with the fixed arguments shown.
            			// Cancelling goes back the same way as the back button.
            			UserLoginTools.loginWithReqCodeByActionID(context,context.getPackageName(),
            					3,"", "" , "","",-1);
					}
				});
		builder.setNegativeButton(context.getString(R.string.p_w_cancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						iView.onDoBack();
					}
				});
		builder.create().show();
	}
	
	
	
	@Override
    public void showNotSupportCreditDialog() {
        releaseDialogBuilder();
        builder = new PayDialog.Builder(context);
        builder.setMessage(context.getString(R.string.p_w_not_support_credit_notice));
        builder.setPositiveButton(context.getString(R.string.p_w_bind_card_continue),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passes the model from the last verification, which is null if no
                        // verification has returned a model yet.
                        iView.toVerifyUserInfoPage(mWVerifyBankCardNumModel);
                    }
                });
        builder.create().show();
    }

	@Override
	public IVerifyBankCardNumContract.IView getIview() {
		return this.iView;
	}
	
    /**
     * 校验用户输入的银行卡号
     */
    private void verifyBankCardNum() {
    	// With no network the error is shown, and neither a request nor the loading indicator is
    	// started.
    	if (!BaseCoreUtil.isNetAvailable(context)) {
			iView.showDataError(context.getString(R.string.p_network_error));
			return;
		}
    	// The map only feeds the MD5 signature, keyed by the auth cookie. The same six values go
    	// to the request builder separately, so adding a parameter means changing both.
    	Map<String, String> map = new HashMap<String, String>();
		String authCookie = UserInfoTools.getUserAuthCookie();
		map.put("authcookie", authCookie);
		String order = iView.getOrderCode();
		map.put("order_code", order);
		String cardNum = iView.getBankCardNum();
		map.put("card_num", cardNum);
		String platForm = WalletPlatformCode.getP2Platform(context);
		map.put("platform", platForm);
		String userId = UserInfoTools.getUserId();
		map.put("uid", userId);
		String is_contract = iView.getContract();
		map.put("is_contract", is_contract);
		String sig_md5 = Md5Tools.md5Signature(map, authCookie);
		
		Request<WVerifyBankCardNumModel> mRequest = WBankCardRequestBuilder.getVerifyBankCardNumReq(authCookie, order, cardNum, platForm, userId, is_contract, sig_md5);
		
		iView.showLoading();
		mRequest.sendRequest(new IHttpCallback<WVerifyBankCardNumModel>() {

			@Override
			public void onResponse(WVerifyBankCardNumModel model) {
				if(model != null) {
					// The model is saved before its code is checked. A failed verification
					// therefore also becomes the model that a later showNotSupportCreditDialog
					// passes on.
					mWVerifyBankCardNumModel = model;
					if("A00000".equals(model.code)) {
						// A00000 moves to the next page with the model. Any other code shows the
						// server message, and a null model or a network error shows an empty
						// message.
						iView.toNextPage(model);
					}else {
						iView.showDataError(model.msg);
					}
				}else {
					iView.showDataError("");
				}
			}

			@Override
			public void onErrorResponse(HttpException e) {
				e.printStackTrace();
				iView.showDataError("");
			}
		});
    }

	/**释放内存*/
    private void releaseDialogBuilder() {
    	// Dismisses the previous builder's dialog, if one was created, and drops the builder so it
    	// can be replaced.
    	if (builder != null) {
    		if (null != builder.getPayDialog()) {
    			builder.getPayDialog().dismiss();
    		}
    		builder = null;
    	}
    }

	

}
