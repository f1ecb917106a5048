/*
 * Binds a block that mixes a poster image, three text lines and up to four tag buttons from the
 * block_type_124 layout, with no binding logic beyond the base model. The ViewHolder registers the
 * views in a fixed order that sets each view's list index, and it strips the extra font padding
 * from every text.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 图片与文字混合
 */
public class Block124Model extends BlockModel<Block124Model.ViewHolder> {
    public Block124Model(AbsRowModel mAbsRowModel, CardLayout.CardRow row, Block mBlock, BlockParams params) {
        super(mAbsRowModel, row, mBlock, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_124;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // poster_img is index 0 and line_view is index 1; both are registered as image views.
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.poster_img));
            imageViewList.add((ImageView) findViewById(R.id.line_view));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.title));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            // Turning off font padding makes each text view fit its glyphs without the default
            // extra space above and below, keeping the three lines tight.
            for (MetaView metaView : metaViewList) {
                metaView.getTextView().setIncludeFontPadding(false);
            }
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(4);
            buttonViewList.add((ButtonView) findViewById(R.id.tag1));
            buttonViewList.add((ButtonView) findViewById(R.id.tag2));
            buttonViewList.add((ButtonView) findViewById(R.id.tag3));
            buttonViewList.add((ButtonView) findViewById(R.id.tag4));
            // Tags tag1 to tag4 take indices 0 to 3 and lose their font padding the same way as
            // the metas.
            for (ButtonView button : buttonViewList) {
                button.getTextView().setIncludeFontPadding(false);
            }
        }
    }
}
