/*
 * Shows a payment page in a WebView and turns the page's redirect to a custom scheme into a pay
 * confirmation or a return. The fragment arguments supply type, data and payType: type 1 loads
 * data as a URL, and type 2 loads it as HTML. onViewCreated must call getPrams before findViews,
 * because findViews reads those values. During loading, the WebViewClient toggles the loading view
 * and hands custom-scheme navigations to doSecurePay. doSecurePay either finishes the activity,
 * starts a QYPayController confirmation or goes back. payType also decides how back presses
 * behave.
 */
package org.velreren.android.video.pay.paymethods;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.log.PayLog;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.android.video.pay.order.fragments.OrderPayBaseFragment;
import org.velreren.android.video.pay.vippayment.QYPayController;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;

public class H5PayFragment extends OrderPayBaseFragment{
	/**
	 * Returned by getCurFragMentTag and used as the log tag.
	 */
	public final static String TAG = "H5PayFragment";
	private static final String encoding = "utf-8";
	private static final String mimetype = "text/html";
	private WebView mH5PayWebview;
	private TextView mSNSLoadingTextView;	
	private int type;
	private RelativeLayout loadingview = null;	
	private String data=null;
	/**
	 * The value "302" changes both scheme handling and back-key behavior, and other values choose
	 * the stype sent on confirmation.
	 */
	private String payType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_inc_my_vip_pay_baifubao, container, false);
    }
	private void findViews() {
		mH5PayWebview = (WebView) getActivity().findViewById(R.id.webview_baifubao);
		mSNSLoadingTextView = (TextView) getActivity().findViewById(R.id.text_loading);		
		loadingview = (RelativeLayout) getActivity().findViewById(R.id.loadingview);
		// The page is loaded before the settings and client below are applied. For any type other
		// than 1 or 2 the method returns here, so no settings, user agent or WebViewClient are
		// set.
		if (type == 1) {
			mH5PayWebview.loadUrl(data);
		} else if (type == 2) {
			mH5PayWebview.loadData(data, mimetype, encoding);
		} else {
			return;
		}
		WebSettings settings = mH5PayWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSavePassword(false);		
		settings.setSaveFormData(false);		
		settings.setLoadWithOverviewMode(true);
		
		mH5PayWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mH5PayWebview.requestFocusFromTouch();
		setUserAgent();

		mH5PayWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.i(TAG, "shouldOverrideUrlLoading = ", url);
				Uri uri = Uri.parse(url);
				if ("iqiyi-phone".equals(uri.getScheme())) {
					doSecurePay(uri);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				DebugLog.i(TAG, "onPageStarted = ", url);
				showLoading();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DebugLog.i(TAG, "onPageFinished = ", url);
				showWebview();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
				DebugLog.i(TAG, "onReceivedError = " ,failingUrl,"errcode:",errorCode, " des:",description);				
				try{
					mSNSLoadingTextView.setText(getString(R.string.toast_account_vip_net_failure));
					mSNSLoadingTextView.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
				view.stopLoading();
				view.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	        	((PayBaseActivity)getActivity()).processWebViewSslError(getActivity(), handler);
	        }
		});
	}
	/**
	 * show loading
	 */
	private void showLoading() {
		 loadingview.setVisibility(View.VISIBLE);
	}	
	/**
	 * hide loading, show webview
	 */
	private void showWebview() {
		 loadingview.setVisibility(View.GONE);
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getPrams must run first, since findViews uses type and data to decide what to load.
		getPrams();
		findViews();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void getPrams() {
		Bundle bundle = getArguments();
		// type defaults to 0 when it is absent, which makes findViews return without loading
		// anything; data and payType are null when absent.
		type = bundle.getInt("type",0);
		data = bundle.getString("data");
		payType=bundle.getString("payType");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * With payType "302" the activity just finishes. Otherwise the orderId and payresult query
	 * parameters decide the outcome. For example, orderId=123&payresult=A00000 starts a
	 * confirmation of order 123. The same URI with any other payresult, or with no orderId, goes
	 * back.
	 */
	private void doSecurePay(Uri uri) {
		if (null == uri)
			return;

		if (!"iqiyi-phone".equals(uri.getScheme()))
			return;
		if (payType.equals("302")) {
			getActivity().finish();
		} else 
		{
		String orderId = uri.getQueryParameter("orderId");
		String payresult = uri.getQueryParameter("payresult");
		// The WebView is shrunk before either branch, so the finished page stays hidden while
		// confirming or going back.
		setViewGone();
		//result is A00000 and orderId is not empty, start vipPayResult
		if(!BaseCoreUtil.isEmpty(orderId)){
			if("A00000".equals(payresult)){
				QYPayController payController = new QYPayController(getActivity(), mHandler);
				showDefaultLoading(getActivity().getString(
						R.string.loading_wait));
				
				PayLog.saveLogs("PayController.PaySteps",
						2, "H5 RESULT", uri.toString());
				// The confirmation carries the user token, the orderId from the URI, and the
				// payType and serviceCode taken from the controller. stype is "bdsecure" for
				// payType "48" or "2" and "twpay" for all others.
				PayResultParams resultParams = new PayResultParams();
				resultParams.P00001 = UserInfoTools.getUserToken();
				resultParams.orderCode = orderId;
				resultParams.payType = payController.getCurPayDataPayType();
				if (payType.equals("48") || payType.equals("2")) {
					resultParams.stype = "bdsecure";
				} else {
					resultParams.stype = "twpay";
				}
				resultParams.serviceCode = payController.getCurPayDataServiceCode();
				payController.doPayConfirm(resultParams);
			}else{
				goback();
			}
		}else{
			goback();
		}
		}
	}
	/**
	 * gone fragment view
	 */
	private void setViewGone(){
		// Shrinks the WebView to 1×1 instead of removing it; any failure is only printed.
		try{
			if(null != mH5PayWebview)
			mH5PayWebview.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public String getCurFragMentTag() {
		return TAG;
	}
	
	public void goback() {
		controllH5KeyBack();
	}
	@Override
	public boolean isSupportKeyBack() {
		return true;
	}
	@Override
	public void onSupportKeyBack() {
		controllH5KeyBack();
	}
	/**
	 * Only for payType "302" does back step through the WebView history first, falling back to
	 * doback when there is none; every other pay type calls doback at once.
	 */
	private void controllH5KeyBack() {
		if (payType.equals("302")) {
			if (mH5PayWebview.canGoBack()) {
				mH5PayWebview.goBack();
			} else {
				doback();
			}
		} else {
			doback();
		}
	}
	/**
	 * 在 WebView 的 UA 后追加应用名和版本号
	 */
	private void setUserAgent(){
		// The literal has underscores replaced by dots, and the result is compared with the
		// package name. The result picks which app name is appended to the user agent.
		String IQIYI = "com_velreren_video";
		String appName =	"pps";

		IQIYI = IQIYI.replaceAll("_", ".");
		if(getActivity().getPackageName().equals(IQIYI)){
			appName = "iqiyi";
		}
		
		String vc = null;
		// Appends the app name and package versionName to the existing user agent. Any failure,
		// such as a package lookup error, is printed and leaves the default user agent.
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			vc = packageInfo.versionName;
			
			String userAgent = mH5PayWebview.getSettings().getUserAgentString();
			StringBuffer buffer = new StringBuffer();
			buffer.append(userAgent).append(" ");
			buffer.append("IqiyiApp/").append(appName).append(" ");
			buffer.append("IqiyiVersion/").append(vc);
			String user = buffer.toString();
			mH5PayWebview.getSettings().setUserAgentString(user);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
}
