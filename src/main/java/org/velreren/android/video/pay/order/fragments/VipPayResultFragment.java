/*
 * Renders the page shown after a VIP payment succeeds, building its rows from mPayResultData held
 * by VipResultFragment. onResume derives pid and isTennnis. initView then shows one of two pages:
 * a transfer page where the user claims a gift product (initGetQiyiguoPage), or the normal result
 * list (updateViewToResult). A successful claim request switches from the first page to the
 * second. Clicks on the page and on the share popup from getWxhbData() are handled in onClick by
 * view id. Auto-renew chains requests: enableAutoRenew calls the open URL, an "A00001" reply leads
 * to onRenewBindForWX, and that reply is routed to a WeChat or Alipay signing step.
 */
package org.velreren.android.video.pay.order.fragments;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.WXAppId;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.order.models.GetQiyiguoTvInfo;
import org.velreren.android.video.pay.order.pingback.VipPayPingbackHelper;
import org.velreren.android.video.pay.order.request.VipRequestBuilder;
import org.velreren.android.video.pay.tools.PayAppTools;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.models.WXHBData;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The fragment is its own click listener, so every view that calls setOnClickListener(this) must
 * have a branch in onClick keyed on its id.
 */
public class VipPayResultFragment extends VipResultFragment implements View.OnClickListener{

	private static final String TAG = VipPayResultFragment.class
			.getSimpleName();
	
	/**
	 * Set to true only when the open request returns "A00000". initAutoRenew reads it to decide
	 * between the button and the tip text.
	 */
	private Boolean isAutoRenewSuccess = false;
	/**
	 * Built lazily by initShowRedPop. It stays null when there is no share data, so initVipView
	 * retries the build on each call.
	 */
	private PopupWindow showRedPopWindow = null;
	
	private RelativeLayout transferPageView;
	/**
	 * True while the claim page is up. The back key (isSupportKeyBack) and the top back button
	 * both read it to show the retain dialog instead of leaving.
	 */
	private boolean isTransferPage = false;
	private TextView getQiyiguoBtn;
	private TextView getQiyiguoTel;
	/**
	 * Starts as "" and is overwritten from the result data on each resume.
	 */
	private String pid="";
	/**
	 * Derived from pid in onResume. Titles, colours, hidden sections and the phone row in
	 * initVipView and addPayItemsView all branch on it.
	 */
	private boolean isTennnis = false;
	/**
	 * Recomputes pid and isTennnis on every resume, so later calls to initVipView and
	 * updateViewToResult see the current result data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(mPayResultData!=null){
			pid = mPayResultData.getPid();
			isTennnis = pid.equals("8f1952f47854f13b");
		}
		// Requests the user's bind status through the base class, replying on mPRHandler with what
		// 231. A 232 message is then queued 500 ms later.
		getUserBindStatus(mPRHandler,231);
		mPRHandler.sendEmptyMessageDelayed(232, 500);
	}
	/**
	 * Inflates with attachToRoot false because the fragment framework adds the returned view
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.p_vip_payresult_page, container,
				false);
        
		this.pageview = mContentView.findViewById(R.id.pageview);
		// Cached here because initGetQiyiguoPage shows this view and updateViewToResult hides it.
		transferPageView = (RelativeLayout) mContentView.findViewById(R.id.get_qiyiguo_view);		
		return mContentView;
	}
	
	/**
	 * With no result data there is nothing to render, so the host activity is finished instead.
	 */
	@Override
	protected void initView() {
		if(mPayResultData!=null){
			isTransferPage = mPayResultData.isReceivable();
			initTitleBar();
			if(isTransferPage){//转发要课券
				// Hides the normal result content before the claim page is filled in, so only one
				// of the two pages is visible.
				showView(false);
				initGetQiyiguoPage();
			}else{
				updateViewToResult();
			}
		}else{
			getActivity().finish();
		}
	}
	/**
	 * Picks the title with the transfer page taking priority over the pid check. The top back
	 * button lives in the activity and may be absent, hence the null checks.
	 */
	private void initTitleBar(){
		if(isTransferPage){
			setTopTitle(getString(R.string.p_pay_success));
		}else if("8f1952f47854f13b".equals(pid)){//网球专区支付成功
			setTopTitle(getString(R.string.pay_sports_get_success));
		}else{
			setTopTitle(getString(R.string.pay_vip_deal_success));
		}
		if(getActivity()!=null){
			View phoneTopBack = getActivity().findViewById(R.id.phoneTopBack);
			if(phoneTopBack!=null){
				phoneTopBack.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Routes the back key to the retain dialog so the user confirms before leaving the unclaimed
	 * gift.
	 */
	@Override
	public void onSupportKeyBack() {
		showDetainDialog();		
	}
	
	/**
	 * Returns isTransferPage, so back-key handling is claimed only while the claim page is
	 * showing.
	 */
	@Override
	public boolean isSupportKeyBack(){
		return isTransferPage;
	}
	
	/**
	 * Reached from initView and from a successful claim response. It clears isTransferPage first
	 * so the back key and top back button stop showing the retain dialog.
	 */
	private void updateViewToResult(){
		isTransferPage = false;
		transferPageView.setVisibility(View.GONE);
		if(isTennnis){
			setTopTitle(getString(R.string.pay_sports_get_success));
			PayPingbackHelper.sendPingback("22", "tennis_getqyg", null, null);
		}else{
			setTopTitle(getString(R.string.pay_vip_deal_success));
		}
		showView(true);
		//竖排订单内容
		sendShowPingback("payrlt", "", getExtForPingback(null), "22");
		initVipView();
		// The bind-phone row needs bind info from getUserBindStatus. If that has not arrived yet,
		// the row is skipped here.
		if(mUserBindInfo != null&&!isTennnis) {
			boolean isShow = isShowBindPhoneNumView(mUserBindInfo.bindType);
			initBindPhoneNumView(isShow);
		}
	}
	
	/**
	 * Does nothing when the claim view was not found in the layout. Otherwise it sends the show
	 * pingback and fills the button text and the phone line.
	 */
	private void initGetQiyiguoPage(){
		if(transferPageView!=null){
			PayPingbackHelper.sendPingback("22", "tennis_payrlt", null, null);
			transferPageView.setVisibility(View.VISIBLE);
			getQiyiguoBtn = (TextView) transferPageView.findViewById(R.id.get_qiyiguo_btn);
			getQiyiguoTel = (TextView) transferPageView.findViewById(R.id.tel_num);
			setQiyiguoBtn();
			setQiyiguoTel();
		}
	}
	
	private void setQiyiguoTel(){
		if(getQiyiguoTel!=null){
			String uPhone = UserInfoTools.getUserPhone();
			if(TextUtils.isEmpty(uPhone)){
				getQiyiguoTel.setVisibility(View.GONE);
			}else{
				getQiyiguoTel.setVisibility(View.VISIBLE);
				String getTel = getString(R.string.p_get_tel);
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
				spanBuilder.append(getTel).append("　").append("+86").append(uPhone);
				// For a label of length 4, the grey span covers 0..4 and the green span starts at
				// 5. This leaves the single ideographic space at index 4 uncoloured and colours
				// "+86" plus the number.
				spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, getTel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00c13b")), getTel.length()+1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        getQiyiguoTel.setText(spanBuilder);
			}
			
		}
	}
	
	/**
	 * The button text is the "get" string followed by the gift name. An empty name leaves the
	 * button with blank text.
	 */
	private void  setQiyiguoBtn(){
		if(mPayResultData!=null){
			StringBuilder btnTxtBuilder = new StringBuilder();
			String qygName = mPayResultData.getGiftProductName();
			if(!TextUtils.isEmpty(qygName)){
				btnTxtBuilder.append(getString(R.string.p_get)).append(qygName);
			}
			if(getQiyiguoBtn!=null){
				getQiyiguoBtn.setText(btnTxtBuilder.toString());
			}
			getQiyiguoBtn.setOnClickListener(this);
		}
	}

	/**
	 * Rebuilds page_linear_p1 from scratch with removeAllViews, so a second call after a
	 * successful claim does not duplicate rows. isVideo comes from comparing the result pid with a
	 * fixed value.
	 */
	private void initVipView() {
		boolean isVideo = "ad283c876955473f".equals(mPayResultData.getPid());
		LinearLayout linearlayout = (LinearLayout) getActivity().findViewById(R.id.page_linear_p1);
		linearlayout.removeAllViews();
		linearlayout.setPadding(0, 0, 0, 0);
	 	LinearLayout rlTitle = (LinearLayout) View.inflate(getActivity(),  R.layout.p_vip_title_result, null);
	 	ImageView result_ico = (ImageView) rlTitle.findViewById(R.id.p_result_img);
	 	TextView txtPayResult = (TextView) rlTitle.findViewById(R.id.txt_p2);
	 	TextView subTitle = (TextView) rlTitle.findViewById(R.id.sub_tip);
	 	if(isVideo){
	 		result_ico.setBackgroundResource(R.drawable.loading_style_3);
	 		txtPayResult.setTextColor(getResources().getColor(R.color.black));
	 		txtPayResult.setText(getString(R.string.p_demand_success));
	 	}else if(isTennnis){
	 		result_ico.setBackgroundResource(R.drawable.tennis_finish);
	 		txtPayResult.setTextColor(getResources().getColor(R.color.p_color_333333));
	 		txtPayResult.setTextSize(18);
	 		txtPayResult.setText(getString(R.string.p_sports_success));
	 		subTitle.setVisibility(View.VISIBLE);
	 	}
	 	// The layout params are changed in place. The 13 dp top and bottom margins take effect
	 	// when rlTitle is added below.
	 	if(!isTennnis){
	 		/*增加margin*/
		 	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txtPayResult.getLayoutParams();
		 	int dip2px = BaseCoreUtil.dip2px(mActivity, 13);
		 	lp.setMargins(0, dip2px, 0, dip2px);
	 	}
	 	
		linearlayout.addView(rlTitle);

		TextView submit_txt = (TextView) getActivity().findViewById(R.id.p_vip_payresult_submit);
		if(submit_txt != null) {
			submit_txt.setVisibility(View.VISIBLE);
			if(isTennnis){
				submit_txt.setBackgroundResource(R.drawable.p_tennis_green_btn);
				submit_txt.setTextColor(Color.parseColor("#ffffff"));
			}
            submit_txt.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					doOnClick();
				}
			});
		}
		
		RelativeLayout autoRenewLayout = (RelativeLayout) getActivity().findViewById(R.id.auto_renew);

		// Branch order matters. isTennnis always hides the section. Renew data with status "0"
		// shows the open button. An existing auto-renew user with tips sees only the tip text.
		// Anything else hides it.
		if(isTennnis){
			autoRenewLayout.setVisibility(View.GONE);
		}else if (mPayResultData.getAutoRenewData() != null
				&& "0".equals(mPayResultData.getAutoRenewData().status)) {
			// 自动续费
			initAutoRenew(autoRenewLayout);

		} else if(mPayResultData.getVipIsAutoRenewInfo()!=null
					&& "1".equals(mPayResultData.getVipIsAutoRenewInfo().isAutoRenewUser)
					&& !TextUtils.isEmpty(mPayResultData.getVipIsAutoRenewInfo().tips)){
			autoRenewLayout.setVisibility(View.VISIBLE);
			autoRenewBtnCtrl(false, mPayResultData.getVipIsAutoRenewInfo().tips);	
		}else{
			autoRenewLayout.setVisibility(View.GONE);
		}
		// The poster shows only with a picture URL and not for video. The URL goes into the view's
		// tag before ImageLoader.loadImage is called with the view alone.
		final ImageView pay_poster = (ImageView) getActivity().findViewById(R.id.pay_poster);  // pay banner
		if(isTennnis){
			pay_poster.setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(mPayResultData.getPicUrl()) && !isVideo) {
			pay_poster.setVisibility(View.VISIBLE);
			sendShowPingback("payrlt",  "payrlt-ad", getExtForPingback(null), "21");
			pay_poster.setTag(mPayResultData.getPicUrl());
			ImageLoader.loadImage(pay_poster);
			pay_poster.setOnClickListener(this);
		} else {
			pay_poster.setVisibility(View.GONE);
		}
		addPayItemsView(linearlayout, getActivity().getString(R.string.p_vip_prsult_uname), UserInfoTools.getUserName(), true, 0f, false, isTennnis);
		// No amount row for pay type "6". For "32" the fee is shown as stored. Otherwise it is
		// divided by 100, so 1990 becomes "19.9" followed by the currency symbol.
		if (!"6".equals(mPayResultData.getPayType())) {
			String monetaryUnit =  mPayResultData.getMonetaryUnit();
			String fee;
			if ("32".equals(mPayResultData.getPayType())) {
				fee = String.valueOf(mPayResultData.getFee());
			} else {
				fee = String.valueOf((float)mPayResultData.getFee() / 100.0);
			}
			fee += PayPriceTools.getCurrencySymbol(getActivity(), monetaryUnit, false);
			addPayItemsView(linearlayout, getActivity().getString(R.string.pay_vip_paycash), fee, true, 0f, false, false);
		}
		
		if(isVideo) {
			addPayItemsView(linearlayout, getActivity().getString(R.string.p_video_name), mPayResultData.getVodName(), true, 0f, false, false);
			addPayItemsView(linearlayout, getActivity().getString(R.string.p_video_price), PayPriceTools.priceFormatDouble(mPayResultData.getVodPrice()) + getString(R.string.p_rmb_yuan), true, 0f, false, false);
			addPayItemsView(linearlayout, getActivity().getString(R.string.p_video_deadline), mPayResultData.getVodDeadline(), true, 0f, false, false);
		} else {
			// The duration row concatenates name, amount and the unit text from getUnit with no
			// separator.
			addPayItemsView(linearlayout, getActivity().getString(R.string.p_vip_prsult_times), mPayResultData.getName() + mPayResultData.getAmount()+ getUnit(mPayResultData.getUnit()), true, 0f, false, false);

			// One row per gift, each with the same gifts label.
			List<PayResultData.VipGift> gifts = mPayResultData.getGifts();
			if (gifts != null && !gifts.isEmpty()) {
				for (PayResultData.VipGift gift : gifts) {
					addPayItemsView(linearlayout, getActivity().getString(R.string.p_vip_prsult_gifts), gift.toDisplayString(getActivity()), true, 0f, false, false);
				}
			}

			addPayItemsView(linearlayout, getActivity().getString(R.string.pay_vip_deadline), mPayResultData.getDeadline(), true, 0f, false, false);
			if(isTennnis){
				//显示手机号
				addPayItemsView(linearlayout, getActivity().getString(R.string.p_get_tel), UserInfoTools.getUserPhone(), false, 0f, false, false);
				((RelativeLayout)getView().findViewById(R.id.user_phone)).setVisibility(View.VISIBLE);
			}
			// The share popup is built once. Any exception during the build is only printed, so
			// the result page still renders.
			try {
				if (showRedPopWindow == null) {
					initShowRedPop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(isTennnis){//江跳网球QYG帮助
			showQYGHelp();
		}
		if("95".equals(mPayResultData.getPayType())){
			PayPingbackHelper.add("t", "22").add("mcnt", "2_4").add("rpage", "zfzz_zfcg").send();
		}
	}
	
	/**
	 * Shows the help link only when tutorial data exists. Otherwise the view keeps whatever
	 * visibility the layout gives it.
	 */
	private void showQYGHelp(){
		if(mPayResultData!=null){
			TextView qygHelp = (TextView) getView().findViewById(R.id.qyg_help);
			if(mPayResultData.getTutorial()!=null){
				qygHelp.setVisibility(View.VISIBLE);
				qygHelp.setText(mPayResultData.getTutorial().name);
				qygHelp.setOnClickListener(this);
			}
		}
	}

	/**
	 * doubleLine picks the two-line item layout. A positive maxValueWidth truncates the value at
	 * the end to that pixel width. divUpline toggles the top divider between visible and gone.
	 * divUp toggles dv1 between visible and invisible, so dv1 still takes up space when hidden.
	 */
	protected void addPayItemsView(LinearLayout linearlayout, String name,
			CharSequence value, boolean divUp, float maxValueWidth, boolean doubleLine, boolean divUpline) {
		RelativeLayout oneCol;
		if(doubleLine) {
			oneCol = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_payresult_item_tw, null);
		} else {
			oneCol = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_payresult_item, null);
		}
		TextView txtName = (TextView) oneCol.findViewById(R.id.txt_p1);
		// Applies to every row built while isTennnis is set, not just the first.
		if(isTennnis){
			txtName.setTextColor(Color.parseColor("#666666"));
		}
		txtName.setText(name);
		TextView txtValue = (TextView) oneCol.findViewById(R.id.txt_p3);
		if(maxValueWidth > 0) {
			CharSequence ellipsize = TextUtils.ellipsize(value, txtValue.getPaint(), maxValueWidth, TextUtils.TruncateAt.END);
			txtValue.setText(ellipsize);
		} else {
			txtValue.setText(value);
		}
		oneCol.findViewById(R.id.dvUp).setVisibility(divUpline?View.VISIBLE:View.GONE);
		oneCol.findViewById(R.id.dv1).setVisibility(
				divUp ? View.VISIBLE : View.INVISIBLE);
		linearlayout.addView(oneCol);
	}

	/**
	 * Server tips, when present, replace the button label. The earlier open result then decides
	 * whether the button or the tip text shows.
	 */
	public void initAutoRenew(RelativeLayout autoRenewLayout) {

		autoRenewLayout.setVisibility(View.VISIBLE);
		TextView btnConfirm = (TextView) getActivity().findViewById(R.id.renew);
		if (mPayResultData != null && !TextUtils.isEmpty(mPayResultData.getAutoRenewData().tips)) {
			btnConfirm.setText(mPayResultData.getAutoRenewData().tips);
		}
		btnConfirm.setOnClickListener(this);

		if (isAutoRenewSuccess) {
			autoRenewBtnCtrl(false, "");
		} else {
			autoRenewBtnCtrl(true, "");
		}
	}
	
	/**
	 * The button and the tip text are mutually exclusive. An empty showText leaves the tip's
	 * existing text unchanged.
	 */
	private void autoRenewBtnCtrl(boolean showButton, String showText){
		TextView btnConfirm = (TextView) getActivity().findViewById(R.id.renew);
		TextView renew_tips = (TextView) getActivity().findViewById(R.id.renew_tips);
		if (showButton) {
			btnConfirm.setVisibility(View.VISIBLE);
			renew_tips.setVisibility(View.GONE);
		} else {
			renew_tips.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(showText)){
				renew_tips.setText(showText);
			}
			btnConfirm.setVisibility(View.GONE);
		}
	}
	/**
	 * 打开微信分享提示
	 */
	private void initShowRedPop(){
		// Without share data no popup is created and showRedPopWindow stays null.
		final WXHBData wxhbData = mPayResultData.getWxhbData();
		if(wxhbData != null){
			 LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			 View container = layoutInflater.inflate(R.layout.p_vip_share_red_layout, null);
			 // -1 is MATCH_PARENT, so the focusable popup covers the whole window. The background
			 // drawable is set so the popup can react to outside touches.
			 showRedPopWindow = new PopupWindow(container, -1,-1, true);  
			 showRedPopWindow.setBackgroundDrawable(new BitmapDrawable());  
			 TextView firstTextView = (TextView) container.findViewById(R.id.p_vip_share_red_fisrt_line);
			 TextView secondTextView = (TextView) container.findViewById(R.id.p_vip_share_red_second_line);
			 TextView sendTextView = (TextView) container.findViewById(R.id.p_vip_share_red_send_tv);
			 final ImageView sharedBg = (ImageView)container.findViewById(R.id.share_red_bg);
			 ImageView closePopImg = (ImageView) container.findViewById(R.id.p_vip_share_red_close_img);
			 RelativeLayout bottomLayout = (RelativeLayout) container.findViewById(R.id.p_vip_share_red_content);
			 RelativeLayout outSideLayout = (RelativeLayout) container.findViewById(R.id.p_vip_share_red_layout);
			 firstTextView.setText(wxhbData.getRedTitle());
			 secondTextView.setText(wxhbData.getRedDecs());
			 sendTextView.setText(wxhbData.getRedBtn()); 
			 // The popup appears only after the background bitmap loads. A load error or a null
			 // bitmap means it is never shown.
			 ImageLoader.getBitmapRawData(getContext(), wxhbData.getRedBgUrl(), true, new AbstractImageLoader.ImageListener() {
				
				@Override
				public void onSuccessResponse(Bitmap response, String url) {
					if(response != null){
						sharedBg.setImageBitmap(response);
						showRedPopWindow();
					}
				}
				
				@Override
				public void onErrorResponse(int errCode) {
					
				}
			});
			 // The outer layer dismisses the popup. Clicks on the inner card reach onClick but do
			 // nothing, so taps on the card itself do not close it.
			 outSideLayout.setOnClickListener(this);
			 bottomLayout.setOnClickListener(this);
			 sendTextView.setOnClickListener(this);
			 closePopImg.setOnClickListener(this);
		}
	}  
	
	/**
	 * Needs the fragment's view to be attached. Gravity 0 at offset 0,0 places the full-screen
	 * popup at the window origin.
	 */
	private void showRedPopWindow(){
		if (showRedPopWindow != null) {
			View parent = getView();
			if(parent != null){
				sendShowPingback("payrlt",  "60411_shw2", getExtForPingback(null), "21");
				showRedPopWindow.showAtLocation(parent, 0, 0, 0);  
			}
		}
	}
	/**
	 * 隐藏分享微信弹窗
	 */
	private void dismissShowRedPop(){
		if(showRedPopWindow != null && showRedPopWindow.isShowing()){
			showRedPopWindow.dismiss();
		}
	}
	
	/**
	 * Only builds a share when there is a non-empty share URL. The ShareBean is handed to the
	 * share module with the channels limited to the four listed.
	 */
	private void invokeSharePop(){
		if(mPayResultData != null ) {
			WXHBData wxhbData = mPayResultData.getWxhbData();
			if(wxhbData != null&&!BaseCoreUtil.isEmptyStr(wxhbData.getRedShareUrl())) {
				ShareBean shareBean = new ShareBean();
				shareBean.setUrl(wxhbData.getRedShareUrl());
				shareBean.setBitmapUrl(wxhbData.getRedShareIcon());
				shareBean.setDes(wxhbData.getRedShareDesc());
				shareBean.setTitle(wxhbData.getRedShareTitle());
				shareBean.setShareType(1);
				shareBean.context = getActivity();
				shareBean.setRpage("payrlt");
				shareBean.setCustomizedSharedItems("wechat","qq","qqsp", "wechatpyq");
				ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
			}
		}
	}

	/**
	 * Adds the result pid to the pingback extension, so mPayResultData must be non-null whenever
	 * this is called.
	 */
	private String getExtForPingback(String extend) {
		return VipPayPingbackHelper.getVipResultExtForPingback(getContext(), extend, mPayResultData.getPid());
	}

	/**
	 * Returns early once the fragment is detached, because most branches below need the activity.
	 */
	@Override
	public void onClick(View v) {
		if (getActivity() == null)
			return;

		if (v.getId() == R.id.pay_poster) {
			sendClickPingback("payrlt",  "payrlt-ad", "payrlt-ad", getExtForPingback("lyksc7aq36aedndk"));
			jumpToWebView(mPayResultData.getRedirectUrl(),
					false);
		} else if (v.getId() == R.id.renew) {
			sendClickPingback("payrlt",  "", "payrlt_open", getExtForPingback(null));
			enableAutoRenew();
		} else if (v.getId() == R.id.p_vip_share_red_layout) { /* 关闭分享微信的弹窗 */
			dismissShowRedPop();
		} else if (v.getId() == R.id.p_vip_share_red_content) {/* 点击分享微信弹窗的dialog 则直接退出 */
		} else if (v.getId() == R.id.p_vip_share_red_send_tv) {/* 点击分享 */
			sendClickPingback("payrlt",  "60411_shw2", "60411_awdbnt", getExtForPingback(null));
            // The share module is invoked before the popup is dismissed.
            invokeSharePop();
			dismissShowRedPop();
		} else if (v.getId() == R.id.p_vip_share_red_close_img) {
			dismissShowRedPop();
		}else if (v.getId() == R.id.get_qiyiguo_btn) {//领取奇异果体验卡
			getQiyiguoTv();
		} else if(v.getId() == R.id.phoneTopBack) {
			// The top back button confirms through the retain dialog while the claim page is up.
			// Otherwise it leaves through doOnClick.
			if(isTransferPage){
				showDetainDialog();
			}else{
				doOnClick();
			}
		}else if(v.getId() == R.id.qyg_help){
			if(mPayResultData.getTutorial()!=null){
				PayWebConfiguration.Builder webBuilder = new PayWebConfiguration.Builder()
				.setTitleStr(mPayResultData.getTutorial().name)
				.setUrlStr(mPayResultData.getTutorial().url)
				.setTitleStr(getString(R.string.p_w_qyg_h5_title));
				PayWebViewUtils.toWebView(mActivity, webBuilder.build());
				PayPingbackHelper.sendPingback("20", "tennis_getqyg", null, "jiaocheng");
			}
		}
	}
	
	/**
	 * A user who still needs a bound phone gets the bind dialog first. Otherwise the claim request
	 * needs a VIP type; without one nothing happens. Both "A00000" and "Q00382" switch to the
	 * result page, and every other outcome shows the failure toast.
	 */
	private void getQiyiguoTv(){
		PayPingbackHelper.sendPingback("20", "tennis_payrlt", null, "getbutton");
		if(mUserBindInfo != null && isShowBindPhoneNumView(mUserBindInfo.bindType)){
			showBindPhoneDialog();
		}else if(!TextUtils.isEmpty(mPayResultData.getVipType())){
			VipRequestBuilder
			.buildGetQygTvRequest(mActivity, mPayResultData.getVipType())
			.sendRequest(new IHttpCallback<GetQiyiguoTvInfo>() {

				@Override
				public void onErrorResponse(HttpException exception) {
					showGetQYGSquareToast();
				}

				@Override
				public void onResponse(GetQiyiguoTvInfo info) {
					if(info!=null){
						if(info.code.equals("A00000")||info.code.equals("Q00382")){
							updateViewToResult();
						}else{
							showGetQYGSquareToast();
						}
					}else{
						showGetQYGSquareToast();
					}
				}
			});
		}
	}

	/**
	 * Shows the claim-failure square toast for 2000 ms.
	 */
	private void showGetQYGSquareToast() {
		showSquareToastLoading(getString(R.string.p_get_qyg_fail), R.drawable.tennis_amaze, 2000, 1);
	}
	
	/**
	 * The message is the gift name followed by the retain tip. "Exit" leaves through doOnClick.
	 * "Continue" retries the claim, or opens the bind dialog when binding is still needed. Any
	 * exception while building the dialog is swallowed, so back presses still return.
	 */
	private void showDetainDialog() {
		try{
			if(mPayResultData!=null){
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(mPayResultData.getGiftProductName());
				sBuilder.append(getString(R.string.p_retain_tip));
				PayDialog.Builder builder = new PayDialog.Builder(mActivity).setMessage(sBuilder.toString());
				builder.setPositiveButton(getString(R.string.p_exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayPingbackHelper.sendPingback("20", "tennis_payrlt", "wltishiceng", "cancel");
						dialog.dismiss();
						doOnClick();
					}
				}).setPositiveButtonColor("#00c13b");
				builder.setNegativeButton(getString(R.string.p_w_continue_get), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PayPingbackHelper.sendPingback("20", "tennis_payrlt", "wltishiceng", "continue");
								if(mUserBindInfo != null && isShowBindPhoneNumView(mUserBindInfo.bindType)){
									showBindPhoneDialog();
								}else{
									getQiyiguoTv();
								}
								dialog.dismiss();
							}
						}).setNegativeButtonColor("#00c13b").setNegativeButtonStyle(Typeface.BOLD).isNegativeButtonNeedBg(false).create().show();
				PayPingbackHelper.sendPingback("21", "tennis_payrlt", "wltishiceng", null);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Built like the retain dialog. Cancel only closes it, and the bind button closes it and then
	 * starts doBindPhoneNum.
	 */
	private void showBindPhoneDialog(){
		try{
			if(mPayResultData!=null){
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(mPayResultData.getGiftProductName());
				sBuilder.append(getString(R.string.p_make_bind_phone));
				PayDialog.Builder builder = new PayDialog.Builder(mActivity).setMessage(sBuilder.toString());
				builder.setPositiveButton(getString(R.string.p_w_cancle), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayPingbackHelper.sendPingback("20", "tennis_payrlt", "bdtishiceng", "cancel");
						dialog.dismiss();
					}
				}).setPositiveButtonColor("#00c13b");
				builder.setNegativeButton(getString(R.string.p_make_bind_phone_btn), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PayPingbackHelper.sendPingback("20", "tennis_payrlt", "bdtishiceng", "bangding");
								dialog.dismiss();
								doBindPhoneNum();
							}
						}).setNegativeButtonColor("#00c13b").setNegativeButtonStyle(Typeface.BOLD).isNegativeButtonNeedBg(false).create().show();
				PayPingbackHelper.sendPingback("21", "tennis_payrlt", "bdtishiceng", null);
			}
		}catch(Exception e){
			
		}
	}


	/**
	 * Does nothing without an open URL. Every callback path shows a toast or continues to
	 * onRenewBindForWX, and the loading shown here is dismissed on each path.
	 */
	public void enableAutoRenew() {
		if (mPayResultData.getAutoRenewData() != null && !TextUtils.isEmpty(mPayResultData.getAutoRenewData().openUrl)) {
			// 自动续费开启之前，需要先判断该用户是否有绑定信息，如果没有绑定信息就需要先调起签约
			String openUrl = mPayResultData.getAutoRenewData().openUrl;
			showDefaultLoading();

			// A network-only GET with the JSON parser and with automatic parameters disabled, so
			// the resolved URL is sent as given.
			Request request = new Request.Builder<JSONObject>()
					.url(PayServerHost.resolve(openUrl))
					.method(Request.Method.GET)
					.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
					.parser(new JSONObjectParser())
					.disableAutoAddParams().build(JSONObject.class);
			request.sendRequest(new IHttpCallback<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						DebugLog.i(TAG, "autorenew: jsonObject: ", response.toString());
						// A missing code stays "" and falls through to the generic failure branch
						// in onAutoReNewResult.
						String code = "";
						if (response.has("code")) {
							code = response.optString("code", "");
						}
						if (code != null) {
							onAutoReNewResult(response, code);
						} else {
							onErrorResponse(null);
						}
					} else {
						onErrorResponse(null);
					}
				}

				@Override
				public void onErrorResponse(HttpException httpexception) {
					dismissLoading();
					isAutoRenewSuccess = false;
					PayToast.showPayToast(getContext(), getContext().getString(R.string.p_vip_autonew_fail));
				}

			});
		}
	}

	// 自动续费请求返回的结果
	private void onAutoReNewResult(JSONObject jsonObject, String code2) {
		// "A00000" marks renew as on and swaps the button for the tip. "A00001" means the user is
		// not yet signed up, and data.returnUrl is requested to start signing. Any other code, or
		// a missing returnUrl, shows the error toast.
		if (jsonObject != null) {
			if ("A00000".equals(code2)) { // =自动续费请求成功
				dismissLoading();
				PayToast.showPayToast(getContext(), getContext().getString(R.string.p_vip_autonew_success));
				isAutoRenewSuccess = true;
				autoRenewBtnCtrl(false,"");
			} else if("A00001".equals(code2)){ // 未签约返回码，调起签约
				isAutoRenewSuccess = false;
				JSONObject data = null;
				String renewUrl = "";
				if (jsonObject.has("data")) {
					data = jsonObject.optJSONObject("data");
				}
				if (data != null && data.has("returnUrl")) {
					renewUrl = data.optString("returnUrl");
					if (!TextUtils.isEmpty(renewUrl))
						onRenewBindForWX(renewUrl); // 请求签约链接
					else
						showAutoRenewResultError(jsonObject, getActivity().getString(R.string.p_vip_autonew_fail));
				} else {
					showAutoRenewResultError(jsonObject, getActivity().getString(R.string.p_vip_autonew_fail));
				}
			} else {
				showAutoRenewResultError(jsonObject, getActivity().getString(R.string.p_vip_autonew_fail));
			}
		}else{
			showAutoRenewResultError(null, getActivity().getString(R.string.p_vip_autonew_fail));
		}
	}

	/**
	 * Prefers the server's msg field over errorMsg. For example, {"msg":""} yields an empty string
	 * and falls back to the default failure text.
	 */
	private void showAutoRenewResultError(JSONObject jsonObject, String errorMsg) {
		dismissLoading();
		String msg = errorMsg;
		if (jsonObject != null && jsonObject.has("msg")) {
			msg = jsonObject.optString("msg", "");
		}
		if (TextUtils.isEmpty(msg)) {
			msg = getActivity().getString(R.string.p_vip_autonew_fail);
		}
		PayToast.showPayToast(getContext(), msg);
	}

	// 自动续费二次签约(微信)
	private void onRenewBindForWX(String openBesrWebUrl) {
		// Second request, built like the open request. Only "A00000" continues to the signing
		// step. On a network error the toast is skipped once the activity is no longer running.
		Request request;

		request = new Request.Builder<JSONObject>().url(PayServerHost.resolve(openBesrWebUrl)).parser(new JSONObjectParser())
				.method(Request.Method.GET).cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0).disableAutoAddParams()
				.build(JSONObject.class);
		request.sendRequest(new IHttpCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoading();
				String code = "";
				if (response != null) {
					DebugLog.i(TAG, "autorenew: obj: ", response.toString());
					if (response.has("code")) {
						code = response.optString("code", "");
					}
					if (code != null && "A00000".equals(code)) {
						doPayMethodWXSign(response);
					} else {
						showAutoRenewResultError(response, getActivity().getString(R.string.p_vip_autonew_fail));
					}
				} else {
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(HttpException httpexception) {
				dismissLoading();
				if (isActRunning())
					PayToast.showPayToast(getContext(), getActivity().getString(R.string.p_vip_autonew_fail));
			}
		});
	}

	/**
	 * Reads data.pay_type and data.business_data.redirect_url. An empty redirect URL ends
	 * silently, while an unknown pay type logs and shows a plain toast.
	 */
	private void doPayMethodWXSign(JSONObject response) {
		String redirectUrl = "";
		if (response.has("data")) {
			JSONObject data = null;
			String payType = "";
			JSONObject business_data = null;
			data = response.optJSONObject("data");
			if (data != null && data.has("business_data")) {
				business_data = data.optJSONObject("business_data");
			}
			if (data != null && data.has("pay_type")) {
				payType = data.optString("pay_type");
			}

			if (business_data != null && business_data.has("redirect_url")) {
				redirectUrl = business_data.optString("redirect_url");
			}
			if (!TextUtils.isEmpty(redirectUrl)) {
				if ("ALIDUTBIND".equals(payType)) {
					doPayMethodAliSign(redirectUrl);
				} else if ("WECHATAPPV3DUT".equals(payType)) {
					doPaySignWX(redirectUrl);
				} else {
					DebugLog.i(TAG, "autorenew: pay type error : ", payType);
					PayToast.showPayToast(getContext(), "pay type error");
				}
			}
		}

	}

	/**
	 * Opens the redirect URL inside WeChat through an OpenWebview request under this app's WeChat
	 * app id. If WeChat is not installed, it only shows the install toast.
	 */
	private void doPaySignWX(String redirectUrl) {
		if (!TextUtils.isEmpty(redirectUrl)) {
			if (PayAppTools.getWeixinInstalledFlag(getActivity())) {
				IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), WXAppId.get_WEIXIN_APP_ID(getActivity()));
				OpenWebview.Req webviewReq = new OpenWebview.Req();
				webviewReq.url = redirectUrl;
				msgApi.sendReq(webviewReq);
			} else {
				PayToast.showPayToast(getContext(), getActivity().getString(R.string.p_install_wx_toast));
			}
		} else {
			dismissLoading();
			PayToast.showPayToast(getContext(), getActivity().getString(R.string.p_vip_autonew_fail));
		}
	}

	/**
	 * Hands the URL to any activity that can view it. NEW_TASK is set because the start goes
	 * through getContext().
	 */
	private void doPayMethodAliSign(String redirectUrl) {
		if (!TextUtils.isEmpty(redirectUrl)) {

			if (getAlipayInstalledFlag(getContext())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} else {
				PayToast.showPayToast(getContext(), getActivity().getString(R.string.p_install_alipay_toast));
			}
		} else {
			PayToast.showPayToast(getContext(), getActivity().getString(R.string.p_vip_autonew_fail));
		}
	}

	/**
	 * Any exception from the install check is printed and reported as not installed.
	 */
	protected boolean getAlipayInstalledFlag(Context context) {
		boolean flag = false;
		try {
			flag = BaseCoreUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns reValue when obj is null, key is empty, the key is absent, or getString throws. For
	 * example, key "b" on {"a":"x"} returns reValue.
	 */
	public String readString(JSONObject obj, String key, String reValue) {

		if (obj == null || BaseCoreUtil.isEmpty(key)) {
			return reValue;
		}

		String value = reValue;

		try {
			if (obj.has(key)) {
				value = obj.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}
