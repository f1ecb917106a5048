/*
 * Supplies the string "community" as rank type, page name and rseat to the shared recommend
 * presenter base class.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;

public class CommunitySearchRecommendPresenter extends BaseSearchRecommendPresenter{
    public CommunitySearchRecommendPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "community";
    }

    @Override
    protected String getPageName() {
        return "community";
    }

    @Override
    protected String getRseat() {
        return "community";
    }
}
