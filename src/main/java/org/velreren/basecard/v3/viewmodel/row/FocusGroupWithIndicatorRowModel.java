/*
 * Extends the focus-group row with a page indicator and no automatic paging. initUltraViewPager
 * runs the parent setup, then disables auto scroll and builds an indicator centered horizontally
 * at the bottom. The holder also returns false from supportAutoScroll and from
 * isRegisterCardEventBus.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import java.util.List;

import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

public class FocusGroupWithIndicatorRowModel extends FocusGroupRowModel<FocusGroupWithIndicatorRowModel.ViewHolder> {

    public FocusGroupWithIndicatorRowModel(CardModelHolder cardHolder, ICardMode mode, IBlockBuilderFactory factory, int position, RowModelType rowType, List blockList, CardLayout.CardRow row) {
        super(cardHolder, mode, factory, position, rowType, blockList, row);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void initUltraViewPager(ViewHolder holder) {
        // The parent's pager setup runs first, so the settings below are applied on top of it.
        super.initUltraViewPager(holder);
        //需要指示器的需要在这里定制
        UltraViewPager ultraViewPager = holder.galleryView;
        ultraViewPager.disableAutoScroll();

        // Both drawables share the same size and shape arguments, scaled through
        // ScreenUtils.pxToPx, and differ only in their last, color argument; build() comes last,
        // after every setting.
        ultraViewPager.initIndicator()
                .setFocusDrawable(DrawableUtils.createShapeDrawable(ScreenUtils.pxToPx(16), ScreenUtils.pxToPx(4), Color.TRANSPARENT, Color.TRANSPARENT, ScreenUtils.pxToPx(2), 0xFF00C13B))
                .setNormalDrawable(DrawableUtils.createShapeDrawable(ScreenUtils.pxToPx(16), ScreenUtils.pxToPx(4), Color.TRANSPARENT, Color.TRANSPARENT, ScreenUtils.pxToPx(2), 0xFFF0F0F0))
                .setIndicatorSpacing(ScreenUtils.pxToPx(6))
                .setOutside()
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .build();
    }

    static class ViewHolder extends FocusGroupRowModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            // Returning false keeps this holder off the card event bus.
            return false;
        }

        @Override
        protected boolean supportAutoScroll() {
            // Matches the disableAutoScroll call in initUltraViewPager.
            return false;
        }
    }
}
