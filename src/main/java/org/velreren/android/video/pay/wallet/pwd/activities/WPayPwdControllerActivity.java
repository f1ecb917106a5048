/*
 * Decides which pay-password flow to show. It does this after asking the server whether the user
 * has a bound bank card. onCreate stores the intent's actionId in PwdActionIdUtil, then getData
 * checks the network and sends the card request. Only a response with code "SUC00000" reaches
 * toNextPage; every other outcome shows a toast and finishes. With a bound card and any actionId
 * except 1001, the bank-card verification state opens; otherwise actionId 1000, 1001 and 1002 open
 * the set, reset and forget flows. The model field must be filled before toNextPage reads it.
 */
package org.velreren.android.video.pay.wallet.pwd.activities;

import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyHasBindBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.presenters.WResetPwdPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyBankCardPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyPhonePresenter;
import org.velreren.android.video.pay.wallet.pwd.request.WPwdRequetBuilder;
import org.velreren.android.video.pay.wallet.pwd.states.WResetPwdState;
import org.velreren.android.video.pay.wallet.pwd.states.WVerifyBankCardState;
import org.velreren.android.video.pay.wallet.pwd.states.WVerifyPhoneState;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 支付密码控制页面
 * 根据actionId和绑卡情况跳转对应流程页面
 *
 */
public class WPayPwdControllerActivity extends WBaseActivity {
	/**
	 * Kept so onDestroy can cancel a request still in flight; it stays null when getData exits
	 * early for lack of network.
	 */
	private Request<WVerifyHasBindBankCardModel> request;
	/**
	 * Assigned only from a non-null response, just before toNextPage; hasCards and hasPwd are read
	 * from it afterwards.
	 */
	private WVerifyHasBindBankCardModel mWVerifyHasBindBankCardModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//检测传递过来的actionId并存到缓存中
		PwdActionIdUtil.setActionId(getIntent().getIntExtra("actionId", -1));
		getData();
	}

	@Override
	protected void onDestroy() {
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}
	/**
	 * 请求数据
	 */
	private void getData(){
		//检测网络连接
		if(!BaseCoreUtil.isNetAvailable(this)){
			PayToast.showPayToast(this, this.getString(R.string.p_network_error));
			// Finishing here happens before any request is built or loading is shown.
			finish();
			return;
		}
		request = WPwdRequetBuilder.getVerifyHasBindBankCardReq(UserInfoTools.getUserAuthCookie(), UserInfoTools.getUserId(), BaseCoreUtil.getIMEI(this), "1.0.0");
		// Loading is shown before sending, and both callback paths dismiss it before anything
		// else.
		showDefaultLoading();
		request.sendRequest(new IHttpCallback<WVerifyHasBindBankCardModel>() {
			@Override
			public void onResponse(WVerifyHasBindBankCardModel model) {
				dismissLoading();
				if(model != null){
					mWVerifyHasBindBankCardModel = model;
					// Only this exact code counts as success; any other code shows the server's
					// msg and closes the page.
					if("SUC00000".equals(mWVerifyHasBindBankCardModel.code)){
						toNextPage();
					}else{
						PayToast.showPayToast(WPayPwdControllerActivity.this, mWVerifyHasBindBankCardModel.msg);
						finish();
					}
				}else {
					PayToast.showPayToast(WPayPwdControllerActivity.this,WPayPwdControllerActivity.this.getString(R.string.p_getdata_error));
					finish();
				}
			}
			@Override
			public void onErrorResponse(HttpException e) {
				dismissLoading();
				e.printStackTrace();
				PayToast.showPayToast(WPayPwdControllerActivity.this,getString(R.string.p_getdata_error));
				finish();
			}
		});
	}
	/**
	 * 跳转下一个页面
	 * 已绑卡且不是修改密码(1001)：跳转验证绑卡页面
	 * 其他情况：按actionId跳转对应流程页面
	 */
	private void toNextPage(){
		// This extra, default -1, is only forwarded to the bank-card state; the other flows ignore
		// it.
		int actionID = getIntent().getIntExtra("from_for_title", -1);
		// Example: hasCards true with actionId 1000 goes to bank-card verification. hasCards true
		// with 1001 falls through to switchPages and opens the reset page.
		if(mWVerifyHasBindBankCardModel.hasCards&&PwdActionIdUtil.getActionId() != 1001){
			toNewSetOrResetPwdPage(actionID);
		}else {
			switchPages();
		}
	}
	/**
	 * 跳转说有任务流程页面
	 */
	private void switchPages(){
		switch (PwdActionIdUtil.getActionId()) {
		case 1000:
			toSetPwdPage();
			break;
		case 1001:
			toResetPwdPage();
			break;
		case 1002:
			toForgetPwdPage();
			break;
		default:
			PayToast.showPayToast(this, this.getString(R.string.p_w_req_param_error));
			finish();
			break;
		}
	}
	/**
	 * 跳转设置支付密码流程页面
	 */
	private void toSetPwdPage(){
		WVerifyPhoneState wVerifyPhoneState = new WVerifyPhoneState();
		String from = getIntent().getStringExtra("from");
		// "from" and PWD_FROM go in only for a non-empty "from"; the state reads its arguments
		// on each next step, so it always gets a bundle.
		Bundle bundle = new Bundle();
		if(!TextUtils.isEmpty(from)){
			bundle.putString("from", getIntent().getStringExtra("from"));
			bundle.putInt("PWD_FROM", 2000);
		}
		wVerifyPhoneState.setArguments(bundle);
		new WVerifyPhonePresenter(this, wVerifyPhoneState);
		replaceContainerFragmemt(wVerifyPhoneState,true,false);
	}

	/**
	 * 跳转重置支付密码流程页面
	 */
	private void toResetPwdPage(){
		WResetPwdState wResetPwdState = new WResetPwdState();
		// The presenter is not stored here; its constructor receives this activity and the state.
		new WResetPwdPresenter(this,wResetPwdState);
		replaceContainerFragmemt(wResetPwdState,true,false);
	}
	/**
	 * 跳转忘记密码流程页面
	 */
	private void toForgetPwdPage(){
		WVerifyPhoneState wVerifyPhoneState = new WVerifyPhoneState();
		Bundle bundle = new Bundle();
		// The forget flow always sets PWD_FROM to 2000 and never passes "from", unlike
		// toSetPwdPage.
		bundle.putInt("PWD_FROM", 2000);
		wVerifyPhoneState.setArguments(bundle);
		
		new WVerifyPhonePresenter(this, wVerifyPhoneState);
		replaceContainerFragmemt(wVerifyPhoneState,true,false);
	}
	/**
	 * actionId is the "from_for_title" extra from toNextPage, not the value held in
	 * PwdActionIdUtil.
	 */
	private void toNewSetOrResetPwdPage(int actionId){
		WVerifyBankCardState verifyBankCardState = new WVerifyBankCardState();
		new WVerifyBankCardPresenter(this, verifyBankCardState);
		Bundle bundle = new Bundle();
		// hasPwd from the server response is passed under the key "isSetPwd".
		bundle.putBoolean("isSetPwd", mWVerifyHasBindBankCardModel.hasPwd);
		bundle.putInt("from_for_title", actionId);
		verifyBankCardState.setArguments(bundle);
		replaceContainerFragmemt(verifyBankCardState,true,false);
	}
}
