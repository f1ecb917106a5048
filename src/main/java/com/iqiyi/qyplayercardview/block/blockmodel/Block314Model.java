/*
 * Supplies a card block from layout block_type_314 with one image, six meta views and one button,
 * built on BaseBlockModel. Binding runs the base pass first and then calls bindMetaView once more
 * for meta3, so that call sees the state the base pass left. Each view is kept both as a named
 * field and in the base list, in the same order.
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

public class Block314Model extends BaseBlockModel<Block314Model.ViewHolder> {

    public Block314Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);

    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // Index 2 is meta3's position in metaViewList (meta1 at 0, meta2 at 1, meta3 at 2).
        // Because this runs after super, it is the last binding this method applies to meta3.
        bindMetaView(holder, holder.meta3,2);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_314;
    }

    /**
     * Inner, not static, so each holder refers to its Block314Model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public QiyiDraweeView img1;
        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public MetaView meta4;
        public MetaView meta5;
        public MetaView meta6;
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
            meta4 = (MetaView) findViewById(R.id.meta4);
            meta5 = (MetaView) findViewById(R.id.meta5);
            meta6 = (MetaView) findViewById(R.id.meta6);
            // Capacity 6 matches the six adds. The add order meta1 to meta6 fixes indexes 0 to 5,
            // and the index 2 in onBindViewData relies on that order.
            metaViewList = new ArrayList<>(6);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
            metaViewList.add(meta5);
            metaViewList.add(meta6);
        }

        @Override
        protected void initButtons() {
            btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(btn1);
        }
    }

}
