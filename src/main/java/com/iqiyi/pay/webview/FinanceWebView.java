/*
 * Provides a finance web container activity, registered under a router path, that adds pingback
 * reporting, an immersive full-screen mode, WeChat share results passed back into the page, and
 * chrome changes on rotation. onCreate runs init, which creates a login tracker and registers a
 * local share-result receiver, then installs a back-click listener and sends the page pingback.
 * onDestroy unregisters the receiver and stops the tracker. applyImmersionMode chooses between
 * entering and exiting from the core panel's isNonImmersive state, and these two methods add and
 * remove a top background view in mOutterLayout.
 */
package com.iqiyi.pay.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pay.finance.R;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/finance_container")
public class FinanceWebView extends QYWebContainer {

    private final String TAG = "FinanceWebView";
    private WeChatShareReceiver shareResultReceiver;
    public UserTracker userTracker;
    private boolean initialized = false;
    public CommonWebViewConfiguration webViewConfig;
    private ImageView imageViewBackground;
    private ImageView imageViewRight;
    private String pingbackPage;
    private boolean catchJSError = true;
    /**
     * When true, the next back key press is consumed and the flag is reset, so each setting
     * swallows one press.
     */
    private boolean hookBackPressedEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setupBackClickListener();
        sendPingback();

    }

    public void sendPingback() {
        // With no pingbackPage, a generic statistic with t "22" and rpage "webview" is delivered;
        // otherwise the same type is sent through PingbackTool with pingbackPage as the page.
        if (TextUtils.isEmpty(pingbackPage)) {
            ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
            clickPingbackNewStatistics.t = "22";
            clickPingbackNewStatistics.rpage = "webview";
            MessageDelivery.getInstance().deliver(this, clickPingbackNewStatistics);
        } else {
            PingbackTool.sendPingbackVipsPages(this, "", "webview",
                    "", pingbackPage, "22");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        // The back pop layer is dismissed before the superclass pauses.
        dismissBackPopLayer();
        super.onPause();
        DebugLog.d(TAG, "onPause");
    }

    protected void dismissBackPopLayer() {
        BackPopLayerManager.getInstance().dismissBackPopLayer(false);
    }

    @Override
    protected void onDestroy() {
        DebugLog.d(TAG, "onDestroy begin");
        unregisterShareReceiver();
        if (userTracker != null) {
            userTracker.stopTracking();
        }
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy end");
    }


    public void applyImmersionMode() {
        // Acts only when the configuration asks for immersion mode and both the outer layout and
        // the core panel exist. A non-immersive panel leads to exit, and any other panel leads to
        // enter.
        if (webViewConfig != null && webViewConfig.mIsImmersionMode
                && mOutterLayout != null && getWebcorePanel() != null) {
            if (getWebcorePanel().isNonImmersive()) {
                exitImmersionMode(getWebcorePanel());
            } else {
                enterImmersionMode(getWebcorePanel());
            }
        }
    }

    public void onCorePanelChanged(QYWebviewCorePanel webviewCorePanel, int type) {
        applyImmersionMode();
    }

    /*
     * 设置开启沉浸式模式
     * */
    public void enterImmersionMode(QYWebviewCorePanel webviewCorePanel) {
        // Full-screen flags are set first; then the progress bar, origin display and navigation
        // bar are hidden, and the top background view is added.
        setFullScreen(true);
        if (webviewCorePanel != null) {
            webviewCorePanel.getProgressBar().setVisibility(View.GONE);
        }
        setShowOrigin(false);
        getNavigationBar().setVisibility(View.GONE);
        initImmersionModeBackground();
    }

    /*
     * 退出沉浸式模式
     * */
    public void exitImmersionMode(QYWebviewCorePanel webviewCorePanel) {
        // Repeats the immersion checks, so a direct call with an immersive panel, or without
        // immersion mode configured, does nothing.
        if (webViewConfig != null && webViewConfig.mIsImmersionMode && webviewCorePanel != null
                && webviewCorePanel.isNonImmersive()) {
            if (imageViewBackground != null) {
                mOutterLayout.removeView(imageViewBackground);
                // Clearing the reference lets initImmersionModeBackground create a fresh view on
                // the next enter.
                imageViewBackground = null;
            }
            if (imageViewRight != null) {
                mOutterLayout.removeView(imageViewRight);
            }
            getNavigationBar().setVisibility(View.VISIBLE);
            setFullScreen(false);
            webviewCorePanel.getProgressBar().setVisibility(View.VISIBLE);
        }
    }

    /*
     * 设置全屏
     * */
    public void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            // Below KitKat a true argument changes nothing, because these immersive flags need API
            // 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag set in the other
            // branch.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void initImmersionModeBackground() {
        // A new view is made only while none is held. It is 50 dp tall, full width and pinned to
        // the top, and it is inserted at child index 1, so it sits above the outer layout's first
        // child.
        if (imageViewBackground == null) {
            imageViewBackground = new ImageView(getApplicationContext());
            int backgroundHeight = UIUtils.dip2px(50.0F);
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, backgroundHeight);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
            mOutterLayout.removeView(imageViewBackground);
            mOutterLayout.addView(imageViewBackground, 1, layoutParams);
        }
    }

    @SuppressLint("WrongConstant")
    public void init() {
        userTracker = new UserTracker() {
            /**
             * Called when current user changed
             * @param oldUser
             * @param newUser
             */
            @Override
            protected void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser) {
                // Asks the passport module for an authorization flag. Only when that flag is true
                // and the new user is present but not logged in does the activity receive an
                // onActivityResult call with request code 6428 and RESULT_OK.
                boolean isAuthorization = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
                if (isAuthorization) {
                    if (newUser != null && newUser.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
                        FinanceWebView.this.onActivityResult(6428, Activity.RESULT_OK, null);
                    }
                }
            }
        };//登录状态改变代理

        registerShareReceiver();
    }

    public void registerShareReceiver() {
        shareResultReceiver = new WeChatShareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT");
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
        // receiver. unregisterShareReceiver removes it again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(shareResultReceiver, filter);
    }

    public void unregisterShareReceiver() {
        if (shareResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareResultReceiver);
        }
    }


    private void setupBackClickListener() {
        setBackClickListener(new WebViewCallBack.IBackClickListener() {
            @Override
            public boolean onBackClick(boolean isClickSystemBack) {
                // Returns false for every back click, whether or not it came from the system back
                // key.
                return false;

            }
        });
    }


    class WeChatShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing extra, and such broadcasts are dropped. Any other code becomes
            // the second argument of jsBridgeInterface after 'status:share'; for example, 0 yields
            // jsBridgeInterface('status:share',0).
            int res = intent.getIntExtra("wx_share_res", -1);
            DebugLog.log(TAG, "WXShareResultReceiver:", res);
            if (res == -1) return;
            String url = "javascript:jsBridgeInterface('status:share'," + res + ")";
            if (getWebview() != null) {
                getWebcorePanel().loadUrlWithOutFilter(url);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log("FinanceWebView", "=====<<<  onConfigurationChanged  >>>=====");
        // Landscape hides the navigation bar and bottom layout and makes the window full screen.
        // Portrait shows both again and clears the flag. Any other orientation leaves the UI
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.log("FinanceWebView", "现在是横屏1");
            if (getNavigationBar() != null) {
                getNavigationBar().setVisibility(View.GONE);
            }
            if (getWebcorePanel().getBottomLayout() != null) {
                getWebcorePanel().getBottomLayout().setVisibility(View.GONE);
            }
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.log("FinanceWebView", "现在是竖屏1");

            if (getNavigationBar() != null) {
                getNavigationBar().setVisibility(View.VISIBLE);
            }
            if (getWebcorePanel().getBottomLayout() != null) {
                getWebcorePanel().getBottomLayout().setVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    @Override
    public void onBackKeyClick(Boolean isCommonBackKey) {
        if (hookBackPressedEvent) {
            hookBackPressedEvent = false;
        } else {
            super.onBackKeyClick(isCommonBackKey);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after finish, so the exit uses these slide
        // animations instead of the default ones.
        super.finish();
        playExitAnimation();
    }

    protected void playExitAnimation() {
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }
}
