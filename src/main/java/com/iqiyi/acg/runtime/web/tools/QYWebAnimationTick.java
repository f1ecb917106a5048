/*
 * Repeating timer that calls a callback every timeout milliseconds on the looper of the thread
 * that built it, rescheduling itself through a Handler after each call.
 */
package com.iqiyi.acg.runtime.web.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * QYWebView 定时器
 *
 */

class QYWebAnimationTick {

	public interface Callback{
		void onTick();
	}

	private Handler mHandler	= null;
	private Callback mCallback	= null;

	private int mTimeout		= 100;

	private boolean mValidate	= false;

	public QYWebAnimationTick(Callback callback) {
		mCallback = callback;
		mHandler  = new Handler(Looper.myLooper());
	}

	public boolean start(int timeout){

		if(timeout <=0 || mCallback==null) return false;

		mTimeout  = timeout;
		mValidate = true;

		tick();

		return true;
	}

	public void invalidate(){
		mValidate = false;
	}

	private void tick(){

		// invalidate only clears this flag; a run already posted still happens but stops here.
		if(mValidate == false){
			return ;
		}

		mCallback.onTick();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		}, mTimeout);
	}

}
