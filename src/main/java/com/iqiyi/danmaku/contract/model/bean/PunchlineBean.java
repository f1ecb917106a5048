/*
 * Holds a Gson-mapped JSON object about a punchline resource: status, event id, toast text,
 * resource id, like and diss effects, activity image, quick bullets, treaty tips, user theme level
 * and user weight. The nested ShareInfo and TreatyTip beans hold share entries and tip items, and
 * their getters turn missing text into an empty string. getShareInfo exposes only the first share
 * entry.
 */
package com.iqiyi.danmaku.contract.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 梗/文案类
 */
public class PunchlineBean implements Serializable {
    public static final int ST_START = 2;

    @SerializedName("status")
    public int mStatus;

    @SerializedName("eventId")
    public int mEventId;

    @SerializedName("toast")
    public String mToast;

    /**
     * 文案/梗Id
     */
    @SerializedName("resources")
    public String mResId;
    public String mDanmakuId;


    @SerializedName("resourceInfos")
    private List<ShareInfo> mShareInfos;

    @SerializedName("likeEffect")
    public String mLikeEffect;

    @SerializedName("dissEffect")
    public String mDissEffect;
    /**
     * 梗活动图片
     */
    @SerializedName("gagUrl")
    public String mPunchlineActivityImage;

    /**
     * Not annotated either; it stays false unless it is set in code or a key named mIsJoin is
     * present.
     */
    public boolean mIsJoin = false;

    @SerializedName("quickBullets")
    public List<QuickBullet> mQuickBullets;


    @SerializedName("treatyTips")
    public List<TreatyTip> mTreatyTips;

    @SerializedName("treaty")
    public String treaty;

    @SerializedName("userTheme")
    public UserThemeLevelBean userTheme;

    @SerializedName("userWeight")
    public int mUserWeight;

    /**
     * Returns the stored list itself, which is null when the key was absent from the JSON.
     */
    @Nullable
    public List<QuickBullet> getQuickBullets() {
        return mQuickBullets;
    }

    public static class ShareInfo implements Serializable {
        @SerializedName("id")
        private String mId;

        @SerializedName("resourceId")
        private String mResourceId;

        @SerializedName("icon")
        private String mIcon;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("subTitle")
        private String mSubTitle;

        public String getIcon() {
            // TextUtils.isEmpty treats both null and "" as empty, so each ShareInfo getter returns
            // a non-null string.
            return TextUtils.isEmpty(mIcon) ? "" : mIcon;
        }

        public String getId() {
            return TextUtils.isEmpty(mId) ? "" : mId;
        }

        public String getResourceId() {
            return TextUtils.isEmpty(mResourceId) ? "" : mResourceId;
        }

        public String getSubTitle() {
            return TextUtils.isEmpty(mSubTitle) ? "" : mSubTitle;
        }

        public String getTitle() {
            return TextUtils.isEmpty(mTitle) ? "" : mTitle;
        }
    }

    public ShareInfo getShareInfo() {
        // A null or empty list yields null, and any entries after the first are ignored.
        if (mShareInfos != null && mShareInfos.size() > 0) {
            return mShareInfos.get(0);
        }
        return null;
    }

    public static class TreatyTip implements Serializable {
        @SerializedName("tip")
        private String mTip;
        @SerializedName("id")
        private String mId;

        public String getId() {
            // Only null is replaced here; an empty string is returned as it is, which gives the
            // same result.
            return mId == null ? "" : mId;
        }

        public String getTip() {
            return mTip == null ? "" : mTip;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setTip(String tip) {
            mTip = tip;
        }
    }

    /**
     * Like getQuickBullets, returns the stored list directly, and it may be null.
     */
    @Nullable
    public List<TreatyTip> getTreatyTip() {
        return mTreatyTips;
    }


}
