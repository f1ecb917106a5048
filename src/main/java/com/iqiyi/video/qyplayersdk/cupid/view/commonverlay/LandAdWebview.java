/*
 * Shows an ad landing page in an in-player WebView panel that slides in from the right, the left
 * or the bottom. The caller must call initWebView before loadUrl, because loadUrl does nothing
 * while no WebView exists. loadUrl stores the ad, places the panel by the ad's show-area value,
 * attaches the WebView and animates it in. The panel closes in three ways: a touch on the
 * full-screen background, the ad-close URL inside the page, or hide() from outside. The first two
 * report the stored ad to the listener.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.uiutils.UIUtils;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 全屏贴片广告 - 带超链（落地页）的浮层广告
 */
public class LandAdWebview {
    private Context mContext;
    private ViewGroup mParentLayout;
    /**
     * Set only by loadUrl. The alignment code, the show and hide animations and both close
     * callbacks read it, so a close before any load reports null.
     */
    private CupidAD<CommonOverlay> mCupidCommonOverlayAd;

    /**
     * Its visibility is the panel's visible state: GONE when hidden, VISIBLE once the show
     * animation starts.
     */
    private RelativeLayout mAdWebviewContainer;//内置webview外层RelativeLayout
    private TextView mFullBackgroundView;//webview全屏透明背景
    private RelativeLayout mAdWebviewLayout;//内置webview容器，WebView外嵌一层RelativeLayout

    private WebView mAdWebViewPage;

    private LandAdWebviewListener mLandAdWebviewListener;


    public LandAdWebview(Context context, ViewGroup parentLayout, LandAdWebviewListener landAdWebviewListener) {
        mContext = context;
        mParentLayout = parentLayout;
        mLandAdWebviewListener = landAdWebviewListener;
        initView();
    }

    /**
     * Looks up the container and the background in the parent layout, so that layout must already
     * contain these ids or the casts and the listener set fail.
     */
    private void initView() {
        mAdWebviewContainer = (RelativeLayout) mParentLayout.findViewById(R.id.player_module_ad_webview_container);
        mAdWebviewLayout = (RelativeLayout) mAdWebviewContainer.findViewById(R.id.player_module_ad_webview_layout);
        mFullBackgroundView = (TextView) mParentLayout.findViewById(R.id.player_module_ad_webview_full_transparent_bg);
        mFullBackgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(DebugLog.isDebug()) {
                    DebugLog.i("PLAY_SDK_AD", "LandAdWebview", " , click backgroud -> Hide webview and notify. "
                            , mCupidCommonOverlayAd, "");
                }

                // Starts the animated hide, which lasts 300 ms. The listener is told after the
                // same delay, so it runs once the slide-out has finished.
                hide(true);
                mFullBackgroundView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mLandAdWebviewListener != null) {
                            mLandAdWebviewListener.onLandAdWebviewClosed(mCupidCommonOverlayAd);
                        }
                    }
                }, 300L);
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
    }

    /**
     * Reuses an existing WebView and applies all settings and the client again. After release() a
     * new WebView is created here.
     */
    public void initWebView() {
        if (mAdWebViewPage == null) {
            mAdWebViewPage = new WebView(mContext);
        }
        setJavaScript();
        doWebViewSettings();
        setWebviewClient();
    }

    /**
     * 通知广告加载备播落地页
     */
    public void loadUrl(CupidAD<CommonOverlay> cupidCommonOverlayAd, String lpUrl) {
        // Also returns when initWebView was never called or release() has run, since the WebView
        // is then null.
        if (cupidCommonOverlayAd == null || StringUtils.isEmpty(lpUrl) || mAdWebViewPage == null) {
            return;
        }
        // Must be stored before alignWebviewInParent and showWebviewWithAnimation, because both
        // read the area from this ad.
        mCupidCommonOverlayAd = cupidCommonOverlayAd;

        DebugLog.i("PLAY_SDK_AD", "LandAdWebview", "loadUrl: ", lpUrl);
        mAdWebViewPage.loadUrl(lpUrl);
        alignWebviewInParent();

        //add webview
        mAdWebviewLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdWebviewLayout.addView(mAdWebViewPage, layoutParams);

        showWebviewWithAnimation();
    }

    /**
     * With true, the panel is hidden and the page blanked only when the slide-out animation ends.
     * With false, both happen at once.
     */
    public void hide(boolean showAnimation) {
        if (mAdWebviewContainer == null) {
            return;
        }

        if(showAnimation) {
            hideWebviewWithAnimation();
        } else {
            mAdWebviewContainer.setVisibility(View.GONE);
            if (mAdWebViewPage != null) {
                // Loading a blank page stops the landing page, including any media, while the
                // WebView is kept for reuse.
                mAdWebViewPage.loadUrl("about:blank");
            }
        }
    }

    /**
     * Sets the horizontal placement of the WebView container from the area value: 1 right, 2
     * centre, 3 left.
     */
    private void alignWebviewInParent() {
        if (mCupidCommonOverlayAd == null || mCupidCommonOverlayAd.getCreativeObject() == null) {
            return;
        }
        CommonOverlay creativeObject = mCupidCommonOverlayAd.getCreativeObject();
        final int lpShowArea = creativeObject.getLpShowArea();//内置H5页展示区域 1:右侧；2:中间；3:左侧；0:不展示
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdWebviewLayout.getLayoutParams();
        // The layout params object is reused across loads, so old rules stay on it. For example, a
        // load with area 1 and then one with area 3 would keep both the right and left rules
        // without this clearing. Area 0 skips the clearing and keeps the previous rules.
        if (lpShowArea != 0) {
            //如果落地页资源区域不是0，则清除所有布局规则(中间，左侧，右侧)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }
        switch (lpShowArea) {
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                break;
            default:
                break;
        }
        mAdWebviewLayout.setLayoutParams(layoutParams);
    }

    /**
     * True only when an ad with a creative exists and its area is not 0. Area 0 means no panel is
     * shown, so both animations skip their work.
     */
    private boolean isValidAdData() {
        return mCupidCommonOverlayAd != null && mCupidCommonOverlayAd.getCreativeObject() != null
                && mCupidCommonOverlayAd.getCreativeObject().getLpShowArea() != 0;
    }

    /**
     * Slides the panel from off-screen to its final place in 300 ms. Example, area 1 at density 2:
     * the width is 640 px, so x runs from +640 to 0 and the panel comes in from the right.
     */
    private void showWebviewWithAnimation() {
        if(!isValidAdData()) {
            return ;
        }
        if(mAdWebviewLayout == null || mAdWebviewContainer == null) {
            return ;
        }

        float fromXDelta = 0;
        float toXDelta = 0;
        float fromYDelta = 0;
        float toYDelta = 0;
        final int adWebviewWidth = UIUtils.dip2px(320.0F);//内置浏览器宽度，默认为320dp
        final int lpShowArea = mCupidCommonOverlayAd.getCreativeObject().getLpShowArea();//内置H5页展示区域 1:右侧；2:中间；3:左侧；0:不展示
        switch(lpShowArea) {
            case 1://右侧
                fromXDelta = adWebviewWidth;
                break;
            case 2://中间
                // For the centre area, the panel starts one screen height below its place and
                // rises.
                fromYDelta = ScreenTool.getHeight(PlayerGlobalStatus.playerGlobalContext);
                break;
            case 3://左侧
                fromXDelta = -1 * adWebviewWidth;
                break;
            default:
                break;
        }
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        anim.setDuration(300L);
        mAdWebviewLayout.startAnimation(anim);

        // Made visible in the same pass in which the animation starts, so the panel appears at the
        // offset start position and not in its final place.
        mAdWebviewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the show animation: the deltas start at 0 and end off-screen. Example, area 3 at
     * density 2: x runs from 0 to -640, so the panel leaves to the left.
     */
    private void hideWebviewWithAnimation() {
        if(!isValidAdData()) {
            return ;
        }
        if(mAdWebviewLayout == null || mAdWebviewContainer == null) {
            return ;
        }

        float fromXDelta = 0;
        float toXDelta = 0;
        float fromYDelta = 0;
        float toYDelta = 0;
        final int adWebviewWidth = UIUtils.dip2px(320.0F);//内置浏览器宽度，默认为320dp
        final int lpShowArea = mCupidCommonOverlayAd.getCreativeObject().getLpShowArea();//内置H5页展示区域 1:右侧；2:中间；3:左侧；0:不展示
        switch(lpShowArea) {
            case 1://右侧
                toXDelta = adWebviewWidth;
                break;
            case 2://中间
                toYDelta = ScreenTool.getHeight(PlayerGlobalStatus.playerGlobalContext);
                break;
            case 3://左侧
                toXDelta = -1 * adWebviewWidth;
                break;
            default:
                break;
        }
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        anim.setDuration(300L);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding here, after the animation, lets the slide-out stay visible. Hiding
                // earlier would cut the animation off.
                if(mAdWebviewContainer != null) {
                    mAdWebviewContainer.setVisibility(View.GONE);
                    if (mAdWebViewPage != null) {
                        mAdWebViewPage.loadUrl("about:blank");
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAdWebviewLayout.startAnimation(anim);
    }

    private void setJavaScript() {
        if (mAdWebViewPage == null) {
            return;
        }
        // Any exception while enabling JavaScript is logged and the setup goes on, so the other
        // settings are still applied.
        try {
            mAdWebViewPage.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本
        } catch (Exception e) {
            DebugLog.log("PLAY_SDK_AD", "LandAdWebview", "setJavaScriptEnabled fail," + e.getMessage());
        }
    }

    private void doWebViewSettings() {
        if (mAdWebViewPage != null) {
            mAdWebViewPage.getSettings().setDefaultTextEncodingName("utf-8");
            mAdWebViewPage.getSettings().setUseWideViewPort(true);
            mAdWebViewPage.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小
            mAdWebViewPage.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
            mAdWebViewPage.getSettings().setDatabaseEnabled(true);
            mAdWebViewPage.getSettings().setDomStorageEnabled(true);
            mAdWebViewPage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Each landing page is fetched from the network and never served from the WebView
            // cache.
            mAdWebViewPage.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            //支持本地video标签，并自动播放
            mAdWebViewPage.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets the page's video start playing without a user gesture. The API exists only
                // from level 17.
                mAdWebViewPage.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Allows some HTTP content on HTTPS pages. The API exists from level 21.
                mAdWebViewPage.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mAdWebViewPage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            } else {
                // If TEXT_AUTOSIZING throws on a device, NORMAL is used instead.
                try {
                    mAdWebViewPage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception e) {
                    mAdWebViewPage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
            }
        }
    }

    private void setWebviewClient() {
        if (mAdWebViewPage != null) {
            mAdWebViewPage.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    DebugLog.i("PLAY_SDK_AD", new Object[]{"LandAdWebview", "webview client onReceivedSslError"});
                    // On any SSL error the load is cancelled and the page does not show.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    return urlLoading(webView, url);
                }
            });
        }
    }

    /**
     * The ad-close URL closes the panel at once, with no animation, and tells the listener.
     * Returning true stops the WebView from navigating to it. For any other URL it returns false,
     * so the WebView loads the URL itself.
     */
    private boolean urlLoading(WebView webView, String url) {
        if (StringUtils.equals("iqiyi://adclose", url)) {
            hide(false);//返回直接关闭
            if(mLandAdWebviewListener != null) {
                mLandAdWebviewListener.onLandAdWebviewClosed(mCupidCommonOverlayAd);
            }
            return true;
        }
        return false;
    }

    /**
     * Destroys the WebView and clears the reference, so loadUrl does nothing until initWebView
     * runs again.
     */
    public void release() {
        if (mAdWebViewPage != null) {
            mAdWebViewPage.destroy();
            mAdWebViewPage = null;
        }
    }

}
