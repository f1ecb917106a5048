/*
 * Image-top, two-meta-bottom card variant that only chooses its layout and type number.
 * Construction, binding and the default left padding come from the base model.
 */
package com.velreren.card.viewmodel.sub;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VerticalImageTopTwoMetaBottomModel extends BaseImageTopTwoMetaBottomModel<BaseImageTopTwoMetaBottomModel.ViewHolder> {

    public VerticalImageTopTwoMetaBottomModel(CardStatistics statistics, List<_B> bList, CardModelHolder
            holder, int windowType,int uiType) {
        super(statistics, bList, holder, windowType,uiType);
    }

    @Override
    public int getModelType() {
        return 157;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        // It differs from the "2" variant in this layout name and its type, and it does not
        // override getDefaultLeftPadding.
        return inflateView(parent, mResourceTool, "unit_vert_image_top_text_bottom4");
    }
}
