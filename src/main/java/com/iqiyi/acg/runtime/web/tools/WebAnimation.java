/*
 * Animates a float from a start to an end value with a quintic ease-out, driven by a
 * QYWebAnimationTick firing every 16 ms (1000 / 60 in integer math). Each tick reports the eased
 * value until the last reports the end value and onFinish.
 */
package com.iqiyi.acg.runtime.web.tools;

public class WebAnimation implements QYWebAnimationTick.Callback  {

	public interface Callback{
		void onStart();
		void onCalc(final float value);
		void onFinish();
		void onCancel();
	}

	private Callback mCallback			= null;

	private QYWebAnimationTick mTicker 	= null;
	private float mStartValue			= 0;
	private float mEndValue				= 0;
	private int	  mDuration				= 0;

	private int   mCurrentTick			= 0;

	public WebAnimation(Callback callback) {
		mCallback = callback;
	}

	public void start(float start, float end, int duration){

		// Restarting mid-run cancels the old ticker first, so the callback sees onCancel before
		// the new onStart.
		invalidate();

		mCurrentTick = 0;
		// Duration becomes a tick count at 20 ms per tick, at least 1: 300 ms gives 15 ticks.
		mDuration 	 = Math.max(1, (int) Math.ceil((double)duration / 20.0));
		mStartValue  = start;
		mEndValue    = end;

		if(mCallback != null) {
			mCallback.onStart();
			mCallback.onCalc(mStartValue);
		}

		mTicker = new QYWebAnimationTick(this);
		mTicker.start(1000 / 60);
	}

	public void invalidate(){

		if(mTicker!=null) {
			mTicker.invalidate();
			mTicker = null;


			if(mCallback != null) {
				mCallback.onCancel();
			}
		}
	}

	@Override
	public void onTick() {

		final float diff  = mEndValue - mStartValue;
		// quintic ease-out
		final float t     = (float) (mCurrentTick++) / (float) (mDuration) - 1.0f;
		final float value = mStartValue + (diff) * (t * t * t * t * t + 1.0f);

		if(mCallback != null) {
			mCallback.onCalc(value);
		}

		// With 15 ticks, t runs from -1 at tick 0 to 0 at tick 15, where value equals mEndValue
		// and the run ends; clearing mTicker keeps a later invalidate from reporting onCancel.
		if(mCurrentTick > mDuration){
			if(mTicker!=null){
				mTicker.invalidate();
				mTicker = null;
			}

			if(mCallback != null) {
				mCallback.onFinish();
			}
		}
	}

}
