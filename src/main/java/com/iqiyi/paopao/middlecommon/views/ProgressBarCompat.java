/*
 * Extends ProgressBar so it can move to a new value either at once or through a 500 ms Animation
 * that steps the value from the current progress to the target. A listener sets the exact target
 * when the animation ends, and detaching the view clears any animation still running.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.iqiyi.paopao.tool.debug.PPLog;

/**
 * updateProgress("your targeted progress",true) will playback the animation that changes progress
 * till it reaches "your targeted progress"
 */
public class ProgressBarCompat extends ProgressBar
{

	public ProgressBarCompat( Context context )
	{
		super( context );
	}

	public ProgressBarCompat( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public ProgressBarCompat( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}
	
	public void updateProgress(final int progress,boolean showAnim)
	{
		PPLog.d("ProgressBarCompat", "invoke updateProgress progress =",progress,"animate =",showAnim);
		// An unchanged target returns early, so no animation starts and the progress is not set
		// again.
		if(progress==getProgress())
		{
			return;
		}
		if(showAnim)
		{
			// The start value is the progress at call time, so calling this again mid-animation
			// starts from whatever value the previous animation last wrote.
			ProgressAnimation pa = new ProgressAnimation(ProgressBarCompat.this, getProgress(),progress);
			pa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting the target again at the end makes the final value exactly the
					// requested one, whatever the last frame's rounding produced.
					setProgress(progress);
				}
			});
			pa.setDuration(500);
			startAnimation(pa);
		}else{
			setProgress(progress);
		}
	}

	public class ProgressAnimation extends Animation {
		private ProgressBar progressBar;
		private int fromProgress;
		private int toProgress;

		public ProgressAnimation(ProgressBar progressBar, int fromProgress, int toProgress) {
			this.progressBar = progressBar;
			this.fromProgress = fromProgress;
			this.toProgress = toProgress;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Linear interpolation between the two values; for 20 to 80 at interpolatedTime 0.31,
			// value is 20 + 60 × 0.31 = 38.6.
			float value = fromProgress + (toProgress - fromProgress) * interpolatedTime;
			// Adding 0.5 before the cast rounds non-negative values to the nearest int: 38.6
			// becomes 39.1 and then 39.
			progressBar.setProgress((int) (value+0.5));
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a running ProgressAnimation once the view leaves the window.
		this.clearAnimation();
	}
}
