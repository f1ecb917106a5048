/*
 * Shows the outcome of a VIP payment and handles what the user does next. newInstance picks a
 * concrete subclass from the result's pid and stores the result in the arguments, and onCreate
 * reads it back into mPayResultData. Subclasses build their screen in initView, using
 * addPayItemsView for label and value rows, while PRHandler runs initView or dismissLoading only
 * while the fragment is still attached. For phone binding, getUserBindStatus fetches and caches
 * mUserBindInfo and reports back through a handler message; initBindPhoneNumView and
 * doBindPhoneNum then rely on that cached value.
 */
package org.velreren.android.video.pay.order.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.handler.PayBaseHandler;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

public abstract class VipResultFragment extends OrderPayBaseFragment
{
	protected View mContentView;
	/**
	 * Bundle key under which newInstance stores the serialized PayResultData and onCreate looks it
	 * up.
	 */
	protected static final String ARG_KEY_VIP_RESULT = "presult";
	protected PayResultData mPayResultData = null;
	/**
	 * Filled by getUserBindStatus on success and null otherwise, in which case doBindPhoneNum does
	 * nothing.
	 */
	protected UserBindInfo mUserBindInfo = null;
	/**
	 * Only these two bind types make isShowBindPhoneNumView return true.
	 */
	private static final String BINDTYPE1 = "1";
	private static final String BINDTYPE2 = "2";
	protected static final int DTIME = 500;
	/**
	 * Must be assigned before showView is called, because showView dereferences it.
	 */
	public View pageview = null;
	protected PRHandler mPRHandler = new PRHandler(this);

	/**
	 * Routes messages to the fragment held by PayBaseHandler; when ref() returns null the message
	 * is dropped.
	 */
	protected static class PRHandler extends PayBaseHandler<VipResultFragment>
	{
		PRHandler(VipResultFragment reference)
		{
			super(reference);
		}

		@Override
		public void handleMessage(Message msg)
		{
			VipResultFragment reference = ref();
			// Messages that arrive after the fragment is detached or while its activity is
			// finishing are ignored, so no view work runs on a screen that is going away.
			if (reference != null && reference.isAdded()
					&& reference.getActivity() != null
					&& !reference.getActivity().isFinishing()) {
				switch (msg.what) {
				case 231: {
					reference.dismissLoading();
					break;
				}
				case 232: {
					reference.initView();
					break;
				}
				default: {
					break;
				}
				}
			}
		}
	}

	/**
	 * Returns null for any pid not listed, and the switch throws NullPointerException if getPid()
	 * returns null. Three of the listed pids share VipPayResultFragment and one gets
	 * VipPayResultTWFragment.
	 */
	public static VipResultFragment newInstance(PayResultData data)
	{
		VipResultFragment fragment = null;
		String partner = data.getPid();
		switch (partner) {
		case "af7de4c61c0a1805": {
			fragment = new VipPayResultTWFragment();
			break;
		}
		case "a0226bd958843452": {
			fragment = new VipPayResultFragment();
			break;
		}
		case "8f1952f47854f13b": {
			fragment = new VipPayResultFragment();
			break;
		}
		case "ad283c876955473f": {
			fragment = new VipPayResultFragment();
			break;
		}
		default:
			break;
		}
		if (fragment != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(ARG_KEY_VIP_RESULT, data);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without the argument mPayResultData stays null, so code that reads it later must allow
		// for that.
		if (null != bundle && bundle.containsKey(ARG_KEY_VIP_RESULT)) {
			mPayResultData = (PayResultData) bundle
					.getSerializable(ARG_KEY_VIP_RESULT);
		} else {
			mPayResultData = null;
		}
	}

	protected abstract void initView();

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Inflates one row, using the TW layout when isTw is true, puts label in txt_p1 and value in
	 * txt_p3, and appends the row to linearLayout.
	 */
	protected void addPayItemsView(LinearLayout linearLayout,
			String label, CharSequence value, boolean isShowDivider,
			float maxWidth, boolean isTw)
	{

		RelativeLayout layout = null;
		if (isTw) {
			layout = (RelativeLayout) View.inflate(getActivity(),
					R.layout.p_vip_payresult_item_tw, null);
		} else {
			layout = (RelativeLayout) View.inflate(getActivity(),
					R.layout.p_vip_payresult_item, null);
		}

		((TextView) layout.findViewById(R.id.txt_p1)).setText(label);
		TextView txtView = ((TextView) layout.findViewById(R.id.txt_p3));
		// A positive maxWidth is measured with the text view's paint, and a longer value is cut
		// with a trailing ellipsis; zero or less shows the full value.
		if (maxWidth > 0) {
			txtView.setText(TextUtils.ellipsize(value, txtView.getPaint(),
					maxWidth, TextUtils.TruncateAt.END));
		} else {
			txtView.setText(value);
		}
		if (isShowDivider) {
			layout.findViewById(R.id.dv1).setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height
			// with or without it.
			layout.findViewById(R.id.dv1).setVisibility(View.INVISIBLE);
		}
		linearLayout.addView(layout);
	}

	/**
	 * Finishes the activity in every path. The result is handed back with setReturnData unless the
	 * URI has the checked scheme and a non-empty aid parameter. Any exception is only printed.
	 */
	protected void doOnClick()
	{
		try {
			Uri uriData = getmUriData();
			if (uriData != null
					&& "iqiyi".equals(uriData
							.getScheme())) {
				PayToast.showDebugToast(getActivity(), uriData.toString());
				aid = uriData
						.getQueryParameter("aid");
				if (!BaseCoreUtil.isEmpty(aid)) {
					getActivity().finish();
				} else {
					setReturnData(mPayResultData);
					getActivity().finish();
				}
			} else {
				setReturnData(mPayResultData);
				getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * judge if here user has a bound phone number.
	 * 
	 * @param mHandler
	 * @param msgType
	 */
	protected void getUserBindStatus(final Handler mHandler, final int msgType)
	{
		// Without a user token no request is made, but the handler still receives msgType with a
		// null obj, so the caller gets a reply in this path as well.
		if (!BaseCoreUtil.isEmpty(UserInfoTools.getUserToken())) {
			try {
				// The reply's obj is the UserBindInfo on success, the error object on failure, and
				// null when the call itself throws.
				ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean
						.obtain(208), new Callback<UserBindInfo>()
				{
					
					@Override
					public void onSuccess(UserBindInfo userBindInfo)
					{
						// Cached before the message is sent, so whoever handles the message can
						// already call doBindPhoneNum.
						mUserBindInfo = userBindInfo;
						sendCallBackMsg(mHandler, msgType, userBindInfo);
					}

					@Override
					public void onFail(Object error)
					{
						sendCallBackMsg(mHandler, msgType, error);
					}

				});
			} catch (Exception e) {
				sendCallBackMsg(mHandler, msgType, null);
			}
		} else {
			sendCallBackMsg(mHandler, msgType, null);
		}
	}

	/**
	 * A null handler drops the reply silently.
	 */
	private void sendCallBackMsg(Handler mHandler, int msgType,
			Object userBindInfoBean)
	{
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(msgType, userBindInfoBean);
			mHandler.sendMessage(msg);
		}
	}

	protected void showView(boolean isShow)
	{
		// INVISIBLE keeps the page's layout space while it is hidden.
		pageview.setVisibility((isShow) ? View.VISIBLE : View.INVISIBLE);
	}

	protected void doBindPhoneNum()
	{
		// Acts only after a successful getUserBindStatus and only for bind type 1 or 2, and
		// finishes the activity after the jump.
		if ((mUserBindInfo != null)
				&& (isShowBindPhoneNumView(mUserBindInfo.bindType))) {
			jumpToBindPhoneNumber(mUserBindInfo, this.getActivity());
			getActivity().finish();
		}
	}

	private void jumpToBindPhoneNumber(UserBindInfo infoBean, Activity activity)
	{
		// Proceeds only when the bind info's code equals this fixed value; otherwise nothing
		// happens.
		if (!BaseCoreUtil.isEmpty(infoBean.code)) {
			if ("A00000".equals(infoBean.code)) {
				UserInfo userInfo;

				userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
						.obtain(101));
				// When a login response exists, copies the notice, content texts and bind type
				// from the bind info onto it before the login flow starts.
				if (userInfo.getLoginResponse() != null) {
					userInfo.getLoginResponse().accept_notice = infoBean.acceptNotice;
					userInfo.getLoginResponse().choose_content = infoBean.chooseContent;
					userInfo.getLoginResponse().privilege_content = infoBean.privilegeContent;
					userInfo.getLoginResponse().bind_type = infoBean.bindType;
				}
				UserLoginTools.loginWithReqCodeByActionID(activity,
						activity.getPackageName(),
						3, "", "", "", "",
						-1);
			}
		}
	}

	protected boolean isShowBindPhoneNumView(String bindType)
	{
		if (BINDTYPE1.equals(bindType) || BINDTYPE2.equals(bindType)) {
			return true;
		} else {
			return false;
		}
	}

	protected void initBindPhoneNumView(boolean init)
	{
		// mContentView must already be inflated and must contain bindpnlayout.
		LinearLayout bindPnLayout = (LinearLayout) mContentView.findViewById(R.id.bindpnlayout);
		if (init) {
			bindPnLayout.setVisibility(View.VISIBLE);
			TextView bindPnText = (TextView) bindPnLayout.findViewById(R.id.bindphonenum);
			String bindphnstr = getString(R.string.p_bindphone);
			SpannableStringBuilder builder = new SpannableStringBuilder(bindphnstr);
			ForegroundColorSpan csGrayBigFont = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_464646));
			ForegroundColorSpan csGreenBigFont = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.p_color_85c210));
			// The last five characters are colored green and the rest gray; a 12-character string
			// gets gray over 0 to 7 and green over 7 to 12. The string needs at least five
			// characters, or the span start goes negative.
			builder.setSpan(csGrayBigFont, 0, bindphnstr.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(csGreenBigFont, bindphnstr.length() - 5, bindphnstr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			bindPnText.setText(builder);
			bindPnText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					doBindPhoneNum();
				}
			});
		} else {
			// GONE removes the block from the layout entirely.
			bindPnLayout.setVisibility(View.GONE);
		}
	}
	
	protected String getUnit(String unit){
		return PayPriceTools.getUnit(getActivity(), unit, true);
	}
	
	protected void jumpToWebView(String url, boolean isProtocol){
		// An empty URL is ignored; otherwise the URL opens in the pay web view.
		if (!BaseCoreUtil.isEmpty(url)) {
			PayWebConfiguration config = new PayWebConfiguration.Builder().setUrlStr(url).build();
			PayWebViewUtils.toWebView(getActivity(), config);
		}
	}
	
	/**
	 * Sends a show pingback carrying t, block, rpage and the platform code from VipPlatformCode.
	 */
	protected void sendShowPingback(String rpage, String block, String rseat, String t){
		PayPingbackHelper.add("t", t)
		.add("block", block)
		.add("rpage", rpage)
		.add("v_plf", VipPlatformCode.getBossPlatformSimple(getContext()))
		.send();
	}
}
