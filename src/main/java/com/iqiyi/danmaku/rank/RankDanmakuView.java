/*
 * Shows a rank danmaku panel over a parent view group. showRank inflates the panel on first use
 * and attaches it, then fills in the formatted danmaku text, the advertiser jump URL, the logo and
 * the background colour. It then runs a staggered enter animation, and the end of the text fade
 * starts a horizontal scroll of long text. hideRank slides the panel down and, when that animation
 * ends, resets its offsets and detaches it. Clicks on the go button, the close view and the ad
 * area go to the IRankPresenter given to setListener, which must be set before showRank or nothing
 * is shown.
 */
package com.iqiyi.danmaku.rank;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * @Description: 上榜弹幕
 */
public class RankDanmakuView implements View.OnClickListener {

	private static final String TAG = "[danmaku][rank]";
	private View rankView;
	private View rankLayout;
	private View textLayout;
	private TextView contentView;
	private TextView goButton;
	private View nextTimeView;
	private View adLayout;
	private QiyiDraweeView adImage;
	private ImageView adMark;
	private ViewGroup rankParent;
	private Context context;

	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	private ValueAnimator scrollAnimator;

	private IDanmakuInvoker invoker;
	/**
	 * Rest translations read once from the freshly inflated layout in initView; the show, hide and
	 * scroll animations start from or return to these values.
	 */
	private float contentStartX;
	private float layoutStartY;
	private float adStartX;
	private float rootStartY;

	private IRankPresenter listener;
	private RankEvent currentEvent;

	public RankDanmakuView(final ViewGroup rankParent) {
		this.rankParent = rankParent;
		if (rankParent != null) {
			this.context = rankParent.getContext();
		}
	}

	@Override
	public void onClick(View v) {
		DanmakuLog.info(TAG, "click Rank panel.");
		// Every click is ignored while the player reports its screen as locked.
		if (invoker != null && invoker.isScreenLocked()) {
			DanmakuLog.info(TAG, "touch able is false");
			return;
		}
		if (v == goButton) {
			if (listener != null) {
				openAdUrl(currentEvent);
				listener.dismissRankDanmaku();
			}
			// The content view's tag holds the danmaku id stored by showRank, so these statistics
			// rely on showRank having run first.
			sendStatistics(20, "608241_setclick", contentView.getTag().toString());
			listener.sendTabEvent("2", "5");
			listener.reportFullPlayEvent("dmjl_award", "608241_dmjl_award_go");
		} else if (v == nextTimeView) {
			listener.dismissRankDanmaku();
			sendStatistics(20, "608241_clsclick", contentView.getTag().toString());
			listener.sendTabEvent("2", "6");
			listener.reportFullPlayEvent("dmjl_award", "608241_dmjl_award_cls");
		} else if (v == adLayout) {
			listener.dismissRankDanmaku();
			listener.sendTabEvent("2", "4");
			// The ad area always dismisses the panel, but it only opens the link when showRank
			// stored a jump URL in its tag; showRank also sets the area's clickability from the
			// event's isCanAdvertiserJump.
			if (adLayout != null && adLayout.getTag() != null) {
				if (listener != null) {
					openAdUrl(currentEvent);
					sendStatistics(20, "608241_moneyclick", contentView.getTag().toString());
					listener.reportFullPlayEvent("dmjl_award", "608241_dmjl_award_pic");
				}
			}
		}
	}

	/**
	 * Called only from the first showRank; later shows reuse the inflated views and the captured
	 * rest positions.
	 */
	private void initView() {
		rankView = View.inflate(context, R.layout.layout_danmaku_rank, null);
		rankLayout = rankView.findViewById(R.id.danmaku_rank_layout);
		textLayout = rankView.findViewById(R.id.danmaku_rank_text_layout);
		contentView = (TextView) rankView.findViewById(R.id.danmaku_rank_content);
		goButton = (TextView) rankView.findViewById(R.id.danmaku_rank_go);
		goButton.setOnClickListener(this);

		nextTimeView = rankView.findViewById(R.id.danmaku_rank_next_time);
		nextTimeView.setOnClickListener(this);

		adLayout = rankView.findViewById(R.id.danmaku_rank_ad_layout);
		adLayout.setClickable(true);
		adLayout.setOnClickListener(this);

		adImage = (QiyiDraweeView) rankView.findViewById(R.id.danmaku_ad);
		// The ad container and its image are both forced to 100 x 45 dp, and startShowAnim reads
		// this width to park the ad to the left before sliding it in.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
		params.height = DensityUtils.dipToPx(45.0F);
		params.width = DensityUtils.dipToPx(100.0F);
		adLayout.setLayoutParams(params);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
		imageParams.height = DensityUtils.dipToPx(45.0F);
		imageParams.width = DensityUtils.dipToPx(100.0F);
		adImage.setLayoutParams(imageParams);
		adMark = (ImageView) rankView.findViewById(R.id.danmaku_rank_ad_mark);
		ViewUtils.loadLocalImage(adMark, "danmaku_rank_ad_mark.png");

		contentStartX = contentView.getTranslationX();
		layoutStartY = rankLayout.getTranslationY();
		adStartX = adLayout.getTranslationX();
		rootStartY = rankView.getTranslationY();
		// consume touches on the text area so they do not reach the views below
		textLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void startHideAnim() {
		DanmakuLog.debug(TAG, "startHideRankAnim");
		// Slides the whole panel down by its measured height over 2000 ms while its alpha drops to
		// zero within the first 160 ms, so the panel is already invisible long before the slide
		// ends.
		int rootHeight = rankView.getHeight();
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rankView, "translationY", rootStartY, rootStartY + rootHeight);
		alphaAnimator.setDuration(2000);
		ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(rankView, "alpha", 1f, 0f);
		alphaAnimator2.setDuration(160);
		hideAnimator = new AnimatorSet();
		hideAnimator.play(alphaAnimator).with(alphaAnimator2);
		hideAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Android also calls this after cancel(), so cancelAnimations during a hide still
				// detaches the panel. Offsets and alpha are restored before removal so the next
				// showRank starts from rest, and removal makes isRankShowing return false.
				if (rankView != null) {
					if (scrollAnimator != null) {
						scrollAnimator.cancel();
					}
					rankView.setVisibility(View.INVISIBLE);
					rankView.setTranslationY(rootStartY);
					rankView.setAlpha(1f);
					contentView.setTranslationX(contentStartX);
					rankParent.removeView(rankView);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		hideAnimator.start();
	}

	private void startShowAnim() {
		DanmakuLog.debug(TAG, "startShowRankAnim");
		// Reads the height from the layout params, not a measured height, so the start offset is
		// known without waiting for layout.
		final int layoutHeight = rankLayout.getLayoutParams().height;
		rankLayout.setTranslationY(layoutStartY + layoutHeight);
		// Each animated view is made invisible up front and visible in its animator's
		// onAnimationStart, so nothing appears at its final position during a start delay.
		rankLayout.setVisibility(View.INVISIBLE);
		// All parts start together. The background slides up and fades in over 0–240 ms, the text
		// fades in over 120–240 ms, and the ad slides in from the left over 280–460 ms while
		// fading in over 280–620 ms.
		ObjectAnimator bg1 = ObjectAnimator.ofFloat(rankLayout, "translationY", layoutStartY + layoutHeight, layoutStartY);
		bg1.setDuration(240);
		bg1.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				rankLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		ObjectAnimator bg2 = ObjectAnimator.ofFloat(rankLayout, "alpha", 0f, 1f);
		bg2.setDuration(240);

		contentView.setVisibility(View.INVISIBLE);
		ObjectAnimator contentAppear = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
		contentAppear.setDuration(120);
		contentAppear.setStartDelay(120);
		contentAppear.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				contentView.setVisibility(View.VISIBLE);
				contentView.setTranslationX(contentStartX);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Scrolling begins only once the text has finished fading in, not when the set
				// starts.
				startTextScroll();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		final int adWidth = adLayout.getLayoutParams().width;
		adLayout.setTranslationX(adStartX - adWidth);
		adLayout.setVisibility(View.INVISIBLE);
		// The ad mark stays hidden until the image listener in loadAdImage decides its visibility.
		adMark.setVisibility(View.GONE);
		ObjectAnimator adAppear = ObjectAnimator.ofFloat(adLayout, "translationX", adStartX - adWidth, adStartX);
		adAppear.setDuration(180);
		adAppear.setStartDelay(280);
		adAppear.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				adLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		ObjectAnimator adAppear2 = ObjectAnimator.ofFloat(adLayout, "alpha", 0f, 1f);
		adAppear2.setDuration(340);
		adAppear2.setStartDelay(280);

		showAnimator = new AnimatorSet();
		showAnimator.play(bg1).with(bg2).with(contentAppear).with(adAppear).with(adAppear2);
		showAnimator.start();
	}

	private void startTextScroll() {
		int fullTextWidth = contentView.getWidth();
		int textScrollWidth = fullTextWidth - textLayout.getWidth();
		// Text that fits inside its container is not scrolled, and neither is empty text; the
		// length check also keeps the per-character width below from dividing by zero.
		if (textScrollWidth <= 0 || TextUtils.isEmpty(contentView.getText()) || contentView.getText().length() <= 0) {
			return;
		}
		// scroll two average character widths past the end of the text
		float endSpace = (fullTextWidth * 1f / contentView.getText().length()) * 2f;
		// Example: text 600 px wide in a 400 px container with 30 characters gives textScrollWidth
		// 200 and endSpace 600 / 30 * 2 = 40. The text then moves from contentStartX to
		// contentStartX - 240 over 13 s, after a 2 s delay, and plays once.
		scrollAnimator = ObjectAnimator.ofFloat(contentView, "translationX", contentStartX, contentStartX - textScrollWidth - endSpace);
		scrollAnimator.setDuration(13000);
		scrollAnimator.setStartDelay(2000);
		scrollAnimator.setRepeatCount(0);
		scrollAnimator.start();
	}

	public void setListener(IRankPresenter listener) {
		this.listener = listener;
	}

	public void removeRankView() {
		// Detaches at once, with no animation and without cancelling any running animator.
		if (rankView != null && rankParent != null) {
			rankParent.removeView(rankView);
		}
	}

	public void hideRankView() {
		if (rankView != null && rankParent != null) {
			if (rankView.getParent() != null) {
				// Only hides the panel; it stays attached, so isRankShowing still returns true.
				rankView.setVisibility(View.GONE);
			}
		}
	}

	public boolean isRankShowing() {
		// True while the panel is attached to a parent, whatever its visibility.
		return rankView != null && rankView.getParent() != null;
	}

	public void cancelAnimations() {
		if (showAnimator != null) {
			showAnimator.cancel();
		}
		if (hideAnimator != null) {
			hideAnimator.cancel();
		}
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
	}

	public void onScreenChanged(boolean isFullScreen) {
	}

	public void setInvoker(IDanmakuInvoker invoker) {
		this.invoker = invoker;
	}

	public void showRank(RankEvent rankEvent, RankEvent.RankDanmaku rankDanmaku) {
		// A null presenter is treated as the rank danmaku being switched off, so setListener must
		// come before any show.
		if (listener == null) {
			DanmakuLog.debug(TAG, "上榜弹幕已经被屏蔽");
			return;
		}
		if (rankEvent == null || rankDanmaku == null || rankEvent.getAdvertiser() == null) {
			DanmakuLog.error(TAG, "Rank信息或弹幕信息为空");
			return;
		}
		if (rankParent == null) {
			DanmakuLog.error(TAG, "Rank parent null");
			return;
		}
		// Kept for click handling, which opens this event's advertiser URL.
		currentEvent = rankEvent;
		KeyboardUtils.hideKeyboard(rankParent);
		if (rankView == null) {
			initView();
		}
		// A panel still attached, for example after hideRankView, is reused rather than added a
		// second time.
		if (rankView.getParent() == null) {
			rankParent.addView(rankView);
		}
		rankView.setVisibility(View.VISIBLE);
		// Clears any scroll offset left over from a previous show before the enter animation runs.
		contentView.setTranslationX(contentStartX);
		adLayout.setTag(rankEvent.getAdvertiserJumpUrl());
		adLayout.setClickable(rankEvent.isCanAdvertiserJump());
		String content = "";
		if (!TextUtils.isEmpty(rankDanmaku.getDisplay())) {
			content = rankDanmaku.getDisplay();
		}
		contentView.setText(content);
		contentView.setTag(String.valueOf(rankDanmaku.getId()));
		startShowAnim();
		loadAdImage(rankEvent.getAdvertiser().getLogo());
		if (!TextUtils.isEmpty(rankEvent.getBackgroundColor())) {
			// Color.parseColor throws IllegalArgumentException for an unparseable string. Such a
			// colour is skipped and the layout keeps its current background.
			try {
				int color = Color.parseColor(rankEvent.getBackgroundColor());
				rankLayout.setBackgroundColor(color);
				goButton.setTextColor(color);
				// colours given without an alpha channel are drawn semi-transparent
				if (rankEvent.getBackgroundColor().length() != 9) {
					rankLayout.getBackground().setAlpha(102);
				}
			} catch (IllegalArgumentException e) {
				DanmakuLog.error(TAG, "invalid background color");
			}
		}
		// Type 21 sends the display pingback; the click handlers send type 20.
		sendStatistics(21, null, String.valueOf(rankDanmaku.getId()));
	}

	public void hideRank() {
		if (rankView != null && rankParent != null) {
			startHideAnim();
		}
	}

	private void openAdUrl(RankEvent rankEvent) {
		if (rankEvent == null || TextUtils.isEmpty(rankEvent.getAdvertiserJumpUrl())) {
			DanmakuLog.error(TAG, "空的url");
			return;
		}
		// Jump type 2 opens the URL in the presenter's side panel and type 1 in a full web page;
		// any other type opens nothing.
		if (rankEvent.isOpenSideFloatWebview()) {
			if (listener != null) {
				listener.openRankPanel(rankEvent.getAdvertiserJumpUrl());
			}
		} else if (rankEvent.isOpenSinglePageWebview()) {
			PlayerUtils.openWebView(context, rankEvent.getAdvertiserJumpUrl());
		}
	}

	private void loadAdImage(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}
		// This local name hides the presenter field, hence RankDanmakuView.this.listener inside
		// the callback.
		BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				// The ad mark is shown only after the final logo image is set and the presenter
				// reports the ad as valid; otherwise it stays gone.
				int visibility = View.GONE;
				if (RankDanmakuView.this.listener != null) {
					visibility = RankDanmakuView.this.listener.isRankAdValid() ? View.VISIBLE : View.GONE;
				}
				adMark.setVisibility(visibility);
			}
		};
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setControllerListener(listener)
				.setImageRequest(request)
				.build();
		adImage.setController(controller);
	}

	private void sendStatistics(int showType, String r, String block) {
		// Without an invoker the three ids are sent as null.
		String cid = null;
		String albumId = null;
		String tvId = null;
		if (invoker != null) {
			cid = String.valueOf(invoker.getCid());
			albumId = invoker.getAlbumId();
			tvId = invoker.getTvId();
		}
		// Type 21 goes to the play-full pingback and every other type goes to the detail pingback.
		if (showType != 21) {
			DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", "dmyz", r, block, cid, albumId, tvId);
		} else {
			DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "dmyz", r, block, cid, albumId, tvId);
		}
	}
}
