/*
 * Declares the card block for layout block_type_80, made of one image, two text metas and one
 * button. The model supplies the layout id and creates the holder. The holder looks up each child
 * by id and puts it in the base class's image, meta and button lists, which the inherited binding
 * then fills; binding adds nothing of its own.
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

public class Block80Model extends BlockModel<Block80Model.ViewHolder> {
    
    public Block80Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }
    
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_80;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }
    
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder,
            ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
    }
    
    
    /**
     * Non-static inner class, so each holder keeps a reference to the model instance that created
     * it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public View img;
        public MetaView meta1;
        public MetaView meta2;
        public ButtonView button;
        
        public ViewHolder(View view) {
            super(view);
        }
    
        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // Stored as a plain View but cast on the next line, so R.id.img in the layout must be
            // an ImageView or the cast throws ClassCastException.
            img = findViewById(R.id.img);
            imageViewList.add((ImageView) img);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            // Capacity 2 matches the two metas added, and meta1 goes in first, so it is index 0
            // and meta2 is index 1.
            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            button = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(button);
        }
    }
}
