/*
 * Reuses the filter leaf group card's layout and binding, but reports its own model type and draws
 * the list on a transparent background.
 */
package com.velreren.card.viewmodel;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubFilterLeafGroupCardModel extends FilterLeafGroupCardModel {
    public SubFilterLeafGroupCardModel(CardStatistics cardStatistics, List list, CardModelHolder cardAdapterHelper) {
        super(cardStatistics, list, cardAdapterHelper);
    }

    @Override
    public int getModelType() {
        return 113;
    }

    /**********************************************重写下一级菜单的部分布局******************************************************************/
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // The parent's view is cast to RecyclerView, so any other root type throws
        // ClassCastException here.
        RecyclerView rootView = (RecyclerView) super.createView(parent, resourceTool);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        return rootView;
    }
}
