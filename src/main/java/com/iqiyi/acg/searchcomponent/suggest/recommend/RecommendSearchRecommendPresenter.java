/*
 * Supplies the string "recommend" as rank type, page name and rseat to the shared recommend
 * presenter base class.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;

public class RecommendSearchRecommendPresenter extends BaseSearchRecommendPresenter{
    public RecommendSearchRecommendPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "recommend";
    }

    @Override
    protected String getPageName() {
        return "recommend";
    }

    @Override
    protected String getRseat() {
        return "recommend";
    }
}
