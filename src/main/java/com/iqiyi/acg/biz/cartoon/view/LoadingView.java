/*
 * An overlay that fills its parent and shows one of three panels from loading_layout: a loading
 * animation, a network error panel or a cartoon error panel. setLoadType makes the overlay visible
 * and picks the panel, starting the frame animation for LOADING. showContent hides the whole
 * overlay. The text-notice setters switch panels directly and set the message. Click listeners can
 * be attached to each panel and to a back button, which becomes visible once its listener is set.
 * getForStringXml is a static helper that parses a string resource as HTML.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

public class LoadingView extends FrameLayout{
	/**
	 * Type codes for setLoadType. ERROR and CARTOON_ERROR both show the cartoon error panel. Any
	 * other value only makes the overlay visible and leaves the panels as they were.
	 */
	public final static int LOADING  = 0;
	public final static int ERROR = 1;
	public final static int NET_ERROR = 2;
	public final static int CARTOON_ERROR = 3;
	
	private ImageView loadingImg;
	/**
	 * This field shares the class name, so inside the class LoadingView means this panel, not the
	 * type.
	 */
	public   RelativeLayout LoadingView;
	public	RelativeLayout netErrorView;
	public   RelativeLayout cartoonErrorView;
	public   TextView netErrotTv;
	public   TextView cartoonErrotTv;
	public ImageView mBtnBack;
	public ImageView mCartoonErrorImg;
	private View container;
	private Context context;

	
	public LoadingView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public LoadingView(Context context,AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}
	
	private void init(){
		container = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		addView(container, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));		
		loadingImg = (ImageView) container.findViewById(R.id.loading_iv);
		LoadingView = (RelativeLayout) container.findViewById(R.id.LoadingView);
		netErrorView = (RelativeLayout) container.findViewById(R.id.netErrorView);
		cartoonErrorView =  (RelativeLayout) container.findViewById(R.id.cartoonErrorView);
		netErrotTv = (TextView) container.findViewById(R.id.neterror_tv);
		cartoonErrotTv = (TextView) container.findViewById(R.id.cartoonError_Tv);
		mBtnBack = (ImageView) container.findViewById(R.id.btn_back);
		mCartoonErrorImg = (ImageView) container.findViewById(R.id.cartoon_error_img);
		// Passing null still marks the view clickable, so taps on the overlay are taken by it and
		// do not reach the views beneath.
		setOnClickListener(null);
	}
	
	 
	public void setBackground(int id){
		container.setBackgroundResource(id);
	}
	
		
	public void setLoadType(int type){
		this.setVisibility(View.VISIBLE);
	    switch (type) {
		case LOADING:
			LoadingView.setVisibility(View.VISIBLE);
			cartoonErrorView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.GONE);
			// The loading image's background must be an AnimationDrawable, or this cast throws.
			// The animation is not stopped when another panel is chosen.
			AnimationDrawable anim  = (AnimationDrawable) loadingImg.getBackground();
			anim.start();
			break;
		case ERROR:
			LoadingView.setVisibility(View.GONE);
			cartoonErrorView.setVisibility(View.VISIBLE);
			netErrorView.setVisibility(View.GONE);
						
			break;
		case NET_ERROR:
			LoadingView.setVisibility(View.GONE);
			cartoonErrorView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.VISIBLE);
			break;
		case CARTOON_ERROR:
			LoadingView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.GONE);
			cartoonErrorView.setVisibility(View.VISIBLE);
		    break;
		}
	}
	/**
	 * The back button becomes visible only once a listener is given.
	 */
	public void setBtnBackOnClickListener(OnClickListener listener) {
		mBtnBack.setOnClickListener(listener);
		mBtnBack.setVisibility(View.VISIBLE);
	}
	
	public void setNetErrorListener(OnClickListener listener){
      netErrorView.setOnClickListener(listener);
	}
	public void setCartoonErrorListener(OnClickListener listener){
		cartoonErrorView.setOnClickListener(listener);
	}
	public void setLoadingListener(OnClickListener listener){
		LoadingView.setOnClickListener(listener);
	}
	/**
	 * Shows the network panel without setLoadType, so it does not make the overlay itself visible.
	 * If the overlay is hidden, call setLoadType or setVisibility as well.
	 */
	public void setNetErrorTextNotice(String string){
		LoadingView.setVisibility(View.GONE);
		cartoonErrorView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.VISIBLE);
		setOnClickListener(null);
		netErrotTv.setText(string);
	}
	/**
	 * Works like setNetErrorTextNotice, but for the cartoon error panel and its text.
	 */
	public void setCartoonErrorTextNotice(String string){
		LoadingView.setVisibility(View.GONE);
		cartoonErrorView.setVisibility(View.VISIBLE);
		netErrorView.setVisibility(View.GONE);
		setOnClickListener(null);
		cartoonErrotTv.setText(string);
	}
	
	public void showContent() {
		setVisibility(GONE);
	}
	/**给控件加载图片*/
	public void setCartoonErrorImg(int resid){
		mCartoonErrorImg.setImageResource(resid);
	}
	
	/**
	 * Logs the error and returns null if the lookup or the parse throws, for example on an unknown
	 * id, so callers must handle null.
	 */
	public static Spanned getForStringXml(Context context, int id){
		Spanned text = null;
		try {
			String s = context.getResources().getString(id);
			text = Html.fromHtml(s);
		} catch (Exception e) {
			LogUtils.e(e);
		}

		return text;
	}

}
