/*
 * Applies an ad's parsed AdExtraEntity to a web panel. It passes the popup animation URL and
 * prompt interval to the panel's webDependent, fills the bottom bar with button titles and app
 * details, and restyles the bar for cloud-gaming ads. Privacy, permission and extra-info links
 * open in a bottom dialog that hosts a nested panel. init does the setup. onPageFinished
 * re-applies the popup settings, copies ad info into the cached item for the current page, and
 * registers landing-page SDK names on the webview. All methods share the panel, its webDependent
 * (which may be null) and the entity given to the constructor.
 */
package com.iqiyi.webview.biz.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.biz.ad.download.ButtonStyle;
import com.iqiyi.webview.biz.ad.download.QYWebDependent;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.color.ColorUtils2;
import app.webcontainer.ui.WebContainerConfig;

import java.util.List;

import org.velreren.basecore.utils.ExceptionUtils;

@PrivateAPI
public class AppInfoUI {

    private static final String TAG = "AppInfoUI";

    private final QYWebviewCorePanel webViewCorePanel;
    /**
     * Read from the panel once, in the constructor. A later change to panel.webDependent is not
     * seen here, and every use in this class checks it for null.
     */
    private final QYWebDependent webDependent;
    private final AdExtraEntity adExtra;

    /**
     * The panel must be non-null because its webDependent is read at once. adExtra must be
     * non-null before init, onPageFinished or showAppInfo runs, since they read it without a
     * check.
     */
    public AppInfoUI(QYWebviewCorePanel webViewCorePanel, AdExtraEntity adExtra) {
        this.webViewCorePanel = webViewCorePanel;
        this.webDependent = webViewCorePanel.webDependent;
        this.adExtra = adExtra;
    }

    /**
     * Restyles the bottom bar for cloud-gaming ads. It gives the bar a white background and
     * setPaddingLR(20), and makes the cloud-game text bold. The download button takes its
     * background, cover, text and icon colours from ButtonStyle.alternateStyle(). Both buttons get
     * the same corner radius, converted from dp using styleType.
     */
    private void reFlushView() {
        ButtonStyle alternateStyle = ButtonStyle.alternateStyle();

        webViewCorePanel.bottomLayout.cloudGameButton.setTypeface(null, Typeface.BOLD);
        webViewCorePanel.bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webViewCorePanel.bottomLayout.setPaddingLR(20);
        webViewCorePanel.bottomLayout.downloadButton.setBackgroundColor(ColorUtils2.resolveColor(alternateStyle.backgroundColor));
        webViewCorePanel.bottomLayout.downloadButton.setBackgroundCoverColor(ColorUtils2.resolveColor(alternateStyle.accentColor));
        webViewCorePanel.bottomLayout.downloadButton.setTextColor(ColorUtils2.resolveColor(alternateStyle.textColor));
        webViewCorePanel.bottomLayout.downloadButton.setTextCoverColor(ColorUtils2.resolveColor(alternateStyle.iconColor));
        webViewCorePanel.bottomLayout.downloadButton.setButtonRadius(DisplayUtils.dpToPx(webViewCorePanel.mHostActivity, alternateStyle.styleType));
        // The progress text colour changes only when the style defines one. An empty subTextColor
        // keeps the button's current colour.
        if(!StringUtils.isEmpty(alternateStyle.subTextColor)) {
            webViewCorePanel.bottomLayout.downloadButton.setProgressTextColor(ColorUtils2.resolveColor(alternateStyle.subTextColor));
        }
        webViewCorePanel.bottomLayout.cloudGameButton.setButtonRadius(DisplayUtils.dpToPx(webViewCorePanel.mHostActivity, alternateStyle.styleType));
        webViewCorePanel.bottomLayout.invalidate();
    }

    /**
     * Opens a URL in a new QYWebviewCorePanel built from the given one. The new panel sits in a
     * dialog anchored bottom-end that touches outside cannot cancel. The method returns without
     * showing anything when there is no activity, when the URL is empty, or when building the
     * inner panel throws.
     */
    private void showBottomAlertDialog(Activity context, final QYWebviewCorePanel qyWebviewCorePanel, final String url) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        View permissionContainer = LayoutInflater.from(context).inflate(R.layout.popwindow_permission, null);
        final android.app.Dialog alertDialog = new android.app.Dialog(new ContextThemeWrapper(context,
                R.style.PermissionPopWindowAlertDialog));
        alertDialog.setContentView(permissionContainer);
        final FrameLayout container = (FrameLayout) permissionContainer.findViewById(R.id.permissionContainer);

        final QYWebviewCorePanel innercorePanel;
        try {
            // Any Throwable from building the panel or setting its background aborts here, after
            // logging, before anything is added to the container.
            innercorePanel = new QYWebviewCorePanel(qyWebviewCorePanel);
            innercorePanel.getWebview().setBackgroundResource(R.drawable.store_popup_bg);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            return;
        }

        // Width falls back to MATCH_PARENT when the panel is null or reports 0, for example before
        // layout. A panel 1080 pixels wide gives an inner panel and a dialog window 1080 pixels
        // wide.
        int width;
        if (qyWebviewCorePanel != null) {
            width = qyWebviewCorePanel.getWidth();
        } else {
            width = 0;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        container.addView(innercorePanel, layoutParams);
        ImageView imageClose = (ImageView) permissionContainer.findViewById(R.id.image_close_view);
        // Close dismisses through the dialog stored on the inner panel. That reference is set only
        // at the end of this method, and only when the window exists; without it the close button
        // does nothing.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "innercorePanel close  ");
                if (innercorePanel.getStoreAlertDialog() != null) {
                    innercorePanel.getStoreAlertDialog().dismiss();
                }
            }
        });
        // Loading starts before the window check below, so the URL loads even in the case where
        // the dialog is never shown.
        innercorePanel.loadUrl(url);

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.END | Gravity.BOTTOM);
            alertDialog.setCanceledOnTouchOutside(false);
            // The window size and the transparent background are applied after show(). The dialog
            // reference is then stored on the inner panel for the close button to use.
            alertDialog.show();
            window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            innercorePanel.setStoreAlertDialog(alertDialog);
        }
    }

    /**
     * Passes the popup URL and interval to webDependent, stores the feedback info on the panel,
     * and fills the bottom bar. It restyles the bar for cloud gaming, then either lets
     * webDependent handle the cloud-game back case or shows the tips popup. Last, it copies the
     * app name and icon from the creative into the configuration.
     */
    public void init() {
        String animationUrl = adExtra.getAnimationUrl();
        if (!StringUtils.isEmpty(animationUrl) && null != webDependent) {
            Logger.debug(TAG, "animationUrl " + animationUrl);
            webDependent.setPopupUrl(animationUrl);
        }

        long animationInterval = adExtra.getAnimationInterval();
        Logger.debug(TAG, "animation interval " + animationInterval);
        if (null != webDependent) {
            // The interval is passed as given, even when it is zero or negative. Only the URL is
            // guarded by an emptiness check.
            webDependent.setPromptInterval(animationInterval);
        }

        long cloudGameWebViewBack = adExtra.getCloudGameWebViewBack();
        String cloudGameGif = adExtra.getCloudGameGif();
        long cloudGaming = adExtra.getCloudGaming();
        String h5FeedbackInfo = adExtra.getH5FeedbackInfo();

        // The value set here is what the ad-extras bridge action returns to the page as
        // h5FeedbackInfo.
        webViewCorePanel.setH5FeedbackInfo(h5FeedbackInfo);
        if (null != webDependent) {
            showAppInfo();
        }

        // Only the exact value 1 turns on the cloud-game styling; any other value keeps the
        // default look.
        if (cloudGaming == 1) {
            reFlushView();
        }

        // When the back flag is 1 and a webDependent exists, the dependent handles the
        // cloud-gaming values. In every other case, including flag 1 without a dependent, the
        // panel shows the tips popup with the same gaming value and gif.
        if (cloudGameWebViewBack == 1 && null != webDependent) {
            webDependent.handleCloudGameBack(cloudGaming, cloudGameGif, cloudGameWebViewBack);
        } else {
            webViewCorePanel.showTipsPopwindow(cloudGaming, cloudGameGif);
        }

        //设置应用的基本信息，通过adcreative解析获得
        AdExtraEntity.CreativeObject creativeObject = adExtra.getCreativeObject();
        // When a creative is present, this may overwrite the appName and appImageUrl set earlier,
        // for example by the set-track-data bridge action.
        if (null != creativeObject && null != webViewCorePanel.getWebViewConfiguration()) {
            webViewCorePanel.getWebViewConfiguration().appName = creativeObject.getAppName();
            webViewCorePanel.getWebViewConfiguration().appImageUrl = creativeObject.getAppIcon();
        }
    }

    /**
     * Repeats init's popup URL and interval setup. It stores the ad info on the cached item for
     * the current page URL, then adds each landing-page SDK entry to the webview.
     */
    public void onPageFinished() {
        String adInfo = adExtra.getAdInfo();
        // Ad info is stored only when it is non-empty and a cache entry exists for
        // mCurrentPagerUrl. Both lookups use that same URL.
        if (!StringUtils.isEmpty(adInfo) && null != WebContainerConfig.getInstance().getCachedItem(webViewCorePanel.mCurrentPagerUrl)) {
            WebContainerConfig.getInstance().getCachedItem(webViewCorePanel.mCurrentPagerUrl).adInfo = adInfo;
        }

        String animationUrl = adExtra.getAnimationUrl();
        if (!StringUtils.isEmpty(animationUrl) && null != webDependent) {
            webDependent.setPopupUrl(animationUrl);
        }

        long animationInterval = adExtra.getAnimationInterval();
        if (null != webDependent) {
            webDependent.setPromptInterval(animationInterval);
        }

        // getLpSdks must return a non-null list here; an empty list adds nothing.
        List<String> lpSdks = adExtra.getLpSdks();
        if (webViewCorePanel.getWebview() != null) {
            for (String adm : lpSdks) {
                webViewCorePanel.getWebview().addLpSdk(adm);
            }
        }
    }

    /**
     * Returns early when the panel has no bottom layout. Otherwise showBottomButton decides
     * between filling the bar from the landing-page button and app info, and hiding the bar.
     */
    public void showAppInfo() {

        if (null == webViewCorePanel.bottomLayout) {
            return;
        }
        if (webViewCorePanel != null && webViewCorePanel.getWebViewConfiguration().showBottomButton) {

            // 解析landingPageBtn节点
            AdExtraEntity.LandingPageBtn landingPageBtn = adExtra.getLandingPageBtn();
            if (null != landingPageBtn) {
                int showType = landingPageBtn.getShowType();
                // showType 0 and 2 both hide the bar and its content, and only 0 also marks the
                // container ready. For example, showType 1 leaves the bar visible and the ready
                // flag untouched. The titles below are applied in every case.
                if (showType == 0 || showType == 2) {
                    webViewCorePanel.bottomLayout.contentLayout.setVisibility(View.GONE);
                    webViewCorePanel.bottomLayout.setVisibility(View.GONE);
                }

                if (showType == 0) {
                    WebContainerConfig.getInstance().setReady(true);
                }

                // 设置按钮title
                String buttonTitle = landingPageBtn.getButtonTitle();
                // The title replaces the download button text only while the button state is -2;
                // any other state keeps its own text.
                if (!StringUtils.isEmpty(buttonTitle) && webViewCorePanel.bottomLayout.downloadButton.getState() == -2) {
                    webViewCorePanel.bottomLayout.downloadButton.setCurrentText(buttonTitle);
                    webViewCorePanel.bottomLayout.downloadButton.invalidate();
                }

                String cloudGameTitle = landingPageBtn.getCloudGameBtnTitle();
                if (!StringUtils.isEmpty(cloudGameTitle)) {
                    webViewCorePanel.bottomLayout.cloudGameButton.setmCurrentText(cloudGameTitle);
                    webViewCorePanel.bottomLayout.cloudGameButton.invalidate();
                }
            }

            // 设置appinfo
            AdExtraEntity.AppInfo appInfo = adExtra.getAppInfo();
            if (null != appInfo) {
                // A missing section becomes an empty string, so the checks below treat absent and
                // blank titles alike. Privacy and permission each supply both a title and a link.
                String appName = appInfo.getAppName() != null ? appInfo.getAppName().getTitle() : "";
                String version = appInfo.getVersion() != null ? appInfo.getVersion().getTitle() : "";
                String developer = appInfo.getDeveloper() != null ? appInfo.getDeveloper().getTitle() : "";
                String privacy = appInfo.getPrivacy() != null ? appInfo.getPrivacy().getTitle() : "";
                String privacyLink = appInfo.getPrivacy() != null ? appInfo.getPrivacy().getUrl() : "";
                String permission = appInfo.getPermission() != null ? appInfo.getPermission().getTitle() : "";
                String permissionLink = appInfo.getPermission() != null ? appInfo.getPermission().getUrl() : "";

                // 设置appname和version，视条件设置文本
                if (!StringUtils.isEmpty(appName) || !StringUtils.isEmpty(version)) {
                    webViewCorePanel.bottomLayout.setNameAndVersion(appName, version);
                }

                // 可点击，设置隐私政策点击和字体颜色
                if (!StringUtils.isEmpty(privacyLink)) {
                    webViewCorePanel.bottomLayout.privacyText.setTextColor(Color.parseColor("#00B32D"));
                    webViewCorePanel.bottomLayout.privacyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBottomAlertDialog(webViewCorePanel.bottomLayout.getActivity(), webViewCorePanel, privacyLink);
                        }
                    });
                }
                // 可点击，设置权限信息点击和字体颜色
                if (!StringUtils.isEmpty(permissionLink)) {
                    webViewCorePanel.bottomLayout.permissionText.setTextColor(Color.parseColor("#00B32D"));
                    webViewCorePanel.bottomLayout.permissionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBottomAlertDialog(webViewCorePanel.bottomLayout.getActivity(), webViewCorePanel, permissionLink);
                        }
                    });
                }

                // 设置 | 分界线
                if (!StringUtils.isEmpty(privacy) && !StringUtils.isEmpty(permission)) {
                    // The separator is set only when both the privacy and permission titles exist,
                    // so a single item shows no dangling bar.
                    webViewCorePanel.bottomLayout.separatorText.setText(" | ");
                }

                // 设置小字文本，内容包括开发者，隐私政策，权限信息
                if (!StringUtils.isEmpty(developer) || !StringUtils.isEmpty(privacy) || !StringUtils.isEmpty(permission)) {
                    if (null != webViewCorePanel.bottomLayout) {
                        webViewCorePanel.bottomLayout.setDevpAndPriv(developer, permission, privacy);
                    }
                }

                final Activity activity = webViewCorePanel.bottomLayout.getActivity();
                // The list is read again through adExtra.getAppInfo() and must be non-null. Each
                // entry adds a row whose click opens that entry's URL in the bottom dialog, using
                // the activity captured once before the loop.
                List<AdExtraEntity.AppInfo.AppInfoEntry> extList = adExtra.getAppInfo().getExtList();
                for (final AdExtraEntity.AppInfo.AppInfoEntry entry : extList) {
                    final String url = entry.getUrl();
                    webViewCorePanel.bottomLayout.addInfoItem(activity, entry.getTitle(), url, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBottomAlertDialog(activity, webViewCorePanel, url);
                        }
                    });
                }
            }
        } else {
            // With showBottomButton false the bar is hidden, and no landing-page or app info is
            // applied.
            webViewCorePanel.bottomLayout.setVisibility(View.GONE);
        }
    }

}
