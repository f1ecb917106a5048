package com.iqiyi.danmaku.comment.viewmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the wearing-batch request (CommentNetRequest.requestWearingBatch): for each user,
 * the medal and the title the user wears, put on the user's own new replies.
 */
public class UserGrowthListBean {
    @SerializedName("result")
    private List<GrowthBean> mResult;

    public List<GrowthBean> getResult() {
        return mResult;
    }

    public static class GrowthBean {
        @SerializedName("uid")
        private long mUid;
        @SerializedName("medal")
        private MedalTitleBean mMedal;
        @SerializedName("title")
        private MedalTitleBean mTitle;

        public long getUid() {
            return mUid;
        }

        public MedalTitleBean getMedal() {
            return mMedal;
        }

        public MedalTitleBean getTitle() {
            return mTitle;
        }
    }
}
