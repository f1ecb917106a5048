/*
 * Supplies the string "comic" as rank type, page name and rseat to the shared recommend presenter
 * base class.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;

public class ComicSearchRecommendPresenter extends BaseSearchRecommendPresenter{
    public ComicSearchRecommendPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "comic";
    }

    @Override
    protected String getPageName() {
        return "comic";
    }

    @Override
    protected String getRseat() {
        return "comic";
    }
}
