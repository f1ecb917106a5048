/*
 * Configures BaseLightNovelRankPresenter for the popular novel rank: it sends type "week" and
 * reports page name "popnov-list", as registered for LightNovelPopularRankFragment.
 */
package com.iqiyi.acg.rank.lightnovel.popular;

import android.content.Context;

import com.iqiyi.acg.rank.lightnovel.BaseLightNovelRankPresenter;

public class LightNovelPopularRankPresenter extends BaseLightNovelRankPresenter{

    public LightNovelPopularRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "week";
    }

    @Override
    protected String getPageName() {
        return "popnov-list";
    }
}
