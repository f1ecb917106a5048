/*
 * Binds a small block with a background image, a divider line and one meta, replay_more, and no
 * buttons. Binding adds nothing of its own: onBindViewData forwards to bindContent, which only
 * runs the inherited binding.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public class Block93Model extends BlockModel<Block93Model.ViewHolder> {

    public Block93Model(AbsRowModel rowModel, CardLayout.CardRow rowLayout, Block layoutItem, BlockParams params) {
        super(rowModel, rowLayout, layoutItem, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_93;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createBlock93Holder(view, resourcesToolForPlugin);
    }

    /**
     * onCreateViewHolder forwards to this public factory, so overriding it changes the holder this
     * model creates.
     */
    public ViewHolder createBlock93Holder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            // replay_background is index 0 and deliver_line index 1; replay_more is the only meta,
            // at index 0.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("replay_background"));
            imageViewList.add((ImageView) findViewByIdString("deliver_line"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("replay_more"));
        }

        /**
         * Empty, so this holder never assigns buttonViewList itself and collects no buttons from
         * the layout.
         */
        @Override
        protected void initButtons(){
        }
    }

    /**
     * Sits between onBindViewData and the inherited binding and only calls super.onBindViewData. A
     * subclass can override this public method to add work before or after that call without
     * changing how binds are routed.
     */
    public void bindContent(RowViewHolder rowViewHolder, ViewHolder holder,
                               ICardHelper iCardHelper) {

        super.onBindViewData(rowViewHolder, holder, iCardHelper);

    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Every bind passes through bindContent.
        bindContent(rowViewHolder, holder, iCardHelper);
    }

}
