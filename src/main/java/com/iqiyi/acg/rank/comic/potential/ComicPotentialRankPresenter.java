/*
 * Configures BaseComicRankPresenter for the potential comic rank with rank type "4" and page name
 * "riseupcm_list", the name registered for ComicPotentialRankFragment.
 */
package com.iqiyi.acg.rank.comic.potential;

import android.content.Context;

import com.iqiyi.acg.rank.comic.BaseComicRankPresenter;

public class ComicPotentialRankPresenter extends BaseComicRankPresenter {
    public ComicPotentialRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "4";
    }

    @Override
    protected String getPageName() {
        return "riseupcm_list";
    }
}
