/*
 * Draws a left-anchored bar whose width is progress, a 0 to 1 fraction of the view width, filled
 * with a startColor to endColor gradient. animateTo runs an EaseAnimator from the current
 * progress, whose onCalc updates progress and redraws, while its start, finish and cancel
 * callbacks are forwarded to the ProgressAnimationListener given to animateTo.
 */
package com.iqiyi.acg.runtime.web.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.web.animation.EaseAnimator;

public class WebViewProgress extends View implements EaseAnimator.AnimationListener2 {
	public int startColor = 0;
	public int endColor = 0;

	public interface ProgressAnimationListener {
		void onAnimationStart();
		void onAnimationFinish();
		void onAnimationCancel();
	}

	private float progress = 0;
	private Paint paint = null;
	private EaseAnimator animator = null;
	private ProgressAnimationListener animationListener = null;

	public WebViewProgress(Context context) {
		super(context);
		init(context);
	}

	public WebViewProgress(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebViewProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		animator = new EaseAnimator(this);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		float progressHeight = getHeight();
		float progressWidth = getWidth() * progress;
		// The gradient is rebuilt on each draw because its end point follows the current bar
		// width.
		LinearGradient gradient = new LinearGradient(0, 0, progressWidth, progressHeight, new int[] {startColor, endColor}, null, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRect(0, 0, progressWidth, progressHeight, paint);
	}

	@Override
	public void onStart() {
		if (null != animationListener) {
			animationListener.onAnimationStart();
		}
	}

	@Override
	public void onFinish() {
		if (null != animationListener) {
			animationListener.onAnimationFinish();
		}
	}

	@Override
	public void onCancel() {
		if (null != animationListener) {
			animationListener.onAnimationCancel();
		}
	}

	@Override
	public void onCalc(float value) {
		progress = value;
		this.invalidate();
	}

	public void setProgress(float progress) {
		// Cancelling first stops a running animation from overwriting this value on its next tick;
		// the current listener gets onAnimationCancel.
		cancelAnimation();
		this.progress = progress;
		this.invalidate();
	}

	public void cancelAnimation() {
		if (null != animator) {
			animator.cancel();
		}
	}

	public void animateTo(float progress, int msTimes, ProgressAnimationListener listener) {
		// The animator starts before the new listener is stored, so the cancel of a previous run
		// and the new onStart reach the earlier listener; only later callbacks such as finish
		// reach this one.
		animator.start(this.progress, progress, msTimes);
		animationListener = listener;
	}
}
