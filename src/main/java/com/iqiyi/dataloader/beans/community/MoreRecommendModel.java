/*
 * Carries a list of feed models in a public field that the constructor sets and callers may read
 * or replace directly.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class MoreRecommendModel {

    public List<FeedModel> mFeedModels;

    public MoreRecommendModel(List<FeedModel> mFeedModels) {
        this.mFeedModels = mFeedModels;
    }

}
