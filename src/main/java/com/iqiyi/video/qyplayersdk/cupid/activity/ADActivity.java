/*
 * Shows a web page in a full-screen activity with a close button. The page URL and titles come
 * from intent extras. onCreate builds a CommonWebViewNew and then runs the same onNewIntent path
 * that later intents use, so a reused instance loads each new URL into the same web view.
 * Lifecycle calls, key presses and activity results are forwarded to the web view. A back pop-up
 * layer is shown on resume and closed on pause. onDestroy deletes cached feedback and photo files
 * and stops a user tracker. The tracker forwards a change in login status to the web view as an
 * activity result.
 */
package com.iqiyi.video.qyplayersdk.cupid.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iqiyi.webview.core.WebViewHelper;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.share.ShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;

import com.iqiyi.webcontainer.utils.BackPopLayerListener;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;

public class ADActivity extends FragmentActivity{

	private CommonWebViewNew webView = null;

    /**
     * It holds the activity only weakly, so a pending user change cannot keep a finished activity
     * alive.
     */
    private UserChangeTracker userTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onCreate" + hashCode());
		initView();
        initTracker();
		// Loads the launch intent's URL through the same code that handles later intents.
		onNewIntent(getIntent());
	}

    private void initTracker() {
        userTracker = new UserChangeTracker(this);
    }

	public void initView() {
		View rootView = LayoutInflater.from(this).inflate(R.layout.qiyi_sdk_main_play_ads_window_new, null);
		RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.webview_content_RL);
		try{
            // If construction throws, the activity finishes and webView stays null. This is why
            // onNewIntent, onPause, onResume and onDestroy check webView for null.
            webView = new CommonWebViewNew(this);
		}catch(Throwable t){
			DebugLog.e("PLAY_SDK_AD", "ADActivity", "; CommonWebViewNew-init err:" + t.getMessage());
			finish();
			return;
		}
		webView.setCloseClickListener(new WebViewCallBack.ICloseClickListener() {
			@Override
			public boolean onCloseClick() {
                finish();
                return true;
			}
		});

		webView.setCatchJSError(false);
		// Pad clients hide the share button. The share window callback below is still installed
		// unless the no-share extra is 1.
		if(QYProperties.isClientPad()){
			webView.setShowShareButton(false);
		}
		
		Bundle bundle = getIntent().getExtras();
		if(bundle.getInt("WEBVIEW_DISPLAY_CONTENT_NO_SHARE", 0)==1)
		{
			webView.setShowShareButton(false);
		}
		else
		{
			webView.setSharePopWindow(new WebViewCallBack.ISharePopWindow() {
				@Override
				public void onShow(WebViewShareItem mShareItem, String screenOritentation) {
					ShareHelper.showShare(ADActivity.this, mShareItem, screenOritentation);
				}
			});
		}
		
		// This title comes from the launch extras only. onNewIntent may replace it with
		// WEBVIEW_DISPLAY_CONTENT_TITLE or a custom title.
		String title = bundle.getString(
				"WEBVIEW_DISPLAY_CONTENT_SHARE_AWARD_TITLE", "");

		if (!TextUtils.isEmpty(title) && webView != null) {
			webView.setNavigateTitle(title);
		}

		rl.addView(webView.getExploreView());
		setContentView(rootView);

		Button closeButton = (Button) findViewById(R.id.adswebview_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});
		// Installs the shared client hooks from WebViewHelper on this web view's client.
		webView.getWebViewClient().setCustomWebViewClientInterface(WebViewHelper.getInstance().getWebViewClientInterface()) ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; onKeyDown:" + keyCode + "; hash=" + hashCode());
		int myKeyCode = keyCode;
		switch (myKeyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back walks the web history first. The activity finishes only when there is no
				// page to go back to. Other keys are reported as unhandled.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
                    finish();
				}
				isHandled = true;
				break;
			}

			default:
				break;
		}
		return isHandled;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		DebugLog.v("PLAY_SDK_AD", "ADActivity", ";LifeCycle onPause:" + hashCode());
		if(webView!=null){
			webView.onPause();
		}
		BackPopLayerManager backPopLayerManager = BackPopLayerManager.getInstance();
		BackPopupInfo info = backPopLayerManager.getBackPopupInfo();
		// Hides a visible back pop-up layer while paused. onResume shows it again if its info
		// still has an action.
		if(info!=null&&info.hasAction()){//如果返回气泡弹窗正在显示则关闭
			backPopLayerManager.dismissBackPopLayer();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onNewIntent:" + hashCode());
		String url = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL");
		String newTitle = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_TITLE");
		int deliverType = intent.getIntExtra("deliver_type",-1);
		int shareAwardType = intent.getIntExtra("share_award_type", 0);
		String playSource = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE");
		
		// Without a URL, or when the web view failed to build, the intent is ignored, including
		// its title and play source.
		if(!TextUtils.isEmpty(url)&&webView!=null){
			if(!TextUtils.isEmpty(newTitle)){
				webView.setNavigateTitle(newTitle);
			}
			
			if(!TextUtils.isEmpty(playSource)){
				webView.setPlaySource(playSource);
			}
			
			webView.loadUrl(url);
			// The custom titles are set after loadUrl. If deliver_type is 3 and share_award_type
			// is 1, the share-award title is set last and wins.
			if(deliverType == 3){
				webView.setCustomNavigateTitle(getApplicationContext().getString(R.string.player_portrait_webview_title));
			}
			if(shareAwardType == 1){
				webView.setCustomNavigateTitle(
						getApplicationContext().getString(R.string.portrait_share_award_h5_title));
			}
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onStop:" + hashCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onResume:" + hashCode());
		if(webView!=null){
			webView.onResume();
		}
        showBackPopLayerIfNeeded();
	}

	private void showBackPopLayerIfNeeded(){
		BackPopLayerManager backPopLayerManager = BackPopLayerManager.getInstance();
		if(backPopLayerManager!=null){
			BackPopupInfo backPopupInfo = backPopLayerManager.getBackPopupInfo();
	        if(backPopupInfo!=null&&backPopupInfo.hasAction()){
	        	// The listener is rebuilt on each resume and tagged with the "webview" page before
	        	// the layer is attached to the window's decor view.
	        	BackPopLayerListener eventListener = new BackPopLayerListener(this);
				eventListener.setRpage("webview");
	        	backPopLayerManager.setEventListener(eventListener);
	        	View contentView = getWindow().getDecorView();
	        	backPopLayerManager.showBackPopLayer(contentView);
	        }
		}
	}
	
	@Override
	protected void onDestroy(){
		DebugLog.v("PLAY_SDK_AD", "ADActivity", "; LifeCycle onDestroy:" + hashCode());
		if(webView!=null){
			webView.onDestroy();
		}
		
		//清理缓存目录下保存的反馈图片
		File clipDataFolder = new File(getCacheDir() , "SaveFeedbackPicture");
		
		// Deletes only the folder's direct children. A non-empty subfolder stays, because
		// File.delete fails on it. listFiles returns null when the path is not a readable
		// directory.
		if(clipDataFolder.exists()){
			File[] files = clipDataFolder.listFiles();
			if(files!=null){
				for(File f :files){
					DebugLog.v("PLAY_SDK_AD", "ADActivity", "; delete file " + f.getName());
					f.delete();
				}
			}
		}

		//处理保存在webiew相册照片的数据
		File webViewPictures = new File(StorageCheckor.getInternalStorageFilesDir(this, Environment.DIRECTORY_PICTURES) , "WebViewPhotoCache");
		
		if(webViewPictures.exists()){
			File[] files = webViewPictures.listFiles();
			if(files!=null){
				for(File f :files){
					DebugLog.v("PLAY_SDK_AD", "ADActivity", "; delete file " + f.getName());
					f.delete();
				}
			}
		}

        // Stops tracking before the activity is torn down, so a later user change cannot reach it.
        if (userTracker != null) {
            userTracker.stopTracking();
        }

		super.onDestroy();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.d("PLAY_SDK_AD", "ADActivity", "; onActivityResult requestCode = " + requestCode + ";resultCode = " + resultCode);
		// Every result, including the synthetic one from UserChangeTracker, goes to the web view.
		webView.onActivityResult(requestCode, resultCode, data);
	}

    private static class UserChangeTracker extends UserTracker {

        private WeakReference<ADActivity> activityRef;

        UserChangeTracker(ADActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
        }

        @Override
        protected void onCurrentUserChanged(UserInfo newUserInfo, UserInfo oldUserInfo) {
            // Acts only when the passport module returns true for query 100 and the previous user
            // was not logged in. It then sends request code 6428 with RESULT_OK and null data to
            // the activity, if it still exists.
            if ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100))) {
                if (oldUserInfo != null && oldUserInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN && activityRef != null) {
                    ADActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.onActivityResult(6428, Activity.RESULT_OK, null);
                    }
                }
            }
        }

    }

}
