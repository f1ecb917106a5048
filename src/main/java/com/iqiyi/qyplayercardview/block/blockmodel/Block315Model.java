/*
 * Supplies a card block from layout block_type_315 with one image, three meta views and one
 * button, on top of BaseBlockModel. After the base binding it binds meta3 again through
 * bindMetaView with index 2. The holder keeps each view both as a field and as an entry in the
 * base list.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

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
import org.velreren.basecore.widget.QiyiDraweeView;

public class Block315Model  extends BaseBlockModel<Block315Model.ViewHolder>{

    public Block315Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);

    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // The 2 must stay in step with initMetas: meta1, meta2 and meta3 are added at indexes 0, 1
        // and 2, so 2 names meta3.
        bindMetaView(holder, holder.meta3,2);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_315;
    }

    /**
     * Inner class, so a holder cannot be made without an enclosing Block315Model instance.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public QiyiDraweeView img1;
        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public ButtonView btn1;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            img1 = (QiyiDraweeView) findViewById(R.id.img1);
            imageViewList = new ArrayList<>(1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);
            // Capacity 3 matches the three metas; changing the add order would move meta3 away
            // from index 2.
            metaViewList = new ArrayList<>(3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initButtons() {
            // btn1 is the only button, at index 0 of buttonViewList.
            btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(btn1);
        }
    }
}
