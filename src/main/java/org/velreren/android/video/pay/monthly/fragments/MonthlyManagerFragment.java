/*
 * Drives the auto-renew management screen: on resume it checks login, fetches the subscription
 * status, and fills the status, detail, rights, welfare, service and agreement rows from the
 * answer. The open button posts an open request that either refreshes the screen or asks the user
 * to bind a pay type. The cancel button walks a retention flow of requests and dialogs (step one,
 * step two, final cancel). The first two steps jump to the next step on a code other than A00000,
 * and steps two and three show a static tips dialog instead of a request when isIosPaytype is set.
 * All dialogs share the one AlertDialog in mCancelDialog, and one dialog variant hosts a
 * three-page looping ViewPager whose auto-advance, caption and dots are driven by messages through
 * ContentHandler. Page shows and most button clicks send pingbacks tagged with rpage, which the
 * status response sets.
 */
package org.velreren.android.video.pay.monthly.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.handler.PayBaseHandler;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelStepOneResult;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelStepTwoResult;
import org.velreren.android.video.pay.monthly.models.MonthlyOpenResult;
import org.velreren.android.video.pay.monthly.models.MonthlyRights;
import org.velreren.android.video.pay.monthly.models.MonthlyStatus;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;
import org.velreren.android.video.pay.monthly.request.MonthlyRequestBuilder;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader.SimpleImageListener;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

/**
 * Only the login button is routed through this class's own onClick; every other button gets an
 * anonymous listener bound when its row or dialog is filled in.
 */
public class MonthlyManagerFragment extends MonthlyBaseFragment implements OnClickListener {

	/**
	 * Page tag attached to every pingback; getMonthlyStatus sets it to IDcard when status is 1 and
	 * to IDcard_0 otherwise.
	 */
	private String rpage;
	/**
	 * Set from the first payTypeInfo entry of the status response (true when its tipType key is
	 * 5); it routes steps two and three of cancellation to showIosCancel and hides the pay-type
	 * arrow. It keeps its previous value when the response has no usable payTypeInfo entry.
	 */
	private boolean isIosPaytype = false;
	/**
	 * Tip texts copied from that same payTypeInfo entry when the key is 5; showIosCancel shows an
	 * empty string for either one that is null or empty.
	 */
	private String iosCancelTips;
	private String iosMethodTips;
	/**
	 * Carousel driver for the type-14 cancel dialog, created in setCancelContentDialogView.
	 * handleMessage re-posts page ticks only through this field, so setting it to null ends the
	 * auto-advance chain after at most one more page step.
	 */
	private ContentHandler mHandler;

	/**
	 * Views of the carousel dialog, looked up in setCancelContentDialogView; setDotView returns
	 * early while any of the three dots is still null.
	 */
	private TextView dialog_video_title;
	private View dialog_video_dot1;
	private View dialog_video_dot2;
	private View dialog_video_dot3;
	private ViewPager dialog_video_pager;

	/**
	 * Runs all carousel updates on the handler's thread. currentItem mirrors the pager position:
	 * EVENT_CHANGE_PAGE advances it by one and re-posts itself every DELAY milliseconds,
	 * EVENT_PAGER_BREAK_SILENT restarts that chain, and EVENT_PAGER_CHANGED resynchronises it with
	 * the page the pager actually selected.
	 */
	protected static class ContentHandler extends PayBaseHandler<MonthlyManagerFragment> {
		/**
		 * Auto-advance interval in milliseconds; the first tick is posted with the same 3000 from
		 * setCancelContentDialogView.
		 */
		protected static final int DELAY = 3000;
		protected static final int EVENT_CHANGE_PAGE = 1;
		protected static final int EVENT_PAGER_KEEP_SILENT = 2;
		protected static final int EVENT_PAGER_BREAK_SILENT = 3;
		protected static final int EVENT_PAGER_CHANGED = 4;
		protected static final int EVENT_PAGE_ADAPTER_INSTANTIATE = 5;

		/**
		 * Unbounded pager position; views, captions and dots are picked from it modulo three, so
		 * for example 5 maps to the third view.
		 */
		private int currentItem;

		private ContentHandler(MonthlyManagerFragment monthlyManagerFragment) {
			super(monthlyManagerFragment);
		}

		@Override
        public void handleMessage(Message msg) {
			// Messages are dropped when ref() yields null or the fragment is no longer added, so
			// late ticks never touch a detached fragment.
			MonthlyManagerFragment root = ref();
			if (root == null || !root.isAdded()) {
				return;
			}
			try {
				if (root.getActivity() != null && !root.getActivity().isFinishing()) {
					// Every message that gets this far, carousel ticks included, also dismisses
					// the loading indicator.
					root.dismissLoading();
					// Every message except EVENT_PAGER_CHANGED and EVENT_PAGE_ADAPTER_INSTANTIATE first
					// cancels any pending EVENT_CHANGE_PAGE, so at most one auto-advance is queued at
					// a time. EVENT_PAGER_KEEP_SILENT has no case of its own; this removal is all it
					// does, and it pauses the carousel.
					if (msg.what != EVENT_PAGER_CHANGED && msg.what != EVENT_PAGE_ADAPTER_INSTANTIATE
							&& root.mHandler != null && root.mHandler.hasMessages(EVENT_CHANGE_PAGE))
					{
						root.mHandler.removeMessages(EVENT_CHANGE_PAGE);
					}
					switch (msg.what) {
					case EVENT_CHANGE_PAGE:
						// Advances one page, e.g. from 4 to 5; since the adapter reports
						// Integer.MAX_VALUE pages the pager never reaches an end, and the next
						// tick is queued right after.
						currentItem++;
						if (root.dialog_video_pager != null) {
							// Moving the pager fires onPageSelected, which posts
							// EVENT_PAGER_CHANGED to update the caption and dots.
							root.dialog_video_pager.setCurrentItem(currentItem);
						}
						if (root.mHandler != null) {
							root.mHandler.sendEmptyMessageDelayed(EVENT_CHANGE_PAGE, DELAY);
						}
						break;
					case EVENT_PAGER_BREAK_SILENT:
						// Sent when a drag settles; restarts the timer that
						// EVENT_PAGER_KEEP_SILENT cancelled at drag start, so the next
						// auto-advance comes one full DELAY after the swipe.
						if (root.mHandler != null) {
							root.mHandler.sendEmptyMessageDelayed(EVENT_CHANGE_PAGE, DELAY);
						}
						break;
					case EVENT_PAGER_CHANGED:
						// Resynchronises with the selected page so that after a manual swipe
						// auto-advance continues from where the user left it. The title is left
						// unchanged when obj is null, which happens when that page's caption is
						// empty.
						currentItem = msg.arg1;
						if (root.dialog_video_title != null && msg.obj instanceof String) {
							root.dialog_video_title.setText(String.valueOf(msg.obj));
						}
						// Three matches the number of views in the carousel adapter's list.
						root.setDotView(currentItem, 3);
						break;
					case EVENT_PAGE_ADAPTER_INSTANTIATE:
						// The adapter reuses the same three views for every position, so a view
						// still attached to a parent is detached before being added; adding a view
						// that already has a parent makes addView throw.
						if (root.dialog_video_pager != null && msg.obj instanceof View) {
							View v = (View) msg.obj;
							ViewParent vp = v.getParent();
							if (vp != null) {
								((ViewGroup) vp).removeView(v);
							}
							root.dialog_video_pager.addView(v);
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				// Any failure in a UI update is printed and the message is dropped, so it never
				// escapes the looper.
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.p_monthly_manager_fragment, container, false);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the status request is sent again each time the screen comes
		// back while logged in. The title is cleared until the status response sets one.
		super.onResume();
		setTopTitle("");
		LinearLayout content = (LinearLayout) getActivity().findViewById(R.id.content_layout);
		RelativeLayout not_login_layout = (RelativeLayout) getActivity().findViewById(R.id.not_login_layout);
		// Logged out, the content area is hidden and nothing is requested; the login row takes its
		// place.
		if (UserInfoTools.getUserIsLogin()) {
			updateView();
			content.setVisibility(View.VISIBLE);
			not_login_layout.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.GONE);
			not_login_layout.setVisibility(View.VISIBLE);
			TextView btn = (TextView) getActivity().findViewById(R.id.loginBtn);
			// This button is the only view whose clicks reach this fragment's onClick.
			btn.setOnClickListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Posting KEEP_SILENT pauses the carousel while stopped: handleMessage cancels any queued
		// EVENT_CHANGE_PAGE and schedules none. The shown code restarts it only when a later drag
		// settles.
		if (mHandler != null) {
			Message msg2 = new Message();
			msg2.what = ContentHandler.EVENT_PAGER_KEEP_SILENT;
			mHandler.sendMessage(msg2);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Without the handler, handleMessage can no longer re-post page ticks.
			mHandler = null;
		}
	}

	@Override
	public String getCurFragMentTag() {
		return "MonthlyManagerFragment";
	}

	@Override
	public boolean isSupportKeyBack() {
		return true;
	}

	@Override
	public void onSupportKeyBack() {
		doback();
	}

	private void updateView() {
		getMonthlyStatus();
	}

	/**
	 * Error view whose retry only acts when the network is available; a tap while offline leaves
	 * the error view in place and sends nothing.
	 */
	private void showReLoadView() {
		showLoadDataExceptionView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseCoreUtil.isNetAvailable(getActivity())) {
					getMonthlyStatus();
					dismissLoadDataExcepitonView();
				}
			}
		});
	}
	
	/**
	 * Central refresh. A response with code A00000 fills every section: status 1 takes the open
	 * layout (cancel button, detail row, rights for status 1, rpage IDcard), any other status the
	 * closed layout (open button, no detail row, rights for status 0, rpage IDcard_0). Any other
	 * code, a null body or a network error shows the retry view. The page-show pingback is sent
	 * only after rpage is set, so it carries the new tag.
	 */
	private void getMonthlyStatus() {
		showDefaultLoading();
		MonthlyRequestBuilder.getMonthlyStatus(getContext()).sendRequest(new IHttpCallback<MonthlyStatus>() {
			@Override
            public void onResponse(MonthlyStatus monthlyStatus) {
				dismissLoading();
				if (monthlyStatus != null && "A00000".equals(monthlyStatus.code)) {
					showUserInfo();
					if (monthlyStatus != null && monthlyStatus.status == 1) {
						setTopTitle(getString(R.string.p_monthly_page_title));
						showMonthStaus(true);
						// Without a first payTypeInfo entry that has a tipType, the detail row is
						// hidden even though the subscription is open, and isIosPaytype keeps its
						// previous value.
						if (monthlyStatus.payTypeInfo == null || monthlyStatus.payTypeInfo.size() < 1
								|| monthlyStatus.payTypeInfo.get(0).tipType == null) {
							showMonthlyDetail(false, "", "", "", "", "", null);
						} else {
							// Only the first pay-type entry is read; its tipType key decides
							// isIosPaytype before showMonthlyDetail uses it.
							if (5 == monthlyStatus.payTypeInfo.get(0).tipType.key) {
								isIosPaytype = true;
								iosCancelTips = monthlyStatus.payTypeInfo.get(0).cancelTips.cancelTips;
								iosMethodTips = monthlyStatus.payTypeInfo.get(0).cancelTips.methodTips;
							} else {
								isIosPaytype = false;
							}
							if (!TextUtils.isEmpty(monthlyStatus.originalDutPrice)) {
								// Worked example: price 15 and originalDutPrice 20 give the label
								// 15 followed by the yuan string, and the struck-through label
								// (原价20 followed by the yuan string and a closing parenthesis).
								String original = "(原价" + monthlyStatus.originalDutPrice + getString(R.string.p_rmb_yuan) + ")";
								showMonthlyDetail(true, monthlyStatus.productName, monthlyStatus.price + getString(R.string.p_rmb_yuan),
										original, monthlyStatus.doPayTime, monthlyStatus.payTypeInfo.get(0).tipType.value, monthlyStatus);
							} else {
								showMonthlyDetail(true, monthlyStatus.productName, monthlyStatus.price + getString(R.string.p_rmb_yuan), "",
										monthlyStatus.doPayTime, monthlyStatus.payTypeInfo.get(0).tipType.value, monthlyStatus);
							}
						}
						// The rights request is sent here, and its rows are filled or hidden when
						// it answers, independently of this callback.
						getMonthRights(1);
						rpage = "IDcard";
						updateBottomAgreement(true);
					} else {
						setTopTitle(getString(R.string.phone_vip_product_vipupdata_auto_renew));
						showMonthStaus(false);
						showMonthlyDetail(false, "", "", "", "", "", null);
						getMonthRights(0);
						rpage = "IDcard_0";
						updateBottomAgreement(false);
					}
					sendPageShowPingback();
				} else {
					showReLoadView();
				}
            }

			@Override
            public void onErrorResponse(HttpException arg0) {
				showReLoadView();
				dismissLoading();
            }
		});
	}

	/**
	 * The agreement link always opens the same fixed web page. Only the help label changes with
	 * isOpen, and its tap starts the online customer-service activity by action string with a
	 * fixed entry URL, then logs a click pingback.
	 */
	private void updateBottomAgreement(boolean isOpen) {
		((RelativeLayout) getActivity().findViewById(R.id.line9)).setVisibility(View.VISIBLE);
		TextView auotPlan = (TextView) getActivity().findViewById(R.id.auto_renew_plan);
		if (auotPlan != null) {
			auotPlan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PayWebConfiguration cfg = new PayWebConfiguration.Builder()
							.setTitleStr(MonthlyManagerFragment.this.getString(R.string.p_monthly_pay_provisions))
							.setUrlStr("https://vip.example/autorenewagreement-ipad.html").build();
					PayWebViewUtils.toWebView(getActivity(), cfg);
				}
			});
		}

		TextView helpPlan = (TextView) getActivity().findViewById(R.id.help_plan);
		if (helpPlan != null) {
			if (isOpen) {
				helpPlan.setText(getString(R.string.p_monthly_pay_help));
			} else {
				helpPlan.setText(getString(R.string.p_common_questions));
			}
			helpPlan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.velreren.video.OnLineCustomService");
					intent.putExtra("ONLINE_SERVICE_URL", "https://help.example/m/?entry=vip-autorenew");
					getActivity().startActivity(intent);
					sendClickHelpPingback();
				}
			});
		}
	}

	/**
	 * status is 1 for an open subscription and 0 otherwise, as passed by getMonthlyStatus; a
	 * failed request goes through the null path of showMonthRights and hides every rights row.
	 */
	private void getMonthRights(int status) {
		MonthlyRequestBuilder.getMonthlyRights(getContext(), status).sendRequest(new IHttpCallback<MonthlyRights>() {
			@Override
            public void onResponse(MonthlyRights monthlyRights) {
				showMonthRights(monthlyRights);
            }

			@Override
            public void onErrorResponse(HttpException arg0) {
				showMonthRights(null);
            }
		});
	}

	/**
	 * A00000 shows the server's tips as a toast when present and reloads the status; A00001 opens
	 * the bind-pay-type dialog when bindPayTypes is present. Any other code, or an empty code,
	 * only hides the loading indicator with no message.
	 */
	private void openMonthlyStatus() {
		showDefaultLoading();
		MonthlyRequestBuilder.openMonthly(getContext()).sendRequest(new IHttpCallback<MonthlyOpenResult>() {
			@Override
            public void onResponse(MonthlyOpenResult monthlyOpenResult) {
				dismissLoading();
				if (monthlyOpenResult != null && !TextUtils.isEmpty(monthlyOpenResult.code)) {
					if ("A00000".equals(monthlyOpenResult.code)) {
						if (!TextUtils.isEmpty(monthlyOpenResult.tips)) {
							PayToast.showPayToast(getContext(), monthlyOpenResult.tips);
						}
						updateView();
					} else if ("A00001".equals(monthlyOpenResult.code)) {
						if (monthlyOpenResult.bindPayTypes != null) {
							showBindPaytypeDialog(monthlyOpenResult.bindPayTypes);
							sendBindShowPingback();
						}
					}
				}
            }
			@Override
            public void onErrorResponse(HttpException arg0) {
				PayToast.showPayToast(getContext(), getString(R.string.phone_loading_data_bad_network));
				dismissLoading();
            }
		});
	}

	/**
	 * First retention step. A00000 opens the step-one dialog chosen by data.type and logs its
	 * strategy code; any other non-empty code skips straight to step two; a null body or empty
	 * code does nothing beyond hiding the loader.
	 */
	private void cancelMonthlyStepOne() {
		showDefaultLoading();
		MonthlyRequestBuilder.cancelMonthlyStepOneRequest(getContext()).sendRequest(
				new IHttpCallback<MonthlyCancelStepOneResult>() {
			@Override
            public void onResponse(MonthlyCancelStepOneResult monthlyCancelStepOneResult) {
						dismissLoading();
						if (monthlyCancelStepOneResult != null && !TextUtils.isEmpty(monthlyCancelStepOneResult.code)) {
							if ("A00000".equals(monthlyCancelStepOneResult.code)) {
								showCancelStepOne(monthlyCancelStepOneResult);
								sendStepOneShowPingback(monthlyCancelStepOneResult.data.code);
							} else {
								// With no retention offer to show, the flow goes straight to step
								// two without asking the user.
								cancelMonthlyStepTwo();
							}
						}
					}
			@Override
            public void onErrorResponse(HttpException arg0) {
						PayToast.showPayToast(getContext(), getString(R.string.phone_loading_data_bad_network));
						dismissLoading();
					}
				});
	}

	@Override
    public void onClick(View v) {
		// onResume re-reads the login state whenever the fragment resumes, so no login result is
		// handled here.
		if (v.getId() == R.id.loginBtn) {
			UserLoginTools.loginWithReqCodeByActionID(this, getActivity().getPackageName(), 7, "", "", "", "26", -1);
		}
	}
	
	/**
	 * Name and VIP level are set at once; the avatar is fetched asynchronously and cut round when
	 * it arrives, so the layout's default image stays when the URL is empty or no bitmap comes
	 * back.
	 */
	private void showUserInfo() {
		((LinearLayout) getActivity().findViewById(R.id.userinfoline)).setVisibility(View.VISIBLE);
		
		final ImageView userIcon = (ImageView) getActivity().findViewById(R.id.userIcon);
		TextView userName = (TextView) getActivity().findViewById(R.id.userName);
		ImageView userLevelIcon = (ImageView) getActivity().findViewById(R.id.userLevelIcon);

		userName.setText(UserInfoTools.getUserName());
		if (!TextUtils.isEmpty(UserInfoTools.getUserIcon())) {
			ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true, new SimpleImageListener() {
				@Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
					if(bitmap != null){
						Bitmap circularBmp = BaseCoreUtil.toRoundBitmap(bitmap);
						userIcon.setImageBitmap(circularBmp);
					}
                }
			});
		}
		userLevelIcon.setImageResource(UserInfoTools.getVipLevelDrawable());

	}

	/**
	 * Each block is all-or-nothing: rights and services need at least three items and show exactly
	 * the first three, welfare needs at least one and shows only the first. A list of two rights,
	 * for example, hides line3, line4 and div2 entirely. Nothing happens once the activity is
	 * gone.
	 */
	private void showMonthRights(final MonthlyRights monthlyRights) {
		if (getActivity() != null) {
			LinearLayout line3 = (LinearLayout) getActivity().findViewById(R.id.line3);
			LinearLayout line4 = (LinearLayout) getActivity().findViewById(R.id.line4);
			View div2 = (View) getActivity().findViewById(R.id.div2);
			LinearLayout line5 = (LinearLayout) getActivity().findViewById(R.id.line5);
			LinearLayout line6 = (LinearLayout) getActivity().findViewById(R.id.line6);
			View div3 = (View) getActivity().findViewById(R.id.div3);
			LinearLayout line7 = (LinearLayout) getActivity().findViewById(R.id.line7);
			LinearLayout line8 = (LinearLayout) getActivity().findViewById(R.id.line8);
			if (monthlyRights == null) {
				// With a null result the rows are hidden only when the first two exist in the
				// current layout.
				if (line3 == null || line4 == null) {
					return;
				}
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				line5.setVisibility(View.GONE);
				line6.setVisibility(View.GONE);
				line7.setVisibility(View.GONE);
				line8.setVisibility(View.GONE);
				div2.setVisibility(View.GONE);
				div3.setVisibility(View.GONE);
				return;
			}

			if (monthlyRights.mRightList != null && monthlyRights.mRightList.size() >= 3) {
				line3.setVisibility(View.VISIBLE);
				line4.setVisibility(View.VISIBLE);
				div2.setVisibility(View.VISIBLE);
				ImageView pri_icon_1 = (ImageView) getActivity().findViewById(R.id.pri_icon_1);
				// loadImage receives only the view, so the URL travels in its tag, which has to be
				// set first.
				pri_icon_1.setTag(monthlyRights.mRightList.get(0).icon);
				ImageLoader.loadImage(pri_icon_1);
				((TextView) getActivity().findViewById(R.id.pri_first_title_1)).setText(monthlyRights.mRightList.get(0).focus);
				((TextView) getActivity().findViewById(R.id.pri_second_title_1)).setText(monthlyRights.mRightList.get(0).title);
				ImageView pri_icon_2 = (ImageView) getActivity().findViewById(R.id.pri_icon_2);
				pri_icon_2.setTag(monthlyRights.mRightList.get(1).icon);
				ImageLoader.loadImage(pri_icon_2);
				((TextView) getActivity().findViewById(R.id.pri_first_title_2)).setText(monthlyRights.mRightList.get(1).focus);
				((TextView) getActivity().findViewById(R.id.pri_second_title_2)).setText(monthlyRights.mRightList.get(1).title);
				ImageView pri_icon_3 = (ImageView) getActivity().findViewById(R.id.pri_icon_3);
				pri_icon_3.setTag(monthlyRights.mRightList.get(2).icon);
				ImageLoader.loadImage(pri_icon_3);
				((TextView) getActivity().findViewById(R.id.pri_first_title_3)).setText(monthlyRights.mRightList.get(2).focus);
				((TextView) getActivity().findViewById(R.id.pri_second_title_3)).setText(monthlyRights.mRightList.get(2).title);
			} else {
				line3.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				div2.setVisibility(View.GONE);
			}

			if (monthlyRights.mWelfareList != null && monthlyRights.mWelfareList.size() >= 1) {
				line5.setVisibility(View.VISIBLE);
				line6.setVisibility(View.VISIBLE);
				final ImageView welfare_icon = (ImageView) getActivity().findViewById(R.id.welfare_icon);
				// Rounds the corners to a 6dp radius: the rounded rectangle is drawn first, then
				// SRC_IN keeps only the bitmap pixels inside it, leaving the corners transparent.
				ImageLoader.getBitmapRawData(getContext(), monthlyRights.mWelfareList.get(0).img, true, new SimpleImageListener() {
					@Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
						if(bitmap != null){
							Bitmap sourceBitmap = bitmap;
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Config.ARGB_8888);
							Canvas canvas = new Canvas(resultBitmap);
							RectF rect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
							canvas.drawRoundRect(rect, BaseCoreUtil.dip2px(getContext(), 6), BaseCoreUtil.dip2px(getContext(), 6), paint);
							paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
							canvas.drawBitmap(sourceBitmap, 0, 0, paint);
							welfare_icon.setImageBitmap(resultBitmap);
						}
                    }
				});
				((TextView) getActivity().findViewById(R.id.welfare_title)).setText(monthlyRights.mWelfareList.get(0).shortTitle);
				// The listener reads the welfare URL from the captured result at tap time.
				line6.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PayWebConfiguration cfg = new PayWebConfiguration.Builder().setTitleStr(MonthlyManagerFragment.this.getString(R.string.p_monthly_welfare_title))
								.setUrlStr(monthlyRights.mWelfareList.get(0).url).build();
						PayWebViewUtils.toWebView(getActivity(), cfg);
					}
				});
			} else {
				line5.setVisibility(View.GONE);
				line6.setVisibility(View.GONE);
			}

			// Same three-item rule as the rights block, using title and desc instead of focus and
			// title.
			if (monthlyRights.mServiceList != null && monthlyRights.mServiceList.size() >= 3) {
				line7.setVisibility(View.VISIBLE);
				line8.setVisibility(View.VISIBLE);
				div3.setVisibility(View.VISIBLE);
				ImageView service_icon_1 = (ImageView) getActivity().findViewById(R.id.service_icon_1);
				service_icon_1.setTag(monthlyRights.mServiceList.get(0).img);
				ImageLoader.loadImage(service_icon_1);
				((TextView) getActivity().findViewById(R.id.service_first_title_1)).setText(monthlyRights.mServiceList.get(0).title);
				((TextView) getActivity().findViewById(R.id.service_second_title_1)).setText(monthlyRights.mServiceList.get(0).desc);
				ImageView service_icon_2 = (ImageView) getActivity().findViewById(R.id.service_icon_2);
				service_icon_2.setTag(monthlyRights.mServiceList.get(1).img);
				ImageLoader.loadImage(service_icon_2);
				((TextView) getActivity().findViewById(R.id.service_first_title_2)).setText(monthlyRights.mServiceList.get(1).title);
				((TextView) getActivity().findViewById(R.id.service_second_title_2)).setText(monthlyRights.mServiceList.get(1).desc);
				ImageView service_icon_3 = (ImageView) getActivity().findViewById(R.id.service_icon_3);
				service_icon_3.setTag(monthlyRights.mServiceList.get(2).img);
				ImageLoader.loadImage(service_icon_3);
				((TextView) getActivity().findViewById(R.id.service_first_title_3)).setText(monthlyRights.mServiceList.get(2).title);
				((TextView) getActivity().findViewById(R.id.service_second_title_3)).setText(monthlyRights.mServiceList.get(2).desc);
			} else {
				line7.setVisibility(View.GONE);
				line8.setVisibility(View.GONE);
				div3.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Serves both states; each listener captures isOpen, so clickOpenButton sends true to the
	 * cancel flow and false to the open flow. Open shows only the cancel button; closed shows the
	 * open row, whose text depends on whether VIP is currently valid.
	 */
	private void showMonthStaus(final boolean isOpen) {
		((RelativeLayout) getActivity().findViewById(R.id.line1)).setVisibility(View.VISIBLE);
		TextView monthly_status2 = (TextView) getActivity().findViewById(R.id.monthly_status2);
		TextView monthly_cancel_button = (TextView) getActivity().findViewById(R.id.monthly_cancel_button);
		TextView monthly_open_button = (TextView) getActivity().findViewById(R.id.monthly_open_button);
		RelativeLayout open_line = (RelativeLayout) getActivity().findViewById(R.id.open_line);
		if (isOpen) {
			monthly_status2.setText(getString(R.string.p_monthly_status_open));
			monthly_status2.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
			monthly_cancel_button.setVisibility(View.VISIBLE);
			monthly_cancel_button.setText(getString(R.string.p_monthly_goto_cancel));
			monthly_cancel_button.setTextColor(getResources().getColor(R.color.p_color_c8a06a));
			monthly_cancel_button.setBackgroundResource(R.drawable.corner_radius_15dp_f0f0f0);
			monthly_cancel_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickOpenButton(isOpen);
				}
			});
			open_line.setVisibility(View.GONE);
		} else {
			monthly_status2.setText(getString(R.string.p_monthly_status_close));
			monthly_status2.setTextColor(getResources().getColor(R.color.p_color_999999));
			monthly_cancel_button.setVisibility(View.GONE);
			open_line.setVisibility(View.VISIBLE);
			if (UserInfoTools.isVipValid()) {
				monthly_open_button.setText(getString(R.string.p_monthly_goto_open));
			} else {
				monthly_open_button.setText(getString(R.string.p_monthly_goto_open2));
			}
			monthly_open_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickOpenButton(isOpen);
				}
			});
		}
	}

	/**
	 * b decides whether line2 is shown at all; with false every other argument is ignored. When
	 * shown, the pay-type row gets the arrow and a tap to the deduct-rule page only when the first
	 * pay type's key is not 5, matching isIosPaytype as set just before this call.
	 */
	private void showMonthlyDetail(boolean b, String productName, String price, String original, String doPayTime,
			String payTypeValue, MonthlyStatus monthlyStatus) {
		LinearLayout line2 = (LinearLayout) getActivity().findViewById(R.id.line2);
		if (b) {
			line2.setVisibility(View.VISIBLE);
			((TextView) getActivity().findViewById(R.id.month_detail_subtitle_4)).setText(productName);
			((TextView) getActivity().findViewById(R.id.month_detail_subtitle_1)).setText(price);
			TextView original_textview = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_5);
			original_textview.setText(original);
			// setFlags replaces all paint flags, so anti-aliasing is passed again together with
			// the strike-through.
			original_textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			original_textview.getPaint().setAntiAlias(true);

			((TextView) getActivity().findViewById(R.id.month_detail_subtitle_2)).setText(doPayTime);
			TextView payTypeText = ((TextView) getActivity().findViewById(R.id.month_detail_subtitle_3));
			payTypeText.setText(payTypeValue);
			if (!isIosPaytype) {
				Drawable nav_up = getResources().getDrawable(R.drawable.p_arrow_style1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				payTypeText.setCompoundDrawables(null, null, nav_up, null);
			}
			if (monthlyStatus != null && monthlyStatus.payTypeInfo != null && monthlyStatus.payTypeInfo.size() >= 1
					&& monthlyStatus.payTypeInfo.get(0).tipType != null) {
				// The tap listener is attached only in this case.
				if (5 != monthlyStatus.payTypeInfo.get(0).tipType.key) {
					((RelativeLayout) getActivity().findViewById(R.id.month_pay_type_line)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							toDeductRuleFragment();
							sendClickPaytypePingback();
						}
					});
				}
			}

		}
		else {
			line2.setVisibility(View.GONE);
		}
	}

	private void toDeductRuleFragment() {
		MonthlyDeductRuleFragment fragment = new MonthlyDeductRuleFragment();
		replaceContainerFragmemt(fragment, true, false);
	}

	// 选择绑定支付方式弹窗
	private void showBindPaytypeDialog(List<MonthlyOpenResult.BindPayType> bindPayTypes) {
		// Each pay button carries its returnUrl in the view tag, filled below after the listeners
		// are set; a pay type missing from bindPayTypes leaves that tag null, and doBindPaytype
		// then receives null.
		final View bind_layout = View.inflate(getActivity(), R.layout.p_monthly_choose_bind_pay_type_dialog, null);

		// The dialog is created and shown before its content is set, as with every dialog built
		// here.
		initCancelDialog();
		setCancelDialogView(bind_layout);
		TextView close_button = (TextView) bind_layout.findViewById(R.id.close_button);
		close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissCancelDialog();
			}
		});

		final TextView zhifubao_button = (TextView) bind_layout.findViewById(R.id.pay_type_zhifubao);
		zhifubao_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissCancelDialog();
				// This button passes type 3 and the other type 2; sendClickBindPingback maps 2 to
				// cqykt_clk_1 and 3 to cqykt_clk_2.
				doBindPaytype((String) v.getTag(), 3);
				sendClickBindPingback(3);
			}
		});

		final TextView weixin_button = (TextView) bind_layout.findViewById(R.id.pay_type_weixin);
		weixin_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissCancelDialog();
				doBindPaytype((String) v.getTag(), 2);
				sendClickBindPingback(2);
			}
		});
		if (bindPayTypes != null && bindPayTypes.size() > 0) {
			for (int i = 0; i < bindPayTypes.size(); i++) {
				// If the same payType appears twice, the later entry's returnUrl wins.
				if ("WECHATAPPV3DUT".equals(bindPayTypes.get(i).payType)) {
					weixin_button.setTag(bindPayTypes.get(i).returnUrl);
				} else if ("ALIDUTBIND".equals(bindPayTypes.get(i).payType)) {
					zhifubao_button.setTag(bindPayTypes.get(i).returnUrl);
				}
			}
		}
	}

	/**
	 * Chooses the retention layout by data.type: 3 shows one line of text, 13 shows six texts and
	 * three images, 14 builds the video carousel. Any other type builds no dialog, though the
	 * caller still sends the step-one pingback. Both buttons close the dialog and drop mHandler;
	 * only the ok button goes on to step two.
	 */
	private void showCancelStepOne(final MonthlyCancelStepOneResult monthlyCancelStepOneResult) {
		View cancel_content = null;
		if (3 == monthlyCancelStepOneResult.data.type) {
			cancel_content = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_price, null);
			((TextView) cancel_content.findViewById(R.id.content)).setText(monthlyCancelStepOneResult.data.detail.text1);
		} else if (13 == monthlyCancelStepOneResult.data.type) {
			cancel_content = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_privilege, null);
			TextView title1 = (TextView) cancel_content.findViewById(R.id.title1);
			TextView title2 = (TextView) cancel_content.findViewById(R.id.title2);
			TextView title3 = (TextView) cancel_content.findViewById(R.id.title3);
			TextView title4 = (TextView) cancel_content.findViewById(R.id.title4);
			TextView title5 = (TextView) cancel_content.findViewById(R.id.title5);
			TextView title6 = (TextView) cancel_content.findViewById(R.id.title6);
			title1.setText(monthlyCancelStepOneResult.data.detail.text1);
			title2.setText(monthlyCancelStepOneResult.data.detail.text2);
			title3.setText(monthlyCancelStepOneResult.data.detail.text3);
			title4.setText(monthlyCancelStepOneResult.data.detail.text4);
			title5.setText(monthlyCancelStepOneResult.data.detail.text5);
			title6.setText(monthlyCancelStepOneResult.data.detail.text6);
			ImageView img1 = (ImageView) cancel_content.findViewById(R.id.img1);
			ImageView img2 = (ImageView) cancel_content.findViewById(R.id.img2);
			ImageView img3 = (ImageView) cancel_content.findViewById(R.id.img3);
			img1.setTag(monthlyCancelStepOneResult.data.detail.imgUrl1);
			ImageLoader.loadImage(img1);
			img2.setTag(monthlyCancelStepOneResult.data.detail.imgUrl2);
			ImageLoader.loadImage(img2);
			img3.setTag(monthlyCancelStepOneResult.data.detail.imgUrl3);
			ImageLoader.loadImage(img3);
		} else if (14 == monthlyCancelStepOneResult.data.type) {
			cancel_content = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content, null);
			// The carousel's views and handler are set up before the dialog exists, so its first
			// tick is already queued when the dialog is shown.
			setCancelContentDialogView(cancel_content, monthlyCancelStepOneResult);
		}
		if (cancel_content != null) {
			initCancelDialog();
			setCancelDialogView(cancel_content);
			TextView no_button = (TextView) cancel_content.findViewById(R.id.no_button);
			no_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dissmissCancelDialog();
					sendClickCloseDialogPingback(monthlyCancelStepOneResult.data.code);
					// Dropping the handler stops the carousel's re-posting once the dialog is
					// gone.
					if (mHandler != null) {
						mHandler = null;
					}
				}
			});
			TextView ok_button = (TextView) cancel_content.findViewById(R.id.ok_button);
			ok_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dissmissCancelDialog();
					cancelMonthlyStepTwo();
					sendClickGoOnCancelPingback(monthlyCancelStepOneResult.data.code);
					if (mHandler != null) {
						mHandler = null;
					}
				}
			});
		}
	}

	private void clickOpenButton(boolean isOpen) {
		if (isOpen) {
			cancelMonthlyStepOne();
			sendClickCancelButtonPingback();
		} else {
			openMonthly();
			sendClickOpenButtonPingback();
		}
	}

	private void openMonthly() {
		openMonthlyStatus();
	}

	/**
	 * Second step. With isIosPaytype set no request is made and the tips dialog is shown instead.
	 * Otherwise A00000 shows the step-two dialog, and any other non-empty code goes straight to
	 * the final cancel with data.code as the strategy id; a network error has no effect.
	 */
	private void cancelMonthlyStepTwo() {
		if (isIosPaytype) {
			showIosCancel();
		} else {
			MonthlyRequestBuilder.cancelMothlyStepTwoRequest(getContext()).sendRequest(new IHttpCallback<MonthlyCancelStepTwoResult>() {
				@Override
                public void onResponse(MonthlyCancelStepTwoResult monthlyCancelStepTwoResult) {
					if (monthlyCancelStepTwoResult != null && !TextUtils.isEmpty(monthlyCancelStepTwoResult.code)) {
						if ("A00000".equals(monthlyCancelStepTwoResult.code)) {
							showCancelStepTwo(monthlyCancelStepTwoResult);
						} else {
							cancelMonthlyStepThree(monthlyCancelStepTwoResult.data.code);
						}
					}
                }

				@Override
                public void onErrorResponse(HttpException arg0) {
					
                }
			});
		}
	}

	/**
	 * Two text blocks, each shown only when all four of its texts are non-empty, with text1 always
	 * as the title. The no button keeps the subscription and requests the privilege; ok goes on to
	 * the final cancel with the step-two strategy code.
	 */
	private void showCancelStepTwo(final MonthlyCancelStepTwoResult monthlyCancelStepTwoResult) {
		final View cancel_got_privilege = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_got_privilege, null);
		if (cancel_got_privilege != null) {
			TextView content_title = (TextView) cancel_got_privilege.findViewById(R.id.content_title);
			content_title.setText(monthlyCancelStepTwoResult.data.detail.text1);
			RelativeLayout content1 = (RelativeLayout) cancel_got_privilege.findViewById(R.id.content1);
			// E.g. text2 to text4 set but text5 empty hides the whole first block instead of
			// showing three lines.
			if (TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text2) || TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text3)
					|| TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text4) || TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text5)) {
				content1.setVisibility(View.GONE);
			} else {
				content1.setVisibility(View.VISIBLE);
				TextView title1 = (TextView) cancel_got_privilege.findViewById(R.id.title1);
				TextView title2 = (TextView) cancel_got_privilege.findViewById(R.id.title2);
				TextView title3 = (TextView) cancel_got_privilege.findViewById(R.id.title3);
				TextView title4 = (TextView) cancel_got_privilege.findViewById(R.id.title4);
				title1.setText(monthlyCancelStepTwoResult.data.detail.text2);
				title2.setText(monthlyCancelStepTwoResult.data.detail.text3);
				title3.setText(monthlyCancelStepTwoResult.data.detail.text4);
				title4.setText(monthlyCancelStepTwoResult.data.detail.text5);
			}
			RelativeLayout content2 = (RelativeLayout) cancel_got_privilege.findViewById(R.id.content2);
			if (TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text6) || TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text7)
					|| TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text8) || TextUtils.isEmpty(monthlyCancelStepTwoResult.data.detail.text9)) {
				content2.setVisibility(View.GONE);
			} else {
				content2.setVisibility(View.VISIBLE);
				TextView title5 = (TextView) cancel_got_privilege.findViewById(R.id.title5);
				TextView title6 = (TextView) cancel_got_privilege.findViewById(R.id.title6);
				TextView title7 = (TextView) cancel_got_privilege.findViewById(R.id.title7);
				TextView title8 = (TextView) cancel_got_privilege.findViewById(R.id.title8);
				title5.setText(monthlyCancelStepTwoResult.data.detail.text6);
				title6.setText(monthlyCancelStepTwoResult.data.detail.text7);
				title7.setText(monthlyCancelStepTwoResult.data.detail.text8);
				title8.setText(monthlyCancelStepTwoResult.data.detail.text9);
			}

			initCancelDialog();
			setCancelDialogView(cancel_got_privilege);
			TextView now_button = (TextView) cancel_got_privilege.findViewById(R.id.no_button);
			now_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dissmissCancelDialog();
					getPrivilegeInfo();
					// The step-two strategy code tags both buttons' pingbacks, giving suffix _n
					// here and _y on ok.
					sendClickCloseDialogPingback(monthlyCancelStepTwoResult.data.code);
				}
			});
			TextView ok_button = (TextView) cancel_got_privilege.findViewById(R.id.ok_button);
			ok_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dissmissCancelDialog();
					cancelMonthlyStepThree(monthlyCancelStepTwoResult.data.code);
					sendClickGoOnCancelPingback(monthlyCancelStepTwoResult.data.code);
				}
			});
		}
	}

	/**
	 * strategyid feeds only the result dialog and the pingbacks; the cancel request itself carries
	 * none. On A00000 the result dialog is shown and the screen reloads from a fresh status
	 * request; any other code or a network error shows the cancel-failed toast.
	 */
	private void cancelMonthlyStepThree(final String strategyid) {
		if (isIosPaytype) {
			showIosCancel();
		} else {
			MonthlyRequestBuilder.cancelMonthly(getContext()).sendRequest(new IHttpCallback<MonthlyCancelResult>() {
				@Override
                public void onResponse(MonthlyCancelResult monthlyCancelResult) {
					// Any dialog still showing is closed and forgotten, so showCancelResult gets a
					// fresh one through showCancelDialog.
					dissmissCancelDialog();
					if (monthlyCancelResult != null && !TextUtils.isEmpty(monthlyCancelResult.code)) {
						if ("A00000".equals(monthlyCancelResult.code)) {
							showCancelResult(strategyid);
							sendCancelSucPingback(strategyid);
							updateView();
						} else {
							PayToast.showPayToast(getContext(), getString(R.string.p_cancel_failed));
						}
					}
                }

				@Override
                public void onErrorResponse(HttpException arg0) {
					dissmissCancelDialog();
					PayToast.showPayToast(getContext(), getString(R.string.p_cancel_failed));
                }
			});
		}
	}

	/**
	 * The success toast needs either A00000 with daysurpluschance 1, or Q00382 with conditionId
	 * 421; every other response, including A00000 with any other daysurpluschance, shows the
	 * failure toast.
	 */
	private void getPrivilegeInfo() {
		MonthlyRequestBuilder.getPrivilegeInfo(getContext()).sendRequest(new IHttpCallback<PrivilegeInfo>() {
			@Override
            public void onResponse(PrivilegeInfo privilegeInfo) {
				String toast = getString(R.string.p_get_pri_failed);
				if (privilegeInfo != null && !TextUtils.isEmpty(privilegeInfo.code)) {
					if (privilegeInfo != null && "A00000".equals(privilegeInfo.code) && privilegeInfo.daysurpluschance == 1) {
						toast = getString(R.string.p_get_pri_ok);
					}
					if (privilegeInfo != null && "Q00382".equals(privilegeInfo.code) && "421".equals(privilegeInfo.conditionId)) {
						toast = getString(R.string.p_get_pri_ok);
					}
				}
				PayToast.showPayToast(getContext(), toast);
            }

			@Override
            public void onErrorResponse(HttpException arg0) {
				String toast = getString(R.string.p_get_pri_failed);
				PayToast.showPayToast(getContext(), toast);
            }
		});
	}

	/**
	 * Static tips dialog; unlike the others it goes through showCancelDialog, which reuses
	 * mCancelDialog if one still exists and only creates one when the field is null.
	 */
	private void showIosCancel() {
		View ios_cancel = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_three, null);
		showCancelDialog();
		setCancelDialogView(ios_cancel);
		((TextView) ios_cancel.findViewById(R.id.apple_content_1)).setText(!TextUtils.isEmpty(iosCancelTips) ? iosCancelTips : "");
		((TextView) ios_cancel.findViewById(R.id.apple_content_2)).setText(!TextUtils.isEmpty(iosMethodTips) ? iosMethodTips : "");
		((TextView) ios_cancel.findViewById(R.id.to_close_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissCancelDialog();
			}
		});
	}

	/**
	 * Skipped when the activity is gone or finishing, because a dialog cannot be shown on such an
	 * activity.
	 */
	private void showCancelResult(final String strategyid) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			View cancel_result_show = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_result, null);
			if (cancel_result_show != null) {
				showCancelDialog();
				setCancelDialogView(cancel_result_show);
				TextView close_button = (TextView) cancel_result_show.findViewById(R.id.close_button);
				close_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dissmissCancelDialog();
						sendClickCancelSucPingback(strategyid);
					}
				});
			}
		}
	}

	/**
	 * The single dialog used by every step: replaced on each initCancelDialog and set to null on
	 * dismiss, so at most one of these dialogs is tracked at a time.
	 */
	private AlertDialog mCancelDialog;

	/**
	 * Builds a new dialog on each call. setCancelable(false) blocks outside touches and the
	 * default back handling, so the key listener takes over back and sends it through
	 * dissmissCancelDialog, which also clears mHandler.
	 */
	private void initCancelDialog() {
		mCancelDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
		// Shown before setCancelDialogView runs, because AlertDialog installs its own layout when
		// first shown and would replace a view set earlier.
		showCancelDialog();
		mCancelDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dissmissCancelDialog();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Lazy entry point: a null field leads to initCancelDialog, which calls back here once the
	 * field is set and so shows the new dialog; an existing hidden dialog is simply shown again.
	 */
	private void showCancelDialog() {
		if (null == mCancelDialog) {
			initCancelDialog();
		} else {
			if (!mCancelDialog.isShowing()) {
				mCancelDialog.show();
			}
		}
	}

	private void dissmissCancelDialog() {
		// Does nothing unless the dialog is showing. Clearing mHandler here means closing any
		// cancel dialog, not only the carousel one, ends auto-advance.
		if (mCancelDialog != null && mCancelDialog.isShowing()) {
			mCancelDialog.dismiss();
			mCancelDialog = null;
			mHandler = null;
		}
	}

	private void setCancelDialogView(View layoutRes) {
		if (mCancelDialog != null) {
			mCancelDialog.setContentView(layoutRes);
		}
	}

	/**
	 * Builds the type-14 carousel with a fresh ContentHandler for each dialog. The three page
	 * views come from one layout; each tap closes the dialog and opens the player with its own
	 * config pair (1 and 2, 3 and 4, 5 and 6). text4 titles the dialog, while text1 to text3
	 * caption pages 0 to 2.
	 */
	private void setCancelContentDialogView(View cancel_video_content, final MonthlyCancelStepOneResult monthlyCancelStepOneResult) {
		TextView content_title = (TextView) cancel_video_content.findViewById(R.id.content_title);
		content_title.setText(monthlyCancelStepOneResult.data.detail.text4);

		this.dialog_video_title = (TextView) cancel_video_content.findViewById(R.id.title);
		this.mHandler = new ContentHandler(this);
		dialog_video_pager = (ViewPager) cancel_video_content.findViewById(R.id.content_pager);
		dialog_video_dot1 = cancel_video_content.findViewById(R.id.dot1);
		dialog_video_dot2 = cancel_video_content.findViewById(R.id.dot2);
		dialog_video_dot3 = cancel_video_content.findViewById(R.id.dot3);

		final View unit_1 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
		final View unit_2 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
		final View unit_3 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);

		unit_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissCancelDialog();
				gotoPlayer(monthlyCancelStepOneResult.data.detail.config1, monthlyCancelStepOneResult.data.detail.config2);
			}
		});
		unit_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissCancelDialog();
				gotoPlayer(monthlyCancelStepOneResult.data.detail.config3, monthlyCancelStepOneResult.data.detail.config4);
			}
		});

		unit_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissCancelDialog();
				gotoPlayer(monthlyCancelStepOneResult.data.detail.config5, monthlyCancelStepOneResult.data.detail.config6);
			}
		});

		final ImageView img1 = (ImageView) unit_1.findViewById(R.id.img);
		final ImageView img2 = (ImageView) unit_2.findViewById(R.id.img);
		final ImageView img3 = (ImageView) unit_3.findViewById(R.id.img);

		// Same round-corner technique as the welfare icon with a 4dp radius; each loader callback
		// fills only its own page's image.
		ImageLoader.getBitmapRawData(getContext(), monthlyCancelStepOneResult.data.detail.imgUrl1, true, new SimpleImageListener() {
			@Override
			public void onSuccessResponse(Bitmap bitmap, String tag) {
				if(bitmap != null){
					Bitmap sourceBitmap = bitmap;
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Config.ARGB_8888);
					Canvas canvas = new Canvas(resultBitmap);
					RectF rect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
					canvas.drawRoundRect(rect, BaseCoreUtil.dip2px(getContext(), 4), BaseCoreUtil.dip2px(getContext(), 4), paint);
					paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
					canvas.drawBitmap(sourceBitmap, 0, 0, paint);
					img1.setImageBitmap(resultBitmap);
				}
			}
		});

		ImageLoader.getBitmapRawData(getContext(), monthlyCancelStepOneResult.data.detail.imgUrl2, true, new SimpleImageListener() {
			@Override
			public void onSuccessResponse(Bitmap bitmap, String tag) {
				if(bitmap != null){
					Bitmap sourceBitmap = bitmap;
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Config.ARGB_8888);
					Canvas canvas = new Canvas(resultBitmap);
					RectF rect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
					canvas.drawRoundRect(rect, BaseCoreUtil.dip2px(getContext(), 4), BaseCoreUtil.dip2px(getContext(), 4), paint);
					paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
					canvas.drawBitmap(sourceBitmap, 0, 0, paint);
					img2.setImageBitmap(resultBitmap);
				}
			}
		});
		ImageLoader.getBitmapRawData(getContext(), monthlyCancelStepOneResult.data.detail.imgUrl3, true, new SimpleImageListener() {
			@Override
			public void onSuccessResponse(Bitmap bitmap, String tag) {
				if(bitmap != null){
					Bitmap sourceBitmap = bitmap;
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Config.ARGB_8888);
					Canvas canvas = new Canvas(resultBitmap);
					RectF rect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
					canvas.drawRoundRect(rect, BaseCoreUtil.dip2px(getContext(), 4), BaseCoreUtil.dip2px(getContext(), 4), paint);
					paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
					canvas.drawBitmap(sourceBitmap, 0, 0, paint);
					img3.setImageBitmap(resultBitmap);
				}
			}
		});
		// The list order fixes the page mapping: position modulo 3 equal to 0 shows unit_1, 1
		// shows unit_2 and 2 shows unit_3.
		final List<View> viewlist = new ArrayList<View>();
		viewlist.add(unit_1);
		viewlist.add(unit_2);
		viewlist.add(unit_3);

		this.dialog_video_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Message msg = new Message();
				msg.what = ContentHandler.EVENT_PAGER_CHANGED;
				msg.arg1 = arg0;
				// Worked example: position 7 gives 7 % 3 = 1, so the caption is text2 and, in
				// setDotView, the second dot is highlighted.
				int index = arg0 % viewlist.size();
				if (index < 0) {
					index = viewlist.size() + index;
				}
				String text = "";
				if (index == 0) {
					text = monthlyCancelStepOneResult.data.detail.text1;
				} else if (index == 1) {
					text = monthlyCancelStepOneResult.data.detail.text2;
				} else if (index == 2) {
					text = monthlyCancelStepOneResult.data.detail.text3;
				}
				// An empty caption leaves obj null, and the handler then keeps the previous title.
				if (!TextUtils.isEmpty(text)) {
					msg.obj = text;
				}
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Dragging pauses auto-advance and settling restarts it; the idle state posts
				// nothing.
				Message msg = new Message();
				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					msg.what = ContentHandler.EVENT_PAGER_KEEP_SILENT;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					msg.what = ContentHandler.EVENT_PAGER_BREAK_SILENT;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}
		});
		ContentPagerAdapter mPagerAdapter = new ContentPagerAdapter(viewlist);
		this.dialog_video_pager.setAdapter(mPagerAdapter);
		// Starting at position 0 means pages can only be reached by moving forward from the first
		// one.
		this.dialog_video_pager.setCurrentItem(0);
		Message msg = new Message();
		msg.what = ContentHandler.EVENT_CHANGE_PAGE;
		// Kick-off tick; from here ContentHandler re-posts EVENT_CHANGE_PAGE every DELAY
		// milliseconds until it is paused or mHandler is cleared.
		this.mHandler.sendMessageDelayed(msg, 3000);
		// Caption for page 0; later pages get theirs through EVENT_PAGER_CHANGED.
		this.dialog_video_title.setText(monthlyCancelStepOneResult.data.detail.text1);
	}
	
	/**
	 * Looping adapter over three views: getCount is Integer.MAX_VALUE and each position maps onto
	 * a view by modulo, so the same three View objects serve every position. destroyItem removes
	 * nothing, and adding a view to the pager is left to ContentHandler, which first detaches it
	 * from any current parent.
	 */
	private class ContentPagerAdapter extends PagerAdapter {
		private List<View> mViewList = new ArrayList<View>();

		public ContentPagerAdapter(List<View> viewList) {
			mViewList = viewList;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// E.g. position 4 gives 4 % 3 = 1 and returns the second view.
			int index = position % mViewList.size();
			if (index < 0) {
				index = mViewList.size() + index;
			}
			View view = mViewList.get(index);
			Message msg = new Message();
			msg.what = ContentHandler.EVENT_PAGE_ADAPTER_INSTANTIATE;
			msg.obj = view;
			// The view joins the pager when the handler processes this message, after this method
			// has returned.
			mHandler.sendMessage(msg);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	/**
	 * length is the number of dots, 3 at the only call site. The selected dot becomes 10dp wide
	 * with the highlight drawable and the other two shrink to 5dp. Example: position 8 gives 8 % 3
	 * = 2, so only the third dot is highlighted.
	 */
	private void setDotView(int position, int length) {
		if (dialog_video_dot1 == null || dialog_video_dot2 == null || dialog_video_dot3 == null) {
			return;
		}
		int newPosition = position % length;
		// Reached only for negative positions, mapping e.g. -1 to 3 + (-1) = 2.
		if (newPosition < 0) {
			newPosition = length + newPosition;
		}
		int dot_normal = R.drawable.corner_radius_5dp_cccccc;
		int dot_selected = R.drawable.corner_radius_5dp_dab176;
		RelativeLayout.LayoutParams params1 = (LayoutParams) dialog_video_dot1.getLayoutParams();
		if (newPosition == 0) {
			params1.width = BaseCoreUtil.dip2px(10);
			dialog_video_dot1.setLayoutParams(params1);
			dialog_video_dot1.setBackgroundResource(dot_selected);
		} else {
			params1.width = BaseCoreUtil.dip2px(5);
			dialog_video_dot1.setLayoutParams(params1);
			dialog_video_dot1.setBackgroundResource(dot_normal);
		}
		RelativeLayout.LayoutParams params2 = (LayoutParams) dialog_video_dot2.getLayoutParams();
		if (newPosition == 1) {
			params2.width = BaseCoreUtil.dip2px(10);
			dialog_video_dot2.setLayoutParams(params2);
			dialog_video_dot2.setBackgroundResource(dot_selected);
		} else {
			params2.width = BaseCoreUtil.dip2px(5);
			dialog_video_dot2.setLayoutParams(params2);
			dialog_video_dot2.setBackgroundResource(dot_normal);
		}
		RelativeLayout.LayoutParams params3 = (LayoutParams) dialog_video_dot3.getLayoutParams();
		if (newPosition == 2) {
			params3.width = BaseCoreUtil.dip2px(10);
			dialog_video_dot3.setLayoutParams(params3);
			dialog_video_dot3.setBackgroundResource(dot_selected);
		} else {
			params3.width = BaseCoreUtil.dip2px(5);
			dialog_video_dot3.setLayoutParams(params3);
			dialog_video_dot3.setBackgroundResource(dot_normal);
		}
	}
	
	/**
	 * Opens the player through the module bus with the given ids; the callers have already
	 * dismissed the dialog.
	 */
	private void gotoPlayer(String aid, String tvid) {
		ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
		PlayerExBean bean = PlayerExBean.obtain(105, getContext());
		bean.aid = aid;
		bean.tvid = tvid;
		playerModule.sendDataToModule(bean);
	}

	/**
	 * Every pingback reads rpage at send time, so it carries whichever page tag the last status
	 * response set.
	 */
	private void sendPageShowPingback(){
		PayPingbackHelper.add("t", "22").add("rpage", rpage).send();
	}
	
	private void sendClickCancelButtonPingback(){
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", "qxlxby").send();
	}
	
	private void sendClickOpenButtonPingback(){
		// The rseat separates users whose VIP is currently valid (ktlxby_0) from the rest
		// (ktlxby_1), matching the two open-button texts.
		String rseat = UserInfoTools.isVipValid() ? "ktlxby_0" : "ktlxby_1";
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", rseat).send();
	}
	
	private void sendClickPaytypePingback(){
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", "zfgl").send();
	}
	
	private void sendClickHelpPingback(){
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", "zdxfhelp").send();
	}
	
	private void sendBindShowPingback(){
		PayPingbackHelper.add("t", "21").add("rpage", rpage).add("block", "cqykt").send();
	}
	private void sendClickBindPingback(int type){
		// A type other than 2 or 3 sends an empty rseat.
		String rseat = "";
		if(type == 2){
			rseat = "cqykt_clk_1";
		} else if(type == 3){
			rseat = "cqykt_clk_2";
		}
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", rseat).send();
	}
	
	/**
	 * state is the strategy code from the server; e.g. code 7 gives block qxlxby_save_7, and the
	 * close and continue clicks on that dialog append _n and _y to the same stem.
	 */
	private void sendStepOneShowPingback(String state){
		PayPingbackHelper.add("t", "21").add("rpage", rpage).add("block", "qxlxby_save_"+state).send();
	}
	
	private void sendClickCloseDialogPingback(String state){
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", "qxlxby_save_"+state+"_n").send();
	}
	private void sendClickGoOnCancelPingback(String state){
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", "qxlxby_save_"+state+"_y").send();
	}
	
	/**
	 * The close click on the result dialog reuses the same strategy code and appends _n.
	 */
	private void sendCancelSucPingback(String state){
		PayPingbackHelper.add("t", "21").add("rpage", rpage).add("rseat", "Qxlxby_success_"+state).send();
	}
	
	private void sendClickCancelSucPingback(String state){
		PayPingbackHelper.add("t", "20").add("rpage", rpage).add("rseat", "Qxlxby_success_"+state+"_n").send();
	}
	
}
