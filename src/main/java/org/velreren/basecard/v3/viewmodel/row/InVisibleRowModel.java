/*
 * Fills a card row slot with an empty view: a transparent FrameLayout whose height is forced to
 * zero. It always reports no video and ignores setHasVideo, and its holder adds nothing to
 * RowViewHolder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 这个普通的廉价的视图, 仅仅是一个空白的占位视图
 */

public class InVisibleRowModel extends AbsRowModel<InVisibleRowModel.ViewHolder> {
    /**
     * Unlike models that read the card from the holder, this one keeps the card passed to the
     * constructor.
     */
    protected Card mCard;

    public InVisibleRowModel(CardModelHolder modelHolder, Card card, ICardMode mode, int layoutId) {
        super(modelHolder, mode, layoutId, RowModelType.INVISIBILE);
        mCard = card;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(ContextUtils.getOriginalContext(parent.getContext()));
        // Built as WRAP_CONTENT, then the height is overwritten with 0, so the row takes up no
        // vertical space while spanning the full width.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = 0;
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.setLayoutParams(layoutParams);

        return frameLayout;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends RowViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
