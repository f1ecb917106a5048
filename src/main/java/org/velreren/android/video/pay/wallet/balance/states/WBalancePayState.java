/*
 * Shows the pay-by-balance screen. It reads subject, fee and payData from the fragment arguments,
 * lays out the order name, amount and password keyboard, and hands every click and keyboard event
 * to its presenter. The presenter calls back into showLoading, dismissLoad and showDataError.
 * setPresenter must run before initView, because initView and the back-key methods call through
 * iPresenter.
 */
package org.velreren.android.video.pay.wallet.balance.states;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.base.WBalanceBaseFragment;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalancePayContract;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalancePayPresenter;
import org.velreren.net.Request;

public class WBalancePayState extends WBalanceBaseFragment 
							  implements IBalancePayContract.IView{

	private IBalancePayContract.IPresenter iPresenter;
	
	@Override
	public void setPresenter(IBalancePayContract.IPresenter iPresenter) {
		// With a null argument, a WBalancePayPresenter is built from whatever getActivity()
		// returns at this moment and from this view.
		if(iPresenter != null){
			this.iPresenter = iPresenter;
		}else{
			this.iPresenter = new WBalancePayPresenter(getActivity(), this);
		}
	}

	@Override
	public void setRequest(Request<? extends PayBaseModel> mRequest) {
		this.mRequest = mRequest;
	}

	@Override
	public void showDataError(String message) {
		dismissLoad();
		showErrorMsg(message);
	}

	@Override
	public void showLoading() {
		showDefaultLoading();
	}

	@Override
	public String getPayData() {
		// Returns null when the arguments hold no payData entry.
		return getArguments().getString("payData");
	}

	@Override
	public void dismissLoad() {
		dismissLoading();
	}
	
	@Override
	public boolean isSupportKeyBack() {
		return iPresenter.isSupportKeyBack();
	}

	@Override
	public void onSupportKeyBack() {
		// Base back handling runs first, then the presenter shows its cancel dialog.
		super.onSupportKeyBack();
		iPresenter.showCancelDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.p_w_pay_by_balance, container, false);
		return view;
	}

	@Override
	protected void initView(){
		super.initView();
		initTitleView(iPresenter, getString(R.string.p_w_balance_pay));
		initSubjectView();
		initFeeView();
		initPwdView();
		// The customer-service title view is looked up in the activity, not in this fragment's
		// layout, so it must exist in the hosting activity's view tree.
		TextView kefu = (TextView)getActivity().findViewById(R.id.phoneTitle);
		kefu.setOnClickListener(iPresenter.getClickListen());
	}
	
	private void initSubjectView(){
		TextView subjectTv = (TextView) findViewById(R.id.p_w_order_pname);
		String subject = getArguments().getString("subject");
		// An empty or missing subject keeps the layout's default text; the fee view below follows
		// the same rule.
		if(!TextUtils.isEmpty(subject)){
			subjectTv.setText(subject);
		}
	}
	
	private void initFeeView(){
		TextView feeTv = (TextView) findViewById(R.id.p_w_order_pay);
		String fee = getArguments().getString("fee");
		if(!TextUtils.isEmpty(fee)){
			feeTv.setText(fee);
		}
	}
	
	private void initPwdView(){
		LinearLayout mKeyboardLayout = (LinearLayout)findViewById(R.id.w_keyb_layout);
	    EditText mPwdInput = (EditText)findViewById(R.id.edt_pwdinput);
	    // The presenter receives both the keyboard container and the password input and sets up
	    // their listeners.
	    iPresenter.setOnKeyboardClickLisenter(mKeyboardLayout, mPwdInput);
	   
	   TextView pwdForgetTv = (TextView) findViewById(R.id.p_w_order_pwdforget);
	   pwdForgetTv.setOnClickListener(iPresenter.getClickListen());
	}
}
