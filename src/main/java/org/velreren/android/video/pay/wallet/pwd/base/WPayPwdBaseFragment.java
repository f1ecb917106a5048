/*
 * Base fragment for the pay-password step pages. It provides a three-step progress bar, a title
 * with a cancel button, error toasts and a cancel-confirmation dialog. The title and dialog text
 * depend on the action id held in PwdActionIdUtil. Subclasses must call initScheduleView before
 * any setFirst/Second/ThirdSelected call, since those use the view fields it fills. The dialog and
 * its buttons send pingbacks as they are shown and used.
 */
package org.velreren.android.video.pay.wallet.pwd.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.wallet.base.WBaseFragment;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;

/**
 *支付密码基类
 *
 */
public class WPayPwdBaseFragment extends WBaseFragment {

	/**
	 * Filled only by initScheduleView and null until it runs.
	 */
	protected TextView firstMidTv,firstInfoTv;
	protected TextView secondMidTv,secondInfoTv;
	protected TextView thirdMidTv,thirdInfoTv;

	protected View firstLeftLine,firstRightLine;
	protected View secondLeftLine,secondRightLine;
	protected View thirdLeftLine,thirdRightLine;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not once, so an override repeats its setup each time the page
		// returns.
		initView();
	}
	/**
	 * 初始化进度条位置、样式、右上角的取消按钮等共同部分
	 */
	protected void initView(){

	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the page leaves the foreground.
		BaseCoreUtil.hideSoftkeyboard(getActivity());
	}
	/**初始化标题部分**/
	protected void initTitleView(IBasePresenter presenter){
		ImageView backIv = (ImageView)getTitleLeftBack();
		// The back arrow is hidden, leaving the right-hand cancel text as the title's only exit.
		backIv.setVisibility(View.GONE);
		// 1000 gets the complete-security-info title and 1001 the modify title; any other id,
		// including 1002 and -1, gets the reset title.
		if(PwdActionIdUtil.getActionId() == 1000){
			setTopTitle(this.getString(R.string.p_w_complete_security_info));
		}else if(PwdActionIdUtil.getActionId() == 1001){
			setTopTitle(this.getString(R.string.p_w_modify_pay_pwd));
		}else{
			setTopTitle(this.getString(R.string.p_w_reset_pwd));
		}
		TextView rightTv = getTitleRightView();
		rightTv.setText(this.getString(R.string.p_vip_autorenew_btn_cancel));
		rightTv.setVisibility(View.VISIBLE);
		// The click goes to the presenter's listener, so a presenter must be passed in.
		rightTv.setOnClickListener(presenter.getClickListen());
	}
	protected void initScheduleView() {
		// Each step container reuses the same child ids, so lookups are scoped to that container.
		LinearLayout schdule_first = (LinearLayout)findViewById(R.id.p_w_schedule_first);
		firstLeftLine = schdule_first.findViewById(R.id.p_w_line_left);
		// The first step has no left line and the third no right line, so the bar has open ends.
		firstLeftLine.setVisibility(View.GONE);
		firstMidTv = (TextView)schdule_first.findViewById(R.id.qy_w_content_mid);
		// Step one starts selected, and step three's info text is explicitly unselected.
		firstMidTv.setSelected(true);
		firstRightLine = schdule_first.findViewById(R.id.qy_w_line_right);
		firstRightLine.setSelected(true);
		firstInfoTv = (TextView) schdule_first.findViewById(R.id.p_w_notice_info);
		firstInfoTv.setSelected(true);

		LinearLayout schdule_second = (LinearLayout)findViewById(R.id.p_w_schedule_second);
		secondLeftLine = schdule_second.findViewById(R.id.p_w_line_left);
		secondMidTv = (TextView)schdule_second.findViewById(R.id.qy_w_content_mid);
		secondMidTv.setText(getString(R.string.p_w_second_num));
		secondRightLine = schdule_second.findViewById(R.id.qy_w_line_right);
		secondInfoTv = (TextView) schdule_second.findViewById(R.id.p_w_notice_info);
		secondInfoTv.setText(getString(R.string.p_w_input_id_info));

		LinearLayout schdule_third = (LinearLayout)findViewById(R.id.p_w_schedule_third);
		thirdLeftLine = schdule_third.findViewById(R.id.p_w_line_left);
		thirdMidTv = (TextView)schdule_third.findViewById(R.id.qy_w_content_mid);
		thirdMidTv.setText(getString(R.string.p_w_third_num));
		thirdRightLine = schdule_third.findViewById(R.id.qy_w_line_right);
		thirdRightLine.setVisibility(View.GONE);
		thirdInfoTv = (TextView) schdule_third.findViewById(R.id.p_w_notice_info);
		thirdInfoTv.setSelected(false);
		thirdInfoTv.setText(getString(R.string.p_w_set_pwd));
	}
	protected void setFirstSelected() {
		firstLeftLine.setVisibility(View.GONE);
		firstMidTv.setSelected(true);
		firstRightLine.setSelected(true);
		firstInfoTv.setSelected(true);
		// Each setter also selects the next step's left line, lighting the connector into the
		// following step.
		secondLeftLine.setSelected(true);
	}
	
	protected void setSecondSelected() {
		secondMidTv.setSelected(true);
		secondRightLine.setSelected(true);
		secondInfoTv.setSelected(true);
		thirdLeftLine.setSelected(true);
	}

	protected void setThirdSelected() {
		thirdMidTv.setSelected(true);
		thirdInfoTv.setSelected(true);
		thirdRightLine.setVisibility(View.GONE);
	}
	/**
	 * 显示请求错误时的信息
	 * @param msg
	 */
	protected void showErrorMsg(String msg){
		// A null or empty server message falls back to the generic data-error text.
		if(!TextUtils.isEmpty(msg)){
			PayToast.showPayToast(getActivity(), msg);
		}else{
			PayToast.showPayToast(getActivity(),R.string.p_getdata_error);
		}
	}
	/**
	 * 返回对话框
	 */
	public void showCancelDialog(){
		PayPingbackHelper.sendPingback("22", "verify_bindcard", null, "cancel");
		PayDialog.Builder builder = new PayDialog.Builder(getActivity());
		String content = "";
		// Only action id 1000 gets the cancel-set-password message; every other id gets the
		// generic confirmation.
		if(PwdActionIdUtil.getActionId() == 1000)
			content = getString(R.string.p_w_cancel_pay_pwd);
		else 
			content = getString(R.string.p_w_ensure_cancel);
		builder.setMessage(content);
		builder.setPositiveButton(this.getString(R.string.p_w_cancel_set_pay_pwd),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayPingbackHelper.sendPingback("20", null, "retain_set_paycode", "cancel");
						dialog.dismiss();
						// Confirming the cancel dismisses the dialog and then closes the hosting
						// activity.
						closeActivity();
					}
				});
		builder.setNegativeButton(this.getString(R.string.p_w_continue_set),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayPingbackHelper.sendPingback("20", null, "retain_set_paycode", "continue");
						dialog.dismiss();
					}
				});
		PayDialog dialog = builder.create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is treated like "continue": it sends that pingback and dismisses. Returning
				// true consumes the key, while other keys return false and pass on.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					PayPingbackHelper.sendPingback("20", null, "retain_set_paycode", "continue");
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		dialog.show();
		// This display pingback is sent after show, following the cancel pingback sent at the
		// start.
		PayPingbackHelper.sendPingback("21", null, "retain_set_paycode", null);
	}
}
