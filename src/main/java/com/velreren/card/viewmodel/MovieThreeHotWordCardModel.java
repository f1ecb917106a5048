/*
 * A concrete hot word card of type 128 that inflates "card_movie_three_hot_work". Its tile sizing
 * comes from MovieHotWordCardModel, and it uses the 114/202 ratio unless setLineRatioType("1") is
 * called before the holder is created.
 */
package com.velreren.card.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MovieThreeHotWordCardModel extends MovieHotWordCardModel {

    public MovieThreeHotWordCardModel(CardStatistics statistics, List<_B> mBList, CardModelHolder holder) {
        super(statistics, mBList, holder);
    }

    @Override public int getModelType() {
        return 128;
    }

    @Override public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        return inflateView(viewGroup, mResourceTool, "card_movie_three_hot_work");
    }
}
