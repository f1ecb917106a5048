/*
 * A RelativeLayout that wraps an inflated horizontal progress bar, a value label and a divider. It
 * places the label and the divider at the x position where the current progress ends. Callers set
 * max and start first, then progress, and then may restyle the label. A posted runnable places the
 * markers once after layout. startProgressAnimation instead moves the bar and the markers from
 * zero to the current progress.
 */
package com.velreren.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.pushsdk.log.DebugLog;

public class MyVipProgressBar extends RelativeLayout {
	private static final String TAG = "CustomProgressBar";
	private ProgressBar progressBar;
	private TextView tvProgressValue;
	private int max;
	private int progress;
	private int start;
	private View divider;

	public MyVipProgressBar(Context context) {
		super(context);
		init();
	}

	public MyVipProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyVipProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Inflated with no parent and then added with explicit params, so the layout's own root
		// params are replaced by full width and wrapped height, centered horizontally.
		View root = inflate(getContext(), R.layout.my_vip_progress_bar, null);
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(root, rootParams);
		progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
		tvProgressValue = (TextView) root.findViewById(R.id.progress_value);
		divider = root.findViewById(R.id.divider);

		// Deferred with post so the widths read below come from laid-out views; it uses progress
		// and start as they are when it runs.
		root.post(new Runnable() {
			@Override
			public void run() {
				// With progress and start both zero the markers are hidden but keep their space,
				// because INVISIBLE is used rather than GONE.
				if (progress + start == 0) {
					tvProgressValue.setVisibility(View.INVISIBLE);
					divider.setVisibility(View.INVISIBLE);
				} else {
					LayoutParams params = (LayoutParams) tvProgressValue.getLayoutParams();
					// Left margin is the progress end minus half the label width, which centers
					// the label there. Example: bar 300 px, progress 40 of 100 gives center 120; a
					// 50 px label gets margin 95.
					params.setMargins(getTextCenter() - tvProgressValue.getWidth() / 2, params.topMargin, params.rightMargin, params.bottomMargin);
					tvProgressValue.setLayoutParams(params);
					LayoutParams params1 = (LayoutParams) divider.getLayoutParams();
					// Margin is the center minus the full divider width, so the divider's right
					// edge sits on the progress end.
					params1.setMargins(getTextCenter() - divider.getWidth(), params1.topMargin, params1.rightMargin, params1.bottomMargin);
					divider.setLayoutParams(params1);
				}
			}
		});
	}

	/**
	 * 设置progress最大值和起始值
	 */
	public void setMaxAndStart(int max, int start) {
		this.max = max;
		this.start = start;
		// A non-positive max is still stored but leaves the bar's own max unchanged; setProgress
		// then ignores every value.
		if (max > 0) {
			progressBar.setMax(max);
		}
	}

	/**
	 * 设置当前progress值
	 */
	public void setProgress(int progress) {
		// Progress is ignored until a positive max has been set, so setMaxAndStart must be called
		// first.
		if (max > 0) {
			this.progress = progress;
			progressBar.setProgress(this.progress);
		}
	}

	/**
	 * 设置显示的页面标签中的文本值
	 */
	public void setProgressDirectionValue(int progressValue) {
		// Label text is set on its own and is not tied to the bar's progress.
		tvProgressValue.setText(progressValue + "");
	}

	/**
	 * 设置progress中的水平进度条
	 */
	public void setProgressDrawable(Drawable progress) {
		progressBar.setProgressDrawable(progress);
	}


	/**
	 * 获取当前水平进度条drawable
	 */
	public Drawable getProgressDrawable() {
		return progressBar.getProgressDrawable();
	}

	/**
	 * 设置progerssValue的textview的文字颜色
	 */
	public void setTextViewColor(int textColor) {
		tvProgressValue.setTextColor(textColor);
	}

	/**
	 * 设置progressValue的textView的背景颜色
	 */
	public void setTextViewBackground(int bgColor) {
		((GradientDrawable) tvProgressValue.getBackground()).setColor(bgColor);
		// The divider takes the same color as the label background. The cast above needs the label
		// background to already be a GradientDrawable.
		divider.setBackgroundColor(bgColor);
	}

	/**
	 * Replaces the label background with a new rounded GradientDrawable. The text size is in dip,
	 * while width, height and radius are passed through as pixels. Afterwards the cast in
	 * setTextViewBackground succeeds.
	 */
	public void setTextViewBackgroundAndRadius(String text, int textColor, float textSize, int bgColor, float radius, int width, int height) {
		tvProgressValue.setText(text);
		tvProgressValue.setTextColor(textColor);
		tvProgressValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(bgColor);
		gradientDrawable.setCornerRadius(radius);
		gradientDrawable.setSize(width, height);
		tvProgressValue.setBackgroundDrawable(gradientDrawable);
		divider.setBackgroundColor(bgColor);
	}

	private int getTextCenter() {
		// A zero max counts as a full bar. Otherwise the fraction is progress over max, for
		// example 25 of 100 gives 0.25; on a 400 px bar the result is 100.
		float percent = max == 0 ? 1 : ((float) progress) / max;
		int progressWidth = progressBar.getWidth();
		int currentWidth = (int) (progressWidth * percent);
		int textCenter = currentWidth;

		DebugLog.i(TAG, "percent  = ",
		           percent, "progressWidth = ",
		           progressWidth, "currentWidth = ",
		           currentWidth + "textCenter =",
		           textCenter, "progressValueWidth=",
		           tvProgressValue.getWidth());
		return textCenter;
	}

	/**
	 * 设置progressBarAnimation
	 *
	 * @param listener              进度条动画的监听
	 * @param isHightestLevelFinish 当前是不是最高等级 true是最高等级 false不是最高等级
	 */
	public void startProgressAnimation(final Animation.AnimationListener listener, final boolean isHightestLevelFinish) {
		// Waits for a layout pass on the label so the widths are known, then removes itself so the
		// animation starts only once. removeOnGlobalLayoutListener exists from API 16; older
		// versions use removeGlobalOnLayoutListener.
		tvProgressValue.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DebugLog.i(TAG, "tvProgressvalue run");
				// The markers move from this view's left edge in its parent to the computed
				// progress end, while the bar goes from 0 to progress over 1500 ms.
				ProgressBarAnimation animation = new ProgressBarAnimation(progressBar, 0, progress, tvProgressValue, divider, getLeft(), getTextCenter(), start, isHightestLevelFinish);
				animation.setDuration(1500);
				animation.setAnimationListener(listener);
				progressBar.startAnimation(animation);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					tvProgressValue.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					tvProgressValue.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

	}

	/**
	 * Animation that sets a ProgressBar's progress on each frame and slides the label and divider
	 * along with it.
	 */
	public static class ProgressBarAnimation extends Animation {
		private ProgressBar mProgressBar;
		private int from;
		private int to;
		private TextView mProgreessValue;
		private View mDivide;
		private int end;
		private int start;
		private int progressStartValue;
		private boolean isHighestLevel;

		/**
		 * This constructor leaves the label and divider unset.
		 */
		public ProgressBarAnimation(ProgressBar progressBar, int from, int to) {
			mProgressBar = progressBar;
			this.from = from;
			this.to = to;
		}

		public ProgressBarAnimation(ProgressBar progressBar, int from, int to, TextView progressValue, View divide, int start, int end, int progressStartValue, boolean isHighestLevel) {
			this(progressBar, from, to);
			mProgreessValue = progressValue;
			mDivide = divide;
			this.start = start;
			this.end = end;
			this.progressStartValue = progressStartValue;
			this.isHighestLevel = isHighestLevel;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Linear in the interpolated time. Example: from 0 to 80 at time 0.5 gives 40.
			float value = from + (to - from) * interpolatedTime;
			mProgressBar.setProgress((int) value);
			// The marker center is interpolated the same way, and the margin math matches the
			// static placement in init.
			int mTextCenter = (int) (start + ((end - start) * interpolatedTime));
			LayoutParams params = (LayoutParams) mProgreessValue.getLayoutParams();
			params.setMargins(mTextCenter - (mProgreessValue.getWidth() / 2), params.topMargin, params.rightMargin, params.bottomMargin);
			mProgreessValue.setLayoutParams(params);
			LayoutParams params1 = (LayoutParams) mDivide.getLayoutParams();
			params1.setMargins(mTextCenter - (mDivide.getWidth()), params1.topMargin, params1.rightMargin, params1.bottomMargin);
			mDivide.setLayoutParams(params1);
		}

	}
}
