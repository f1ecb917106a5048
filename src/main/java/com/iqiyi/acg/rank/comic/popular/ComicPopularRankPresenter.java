/*
 * Configures BaseComicRankPresenter for the popular comic rank with rank type "1" and page name
 * "popcm_list", the name registered for ComicPopularRankFragment.
 */
package com.iqiyi.acg.rank.comic.popular;

import android.content.Context;

import com.iqiyi.acg.rank.comic.BaseComicRankPresenter;

public class ComicPopularRankPresenter extends BaseComicRankPresenter {

    public ComicPopularRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "1";
    }

    @Override
    protected String getPageName() {
        return "popcm_list";
    }
}
