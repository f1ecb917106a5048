/*
 * Specializes the base light-novel rank presenter only by returning a fixed type string and a
 * fixed page name from its two overrides.
 */
package com.iqiyi.acg.rank.lightnovel.potential;

import android.content.Context;

import com.iqiyi.acg.rank.lightnovel.BaseLightNovelRankPresenter;

public class LightNovelPotentialRankPresenter extends BaseLightNovelRankPresenter {
    public LightNovelPotentialRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "potential";
    }

    @Override
    protected String getPageName() {
        return "riseupnov-list";
    }
}
