/*
 * Runs a two-pass setup of a six-digit payment password on a custom keypad. The first full entry
 * is cached and the pad cleared, then the second entry is compared with it and, if equal, sent in
 * a signed request. The keypad callbacks drive the flow: digits build up in pwds, and dismissing
 * the pad with six digits hands over to dealWithDismissLogic, which uses isSubmitReq to tell the
 * first pass from the second. Errors and back navigation return to the first pass, and success or
 * cancellation ends in a dialog that closes the activity.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.wallet.bankcard.contracts.ISetPwdContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WSetPwdModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WSetPwdPresenter implements View.OnClickListener, ISetPwdContract.IPresenter {
	private ISetPwdContract.IView iView;
	private Activity context;
	private PayDialog.Builder builder = null;
	/**
	 * Holds the digits typed on the keypad. It is recreated empty each time the keypad is created
	 * and emptied in place after the first entry is cached.
	 */
	private StringBuilder pwds;//记录面板输入的密码
	private LinearLayout pwdLnl;//密码框
	private EditText pwdEdt;//密码框，与上者俩俩相对
	/**
	 * False during the first entry and true during the confirming entry. Back navigation and
	 * processException both clear it, which returns the page to the first entry.
	 */
	private boolean isSubmitReq;//是否提交请求，为true时表示已经缓存第一次输入的支付密码
	private String cachePwdStr;//缓存第一次输入的支付密码字符串，第二次比对确认用
	
	public WSetPwdPresenter(Activity context, ISetPwdContract.IView iView) {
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
		if (id == R.id.phoneRightTxt) {
			showRetainDialog();
		} else if (id == R.id.phoneTopBack) {
			doReturn();
		}
	}

	/**
	 * Back during the confirming entry steps back to the first entry instead of leaving the page.
	 * The cached string is kept, but the next successful cachePwd overwrites it.
	 */
	private void doReturn() {
		if (isSubmitReq) {
			isSubmitReq = false;
			iView.updateView(true);//更新页面，撤回第一次密码输入
		} else {
			iView.doback();
		}
	}
	
	@Override
	public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText pwdEdt) {
		this.pwdLnl = pwdLnl;
		this.pwdEdt = pwdEdt;
		// Registers the keypad for pwdEdt with a length of 6, the same length that every check in
		// this class requires.
		WCustomKeyBoardUtils.setKeyBoradListener(context, this.pwdEdt, false, 6, new WOnKeyClickCallBack() {//设置输入面板监听事件

			@Override
			public void onClickCallBack(int flag, Object result) {
				WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, flag, result);//完成密码的输入
			}

			@Override
			public void onKeyBoardCreated() {
				pwds = new StringBuilder();
				WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
			}

			@Override
			public void onKeyBoardDismiss() {
				// Only a complete six-digit entry moves the flow on. Dismissing the pad with fewer
				// digits does nothing and keeps what was typed.
				if (pwds != null && pwds.length() == 6) {//当第一次密码正确输入后更新视图
					dealWithDismissLogic();
				}
			}
		});
		
		this.pwdEdt.requestFocus();
	}

	@Override
	public void showRetainDialog() {//是否取消设置支付密码dialog
		// Dismisses any dialog still open from an earlier builder, so builder only ever tracks the
		// dialog on screen.
		releaseDialogBuilder();
		String content = context.getString(R.string.p_w_cancel_pay_pwd);
		builder = new PayDialog.Builder(context);
		builder.setMessage(content);
		builder.setNegativeButton(context.getString(R.string.p_w_continue_set),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(context.getString(R.string.p_w_cancel_set_pay_pwd),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming the cancel goes to the same closing dialogs as a successful
						// set, but with a null model, so a pay-result listener gets null as its
						// result.
						popDialogForPayOrBank(null);
					}
				});
		builder.create().show();
	}
	
	/**
	 * @description 完成第1/2次密码输入后面板键盘消失的后续逻辑，可能是缓存第1次密码，也可能是提交支付密码
	 * */
	private void dealWithDismissLogic() {
		// For example, typing 123456 the first time caches it and sets isSubmitReq. Typing 123456
		// again then submits, while typing 654321 fails the comparison in setPwdData.
		if(isSubmitReq) {
			setPwdData();//提交设置支付密码请求
		}else if(cachePwd()) {
			iView.updateView(false);
		}
	}
	
	/**
	 * @description 缓存第1次密码
	 * @return 获取到第1次密码并更新视图返回true，否则返回false
	 * */
	private boolean cachePwd() {
		boolean result = false;
		if(!TextUtils.isEmpty(pwds.toString()) && pwds.length() == 6) {
			isSubmitReq = true;
			// Deleting the contents of pwds and redrawing the boxes empties the input for the
			// confirming pass, so cachePwdStr is the only record of the first entry.
			cachePwdStr = pwds.toString();
			WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds.delete(0, pwds.length()));
			result = true;
		}
		return result;
	}

	/**
	 * @description 设置支付密码
	 * */
	private void setPwdData() {
		// Without a network the method returns early with isSubmitReq still true and the digits
		// kept, so the page stays on the confirming entry.
		if (!BaseCoreUtil.isNetAvailable(context)) {
			PayToast.showPayToast(context, context.getString(R.string.p_network_error));
			return;
		}
		String pwd = pwds.toString();
		if(pwd.length() != 6) {
			processException(context.getString(R.string.p_w_pwd_not_enough));
		}else if(!pwd.equals(cachePwdStr)) {
			processException(context.getString(R.string.p_w_pwd_not_same));
		}else {
			// The map only feeds the MD5 signature, keyed by the auth cookie. The same values go
			// to the request builder separately, so the two must be changed together.
			Map<String, String> map = new HashMap<String, String>();
			String authCookie = UserInfoTools.getUserAuthCookie();
			map.put("authcookie", authCookie);
			String order = iView.getOrderCode();
			map.put("order_code", order);
			String password = pwds.toString();
			map.put("password", password);
			String platForm = WalletPlatformCode.getP2Platform(context);
			map.put("platform", platForm);
			String sig_md5 = Md5Tools.md5Signature(map,authCookie);
			
			Request<WSetPwdModel> request = WBankCardRequestBuilder.getSetPayPwdReq(authCookie, order, password, platForm, sig_md5);
			iView.showLoading();
			request.sendRequest(new IHttpCallback<WSetPwdModel>() {

				@Override
				public void onResponse(WSetPwdModel model) {
					if(model != null) {
						// Only the exact code SUC00000 leads to the completion dialogs. Any other
						// code shows the server message and restarts at the first entry.
						if("SUC00000".equals(model.code)) {
							popDialogForPayOrBank(model);
						}else {
							processException(model.msg);
						}
					}else {
						processException("");
					}
				}

				@Override
				public void onErrorResponse(HttpException e) {
					e.printStackTrace();
					processException("");
				}
			});
			iView.setRequest(request);
		}
	}
	
	private void popDialogForPayOrBank(WSetPwdModel r) {
		// An empty source page is treated as the pay flow, and anything else as the card-binding
		// flow.
		if(TextUtils.isEmpty(iView.getFromPage())) {
			showPaySuccessDialog(r);
		}else {
			showBindCardSuccessDialog();
		}
	}
	
	private void showPaySuccessDialog(final WSetPwdModel model) {
		releaseDialogBuilder();
		builder = new PayDialog.Builder(context);
		builder.setMessage(context.getString(R.string.p_pay_success));
		builder.setPositiveButton(context.getString(R.string.p_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//如果有支付结果监听，则将支付结果回调给发起方
						if(WBankCardJumpUtil.iPayResultListener!=null){
						    // The listener gets 1 and the response result, or null when there is
						    // no model, before the activity is closed. Without a listener the
						    // activity is simply closed.
						    WBankCardJumpUtil.iPayResultListener.onResult(1, model==null?null:model.result);
							WUtitls.closeActivity(context);
						}else{
							WUtitls.closeActivity(context);
						}
					}
				});
		builder.create().show();
		PayPingbackHelper.sendPingback("21", null, "pay_success", null);
	}

	private void showBindCardSuccessDialog() {
		releaseDialogBuilder();
		builder = new PayDialog.Builder(context);
		builder.setMessage(context.getString(R.string.p_w_bind_success));
		builder.setPositiveButton(context.getString(R.string.p_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WUtitls.closeActivity(context);
					}
				});
		builder.create().show();
		PayPingbackHelper.sendPingback("21", null, "bind_success", null);
	}
	
	/**
	 * @description 处理各种异常分支，如网络异常、数据接口错误等
	 * @parm errorMsg 错误提示信息
	 * */
	private void processException(String errorMsg) {
		// Every failure path ends here, including a null response and a network error that pass an
		// empty message. Each one goes back to the first entry and shows the message.
		isSubmitReq = false;//表示正在重新第一次设置支付密码
		iView.updateView(true);
		iView.showDataError(errorMsg);
	}

	/**释放内存*/
	private void releaseDialogBuilder() {
		if (builder != null) {
			if (null != builder.getPayDialog()) {
				builder.getPayDialog().dismiss();
			}
			builder = null;
		}
	}
}
