/*
 * Runs the VIP purchase cashier page. It shows up to three product cards, an auto-renew toggle, a
 * coupon row, pay-method rows and a price bar, then places the order through the presenter.
 * getData builds VipPayDataParams from the launch URI and the user's account and hands them to the
 * presenter, which answers through updateView, showReLoadView or showDataError; updateView then
 * redraws every section from the presenter's data. Taps on cards, pay methods or the toggle change
 * the presenter's current product or pay type and then redraw the dependent sections. The shared
 * state is currentAutoTag, curProductIndex and the per-toggle memory in selectIndex and
 * selectPayType. Fetches run only while this page is the container's visible page; otherwise one
 * is queued for onCurrentPage.
 */
package org.velreren.android.video.pay.order.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.video.basepay.exception.PayExceptionTools;
import org.velreren.android.video.basepay.pingback.PayPingback;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import com.iqiyi.basepay.util.SharedPreferencesUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.coupon.activities.VipCouponListActivity;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;
import org.velreren.android.video.pay.expcode.fragments.PhonePayExpCode;
import org.velreren.android.video.pay.order.constants.VipPayJumpUri;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.order.contracts.IVipPayContract;
import org.velreren.android.video.pay.order.pingback.VipPayPingbackHelper;
import org.velreren.android.video.pay.order.presenters.VipPayPresenter;
import org.velreren.android.video.pay.order.request.params.VipPayDataParams;
import org.velreren.android.video.pay.paymethods.ReceiptFragment;
import org.velreren.android.video.pay.tools.PayInitAppParamsUtils;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.views.ShadowDrawable;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.android.video.pay.vipphone.fragments.PhonePaySMS;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.event.passport.UserTracker;

public class VipPayFragment extends VipPayBaseFragment
		implements IVipPayContract.IVipPayView<IVipPayContract.IVipPayPresenter> {
	/**
	 * fc value that replaces the field fc when a purchase starts from the yearly-sale popup; it is
	 * also sent as v_fc in that click pingback.
	 */
	private static final String fc_panel = "a34bd61b4fcc67c1";

	private TextView submitBtn;

	private LinearLayout coupon_line;
	private LinearLayout paymethod_line;

	private LinearLayout auto_renew_line;
	private LinearLayout auto_renew_textline;
	private ImageView ar_check_img;
	/**
	 * When false, addEachPayMethod restores the pay type the user picked earlier instead of the
	 * server default; showPayMethodsWithRecord sets it false for a single pass.
	 */
	private boolean hasUseRecord = true;
	/**
	 * Product card index remembered per auto-renew state: slot 1 is used while currentAutoTag is
	 * "1" and slot 0 otherwise, and -1 means nothing picked yet. clearUserRecord resets both slots
	 * at every fetch, so the memory only spans toggles between fetches.
	 */
	private int[] selectIndex = new int[] { -1, -1 };
	/**
	 * Pay type code remembered per auto-renew state, indexed like selectIndex; an empty string
	 * means none was picked.
	 */
	private String[] selectPayType = new String[] { "", "" };
	/**
	 * Position of this page in the container, read from the arguments; page 1 hides the coupon
	 * row, the auto-renew row, the common-questions panel and the second agreement.
	 */
	private int currentPage;

	private UserTracker userTracker;
	private IVipPayContract.IVipPayPresenter mPresenter;
	/**
	 * Set when onActivityResult has already started a fetch, so the onResume that follows skips
	 * its own reload; onResume always clears it.
	 */
	private boolean fromOnResult = false;
	/**
	 * Raised through setPaySign; the next onResume clears it, shows loading and calls
	 * doWx_Ali_Sign on the presenter.
	 */
	private boolean fromPayMethodSign = false;
	/**
	 * Selected card, 0 to 2; -1 lets showProducts pick the first card the server marks as
	 * recommended or the one remembered in selectIndex.
	 */
	private int curProductIndex = -1;
	/**
	 * Written by checkProductSubTitle before the cards are drawn and read by showEachProductLine4
	 * to show the "as low as" label on the 12-month card.
	 */
	private boolean isProductMiniPrice = false;

	/**
	 * "1" means auto-renew is on and "3" means it is off; any other value hides the toggle. When
	 * empty, the next render takes the presenter's value, so the user's toggle survives redraws
	 * until getData clears it.
	 */
	private String currentAutoTag = "";

	private PopupWindow autoRenewPop;

	/**
	 * Becomes false after returning from cancelling auto-renew, so showUserInfoView no longer gets
	 * the monthly entry flag.
	 */
	private boolean showMonthlyEnter = true;

	/**
	 * Amount kept from the auto-renew cancel return; in TW mode getData sends it as the amount in
	 * place of any other.
	 */
	private String mResultAmount = null;

	private AlertDialog scanSecurityDialog = null;
	
	private ScanTimerTask mScanTimerTask = null;

	private Timer mScanTimer = null;

	private String canUseCoupon = "";
	/**
	 * canUseCoupon and needPendingGetData hold a fetch that was asked for while another page was
	 * visible.
	 */
	private boolean needPendingGetData = false;

	@Override
	public void setPresenter(IVipPayContract.IVipPayPresenter presenter) {
		// A null presenter is replaced by a new VipPayPresenter bound to this view, so mPresenter
		// is non-null after any call here.
		if (presenter != null) {
			mPresenter = presenter;
		} else {
			mPresenter = new VipPayPresenter(getActivity(), this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects non-null arguments; the page defaults to 0.
		currentPage = getArguments().getInt("currentPage", 0);
		if (mPresenter != null) {
			// Only takes effect when setPresenter ran before onCreate; it lets the first onResume
			// fetch fresh data instead of reusing old data.
			mPresenter.releaseData();
		}
		// The result of getUriData is used without a null check here, unlike in getData.
		fc = getUriData(getArguments()).getQueryParameter("fc");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.p_vip_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// In TW mode this page shows its own title bar and the online-service entry.
		if (ContextUtil.isTWMode()) {
			((RelativeLayout) getView().findViewById(R.id.phone_pay_title)).setVisibility(View.VISIBLE);
			setTopTitle(getString(R.string.p_pay_vip_title));
			showOnlineService();
		}

		findViews();
		// Fires when the tracked user changes. If the app still reports a login but the new user's
		// status is not LOGIN, it replays onActivityResult with the stored login request code and
		// result 0, so the same return handling as after a login page runs.
		userTracker = new UserTracker() {
			@Override
			protected void onCurrentUserChanged(UserInfo olduser, UserInfo bean) {
				if (UserInfoTools.getUserIsLogin()) {
					if (bean != null && bean.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
						int requestCode = UserInfoTools.getLoginRequestCode();
						VipPayFragment.this.onActivityResult(requestCode, 0, null);
					}
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!fromOnResult) {
			if (UserInfoTools.getUserIsLogin()) {
				UserInfoTools.loginByAuth();
			}
			// A non-empty getAmount() means the user came back from cancelling auto-renew. The
			// amount is kept unless it is "-111", then cleared, and returnFromPage(1091) falls
			// into its generic branch and refetches with coupons allowed.
			if (mPresenter != null) {
				// 自动续费取消后返回时的处理
				if (!TextUtils.isEmpty(getAmount())) {
					showMonthlyEnter = false;
					PayToast.showPayToast(getActivity(), getString(R.string.p_vip_month_cancle_success));
					if (!"-111".equals(getAmount())) {
						mResultAmount = getAmount();
					}
					resetAmount();
					returnFromPage(1091);
				} else {
					// Cached data the presenter reports as safe is redrawn without a request;
					// otherwise the content is hidden and a fetch starts, passing the expCard
					// value from the launch URI as the coupon code.
					if (mPresenter.isDataSafe()) {
						showCurrentView(true);
						updateView();
					} else {
						showCurrentView(false);
						getData("yes", false, getCouponIdFromUri());
					}
				}
			}
		}
		fromOnResult = false;

		// Runs whether or not a reload was skipped, so a pending sign request is always completed
		// on the next resume.
		if (fromPayMethodSign) {
			fromPayMethodSign = false;
			showDefaultLoading();
			mPresenter.doWx_Ali_Sign();
		}

	}

	@Override
	public void onCurrentPage() {
		// Replays the queued fetch with the stored coupon flag only; the coupon code and
		// keepAmount of the queued call were not stored, so an empty code and false are used.
		if (needPendingGetData) {
			needPendingGetData = false;
			getData(canUseCoupon, false, "");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the tracking started in onViewCreated so it no longer calls back into a fragment
		// that has no view.
		userTracker.stopTracking();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes both windows and cancels the timer so nothing is left showing, or pending,
		// against a destroyed fragment.
		dissMissScanSecurityDialog();
		dissMissAutoRenewPopForDestroy();
		clearScanTimer();
	}

	/**
	 * Unlike dissMissAutoRenewPop, this dismisses without checking isUISafe. It logs any exception
	 * and always drops the reference.
	 */
	private void dissMissAutoRenewPopForDestroy() {
		if (autoRenewPop != null) {
			try {
				if (autoRenewPop.isShowing()) {
					autoRenewPop.dismiss();
				}
			} catch (Exception e) {
				PayExceptionTools.sendMediumPriority("5", "AutoRenewPop Exception When onDestroy---", e);
			} finally {
				autoRenewPop = null;
			}
		}
	}

	@Override
	public boolean isSupportKeyBack() {
		// Relies on mPresenter being set; there is no null check here.
		return mPresenter.isSupportKeyBack();
	}

	@Override
	public void onSupportKeyBack() {
		super.onSupportKeyBack();
		doback();
	}

	@Override
	public String getCurFragMentTag() {
		return "VipPayFragment";
	}

	@Override
	public Handler getCurHandler() {
		return mHandler;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Coupon list result, handled only by the visible page. A coupon with a key refetches with
		// that key and keepAmount true. No coupon and no unUseCoupon extra refetches with coupons
		// allowed and an empty code. unUseCoupon above 0 refetches with coupons off. A coupon with
		// an empty key, or unUseCoupon equal to 0, changes nothing.
		if (requestCode == 1050
				&& currentPage == PayKindsContainerFragment.getpagePositionTruth()) {
			if (data != null && data.getExtras() != null) {
				VipCouponInfo couponInfo = null;
				Serializable ser = data.getExtras().getSerializable("INTENT_DATA_VIP_COUPON");
				// The extra is read a second time for the cast once it has passed the instanceof
				// check.
				if (ser != null && ser instanceof VipCouponInfo)
					couponInfo = (VipCouponInfo) data.getExtras().getSerializable("INTENT_DATA_VIP_COUPON");
				if (couponInfo != null && !TextUtils.isEmpty(couponInfo.getKey())) {
					fromOnResult = true;
					getData("yes", true, couponInfo.getKey());
				} else if (couponInfo == null && data.getIntExtra("unUseCoupon", -1) == -1) {
					// fromOnResult stops the onResume that follows from fetching a second time.
					fromOnResult = true;
					getData("yes", true, "");
				} else if (data.getIntExtra("unUseCoupon", -1) > 0) {
					fromOnResult = true;
					getData("no", true, "");
				}
			}
		} else if (requestCode == 1060) {
			returnFromPage(1060);
		} else if (requestCode == 1070) {
			returnFromPage(1070);
		} else if (requestCode == 1080) {
			returnFromPage(1080);
		} else if (requestCode == 1090) {
			if (UserInfoTools.getUserIsLogin()) {
				if (UserInfoTools.isVipSuspendNow() || UserInfoTools.isVipSuspendForever()) {
					showSuspendUser();
				} else {
					toExpcodeFragment();
				}
			}
		} else if (requestCode == 1110) {
			returnFromPage(1110);

		}
	}

	/**
	 * Does nothing when the user is still not logged in. For 1060, 1070 and 1080 a suspended
	 * account gets the suspension notice and no fetch, with fromOnResult false so onResume may
	 * fetch. Any other code, such as 1091 or 1110, refetches at once.
	 */
	private void returnFromPage(int requestCode) {
		if (UserInfoTools.getUserIsLogin()) {
			if (requestCode == 1060
					|| requestCode == 1070
					|| requestCode == 1080) {
				if (UserInfoTools.isVipSuspendNow() || UserInfoTools.isVipSuspendForever()) {
					showSuspendUser();
					fromOnResult = false;
				} else {
					fromOnResult = true;
					getData("yes", false, "");
				}
			} else {
				fromOnResult = true;
				getData("yes", false, "");
			}
		}
	}

	@Override
	protected void showSuspendUser() {
		// Only the visible page shows the notice, so two pages in the container never show it
		// together.
		if (currentPage == PayKindsContainerFragment.getpagePositionTruth()) {
			super.showSuspendUser();
		}
	}

	private void findViews() {

		// The submit button starts the checks in clickSubmit.
		submitBtn = (TextView) getView().findViewById(R.id.txt_submit);
		if (submitBtn != null) {
			submitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickSubmit();
				}
			});
		}
		coupon_line = (LinearLayout) getView().findViewById(R.id.coupon_line);
		paymethod_line = (LinearLayout) getView().findViewById(R.id.paymethod_line);

		auto_renew_textline = (LinearLayout) getView().findViewById(R.id.auto_renew_textline);
		ar_check_img = (ImageView) getView().findViewById(R.id.ar_check_img);
		auto_renew_line = (LinearLayout) getView().findViewById(R.id.auto_renew_line);
	}

	@Override
	public String getAid() {
		return aid;
	}

	@Override
	public String getFr() {
		return fr;
	}

	@Override
	public String getFc() {
		return fc;
	}

	@Override
	public String getTest() {
		return test;
	}

	@Override
	public int getPageId() {
		return currentPage;
	}

	@Override
	public void setPaySign() {
		fromPayMethodSign = true;
	}

	private void getData(String canUseCoupon, boolean keepAmount,  String couponCode) {
		// When this page is not the visible one, only the coupon flag is saved and the fetch waits
		// for onCurrentPage.
		if (currentPage != PayKindsContainerFragment.getpagePositionTruth()) {
			needPendingGetData = true;
			this.canUseCoupon = canUseCoupon;
			return;
		}

		// Clears the remembered product and pay type choices, so they never carry over from one
		// response to the next.
		clearUserRecord();

		Uri uri = getUriData(getArguments());
		// Only a launch URI with this scheme leads to a request; any other URI returns without
		// loading or fetching.
		if (uri != null && "iqiyi".equals(uri.getScheme())) {
			// On the first load isTimerOn is false and the blocking scan-security dialog is shown.
			// Once the timer has run or the dialog was dismissed, later loads show the plain
			// loading view.
			if (!isTimerOn) {
				showScanSecurityDialog();
			} else {
				showDefaultLoading();
			}
			// Selection and toggle state are reset so the new response decides the default card
			// and auto-renew state.
			curProductIndex = -1;
			clearAutoRenewTag();

			setmUriData(uri);
			VipPayDataParams params = new VipPayDataParams();
			// pid and serviceCode depend on mode and page. Outside TW mode a page other than 0 or
			// 1 leaves them unset.
			if (ContextUtil.isTWMode()) {
				params.pid = "af7de4c61c0a1805";
				params.serviceCode = "lyksc7aq36aedndk";
			} else {
				if (currentPage == 0) {
					params.pid = "a0226bd958843452";
					params.vipType = "1";
					params.serviceCode = "lyksc7aq36aedndk";
				} else if (currentPage == 1) {
					params.pid = "8f1952f47854f13b";
					params.vipType = "7";
					params.serviceCode = "b380f1a101b99400";
				}
			}
			params.aid = uri.getQueryParameter("aid");
			aid = params.aid;
			params.P00001 = UserInfoTools.getUserAuthCookie();
			params.uid = UserInfoTools.getUserId();
			params.fc = fc;
			params.fr = uri.getQueryParameter("fr");
			fr = params.fr;
			params.test = uri.getQueryParameter("test");
			test = params.test;
			params.phone = UserInfoTools.getUserPhone();
			params.pass_uid = UserInfoTools.getBaiduUid();

			params.couponCode = couponCode;
			params.useCoupon = canUseCoupon;
			// keepAmount is true after a coupon pick. The presenter's current amount and
			// auto-renew value go into the request so the same product stays selected, for example
			// a coupon chosen on the 12-month card refetches that amount. Otherwise both are sent
			// empty and the server picks.
			if (keepAmount) {
				if (mPresenter != null) {
					params.payAutoRenew = mPresenter.getPayAutoRenew();
				}
				if (mPresenter != null && !TextUtils.isEmpty(mPresenter.getAmount()))
					params.amount = mPresenter.getAmount();
			} else {
				params.amount = "";
				params.payAutoRenew = "";
			}
			// 台湾回售之后以amount为remind文案key的特殊处理
			if (ContextUtil.isTWMode() && !TextUtils.isEmpty(mResultAmount)) {
				// In TW mode the amount saved on return from cancelling auto-renew wins over any
				// kept amount, and auto-renew is sent empty.
				params.amount = mResultAmount;
				params.payAutoRenew = "";
			}

			if (mPresenter != null) {
				mPresenter.getData(params);
			}
		}
	}

	private void clearUserRecord() {
		// Both slots return to their "nothing picked" values of -1 and empty.
		selectIndex[0] = -1;
		selectIndex[1] = -1;
		selectPayType[0] = "";
		selectPayType[1] = "";
	}

	private String getCouponIdFromUri(){
		// Returns the expCard query value for URIs with the expected scheme and an empty string
		// for all other URIs; for a matching URI the value can be null if the parameter is
		// missing.
		Uri uri = getUriData(getArguments());
		if (uri != null && "iqiyi".equals(uri.getScheme())) {
			return uri.getQueryParameter("expCard");
		}

		return "";
	}

	@Override
	public void showReLoadView() {
		dismissLoading();
		dissMissScanSecurityDialog();
		clearScanTimer();
		// A retry tap does nothing while the network is unavailable, so the error view stays until
		// a tap made with a connection.
		showLoadDataExceptionView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseCoreUtil.isNetAvailable(VipPayFragment.this.getActivity())) {
					showDefaultLoading();
					getData("yes", false, "");
					dismissLoadDataExcepitonView();
				}
			}
		});
	}

	@Override
	public void showDataError(String errorTips) {
		// Closes every loading window and the timer before leaving, then finishes the activity
		// after the toast; an empty message falls back to the generic load error text.
		dismissLoading();
		dissMissScanSecurityDialog();
		clearScanTimer();
		showCurrentView(false);
		if (TextUtils.isEmpty(errorTips))
			PayToast.showPayToast(getActivity(), R.string.p_getdata_error);
		else
			PayToast.showPayToast(getActivity(), errorTips);
		getActivity().finish();
	}

	@Override
	public void updateView() {
		// 数据返回后关闭loading
		dismissLoading();
		// The timer is started once; 500 ms later it closes the scan-security dialog, so the
		// dialog stays up a little after the data arrives.
		if (!isTimerOn) {
			startScanTimer();
		}
		// When the activity is no longer running the retry view is shown instead; unsafe data ends
		// the page through showDataError.
		if (isActRunning()) {
			if (mPresenter.isDataSafe()) {
				showCurrentView(true);
				showUserInfoView(mPresenter.getIsAutoRenewTwUser() && showMonthlyEnter, currentPage);
				if (mPresenter.getVipResourceInfo() != null) {
					showTipLabel(
							mPresenter.getVipResourceInfo().control, mPresenter.getVipResourceInfo().description,
							mPresenter.getVipResourceInfo().picUrl, mPresenter.getVipResourceInfo().redirectUrl,
							currentPage);
				} else {
					showTipLabel(1, "", "", "", currentPage);
				}
				// The order matters. The toggle state must be settled before showProducts picks a
				// card from it. Pay methods are rebuilt for the chosen card, and showPrice runs
				// last to reflect both the card and the pay type.
				inintCurrentAutoTag();
				showProductsTitle();
				showProducts();
				showAutoRenew();
				showCoupon();
				showPayMethodsWithRecord();
				showPrivilege();
				showAgreement();
				showCommonQuestion();
				showPrice();
			} else {
				showDataError("");
			}
		} else {
			showReLoadView();
		}
	}

	private void inintCurrentAutoTag() {
		String currentTag = "";
		if (mPresenter != null) {
			currentTag = mPresenter.getShowAutoRenew();
		}
		// A toggle the user already set is kept; after getData clears it, the presenter's value is
		// taken.
		currentAutoTag = !TextUtils.isEmpty(currentAutoTag) ? currentAutoTag : currentTag;
	}

	private void showProductsTitle() {
		TextView productTitle = (TextView) getView().findViewById(R.id.vipTitle);
		TextView expcodeTitle = (TextView) getView().findViewById(R.id.expcode_title);
		TextView allTitle = (TextView) getView().findViewById(R.id.tip_all);

		// Page 1 shows the "all" tip instead of the activation-code entry.
		if (currentPage == 1) {
			expcodeTitle.setVisibility(View.GONE);
			productTitle.setText(mPresenter != null ? mPresenter.getProductInfo() : "");
			allTitle.setVisibility(View.VISIBLE);
		} else {
			allTitle.setVisibility(View.GONE);
			expcodeTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logged-in users who are not suspended go straight to the activation-code
					// page. Others log in with request code 1090, and onActivityResult continues
					// from there.
					if (UserInfoTools.getUserIsLogin()) {
						if (UserInfoTools.isVipSuspendNow() || UserInfoTools.isVipSuspendForever()) {
							showSuspendUser();
						} else {
							toExpcodeFragment();
						}
					} else {
						loginWithReqCodeByActionID(-1, "card2", "mc_deposit", 1090);
					}
				}
			});

			if (mPresenter != null) {
				// In TW mode both titles come from fixed strings; otherwise the product title
				// comes from the presenter.
				if (ContextUtil.isTWMode()) {
					expcodeTitle.setText(getString(R.string.p_vip_g_code_tw));
					productTitle.setText(getString(R.string.p_vip_g_info_2));
				} else {
					expcodeTitle.setText(getString(R.string.p_vip_exp_code));
					productTitle.setText(mPresenter.getProductInfo());
				}
			}
		}
	}

	private void showProducts() {
		// No presenter, no cards; the rest of the method reads every card field from the
		// presenter.
		if (mPresenter == null) {
			return;
		}
		// 服务端返回的productsSize.
		int productsSize = mPresenter.getSortedProductSize();

		// 显示productSize.
		RelativeLayout product1 = (RelativeLayout) getView().findViewById(R.id.product1);
		// Exactly productsSize of the three fixed cards are shown, capped at three; any further
		// products are never drawn.
		RelativeLayout product2 = (RelativeLayout) getView().findViewById(R.id.product2);
		RelativeLayout product3 = (RelativeLayout) getView().findViewById(R.id.product3);

		changeProductWidth(productsSize, product1, product2, product3);

		// 检查是否是最低性价比，是:显示低至!!
		checkProductSubTitle(mPresenter.getPrice(0), mPresenter.getAmount(0), mPresenter.getPrice(1),
				mPresenter.getAmount(1), mPresenter.getPrice(2), mPresenter.getAmount(2));
		// Selection rule per card, with && binding tighter than ||. The card is picked when
		// nothing is remembered for the current toggle, no card is selected yet and the card is
		// recommended, or when curProductIndex already points at it. Otherwise a card remembered
		// in selectIndex for the current toggle is restored. Because card 0 sets curProductIndex
		// first, the first recommended card wins. Example: toggle "1", selectIndex[1] = -1, only
		// card 1 recommended: card 1 is selected and selectIndex[1] becomes 1.
		if (product1 != null) {
			if (productsSize >= 1) {
				product1.setVisibility(View.VISIBLE);
				showEachProduct(product1, 0, mPresenter.getPromotion(0), mPresenter.getPayAutoRenew(0),
						mPresenter.getMoneyUnit(0), mPresenter.getUnit(0), mPresenter.getPrice(0),
						mPresenter.getOriginalPrice(0), mPresenter.getAmount(0), mPresenter.getNeedPayFee(0),
						mPresenter.getText3(0), mPresenter.getType(0));
				if (currentAutoTag.equals("3") || currentAutoTag.equals("1")) {
					if (((currentAutoTag.equals("3") && selectIndex[0] == -1)
							|| (currentAutoTag.equals("1") && selectIndex[1] == -1))
							&& curProductIndex < 0 && "1".equals(mPresenter.getRecommend(0)) || curProductIndex == 0) {
						if (currentAutoTag.equals("1"))
							selectIndex[1] = 0;
						else
							selectIndex[0] = 0;
						curProductIndex = 0;
						selectProduct(product1, product2, product3);
						mPresenter.setCurrentProduct(0);
						showPrice();
					} else {
						if (currentAutoTag.equals("1") && selectIndex[1] == 0
								|| currentAutoTag.equals("3") && selectIndex[0] == 0) {
							curProductIndex = 0;
							selectProduct(product1, product2, product3);
							mPresenter.setCurrentProduct(0);
							showPrice();
						}
					}
				} else {
					// Without an auto-renew toggle, the memory is skipped: the first recommended
					// card, or the card already selected, is picked.
					if (curProductIndex < 0 && "1".equals(mPresenter.getRecommend(0)) || curProductIndex == 0) {
						curProductIndex = 0;
						selectProduct(product1, product2, product3);
						mPresenter.setCurrentProduct(0);
						showPrice();
					}
				}
				product1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on the selected card does nothing. Any other tap records the card
						// for the current toggle and redraws the title, pay methods, price and
						// coupon. Pay methods are rebuilt with hasUseRecord true, so the server
						// default is used, not a remembered type.
						if (curProductIndex != 0) {
							if (currentAutoTag.equals("1"))
								selectIndex[1] = 0;
							else
								selectIndex[0] = 0;
							selectProduct(product1, product2, product3);
							mPresenter.setCurrentProduct(0);
							curProductIndex = 0;
							changeAutoRenewTitle();
							showPayMethods();
							showPrice();
							showCoupon();
						}

					}
				});
			} else {
				product1.setVisibility(View.GONE);
			}
		}

		if (product2 != null) {
			if (productsSize >= 2) {
				product2.setVisibility(View.VISIBLE);
				showEachProduct(product2, 1, mPresenter.getPromotion(1), mPresenter.getPayAutoRenew(1),
						mPresenter.getMoneyUnit(1), mPresenter.getUnit(1), mPresenter.getPrice(1),
						mPresenter.getOriginalPrice(1), mPresenter.getAmount(1), mPresenter.getNeedPayFee(1),
						mPresenter.getText3(1), mPresenter.getType(1));
				if (currentAutoTag.equals("1") || currentAutoTag.equals("3")) {
					if (((currentAutoTag.equals("3") && selectIndex[0] == -1)
							|| (currentAutoTag.equals("1") && selectIndex[1] == -1))
							&& curProductIndex < 0 && "1".equals(mPresenter.getRecommend(1)) || curProductIndex == 1) {
						if (currentAutoTag.equals("1"))
							selectIndex[1] = 1;
						else
							selectIndex[0] = 1;
						curProductIndex = 1;
						selectProduct(product2, product1, product3);
						mPresenter.setCurrentProduct(1);
						showPrice();
					} else {
						if (currentAutoTag.equals("1") && selectIndex[1] == 1
								|| currentAutoTag.equals("3") && selectIndex[0] == 1) {
							curProductIndex = 1;
							selectProduct(product2, product1, product3);
							mPresenter.setCurrentProduct(1);
							showPrice();
						}
					}
				} else {
					if (curProductIndex < 0 && "1".equals(mPresenter.getRecommend(1)) || curProductIndex == 1) {
						curProductIndex = 1;
						selectProduct(product2, product1, product3);
						mPresenter.setCurrentProduct(1);
						showPrice();
					}
				}
				product2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same tap handling as card 0, for index 1.
						if (curProductIndex != 1) {
							if (currentAutoTag.equals("1"))
								selectIndex[1] = 1;
							else
								selectIndex[0] = 1;
							selectProduct(product2, product1, product3);
							mPresenter.setCurrentProduct(1);
							curProductIndex = 1;
							changeAutoRenewTitle();
							showPayMethods();
							showPrice();
							showCoupon();
						}
					}
				});
			} else {
				product2.setVisibility(View.GONE);
			}
		}

		if (product3 != null) {
			if (productsSize >= 3) {
				product3.setVisibility(View.VISIBLE);
				showEachProduct(product3, 2, mPresenter.getPromotion(2), mPresenter.getPayAutoRenew(2),
						mPresenter.getMoneyUnit(2), mPresenter.getUnit(2),
						mPresenter.getPrice(2), mPresenter.getOriginalPrice(2),
						mPresenter.getAmount(2), mPresenter.getNeedPayFee(2), mPresenter.getText3(2), mPresenter.getType(2));
				if (currentAutoTag.equals("1") || currentAutoTag.equals("3")) {
					if (((currentAutoTag.equals("3") && selectIndex[0] == -1)
							|| (currentAutoTag.equals("1") && selectIndex[1] == -1))
							&& curProductIndex < 0 && "1".equals(mPresenter.getRecommend(2)) || curProductIndex == 2) {
						if (currentAutoTag.equals("1"))
							selectIndex[1] = 2;
						else
							selectIndex[0] = 2;
						curProductIndex = 2;
						selectProduct(product3, product1, product2);
						mPresenter.setCurrentProduct(2);
						showPrice();
					} else {
						if (currentAutoTag.equals("1") && selectIndex[1] == 2
								|| currentAutoTag.equals("3") && selectIndex[0] == 2) {
							curProductIndex = 2;
							selectProduct(product3, product1, product2);
							mPresenter.setCurrentProduct(2);
							showPrice();
						}
					}
				} else {
					if (curProductIndex < 0 && "1".equals(mPresenter.getRecommend(2)) || curProductIndex == 2) {
						curProductIndex = 2;
						selectProduct(product3, product1, product2);
						mPresenter.setCurrentProduct(2);
						showPrice();
					}
				}
				product3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same tap handling as card 0, for index 2.
						if (curProductIndex != 2) {
							if (currentAutoTag.equals("1"))
								selectIndex[1] = 2;
							else
								selectIndex[0] = 2;
							selectProduct(product3, product1, product2);
							mPresenter.setCurrentProduct(2);
							curProductIndex = 2;
							changeAutoRenewTitle();
							showPayMethods();
							showPrice();
							showCoupon();
						}

					}
				});
			} else {
				product3.setVisibility(View.GONE);
			}
		}

	}

	private void changeProductWidth(int mProductSize, RelativeLayout product1, RelativeLayout product2,
			RelativeLayout product3) {
		// On page 1 with fewer than three products, the two cards share the screen width minus 30
		// dp. Otherwise each card takes a third of the width minus 40 dp. Example at 3 px per dp
		// on a 1080 px screen: (1080 - 90) / 2 = 495 px, or (1080 - 120) / 3 = 320 px.
		int screenWith = BaseCoreUtil.getWidth(getContext());
		int width1;
		if (mProductSize < 3 && currentPage == 1) {
			width1 = (screenWith - BaseCoreUtil.dip2px(30.0F)) / 2;
		} else {
			width1 = (screenWith - BaseCoreUtil.dip2px(40.0F)) / 3;
		}
		if (product1 != null) {
			RelativeLayout back1 = (RelativeLayout) product1.findViewById(R.id.product_back);
			if (back1 != null) {
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) back1.getLayoutParams();
				layoutParams1.width = width1;
				back1.setLayoutParams(layoutParams1);
			}
		}
		if (product2 != null) {
			RelativeLayout back2 = (RelativeLayout) product2.findViewById(R.id.product_back);
			if (back2 != null) {
				RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) back2.getLayoutParams();
				layoutParams2.width = width1;
				back2.setLayoutParams(layoutParams2);
			}
		}
		if (product3 != null) {
			// In the two-column case the third card is hidden and its width left alone.
			if (mProductSize < 3 && currentPage == 1) {
				product3.setVisibility(View.GONE);
			} else {
				product3.setVisibility(View.VISIBLE);
				RelativeLayout back3 = (RelativeLayout) product3.findViewById(R.id.product_back);
				if (back3 != null) {
					RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) back3.getLayoutParams();
					layoutParams3.width = width1;
					back3.setLayoutParams(layoutParams3);
				}
			}
		}
	}

	private void showEachProduct(RelativeLayout product, int position, String promotion, String payAutoRenew,
			String moneyUnit, String unit, int price, int originalPrice, int amount, int needPayFee, String text3,
			int type) {
		// 1.最上方紫色标签
		showEachProductTopMark(product, promotion);
		// 2.第一行VIP会员
		showEachProductLine1(product, payAutoRenew, unit, amount, text3);
		// 3.第二行价格
		showEachProductLine2(product, moneyUnit, price);
		// 4.第三行原价/每月价格
		showEachProductLine3(product, position, moneyUnit, payAutoRenew, price, originalPrice, amount, type);
		// 5.第四行营销文案/省多少/低至
		showEachProductLine4(product, position, payAutoRenew, price, originalPrice, amount, needPayFee, type);
	}

	private void showEachProductLine1(RelativeLayout product, String payAutoRenew, String unit, int amount,
			String text3) {
		// Only text3 is shown on the first line; the other parameters are not used here.
		TextView productTitle1 = (TextView) product.findViewById(R.id.product_title1);
		productTitle1.setText(text3);
	}

	private void showEachProductLine2(RelativeLayout product, String moneyUnit, int price) {
		TextView productTitle2 = (TextView) product.findViewById(R.id.product_title2);
		// The custom typeface is loaded from assets on every call; a null typeface leaves the
		// default font in place.
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/p_impact_custom.ttf");

		String money = PayPriceTools.getCurrencySymbol(getActivity(), moneyUnit, true)
				+ PayPriceTools.priceFormatD2(price, 1);
		SpannableStringBuilder builder = new SpannableStringBuilder(money);
		// The size spans use dip units. The first character gets 19 dip and the rest of the price
		// 28 dip, so the currency symbol looks smaller than the digits.
		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(19, true);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(28, true);
		builder.setSpan(sizeSpan1, 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(sizeSpan2, 1, money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		productTitle2.setText(builder);
		if (typeface != null)
			productTitle2.setTypeface(typeface);
	}

	private void showEachProductLine3(RelativeLayout product, int position, String moneyUnit, String payAutoRenew,
			int price, int originalPrice, int amount, int type) {
		TextView productTitle3 = (TextView) product.findViewById(R.id.product_title3);
		// Clears paint flags left by an earlier render, such as strike-through, before this line
		// is redrawn.
		productTitle3.getPaint().setFlags(0);
		// TW products with auto-renew "2" show a cancellation note whose last character is
		// replaced by an info icon. LinkMovementMethod is needed for the ClickableSpan on that
		// icon to get taps, and the transparent highlight hides the tap flash.
		if (ContextUtil.isTWMode() && "2".equals(payAutoRenew)) {
			String packageName = getString(R.string.p_vip_autorenew_cancel_tw);
			SpannableString spannableString = new SpannableString(packageName);
			Drawable drawable = getResources().getDrawable(R.drawable.info_icon1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			spannableString.setSpan(span, packageName.length() - 1, packageName.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					showAutoRenewAnouncementDialog();
				}
			}, packageName.length() - 1, packageName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			productTitle3.setText(spannableString);
			productTitle3.setMovementMethod(LinkMovementMethod.getInstance());
			productTitle3.setHighlightColor(Color.TRANSPARENT);
			productTitle3.getPaint().setAntiAlias(true);
		} else if ("3".equals(payAutoRenew)) {
			// Auto-renew "3" shows the original price struck through, but only when it is above
			// the sale price.
			if (originalPrice > price) {
				productTitle3.setText(PayPriceTools.getCurrencySymbol(getActivity(), moneyUnit, true)
						+ PayPriceTools.priceFormatD2(originalPrice, 1));
				productTitle3.getPaint().setAntiAlias(true);
				productTitle3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				productTitle3.setVisibility(View.VISIBLE);
			} else {
				productTitle3.setVisibility(View.INVISIBLE);
			}
		} else if (amount > 1 && type != 3) {// 时长1个月的不显示
			// Per-month price: price divided by 100 and then by the months. Example: price 19800
			// over 12 months gives 16.5. Results under 0.1 hide the line, and single-month
			// products never reach this branch.
			float downPrice = (float) ((double) price / 100.00 / (double) amount);
			if (downPrice < 0.1) {
				productTitle3.setVisibility(View.INVISIBLE);
			} else {
				productTitle3
						.setText(getString(R.string.p_vip_product_title2, PayPriceTools.priceFormat2(downPrice)));
				productTitle3.getPaint().setAntiAlias(true);
				productTitle3.setVisibility(View.VISIBLE);
			}
	
		} else if(amount >= 1 && type == 3){
			// Without product details the method returns and leaves the line as it was drawn
			// before.
			if (mPresenter == null
					|| mPresenter.getCurrentProduct(position) == null) {
				return;
			}
			// 赠送月份计入时长
			float downPrice = (float) ((double) price / 100.00 / (double) (mPresenter.getCurrentProduct(position).giftMonths + amount));
			// Same per-month rule, with gift months added to the months. Example: price 19800, 12
			// months plus 3 gift months gives 13.2.
			if (downPrice < 0.1) {
				productTitle3.setVisibility(View.INVISIBLE);
			} else {
				productTitle3
						.setText(getString(R.string.p_vip_product_title2, PayPriceTools.priceFormat2(downPrice)));
				productTitle3.getPaint().setAntiAlias(true);
				productTitle3.setVisibility(View.VISIBLE);
			}
		} else {
			// Single-month products of other types show no third line.
			productTitle3.setVisibility(View.INVISIBLE);
		}
	}

	private void showEachProductLine4(RelativeLayout product, final int position, String payAutoRenew, int price,
			int originalPrice, int amount, int needPayFee, int type) {
		TextView productTitle4 = (TextView) product.findViewById(R.id.product_title4);

		// 一年才有的营销
		if (amount == 12) {
			// Only 12-month products get this line. It is drawn in software so ShadowDrawable can
			// paint its shadow.
			productTitle4.setVisibility(View.VISIBLE);
			productTitle4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			ViewCompat.setBackground(productTitle4,
					new ShadowDrawable(Color.parseColor("#ffff6b4e"), Color.parseColor("#ffff6b4e"),
							BaseCoreUtil.dip2px(8.0F), Color.parseColor("#33ff6b4e"), BaseCoreUtil.dip2px(1.0F),
							BaseCoreUtil.dip2px(2.0F)));
			// Outside TW mode, server marketing words win. A tap opens the yearly-sale popup when
			// a URL is given, a show pingback is sent, and the method returns before the savings
			// text is considered.
			if (!ContextUtil.isTWMode() && mPresenter != null
					&& mPresenter.getCurrentProduct(position) != null
					&& !TextUtils.isEmpty(mPresenter.getCurrentProduct(position).marketingPositionWords)) {
				productTitle4.setText(mPresenter.getCurrentProduct(position).marketingPositionWords);
				if (!TextUtils.isEmpty(mPresenter.getCurrentProduct(position).marketingPositionUrl)) {
					productTitle4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showYearSalePop(position, mPresenter.getCurrentProduct(position).marketingPositionUrl);
							PayPingbackHelper.sendPingback("20", "mobile_casher", null, "VIP_Auto_Year_tip_click");
						}
					});
				}
				PayPingbackHelper.sendPingback("21", "mobile_casher", "VIP_Auto_Year_tip", null);
				return;
			}
			// Otherwise the saving is originalPrice minus price. Failing that, the "as low as"
			// text is shown when checkProductSubTitle flagged this card and auto-renew is "0" or
			// "1"; if neither applies the line is hidden.
			if (originalPrice > price) {
				productTitle4.setText(getString(R.string.p_vip_product_title3,
						PayPriceTools.priceFormatD3(originalPrice - price, 1)));
			} else if (isProductMiniPrice && ("0".equals(payAutoRenew) || "1".equals(payAutoRenew))) {
				productTitle4.setText(getString(R.string.p_vip_product_title4));
			} else {
				productTitle4.setVisibility(View.GONE);
			}
		} else {
			productTitle4.setVisibility(View.GONE);
		}
	}

	/**
	 * The popup appears only once its image has loaded; a load error, or an exception while
	 * showing, leaves nothing on screen.
	 */
	private void showYearSalePop(final int index, String url) {
		try {
			View view = getLayoutInflater().inflate(R.layout.p_year_sale_pop, null);
			final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			final ImageView popBg = (ImageView) view.findViewById(R.id.pop_bg);
			TextView yearBtn = (TextView) view.findViewById(R.id.year_btn);
			ImageView yearClose = (ImageView) view.findViewById(R.id.year_close);
			// The image URL reaches the loader only through the view's tag, which is set before
			// loadImage.
			popBg.setTag(url);
			ImageLoader.loadImage(popBg, new AbstractImageLoader.ImageListener() {
				@Override
				public void onSuccessResponse(Bitmap response, String imageUrl) {
					try {
						mPop.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
						PayPingbackHelper.sendPingback("21", "mobile_casher", "VIP_Auto_Year_tip_show", null);
					} catch (Exception e) {
					}
				}

				@Override
				public void onErrorResponse(int errorNo) {
				}
			}, true);

			yearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Buying from the popup sets the product to this card and overwrites the field
					// fc with fc_panel. That value stays for all later submits and fetches from
					// this fragment, and then the normal submit checks run.
					if (mPresenter != null) {
						mPresenter.setCurrentProduct(index);
						fc = fc_panel;
						clickSubmit();
						mPop.dismiss();
						PayPingbackHelper.add("t", "20").add("rseat", "VIP_Auto_Year_tip_buy").add("block", "VIP_Auto_Year_tip_show").add("rpage", "mobile_casher").add("v_fc", fc_panel).send();
					}
				}
			});

			yearClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPop.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showEachProductTopMark(RelativeLayout product, String promotion) {
		TextView topMark = (TextView) product.findViewById(R.id.product_title5);
		RelativeLayout lineMark = (RelativeLayout) product.findViewById(R.id.product_title5_line);
		// An empty promotion makes the badge INVISIBLE rather than GONE, so its space is kept and
		// the cards stay aligned.
		if (!TextUtils.isEmpty(promotion)) {
			topMark.setText(promotion);
			topMark.setVisibility(View.VISIBLE);
			lineMark.setVisibility(View.VISIBLE);
			topMark.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			ViewCompat.setBackground(topMark,
					new ShadowDrawable(Color.parseColor("#ffc35aff"), Color.parseColor("#ff7828fc"),
							BaseCoreUtil.dip2px(4.0F), Color.parseColor("#33c159ff"), BaseCoreUtil.dip2px(1.0F),
							BaseCoreUtil.dip2px(2.0F)));
		} else {
			topMark.setVisibility(View.INVISIBLE);
			lineMark.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The first argument gets the highlighted border and the other two the plain one, so callers
	 * pass the selected card first.
	 */
	private void selectProduct(RelativeLayout product1, RelativeLayout product2, RelativeLayout product3) {
		RelativeLayout back1, back2, back3;
		if (product1 != null) {
			back1 = (RelativeLayout) product1.findViewById(R.id.product_back);
			if (back1 != null) {
				back1.setBackgroundResource(R.drawable.corner_radius_8dp_ff6b4e_stroke);
			}
		}
		if (product2 != null) {
			back2 = (RelativeLayout) product2.findViewById(R.id.product_back);
			if (back2 != null) {
				back2.setBackgroundResource(R.drawable.corner_radius_8dp_f0f0f0_stroke);
			}
		}
		if (product3 != null) {
			back3 = (RelativeLayout) product3.findViewById(R.id.product_back);
			if (back3 != null) {
				back3.setBackgroundResource(R.drawable.corner_radius_8dp_f0f0f0_stroke);
			}
		}
	}

	// 判断12个月的产品是否为月均最低价
	private void checkProductSubTitle(int price1, int month1, int price2, int month2, int price3, int month3) {
		// Per-month prices use integer division; a product with no months keeps Integer.MAX_VALUE
		// and can never be the cheapest. Only a 12-month product strictly cheaper per month than
		// both others sets the flag, so ties leave it false. Example: 2500/1, 6800/3 and 19800/12
		// give 2500, 2266 and 1650, so a 12-month third card is flagged.
		int m1 = Integer.MAX_VALUE, m2 = Integer.MAX_VALUE, m3 = Integer.MAX_VALUE;// 每月价格
		if (month1 > 0 && mPresenter != null 
				&& mPresenter.getCurrentProduct(0) != null && mPresenter.getCurrentProduct(0).type == 3) {
			m1 = price1 / (mPresenter.getCurrentProduct(0).giftMonths + month1);
		} else if (month1 > 0) {
			m1 = price1 / month1;
		}

		if (month2 > 0 && mPresenter != null && 
				mPresenter.getCurrentProduct(1) != null && mPresenter.getCurrentProduct(1).type == 3) {
			m2 = price2 / (mPresenter.getCurrentProduct(1).giftMonths + month2);
		} else if (month2 > 0) {
			m2 = price2 / month2;
		}
		
		if (month3 > 0 && mPresenter != null && 
				mPresenter.getCurrentProduct(2) != null && mPresenter.getCurrentProduct(2).type == 3) {
			m3 = price3 / (mPresenter.getCurrentProduct(2).giftMonths + month3);
		} else if (month3 > 0) {
			m3 = price3 / month3;
		}

		int minPrice = Math.min(Math.min(m1, m2), m3);
		if (minPrice == m1 && month1 == 12 && minPrice < m2 && minPrice < m3) {
			isProductMiniPrice = true;
		} else if (minPrice == m2 && month2 == 12 && minPrice < m1 && minPrice < m3) {
			isProductMiniPrice = true;
		} else if (minPrice == m3 && month3 == 12 && minPrice < m1 && minPrice < m2) {
			isProductMiniPrice = true;
		} else {
			isProductMiniPrice = false;
		}
	}

	private void showAutoRenew() {
		if (auto_renew_line != null) {
			// Page 1 never shows auto-renew.
			if (currentPage == 1) {
				auto_renew_line.setVisibility(View.GONE);
				return;
			}

			String currentTag = mPresenter.getShowAutoRenew();
			// Same merge as inintCurrentAutoTag: the user's toggle is kept over the presenter's
			// value.
			currentAutoTag = !TextUtils.isEmpty(currentAutoTag) ? currentAutoTag : currentTag;
			if (!"1".equals(currentAutoTag) && !"3".equals(currentAutoTag)) {
				auto_renew_line.setVisibility(View.GONE);
			} else {
				auto_renew_line.setVisibility(View.VISIBLE);
				// 默认状态
				if ("1".equals(currentAutoTag)) {
					// "1" draws the box checked and may show the reminder bubble; "3" draws it
					// unchecked.
					ar_check_img.setBackgroundResource(R.drawable.p_checked_2);
					checkShowAutoRenewPop();
				} else if ("3".equals(currentAutoTag)) {
					ar_check_img.setBackgroundResource(R.drawable.pay_baifubao_normal);
				}

				// 标题
				changeAutoRenewTitle();

				auto_renew_textline.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// A toggle tap closes the bubble, flips "1" and "3", and tells the
						// presenter which product list to use. curProductIndex goes back to -1, so
						// showProducts restores the card remembered for the new state, or the
						// recommended one. The pay methods are redrawn with the remembered pay
						// type.
						if (autoRenewPop != null && autoRenewPop.isShowing())
							autoRenewPop.dismiss();
						if (!TextUtils.isEmpty(currentAutoTag)) {
							if ("1".equals(currentAutoTag)) {
								currentAutoTag = "3";
								ar_check_img.setBackgroundResource(R.drawable.pay_baifubao_normal);
								mPresenter.setSortedProductList(false);
							} else if ("3".equals(currentAutoTag)) {
								currentAutoTag = "1";
								ar_check_img.setBackgroundResource(R.drawable.p_checked_2);
								mPresenter.setSortedProductList(true);
							}
							curProductIndex = -1;
							showProducts();

							changeAutoRenewTitle();
							showCoupon();
							showPayMethodsWithRecord(); // show pay methods and record
							showPrice();

							PayPingbackHelper.add("t", "20").add("rseat", "vip_autorenew").add("rpage", "Mobile_Casher").send();
						}
					}
				});

				// The info icon opens the same auto-renew notice as the TW card icon.
				ImageView arImg = (ImageView) getView().findViewById(R.id.ar_info_img);
				if (arImg != null)
					arImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showAutoRenewAnouncementDialog();

						}
					});
			}
		}
	}

	public void checkShowAutoRenewPop() {
		// The bubble is considered only when the presenter's own value is "1", the presenter
		// allows it and the preference says it has not been shown. After a 500 ms delay it appears
		// only if this page is still the visible one.
		if (mPresenter != null && "1".equals(mPresenter.getShowAutoRenew()) && mPresenter.autoRenewRemindBubble()
				&& !SharedPreferencesUtil.hasShowAutoPop(getActivity())) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (PayKindsContainerFragment.getpagePositionTruth() == currentPage) {
						showAutoRenewPop(ar_check_img);
					}
				}
			}, 500);

		}
	}

	/**
	 * Only addEachPayMethod calls made before the flag is set back see it as false and restore the
	 * remembered pay type.
	 */
	private void showPayMethodsWithRecord() {
		hasUseRecord = false;
		showPayMethods();
		hasUseRecord = true;
	}

	/**
	 * 自动续费选项旁的气泡
	 * 
	 * @param v
	 */
	private void showAutoRenewPop(View v) {
		// The popup is built once and reused while the reference is kept. Negative offsets place
		// it above and left of the anchor, and it closes itself 3000 ms after showing.
		if (v != null) {
			try {
				if (autoRenewPop == null) {
					autoRenewPop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					View view = getLayoutInflater().inflate(R.layout.p_vip_autorenew_buddle, null);
					autoRenewPop.setContentView(view);
					autoRenewPop.setOutsideTouchable(false);
					autoRenewPop.setFocusable(false);
					autoRenewPop.setAnimationStyle(R.style.anim_autorenew_show_and_hide);
				}
				if (!autoRenewPop.isShowing()) {
					autoRenewPop.showAsDropDown(v, -BaseCoreUtil.dip2px(11.0F), -BaseCoreUtil.dip2px(59.0F));
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dissMissAutoRenewPop();
						}
					}, 3000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void dissMissAutoRenewPop() {
		if (autoRenewPop != null) {
			try {
				// Dismisses only while the UI is usable, but always drops the reference, so the
				// next show builds a new popup.
				if (autoRenewPop.isShowing() && isUISafe()) {
					autoRenewPop.dismiss();
				}
			} catch (Exception e) {
				PayExceptionTools.sendMediumPriority("5", "AutoRenewPop Exception---", e);
			} finally {
				autoRenewPop = null;
			}
		}
	}

	@Override
	public boolean getIsAutoRenew() {
		// Only "1" counts as auto-renew; "3" and any other value mean off.
		return currentAutoTag.equals("1");
	}

	private void changeAutoRenewTitle() {
		TextView ar_title = (TextView) getView().findViewById(R.id.ar_title);
		if (ar_title != null) {
			if ("1".equals(currentAutoTag)) {
				// The "1" title includes the presenter's current amount, so this must run after
				// setCurrentProduct.
				String autoPrice = mPresenter.getAmount();
				ar_title.setText(getString(R.string.p_auto_renew_title2, autoPrice));
			} else if ("3".equals(currentAutoTag)) {
				ar_title.setText(getString(R.string.p_auto_renew_title));
			}
		}
	}

	// 重置AutoRenewTag
	private void clearAutoRenewTag() {
		currentAutoTag = "";
	}

	private void showPayMethods() {

		if (paymethod_line != null) {
			// Rows and check images are cleared first, so rows added again by addEachPayMethod do
			// not pile up on the old ones.
			paymethod_line.removeAllViews();
		}

		if (checkImageItems != null) {
			checkImageItems.clear();
		}

		// The presenter's pay type is cleared before it selects pay types for the current product.
		mPresenter.setCurrentPayType(null);

		mPresenter.selectPayTypes();
	}

	@Override
	public void addEachPayMethod(final String payType, String name2, String name3, String promotion_desc3,
			boolean dafaultSelectd, boolean showMask) {
		RelativeLayout carryView = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.p_vip_pmethod_info_item_new, null);
		// A "302" row is disabled when showMask is false and a coupon code is applied. It is drawn
		// grey and unchecked, and a tap only shows a toast.
		boolean isDelayByCoupon = ("302".equals(payType) && !showMask
				&& !TextUtils.isEmpty(mPresenter.getCouponCode()));

		carryView.setTag(payType);
		ImageView img1 = (ImageView) carryView.findViewById(R.id.img_1);
		if (!isDelayByCoupon) {
			setPayTypeImg(payType, img1);
		} else {
			img1.setImageResource(R.drawable.p_pay_tw_convenience_store_unenable);
		}

		TextView txt1 = (TextView) carryView.findViewById(R.id.txt_p1);
		txt1.setText(name2);
		if (!isDelayByCoupon) {
			txt1.setTextColor(getResources().getColor(R.color.p_color_333333));
		} else {
			txt1.setTextColor(getResources().getColor(R.color.p_color_cccccc));
		}

		TextView txt2 = (TextView) carryView.findViewById(R.id.txt_p2);
		if (!BaseCoreUtil.isEmpty(name3)) {
			txt2.setText("(" + name3 + ")");
		}
		if (!isDelayByCoupon) {
			txt2.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
		} else {
			txt2.setTextColor(getResources().getColor(R.color.p_color_cccccc));
		}

		TextView cbText = (TextView) carryView.findViewById(R.id.txt_p_other);
		if (!BaseCoreUtil.isEmpty(promotion_desc3)) {
			cbText.setText(promotion_desc3);
			cbText.setVisibility(View.VISIBLE);
		} else {
			cbText.setVisibility(View.GONE);
		}

		final ImageView selectImg = (ImageView) carryView.findViewById(R.id.txt_p3);
		if (!isDelayByCoupon) {
			if (!ContextUtil.isTWMode()) {
				// Outside TW mode with hasUseRecord false, the pay type remembered for the current
				// toggle is checked and set on the presenter, and every other row is unchecked. If
				// that type is absent from the list, every row is drawn unchecked. With nothing
				// remembered, the server's default flag decides.
				if (!hasUseRecord) { // 已经选过支付方式的覆盖默认选中
					if(currentAutoTag.equals("1") && !TextUtils.isEmpty(selectPayType[1])){
						if (selectPayType[1].equals(payType)) {
							initCheckImage(true, payType, selectImg);
							mPresenter.setCurrentPayType(payType);
						} else {
							initCheckImage(false, payType, selectImg);
						}
					}else{
						if(!currentAutoTag.equals("1") && !TextUtils.isEmpty(selectPayType[0])){
							if (selectPayType[0].equals(payType)) {
								initCheckImage(true, payType, selectImg);
								mPresenter.setCurrentPayType(payType);
							} else {
								initCheckImage(false, payType, selectImg);
							}
						}else{// 未选中支付方式时默认选中
							initCheckImage(dafaultSelectd, payType, selectImg);
						}
					}
				} else {
					initCheckImage(dafaultSelectd, payType, selectImg);
				}
			} else {
				initCheckImage(dafaultSelectd, payType, selectImg);
			}
		} else {
			selectImg.setImageResource(R.drawable.p_payment_unchecked);
		}

		if (!isDelayByCoupon) {
			carryView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The row's tag holds its pay type. A tap sets it on the presenter, moves the
					// check mark and remembers it for the current toggle outside TW mode. The
					// price is then redrawn, since fee and discount can depend on the pay type.
					mPresenter.setCurrentPayType((String) arg0.getTag());
					setCheckImage((String) arg0.getTag());
					if (!ContextUtil.isTWMode()) {
						if(currentAutoTag.equals("1"))
							selectPayType[1] = (String) arg0.getTag();
						else
							selectPayType[0] = (String) arg0.getTag();
					}
					showPrice();
				}
			});
		} else {
			carryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PayToast.showPayToast(getActivity(), getString(R.string.p_tw_store_title));
				}
			});
		}

		if (paymethod_line != null) {
			paymethod_line.addView(carryView);
		}
	}

	private void showCoupon() {
		// Page 1 never shows coupons.
		if (currentPage == 1) {
			hideCoupon();
			return;
		}
		if (mPresenter.getIsShowCoupon()) {
			coupon_line.setVisibility(View.VISIBLE);

			TextView coupon_title = (TextView) getView().findViewById(R.id.coupon_title);
			TextView coupone_title2 = (TextView) getView().findViewById(R.id.coupone_title2);
			TextView coupone_arrow = (TextView) getView().findViewById(R.id.coupone_arrow);
			String couponiTile = "";
			if (ContextUtil.isTWMode()) {
				couponiTile = getString(R.string.cancel_month_title_fifteen);
			} else {
				couponiTile = getString(R.string.p_vip_couponetitle);
			}
			coupon_title.setText(couponiTile);
			// With coupon data, "g" and "o" pick grey or darker colours for the title and the tip,
			// other codes keep the current colours, and an empty tip leaves the old text. The
			// arrow follows the symbol flag, and a tap opens the list only when the URL flag read
			// at render time was true.
			if (mPresenter != null && mPresenter.getCouponInfo()) {
				String couponeTip = mPresenter.getCouponTips();
				String couponeColor = mPresenter.getCouponTipsColor();
				boolean couponeSymbol = mPresenter.getCouponHasSymbol();
				boolean couponeUrlUseful = mPresenter.getCouponeUrlUserful();
				if ("g".equalsIgnoreCase(couponeColor)) { // g表示灰色字体
					coupon_title.setTextColor(getResources().getColor(R.color.p_color_666666));
				} else if ("o".equalsIgnoreCase(couponeColor)) {// o表示橙色字体
					coupon_title.setTextColor(getResources().getColor(R.color.p_color_333333));
				}

				if (!TextUtils.isEmpty(couponeTip)) {
					coupone_title2.setText(couponeTip);
					if ("g".equalsIgnoreCase(couponeColor)) { // g表示灰色字体
						coupone_title2.setTextColor(getResources().getColor(R.color.p_color_999999));
					} else if ("o".equalsIgnoreCase(couponeColor)) {// o表示橙色字体
						coupone_title2.setTextColor(getResources().getColor(R.color.p_color_ff6000));
					}
				}
				if (couponeSymbol) {
					coupone_arrow.setVisibility(View.VISIBLE);
				} else {
					coupone_arrow.setVisibility(View.INVISIBLE);
				}

				coupon_line.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (couponeUrlUseful) {
							toCoupon();
						}
					}
				});
			} else {
				// Without coupon data, the tip is empty, the arrow is shown and any tap opens the
				// coupon list.
				coupone_title2.setText("");
				coupone_arrow.setVisibility(View.VISIBLE);
				coupon_line.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						toCoupon();
					}
				});
			}
		} else {
			hideCoupon();
		}
	}

	private void hideCoupon() {
		coupon_line.setVisibility(View.GONE);
	}

	private void showPrivilege() {
		View privilege_pannel_tw = getView().findViewById(R.id.tw_privilege_pannel);
		View privilege_pannel = getView().findViewById(R.id.privilege_pannel);
		View tennis_privilege_pannel = getView().findViewById(R.id.tennis_privilege_pannel);
		// Exactly one privilege panel is visible: TW mode, page 1 or the regular page; the regular
		// panel's link and both rows open the same privileges page.
		if (ContextUtil.isTWMode()) {
			privilege_pannel_tw.setVisibility(View.VISIBLE);
			privilege_pannel.setVisibility(View.GONE);
			tennis_privilege_pannel.setVisibility(View.GONE);
		} else {
			if (currentPage == 1) {
				privilege_pannel_tw.setVisibility(View.GONE);
				privilege_pannel.setVisibility(View.GONE);
				tennis_privilege_pannel.setVisibility(View.VISIBLE);
			} else {
				privilege_pannel_tw.setVisibility(View.GONE);
				tennis_privilege_pannel.setVisibility(View.GONE);
				privilege_pannel.setVisibility(View.VISIBLE);

				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PayWebConfiguration cfg = new PayWebConfiguration.Builder()
								.setTitleStr(getString(R.string.p_vip_g_info_0))
								.setUrlStr("https://portal.example/vip_privilege/phone.html?position=1").build();
						PayWebViewUtils.toWebView(getActivity(), cfg);
						PayPingbackHelper.add("t", "20").add("rseat", "morerights").add("rpage", "Mobile_Casher")
								.send();
					}

				};
				TextView morePrivilegeTxt = (TextView) privilege_pannel.findViewById(R.id.more_privilege);
				if (morePrivilegeTxt != null) {
					morePrivilegeTxt.setOnClickListener(listener);
				}

				LinearLayout firstLine = (LinearLayout) privilege_pannel.findViewById(R.id.firstLine);
				if (firstLine != null) {
					firstLine.setOnClickListener(listener);
				}
				LinearLayout secondLine = (LinearLayout) privilege_pannel.findViewById(R.id.secondLine);
				if (secondLine != null) {
					secondLine.setOnClickListener(listener);
				}

			}
		}

	}

	private void showAgreement() {
		TextView agre1 = (TextView) getView().findViewById(R.id.t_vip_click1);
		agre1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "";
				String title = getString(R.string.p_vip_hyfwxy);
				if (ContextUtil.isTWMode()) {
					url = "https://portal.example/tw-membershipagreement.html";
				} else {
					url = "https://portal.example/membershipagreement-ipad.html";
				}
				PayWebConfiguration cfg = new PayWebConfiguration.Builder().setTitleStr(title).setUrlStr(url).build();
				PayWebViewUtils.toWebView(getActivity(), cfg);
			}
		});
		final TextView agre2 = (TextView) getView().findViewById(R.id.t_vip_click2);
		// Page 1 hides the auto-renew agreement; the membership agreement link is set on every
		// page.
		if (currentPage == 1) {
			agre2.setVisibility(View.GONE);
		} else {
			agre2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "";
					String title = getString(R.string.p_vip_lxbyfwxy_tw);
					if (ContextUtil.isTWMode()) {
						url = "https://portal.example/tw/autorenewagreement.html";
					} else {
						url = "https://portal.example/autorenewagreement-ipad.html";
					}
					PayWebConfiguration cfg = new PayWebConfiguration.Builder().setTitleStr(title).setUrlStr(url)
							.build();
					PayWebViewUtils.toWebView(getActivity(), cfg);
				}
			});
		}
	}

	private void showCommonQuestion() {
		View common_ques_pannel = getView().findViewById(R.id.common_ques_pannel);
		if (common_ques_pannel != null) {
			// Hidden in TW mode and on page 1.
			if (ContextUtil.isTWMode() || currentPage == 1) {
				common_ques_pannel.setVisibility(View.GONE);
			} else {
				common_ques_pannel.setVisibility(View.VISIBLE);
				common_ques_pannel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PayWebConfiguration cfg = new PayWebConfiguration.Builder()
								.setTitleStr(getString(R.string.p_common_questions))
								.setUrlStr("https://portal.example/vipcashierQAlist_gphone.html").build();
						PayWebViewUtils.toWebView(getActivity(), cfg);
						PayPingbackHelper.add("t", "20").add("rseat", "qa_button").send();
					}
				});
			}
		}
	}

	private void showPrice() {
		RelativeLayout price_line = (RelativeLayout) getView().findViewById(R.id.price_line);
		if (price_line != null) {
			price_line.setVisibility(View.VISIBLE);
		}
		price_line.setVisibility(View.VISIBLE);
		TextView submit_title1 = (TextView) getView().findViewById(R.id.submit_title1);
		TextView price1 = (TextView) getView().findViewById(R.id.price1);
		View devmsg = getView().findViewById(R.id.devmsg);
		TextView price2 = (TextView) getView().findViewById(R.id.price2);

		// For pay type "70", which doSubmit sends to the SMS payment page, all price views are
		// hidden.
		if ("70".equals(mPresenter.getCurrentPayType())) {
			if (submit_title1 != null) {
				submit_title1.setVisibility(View.GONE);
			}
			if (price1 != null) {
				price1.setVisibility(View.GONE);
			}
			if (devmsg != null) {
				devmsg.setVisibility(View.GONE);
			}
			if (price2 != null) {
				price2.setVisibility(View.GONE);
			}
		} else {
			int chargeFee = 0;
			int privilege = 0;
			// Pay type "87" takes its fee and discount from the pay type itself; every other type
			// uses the product-level values.
			if ("87".equals(mPresenter.getCurrentPayType())) {
				chargeFee = mPresenter.getCurrentPayTypeNeedPayfee();
				privilege = mPresenter.getCurrentPayTypePrivilege();
			} else {
				chargeFee = mPresenter.getNeedPayFee();
				privilege = mPresenter.getPrivilege();
			}

			if (price1 != null && submit_title1 != null) {
				Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/p_impact_custom.ttf");
				String feeStr = PayPriceTools.getCurrencySymbol(getActivity(), mPresenter.getMoneyUnit(), true)
						+ PayPriceTools.priceFormat(chargeFee, 1);
				price1.setText(feeStr);
				if (typeface != null) {
					price1.setTypeface(typeface);
				}
				price1.setVisibility(View.VISIBLE);
				submit_title1.setVisibility(View.VISIBLE);
			}

			if (price2 != null && devmsg != null) {
				// The discount line and its divider appear only for a discount above 0.
				if (privilege > 0) {
					price2.setText(getString(R.string.p_vip_paysubmit_privilege)
							+ PayPriceTools.priceFormat(privilege, 1) + getString(R.string.p_rmb_yuan));
					devmsg.setVisibility(View.VISIBLE);
					price2.setVisibility(View.VISIBLE);
				} else {
					devmsg.setVisibility(View.GONE);
					price2.setVisibility(View.GONE);
				}
			}
		}
	}

	private void toExpcodeFragment() {
		// Works only on the visible page and for a launch URI with the expected scheme. The new
		// URI carries the product id from the current URI along with aid and fc.
		if (currentPage == PayKindsContainerFragment.getpagePositionTruth()) {
			Uri mUri = getUriData(getArguments());
			if (mUri != null && "iqiyi".equals(mUri.getScheme())) {
				replaceContainerFragmemt(PhonePayExpCode.newInstance(Uri.parse(VipPayJumpUri.buildUriString("", "", "",
						VipPayJumpUri.getProductId(mUri), aid, "PAY-JMP-0102", fc, "", false, -1, ""))), true);
				sendClickPingback("jihuoma_ym", "", "jihuoma_tw", "");
			}
		}
	}

	/**
	 * 跳转优惠券列表
	 */
	private void toCoupon() {
		// Logged-out users log in with request code 1070; returnFromPage then refetches. Suspended
		// users get the notice.
		if (UserInfoTools.getUserIsLogin()) {
			if (UserInfoTools.isVipSuspendNow() || UserInfoTools.isVipSuspendForever()) {
				showSuspendUser();
			} else {
				// The list opens only when pid and amount are known. Its result comes back as
				// request code 1050 in onActivityResult.
				if (mPresenter != null && !TextUtils.isEmpty(mPresenter.getPid()) && !TextUtils.isEmpty(mPresenter.getAmount())) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), VipCouponListActivity.class);
					intent.putExtra("INTENT_DATA_VIP_PID", mPresenter.getPid());
					intent.putExtra("INTENT_DATA_VIP_AMOUNT", mPresenter.getAmount());
					intent.putExtra("INTENT_DATA_VIP_COUPON_KEY", mPresenter.getCouponCode());
					intent.putExtra("INTENT_DATA_VIP_PAYAUTORENEW", mPresenter.getPayAutoRenew());
					startActivityForResult(intent, 1050);
				}
			}
		} else {
			loginWithReqCodeByActionID(-1, "card2", "mc_redeem", 1070);
		}
	}

	/**
	 * 提交
	 */
	private void clickSubmit() {
		// 收集用户提交上来的信息,请求服务端生成订单, 然后进行支付
		if (currentPage == 1 && canBuyTennisVip()) {
			// Checks run in this order, and the first match stops: a page-1 purchase while
			// tennis_buy_float equals 1, no network, not logged in (login with 1080), suspended,
			// fee not above 0, a TW auto-renew product "2" or "3" without a bound phone, no pay
			// type chosen. Only then does doSubmit run.
			showCantBuyTennisDialog();
		} else if (!BaseCoreUtil.isNetAvailable(getActivity())) {
			PayToast.showPayToast(getActivity(), getString(R.string.phone_loading_data_not_network));
		} else if (!UserInfoTools.getUserIsLogin()) {
			loginWithReqCodeByActionID(-1, "bottom", "mc_paynow", 1080);
			PayToast.showPayToast(getActivity(), getString(R.string.p_login_toast));
			if (currentPage != 1) {
				sendLoginClickPingBack("passport_pay_un");
			}

		} else if (UserInfoTools.isVipSuspendNow() || UserInfoTools.isVipSuspendForever()) {
			showSuspendUser();
		} else if (mPresenter.getNeedPayFee() <= 0) {
			PayToast.showPayToast(getActivity(), getString(R.string.p_need_fee_0));
		} else if (ContextUtil.isTWMode()
				&& ("2".equals(mPresenter.getPayAutoRenew())
						|| "3".equals(mPresenter.getPayAutoRenew()))
				&& !mPresenter.getIsBindMobile()) {
			toBindPhoneNum();
		} else if (TextUtils.isEmpty(mPresenter.getCurrentPayType())) {
			PayToast.showPayToast(getActivity(), R.string.p_select_paymethod);
		} else {
			doSubmit();
		}
	}

	private void showCantBuyTennisDialog() {
		PayDialog.Builder builder = new PayDialog.Builder(mActivity);
		builder.setMessage(R.string.p_cant_buy_tennis).setNegativeButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButtonBg(R.drawable.cant_buy_tennis_ok_bg).create().show();
	}

	/**
	 * 判断是否关闭了购买tennis功能
	 */
	private boolean canBuyTennisVip() {
		// True only when the app parameter tennis_buy_float is exactly 1.
		return PayInitAppParamsUtils.tennis_buy_float == 1;
	}

	private void doSubmit() {
		// A click pingback is sent for page 0 outside TW mode and for page 1; TW page 0 sends
		// none.
		if (!ContextUtil.isTWMode() && currentPage == 0) {
			((PayPingback) ((PayPingback) (PayPingbackHelper.add("t", "20")
					.add("v_plf", VipPlatformCode.get_ALIPAY_PLATFORM_GHONE_VALUE())
					.add("v_pid", "a0226bd958843452")).add("v_test", mPresenter.getSuiteABTestGroupId())
							.add("bstp", "56")
							.add("rseat", VipPayPingbackHelper.payType2Rseat(mPresenter.getCurrentPayType())))
									.add("rpage", "Mobile_Casher")).add("v_bytp", "56").send();
		} else if (currentPage == 1) {
			((PayPingback) ((PayPingback) (PayPingbackHelper.add("t", "20").add("v_plf", "bb136ff4276771f3").add(
					"v_pid", "8f1952f47854f13b")).add("bstp", "56")
							.add("rseat", VipPayPingbackHelper.payType2Rseat(mPresenter.getCurrentPayType())))
									.add("rpage", "tennis_casher")).add("v_bytp", "56").send();
		}
		// "310" and "312" go to the receipt page and "70" to SMS payment; "88" checks its balance
		// first, and every other type calls doPay behind a verifying overlay.
		if ("310".equals(mPresenter.getCurrentPayType())
				|| "312".equals(mPresenter.getCurrentPayType())) {
			toReceiptFragment();
		} else if ("70".equals(mPresenter.getCurrentPayType())) {
			toPhoneSMS(mPresenter.getAmount(), mPresenter.getDoPayAutoRenew(), mPresenter.getCurrentPayTypePromotion());
		} else if ("88".equals(mPresenter.getCurrentPayType())) {
			// For "88", the fee is compared with the first decimal number in the pay type's
			// promotion text. A toast is shown when the fee is higher; otherwise doPay runs.
			String enoughFees = PayPriceTools.priceFormat(mPresenter.getNeedPayFee(), 1);
			// When the formatted fee is empty or "0", nothing happens: no toast and no payment.
			if(!TextUtils.isEmpty(enoughFees) && !"0".equals(enoughFees)){
				// splitStr returns 0.0 when the text holds no decimal number, so any positive fee
				// then gets the low-balance toast. Example: text "12.50" with a fee of 19.80 shows
				// the toast, and a fee of 9.90 pays.
				double payFee = splitStr(mPresenter.getCurrentPayTypeExPromotion());
				if (Double.valueOf(enoughFees) > payFee) {	// 余额不足toast提示
					PayToast.showPayToast(getActivity(), getString(R.string.p_qd_wallet_insufficient_balance));
				} else {
					showSquareToastLoading(getActivity().getString(R.string.pay_verifying), R.drawable.loading_style_two, 0, 0);
					mPresenter.doPay();
				}
			}
		} else {
			showSquareToastLoading(getActivity().getString(R.string.pay_verifying), R.drawable.loading_style_two, 0, 0);
			mPresenter.doPay();
		}
	}

	@Override
	public void onPayConfimError(Object errObj) {
		// Only PayResultData errors are shown. A blank or null message falls back to the generic
		// failure text, and the icon depends on which page is visible; the overlay lasts 2000 ms.
		if (getContext() != null && errObj != null && errObj instanceof PayResultData) {
			PayResultData rspData = (PayResultData) errObj;
			String msg = rspData.getMessage() != null && !BaseCoreUtil.isEmpty(rspData.getMessage().trim())
					? rspData.getMessage() : getString(R.string.pay_failed);
			showSquareToastLoading(msg, PayKindsContainerFragment.getpagePositionTruth() == 0 ?
					R.drawable.loading_style_four : R.drawable.tennis_amaze, 2000, 1);
		}
	}

	/**
	 * 台湾版绑定手机号
	 */
	private void toBindPhoneNum() {
		if (getActivity() != null) {
			if (UserInfoTools.getUserIsLogin()) {
				// Both branches send the user to the login module with request code 1080, so the
				// return refetches through returnFromPage. The action is 3 when logged in and 1
				// otherwise, and the page label depends on currentPage.
				UserLoginTools.loginWithReqCodeByActionID(VipPayFragment.this, getActivity().getPackageName(),
						3,
						currentPage == 0 ? "mobile_cashier" : "tennis_casher", "bottom",
						"mc_paynow", "216", 1080);
			} else {
				UserLoginTools.loginWithReqCodeByActionID(VipPayFragment.this, getActivity().getPackageName(),
						1,
						currentPage == 0 ? "mobile_cashier" : "tennis_casher", "bottom",
						"mc_paynow", "217", 1080);
			}
		}
	}

	/**
	 * 展示自动续费提示dialog
	 */
	private void showAutoRenewAnouncementDialog() {
		TextView content_txt_1;
		// The notice text differs between TW and other modes; initDialog must run before
		// setDialogView gets the content.
		View mView = View.inflate(getActivity(), R.layout.p_auto_renew_dialog, null);
		if (mView != null) {
			content_txt_1 = (TextView) mView.findViewById(R.id.content_txt_1);
			if (content_txt_1 != null) {
				if (ContextUtil.isTWMode()) {
					content_txt_1.setText(R.string.p_auto_renew_2);
				} else {
					content_txt_1.setText(R.string.p_auto_renew_3);
				}
			}
			initDialog();
			setDialogView(mView);
			TextView close_button = (TextView) mView.findViewById(R.id.close_button);
			close_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dissmissDialog();
				}
			});
		}
	}

	private void toReceiptFragment() {
		PayBaseFragment fragment = new ReceiptFragment();
		// Copies the presenter's DoPayParams into the receipt page's arguments one field at a
		// time, so any new field needs its own line here.
		DoPayParams mParams = mPresenter.getPayParams();
		Bundle bundle = new Bundle();
		bundle.putString("serviceCode", mParams.serviceCode);
		bundle.putString("pid", mParams.pid);
		bundle.putString("payType", mParams.payType);
		bundle.putInt("amount", mParams.amount);
		bundle.putString("aid", mParams.aid);
		bundle.putString("fc", mParams.fc);
		bundle.putString("fr", mParams.fr);
		bundle.putString("peopleId", mParams.peopleId);
		bundle.putString("enableCustomCheckout", mParams.enableCustomCheckout);
		bundle.putString("couponCode", mParams.couponCode);
		bundle.putString("fv", mParams.fv);
		bundle.putString("payAutoRenew", mParams.payAutoRenew);
		fragment.setArguments(bundle);
		replaceContainerFragmemt(fragment, true, false);
	}

	private void toPhoneSMS(String amount, String payAutoRenew, String trips) {
		PayBaseFragment fragment = new PhonePaySMS();
		Bundle bundle = new Bundle();
		// Integer.parseInt throws NumberFormatException when the presenter's amount is null or not
		// a whole number.
		bundle.putInt("INTENT_DATA_VIP_AMOUNT", Integer.parseInt(amount));
		bundle.putString("INTENT_DATA_PAY_AUTORENEW", payAutoRenew);
		bundle.putString("INTENT_DATA_PAY_TRIPS", trips);
		bundle.putString("INTENT_DATA_VIP_AID", aid);
		bundle.putString("INTENT_DATA_VIP_FR", fr);
		bundle.putString("INTENT_DATA_VIP_FC", fc);
		fragment.setArguments(bundle);
		replaceContainerFragmemt(fragment, true);
	}

	// 取出字符串中的第一个小数，取不到时为0
	private double splitStr(String value) {
		double fee;
		try {
			// find() is not checked; when nothing matches, group() throws IllegalStateException,
			// and a null input throws as well. Both are caught and give 0.0. Example: "12.50 left"
			// gives 12.5, "12 left" gives 0.0.
			Matcher m = Pattern.compile("\\d+\\.\\d+").matcher(value);
			m.find();
			fee = Double.valueOf(m.group());
		} catch (Exception e) {
			e.printStackTrace();
			fee = 0.0;
		}
		return fee;

	}
	
	private void showScanSecurityDialog() {
		if (isActRunning()) {
			try {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.pay_dialog_scan_security_view, null);
				// Not cancelable, so only the back key handler below or the timer closes it; back
				// also cancels the timer and leaves the page.
				scanSecurityDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
				scanSecurityDialog.show();
				scanSecurityDialog.setContentView(view);
				scanSecurityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean result = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dissMissScanSecurityDialog();
							clearScanTimer();
							doback();
							result = true;
						}
						return result;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dissMissScanSecurityDialog() {
		try {
			if (scanSecurityDialog != null) {
				scanSecurityDialog.dismiss();
				scanSecurityDialog = null;
			}
			// isTimerOn becomes true even when no dialog was open, so later fetches show the plain
			// loading view and updateView starts no further timer.
			isTimerOn = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call makes a new Timer that runs the task once, 500 ms later; clearScanTimer cancels
	 * the last one.
	 */
	private void startScanTimer() {
		mScanTimerTask = new ScanTimerTask(this);
		Timer timer = new Timer();
		mScanTimer = timer;
		timer.schedule(mScanTimerTask, 500);
	}

	/**
	 * Both the task and the Timer are cancelled, so a timer still pending never runs the
	 * dismissal.
	 */
	private void clearScanTimer() {
		if (mScanTimerTask != null) {
			mScanTimerTask.cancel();
		}
		if (mScanTimer != null) {
			mScanTimer.cancel();
			mScanTimer = null;
		}
	}
	
	/**
	 * Stays false until a ScanTimerTask is created or the scan dialog is dismissed; getData and
	 * updateView read it to choose dialog or loading and to start the timer only once.
	 */
	public boolean isTimerOn = false;
	/**
	 * Holds the fragment weakly so a pending timer does not keep it alive; run executes on the
	 * Timer's own thread and does nothing once the fragment has been collected.
	 */
	private static class ScanTimerTask extends TimerTask {
		private WeakReference<VipPayFragment> weakReference;

		public ScanTimerTask(VipPayFragment fragment) {
			weakReference = new WeakReference<>(fragment);
			if (fragment != null) fragment.isTimerOn = true;
		}

		@Override
		public void run() {
			VipPayFragment fragment = weakReference.get();
			if (fragment != null) {
				fragment.dissMissScanSecurityDialog();
			}
		}
	}
}
