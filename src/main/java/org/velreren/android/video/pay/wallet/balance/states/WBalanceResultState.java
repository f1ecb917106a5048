/*
 * Shows the success page after a recharge or a withdrawal, and the fromPage argument picks which.
 * initView sets the title first, and initTitleView also stores fromPage, which the notice, details
 * and complete views then read, so that order must stay. Any fromPage other than "from_recharge",
 * including null, gets the withdrawal text. The fee is shown in yuan when it parses as a positive
 * integer of hundredths. The loading and error callbacks do nothing here.
 */
package org.velreren.android.video.pay.wallet.balance.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.WBalanceBaseFragment;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalanceResultContract;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalanceResultPresenter;
import org.velreren.net.Request;

import java.math.BigDecimal;

public class WBalanceResultState extends WBalanceBaseFragment 
							  implements IBalanceResultContract.IView{

	private IBalanceResultContract.IPresenter iPresenter;
	/**
	 * Set in initTitleView and null until then.
	 */
	private String fromPage;
	
	@Override
	public void setPresenter(IBalanceResultContract.IPresenter iPresenter) {
		if(iPresenter != null){
			this.iPresenter = iPresenter;
		}else{
			this.iPresenter = new WBalanceResultPresenter(getActivity(), this);
		}
	}

	@Override
	public void setRequest(Request<? extends PayBaseModel> mRequest) {
		this.mRequest = mRequest;
	}

	@Override
	public void showDataError(String message) {
	}

	@Override
	public void showLoading() {
	}

	@Override
	public boolean isSupportKeyBack() {
		return iPresenter.isSupportKeyBack();
	}

	@Override
	public void onSupportKeyBack() {
		// Back does not call the base handler; it goes straight to the presenter's onResult.
		iPresenter.onResult();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.p_w_balance_result, container, false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sends a pingback with t=22 and rpage zfzz_zfcg on every resume, not just the first
		// display.
		PayPingbackHelper.add("t", "22")
		.add("rpage", "zfzz_zfcg")
		.send();
	}

	@Override
	protected void initView(){
		super.initView();
		initTitleView(iPresenter, "");
		initNoticeView();
		initDetalisView();
		initCompleteView();
	}
	
	@Override
	protected void initTitleView(IBasePresenter presenter,String title) {
		super.initTitleView(presenter,title);
		fromPage = getArguments().getString("fromPage");
		if("from_recharge".equals(fromPage)){
			setTopTitle(getString(R.string.p_w_recharge_success));
		}else{
			setTopTitle(getString(R.string.p_w_withdraw_success));
		}
	}
	
	private void initNoticeView(){
		TextView successTv = (TextView) findViewById(R.id.p_w_success_tv);
		// Only recharge changes the success text and hides the time notice. A withdrawal keeps the
		// layout's own notice text and visibility.
		if("from_recharge".equals(fromPage)){
			TextView timeNoticeTv = (TextView) findViewById(R.id.p_w_time_notice);
			successTv.setText(getString(R.string.p_w_recharge_success1));
			timeNoticeTv.setVisibility(View.GONE);
		}
	}
	
	private void initDetalisView(){
		TextView accountTv = (TextView) findViewById(R.id.p_w_first_line_right);
		TextView amountTv = (TextView) findViewById(R.id.p_w_second_line_right);
		if("from_recharge".equals(fromPage)){
			TextView accountLeftTv = (TextView) findViewById(R.id.p_w_first_line_left);
			TextView amountLeftTv = (TextView) findViewById(R.id.p_w_second_line_left);
			accountLeftTv.setText(getString(R.string.p_w_current_accout));
			amountLeftTv.setText(getString(R.string.p_w_recharge_amount1));
			// The recharge rows relabel both left cells and show the logged-in user's name as the
			// account.
			accountTv.setText(UserInfoTools.getUserName());
			String fee = getArguments().getString("fee");
			// fee is treated as an integer count of hundredths. For example, "1250" shows as 12.5
			// plus the yuan suffix.
			int temp_fee=-1;
			// A null or non-numeric fee leaves temp_fee at -1, and "0" leaves it at 0. Neither is
			// above zero, so the raw string is shown instead; for example, "abc" stays "abc".
			// stripTrailingZeros also drops a whole number's fraction, so "1200" shows as 12.
			try{
				temp_fee=Integer.parseInt(fee);
			}catch(Exception e){
				
			}
			amountTv.setText(temp_fee>0?BigDecimal.valueOf(temp_fee, 2).stripTrailingZeros().toPlainString()+getString(R.string.p_rmb_yuan):fee);
		}else{
			// Withdrawal rows keep the layout's left labels and show the bank name followed by the
			// card number in parentheses.
			accountTv.setText(getArguments().getString("bank")+"("+getArguments().getString("bank_card_no")+")");
			String fee = getArguments().getString("fee");
			// Same hundredths parsing and raw-string fallback as the recharge branch.
			int temp_fee=-1;
			try{
				temp_fee=Integer.parseInt(fee);
			}catch(Exception e){
				
			}
			amountTv.setText(temp_fee>0?BigDecimal.valueOf(temp_fee, 2).stripTrailingZeros().toPlainString()+getString(R.string.p_rmb_yuan):fee);
		}
	}
	
	private void initCompleteView(){
		TextView compliteTv = (TextView) findViewById(R.id.p_w_complete);
		// The complete button always uses the presenter's click listener; only its label changes
		// for recharge.
		compliteTv.setOnClickListener(iPresenter.getClickListen());
		if("from_recharge".equals(fromPage)){
			compliteTv.setText(getString(R.string.p_w_my_balance));
		}
	}
}
