/*
 * Base cashier fragment that draws the user header, the top activity banner, the online-service
 * entry and an error dialog. Its login, switch-account and register clicks go through
 * loginWithReqCodeByActionID, using the request codes declared here, and through
 * sendLoginClickPingBack. showUserInfoView reads login, suspension and VIP state from
 * UserInfoTools and picks one header layout for the given tab. The error dialog lives in one
 * builder/dialog field pair, and dissMissIOSAtrwDialog clears it before each new dialog is built.
 * Most methods call getView() or getActivity() directly, so they must run while the fragment is
 * attached and its view exists.
 */
package org.velreren.android.video.pay.order.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.banneduser.PayBannedUserTool;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.monthly.fragments.MonthlyManagerFragmentTw;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.android.video.pay.vippayment.models.PayDoPayData;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * Request codes, rseat, block and rpage constants are shared with subclasses. BLOCK_REDEEM and
 * BLOCK_DEPOSIT hold the same value, so pingbacks from those two positions cannot be told apart by
 * block.
 */
public class VipPayBaseFragment extends OrderPayBaseFragment{
	/** 请求码，请求优惠券页面 */
	protected final static int REQ_CODE_TO_COUPON = 1050;
	/** 请求码，请求登录 */
	protected final static int REQ_CODE_TO_LOGIN = 1060;
	/** 请求码，请求登录后优惠券页面 */
	protected final static int REQ_CODE_TO_COUPON_LOGIN = 1070;
	/** 请求码，请求购买vip */
	protected final static int REQ_CODE_TO_VIP_BUY = 1080;
	/** 请求码，请求登录后兑换码页面*/
	protected static final int REQ_CODE_TO_EXPCODE_PAGE = 1090;
	/** 请求码，请求登录后自动连续包月页面*/
	protected static final int REQ_CODE_TO_MONTHLY_PAGE = 1091;
	/** 请求码，请求挂起  用户*/
	protected final static int REQ_CODE_TO_SUSPEND_LOGIN = 1110;
	
	/** 跳转时的rseat参数 去登陆*/
	protected final static String RSEAT_LOGIN = "mc_login";
	/** 跳转时的rseat参数 兑换码*/
	protected final static String RSEAT_REDEEM = "mc_redeem";
	/** 跳转时的rseat参数 查充值讯息 */
	protected final static String RSEAT_DEPOSIT = "mc_deposit";
	/** 跳转时的rseat参数 点击立即支付*/
	protected final static String RSEAT_PAYNOW = "mc_paynow";
	/** 位置参数。位置一，去登录*/
	protected final static String BLOCK_LOGIN = "card1";
	/** 位置参数。位置二，兑换码*/
	protected final static String BLOCK_REDEEM = "card2";
	/** 位置参数。位置二，查询充值*/
	protected final static String  BLOCK_DEPOSIT = "card2";
	/** 位置参数。位置五，立即支付*/
	protected final static String BLOCK_PAYNOW = "bottom";
	/** 页面参数*/
	protected final static String RPAGE = "mobile_cashier";
	/**
	 * Dialog state for showVipOtherErrorMsg. The dialog field is set back to null on dismiss, so a
	 * repeated dismiss call does nothing.
	 */
	private PayDialog.Builder mIOSAtuoRenewBuilder= null;
	private PayDialog mIOSAtuoRenewdialog= null;
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void onCurrentPage(){
		
	}
	
	protected void showSuspendUser() {
		PayBannedUserTool.startBannedUserActivity(getActivity());//挂起用户激活
	}
	
	/**
	 * Passes the host package name, the fixed RPAGE and the literal "216" together with the
	 * caller's block, rseat and request code. When the fragment is detached nothing is launched,
	 * so no result for reqCode will arrive.
	 */
	protected void loginWithReqCodeByActionID(int actionID,String block,String rseat,int reqCode){
		if(getActivity()!=null){
			UserLoginTools.loginWithReqCodeByActionID(this, getActivity().getPackageName(), actionID,
					RPAGE, block, rseat, "216", reqCode);
		}
	}
	
	protected void showOnlineService(){
		// Only hosts that supply a title right view get the service entry; with null the method
		// does nothing.
		TextView serviceView=getTitleRightView();
		if(serviceView!=null){
			serviceView.setVisibility(View.VISIBLE);
			serviceView.setText(getString(R.string.online_service));
			serviceView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goOnlineSevice();
				}
			});
		}
	}

	protected void goOnlineSevice() {
		// The target is resolved only by the action string. The two branches differ only in the
		// URL extra, chosen by TW mode.
		Intent it=new Intent();
		it.setAction("com.velreren.video.OnLineCustomService");
		if(ContextUtil.isTWMode()){
			it.putExtra("ONLINE_SERVICE_URL", "https://support.example/mobile/app.html?app=video&bu=vip&entry=vip-cashier-tw");
		}else{
			it.putExtra("ONLINE_SERVICE_URL", "https://support.example/mobile/app.html?app=video&bu=vip&entry=vip_cashier");
		}
		getActivity().startActivity(it);
	}	
	
	/**
	 * tab selects the header style: tab 1 is tied to the tennis checks and green accents, and tab
	 * 0 to the VIP rank badge and gold accents. The whole method rebuilds the header from the
	 * current UserInfoTools state, so it can be called again after login or logout.
	 */
	protected void showUserInfoView(boolean isSafeAutoRenewing, int tab){
		//个人信息显示
		RelativeLayout tipLoginLayout = (RelativeLayout) getView().findViewById(R.id.user_is_login_line);
		RelativeLayout loginOutLayout = (RelativeLayout) getView().findViewById(R.id.user_not_login_line);
		final ImageView userIcon = (ImageView) getView().findViewById(R.id.user_icon);
		final TextView userNameTxt = (TextView) getView().findViewById(R.id.user_name);
		TextView userLoginTypeTxt = (TextView) getView().findViewById(R.id.user_logintype);
		TextView loginButton = (TextView) getView().findViewById(R.id.user_login_button);
		TextView changeButton= (TextView) getView().findViewById(R.id.user_change_button);
		TextView registerButton = (TextView) getView().findViewById(R.id.user_register_button);
		View lineView = getView().findViewById(R.id.user_divider);
		TextView deadline = (TextView) getView().findViewById(R.id.user_deadline);
		TextView suspendButton = (TextView) getView().findViewById(R.id.user_suspend_button);
		TextView autoRenewTxt = (TextView) getView().findViewById(R.id.user_auto_renew);
		//登陆成功显示用户信息
		if(UserInfoTools.getUserIsLogin()){
			loginOutLayout.setVisibility(View.GONE);
			tipLoginLayout.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(UserInfoTools.getUserIcon())){
				// The avatar loads asynchronously and is rounded in the callback. A null bitmap or
				// an empty icon URL leaves the current image in place.
				ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true,
						new AbstractImageLoader.SimpleImageListener() {
					@Override
					public void onSuccessResponse(Bitmap bitmap, String url) {
						if (bitmap != null) {
							Bitmap bitm = BaseCoreUtil.toRoundBitmap(bitmap);
							userIcon.setImageBitmap(bitm);
						}
					}
				});
			}
			//用户名
			userNameTxt.setText(UserInfoTools.getUserName());
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userNameTxt.getLayoutParams();
			// Names of 1 to 4 characters get weight 0, so the view wraps its text. Longer or empty
			// names get weight 1 and fill the free width. For example, a 4-character name gives 0
			// and a 5-character name gives 1.
			if (!TextUtils.isEmpty(UserInfoTools.getUserName()) && UserInfoTools.getUserName().length() <= 4) {
                layoutParams.weight = 0;
            } else {
                layoutParams.weight = 1;
            }
			//用户登录方式
			String loginTypeStr = UserInfoTools.getLoginTypeName(getActivity());
			if(!TextUtils.isEmpty(loginTypeStr)){
				userLoginTypeTxt.setVisibility(View.VISIBLE);
				if(ContextUtil.isTWMode()){
					userLoginTypeTxt.setText(getString(R.string.p_vip_userinfo_logintype_2, loginTypeStr));
				}else{
					userLoginTypeTxt.setText(getString(R.string.p_vip_userinfo_logintype, loginTypeStr));
				}
			}else{
				userLoginTypeTxt.setVisibility(View.GONE);
			}
			
			// All three badges are loaded up front because several branches below pick among them.
			Drawable vip_rankDraw = getResources().getDrawable(R.drawable.p_vip_rank_s);
			Drawable vip_novalid_Draw = getResources().getDrawable(R.drawable.novalid_tennis_user_flag);
			Drawable vip_java_Draw = getResources().getDrawable(R.drawable.tennis_user_flag);
			
			if (tab == 1) {
				userNameTxt.setPadding(0, 0, BaseCoreUtil.dip2px(4), 0);
			} else {
				userNameTxt.setPadding(0, 0, BaseCoreUtil.dip2px(4), 0);
			}
			//VIP被挂起
			if(UserInfoTools.isVipSuspended()) {
				// setCompoundDrawables draws nothing without bounds, hence setBounds here. The
				// WithIntrinsicBounds variant used for tab 1 sets the bounds itself.
				vip_rankDraw.setBounds(0, 0, vip_rankDraw.getMinimumWidth(), vip_rankDraw.getMinimumHeight());
				
				if (tab == 0) {
					userNameTxt.setCompoundDrawables(null, null, vip_rankDraw, null);
				} else if (tab == 1) {
					userNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, vip_novalid_Draw, null);
				}
				
				autoRenewTxt.setVisibility(View.GONE);
				String str = getActivity().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade);
				SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);
				// The last 7 characters are red and the rest grey. For a 20-character string, 0 to
				// 13 is grey and 13 to 20 is red. The resource string must be at least 7
				// characters long, or the span start becomes negative.
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999)), 0, str.length() - 7,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_ff3333)), str.length() -7, str.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				deadline.setText(spannableStr);
				suspendButton.setText(getActivity().getString(R.string.p_vip_userinfo_deadline_safety_suspend));
				suspendButton.setVisibility(View.VISIBLE);
				suspendButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				suspendButton.getPaint().setAntiAlias(true);//抗锯齿
				suspendButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goOnlineSevice();
					}
				});
			}
			else if (UserInfoTools.isVipValid() && tab == 0) {
				if (ContextUtil.isTWMode()) {
					Drawable rankDraw = getResources().getDrawable(R.drawable.p_vip_rank_g);
					rankDraw.setBounds(0, 0, rankDraw.getMinimumWidth(), rankDraw.getMinimumHeight());
					userNameTxt.setCompoundDrawables(null, null, rankDraw, null);
				}else{
					Drawable rankDraw = getResources().getDrawable(UserInfoTools.getVipLevelDrawable());
					rankDraw.setBounds(0, 0, rankDraw.getMinimumWidth(), rankDraw.getMinimumHeight());
					userNameTxt.setCompoundDrawables(null, null, rankDraw, null);
				}
				
				deadline.setText(getString(R.string.p_vip_pay_vip_deadline, UserInfoTools.getVipDeadline()));
				deadline.setTextColor(getActivity().getResources().getColor(R.color.p_color_dab176));
				
				if(ContextUtil.isTWMode()){ //自动续费（台湾版）
					// The auto-renew entry appears only in TW mode with isSafeAutoRenewing set. A
					// tap opens the monthly manager and then sends a click pingback.
					if (isSafeAutoRenewing) {
						autoRenewTxt.setVisibility(View.VISIBLE);
						autoRenewTxt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMonthlyManagerTW();
								PayPingbackHelper.add("t", "20")
									.add("rseat", "casher_yzgl")
									.add("rpage", "Mobile_Casher").send();
							}
						});
					}else {
						autoRenewTxt.setVisibility(View.GONE);
					}
				}else{
					autoRenewTxt.setVisibility(View.GONE);
				}
				changeButton.setVisibility(View.GONE);
			}
			//网球用户
			else if (UserInfoTools.isTennisVip() && tab == 1) {
				userNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, vip_java_Draw, null);
				deadline.setText(getString(R.string.p_vip_pay_vip_deadline, UserInfoTools.getTennisDeadLine()));
				deadline.setTextColor(getActivity().getResources().getColor(R.color.p_color_999999));
				autoRenewTxt.setVisibility(View.GONE);
				changeButton.setVisibility(View.GONE);
			}
			else {
				// The fallback covers non-VIP and expired users, and also a valid VIP on tab 1 who
				// is not a tennis VIP. The header shows a plain or invalid badge and offers
				// account switching.
				if (tab == 0) {
					vip_rankDraw.setBounds(0, 0, vip_rankDraw.getMinimumWidth(), vip_rankDraw.getMinimumHeight());
					userNameTxt.setCompoundDrawables(null, null, vip_rankDraw, null);
				} else if (tab == 1) {
					userNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, vip_novalid_Draw, null);
				}
				
				autoRenewTxt.setVisibility(View.GONE);
				changeButton.setVisibility(View.VISIBLE);
				changeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs out before starting login with action 10, so returning from the
						// login page with REQ_CODE_TO_LOGIN finds no previous session. The
						// pingback label depends on the tab.
						UserLoginTools.logout();
						loginWithReqCodeByActionID(10,
								BLOCK_LOGIN, RSEAT_LOGIN, REQ_CODE_TO_LOGIN);
						if (tab == 1) {
							PayPingbackHelper.sendPingback("20", "tennis_casher", "tennis_userinfo", "qiehuan");
						} else {
							sendLoginClickPingBack("passport_change");
						}
					}
				});
				
				if (ContextUtil.isTWMode()) {
					// In TW mode the text depends only on whether the VIP has expired; no color
					// split is applied.
					String deadlineStr = UserInfoTools.isVipExpired() ? getActivity().getString(R.string.p_vip_userinfo_deadlline_2) : getActivity().getString(R.string.p_vip_userinfo_deadlline_3);
					deadline.setText(deadlineStr);
					deadline.setTextColor(getActivity().getResources().getColor(R.color.p_color_dab176));
					
				} else if (tab == 1  && UserInfoTools.isTennisVipExpired()) {
					String tennisStr = getActivity().getString(R.string.p_vip_userinfo_deadlline_2);
					deadline.setTextColor(getActivity().getResources().getColor(R.color.p_color_999999));
					deadline.setText(tennisStr);
				} else {
					String str = getActivity().getString(R.string.p_vip_userinfo_deadline_safety_high_grade);
					SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);
					// The same split as the suspended case, but only the last 2 characters take
					// the lighter grey. A 10-character string gets 0 to 8 in 999999 and 8 to 10 in
					// cccccc.
					spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999)), 0, str.length() - 2,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_cccccc)), str.length() -2, str.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					deadline.setText(spannableStr);
				}
			}
		}
		else{
			// Logged-out branch: shows the login row and a mode or tab-specific prompt.
			loginOutLayout.setVisibility(View.VISIBLE);
			tipLoginLayout.setVisibility(View.GONE);
			autoRenewTxt.setVisibility(View.GONE);
			if (ContextUtil.isTWMode()) {
				deadline.setText(getActivity().getString(R.string.p_vip_userinfo_logouttrips_2));
			} else if (tab == 1) {
				deadline.setText(getActivity().getString(R.string.p_vip_userinfo_logouttrips_tennis));
				deadline.setTextColor(getActivity().getResources().getColor(R.color.p_color_ffffff));
			} else {
				deadline.setText(getActivity().getString(R.string.p_vip_userinfo_logouttrips_default));
			}
			
			deadline.setTextColor(getResources().getColor(R.color.white));
			suspendButton.setVisibility(View.GONE);
			userIcon.setImageResource(R.drawable.p_vip_default_icon);
			// The avatar, login and register clicks all use REQ_CODE_TO_LOGIN. The avatar and
			// login use action 1 and register uses action 4, so a result handler cannot tell these
			// sources apart by request code.
			userIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loginWithReqCodeByActionID(1,
							BLOCK_LOGIN, RSEAT_LOGIN, REQ_CODE_TO_LOGIN);
					sendLoginClickPingBack("passport_signin");
				}
			});
			// Tab 1 uses the green accent and other tabs the gold one. This must match the header
			// color chosen for the tab.
			if (tab == 1) {
				loginButton.setTextColor(Color.parseColor("#25d61d"));
				registerButton.setTextColor(Color.parseColor("#25d61d"));
				lineView.setBackgroundColor(Color.parseColor("#25d61d"));
			} else {
				loginButton.setTextColor(Color.parseColor("#c8a06a"));
				registerButton.setTextColor(Color.parseColor("#c8a06a"));
				lineView.setBackgroundColor(Color.parseColor("#c8a06a"));
			}
			loginButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loginWithReqCodeByActionID(1,
							BLOCK_LOGIN, RSEAT_LOGIN, REQ_CODE_TO_LOGIN);
					sendLoginClickPingBack("passport_signin");
				}
			});
			registerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loginWithReqCodeByActionID(4,
							BLOCK_LOGIN, RSEAT_LOGIN, REQ_CODE_TO_LOGIN);
					sendLoginClickPingBack("passport_register");
				}
			});
		}
	}
	
	/** 顶部活动提示标签 */
	protected void showTipLabel(int type,final String title,String iconURL,final String url, final int tab) {
		View actPannel = getView().findViewById(R.id.act_info_pannel);
		// In TW mode only type 0 shows the banner; in other modes any type does. Either way an
		// empty title hides the panel.
		boolean hasTip =ContextUtil.isTWMode()?type==0?true:false:true;
		if (hasTip && !BaseCoreUtil.isEmptyStr(title)) {
			ImageView statusIcon = (ImageView) actPannel.findViewById(R.id.my_main_user_status_icon);
			TextView statusTxt = (TextView) actPannel.findViewById(R.id.title_data1);
			TextView jump = (TextView) actPannel.findViewById(R.id.title_data2);
			statusTxt.setText(title);
			if (!TextUtils.isEmpty(iconURL)) {
				// The icon URL goes into the view tag before loadImage, which receives only the
				// view.
				statusIcon.setTag(iconURL);
				ImageLoader.loadImage(statusIcon);
			}
			if (!TextUtils.isEmpty(url)) {
				jump.setVisibility(View.VISIBLE);
				// The panel is clickable only when a target URL exists. The click opens a web view
				// titled with the banner title. The pingback labels switch with TW mode, and no
				// pingback is sent for tab 1.
				actPannel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PayWebConfiguration configuration=new PayWebConfiguration.Builder()
						.setTitleStr(title).
						setUrlStr(url).
						build();
						PayWebViewUtils.toWebView(getActivity(),configuration);
						
						String rpage,block,rseat;
						if(ContextUtil.isTWMode()){
							rpage = "Mobile_Casher";
							block = "top_banner";
							rseat = "top_banner";
						}else{
							rpage = "Mobile_cashier";
							block = "vip_cashier_btop";
							rseat = "vip_cashier_top";
						}

						if (tab != 1) {
							PayPingbackHelper.add("t", "20")
								.add("rpage", rpage)
								.add("block", block)
								.add("rseat", rseat)
								.add("v_plf", VipPlatformCode.get_ALIPAY_PLATFORM_GHONE_VALUE())
								.add("v_pid", "a0226bd958843452").send();
						}

					}
				});
			} else {
				jump.setVisibility(View.GONE);
			}
			actPannel.setVisibility(View.VISIBLE);
		}
		else {
			actPannel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 到连续包月管理页
	 */
	private void gotoMonthlyManagerTW(){
		MonthlyManagerFragmentTw nextFragment = new MonthlyManagerFragmentTw();
		// true is passed with the replacement, the flag that replaceContainerFragmemt takes with
		// the new fragment.
		replaceContainerFragmemt(nextFragment, true);
	}
	
	@Override
	protected void showVipOtherErrorMsg(PayDoPayData payData) {
		// Skips the dialog when the activity is gone or finishing, because showing a dialog on a
		// dead window would fail.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Any earlier dialog is closed before the fields are overwritten, so a previous instance
		// is never left showing untracked.
		dissMissIOSAtrwDialog();
		String def =ContextUtil.isTWMode()? getActivity().getString(R.string. p_vip_autorenew_tw_trips1):
			getActivity().getString(R.string.p_vip_iosautorenew_trips);

		String msg = null;
		// The server message wins; a null payData or an empty message falls back to the default
		// text for the current mode.
		if(payData == null || TextUtils.isEmpty(payData.message)) {
			msg = def;
		} else {
			msg = payData.message;
		}

		mIOSAtuoRenewBuilder = new PayDialog.Builder(getActivity());
		mIOSAtuoRenewBuilder.setMessage(msg);
		mIOSAtuoRenewBuilder.setPositiveButton(
				getString(R.string.p_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {	
						dissMissIOSAtrwDialog();
					}
				});

		mIOSAtuoRenewdialog = mIOSAtuoRenewBuilder.create();
		// Not cancelable, so touching outside does nothing. The key listener then brings back BACK
		// as a dismiss and returns true to consume it, while other keys pass through.
		mIOSAtuoRenewdialog.setCancelable(false);
		mIOSAtuoRenewdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMissIOSAtrwDialog();
					flag = true;
				}
				return flag;
			}
		});
		mIOSAtuoRenewdialog.show();
	}
	
	private void dissMissIOSAtrwDialog(){
		// If dismiss throws, the exception is printed and the field keeps the old dialog, because
		// the null assignment is skipped.
		try {
			if(mIOSAtuoRenewdialog != null) {
				mIOSAtuoRenewdialog.dismiss();
				mIOSAtuoRenewdialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void sendLoginClickPingBack(String rseat){
		// fc and fr are inherited fields sent as they currently are. Any failure while building or
		// sending is swallowed, so a login click never fails because of its pingback.
		try {
			PayPingbackHelper.add("t", "20")
				.add("rseat", rseat)
				.add("rpage", "Mobile_Casher")
				.add("bstp", "56")
				.add("v_plf", VipPlatformCode.getPlatform(getContext()))
				.add("v_pid", "a0226bd958843452")
				.add("v_fc", fc)
				.add("v_fr", fr)
				.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
