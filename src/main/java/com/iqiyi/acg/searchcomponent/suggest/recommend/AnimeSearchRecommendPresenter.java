/*
 * Supplies the string "anime" as rank type, page name and rseat to the shared recommend presenter
 * base class.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;

public class AnimeSearchRecommendPresenter extends BaseSearchRecommendPresenter{

    public AnimeSearchRecommendPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "anime";
    }

    @Override
    protected String getPageName() {
        return "anime";
    }

    @Override
    protected String getRseat() {
        return "anime";
    }
}
