/*
 * Binds a block whose layout has one text meta plus a right-side arrow made of an image and a
 * meta, with no buttons. The model supplies the layout id and the nested holder; binding is the
 * inherited one, because onBindViewData is not overridden here.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public class Block81Model extends BlockModel<Block81Model.ViewHolder> {

    public Block81Model(AbsRowModel rowModel, CardLayout.CardRow rowLayout, Block layoutItem, BlockParams params) {
        super(rowModel, rowLayout, layoutItem, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_81;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createBlock81Holder(view, resourcesToolForPlugin);
    }

    /**
     * onCreateViewHolder forwards to this public factory, so a subclass can override it to supply
     * a different holder.
     */
    public ViewHolder createBlock81Holder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            // The arrow image is index 0 of the image list; the metas follow the same order, with
            // meta1 at 0 and rightArrowMeta at 1.
            imageViewList.add((ImageView) findViewByIdString("rightArrowImg"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1"));
            metaViewList.add((MetaView) findViewByIdString("rightArrowMeta"));
        }

        /**
         * Empty, so this holder never assigns buttonViewList itself and collects no buttons from
         * the layout.
         */
        @Override
        protected void initButtons(){}
    }
}
