/*
 * Shows an ad's web page full screen. onCreate inflates a layout, builds a CommonWebViewNew inside
 * its content area, then passes the launching intent to onNewIntent, which reads the URL, title,
 * extra data, app name, deliver type and play source and loads the page. Later intents delivered
 * to the same activity take that same path into the one webView field. The back key, the close
 * button and the web view's own close callback all end in finish, and lifecycle events are
 * forwarded to the web view. onDestroy also empties two picture cache folders before the activity
 * is torn down.
 */
package com.iqiyi.video.qyplayersdk.cupid.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iqiyi.webview.client.WebViewClientProvider;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.share.ShareHelper;

import java.io.File;

import org.teldetix.video.util.ContextInitializer;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;

public class ADIndependentActivity extends FragmentActivity{
	private CommonWebViewNew webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onCreate" + hashCode());
		ContextInitializer.init(this);
		initView();		
		// The launch intent goes through the same loader as later intents. initView must run first
		// so that webView exists.
		this.onNewIntent(this.getIntent());
	}
	
	public void initView(){
		View main_viewGroup = LayoutInflater.from(this).inflate(R.layout.qiyi_sdk_main_play_ads_window_new, null);		
		RelativeLayout webview_content_RL = (RelativeLayout) main_viewGroup.findViewById(R.id.webview_content_RL);
		try{
			// Building the web view can throw. If it does, the activity finishes and returns early
			// with webView still null, which is why the lifecycle methods check it for null.
			webView = new CommonWebViewNew(this);
		}catch(Throwable e){
			 DebugLog.e("PLAY_SDK_AD", "ADActivity", "; CommonWebViewNew-init err:" + e.getMessage());
            finish();
            return;
		}
		
		// Returning true tells the web view that this listener handled the close by finishing the
		// activity.
		webView.setCloseClickListener(new WebViewCallBack.ICloseClickListener() {
			@Override
			public boolean onCloseClick() {
				finish();
				return true;
			}
		});
		
		webView.setCatchJSError(false);
		// Pad clients get no share button, but the share pop-up callback below is still installed.
		if(QYProperties.isClientPad()){
			webView.setShowShareButton(false);
		}
		
		webView.setSharePopWindow(new WebViewCallBack.ISharePopWindow() {
			
			@Override
			public void onShow(WebViewShareItem shareItem, String bizExtraString) {
				ShareHelper.showShare(ADIndependentActivity.this, shareItem, bizExtraString);				
			}
		});
		webview_content_RL.addView(webView.getExploreView());
		
		// This must come before findViewById below, because the close button is looked up in the
		// activity's content view.
		setContentView(main_viewGroup);		
		
		Button button = (Button) findViewById(R.id.adswebview_close);	
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Hands the process-wide custom client from WebViewClientProvider to this web view's
		// client.
		webView.getWebViewClient().setCustomWebViewClientInterface(WebViewClientProvider.getInstance().getCustomWebViewClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; onKeyDown:" + keyCode + "; hash=" + hashCode());
		// Back first walks the web view's history and closes the activity only when there is
		// nothing left to go back to. Both branches consume the key; every other key returns
		// false.
		if (keyCode ==  KeyEvent.KEYCODE_BACK){
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onPause:" + hashCode());
		if(webView != null){
			 webView.onPause();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onNewIntent:" + hashCode());
		String url = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL");
		String title = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_TITLE");
		String extra = intent.getStringExtra("AD_EXTRA");
		String appName = intent.getStringExtra("WEBVIEW_APPNAME");
		int deliver_type = intent.getIntExtra("deliver_type",-1);
		String play_source = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE");
		
		// An intent with no URL, or one that arrives after the web view failed to build, is
		// ignored. Title and play source are set before loading.
		if(!TextUtils.isEmpty(url) && webView != null){
			if(!TextUtils.isEmpty(title)){
				webView.setNavigateTitle(title);
			}
			if(!TextUtils.isEmpty(play_source)){
				webView.setPlaySource(play_source);
			}
			webView.loadUrlWithExtra(url, "webivew", extra, appName);
			// For deliver type 3 a fixed string resource replaces the navigation title after
			// loading. An intent without the extra yields -1 and keeps the given title.
			if(deliver_type == 3){
				webView.setCustomNavigateTitle(getApplicationContext().getString(R.string.player_portrait_webview_title));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onStop:" + hashCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onResume:" + hashCode());
		if(webView != null){
			webView.onResume();
		}
		
	}

	@Override
	protected void onDestroy() {	
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onDestroy:" + hashCode());
		if(webView != null){
			webView.onDestroy();
		}
		// 删除缓存目录 SaveFeedbackPicture 中的文件
		File dir = new File(getCacheDir(), "SaveFeedbackPicture");
		// listFiles can return null, hence the check. Only entries directly inside the folder are
		// deleted; the folder itself stays.
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					DebugLog.v("PLAY_SDK_AD", "ADActivity", "; delete file " + file.getName());
					file.delete();
				}
			}
		}
		
		// 删除 WebViewPhotoCache 目录中的文件
		File cacheDir = new File(StorageCheckor.getInternalStorageFilesDir(this, Environment.DIRECTORY_PICTURES), "WebViewPhotoCache");
		if(cacheDir.exists()){
			File[] files = cacheDir.listFiles();
			if(files != null){
				for(File file:files){
					DebugLog.v("PLAY_SDK_AD", "ADActivity", "; delete file " + file.getName());
					file.delete();
				}
			}
		}
		
		// super.onDestroy runs last, after the web view is destroyed and both folders are cleared.
		super.onDestroy();
		
	}
	@TargetApi(16)
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	DebugLog.d("PLAY_SDK_AD", "ADActivity", "; onActivityResult requestCode = "+requestCode+";resultCode = "+resultCode);
    	// Forwards results of activities started from the page back to the web view.
    	webView.onActivityResult(requestCode, resultCode, data);
    }

}
