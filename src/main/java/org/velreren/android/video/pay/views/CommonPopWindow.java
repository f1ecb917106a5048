/*
 * Keeps one full-screen, focusable popup in static fields. createPopWindow inflates the layout and
 * picks the activity's decor view as the anchor, or the content view itself for a non-activity
 * context. It builds the window and returns the content view for the caller to fill in.
 * showPopWindow shows it at the bottom, and dismissPopWindow closes it and drops the reference.
 */
package org.velreren.android.video.pay.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CommonPopWindow extends PopupWindow {

	private static CommonPopWindow mCommonPopWindow;	
	
	private static View contentView;
	
	private static View anchorView;
	
	private CommonPopWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public static View createPopWindow(Context context, int layout) {		
		contentView = LayoutInflater.from(context).inflate(layout, null);
		anchorView = (context instanceof Activity) ? ((Activity) context).getWindow().getDecorView() : contentView;
		
		// Each call replaces the stored window without dismissing one that is already showing.
		mCommonPopWindow = new CommonPopWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mCommonPopWindow.setOutsideTouchable(true);
		mCommonPopWindow.setBackgroundDrawable(new BitmapDrawable());
		
		return contentView;
	}
	
	/**
	 * Does nothing before createPopWindow, after a dismiss, or while the window is already
	 * visible.
	 */
	public static void showPopWindow() {
		if(mCommonPopWindow != null && (!mCommonPopWindow.isShowing())) 
			mCommonPopWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}
	
	public static void dismissPopWindow() {
		if(mCommonPopWindow != null && mCommonPopWindow.isShowing()){
			mCommonPopWindow.dismiss();
			mCommonPopWindow = null;
		} else {
			// The reference is cleared in both branches, so a later show needs a fresh
			// createPopWindow.
			mCommonPopWindow = null;
		}
	}

	public static CommonPopWindow getCommonPopWindow() {
		
		return mCommonPopWindow;
	}
	
}
