/*
 * Measures time spent on named pages inside a host screen and reports it through Callback2.
 * onResume starts both a session and the current page's segment, and switchPage closes the
 * previous page's segment in milliseconds. onPause closes the current segment and reports the
 * whole session in rounded seconds. onDestroy reports the seconds sent so far and clears state
 * through the destroy sentinel page.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class PageTimeTracker {
	private static final String TAG = "u0";
	
	private String pageName ;
	private int pageType;

	/**
	 * -1 marks no running session or segment; the reports check for values above 0.
	 */
	private long sessionStart = -1;
	private long resumeTime = -1;
	/**
	 * Milliseconds closed since the last session report; reset to 0 whenever a session is sent.
	 */
	private int accumulatedTime;
	private int eventCount = 0;


	/**
	 * Sum of seconds passed to onTimeSent; read only by onDestroy and never reset.
	 */
	private int totalSentTime;


	private Callback2 listener;
	public PageTimeTracker(@NonNull Callback2 listener){
		this.listener = listener;
	}

	public void incrementCount()
	{
		eventCount++;
	}

	public int getAccumulatedTime()
	{
		return accumulatedTime;
	}


	public synchronized void onDestroy(){
		listener.onTotalReported(totalSentTime);
		switchPage("destroy", pageType);
	}



	public synchronized void onPause(){

		long resumeDuration = System.currentTimeMillis() - resumeTime;
		if(resumeDuration > 0 && resumeTime > 0)
			listener.onPageTimeReported(pageName, resumeDuration, eventCount);

		if(resumeTime > 0)
			accumulatedTime += resumeDuration;
		resumeTime = -1;
		eventCount = 0;

		if(sessionStart > 0){
			long endTime = System.currentTimeMillis();

			// Example: 1499 ms rounds to 1 second and is sent; 499 ms rounds to 0 and is dropped.
			int sessionDuration = (int)Math.round((endTime - sessionStart )* 1.0f/ 1000 );

			if(sessionDuration > 0){
				Log.d(TAG, "sendTotalTime: [time]"+sessionDuration);
				listener.onTimeSent(sessionDuration);
				accumulatedTime = 0;
				totalSentTime += sessionDuration;
			}

			Log.d(TAG, "sendTotalTime: [time]"+sessionDuration+"  [start]"+sessionStart+"  [end]"+System.currentTimeMillis());
		}

		sessionStart = -1;
	}

	public synchronized  void onResume(){

		sessionStart = System.currentTimeMillis();
		resumeTime = System.currentTimeMillis();

	}

	public synchronized void switchPage(String newPageName, int type){

		//上一个页面持续时间结算
		if(!TextUtils.isEmpty(pageName) && !TextUtils.equals(newPageName ,  pageName))
		{
			long duration = System.currentTimeMillis() - resumeTime;
			if(resumeTime > 0 && duration > 0) {
				listener.onPageTimeReported(pageName, duration, eventCount);
				accumulatedTime +=duration;
			}
		}

		// The segment restarts even when the name is unchanged, so that earlier time goes
		// unreported.
		pageName = newPageName;
		pageType = type;
		resumeTime =System.currentTimeMillis();
		eventCount = 0;

		// destroy is a sentinel: it settles the last page, then clears page, segment, session and
		// accumulated time.
		if(TextUtils.equals(pageName,  "destroy"))
		{
			pageName = null;
			resumeTime = -1;
			sessionStart = -1;
			accumulatedTime = 0;
		}

	}

	public interface Callback2 {
		void onTimeSent(int duration);
		void onTotalReported(int accumulatedTime);
		void onPageTimeReported(String pageName, long duration, int eventCount);
	}


}
