/*
 * Binds a block inflated from R.layout.block_type_277, with four text metas, one button and no
 * images. Before the base binding runs, any meta with null or empty text is given a single space.
 * The change is written into the block data itself, so it stays for later binds of the same block.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block277Model extends BlockModel<Block277Model.ViewHolder> {
    public Block277Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block277Model.ViewHolder viewHolder, ICardHelper iCardHelper) {
        // This loop must run before super.onBindViewData, so the base binding sees the replaced
        // text.
        for (Meta meta : mBlock.metaItemList) {
            if (isBlankMeta(meta)) {
                meta.text = " ";
            }
        }
        super.onBindViewData(holder, viewHolder, iCardHelper);
    }

    private boolean isBlankMeta(Meta meta) {
        // TextUtils.isEmpty is true for both null and "", so both become " "; text made only of
        // spaces is left as it is.
        return TextUtils.isEmpty(meta.text);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View mainView) {
        return new ViewHolder(mainView);
    }

    @Override
    public int getLayoutId(Block block) {
        // The view comes from this layout resource, which must contain meta1 to meta4 and button1
        // for ViewHolder to find them.
        return R.layout.block_type_277;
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
            // Four metas in id order meta1 to meta4; initImages leaves the image list unset
            // because this layout has none.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }
    }
}
