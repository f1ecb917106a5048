package org.velreren.basecore.widget.commonwebview;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * How a web page is opened: the url, the title bar's look, what the page may do, and the ad and
 * download fields of ad landing pages. Made by the Builder and handed to the web screen in the
 * Intent extra "CONFIGURATION" (WebViewConfigConverter maps it onto the web container's own
 * configuration). A drawable field of -1 means none.
 */
public class WebViewConfiguration implements Parcelable {
    public String mLoadUrl;
    public String mTitle;
    public String mPostData;
    public int mTitleBarVisibility = View.VISIBLE;
    public int mTitleBarColor = 0xFF191919;
    public int mTitleTextColor = Color.WHITE;
    public int mBackTVTextColor = Color.WHITE;
    public int mCloseTVTextColor = Color.WHITE;
    public int mTitleBarIconColor = 0;
    public int mBackTVDrawableLeft = -1;
    public int mCloseTVDrawableLeft = -1;
    public int mTitleBarBackgroundDrawable = -1;
    public int mShareButtonDrawable = -1;
    public String mBackTVText;
    public String mTipsTitle;
    public String mTitleBarRightText;
    public String mTitleBarRightAction;
    public Bundle mActionParaMeters;
    public String mScreenOrientation;
    public boolean mIsPortrait = false;
    public boolean mHaveMoreOperationView = true;
    public boolean mDisableAutoAddParams = false;
    public boolean mShouldLoadPageInBg = false;
    public boolean mIsShouldAddJs = false;
    public boolean mIsImmersionMode = false;
    public boolean mImmersion = false;
    public boolean mFinishToMainActivity = false;
    public boolean mShowOrigin = true;
    public boolean mFilterToNativePlayer = true;
    public boolean mDisableHardwareAcceleration = false;
    public boolean mUseOldJavaScriptOrScheme = false;
    public boolean mIsCatchJSError = true;
    public boolean mSupportZoom = false;
    public boolean mAllowFileAccess = false;
    public boolean mTextSelectable = true;
    public boolean mIsOnlyInvokeVideo = false;
    public String mPlaySource;
    public String mServerId;
    public String mADMonitorExtra;
    public String mADAppName;
    public String mADAppIconUrl;
    public String mPackageName;
    public String mDownloadUrl;
    public String mAdExtrasInfo;
    public boolean mIsCommercial = false;
    public int mForbidScheme = 0;
    public boolean mShowCloseBtn = false;
    public boolean mShowBottomBtn = false;
    public boolean mShouldDownLoadAuto = false;
    public boolean mForbidDownLoadOrJump = false;
    public int mDownloadBtnColor = 0xffffffff;
    public int mPermissionTvColor = 0xffffffff;
    public String mExperienceUrl;
    public String mExperienceTitle;
    public String mNegativeFeedBackData;
    public String mWndClassName;
    public String mWndClassPackageClassName;
    public String mBridgerClassName;
    public String mBridgerClassPackageClassName;
    public String mInjectJSUrl;
    public String mAPPUA;
    public boolean mNeedAudio = false;
    public boolean mSetStatusBarSameColor = false;
    public boolean mNeedFinishWebKit = false;
    public boolean mUseNewMenuColor = false;
    public boolean mIsOnlineServie = false;
    public String mEntrancesClass;
    public String mFirstEntrance;
    public String mSecondEntrance;
    public boolean mStatusbarFontBlack = false;
    public int mStatusBarStartColor = 0;
    public int mStatusBarEndColor = 0;
    public boolean mThemeTransparent = false;
    public boolean mHideShareBtn = false;
    public boolean mHidePregessBar = false;
    public int mEnterAnimAnimal = 0;
    public int mExitAnim = 0;
    public int mJumpType = 0;
    public boolean mFitSideScroll = false;
    public boolean mSupportRefresh = false;

    public WebViewConfiguration() {
    }

    protected WebViewConfiguration(Parcel in) {
        mLoadUrl = in.readString();
        mTitle = in.readString();
        mPostData = in.readString();
        mTitleBarVisibility = in.readInt();
        mTitleBarColor = in.readInt();
        mTitleTextColor = in.readInt();
        mBackTVTextColor = in.readInt();
        mCloseTVTextColor = in.readInt();
        mTitleBarIconColor = in.readInt();
        mBackTVDrawableLeft = in.readInt();
        mCloseTVDrawableLeft = in.readInt();
        mTitleBarBackgroundDrawable = in.readInt();
        mShareButtonDrawable = in.readInt();
        mBackTVText = in.readString();
        mTipsTitle = in.readString();
        mTitleBarRightText = in.readString();
        mTitleBarRightAction = in.readString();
        mActionParaMeters = in.readBundle(getClass().getClassLoader());
        mScreenOrientation = in.readString();
        mIsPortrait = in.readByte() != 0;
        mHaveMoreOperationView = in.readByte() != 0;
        mDisableAutoAddParams = in.readByte() != 0;
        mShouldLoadPageInBg = in.readByte() != 0;
        mIsShouldAddJs = in.readByte() != 0;
        mIsImmersionMode = in.readByte() != 0;
        mImmersion = in.readByte() != 0;
        mFinishToMainActivity = in.readByte() != 0;
        mShowOrigin = in.readByte() != 0;
        mFilterToNativePlayer = in.readByte() != 0;
        mDisableHardwareAcceleration = in.readByte() != 0;
        mUseOldJavaScriptOrScheme = in.readByte() != 0;
        mIsCatchJSError = in.readByte() != 0;
        mSupportZoom = in.readByte() != 0;
        mAllowFileAccess = in.readByte() != 0;
        mTextSelectable = in.readByte() != 0;
        mIsOnlyInvokeVideo = in.readByte() != 0;
        mPlaySource = in.readString();
        mServerId = in.readString();
        mADMonitorExtra = in.readString();
        mADAppName = in.readString();
        mADAppIconUrl = in.readString();
        mPackageName = in.readString();
        mDownloadUrl = in.readString();
        mAdExtrasInfo = in.readString();
        mIsCommercial = in.readByte() != 0;
        mForbidScheme = in.readInt();
        mShowCloseBtn = in.readByte() != 0;
        mShowBottomBtn = in.readByte() != 0;
        mShouldDownLoadAuto = in.readByte() != 0;
        mForbidDownLoadOrJump = in.readByte() != 0;
        mDownloadBtnColor = in.readInt();
        mPermissionTvColor = in.readInt();
        mExperienceUrl = in.readString();
        mExperienceTitle = in.readString();
        mNegativeFeedBackData = in.readString();
        mWndClassName = in.readString();
        mWndClassPackageClassName = in.readString();
        mBridgerClassName = in.readString();
        mBridgerClassPackageClassName = in.readString();
        mInjectJSUrl = in.readString();
        mAPPUA = in.readString();
        mNeedAudio = in.readByte() != 0;
        mSetStatusBarSameColor = in.readByte() != 0;
        mNeedFinishWebKit = in.readByte() != 0;
        mUseNewMenuColor = in.readByte() != 0;
        mIsOnlineServie = in.readByte() != 0;
        mEntrancesClass = in.readString();
        mFirstEntrance = in.readString();
        mSecondEntrance = in.readString();
        mStatusbarFontBlack = in.readByte() != 0;
        mStatusBarStartColor = in.readInt();
        mStatusBarEndColor = in.readInt();
        mThemeTransparent = in.readByte() != 0;
        mHideShareBtn = in.readByte() != 0;
        mHidePregessBar = in.readByte() != 0;
        mEnterAnimAnimal = in.readInt();
        mExitAnim = in.readInt();
        mJumpType = in.readInt();
        mFitSideScroll = in.readByte() != 0;
        mSupportRefresh = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLoadUrl);
        dest.writeString(mTitle);
        dest.writeString(mPostData);
        dest.writeInt(mTitleBarVisibility);
        dest.writeInt(mTitleBarColor);
        dest.writeInt(mTitleTextColor);
        dest.writeInt(mBackTVTextColor);
        dest.writeInt(mCloseTVTextColor);
        dest.writeInt(mTitleBarIconColor);
        dest.writeInt(mBackTVDrawableLeft);
        dest.writeInt(mCloseTVDrawableLeft);
        dest.writeInt(mTitleBarBackgroundDrawable);
        dest.writeInt(mShareButtonDrawable);
        dest.writeString(mBackTVText);
        dest.writeString(mTipsTitle);
        dest.writeString(mTitleBarRightText);
        dest.writeString(mTitleBarRightAction);
        dest.writeBundle(mActionParaMeters);
        dest.writeString(mScreenOrientation);
        dest.writeByte((byte) (mIsPortrait ? 1 : 0));
        dest.writeByte((byte) (mHaveMoreOperationView ? 1 : 0));
        dest.writeByte((byte) (mDisableAutoAddParams ? 1 : 0));
        dest.writeByte((byte) (mShouldLoadPageInBg ? 1 : 0));
        dest.writeByte((byte) (mIsShouldAddJs ? 1 : 0));
        dest.writeByte((byte) (mIsImmersionMode ? 1 : 0));
        dest.writeByte((byte) (mImmersion ? 1 : 0));
        dest.writeByte((byte) (mFinishToMainActivity ? 1 : 0));
        dest.writeByte((byte) (mShowOrigin ? 1 : 0));
        dest.writeByte((byte) (mFilterToNativePlayer ? 1 : 0));
        dest.writeByte((byte) (mDisableHardwareAcceleration ? 1 : 0));
        dest.writeByte((byte) (mUseOldJavaScriptOrScheme ? 1 : 0));
        dest.writeByte((byte) (mIsCatchJSError ? 1 : 0));
        dest.writeByte((byte) (mSupportZoom ? 1 : 0));
        dest.writeByte((byte) (mAllowFileAccess ? 1 : 0));
        dest.writeByte((byte) (mTextSelectable ? 1 : 0));
        dest.writeByte((byte) (mIsOnlyInvokeVideo ? 1 : 0));
        dest.writeString(mPlaySource);
        dest.writeString(mServerId);
        dest.writeString(mADMonitorExtra);
        dest.writeString(mADAppName);
        dest.writeString(mADAppIconUrl);
        dest.writeString(mPackageName);
        dest.writeString(mDownloadUrl);
        dest.writeString(mAdExtrasInfo);
        dest.writeByte((byte) (mIsCommercial ? 1 : 0));
        dest.writeInt(mForbidScheme);
        dest.writeByte((byte) (mShowCloseBtn ? 1 : 0));
        dest.writeByte((byte) (mShowBottomBtn ? 1 : 0));
        dest.writeByte((byte) (mShouldDownLoadAuto ? 1 : 0));
        dest.writeByte((byte) (mForbidDownLoadOrJump ? 1 : 0));
        dest.writeInt(mDownloadBtnColor);
        dest.writeInt(mPermissionTvColor);
        dest.writeString(mExperienceUrl);
        dest.writeString(mExperienceTitle);
        dest.writeString(mNegativeFeedBackData);
        dest.writeString(mWndClassName);
        dest.writeString(mWndClassPackageClassName);
        dest.writeString(mBridgerClassName);
        dest.writeString(mBridgerClassPackageClassName);
        dest.writeString(mInjectJSUrl);
        dest.writeString(mAPPUA);
        dest.writeByte((byte) (mNeedAudio ? 1 : 0));
        dest.writeByte((byte) (mSetStatusBarSameColor ? 1 : 0));
        dest.writeByte((byte) (mNeedFinishWebKit ? 1 : 0));
        dest.writeByte((byte) (mUseNewMenuColor ? 1 : 0));
        dest.writeByte((byte) (mIsOnlineServie ? 1 : 0));
        dest.writeString(mEntrancesClass);
        dest.writeString(mFirstEntrance);
        dest.writeString(mSecondEntrance);
        dest.writeByte((byte) (mStatusbarFontBlack ? 1 : 0));
        dest.writeInt(mStatusBarStartColor);
        dest.writeInt(mStatusBarEndColor);
        dest.writeByte((byte) (mThemeTransparent ? 1 : 0));
        dest.writeByte((byte) (mHideShareBtn ? 1 : 0));
        dest.writeByte((byte) (mHidePregessBar ? 1 : 0));
        dest.writeInt(mEnterAnimAnimal);
        dest.writeInt(mExitAnim);
        dest.writeInt(mJumpType);
        dest.writeByte((byte) (mFitSideScroll ? 1 : 0));
        dest.writeByte((byte) (mSupportRefresh ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewConfiguration> CREATOR = new Creator<WebViewConfiguration>() {
        @Override
        public WebViewConfiguration createFromParcel(Parcel in) {
            return new WebViewConfiguration(in);
        }

        @Override
        public WebViewConfiguration[] newArray(int size) {
            return new WebViewConfiguration[size];
        }
    };

    @Override
    public String toString() {
        return "WebViewConfiguration{mLoadUrl='" + mLoadUrl + "', mTitle='" + mTitle
                + "', mTitleBarVisibility=" + mTitleBarVisibility
                + ", mDisableAutoAddParams=" + mDisableAutoAddParams
                + ", mFinishToMainActivity=" + mFinishToMainActivity
                + ", mPlaySource='" + mPlaySource + "', mServerId='" + mServerId
                + "', mScreenOrientation='" + mScreenOrientation + "'}";
    }

    public static class Builder {
        private final WebViewConfiguration conf = new WebViewConfiguration();

        public Builder setLoadUrl(String url) {
            conf.mLoadUrl = url;
            return this;
        }

        public Builder setTitle(String title) {
            conf.mTitle = title;
            return this;
        }

        public Builder setTitleBarVisibility(int visibility) {
            conf.mTitleBarVisibility = visibility;
            return this;
        }

        public Builder setTitleBarColor(int color) {
            conf.mTitleBarColor = color;
            return this;
        }

        public Builder setBackTVTextColor(int color) {
            conf.mBackTVTextColor = color;
            return this;
        }

        public Builder setBackTVDrawableLeft(int resId) {
            conf.mBackTVDrawableLeft = resId;
            return this;
        }

        public Builder setTitleBarRightBtn(String text, String action) {
            conf.mTitleBarRightText = text;
            conf.mTitleBarRightAction = action;
            return this;
        }

        public Builder setHaveMoreOperationView(boolean have) {
            conf.mHaveMoreOperationView = have;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean disable) {
            conf.mDisableAutoAddParams = disable;
            return this;
        }

        public Builder setFinishToMainActivity(boolean finish) {
            conf.mFinishToMainActivity = finish;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean old) {
            conf.mUseOldJavaScriptOrScheme = old;
            return this;
        }

        public Builder setIsCatchJSError(boolean catchError) {
            conf.mIsCatchJSError = catchError;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            conf.mPlaySource = playSource;
            return this;
        }

        public Builder setServerId(String serverId) {
            conf.mServerId = serverId;
            return this;
        }

        public Builder setADMonitorExtra(String extra) {
            conf.mADMonitorExtra = extra;
            return this;
        }

        public Builder setADAppName(String appName) {
            conf.mADAppName = appName;
            return this;
        }

        public Builder setADAppIconUrl(String url) {
            conf.mADAppIconUrl = url;
            return this;
        }

        public Builder setPackageName(String packageName) {
            conf.mPackageName = packageName;
            return this;
        }

        public Builder setDownloadUrl(String url) {
            conf.mDownloadUrl = url;
            return this;
        }

        public Builder setShowBottomBtn(boolean show) {
            conf.mShowBottomBtn = show;
            return this;
        }

        public Builder setShowCloseBtn(boolean show) {
            conf.mShowCloseBtn = show;
            return this;
        }

        public Builder setIsCommercia(int commercial) {
            conf.mIsCommercial = commercial != 0;
            return this;
        }

        public Builder setOrientation(boolean portrait) {
            conf.mIsPortrait = portrait;
            return this;
        }

        public Builder setForbidScheme(int forbid) {
            conf.mForbidScheme = forbid;
            return this;
        }

        public Builder setAdExtrasInfo(String info) {
            conf.mAdExtrasInfo = info;
            return this;
        }

        public Builder setExperienceUrl(String url) {
            conf.mExperienceUrl = url;
            return this;
        }

        public Builder setExperienceTitle(String title) {
            conf.mExperienceTitle = title;
            return this;
        }

        public Builder setEntrancesClass(String entranceClass) {
            conf.mEntrancesClass = entranceClass;
            return this;
        }

        public Builder setFirstEntrance(String entrance) {
            conf.mFirstEntrance = entrance;
            return this;
        }

        public Builder setSecondEntrance(String entrance) {
            conf.mSecondEntrance = entrance;
            return this;
        }

        public WebViewConfiguration build() {
            return conf;
        }
    }
}
