package com.iqiyi.webcontainer.conf;

import android.graphics.Color;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

/**
 * The web container's configuration: how the page is loaded, how the bars look and what the ad
 * and download pages show. Made by the Builder, or filled from the page URL's parameters by
 * WebViewUrlConfigParser; -100 (and -1 for some colours) means "not set".
 */
public class CommonWebViewConfiguration extends QYWebContainerConf {
    /** The URL as it was handed in, before the container adds parameters. */
    public String b = "";

    // loading
    /** true: the container does not load the url itself when it is created (a held panel has it). */
    public boolean loadOnCreate = false;
    public boolean skipAddParams = false;
    public boolean needProcessUrl = true;
    public boolean disableAutoAddParams = false;
    public boolean shouldLoadPageInBg = false;
    public boolean shouldAddJs = false;
    public boolean useOldJavaScriptOrScheme = false;
    public boolean catchJSError = true;
    public boolean filterToNativePlayer = true;
    public boolean filterNativePlayer = true;
    public boolean onlyInvokeVideo = false;
    public boolean disableHardwareAcceleration = false;
    public boolean enablePullReload = false;
    public boolean supportRefresh = false;
    public boolean fitSideScroll = false;
    public boolean transparentBackground = false;
    public boolean preloadCamera = false;
    public boolean needAudio = false;
    public boolean recordVideo = false;
    public boolean useFrontCamera = false;
    public boolean supportWBH5FaceVerify = false;
    public String injectJsUrl = "";
    public String appUA = "";
    public String appUserAgent = "";
    public String playSource = "";
    public String customPluginClassNames = "";
    public String customPluginConfigs = "";
    public String shareRegBizParams = "";
    public String locationPermissionNotification = "";
    public int forbidScheme = 0;
    public int clickType = 0;
    public int jumpType = 0;

    // entry of the page, for statistics
    public String entry = "";
    public String entryBlock = "";
    public String entryPosition = "";
    public String entranceClass = "";
    public String firstEntrance = "";
    public String secondEntrance = "";
    public String serverId = "";
    public String pageId = "";
    public int sourceType = 0;

    // window and bars
    public boolean showOrigin = true;
    public boolean immersionEnabled = false;
    public boolean mIsImmersionMode = false;
    public boolean forcePortrait = false;
    public String orientation = "";
    public String screenOrientation = "";
    public boolean titleVisible = false;
    public int titleBarVisibility = 1;

    {
        // The container's bar follows titleBarVisibility: the plain bar unless the builder says
        // otherwise.
        navigationMode = titleBarVisibility;
    }
    public boolean lockTitleText = false;
    public String titleText = "";
    public int titleTextColor = -1;
    public int titleIconColor = 0;
    public int titleBarBackgroundColor = -15132391;
    public int iconTintColor = Color.WHITE;
    public int gradientStartColor = 0;
    public int gradientEndColor = 0;
    public int statusBarMode = -1;
    public int statusBarDarkMode = -1;
    public int statusBarStartColor = 0;
    public int statusBarEndColor = 0;
    public boolean statusBarSameColor = false;
    public boolean statusbarFontBlack = false;
    public int webBackgroundColor = -100;
    public int headTextColor = -100;
    public int bodyBackgroundColor = -100;
    public int originTextColor = -100;
    public boolean hideProgressBar = false;
    public boolean useDefaultProgressColor = false;
    public boolean useBackgroundTheme = false;
    public boolean themeTransparent = false;
    public boolean useNewMenuColor = false;
    public boolean searchBarPopupBg = false;
    public boolean showCloseWhenNoBack = false;
    public boolean showCloseAlways = false;
    public boolean showCloseBtn = false;
    public boolean finishToMain = false;
    public boolean returnToMain = false;
    public int enterAnim = 0;
    public int exitAnim = 0;
    public String backTVText = "";
    /** The back button's left drawable, a drawable id; -1: none set. */
    public int backTVDrawableLeft = -1;
    public int closeTVTextColor = 0;
    public String wndClassName = "";
    public String bridgerClassName = "";

    // share
    public boolean hideShare = false;
    public boolean disableShareButton = false;
    public int customShareType = 0;
    public String customShareData = "";

    // ad and download pages
    public int adType = 0;
    public String adExtras = "";
    public String adExtrasInfo = "";
    public String adMonitorExtra = "";
    public String tunnelData = "";
    public int tunnelReportFlag = 0;
    public String appName = "";
    public String appIcon = "";
    public String appIconUrl = "";
    public String appImageUrl = "";
    public String appPackageName = "";
    public String packageName = "";
    public String downloadUrl = "";
    public String routeUrl = "";
    public String downloadInfo = "";
    public String downloadConfig = "";
    public String downloadButtonInfo = "";
    public int downloadDialogMode = 0;
    public boolean autoDownload = false;
    public boolean disableDownload = false;
    public boolean forbidDownloadJump = false;
    public int skipDownloadDialog = 0;
    public int downloadButtonColor = 0xffffffff;
    public int downloadPermissionColor = 0xffffffff;
    public boolean showBottomBar = false;
    public boolean showBottomButton = true;
    public boolean isCommercial = false;
    public String buttonText = "";
    public int coverColor = -1;
    public int textColor = -1;
    public String experienceUrl = "";
    public String experienceTitle = "";
    public String negativeFeedback = "";
    public boolean isOnlineService = false;
    /** 1: an ad landing page, whose clicks and jumps AdClickHandler handles. */
    public int adPageType = 0;
    /** 1: an ad page may not navigate on its own, only after a click. */
    public int forbidAutoJump = 0;
    /** The page is destroyed once it has opened another app. */
    public boolean destroyAfterLaunchApp = false;
    /** 1: sharing offers the ad's negative feedback (negativeFeedback, feedbackExtra). */
    public int shareMode = 0;
    public String feedbackExtra = "";

    public static final Creator<CommonWebViewConfiguration> CREATOR = new Creator<CommonWebViewConfiguration>() {
        @Override
        public CommonWebViewConfiguration createFromParcel(android.os.Parcel in) {
            CommonWebViewConfiguration conf = new CommonWebViewConfiguration();
            conf.readFields(in);
            return conf;
        }

        @Override
        public CommonWebViewConfiguration[] newArray(int size) {
            return new CommonWebViewConfiguration[size];
        }
    };

    public static class Builder {
        private final CommonWebViewConfiguration conf = new CommonWebViewConfiguration();

        public Builder setLoadUrl(String url) {
            conf.url = url;
            conf.b = url;
            return this;
        }

        public Builder setTitle(String title) {
            conf.title = title;
            conf.titleText = title;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            conf.titleVisible = visible;
            return this;
        }

        /**
         * 0 no title bar, 1 the plain bar, 3 the bar with the window plugin's more-operations
         * button (WebViewConfigConverter's values; QYWebContainer's navigation modes).
         */
        public Builder setTitleBarVisibility(int visibility) {
            conf.titleBarVisibility = visibility;
            conf.navigationMode = visibility;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disable) {
            conf.disableAutoAddParams = disable;
            conf.skipAddParams = disable;
            return this;
        }

        public Builder setShouldLoadPageInBg(boolean inBg) {
            conf.shouldLoadPageInBg = inBg;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            conf.playSource = playSource;
            return this;
        }

        public Builder setIsOnlyInvokeVideo(boolean only) {
            conf.onlyInvokeVideo = only;
            return this;
        }

        public Builder setWndClassName(String name) {
            conf.wndClassName = name;
            return this;
        }

        public Builder setWndClassPackageClassName(String className) {
            conf.containerClassName = className;
            return this;
        }

        public Builder setBridgerClassName(String name) {
            conf.bridgerClassName = name;
            conf.bridgerBundleName = name;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String className) {
            conf.bridgerBundleClassName = className;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finishToMain) {
            conf.finishToMain = finishToMain;
            conf.returnToMain = finishToMain;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean filter) {
            conf.filterToNativePlayer = filter;
            conf.filterNativePlayer = filter;
            return this;
        }

        public Builder setShowOrigin(boolean showOrigin) {
            conf.showOrigin = showOrigin;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean old) {
            conf.useOldJavaScriptOrScheme = old;
            return this;
        }

        public Builder setScreenOrientation(String orientation) {
            conf.screenOrientation = orientation;
            conf.orientation = orientation;
            return this;
        }

        public Builder setADMonitorExtra(String extra) {
            conf.adMonitorExtra = extra;
            return this;
        }

        public Builder setServerId(String serverId) {
            conf.serverId = serverId;
            return this;
        }

        public Builder setADAppName(String appName) {
            conf.appName = appName;
            return this;
        }

        public Builder setIsShouldAddJs(boolean shouldAddJs) {
            conf.shouldAddJs = shouldAddJs;
            return this;
        }

        public Builder setIsImmersionMode(boolean immersion) {
            conf.immersionEnabled = immersion;
            conf.mIsImmersionMode = immersion;
            return this;
        }

        public Builder setImmersion(boolean immersion) {
            return setIsImmersionMode(immersion);
        }

        public Builder setDisableHardwareAcceleration(boolean disable) {
            conf.disableHardwareAcceleration = disable;
            return this;
        }

        public Builder setBackTVText(String text) {
            conf.backTVText = text;
            return this;
        }

        public Builder setTitleBarColor(int color) {
            conf.titleBarBackgroundColor = color;
            conf.navBgColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            conf.titleTextColor = color;
            conf.titleColor = color;
            return this;
        }

        public Builder setCloseTVTextColor(int color) {
            conf.closeTVTextColor = color;
            return this;
        }

        public Builder setBackTVDrawableLeft(int drawableId) {
            conf.backTVDrawableLeft = drawableId;
            return this;
        }

        public Builder setIsCatchJSError(boolean catchError) {
            conf.catchJSError = catchError;
            return this;
        }

        public Builder setInjectJSUrl(String url) {
            conf.injectJsUrl = url;
            return this;
        }

        public Builder setDownloadUrl(String url) {
            conf.downloadUrl = url;
            return this;
        }

        public Builder setADAppIconUrl(String url) {
            conf.appIconUrl = url;
            return this;
        }

        public Builder setIsCommercial(boolean commercial) {
            conf.isCommercial = commercial;
            return this;
        }

        public Builder setForbidScheme(int forbid) {
            conf.forbidScheme = forbid;
            return this;
        }

        public Builder setPackageName(String packageName) {
            conf.packageName = packageName;
            return this;
        }

        public Builder setIsPortrait(boolean portrait) {
            conf.forcePortrait = portrait;
            return this;
        }

        public Builder setShowCloseBtn(boolean show) {
            conf.showCloseBtn = show;
            conf.showCloseAlways = show;
            return this;
        }

        public Builder setShowBottomBtn(boolean show) {
            conf.showBottomButton = show;
            conf.showBottomBar = show;
            return this;
        }

        public Builder setAdExtrasInfo(String info) {
            conf.adExtrasInfo = info;
            return this;
        }

        public Builder setNeedAudio(boolean needAudio) {
            conf.needAudio = needAudio;
            return this;
        }

        public Builder setStatusBarSameColor(boolean same) {
            conf.statusBarSameColor = same;
            return this;
        }

        public Builder setNeedFinishWebKit(boolean finish) {
            return this;
        }

        public Builder setUseNewMenuColor(boolean useNew) {
            conf.useNewMenuColor = useNew;
            return this;
        }

        public Builder setIsOnlineServie(boolean online) {
            conf.isOnlineService = online;
            return this;
        }

        public Builder setEntrancesClass(String entranceClass) {
            conf.entranceClass = entranceClass;
            return this;
        }

        public Builder setEntranceClass(String entranceClass) {
            return setEntrancesClass(entranceClass);
        }

        public Builder setFirstEntrance(String entrance) {
            conf.firstEntrance = entrance;
            return this;
        }

        public Builder setSecondEntrance(String entrance) {
            conf.secondEntrance = entrance;
            return this;
        }

        public Builder setStatusbarFontBlack(boolean black) {
            conf.statusbarFontBlack = black;
            return this;
        }

        public Builder setStatusBarStartColor(int color) {
            conf.statusBarStartColor = color;
            conf.gradientStartColor = color;
            return this;
        }

        public Builder setStatusBarEndColor(int color) {
            conf.statusBarEndColor = color;
            conf.gradientEndColor = color;
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            conf.titleIconColor = color;
            conf.iconTintColor = color;
            return this;
        }

        public Builder setThemeTransparent(boolean transparent) {
            conf.themeTransparent = transparent;
            conf.transparentBackground = transparent;
            return this;
        }

        public Builder setExperienceUrl(String url) {
            conf.experienceUrl = url;
            return this;
        }

        public Builder setExperienceTitle(String title) {
            conf.experienceTitle = title;
            return this;
        }

        public Builder setHideShareBtn(boolean hide) {
            conf.hideShare = hide;
            conf.disableShareButton = hide;
            return this;
        }

        public Builder setShouldDownLoadAuto(boolean auto) {
            conf.autoDownload = auto;
            return this;
        }

        public Builder setForbidDownLoadOrJump(boolean forbid) {
            conf.forbidDownloadJump = forbid;
            return this;
        }

        public Builder setEnterAnimAnimal(int anim) {
            conf.enterAnim = anim;
            return this;
        }

        public Builder setExitAnim(int anim) {
            conf.exitAnim = anim;
            return this;
        }

        public Builder setNegativeFeedBackData(String data) {
            conf.negativeFeedback = data;
            return this;
        }

        public Builder setHidePregessBar(boolean hide) {
            conf.hideProgressBar = hide;
            conf.showProgress = !hide;
            return this;
        }

        public Builder setAPPUA(String ua) {
            conf.appUA = ua;
            conf.appUserAgent = ua;
            return this;
        }

        public Builder setJumpType(int jumpType) {
            conf.jumpType = jumpType;
            return this;
        }

        public Builder setFitSideScroll(boolean fit) {
            conf.fitSideScroll = fit;
            return this;
        }

        public Builder setSupportRefresh(boolean support) {
            conf.supportRefresh = support;
            conf.enablePullReload = support;
            return this;
        }

        public Builder setDownloadBtnColor(int color) {
            conf.downloadButtonColor = color;
            return this;
        }

        public Builder setPermissionTvColor(int color) {
            conf.downloadPermissionColor = color;
            return this;
        }

        public Builder setAndroidPRedirect(boolean redirect) {
            conf.needProcessUrl = redirect;
            return this;
        }

        public Builder setUseDefaultOptions(boolean useDefault) {
            conf.useDefaultProgressColor = useDefault;
            return this;
        }

        public CommonWebViewConfiguration build() {
            return conf;
        }
    }
}
