/*
 * Wraps a pooled WebView in a screen with a title bar, progress bar, empty page and right-side
 * menu, and routes page loads, back and close handling, sharing, APK downloads and JS bridge setup
 * through one controller. The constructor inflates the layout, creates the WebView with its chrome
 * and view clients, then registers allowed hosts and the JS bridge. Each load first checks for a
 * native-player redirect, then may pass through urlFilter, which decides whether the bridge stays
 * exposed, and then syncs cookies for own hosts. Title text, share item, progress and back state
 * are mutable fields that the clients and bridge change through the public setters.
 * onActivityResult, onRequestPermissionsResult and the lifecycle methods forward to the clients
 * and bridge, and onDestroy tears everything down.
 */
package org.velreren.basecore.widget.commonwebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.iqiyi.webview.baseline.JsBridgeHolder;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.app.PermissionChecker2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.websocket.WebSocketFactory;
import org.velreren.basecore.widget.commonwebview.webviewfactory.WebViewPool;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.webview.R;

/**
 * Implements OnClickListener for the back, close, title and empty-page views wired in initView;
 * onClick dispatches on the view id.
 */
@Deprecated
public class CommonWebViewNew implements View.OnClickListener
{
    private static final String APP_H5_NATIVE_PLAYER = "APP_H5_NATIVE_PLAYER";

    public static final String JSBRIDGE_LIST = "JSBRIDGE_LIST";

    private static final String TAG = "CommonWebViewNew";

    /**
     * Static, so once five title taps turn it on in one instance, every instance in the process
     * sees debug mode; nothing in this class sets it back to false.
     */
    private static boolean mIsDebugModel = false;

    /**
     * Host suffixes with a leading dot; isHostAllowed treats a leading dot as a pure suffix match,
     * so any subdomain passes but the bare domain without the dot does not.
     */
    private static final String qiyiHost = ".videoapp.example";

    private static final String ppsHost = ".streamtv.example";

    private static final String qibaiHost = ".mediahub.example";

    /**
     * Milliseconds after a progress of 0 before ProgressTimeoutHandler forces the bar to 100 and
     * starts its exit animation.
     */
    private static final int PROGRESS_TIMEOUT_VALUE = 5000;

    private Activity mActivity;

    private View mContentView;

    private FrameLayout mWebViewContainer;

    private RelativeLayout mTitleBar;

    private RelativeLayout mTitleBarRightView;

    private TextView mBackButton;

    private TextView mCloseButton;

    private TextView mProgressDebug;

    private TextView mTitle;

    private ProgressBar mProgress;

    private Animation mProgressExit;

    private View mSeparatorView;

    private TextView mOriginView;

    private TextView mEmptyText;

    private RelativeLayout mEmptyPage;

    private WebViewShareItem mWebViewShareItem;

    private ImageView mShareButton;

    private ImageView mMoreOperationView;

    /**
     * Comes from WebViewPool in initWebView and is set to null at the end of onDestroy; setters
     * such as setSupportZoom and onPause dereference it directly, so they must run before
     * onDestroy.
     */
    private ScrollWebView mWebView;

    private AbsCommonJsBridge mCommonJsBridge;

    public WebViewConfiguration mWebViewConfiguration;

    private CustomWebViewClient mWebViewClient;

    private CustomWebChromeClient mWebChromeClient;

    private WebViewCallBack.ISharePopWindow mSharePopWindow;

    private PopupWindow mMorePopWindow;

    private InputMethodManager mInputMethodManager;

    private LinearLayout mRightMenuParent;

    private View mMenuItemDebug;
    // 是否在后台就开始加载页面
    private boolean mShouldLoadPageInBg = false;

    private boolean mShowShareButton;

    /**
     * When true, the next back press is handed to the page through the JS bridge instead of
     * navigating; onBackKeyClick clears it after one use, but only when a bridge exists.
     */
    private boolean hookBackPressedEvent;

    /**
     * Title precedence: a custom native title blocks both others, and a tips title blocks the web
     * title; setNavigateTitle still records mWebTitle so sharing can use it.
     */
    private String mCustomNativeTitle = null;
    private String mWebTitle = null;
    private String mTipsTitle = null;

    private String mCurrentPagerUrl = null;

    /**
     * goBack stores the current page URL here just before navigating back.
     */
    public String lastPagerUrl = null;

    /**
     * Remembers whether the last back action came from the hardware key; handleRedirect replays
     * it.
     */
    public boolean isBackKey = false;

    private boolean mIsEmptyLayout = false;

    private WebViewCallBack.IBackClickListener mBackClickListener;

    private WebViewCallBack.ICloseClickListener mCloseClickListener;

    /**
     * Guards getFavicon so a second share tap while a favicon request is pending is ignored; the
     * callback resets it.
     */
    private boolean mIsGettingShareData = false;

    /**
     * Set by getRightRelativeLayout; once true, initRightMenu keeps caller-added views in the
     * right title area instead of clearing them.
     */
    private boolean mIsHaveGotRightMenu = false;

    /**
     * Read once from the webview_sp preferences in initWebView; only the value 1 enables
     * redirecting player pages to the native player.
     */
    private boolean mToNativePlayer = false;

    private String mADMonitorExtra;

    private String mADAppName;

    private String mDownLoadApkUrl;

    private View mDialogContentView;

    /**
     * Bit flags that veto the native-player redirect: 0x01 comes from
     * setFilterToNativePlayer(false), 0x10 from urlFilter when the URL may not get JS.
     * isFilterToNativePlayer needs the whole value to be 0, and the only clearing step (&= 0xf0)
     * keeps 0x10, so once a non-JS URL passes through urlFilter the redirect stays off for this
     * instance.
     */
    private int mFilterToNativePlayer = 0;

    /**
     * Counts taps on the title; from five on, onClick may switch on debug mode.
     */
    private int mTitleClickCount = 0;

    /**
     * Lets setProgress ignore updates once a page has reached 100, until a new load reports 0
     * again.
     */
    private boolean mShowProgressFlag = true;
    // 当前页面是否需要注入JS
    private boolean mIsShouldAddJs = false;

    private boolean mIsHideProgressBar = false;

    private View mCloseSeparator;

    private ProgressTimeoutHandler mProgressTimeoutHandler;

    /**
     * Host patterns eligible for JS injection: three built-in suffixes plus the comma-separated
     * JSBRIDGE_LIST preference, filled in init.
     */
    private List<String> mAllowHost = new ArrayList<>();

    /**
     * Set together with mIsShouldAddJs when a loaded URL's host matches mAllowHost; never reset to
     * false within this class.
     */
    private boolean mQYHost = false;

    private boolean catchJSError = true;

    /**
     * Extra veto on history navigation; canGoBack() needs both this flag and real WebView history.
     */
    private boolean canGoBack = true;

    private Dialog mDialog;

    private ImageView imageViewBackground;

    private ImageView imageViewRight;

    /**
     * Passed to the native player intent as an extra only when non-empty.
     */
    private String playsource = "";

    /**
     * Holds the controller through a WeakReference so a delayed timeout message queued on the
     * creating thread's looper does not keep a finished controller reachable; on TIMEOUT it calls
     * setProgress(100), which hides the bar through the exit animation.
     */
    private static class ProgressTimeoutHandler extends Handler {
        public static final int TIMEOUT = 1;

        private WeakReference<CommonWebViewNew> mReference;

        ProgressTimeoutHandler(CommonWebViewNew webview) {
            mReference = new WeakReference<>(webview);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMEOUT) {
                DebugLog.v(TAG, "ProgressTimeout");
                // The referent may already have been collected, so get() is checked before use.
                if (mReference != null && mReference.get() != null)
                {
                    mReference.get().setProgress(100);
                }
            }
        }
    }

    /**
     * Order matters: initView creates the container and origin view that initWebView attaches the
     * WebView to, and init needs both the WebView (for addJavascriptInterface and refreshCloseTV)
     * and mProgressExit, which initWebView loads.
     */
    public CommonWebViewNew(Activity activity)
    {
        DebugLog.d(TAG, "init");
        mActivity = activity;
        initView();
        initWebView();
        init();
        mInputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Builds the popup that holds several right-menu items; tapping the more icon toggles it below
     * the icon. Focusable plus outside-touchable with a transparent background lets a touch
     * outside the popup dismiss it.
     */
    private void addOperationForClickMoreOperationItem() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.phone_common_webview_menu, null);
        mRightMenuParent = (LinearLayout) view.findViewById(R.id.common_webview_menu_parent);
        mMorePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePopWindow.setFocusable(true);
        mMorePopWindow.setOutsideTouchable(true);
        mMorePopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMorePopWindow.setAnimationStyle(R.style.top_menu_anim);

        mMoreOperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMorePopWindow == null) {
                    return;
                }
                if (mMorePopWindow.isShowing()) {
                    mMorePopWindow.dismiss();
                } else {
                    mMorePopWindow.showAsDropDown(mMoreOperationView);
                }
            }
        });
    }

    /**
     * Switches the WebView to a software layer only when the manufacturer string matches and the
     * OS is exactly API 18.
     */
    private void disableHardwareAccelerationInSamsung() {
        boolean isSamsung = Build.MANUFACTURER.toLowerCase().contains("samsung");
        if (isSamsung && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setHardwareAccelerationDisable(true);
        }
    }

    private void init() {
        mAllowHost.add(qiyiHost);
        mAllowHost.add(ppsHost);
        mAllowHost.add(qibaiHost);
        // Extra hosts from preferences are appended after the built-ins; getJsBridgeList returns
        // null when the preference is empty, and then only the built-ins apply.
        String[] hosts = getJsBridgeList();
        if (hosts != null) {
            mAllowHost.addAll(Arrays.asList(hosts));
        }

        // Without a provider mCommonJsBridge stays null, and later uses of it check for null.
        if (JsBridgeHolder.getProvider() != null) {
            mCommonJsBridge = JsBridgeHolder.getProvider().createJsBridge();
            mCommonJsBridge.setCommonWebViewNew(this);
            mCommonJsBridge.setContext(mActivity);
        }
        // Before API 17 every public method of an added object is reachable from page script, not
        // only @JavascriptInterface ones, so the collector is added only on 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new CommonJSCollector(mActivity), "qyJsCollector");
        }
        refreshCloseTV();

        // Hides the bar only after the exit animation ends, so setProgress(100) fades it out
        // instead of cutting it off.
        mProgressExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        mProgressTimeoutHandler = new ProgressTimeoutHandler(this);
    }

    /**
     * Reuses one ImageView; removing it before adding keeps repeated calls from adding it twice or
     * failing because it already has a parent. Its click honours mCloseClickListener first, like
     * the title-bar close button, but does not hide the keyboard.
     */
    private void initAndAddImmersionModeRightView() {
        if(imageViewRight == null){
            imageViewRight = new ImageView(mActivity.getApplicationContext());
            imageViewRight.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.webview_close));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        layoutParams.setMargins(0, DensityUtils.dip2px(10), DensityUtils.dip2px(10),0);
        mWebViewContainer.removeView(imageViewRight);
        mWebViewContainer.addView(imageViewRight,layoutParams);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseClickListener != null && mCloseClickListener.onCloseClick()) {
                    DebugLog.v(TAG, "have deal with the close click");
                } else if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Adds a 50dp background strip at the top of the container, removed and re-added on each call
     * the same way as the close icon.
     */
    private void initImmersionModeBackground() {
        if (imageViewBackground == null) {
            imageViewBackground = new ImageView(mActivity.getApplicationContext());
            imageViewBackground.setBackgroundResource(R.drawable.webview_immersion);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(50));
        layoutParams.gravity = Gravity.TOP;
        mWebViewContainer.removeView(imageViewBackground);
        mWebViewContainer.addView(imageViewBackground, layoutParams);
    }

    /**
     * The more icon gets 3dp right padding, and its popup is built right away so addRightMenuItem
     * and showDebugModel can fill mRightMenuParent later.
     */
    private void initMoreOperationItemLayout() {
        mMoreOperationView = new ImageView(mActivity);
        mMoreOperationView.setImageResource(R.drawable.webview_more_operation);
        mMoreOperationView.setPadding(0, 0, DensityUtils.dip2px(3), 0);
        addOperationForClickMoreOperationItem();
    }

    /**
     * Tapping share passes the current share item, which may be null; shareToThirdParty then
     * builds one from the page.
     */
    private void initShareButton() {
        mShareButton = new ImageView(mActivity);
        mShareButton.setImageResource(R.drawable.webview_share_drawable);
        mShareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToThirdParty(mWebViewShareItem, "titlebar");
            }
        });
    }

    private void initView() {
        mContentView = View.inflate(mActivity, R.layout.phone_common_webview_new, null);
        mWebViewContainer = (FrameLayout)mContentView.findViewById(R.id.phone_common_webview_container);
        mBackButton = (TextView) mContentView.findViewById(R.id.wb_backward);

        mCloseButton = (TextView) mContentView.findViewById(R.id.wb_close_tv);
        mCloseSeparator = mContentView.findViewById(R.id.wb_close_separator);

        mTitle = (TextView) mContentView.findViewById(R.id.wb_title);
        mTitleBar = (RelativeLayout) mContentView.findViewById(R.id.webview_toolbar);
        mTitleBarRightView = (RelativeLayout) mContentView.findViewById(R.id.webview_toolbar_right_view_RL);
        FrameLayout container = (FrameLayout)mContentView.findViewById(R.id.webview_progressbar_container);
        // If inflating or adding the progress layout throws IllegalArgumentException, a plain
        // ProgressBar with zero height takes its place, so mProgress is still set for setProgress.
        try {
            View progrssView = View.inflate(mActivity, R.layout.layout_webview_progressbar, null);
            container.addView(progrssView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mActivity, 3)));
            mProgress = (ProgressBar) progrssView;
        } catch (IllegalArgumentException e) {
            mProgress = new ProgressBar(mActivity);
            container.addView(mProgress , new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        }
        mSeparatorView = mContentView.findViewById(R.id.separator_line);

        mOriginView = (TextView) mContentView
                .findViewById(R.id.phone_common_webview_origin);
        mEmptyPage = (RelativeLayout) mContentView.findViewById(R.id.empty_layout);
        mEmptyText = (TextView) mContentView.findViewById(R.id.phoneEmptyText);

        initMoreOperationItemLayout();

        initShareButton();

        // All four views route to this class's onClick, which tells them apart by view id.
        mTitle.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mEmptyPage.setOnClickListener(this);
    }

    private void initWebView()
    {
        mWebView = WebViewPool.createWebView(mActivity);
        mProgressExit = AnimationUtils.loadAnimation(mActivity, R.anim.webview_progress_exit);
        mToNativePlayer = SharedPreferencesFactory.get(mActivity, APP_H5_NATIVE_PLAYER, 0, "webview_sp") == 1;
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        // Only URLs containing .apk get the download dialog; others are only logged. Without
        // storage permission the URL is saved and request code 3 is used, which
        // onRequestPermissionsResult matches to open the dialog after a grant.
        mWebView.setDownloadListener(new DownloadListener() {
            @SuppressWarnings("unused")
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                               String mimeType, long contentLength) {
                if(isApkUrl(url)){
                    if (PermissionChecker2.hasPermission(CommonWebViewNew.this.mActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        initDialog(createDialogContentView(createTitleByUrl(url)));
                        initContentViewListener(url);
                    }else{
                        setDownLoadApkUrl(url);
                        ActivityCompat.requestPermissions(CommonWebViewNew.this.mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    }
                }
                DebugLog.v(TAG, "us:", userAgent, "content:", contentDisposition, "mime:", mimeType, "length:", contentLength);
            }
        });
        mWebChromeClient = new CustomWebChromeClient(mActivity, this);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebViewClient = new CustomWebViewClient(mActivity, this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setHeadView(mOriginView);
        mWebViewContainer.addView(
                mWebView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private boolean isActivityLiving(){
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * Plain substring test anywhere in the URL, so a query such as ?f=a.apk also matches.
     */
    private boolean isApkUrl(String url) {
        return url != null && url.contains(".apk");
    }

    /**
     * Cookie sync is on when the bridge reports a switch value other than empty or "0"; with no
     * activity or no bridge it is off.
     */
    private boolean isEnableSyncCookie() {
        if (mActivity != null && mCommonJsBridge != null) {
            String isEnable = mCommonJsBridge.getTauthcookieSwitch(mActivity.getApplicationContext());
            if (TextUtils.isEmpty(isEnable) || "0".equals(isEnable)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only the first character of the OS version string, so "5.1.1" gives 5 and passes the 4
     * < n < 6 test; the brand string must also contain one of two lowercase brand names. onDestroy
     * skips WebView.destroy() when this is true.
     */
    private boolean isOVAndOSLessthanMarshmallow() {
        return DeviceUtil.getOSVersionInfo() != null && DeviceUtil.getBrandInfo() != null && Integer.parseInt(DeviceUtil.getOSVersionInfo().substring(0, 1)) > 4
                && Integer.parseInt(DeviceUtil.getOSVersionInfo().substring(0, 1)) < 6
                && (DeviceUtil.getBrandInfo().contains("vivo") || DeviceUtil.getBrandInfo().contains("oppo"));
    }

    /**
     * Sets equal left and right margins so the title stays centred between the side buttons;
     * ignored when the title's params carry no margins.
     */
    private void setTitleMargin(int margin) {
        if (mTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            mTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * One action is handed back to the page through the JS bridge; any other action is turned into
     * a configuration and opened in a new web view screen via an intent limited to this app's
     * package. Actions with no configuration produce null and nothing happens.
     */
    private void translateAction(final String action) {
        if (!StringUtils.isEmpty(action)) {
            if ("intercepte_click_for_H5".equals(action)) {
                if (mCommonJsBridge != null) {
                    mCommonJsBridge.callJsMethod("JSBRIDGE_INTERCEPTE_CLICK", 1, null, null);
                }
            } else {
                WebViewConfiguration configuration = createDifferentWebViewConfigurationByActions(action);
                if (configuration != null)
                {
                    Intent intent = new Intent("org.velreren.video.CommonWebViewNew");
                    intent.setPackage(mActivity.getPackageName());
                    intent.putExtra("CONFIGURATION", configuration);
                    mActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Normalises the URL and decides JS exposure: empty becomes about:blank, and an allowed host
     * or the bundled rn_web asset path marks the page for JS. The bridge is added first; if the
     * page is not marked, bit 0x10 vetoes the native player and, below API 17, the bridge
     * reference is dropped and the interface names older WebViews expose by default are removed.
     */
    private String urlFilter(String url) {
        if (StringUtils.isEmpty(url)) {
            url = "about:blank";
        }
        // mIsShouldAddJs is only ever raised here, so one allowed page keeps JS marked for later
        // URLs until setAddJs(false); about:blank has no host and never matches.
        judgeUrlCanInjectJS(url);

        if (!TextUtils.isEmpty(url) && url.startsWith("file:///android_asset/rn_web/")) {
            mIsShouldAddJs = true;
        }

        if (mCommonJsBridge != null) {
            addJavascriptInterface(mCommonJsBridge, "IqiyiJsBridge");
        }
        if (!mIsShouldAddJs) {
            mFilterToNativePlayer |= 0x10;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mCommonJsBridge = null;
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
        }
        return url;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object jSBridge, String name) {
        mWebView.addJavascriptInterface(jSBridge, name);
    }

    /**
     * A single item is shown directly in the title bar; several items are put into the more operation popup.
     * @param items custom added items
     */
    public void addRightMenuItem(View[] items) {
        // Custom items replace the share button, so the share flag is cleared even when items is
        // null or empty.
        mShowShareButton = false;
        if (items != null && items.length > 0) {
            if (items.length == 1) {
                mTitleBarRightView.removeAllViews();
                mTitleBarRightView.addView(items[0]);
            } else {
                mTitleBarRightView.removeAllViews();
                // The more icon gets a 35dp slot with a 3dp right margin, the same slot the share
                // button uses in showShareButtonIfNeed.
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(DensityUtils.dip2px(35), RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParam.rightMargin = DensityUtils.dip2px(3);
                mTitleBarRightView.addView(mMoreOperationView, layoutParam);
                mRightMenuParent.removeAllViews();

                for (View item : items) {
                    mRightMenuParent.addView(item);
                }
            }
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack() && canGoBack;
    }

    public boolean canGoBackOrForward(int num) {
        return mWebView.canGoBackOrForward(num);
    }

    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    public void clearWebViewShareItem() {
        mWebViewShareItem = null;
    }

    public WebViewConfiguration createDifferentWebViewConfigurationByActions(String action) {
        // open_integral_rule copies the back icon, colours and title-bar colour from the current
        // configuration, so mWebViewConfiguration must already be set; open_integral_mall_feedback
        // reads its URL from the action parameters bundle under the action's own name. Any other
        // action, or a missing URL, returns null.
        WebViewConfiguration webViewConfiguration = null;
        if ("open_integral_rule".equals(action)) {
            webViewConfiguration = new WebViewConfiguration.Builder()
                    .setLoadUrl("http://h5.m.videoapp.example/integral/rule")
                    .setBackTVDrawableLeft(mWebViewConfiguration.mBackTVDrawableLeft)
                    .setTitleBarColor(mWebViewConfiguration.mTitleBarColor)
                    .setBackTVTextColor(mWebViewConfiguration.mBackTVTextColor)
                    .setHaveMoreOperationView(false).setDisableAutoAddParams(true)
                    .build();
        } else if ("open_integral_mall_feedback".equals(action)) {
            String url = null;
            if (mWebViewConfiguration.mActionParaMeters != null) {
                url = mWebViewConfiguration.mActionParaMeters.getString(action);
            }
            if (url != null) {
                webViewConfiguration = new WebViewConfiguration.Builder().setLoadUrl(url)
                        .setDisableAutoAddParams(true).build();
            } else {
                DebugLog.e(TAG, "url is null");
            }
        }
        return webViewConfiguration;
    }

    public String createTitleByUrl(String url) {
        return url != null ? url.substring(url.lastIndexOf("/") + 1) : null;
    }

    /**
     * Bundles the URL with the ad extra and app name last stored by loadUrlWithExtra or
     * setWebViewConfiguration.
     */
    private Game createGame(String apkUrl) {
        Game game = new Game();
        game.appDownloadUrl = apkUrl;
        game.tunnelData = getADMonitorExtra();
        game.appName = getADAppName();
        return game;
    }

    /**
     * Inflated once and cached; only the message text changes between downloads, and the same view
     * is the content of the cached dialog in initDialog.
     */
    private View createDialogContentView(String apkName) {
        if(mDialogContentView == null) {
            mDialogContentView = LayoutInflater.from(mActivity).inflate(R.layout.webview_dialog, null);
            ((TextView) mDialogContentView.findViewById(R.id.title)).setText(R.string.file_download);
            ((TextView) mDialogContentView.findViewById(R.id.confirm_btn)).setText(R.string.confirm);
            ((TextView) mDialogContentView.findViewById(R.id.cancel_btn)).setText(R.string.cancel_dialog);
        }
        ((TextView) mDialogContentView.findViewById(R.id.message)).setText(apkName);
        return mDialogContentView;
    }

    public void dismissMorePopUpWindow() {
        if (mMorePopWindow != null && mMorePopWindow.isShowing()) {
            mMorePopWindow.dismiss();
        }
    }

    /**
     * Packs the game and server id into the bean's bundle under WebView_ keys before handing it to
     * the plugin module, so the receiver reads them from that bundle.
     */
    private void downloadAPKByFW(Game game, String serverId) {
        PluginExBean plugin = new PluginExBean(40961);
        Bundle bundle = plugin.getBundle();
        plugin.setPackageName("android.app.fw");
        bundle.putString("WebView_serverId", serverId);
        bundle.putParcelable("WebView_Game", game);
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(plugin);
        DebugLog.v(TAG, "us:", "success");
    }

    private void getFavicon(final String from) {
        if (mIsGettingShareData) {
            DebugLog.v(TAG, "IsGettingShareData, ignore the request");
        } else {
            mIsGettingShareData = true;
            GetFaviconUtil.getInstance().getFaviconByUrl(
                    getCurrentUrl(), new GetFaviconUtil.ICallBack() {

                        @Override
                        public void onResponse(@Nullable String response) {
                            mIsGettingShareData = false;
                            // The activity, share item or popup may have been cleared while the
                            // request ran, so all three are checked; onShow goes through
                            // runOnUiThread so it runs on the UI thread whatever thread delivers
                            // the response.
                            if (mActivity != null && mWebViewShareItem != null && mSharePopWindow != null) {
                                if (!StringUtils.isEmpty(response)) {
                                    mWebViewShareItem.setImgUrl(response);
                                }
                                DebugLog.v(TAG, "iconUrl = ", response);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSharePopWindow.onShow(
                                                mWebViewShareItem, from);
                                    }
                                });
                            } else {
                                DebugLog
                                        .d(TAG,
                                                "getFaviconByUrl response activity is null");
                            }
                        }
                    });
        }
    }

    /**
     * Comma-separated host patterns from webview_sp: "a.com,.b.com" yields two, each judged by
     * isHostAllowed; an empty or missing preference returns null.
     */
    private String[] getJsBridgeList() {
        String ret = SharedPreferencesFactory.get(mActivity.getApplicationContext(), JSBRIDGE_LIST, "", "webview_sp");
        if (!StringUtils.isEmpty(ret)) {
            try {
                return ret.split(",");
            } catch (PatternSyntaxException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getADAppName() {
        return mADAppName;
    }

    public String getADMonitorExtra() {
        return mADMonitorExtra;
    }

    public AbsCommonJsBridge getCommonJsBridge() {
        return mCommonJsBridge;
    }

    /**
     * Never returns null; an unset title reads as the empty string.
     */
    public String getCurrentTitle() {
        return mTitle.getText() == null ? "" : mTitle.getText().toString();
    }

    public String getCurrentUrl() {
        if(null != mWebView)
        {
            return mWebView.getUrl();
        }

        return null;
    }

    public String getDownLoadApkUrl() {
        return mDownLoadApkUrl;
    }

    public View getExploreView()
    {
        return mContentView;
    }

    /**
     * Calling this also marks the right menu as used, so initRightMenu will not wipe what the
     * caller adds.
     */
    public RelativeLayout getRightRelativeLayout() {
        mIsHaveGotRightMenu = true;
        return mTitleBarRightView;
    }

    public String getServerId() {
        return mServerId;
    }

    public CustomWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public CustomWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public WebViewShareItem getWebViewShareItem() {
        return mWebViewShareItem;
    }

    public void goBack() {
        if(mWebView != null && mWebView.canGoBack()) {
            // maybeRedirect is raised before navigating, so maybeReDirect() then reports true, and
            // lastPagerUrl keeps the page being left.
            mWebView.maybeRedirect = true;
            lastPagerUrl = mCurrentPagerUrl;
            mWebView.goBack();
        }
        // Runs even when there is no history, so the close button and title margins match the
        // current state.
        refreshCloseTV();
    }

    /**
     * Redirects only when no veto bit is set, the preference is on, and the URL looks like a
     * player page. The page URL is encoded into the h5_url parameter of a custom-scheme intent
     * limited to this package; true is returned only if an activity resolves it, and callers then
     * finish the activity instead of loading.
     */
    public boolean gotoNativePlayer(String url) {
        if (isFilterToNativePlayer() && isQYH5Player(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url)));
            if (!TextUtils.isEmpty(playsource)) {
                intent.putExtra("playsource", playsource);
            }
            intent.setPackage(mActivity.getPackageName());
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * A URL with a fragment steps back once first, and then the normal back logic runs with the
     * remembered key flag, so such pages can move back twice or step back and then finish.
     */
    public void handleRedirect() {
        if (mCurrentPagerUrl != null && mCurrentPagerUrl.contains("#")) {
            DebugLog.v(TAG, "handleRedirect has #");
            goBack();
        }
        onBackKeyClick(isBackKey);
        DebugLog.v(TAG, "handleRedirect go back");
    }

    // 不显示进度条
    public void hideProgressBar() {
        mIsHideProgressBar = true;
    }

    public void hideRightMenu() {
        mTitleBarRightView.setVisibility(View.GONE);
    }

    /**
     * Clears the right area unless a caller took it through getRightRelativeLayout, re-derives the
     * share flag from whether a share popup is set, and in debug mode empties the popup so
     * showDebugModel can add its item again.
     */
    public void initRightMenu() {
        if(!mIsHaveGotRightMenu)
        {
            mTitleBarRightView.removeAllViews();
        }
        mShowShareButton = (mSharePopWindow!= null)? true: false;

        if (mIsDebugModel) {
            mRightMenuParent.removeAllViews();
        }
    }

    public boolean isCatchJSError() {
        return catchJSError;
    }

    public boolean isDebugModel() {
        return mIsDebugModel;
    }

    public boolean isEmptyLayout() {
        return mIsEmptyLayout;
    }

    /**
     * True only when no veto bit is set and the preference enabled the native player; a value of
     * 0x10 after a non-JS page keeps it false.
     */
    public boolean isFilterToNativePlayer() {
        return mFilterToNativePlayer == 0 && mToNativePlayer;
    }

    /**
     * The host must contain the matched domain text anywhere, since lastIndexOf is used as a
     * contains test. Share links carrying uid, shareId and shareType stay in the WebView. Paths
     * starting /v_, /w_, /V_ or /W_ count as player pages unless access=0: /v_19abc.html?access=1
     * is true, ?access=0 is false, and no access parameter is true.
     */
    public boolean isQYH5Player(String url) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() != null) {
                if (uri.getHost().lastIndexOf("videoapp.example") != -1) {
                    // 特殊场景，携带了参数，那么走内嵌页面
                    if (uri.getQueryParameterNames() != null && uri.getQueryParameterNames().contains("uid")
                            && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains("shareType")) {
                        return false;
                    }
                    if (uri.getPath() != null && (uri.getPath().startsWith("/v_") || uri.getPath().startsWith("/w_")
                            || uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"))) {
                        return !"0".equals(uri.getQueryParameter("access"));
                    }
                }
            }
        }
        return false;
    }

    public boolean isQYHost() {
        return mQYHost;
    }

    public boolean isRightMenuHaveBeenUsed() {
        return mIsHaveGotRightMenu;
    }

    // 当前页面是否需要注入JS
    public boolean isShouldAddJS() {
        return mIsShouldAddJs;
    }

    /**
     * Stops at the first matching pattern; a URL without a host, such as about:blank or a file
     * URL, leaves both flags unchanged.
     */
    public void judgeUrlCanInjectJS(String url) {
        String urlHost = Uri.parse(url).getHost();
        if (!StringUtils.isEmpty(urlHost)) {
            for(String host : mAllowHost) {
                if (isHostAllowed(urlHost, host)) {
                    mIsShouldAddJs = true;
                    mQYHost = true;
                    break;
                }
            }
        }
    }

    /**
     * Pattern ".b.com" matches x.b.com but not b.com; pattern "b.com" matches b.com and x.b.com
     * but not xb.com. Empty patterns, such as from a leading or doubled comma in the preference,
     * match nothing.
     */
    private static boolean isHostAllowed(String urlHost, String allowed) {
        if (StringUtils.isEmpty(allowed)) {
            return false;
        }
        if (allowed.startsWith(".")) {
            return urlHost.endsWith(allowed);
        }
        return urlHost.equals(allowed) || urlHost.endsWith("." + allowed);
    }

    /**
     * Full load path: native-player check, urlFilter, cookie sync for own hosts when enabled, then
     * load. An empty URL is not rejected here; urlFilter turns it into about:blank.
     */
    public void loadUrl(String url) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
        } else if (mWebView != null) {
            url = urlFilter(url);
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrlOk = ", url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Unlike loadUrl(String), this skips urlFilter, so JS flags and interfaces stay as they are,
     * and it returns early on an empty URL; the headers go straight to WebView.loadUrl.
     */
    public void loadUrl(String url, Map<String, String> headers) {
        if (StringUtils.isEmpty(url)) return;
        if (gotoNativePlayer(url)) {
            mActivity.finish();
        } else if (mWebView != null) {
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrl = ", url);
            mWebView.loadUrl(url, headers);
        } else {
            DebugLog.v(TAG, "webView is null");
        }
    }

    /**
     * Follows the same steps as loadUrl(String).
     */
    public void loadUrlFromCommonWebViewNewActivity(String url) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
        } else if (mWebView != null) {
            url = urlFilter(url);
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrlOk = ", url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Stores the ad values first so a later APK download from this page builds its Game and server
     * id from them; the URL itself goes through the unfiltered path.
     */
    public void loadUrlWithExtra(String url, String serverId,
                                        String monitorExtra, String appName) {
        setServerId(serverId);
        setADMonitorExtra(monitorExtra);
        setADAppName(appName);
        loadUrlWithOutFilter(url);
    }

    /**
     * Same unfiltered path as the header variant, without extra headers.
     */
    public void loadUrlWithOutFilter(String url) {
        if (StringUtils.isEmpty(url)) return;
        if (gotoNativePlayer(url)) {
            mActivity.finish();
        } else if (mWebView != null) {
            if (isEnableSyncCookie()) {
                syncCookie(url);
                DebugLog.log(TAG, "syncCookie");
            } else {
                DebugLog.log(TAG, "intercept url");
            }
            DebugLog.d(TAG, "loadUrl = ", url);
            mWebView.loadUrl(url);
        } else {
            DebugLog.d(TAG, "webView is null");
        }
    }

    public boolean maybeReDirect() {
        if (mWebView == null) {
            return false;
        }
        return mWebView.maybeRedirect;
    }

    /**
     * Forwarded to the chrome client first, then to the bridge if one exists; the chrome client is
     * set in initWebView and never cleared.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        if (mCommonJsBridge != null) {
            mCommonJsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackKeyClick() {
        onBackKeyClick(false);
    }

    /**
     * Priority: a pending JS hook, then the back listener if it reports handled, then WebView
     * history, and last finishing the activity. The hook path leaves isBackKey untouched, and with
     * no bridge the press is swallowed while the hook stays set.
     */
    public void onBackKeyClick(Boolean isBackKeyClick) {
        if (hookBackPressedEvent) {
            if (mCommonJsBridge != null) {
                mCommonJsBridge.callJsMethod("JSBRIDGE_SET_GOBACK", 1, null, null);
                hookBackPressedEvent = false;
            }
        } else {
            isBackKey = isBackKeyClick;
            if (mBackClickListener != null
                    && mBackClickListener.onBackClick(isBackKeyClick)) {
                DebugLog.v(TAG, "have deal with the back click");
            } else if (canGoBack()) {
                goBack();
            } else if(null != mActivity){
                mActivity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wb_backward) {
            onBackKeyClick(false);
        } else if (id == R.id.wb_close_tv) {
            if (mCloseClickListener != null && mCloseClickListener.onCloseClick()) {
                DebugLog.v(TAG, "have deal with the close click");
            } else if (mActivity != null) {
                // Hides the keyboard against the WebView's window token before finishing.
                mInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mActivity.finish();
            }
        } else if (id == R.id.empty_layout) {
            // Reloads only when a network name is reported; with no network a tap on the empty
            // page does nothing.
            String networkName = NetworkTypeUtils.getNetworkName(v.getContext());
            if ( null != networkName && null != mWebView) {
                reload();
            }
        } else if (id == R.id.wb_title) {
            // The count is never reset, so every tap from the fifth on checks again whether
            // debugging is available.
            mTitleClickCount++;
            if (mTitleClickCount >= 5) {
                if (QYWebViewUtils.isAvailableDebug(mActivity)) {
                    mIsDebugModel = true;
                }
            }
        }
    }

    /**
     * Tears down in dependency order: bridge first, then the exit-animation listener and pending
     * timeout messages so no callback reaches this object, then the view client, then the WebView,
     * and last the chrome client.
     */
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy begin");
        if (mCommonJsBridge != null) {
            mCommonJsBridge.destroy();
        }
        mProgressExit.setAnimationListener(null);
        mProgressTimeoutHandler.removeCallbacksAndMessages(null);

        if (mCommonJsBridge != null) {
            mCommonJsBridge.setContext(null);
            mCommonJsBridge.setCommonWebViewNew(null);
        }

        if (mWebViewClient != null) {
            mWebViewClient.destroy();
        }

        if (mWebView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // WebView timers are process-wide; they are resumed here, as in onResume, unless
            // background loading was requested.
            if (!mShouldLoadPageInBg) {
                mWebView.resumeTimers();
            }
            // Loading about:blank and clearing history, cache and child views stops the page
            // before destroy; clearCache(false) drops only the in-memory cache, and emptying the
            // container detaches the WebView from the layout.
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(View.GONE);
            mWebView.clearHistory();
            mWebView.clearCache(false);
            mWebView.removeAllViews();
            mWebViewContainer.removeAllViews();
            // vivo/oppo devices on Android 5.x skip destroy()
            if (!isOVAndOSLessthanMarshmallow()) {
                mWebView.destroy();
            }
        }
        // Set to null even when destroy() was skipped; getCurrentUrl and maybeReDirect then return
        // null and false.
        mWebView = null;

        mWebChromeClient.onDestroy();

        DebugLog.d(TAG, "onDestroy end");
    }

    /**
     * Needs a live WebView, since it is used without a null check.
     */
    public void onPause() {
        mWebView.onPause();
        DebugLog.d(TAG, "onPause");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mWebChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCommonJsBridge != null) {
            mCommonJsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        switch (requestCode) {
            case 3: {
                // An empty grantResults array, which the platform delivers for a cancelled
                // request, counts as a denial and shows the storage toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initDialog(createDialogContentView(createTitleByUrl(getDownLoadApkUrl())));
                    initContentViewListener(getDownLoadApkUrl());
                }else{
                    QYWebViewUtils.defaultLongTimeToast(mActivity.getApplicationContext(), mActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
                }
                break;
            }
        }
    }

    /**
     * Resumes process-wide WebView timers unless background loading is on, then resumes this
     * WebView.
     */
    public void onResume() {
        if (!mShouldLoadPageInBg) {
            mWebView.resumeTimers();
            DebugLog.d(TAG, "resumeTimers");
        }
        mWebView.onResume();
        DebugLog.d(TAG, "onResume");
    }


    /**
     * Static and holding only the bridge, so the share item keeps no reference to the controller;
     * with a null bridge the result is dropped.
     */
    private static class CommonWebViewShareResultListener implements ShareBean.IonShareResultListener {
        AbsCommonJsBridge commonJsBridge;

        public CommonWebViewShareResultListener(AbsCommonJsBridge commonJsBridge) {
            this.commonJsBridge = commonJsBridge;
        }

        @Override
        public void onShareResult(int code, String platform, String bstp) {
            if(commonJsBridge != null) {
                commonJsBridge.shareResult(code, platform, bstp);
            }
        }
    }

    /**
     * Defers the unfiltered load to the WebView's message queue; the native-player check runs now
     * and again inside loadUrlWithOutFilter.
     */
    public void postUrl(String url) {
        if (StringUtils.isEmpty(url)) return;
        if (gotoNativePlayer(url)) {
            mActivity.finish();
        } else if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    loadUrlWithOutFilter(url);
                }
            });
        } else {
            DebugLog.d(TAG, "webView is null");
        }
    }

    /**
     * Sends a POST with the given body; it needs a live WebView, which it uses without a null
     * check.
     */
    public void postUrl(String url, byte[] params) {
        if (gotoNativePlayer(url)) {
            mActivity.finish();
        } else {
            DebugLog.d(TAG, "loadUrl = ", url);
            mWebView.postUrl(url, params);
        }
    }

    /**
     * With history the close button and its separator show and the title gets 125dp side margins;
     * without it both hide and the margins drop to 70dp. canGoBack() includes the canGoBack flag,
     * so setCanGoBack(false) also hides the close button on the next refresh.
     */
    public void refreshCloseTV()
    {
        if (mWebView != null && mCloseButton != null) {
            if (canGoBack()) {
                mCloseButton.setVisibility(View.VISIBLE);
                mCloseSeparator.setVisibility(View.VISIBLE);
                setTitleMargin(DensityUtils.dip2px(125));
            } else {
                mCloseButton.setVisibility(View.GONE);
                mCloseSeparator.setVisibility(View.GONE);
                setTitleMargin(DensityUtils.dip2px(70));
            }
        }
    }

    /**
     * Reapplies the user agent before reloading: an agent set through setUserAgent(String) wins,
     * otherwise the default agent gets the app suffix.
     */
    public void reload() {
        if (null != mWebView) {
            if (TextUtils.isEmpty(mBusinessUserAgent))
                setUserAgent();
            else
                setUserAgent(mBusinessUserAgent);
            mWebView.reload();
        }
    }

    public void removeJavascriptInterface(String name) {
        mWebView.removeJavascriptInterface(name);
    }

    public void setADAppName(String appName) {
        mADAppName = appName;
    }

    public void setADMonitorExtra(String extra) {
        mADMonitorExtra = extra;
    }

    public void setAddJs(boolean isShouldAddJs){
        this.mIsShouldAddJs = isShouldAddJs;
    }

    /**
     * The file-URL access settings exist only from API 16, so older devices get just the basic
     * file-access flag.
     */
    public void setAllowFileAccess(boolean allow) {
        mWebView.getSettings().setAllowFileAccess(allow);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(allow);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    public void setBackClickListener(
            WebViewCallBack.IBackClickListener backClickListener) {
        this.mBackClickListener = backClickListener;
    }

    /**
     * Non-positive ids are ignored; a missing resource only prints a stack trace and keeps the
     * current icon.
     */
    public void setBackTVDrawableLeft(int resID) {
        if (resID > 0 && mActivity != null) {
            try {
                Drawable drawable = mActivity.getResources().getDrawable(resID);
                if (drawable != null) {
                    mBackButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setBackTVDrawableLeft(Drawable drawable) {
        mBackButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Null or empty clears the back text, while the literal "undefined" leaves the current text
     * unchanged.
     */
    public void setBackTVText(@Nullable String text) {
        if (StringUtils.isEmpty(text)) {
            text = "";
        }
        if ("undefined".equals(text)) {
            return;
        }
        mBackButton.setText(text);
    }

    public void setBackTVTextColor(@ColorInt int color) {
        mBackButton.setTextColor(color);
    }

    public void setBackgroundTransparent() {
        if (mWebView != null) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mWebChromeClient != null) {
            mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCatchJSError(boolean catchJSError) {
        this.catchJSError = catchJSError;
    }

    public void setCloseClickListener(WebViewCallBack.ICloseClickListener closeClickListener) {
        this.mCloseClickListener = closeClickListener;
    }

    public void setCloseSeparator(@ColorInt int color) {
        mCloseSeparator.setBackgroundColor(color);
    }

    public void setCloseTVText(String text) {
        mCloseButton.setText(text);
    }

    /**
     * The separator next to the close button follows the close text colour.
     */
    public void setCloseTVTextColor(@ColorInt int color) {
        mCloseButton.setTextColor(color);
        setCloseSeparator(color);
    }

    /**
     * Kept as empty methods; setWebViewConfiguration still calls the int variant.
     */
    @Deprecated
    public void setCloseTVDrawableLeft(@DrawableRes int resID) {}

    @Deprecated
    public void setCloseTVDrawableLeft(Drawable drawable) {}

    public void setCommonJsBridge(AbsCommonJsBridge commonJsBridge) {
        mCommonJsBridge = commonJsBridge;
    }

    /**
     * Storing the title stops setNavigateTitle and setTipsTitle from overwriting it; an empty
     * custom title lets page titles show again on the next call.
     */
    public void setCustomNavigateTitle(String title) {
        if (mTitle != null) {
            mCustomNativeTitle = title;
            mTitle.setText(title);
        }
    }

    public void setDownLoadApkUrl(String url) {
        mDownLoadApkUrl = url;
    }

    public void dismissLoadingView() {}




    /**
     * Guards make repeated calls with the same value do nothing, so the message is chosen only
     * when the page first turns empty: a load-failure text when any network is active, a
     * no-network text otherwise.
     */
    public void setEmptyLayout(boolean isEmpty) {
        if (isEmpty) {
            if (mIsEmptyLayout) {
                return;
            }
            mIsEmptyLayout = true;
            mEmptyPage.setVisibility(View.VISIBLE);

            if(NetworkTypeUtils.getActiveNetworkInfo(mActivity) != null) {
                mEmptyText.setText(R.string.phone_loading_data_fail);
            } else {
                mEmptyText.setText(R.string.phone_loading_data_not_network);
            }
        } else {
            if (!mIsEmptyLayout) {
                return;
            }
            mIsEmptyLayout = false;
            mEmptyPage.setVisibility(View.GONE);
        }
    }

    /**
     * true clears only the low bits and leaves urlFilter's 0x10 in place; false sets 0x01. For
     * example 0x11 with true becomes 0x10, which still blocks the redirect.
     */
    public void setFilterToNativePlayer(boolean filter) {
        if (filter) {
            mFilterToNativePlayer &= 0xf0;
        } else {
            mFilterToNativePlayer |= 0x01;
        }
    }

    /**
     * From KitKat the flags add IMMERSIVE so a tap does not bring back the hidden navigation bar;
     * API 16 to 18 gets the same set without it, and older versions are left unchanged. Disabling
     * resets every flag to visible.
     */
    public void setFullScreen(boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                mActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        } else {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Only switches to a software layer; passing false does not restore hardware rendering.
     */
    @SuppressWarnings("deprecation")
    public void setHardwareAccelerationDisable(boolean disable) {
        if (disable) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setHookBackPressedEvent(boolean hookBackPressedEvent) {
        this.hookBackPressedEvent = hookBackPressedEvent;
    }

    /**
     * Immersion mode: full-screen system UI, no progress bar, no origin scrolling and a hidden
     * title bar, then a top background strip and a floating close icon over the content.
     */
    public void setImmersionTitleBar() {
        setFullScreen(true);
        hideProgressBar();
        setShowOrigin(false);
        setTitleBarVisibility(View.GONE);
        initImmersionModeBackground();
        initAndAddImmersionModeRightView();
    }

    /**
     * Only hides; false leaves the visibility as it is, unlike setMoreOperationViewVisible.
     */
    public void setMoreOperationViewGone(boolean hide) {
        if (hide) {
            hideRightMenu();
        }
    }

    public void setMoreOperationViewVisible(boolean isShow) {
        if (isShow) {
            showRightMenu();
        } else {
            hideRightMenu();
        }
    }

    /**
     * The web title is always recorded for sharing, but shown only when neither a custom title nor
     * a tips title is set.
     */
    public void setNavigateTitle(String title) {
        if (mTitle != null
                && StringUtils.isEmpty(mCustomNativeTitle) && StringUtils.isEmpty(mTipsTitle)) {
            mTitle.setText(title);
        }
        mWebTitle = title;
    }

    /**
     * Leaves the immersion layout only in immersion mode once the page has history; both overlay
     * views are removed only when both exist.
     */
    public void setNormalTitleBar() {
        if(mWebViewConfiguration != null && mWebViewConfiguration.mIsImmersionMode && canGoBack()) {
            if(imageViewBackground!= null && imageViewRight != null) {
                mWebViewContainer.removeView(imageViewBackground);
                mWebViewContainer.removeView(imageViewRight);
            }
            setTitleBarVisibility(View.VISIBLE);
            setFullScreen(false);
            showProgressBar();
        }
    }

    /**
     * Also where mCurrentPagerUrl is updated, which goBack and handleRedirect read. The origin
     * line is hidden and filled with the host formatted into the head_text string, or left empty
     * when the URL has no host.
     */
    public void setOriginView(String url) {
        mCurrentPagerUrl = url;
        mOriginView.setVisibility(View.GONE);
        String host = null;
        String head;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            host = uri.getHost();
        }
        if (StringUtils.isEmpty(host)) {
            head = "";
        } else {
            head = String.format(mActivity.getString(R.string.head_text), host);
        }
        mOriginView.setText(head);
    }

    public void setPlaySource(String playsource) {
        this.playsource = playsource;
    }

    public void setProgress(int progress) {
        // Hidden mode keeps the bar gone and skips the timeout logic entirely.
        if (mIsHideProgressBar) {
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
        } else {
            // A value of 0 marks a new load: the 5000 ms timeout restarts and drawing is
            // re-enabled.
            if (progress == 0) {
                mProgressTimeoutHandler.removeMessages(ProgressTimeoutHandler.TIMEOUT);
                mProgressTimeoutHandler.sendEmptyMessageDelayed(ProgressTimeoutHandler.TIMEOUT, PROGRESS_TIMEOUT_VALUE);
                mShowProgressFlag = true;
            }
            // Values over 100 are clamped so the finishing steps below still run.
            if (progress > 100) {
                progress = 100;
            }
            if (mShowProgressFlag) {
                DebugLog.v(TAG, "progress", " = ", progress);
                mProgress.setProgress(progress);
                if (progress == 100) {
                    mProgress.startAnimation(mProgressExit);
                } else {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
            // Reaching 100, from the page or from the timeout, cancels the timeout and ignores
            // further values until the next 0. Trace: 0 shows the bar, 40 updates it, 100 starts
            // the exit animation, and a late 70 is ignored.
            if (progress == 100) {
                mProgressTimeoutHandler.removeMessages(ProgressTimeoutHandler.TIMEOUT);
                mShowProgressFlag = false;
            }
        }
    }

    /**
     * Works only in debug mode; the label view is looked up once and then shows text such as
     * "42%".
     */
    public void setProgressDebugModel(int progress) {
        if (!mIsDebugModel) {
            return;
        }
        if (mProgressDebug == null) {
            mProgressDebug = (TextView) mContentView.findViewById(R.id.process_debug);
        }
        mProgressDebug.setVisibility(View.VISIBLE);
        mProgressDebug.setText(progress + "%");
    }

    public void setSeparatorViewColor(@ColorInt int color) {
        mSeparatorView.setBackgroundColor(color);
    }

    public void setSeparatorViewVisible(boolean isShow) {
        mSeparatorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Read by getServerId when the download confirm button builds its request.
     */
    private String mServerId;

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    /**
     * Loads the drawable only to test that the id exists, then sets it by id; a bad id prints a
     * stack trace and keeps the old icon.
     */
    public void setShareButtonDrawable(int resID) {
        if (resID > 0 && mActivity != null) {
            try {
                Drawable drawable = mActivity.getResources().getDrawable(
                        resID);
                if (drawable != null) {
                    mShareButton.setImageResource(resID);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Having a popup implies a share button; initRightMenu derives the same flag from this field.
     */
    public void setSharePopWindow(
            WebViewCallBack.ISharePopWindow shareCallBack) {
        this.mSharePopWindow = shareCallBack;
        mShowShareButton = true;
    }

    public void setShouldLoadPageInBg(boolean isLoad) {
        mShouldLoadPageInBg = isLoad;
    }

    /**
     * Only passes the flag to ScrollWebView.setScrollEnable.
     */
    public void setShowOrigin(boolean isShow) {
        mWebView.setScrollEnable(isShow);
    }

    public void setShowShareButton(boolean isShow) {
        mShowShareButton = isShow;
    }

    /**
     * Exposes a WebSocketFactory object to page script under that name.
     */
    public void setSupportWebSocket() {
        addJavascriptInterface(new WebSocketFactory(mWebView, null), "WebSocketFactory");
    }

    /**
     * Built-in zoom follows the flag, but the on-screen zoom buttons are always hidden.
     */
    public void setSupportZoom(boolean enable) {
        mWebView.getSettings().setSupportZoom(enable);
        mWebView.getSettings().setBuiltInZoomControls(enable);
        mWebView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Disabling selection consumes every long click, so the WebView's own long-press handling
     * never starts; enabling removes the listener.
     */
    public void setTextSelectable(boolean enable) {
        if (!enable) {
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

        } else {
            mWebView.setOnLongClickListener(null);
        }
    }

    /**
     * Only qiyiHost and ppsHost suffixes clear the tips title and skip it. Otherwise the tips
     * title is stored and shown unless a custom title is set; an empty tips title clears the field
     * but leaves the visible text.
     */
    public void setTipsTitle(String title, String url) {
        //仅在非自有域名时添加标题提示
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if(uri!=null && uri.getHost()!=null && ( uri.getHost().endsWith(qiyiHost) || uri.getHost().endsWith(ppsHost))) {
                mTipsTitle = null;
                return;
            }
        }
        mTipsTitle = title;
        if (!StringUtils.isEmpty(mTipsTitle) && StringUtils.isEmpty(mCustomNativeTitle)) {
            mTitle.setText(mTipsTitle);
        }
    }

    public void setTitleBarBackgroundColor(@ColorInt int color) {
        mTitleBar.setBackgroundColor(color);
    }

    @SuppressWarnings("deprecation")
    public void setTitleBarBackgroundDrawable(Drawable bgDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackground(bgDrawable);
        } else {
            mTitleBar.setBackgroundDrawable(bgDrawable);
        }
    }

    public void setTitleBarBackgroundDrawable(int resId) {
        if (resId > 0 && mActivity != null) {
            try {
                Drawable drawable = mActivity.getResources().getDrawable(resId);
                if (drawable != null) {
                    setTitleBarBackgroundDrawable(drawable);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a 14sp text button with 20px right padding; setWebViewConfiguration passes the
     * back-button colour as textColor. Each call adds another view, and going through
     * getRightRelativeLayout marks the right menu as used.
     */
    public void setTitleBarRightView(String title, int textColor, final String action) {

        if (StringUtils.isEmpty(title)) {
            return;
        }
        TextView textView = new TextView(mActivity);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setTextSize(14);
        textView.setPadding(0, 0, 20, 0);
        getRightRelativeLayout().addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateAction(action);
            }
        });
    }

    /**
     * In immersion mode the first page gets the immersion bar, and pages with history switch to
     * the normal bar.
     */
    public void setTitleBarStyle() {
        if(mWebViewConfiguration != null && mWebViewConfiguration.mIsImmersionMode){
            if(!canGoBack()){
                setImmersionTitleBar();
            }else{
                setNormalTitleBar();
            }
        }
    }

    public void setTitleBarVisibility(int visibility) {
        mTitleBar.setVisibility(visibility);
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleTextStyle(Typeface style) {
        mTitle.setTypeface(style);
    }

    public void setUnderlineColor(@ColorInt int color) {
        setSeparatorViewColor(color);
    }

    public void setUserAgent(String UserAgent) {
        if (mWebView != null) {
            mWebView.getSettings().setUserAgentString(UserAgent);
            mBusinessUserAgent = UserAgent;
        }
    }

    /**
     * Non-null only after setUserAgent(String); reload prefers it over the default agent with the
     * app suffix.
     */
    private String mBusinessUserAgent = null;
    /**
     * The package name is built by turning underscores into dots, and whether it matches picks one
     * of two app labels. The label and version name are appended to the current agent string; a
     * missing package only prints a stack trace, and in both outcomes the stored agent is cleared
     * so reload keeps using this path.
     */
    private void setUserAgent() {
        if (mActivity == null) {
            return;
        }
        String conanPackageName = "com_velreren_video".replaceAll("_", ".");
        String appName = mActivity.getPackageName().equals(conanPackageName) ? "iqiyi" : "pps";

        try {
            String versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
            String defaultUserAgent = mWebView.getSettings().getUserAgentString();
            StringBuffer newUserAgent = new StringBuffer();
            newUserAgent.append(defaultUserAgent).append(" ").append("IqiyiApp/").append(appName).append(" ").append("IqiyiVersion/").
                    append(versionName);

            mWebView.getSettings().setUserAgentString(newUserAgent.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mBusinessUserAgent = null;
    }

    /**
     * Applies the configuration through the public setters; null is ignored.
     * setCustomNavigateTitle runs before setTipsTitle, so a configured title already blocks the
     * tips title. setTitleBarRightView touches the right layout only when there is right-bar text,
     * and setAddJs overwrites mIsShouldAddJs, which a later load through urlFilter can only raise.
     */
    public void setWebViewConfiguration(WebViewConfiguration configuration) {
        if (configuration != null) {
            mWebViewConfiguration = configuration;
            // 是否有更多的按钮
            setMoreOperationViewVisible(configuration.mHaveMoreOperationView);
            setShouldLoadPageInBg(configuration.mShouldLoadPageInBg);
            setSupportZoom(configuration.mSupportZoom);
            setHardwareAccelerationDisable(configuration.mDisableHardwareAcceleration);
            setAllowFileAccess(configuration.mAllowFileAccess);
            if (!StringUtils.isEmpty(configuration.mTitle)) {
                setCustomNavigateTitle(configuration.mTitle);
            }
            setTitleBarBackgroundColor(configuration.mTitleBarColor);
            setTitleBarVisibility(configuration.mTitleBarVisibility);
            setBackTVTextColor(configuration.mBackTVTextColor);
            setTitleTextColor(configuration.mTitleTextColor);
            setCloseTVTextColor(configuration.mCloseTVTextColor);
            setBackTVDrawableLeft(configuration.mBackTVDrawableLeft);
            setTitleBarBackgroundDrawable(configuration.mTitleBarBackgroundDrawable);
            setCloseTVDrawableLeft(configuration.mCloseTVDrawableLeft);
            setShareButtonDrawable(configuration.mShareButtonDrawable);
            setFilterToNativePlayer(configuration.mFilterToNativePlayer);
            setShowOrigin(configuration.mShowOrigin);
            setBackTVText(configuration.mBackTVText);
            setTipsTitle(configuration.mTipsTitle, configuration.mLoadUrl);
            setTextSelectable(configuration.mTextSelectable);
            setPlaySource(configuration.mPlaySource);
            setADMonitorExtra(configuration.mADMonitorExtra);
            setServerId(configuration.mServerId);
            setADAppName(configuration.mADAppName);
            setTitleBarRightView(configuration.mTitleBarRightText, configuration.mBackTVTextColor, configuration.mTitleBarRightAction);
            setAddJs(configuration.mIsShouldAddJs);
            DebugLog.d(TAG, "WebViewConfiguration = ", configuration.toString());
        }
    }

    public void setWebViewShareItem(WebViewShareItem shareItem) {
        mWebViewShareItem = shareItem;
    }

    /**
     * Fully transparent black, the same effect as Color.TRANSPARENT.
     */
    public void setWebViewTransparent() {
        if (mWebView != null && mWebViewContainer != null) {
            int color = Color.parseColor("#00000000");
            mWebView.setBackgroundColor(color);
            mWebViewContainer.setBackgroundColor(color);
        }
    }

    public void shareToThirdParty(final WebViewShareItem shareItem, final String from) {
        // With no item but a popup, a fresh item is built from the web title and current URL. The
        // icon script is loaded into the page, then getImagesStyle() is evaluated; its result
        // arrives JSON-encoded, so quotes are stripped before it becomes the image URL. The popup
        // shows even when no image is found.
        if (shareItem == null && mSharePopWindow != null) {
            mWebViewShareItem = new WebViewShareItem();
            mWebViewShareItem.setTitle(mWebTitle);
            mWebViewShareItem.setLink(getCurrentUrl());
            mWebViewShareItem.setIonShareResultListener(new CommonWebViewShareResultListener(getCommonJsBridge()));
            mWebView.loadUrl(GetFaviconUtil.getIconJS());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    mWebView.evaluateJavascript("getImagesStyle()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String response) {
                                    if(mSharePopWindow != null && mWebViewShareItem != null) {
                                        if(!StringUtils.isEmpty(response)) {
                                            response = response.replace("\"", "").replace("'", "");
                                        }
                                        if(!StringUtils.isEmpty(response))
                                        {
                                            mWebViewShareItem.setImgUrl(response);
                                        }
                                        DebugLog.v(TAG, "value = ", response);
                                        mSharePopWindow.onShow(mWebViewShareItem, from);
                                    } else {
                                        DebugLog.v(TAG, "getImagesStyle onReceiveValue  mSharePopWindow is null");
                                    }
                                }
                            });
                } catch (Throwable e) {
                    // evaluateJavascript failed, fall back to the favicon
                    getFavicon(from);
                }
            } else {
                // Before KitKat evaluateJavascript does not exist, so the favicon lookup supplies
                // the image.
                getFavicon(from);
            }
        } else if (mSharePopWindow != null) {
            // A caller-supplied item is shown as it is, with a listener that reports the share
            // result back through the bridge.
            shareItem.setIonShareResultListener(new CommonWebViewShareResultListener(getCommonJsBridge()));
            mSharePopWindow.onShow(shareItem, from);
        } else {
            DebugLog.v(TAG, "mSharePopWindow is null");
        }
    }

    /**
     * Builds the open-in-browser item once; the early return when it already has a parent keeps it
     * from being added twice.
     */
    public void showDebugModel() {
        if (!mIsDebugModel) {
            return;
        }
        if (mMenuItemDebug == null) {
            mMenuItemDebug = LayoutInflater.from(mActivity).inflate(R.layout.webview_menu_item, null);
            RelativeLayout menuDebug = (RelativeLayout) mMenuItemDebug.findViewById(R.id.menu_item);
            ImageView icon = (ImageView) mMenuItemDebug.findViewById(R.id.menu_item_icon);
            TextView tvText = (TextView)mMenuItemDebug.findViewById(R.id.menu_item_text);
            tvText.setText("用浏览器打开");
            icon.setVisibility(View.GONE);
            menuDebug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent debug = new Intent(Intent.ACTION_VIEW, Uri.parse(getCurrentUrl()));
                    debug.addCategory(Intent.CATEGORY_BROWSABLE);
                    debug.putExtra("com.android.browser.application_id", mActivity.getPackageName());
                    if (debug.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(debug);
                    }
                    dismissMorePopUpWindow();
                }
            });
        }
        if (mMenuItemDebug.getParent() != null) {
            return;
        }

        // If the right bar shows the more icon, the item joins the popup; if it holds one custom
        // view, that view moves into the popup and the more icon takes its place; if empty, the
        // more icon is added along with the item.
        if (mTitleBarRightView.getChildCount() > 0) {
            View firstItemView = mTitleBarRightView.getChildAt(0);
            if (firstItemView == mMoreOperationView) {
                mRightMenuParent.addView(mMenuItemDebug);
            } else {
                mTitleBarRightView.removeAllViews();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(30, 10, 10, 10);
                mRightMenuParent.addView(firstItemView, layoutParams);
                mRightMenuParent.addView(mMenuItemDebug);
                mTitleBarRightView.addView(mMoreOperationView);
            }
        } else {
            mTitleBarRightView.addView(mMoreOperationView);
            mRightMenuParent.addView(mMenuItemDebug);
        }
        mTitleBarRightView.setVisibility(View.VISIBLE);
        // Remote debugging of WebView content is a process-wide switch, available from KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void showLoadingView() {}

    public void showProgressBar() {
        mIsHideProgressBar = false;
    }

    public void showRightMenu() {
        mTitleBarRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Only fills an empty right bar, so custom items or the more icon are never replaced by the
     * share button.
     */
    public void showShareButtonIfNeed() {
        if (mTitleBarRightView.getChildCount() == 0 && mShowShareButton) {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(DensityUtils.dip2px(35), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParam.rightMargin = DensityUtils.dip2px(3);
            mTitleBarRightView.addView(mShareButton, layoutParam);
        }
    }

    /**
     * Checks only the three built-in suffixes, not the preference list, so cookies go only to
     * those hosts.
     */
    private static boolean isOwnHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return !StringUtils.isEmpty(host) && (isHostAllowed(host, qiyiHost)
                || isHostAllowed(host, ppsHost) || isHostAllowed(host, qibaiHost));
    }

    private void syncCookie(String url) {
        if (mActivity != null && mCommonJsBridge != null && isOwnHost(url)) {
            CookieManager cookieManager = null;
            // Before Lollipop the CookieSyncManager singleton must exist before use and must be
            // synced afterwards; later versions persist with flush().
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(mActivity.getApplicationContext());
            }
            cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, mCommonJsBridge.getTauthCookie());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    /**
     * Rebinds both buttons on every dialog request so confirm downloads the latest URL; initDialog
     * runs before this at both call sites.
     */
    private void initContentViewListener(final String url) {
        mDialogContentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDialog.isShowing() && isActivityLiving()){
                    mDialog.dismiss();
                }
            }
        });
        mDialogContentView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts the download before dismissing; the dismiss is skipped if the
                // activity is finishing.
                downloadAPKByFW(createGame(url), getServerId());
                if(mDialog.isShowing() && isActivityLiving()){
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Creates the dialog once with the cached content view; later calls only show it again,
     * relying on createDialogContentView having updated that same view's message. Releasing the
     * back key dismisses it, and nothing happens while the activity is finishing.
     */
    private void initDialog(View content) {
        if(isActivityLiving()){
            if(mDialog != null){
                mDialog.show();
            }else{
                mDialog = new Dialog(mActivity, R.style.customdialog);
                mDialog.setContentView(content);
                mDialog.show();
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                        {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }
}
