/*
 * Holds the mutable values a player needs to act on an ad click: ad identity and type,
 * click-through type and URL, target app details, landing-page and download switches, cloud-game
 * options and location data. Callers fill the public fields directly after the no-argument
 * constructor, or duplicate an existing instance with the copy constructor before changing it.
 * CupidAdPingbackParams reads mCupidClickThroughType, mPackageName and mApkDownloadUrl from it to
 * decide whether to check if the app is installed.
 */
package com.iqiyi.video.qyplayersdk.model.cupid;

import java.util.HashMap;
import java.util.Map;

public class PlayerCupidAdParams {
    /**
     * Allowed values for mCupidFromPageType, which starts at FROM_PAGE_TYPE_UNKNOW (0); the player
     * page types occupy 100 to 104.
     */
    public static final int FROM_PAGE_TYPE_UNKNOW = 0;
    public static final int FROM_PAGE_TYPE_FULL_PLAYER = 100;
    public static final int FROM_PAGE_TYPE_HALF_PLAYER = 101;
    public static final int FROM_PAGE_TYPE_HOT_FULL_PLAYER = 102;
    public static final int FROM_PAGE_TYPE_HOT_HALF_PLAYER = 103;

    public static final int FROM_PAGE_TYPE_OUTSITE_PLAYER = 104;

    public int mAdId;
    /**
     * Compared with CupidClickThroughType values; deeplink, direct download, or webview together
     * with a non-empty mApkDownloadUrl make CupidAdPingbackParams check whether mPackageName is
     * installed.
     */
    public int mCupidClickThroughType;
    public String mCupidClickThroughUrl;
    public String mWebviewTitle;
    public int mCupidType;
    public String mCupidTunnel;
    public String mQiXiuAdType; //秀场相关广告类型
    public String mGamaCenterAdType; //游戏相关广告类型
    public String mVideoAlbumId;
    public String mVideoTvId;
    public String mQipuId;
    public String mAppName;
    public String mAppIcon;
    public String mPackageName;
    public int mDeliverType;
    public boolean mIsShowHalf;
    public String mPlaySource;
    public int mScaleType;
    public String mDetailPage;

    public String mTitle;
    public String mDeeplink;
    public String mApkDownloadUrl;
    public int mCupidFromPageType = FROM_PAGE_TYPE_UNKNOW;
    public String mCupidCardId;
    public int mOrderItemType;
    public boolean mNeedDialog;
    public String mAdExtrasInfo;

    public boolean mForbidScheme;
    public boolean mEnableDownloadForDownloadTypeAd = true; //允许处理下载类型广告的下载功能
    public boolean mEnableWebviewForDownloadTypeAd = false; //允许处理下载类型广告直接用webview打开功能
    public boolean mEnableAwardDetailForDownloadAd = false;

    /**
     * Starts true; the no-argument constructor leaves it that way, while the copy constructor
     * takes the source's value instead.
     */
    public boolean mShowDownloadButton = true;

    public boolean mForceQuitFullScreenForDownloadAd = false; //处理下载类型广告前是否需要退出全屏
    /**
     * Created empty for each new instance and keyed by string; toString prints it under the label
     * LocationData.
     */
    public Map<String, Object> locations = new HashMap<>();

    public int mOrderChargeType;    //计费模式

    public String clickArea;

    public String lpShowType;

    public boolean showDownloadGameButton;

    public String mAwardDetailPage;

    public PlayerCupidAdParams() {}

    /**
     * Prints a subset of the fields; the tunnel, album, tv and qipu ids, app icon and cloud-game
     * fields are left out, and a newline splits the output before
     * mForceQuitFullScreenForDownloadAd.
     */
    @Override
    public String toString() {
        return "mAdId: " + mAdId
                + ", mCupidClickThroughType: " + mCupidClickThroughType
                + ", mCupidType: " + mCupidType
                + ", mDeliverType: " + mDeliverType
                + ", mCupidClickThroughUrl: " + mCupidClickThroughUrl
                + ", mAppName: " + mAppName
                + ", mPackageName: " + mPackageName
                + ", mDetailPage: " + mDetailPage
                + ", mTitle: " + mTitle
                + ", mNeedDialog: " + mNeedDialog
                + ", mApkDownloadUrl: " + mApkDownloadUrl
                + ", mEnableDownloadForDownloadTypeAd: " + mEnableDownloadForDownloadTypeAd
                + ", mEnableWebviewForDownloadTypeAd: " + mEnableWebviewForDownloadTypeAd
                + "\n, mForceQuitFullScreenForDownloadAd: " + mForceQuitFullScreenForDownloadAd
                + ", mDeeplink: " + mDeeplink
                + ", mOrderItemType: " + mOrderItemType
                + ", mIsShowHalf: " + mIsShowHalf
                + ", mOrderChargeType: " + mOrderChargeType
                + ", mAwardDetailPage" + mAwardDetailPage
                + ", lpShowType: " + lpShowType
                + ", LocationData: " + locations
                + ", clickArea: " + clickArea;
    }

    /**
     * Field-by-field copy of the source; p must be non-null, since the first read of p.mAdId
     * throws NullPointerException otherwise. String fields end up as shared references to the same
     * immutable values.
     */
    public PlayerCupidAdParams(PlayerCupidAdParams p) {
        mAdId = p.mAdId;
        mCupidClickThroughType = p.mCupidClickThroughType;
        mCupidClickThroughUrl = p.mCupidClickThroughUrl;
        mCupidType = p.mCupidType;
        mCupidTunnel = p.mCupidTunnel;
        mQiXiuAdType = p.mQiXiuAdType;
        mGamaCenterAdType = p.mGamaCenterAdType;
        mVideoAlbumId = p.mVideoAlbumId;
        mVideoTvId = p.mVideoTvId;
        mQipuId = p.mQipuId;
        mAppName = p.mAppName;
        mAppIcon = p.mAppIcon;
        mPackageName = p.mPackageName;
        mDeliverType = p.mDeliverType;
        mIsShowHalf = p.mIsShowHalf;
        mPlaySource = p.mPlaySource;
        mScaleType = p.mScaleType;
        mDetailPage = p.mDetailPage;
        mTitle = p.mTitle;
        mDeeplink = p.mDeeplink;
        mApkDownloadUrl = p.mApkDownloadUrl;
        mCupidFromPageType = p.mCupidFromPageType;
        mCupidCardId = p.mCupidCardId;
        mOrderItemType = p.mOrderItemType;
        mNeedDialog = p.mNeedDialog;
        mAdExtrasInfo = p.mAdExtrasInfo;

        // The download-handling switches are copied explicitly, so the copy keeps the source's
        // choices rather than the field defaults of true, false, false and false.
        mEnableDownloadForDownloadTypeAd = p.mEnableDownloadForDownloadTypeAd;
        mEnableWebviewForDownloadTypeAd = p.mEnableWebviewForDownloadTypeAd;
        mForceQuitFullScreenForDownloadAd = p.mForceQuitFullScreenForDownloadAd;
        mEnableAwardDetailForDownloadAd = p.mEnableAwardDetailForDownloadAd;

        mForbidScheme = p.mForbidScheme;
        mShowDownloadButton = p.mShowDownloadButton;

        mOrderChargeType = p.mOrderChargeType;
        mAwardDetailPage = p.mAwardDetailPage;
        mWebviewTitle = p.mWebviewTitle;
        this.cloudGaming = p.cloudGaming;
        this.cloudGameRegis = p.cloudGameRegis;
        this.cloudGameBtnTitle = p.cloudGameBtnTitle;
        this.showCloudGameBtn = p.showCloudGameBtn;
        this.showDownloadGameButton = p.showDownloadGameButton;
        this.negativeFeedbackConfigs = p.negativeFeedbackConfigs;
        this.useDataFromAdRepository = p.useDataFromAdRepository;

        this.lpShowType = p.lpShowType;
        this.clickArea = p.clickArea;
    }

    /**
     * Cloud-game options, declared after the constructors but copied by the copy constructor along
     * with the earlier fields.
     */
    public int cloudGaming;
    public String cloudGameRegis;
    public String cloudGameBtnTitle;
    public boolean showCloudGameBtn;

    public String negativeFeedbackConfigs;

    /**
     * 是否使用CupidAdRepository中的广告数据
     */
    public boolean useDataFromAdRepository;
}
