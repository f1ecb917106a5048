/*
 * Shows a divider row. onCreateView inflates card_divider, the holder finds its dividerView, and
 * each bind styles that view through the helper's style renderer with this model's theme and style
 * key. The row's view type is fetched from ViewTypeContainer and kept in CardModelTypes.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CustomDividerRowModel extends CustomADModel<CustomDividerRowModel.ViewHolder, ICardHelper, ICardAdapter> {
    private Theme mTheme;
    private String mStyleKey;

    @Override
    public void bindViewHolder(CustomDividerRowModel.ViewHolder holder, ICardHelper helper) {
        // Rendering is skipped when the holder or its divider view is missing, for example if the
        // inflated layout has no dividerView.
        if (holder != null && holder.mView != null) {
            helper.getViewStyleRender().render(mTheme, mStyleKey, (Card) null, holder.mView, -1, -2);
        }
    }

    @Override
    public int getModelType() {
        if (CardModelTypes.customDividerRowModelType == 0) {
            // Zero means not yet assigned, so the first call registers the name and later calls
            // reuse the stored type.
            CardModelTypes.customDividerRowModelType = ViewTypeContainer.getNoneCardRowModelType("CustomDividerRowModel");
        }
        return CardModelTypes.customDividerRowModelType;
    }

    @Override
    public ViewHolder newViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(holderView, resourceTool);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.card_divider, null);
    }

    public static class ViewHolder extends CustomADModel.ViewHolder {
        private View mView;
        public ViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {
            super(holderView, resourceTool);
            mView = (View) findViewByIdString("dividerView");
        }

        @Override
        public boolean supportVideo() {
            // Divider rows report that they do not support video.
            return false;
        }
    }
}
