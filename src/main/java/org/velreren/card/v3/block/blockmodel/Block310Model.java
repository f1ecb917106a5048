/*
 * Binds a block from block_type_310 that holds a main image, a split-line image, six meta views
 * and one button. There is no binding beyond the base class. Each init method builds one of the
 * inherited view lists in layout order, and onBindViewData only delegates to BlockModel.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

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
import org.velreren.video.card.R;

public class Block310Model extends BlockModel<Block310Model.ViewHolder> {
    public Block310Model(AbsRowModel cardModelHolder, CardLayout.CardRow row, Block block, BlockParams params) {
        super(cardModelHolder, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block310Model.ViewHolder holder, ICardHelper cardHelper) {
        // Pass-through to the base binding; no per-block extras are applied for this type.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_310;
    }

    /**
     * ViewHolder类
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initImages() {
            // The split line is held as a second image at index 1, after the main image at index
            // 0, so it sits in the same list as img.
            imageViewList = new ArrayList<>(2);
            ImageView img = (ImageView) this.findViewById(R.id.img);
            imageViewList.add(img);
            ImageView line = (ImageView) this.findViewById(R.id.split_line);
            imageViewList.add(line);
        }


        @Override
        protected void initMetas() {

            // Six meta views go in order meta1_layout to meta6_layout, giving indices 0 to 5; the
            // blank line inside the sequence does not change that order.
            metaViewList = new ArrayList<>(6);
            MetaView metaView;
            metaView = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta2_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta3_layout);
            metaViewList.add(metaView);

            metaView = (MetaView) findViewById(R.id.meta4_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta5_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta6_layout);
            metaViewList.add(metaView);
        }

        @Override
        protected void initButtons() {

            // One button view, btn, at index 0 of the inherited button list.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) this.findViewById(R.id.btn);
            buttonViewList.add(buttonView);

        }
    }
}
