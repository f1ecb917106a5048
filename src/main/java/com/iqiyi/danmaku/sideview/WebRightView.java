/*
 * A RelativeLayout that hosts a web container panel for the danmaku side view, with a floating
 * share button over its top-right corner. The constructor builds and configures the panel, routes
 * page events back to this view, registers JS bridge handlers the page can call and adds the
 * button. loadPage or loadUrl then load the content. The page can toggle the button through the
 * bridge, and the flag it sets is applied each time a page finishes loading. Shares from the
 * button or from the page's own share popup are sent to the share module, and the button also
 * sends click pingbacks using ids read from the side view.
 */
package com.iqiyi.danmaku.sideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.view.inputpanel.KeyboardVisibilityListener;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.ResourceInfo;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeResponder;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.video.module.icommunication.ModuleManager;

public class WebRightView extends RelativeLayout implements QYWebviewCorePanel.PageEventListener {
    /** The entrance the web container reports for this page: the danmaku's side panel (names chosen). */
    private static final String FIRST_ENTRANCE = "danmaku";
    private static final String SECOND_ENTRANCE = "side_view";

    /**
     * Null when construction failed. loadUrl and destroy check for that.
     */
    QYWebviewCorePanel webPanel;
    /**
     * The last url passed to loadUrl. It is the share link when the page supplies none.
     */
    private String url;
    /**
     * The latest page title from onTitleChange. It is the fallback share title.
     */
    private String title;
    /**
     * Only its keyboard height is used, and only by the keyboard-height bridge handler.
     */
    private KeyboardVisibilityListener keyboardHelper;
    private ResourceInfo pageInfo;
    private Button shareButton;
    private String logTag = "WebRightView";
    /**
     * Whether the page allows sharing. The show-menu and hide-menu bridge calls set it, and it
     * keeps its value across page loads.
     */
    private boolean shareEnabled = true;
    private BaseSideView sideView;

    /**
     * The context must be an Activity that implements LifecycleOwner. Otherwise the error is
     * caught and logged, including a failed Activity cast since Throwable is caught. The
     * constructor then returns early, leaving webPanel, keyboardHelper and shareButton null and
     * adding no children.
     */
    public WebRightView(final Context context, BaseSideView sideView) {
        super(context);

        this.sideView = sideView;
        try {
            if (!(context instanceof LifecycleOwner)) {
                throw new IllegalArgumentException("Parameter error, input parameter activity does not implement LifecycleOwner interface.");
            } else {
                webPanel = new QYWebviewCorePanel((Activity) getContext(), (LifecycleOwner) getContext());
            }
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            return;
        }
        webPanel.setHardwareAccelerationDisable(false);


        // webview protocol config
        CommonWebViewConfiguration.Builder configBuilder = new CommonWebViewConfiguration.Builder();
        configBuilder.setAndroidPRedirect(false);
        // The entrance class and the first and second entrance values tell the web container which
        // caller opened the page.
        configBuilder.setEntranceClass(WebRightView.class.getName() + ",WebRightView");
        configBuilder.setFirstEntrance(FIRST_ENTRANCE);
        configBuilder.setSecondEntrance(SECOND_ENTRANCE);
        configBuilder.setUseDefaultOptions(true);
        CommonWebViewConfiguration configuration =
                configBuilder.build();
        webPanel.setWebViewConfiguration(configuration);

        webPanel.getWebview().setBackgroundColor(-16248832);
        // 控制WebView在加载的时候不显示“来自:”
        webPanel.setShowOrigin(false);
        // 控制是否执行默认JS，控制是否执行默认JS
        webPanel.setIsShouldAddJs(true);

        // Used when the page opens its share popup. The page's share item is copied into a
        // ShareBean, and the custom platform list and image are set only when the item provides
        // them.
        webPanel.setSharePopWindow(new WebViewCallBack.ISharePopWindow() {
            @Override
            public void onShow(WebViewShareItem webViewShareItem, String previousActivityName) {
                ShareBean bean = new ShareBean();
                bean.setTitle(webViewShareItem.getTitle());
                bean.setUrl(webViewShareItem.getLink());
                bean.setDes(webViewShareItem.getDesc());
                bean.setPlatform(webViewShareItem.getPlatform());
                bean.setShareType(webViewShareItem.getShareType());
                bean.setShareResultListener(webViewShareItem.getIonShareResultListener());
                if (webViewShareItem.getLastSharePlatforms() != null) {
                    bean.setCustomizedSharedItems(webViewShareItem.getLastSharePlatforms());
                }
                if (!StringUtils.isEmpty(webViewShareItem.getImgUrl())) {
                    bean.setBitmapUrl(webViewShareItem.getImgUrl());
                }
                bean.context = getContext();
                ModuleManager.getInstance().getShareModule().sendDataToModule(bean);
            }
        });

        // The callbacks are empty. The helper is kept for the keyboard height it measures.
        keyboardHelper = new KeyboardVisibilityListener(getContext());
        keyboardHelper.setKeyboardCallback(new KeyboardVisibilityListener.KeyboardVisibilityCallback() {
            @Override
            public void onKeyboardSizeChanged(int kh) {

            }

            @Override
            public void onKeyboardOpened(int ke) {

            }

            @Override
            public void onKeyboardClosed() {

            }
        });

        // Registered before the panel is added, so the handlers exist before any page loads.
        registerJsBridge();
        webPanel.setVerticalScrollBarEnabled(true);
        // Routes page events such as title changes and page finish to this view.
        webPanel.mCallback = this;
        LayoutParams webLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webPanel, webLayoutParams);

        shareButton = new Button(getContext());
        shareButton.setBackgroundResource(R.drawable.danmaku_side_web_share_btn);
        // Hidden until the first pageFinished, which shows it unless the page has turned sharing
        // off.
        shareButton.setVisibility(View.GONE);
        // A 38 dp square pinned to the top-right corner, with 12 dp top and right margins.
        LayoutParams shareLayoutParams = new LayoutParams(DensityUtils.dpToPx(38.0F), DensityUtils.dpToPx(38.0F));
        shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareLayoutParams.setMargins(0, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F), 0);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the loaded url, the latest title and built-in text and image, then
                // replaces each with any non-empty field of the page's share item. For example, a
                // share item with a link but an empty title shares that link under the title from
                // onTitleChange.
                String s_url = url;
                String s_title = title;
                String s_text = "我分享了一个页面，快来看看吧~";
                String s_image = "http://images.example/common/fix/1555404018.png";
                WebViewShareItem shareItem = webPanel.getWebViewShareItem();
                if (shareItem != null) {
                    if (!TextUtils.isEmpty(shareItem.getLink()))
                        s_url = shareItem.getLink();
                    if (!TextUtils.isEmpty(shareItem.getTitle()))
                        s_title = shareItem.getTitle();
                    if (!TextUtils.isEmpty(shareItem.getDesc()))
                        s_text = shareItem.getDesc();
                    if (!TextUtils.isEmpty(shareItem.getImgUrl()))
                        s_image = shareItem.getImgUrl();
                }
                ShareBean bean = new ShareBean();
                bean.setUrl(s_url);
                bean.setTitle(s_title);
                bean.setShareType(1);
                bean.setDes(s_text);
                bean.setRpage("full_ply");
                bean.setBitmapUrl(s_image);
                bean.context = getContext();
                ModuleManager.getInstance().getShareModule().sendDataToModule(bean);

                // This click pingback always goes out. The second one is sent only when loadPage
                // supplied page info, and it passes that info's icon, title, url and cover as its
                // first four arguments.
                DanmakuPingbackHelper.sendClickPingback("full_ply", "block-float_webview", "608241_float_share", null,
                        String.valueOf(WebRightView.this.sideView.getCid()), WebRightView.this.sideView.getAlbumId(),
                        WebRightView.this.sideView.getTvId());
                if (pageInfo != null) {
                    DanmakuPingbackHelper.sendClickPingback(pageInfo.getIcon(), pageInfo.getTitle(), pageInfo.getUrl(),
                            pageInfo.getCover(),
                            String.valueOf(WebRightView.this.sideView.getCid()), WebRightView.this.sideView.getAlbumId(),
                            WebRightView.this.sideView.getTvId());
                }
            }
        });
        addView(shareButton, shareLayoutParams);
    }

    // Registers the JS bridge calls the page uses for keyboard height and share menu visibility
    private void registerJsBridge() {
        // Responds with the current keyboard height under keyboardHeight. If building the JSON
        // fails, the error is only logged and no response is sent.
        JsBridgeRegistry.getInstance().register("JSBRIDGE_KEYBOARD_HEIGHT", new JsBridgeRegistry.JsBridgeHandler() {
            @Override
            public void handle(Activity activity, QYWebviewCorePanel webViewPanel, JSONObject params,
                    JsBridgeResponder responder) {
                JSONObject result = new JSONObject();
                try {
                    result.put("keyboardHeight", keyboardHelper.getKeyboardHeight());
                    responder.respond(result, true);
                } catch (JSONException e) {
                    DanmakuLog.debug("[danmaku]", e.getMessage());
                }
            }
        });

        JsBridgeRegistry.getInstance().register("JSBRIDGE_HIDE_MENU", new JsBridgeRegistry.JsBridgeHandler() {
            @Override
            public void handle(Activity activity, QYWebviewCorePanel corePanel, JSONObject arguments,
                    JsBridgeResponder responder) {
                // The button change is posted to the UI thread, where view updates must happen.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DanmakuLog.debug(logTag, "hide menu arguments:%s", arguments);
                        // The registry is shared, so calls that come from any other panel are
                        // ignored.
                        if (corePanel != null && webPanel == corePanel) {
                            shareEnabled = false;
                            updateShareButton();
                        }
                    }
                });
            }
        });

        JsBridgeRegistry.getInstance().register("JSBRIDGE_SHOW_MENU", new JsBridgeRegistry.JsBridgeHandler() {
            @Override
            public void handle(Activity activity, QYWebviewCorePanel corePanel, JSONObject arguments,
                    JsBridgeResponder responder) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DanmakuLog.debug(logTag, "show menu arguments:%s", arguments);
                        if (corePanel != null && webPanel == corePanel && arguments != null) {
                            // The share key defaults to true, so a show-menu call without it turns
                            // the button on. A null arguments object changes nothing.
                            shareEnabled = arguments.optBoolean("share", true);
                            updateShareButton();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onProgressChange(QYWebviewCorePanel panel, int newProgress) {

    }

    @Override
    public void pageStarted(QYWebviewCorePanel panel, WebView paramWebView, String paramString,
            Bitmap paramBitmap) {

    }

    @Override
    public void loadResource(WebView paramWebView, String paramString) {

    }

    @Override
    public void receivedError(WebView paramWebView, int paramInt, String paramString1,
            String paramString2) {

    }

    @Override
    public void onTitleChange(QYWebviewCorePanel panel, String title) {
        // Kept as the fallback share title for the button.
        this.title = title;
    }

    @Override
    public void pageFinished(QYWebviewCorePanel panel, WebView paramWebView, String paramString) {
        // Reapplies shareEnabled after every page load, which is also what first reveals the
        // button.
        updateShareButton();
    }


    /**
     * A show pingback is sent only when page info is present, passing its icon, title and cover
     * with the side view's ids.
     */
    private void sendStatistics() {
        if (pageInfo != null) {
            DanmakuPingbackHelper.sendShowPingback(pageInfo.getIcon(), pageInfo.getTitle(), null, pageInfo.getCover(),
                    String.valueOf(sideView.getCid()), sideView.getAlbumId(), sideView.getTvId());
        }
    }

    private void updateShareButton() {
        shareButton.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
    }

    public void loadPage(String url, ResourceInfo pageInfo) {
        // Stored first so the share button's second pingback can use it, and the show is reported
        // before the load starts.
        this.pageInfo = pageInfo;
        sendStatistics();
        loadUrl(url);
    }

    public void loadUrl(String url) {
        // Stored even when it is empty or webPanel is null, so the share fallback reflects the
        // last request. Only a non-empty url is actually loaded.
        this.url = url;
        if (webPanel != null && !TextUtils.isEmpty(url)) {
            webPanel.loadUrl(this.url);
        }
    }


    /**
     * Destroys the web panel only when construction created one.
     */
    public void destroy() {
        if (webPanel != null) {
            webPanel.destroy();
        }
    }

}
