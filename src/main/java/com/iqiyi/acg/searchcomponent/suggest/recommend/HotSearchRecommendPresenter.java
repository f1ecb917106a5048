/*
 * Supplies the string "hot" as rank type, page name and rseat to the shared recommend presenter
 * base class.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;

public class HotSearchRecommendPresenter extends BaseSearchRecommendPresenter{
    public HotSearchRecommendPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "hot";
    }

    @Override
    protected String getPageName() {
        return "hot";
    }

    @Override
    protected String getRseat() {
        return "hot";
    }
}
