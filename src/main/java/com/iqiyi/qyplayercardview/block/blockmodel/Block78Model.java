/*
 * Binds a block whose layout has one image, three meta text views, one button and a grey
 * background view, and shows that background only for one image style. The model picks the layout
 * and builds the nested holder. On every bind it first sets the background's visibility from the
 * block's first image item, then runs the inherited binding. The holder is an inner class, so each
 * instance keeps a reference to the model that created it.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public class Block78Model extends BlockModel<Block78Model.ViewHolder> {

    public Block78Model(AbsRowModel rowModel, CardLayout.CardRow rowLayout, Block layoutItem, BlockParams params) {
        super(rowModel, rowLayout, layoutItem, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_78;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createBlock78Holder(view, resourcesToolForPlugin);
    }

    /**
     * onCreateViewHolder only forwards here, so overriding this public factory changes which
     * holder this model creates.
     */
    public ViewHolder createBlock78Holder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Looked up once in the constructor by the id name grey_bg and read on every bind; it is
         * kept apart from the image, meta and button lists.
         */
        public View greyBackground;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);

            greyBackground = findViewByIdString("grey_bg");
        }

        @Override
        protected void initImages() {
            // Entries are added in layout order, so img1 is index 0; the same rule puts meta1 to
            // meta3 at indexes 0 to 2 and btn1 at index 0 below.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewByIdString("meta1"));
            metaViewList.add((MetaView) findViewByIdString("meta2"));
            metaViewList.add((MetaView) findViewByIdString("meta3"));
        }

        @Override
        protected void initButtons(){
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewByIdString("btn1"));
        }
    }

    /**
     * Shows the grey background only when the block has at least one image item and the first
     * item's item_class is exactly b78_img_no_border. A null or empty image list, or any other
     * class, hides it with GONE. Both branches set a value, so a holder bound again for another
     * block never keeps the previous block's visibility.
     */
    public void bindBorderVisibility(RowViewHolder rowViewHolder, ViewHolder holder,
                                        ICardHelper iCardHelper) {
        if (mBlock.imageItemList != null
                && !mBlock.imageItemList.isEmpty()
                && mBlock.imageItemList.size() > 0
                && "b78_img_no_border".equals(mBlock.imageItemList.get(0).item_class)) {
            holder.greyBackground.setVisibility(View.VISIBLE);
        } else {
            holder.greyBackground.setVisibility(View.GONE);
        }
        // The inherited binding runs after the visibility decision, so any visibility it assigns
        // to greyBackground would win.
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Every bind goes through bindBorderVisibility, which calls the inherited onBindViewData
        // itself, so that binding runs once per bind.
        bindBorderVisibility(rowViewHolder, holder, iCardHelper);
    }

}
