/*
 * Builds a block in code with a button pinned to the right edge and three text views stacked down
 * the left, then exposes them to the base model through its ViewHolder. onCreateView gives each
 * child an id, and the holder's init methods look up the same ids to fill metaViewList and
 * buttonViewList. The block shows no image, so initImages leaves the image list unset.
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
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block298Model extends BlockModel<Block298Model.ViewHolder> {
    public Block298Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        RelativeLayout root = new RelativeLayout(context);

        RelativeLayout.LayoutParams params;
        // A new params object is made for each child so rules added for one view do not carry over
        // to the next.
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ButtonView buttonView = new ButtonView(context);
        buttonView.setId(R.id.button);
        // Right edge, centered vertically within the root, whose height the stacked metas
        // determine.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        root.addView(buttonView, params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No rules are added, so the first text sits at the top-left. It is an
        // AutoIconSizeMetaView, while the other two are plain MetaViews.
        AutoIconSizeMetaView meta = new AutoIconSizeMetaView(context);
        meta.setId(R.id.meta1_layout);
        root.addView(meta, params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2_layout);
        // Each following meta is placed below the one before it by id, which forms the column
        // meta1, meta2, meta3.
        params.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        root.addView(meta2, params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MetaView meta3 = new MetaView(context);
        meta3.setId(R.id.meta3_layout);
        params.addRule(RelativeLayout.BELOW, R.id.meta2_layout);
        root.addView(meta3, params);

        // Size and placement come from the base getParams, using the width the base computes for
        // mPosition.
        root.setLayoutParams(
                getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));
        return root;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // The order of the adds sets each view's index: meta1_layout at 0, meta2_layout at 1
            // and meta3_layout at 2.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            // The only button is at index 0, matching the id given in onCreateView.
            buttonViewList.add((ButtonView) findViewById(R.id.button));
        }
    }
}
