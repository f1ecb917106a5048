/*
 * Image-top, two-meta-bottom card variant that inflates the "unit_vert_image_top_text_bottom5"
 * layout and reports type 158. It also overrides the default left padding with a lazily computed
 * 2dp value, while construction and binding stay with the base model.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VerticalImageTopTwoMetaBottom2Model extends BaseImageTopTwoMetaBottomModel<BaseImageTopTwoMetaBottomModel.ViewHolder> {

    public VerticalImageTopTwoMetaBottom2Model(CardStatistics statistics, List<_B> bList, CardModelHolder
            holder, int windowType,int uiType) {
        super(statistics, bList, holder, windowType,uiType);
    }

    @Override
    public int getModelType() {
        return 158;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "unit_vert_image_top_text_bottom5");
    }

    @Override
    protected int getDefaultLeftPadding(Context context) {
        // -1 means not yet computed. The first call converts 2dp with that call's context and
        // caches the result, so later calls return it even with another context.
        if (mDefaultLeftPadding == -1) {
            mDefaultLeftPadding = UIUtils.dip2px(context, 2f);
        }
        return mDefaultLeftPadding;
    }
}
