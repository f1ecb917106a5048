/*
 * Lays out two text views in code: a two-line text view at the top left and a second text view
 * pinned to the right edge, with its bottom lined up with the first. The holder finds them by the
 * ids meta0 and meta1, in that order. The root is sized through the base class according to the
 * block's position.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block242Model extends BlockModel<Block242Model.ViewHolder> {

    public Block242Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            // Slot 0 is the two-line text on the left and slot 1 the right-hand one. These ids
            // must match the ones set in onCreateView.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta0));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
        }

    }

    @Override
    protected ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rootRl = new RelativeLayout(context);
        RelativeLayout.LayoutParams metaLayoutParams0 = null;
        RelativeLayout.LayoutParams metaLayoutParams1 = null;

        //meta0, text fixed at 2 lines
        MetaView meta0View = new MetaView(context);
        // The line count is set only when MetaView exposes a text view. Fixing it at 2 keeps the
        // text box the same height whether the text fills one line or two.
        if (meta0View.getTextView() != null) {
            meta0View.getTextView().setLines(2);
        }
        int meta0Id = R.id.meta0;
        meta0View.setId(meta0Id);
        metaLayoutParams0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With no rules, meta0 sits at the root's top-left corner.
        rootRl.addView(meta0View, metaLayoutParams0);

        //meta1
        MetaView meta1View = new MetaView(context);
        int meta1Id = R.id.meta1;
        meta1View.setId(meta1Id);
        metaLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Because meta1 is aligned to meta0's bottom, it lines up with the bottom of meta0's fixed
        // two-line box rather than with the root's bottom.
        metaLayoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM,meta0Id);
        rootRl.addView(meta1View, metaLayoutParams1);

        // The width comes from getBlockWidth for mPosition. It is passed to getParams together
        // with mLeftBlockViewId, and getParams builds the root's layout params.
        rootRl.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition),mLeftBlockViewId));
        return rootRl;
    }

}
