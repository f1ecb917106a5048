/*
 * Provides an empty placeholder row that inflates player_portrait_empty_model and binds nothing
 * beyond the base bindViewHolder, which is empty. Its view type is requested from
 * ViewTypeContainer under the name PortraitEmptyModel and cached in CardModelTypes.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEmptyModel extends CustomADModel<PortraitEmptyModel.ViewHolder, ICardHelper, ICardAdapter> {

    @Override
    public void bindViewHolder(PortraitEmptyModel.ViewHolder holder, ICardHelper helper) {
        // Only the base bindViewHolder runs, and it does nothing.
        super.bindViewHolder(holder, helper);
    }

    @Override
    public int getModelType() {
        // Zero marks the type as unassigned. Once it is set, the cached value is returned without
        // asking ViewTypeContainer again.
        if (CardModelTypes.portraitEmptyModelType == 0) {
            CardModelTypes.portraitEmptyModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitEmptyModel");
        }
        return CardModelTypes.portraitEmptyModelType;
    }

    @Override
    public ViewHolder newViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(holderView, resourceTool);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_empty_model, null);
    }

    public static class ViewHolder extends CustomADModel.ViewHolder {
        public ViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {
            super(holderView, resourceTool);
        }
    }
}
