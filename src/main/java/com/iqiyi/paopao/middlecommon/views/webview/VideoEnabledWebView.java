/*
 * Configures a WebView for pages with video and ties its scrolling to a header view. Each
 * constructor stores the context before initSettings, because the bridge created there receives
 * it. The bridge is registered once, and its notifyVideoEnd method makes the captured
 * VideoEnabledWebChromeClient hide its custom view on the main thread. Over-scroll mode changes
 * survive a WebView provider that cannot be loaded.
 */
package com.iqiyi.paopao.middlecommon.views.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iqiyi.paopao.tool.debug.PPLog;

public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
		this.context = context;
		this.javascriptInterfaceAdded = false;
		initSettings();

	}
	public VideoEnabledWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.javascriptInterfaceAdded = false;
		initSettings();
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.javascriptInterfaceAdded = false;
		initSettings();
	}


	/**
	 * Steps that may fail on some devices are guarded: enabling JavaScript is wrapped in a try,
	 * and the layout algorithm falls back to NORMAL when TEXT_AUTOSIZING is rejected.
	 */
	private void initSettings() {
		try {
			getSettings().setJavaScriptEnabled(true);
		} catch (Exception e) {

		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setDatabaseEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setSaveFormData(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setSavePassword(false);

		// Below KitKat narrow columns are used; from KitKat on, remote content debugging is turned
		// on only in debug builds.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		} else {
			if (PPLog.isDebug()) {
				this.setWebContentsDebuggingEnabled(true);
			}
			try{
				getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			} catch (Exception e) {
				getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			}

		}

		this.addVideoBridge();
	}


	/**
	 * Captured only when the client passed to setWebChromeClient is a VideoEnabledWebChromeClient;
	 * while it is null, video-end notifications do nothing.
	 */
	private com.iqiyi.paopao.middlecommon.views.webview.VideoEnabledWebChromeClient customChromeClient;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		if (client instanceof com.iqiyi.paopao.middlecommon.views.webview.VideoEnabledWebChromeClient) {
			customChromeClient = (com.iqiyi.paopao.middlecommon.views.webview.VideoEnabledWebChromeClient) client;
		}
		super.setWebChromeClient(client);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}


	/**
	 * Guards addVideoBridge so the bridge object is added at most once per view.
	 */
	private boolean javascriptInterfaceAdded;

	private void addVideoBridge() {
		if(!javascriptInterfaceAdded)
		{
			this.addJavascriptInterface(new VideoEndBridge(context), "iqiyi");
			javascriptInterfaceAdded = true;
		}

	}

	private Context context;

	public class VideoEndBridge { // 播放完毕回调
		private Context context;

		public VideoEndBridge(Context context) {
			this.context = context;
		}
		@JavascriptInterface
		public void notifyVideoEnd()
		{
			// JavaScript interface methods are called off the UI thread, so the chrome client is
			// reached through a main-looper Handler.
			Handler handler = new Handler(Looper.getMainLooper());

			handler.post(new Runnable(){
				@Override
				public void run() {
					if(customChromeClient != null)
					{
						customChromeClient.onHideCustomView();
					}
				}
			});
		}
	}


	boolean readyToScroll = false;

	public void setReadyToScroll(boolean readyToScroll) {
		this.readyToScroll = readyToScroll;
	}

	private View parallelMoveView;
	public void setParallelMoveView(View parallelMoveView) {
		this.parallelMoveView = parallelMoveView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// Negative offsets, as in over-scroll, are ignored. The view moves up with the page until
		// fully hidden: with a height of 200, t = 50 sets Y to -50 and t = 300 clamps Y at -200.
		if(parallelMoveView !=null && t >=0){
			if(t<parallelMoveView.getHeight())
				parallelMoveView.setY(-1*t);
			else
				parallelMoveView.setY(-1*parallelMoveView.getHeight());
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}


	@Override
	public void setOverScrollMode(int mode) {
		try {
			super.setOverScrollMode(mode);
		} catch (Throwable e) {
			// Only failures whose stack trace shows the WebView package or provider could not be
			// loaded are printed and swallowed; any other throwable is rethrown.
			String s = Log.getStackTraceString(e);
			if (s.contains("android.content.pm.PackageManager$NameNotFoundException")
					|| s.contains("java.lang.RuntimeException: Cannot load WebView")
					|| s.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
				e.printStackTrace();
			} else {
				throw e;
			}
		}
	}

	/**
	 * Height of the parallel view, or 0 when none is set.
	 */
	int getHtmlPadding()
	{
		if(parallelMoveView == null)
		{
			return 0;
		}
		return parallelMoveView.getHeight();
	}
}
