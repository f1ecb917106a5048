/*
 * Configures BaseLightNovelRankPresenter for the sales novel rank: it sends type "sale" and
 * reports page name "salesnov-list", as registered for LightNovelPayRankFragment.
 */
package com.iqiyi.acg.rank.lightnovel.pay;

import android.content.Context;

import com.iqiyi.acg.rank.lightnovel.BaseLightNovelRankPresenter;

public class LightNovelPayRankPresenter extends BaseLightNovelRankPresenter {

    public LightNovelPayRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "sale";
    }

    @Override
    protected String getPageName() {
        return "salesnov-list";
    }
}
