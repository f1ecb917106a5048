/*
 * Shows the TW payment-success page. onResume sets the title and back handler, calls
 * getUserBindStatus with mPRHandler and code 231, and posts message 232 with a delay. initView
 * sends a show pingback and lists account, package, duration, gifts and deadline rows when
 * mPayResultData is set; otherwise it finishes the activity. The back arrow and the submit button
 * both call doOnClick.
 */
package org.velreren.android.video.pay.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.order.pingback.VipPayPingbackHelper;
import org.velreren.android.video.pay.vippayment.models.PayResultData;

public class VipPayResultTWFragment extends VipResultFragment {

	@Override
	public void onResume() {
		super.onResume();
		initTitleBar();
		// Runs on every resume, so the bind-status request and the delayed message repeat each
		// time the page returns to the foreground.
		getUserBindStatus(mPRHandler, 231);
		
		// 1000/2L is 500 milliseconds.
		mPRHandler.sendEmptyMessageDelayed(232, 1000/2L);
	}

	private void initTitleBar() {
		setTopTitle( getString(R.string.pay_vip_deal_success));
		
		if(getActivity()!=null){
			View ll_back=getActivity().findViewById(R.id.phoneTopBack);
			if(ll_back!=null){
				ll_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doOnClick();
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.p_vip_payresult_page_tw, container, false);
		pageview = mContentView.findViewById(R.id.pageview);
		return mContentView;
	}
	
	protected void initView() {
		if(mPayResultData != null) {
			String rpage = "payrlt";
			sendShowPingback(rpage, "", getExtForPingback(null), "22");
			showView(true);
			initView4TW();
			// The bind-phone view is set up only if bind info has already arrived; otherwise this
			// step is skipped.
			if (mUserBindInfo != null) {
				boolean isBind = isShowBindPhoneNumView(mUserBindInfo.bindType);
				initBindPhoneNumView(isBind);
			}
		} else {
			// Without result data there is nothing to show, so the activity is closed.
			getActivity().finish();
		}
	}
	
	private void initView4TW(){
		LinearLayout p1LinearLayout = (LinearLayout)getActivity().findViewById(R.id.page_linear_p1);
		// Clearing the container first stops repeated initView calls from stacking duplicate rows.
		p1LinearLayout.removeAllViews();
		RelativeLayout centeritem = (RelativeLayout)View.inflate(getActivity(),R.layout.p_vip_title_centeritem,null);
		p1LinearLayout.addView(centeritem);
		
		LinearLayout p4LinearLayout = (LinearLayout)getActivity().findViewById(R.id.page_linear_p4);
		p4LinearLayout.setVisibility(View.VISIBLE);
		TextView tw_prompts = (TextView)getActivity().findViewById(R.id.tw_prompts);
		if(!TextUtils.isEmpty(mPayResultData.getPrompts())){
			tw_prompts.setText(mPayResultData.getPrompts());
		}else{
			tw_prompts.setVisibility(View.GONE);
		}
		
		String name = UserInfoTools.getUserName();
		RelativeLayout rl_auto_renew = (RelativeLayout)getActivity().findViewById(R.id.auto_renew);
		rl_auto_renew.setVisibility(View.GONE);
		//是否付款成功图片隐藏
		ImageView ivPayPoster = (ImageView)getActivity().findViewById(R.id.pay_poster);
		ivPayPoster.setVisibility(View.GONE);
		//充值成功页面内容展示
		if(!TextUtils.isEmpty(name)){//充值帐号
			// The account row is sized to one third of the screen width, for example 356.4 px on a
			// 1080 px display. It is skipped when the user name is empty.
			addPayItemsView(p1LinearLayout, getActivity().getString(R.string.pay_vip_uname),name,true, getResources().getDisplayMetrics().widthPixels * 0.33f, true);
		}
		addPayItemsView(p1LinearLayout, getActivity().getString(R.string.pay_vip_pname), mPayResultData.getName(),true, 0, true);//充值包名称
		// The amount is joined with its unit text, built from the result's unit value by getUnit.
		addPayItemsView(p1LinearLayout, getActivity().getString(R.string.pay_vip_ptimes),mPayResultData.getAmount()+getUnit(mPayResultData.getUnit()),true, 0, true);//充值包长度
		List<PayResultData.VipGift> gifts = mPayResultData.getGifts();
		if(gifts!=null && !gifts.isEmpty()){
			// One row is added per gift, using the gift's own display string. A null or empty list
			// adds none.
			for (PayResultData.VipGift gift : gifts) {
				addPayItemsView(p1LinearLayout, getActivity().getString(R.string.p_vip_prsult_gifts),gift.toDisplayString(getActivity()),true, 0, true);//赠送vip
			}
		}
		// The deadline row comes last and is the only row that passes false as the fourth
		// argument.
		addPayItemsView(p1LinearLayout, getActivity().getString(R.string.pay_vip_deadline),mPayResultData.getDeadline(),false, 0, true);//到期日期
		TextView mTW_Submit = (TextView)getActivity().findViewById(R.id.p_vip_payresult_submit);
		mTW_Submit.setVisibility(View.VISIBLE);
		mTW_Submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doOnClick();
			}
		});
		
		
		
	}
	
	private String getExtForPingback(String rseat){
		// Builds the pingback ext from the context, the given rseat (null at the only call here)
		// and the result's pid. It needs mPayResultData to be non-null.
		return VipPayPingbackHelper.getVipResultExtForPingback(getContext(), rseat, mPayResultData.getPid());
	}

}
