package com.velreren.card.viewmodel.special;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.constant.CardModelType;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** A blank row of the given height (px) that a card builder puts between or after its cards. */
public class CardDecorateModel extends AbstractCardModel<CardDecorateModel.ViewHolder> {
    private final int mHeight;

    public CardDecorateModel(int height, CardModelHolder holder) {
        super(null, holder);
        mHeight = height;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        return CardModelType.CARD_DECORATE;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }
    }
}
