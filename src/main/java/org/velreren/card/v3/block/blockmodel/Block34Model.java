/*
 * Binds a block built from the block_type_34 layout with one image, six meta views and one button,
 * using the holder's init methods to fill the base class view lists. Its only change to binding is
 * the image width, which is recomputed from the block position instead of taken from the caller.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block34Model extends BlockModel<Block34Model.ViewHolder> {
    public Block34Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper adapter) {
        super.onBindViewData(rowViewHolder, viewHolder, adapter);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_34;
    }

    @Override
    protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper adapter) {
        // The width argument is replaced by the width computed for this block's position, while
        // the caller's height is kept, so the image always matches the block slot width.
        width = getBlockWidth(imageView.getContext(), mPosition);
        super.bindImage(image, imageView, width, height, adapter);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // Lists are filled in id order, so index 0 holds img1, meta1_layout and button1, and
            // index 5 of the meta list holds meta6_layout. Each capacity matches its view count.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(6);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }
    }
}
