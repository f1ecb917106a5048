/*
 * Text-only card block from a fixed layout with five meta text areas and no image or button views
 * registered. It keeps the base class's binding and only supplies the layout id and a holder that
 * collects the meta views by generated id.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block179Model extends BlockModel {

    @Override
    public BlockViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return buildViewHolder(view, resourceTool);
    }

    public Block179Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_179;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Static nested class; holders keep no reference to a model instance.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }

        /**
         * No images are registered for this block.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Builds ids meta1 to meta5 from the loop index; for example i = 0 looks up "meta1"
            // and places it at list index 0, so the layout must declare all five ids.
            for (int i = 0; i < 5; i++) {
                metaViewList.add((MetaView) findViewByIdString("meta" + (i + 1)));
            }
        }

        /**
         * This block registers no buttons.
         */
        @Override
        protected void initButtons() {

        }
    }
}
