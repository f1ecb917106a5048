/*
 * Shows the user's wallet balance with record, recharge and withdraw entries. Each onResume sends
 * a pingback, hides the content and asks the presenter for data. The presenter answers with
 * updateView, which stores the model, shows the content and writes the balance. Otherwise it
 * answers with showDataError, which offers a retry that asks again. getIsSetPwd reads the stored
 * model, so it is only usable after updateView has run.
 */
package org.velreren.android.video.pay.wallet.balance.states;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.wallet.balance.base.WBalanceBaseFragment;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalanceContract;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalancePresenter;
import org.velreren.net.Request;

public class WBalanceState extends WBalanceBaseFragment 
						   implements IBalanceContract.IView{

	private IBalanceContract.IPresenter iPresenter;
	/**
	 * Null until the first updateView and replaced on every successful load.
	 */
	private WBalanceModel wBalanceModel;
	private TextView balanceTv;
	private TextView titleRightTv;
	
	@Override
	public void setPresenter(IBalanceContract.IPresenter iPresenter) {
		if(iPresenter != null){
			this.iPresenter = iPresenter;
		}else{
			this.iPresenter = new WBalancePresenter(getActivity(), this);
		}
	}

	@Override
	public void setRequest(Request<? extends PayBaseModel> mRequest) {
		this.mRequest = mRequest;
	}

	@Override
	public void showDataError(String message) {
		dismissLoading();
		showErrorMsg(message);
		showLoadDataExceptionView(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Retry hides the error view, shows loading and asks the presenter again, so the
				// same updateView or showDataError path follows.
				dismissLoadDataExcepitonView();
				showDefaultLoading();
				iPresenter.getData();
			}
		});
	}

	@Override
	public void showLoading() {
		showDefaultLoading();
	}

	@Override
	public void updateView(WBalanceModel wBalanceModel) {
		this.wBalanceModel = wBalanceModel;
		dismissLoading();
		showCurrentView(true);
		// Covers a reply arriving before findViews has bound the view; the model is still saved.
		if(balanceTv != null){
			String balance = PayPriceTools.priceFormatD2(wBalanceModel.balance, 1);
			balanceTv.setText(getString(R.string.p_w_yuan) + balance);
		}
	}
	
	@Override
	public String getIsSetPwd() {
		return wBalanceModel.password_set ? "1" : "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.p_w_my_balance, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		PayPingbackHelper.add("t", "22")
		.add("rpage", "lp")
		.add("mcnt", "2_2")
		.send();
		// Hides the content until fresh data arrives, so an old balance is not shown while
		// reloading.
		showCurrentView(false);
		iPresenter.getData();
	}
	
	@Override
	protected void initView(){
		super.initView();
		initTitleView(iPresenter, getString(R.string.p_w_my_balance));
		findViews();
	}
	
	@Override
	protected void initTitleView(IBasePresenter presenter,String title) {
		super.initTitleView(presenter,title);
		// The title's right text becomes the balance record entry and shares the presenter's click
		// listener. A null presenter leaves it with no listener.
		titleRightTv = getTitleRightView();
		titleRightTv.setText(getString(R.string.p_w_balance_record));
		if(presenter != null){
			titleRightTv.setOnClickListener(presenter.getClickListen());
		}
		titleRightTv.setVisibility(View.VISIBLE);
	}
	
	private void findViews(){
		balanceTv = (TextView) findViewById(R.id.p_w_balance_tv);
		// The typeface is loaded from the asset file on each call, which means once per initView.
		Typeface carrier = Typeface.createFromAsset(getActivity().getAssets(), "fonts/p_impact_custom.ttf");
		balanceTv.setTypeface(carrier);
		TextView rechargeTv = (TextView) findViewById(R.id.p_w_recharge_tv);
		rechargeTv.setOnClickListener(iPresenter.getClickListen());
		TextView withdrawTv = (TextView) findViewById(R.id.p_w_withdraw_tv);
		withdrawTv.setOnClickListener(iPresenter.getClickListen());
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the VISIBLE set in initTitleView when the fragment leaves.
		if(titleRightTv != null){
			titleRightTv.setVisibility(View.GONE);
		}
	}
}
