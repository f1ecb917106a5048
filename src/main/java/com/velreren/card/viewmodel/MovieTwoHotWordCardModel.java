/*
 * Reuses all of MovieHotWordCardModel's binding and changes only two things: the model type, to
 * 126, and the inflated layout, to card_movie_two_hot_work.
 */
package com.velreren.card.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MovieTwoHotWordCardModel extends MovieHotWordCardModel {

    public MovieTwoHotWordCardModel(
            CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);

    }

    @Override
    public int getModelType() {
        return 126;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        // The layout name and the type id are the only differences from MovieTwoHotWordCardModel2,
        // which uses card_movie_two_hot_work2 and 127.
        return inflateView(viewGroup, resourceTool, "card_movie_two_hot_work");
    }
}
