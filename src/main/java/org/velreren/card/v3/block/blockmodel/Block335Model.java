/*
 * Inflates block_type_335 and binds four interaction buttons after BlockModel's own binding. The
 * ViewHolder builds on AbsVideoInteractiveViewHolder and keeps the buttons in four named fields
 * instead of a list. onBindViewData binds each field with its own call.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.video.card.R;

/**
 * Desc   : 视频互动组件
 */
public class Block335Model extends BlockModel<Block335Model.ViewHolder> {

    public Block335Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block,
                         BlockParams params) {
        super(parentModel, cardRow, block, params);
    }

    @Override public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override public int getLayoutId(Block block) {
        return R.layout.block_type_335;
    }

    @Override public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        // The like button's data is looked up in buttonItemMap under key "2"; the other three come
        // from fixed positions in buttonItemList.
        bindButton(holder, mBlock.buttonItemMap, holder.likeBtn, "2", null, iCardHelper, false);
        // Indexes 2 to 4 are read directly, so buttonItemList must hold at least five entries; a
        // shorter list throws IndexOutOfBoundsException during bind.
        bindButton(holder, mBlock.buttonItemList.get(2), holder.commentBtn, iCardHelper, false);
        bindButton(holder, mBlock.buttonItemList.get(3), holder.shareBtn, iCardHelper, false);
        bindButton(holder, mBlock.buttonItemList.get(4), holder.watchBtn, iCardHelper, false);
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {

        ButtonView likeBtn;
        ButtonView commentBtn;
        ButtonView shareBtn;
        ButtonView watchBtn;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Only assigns the fields and leaves buttonViewList unfilled, so these buttons get their
         * data from the explicit calls in onBindViewData.
         */
        @Override protected void initButtons() {
            likeBtn = (ButtonView) findViewById(R.id.btn1);
            commentBtn = (ButtonView) findViewById(R.id.btn2);
            shareBtn = (ButtonView) findViewById(R.id.btn3);
            watchBtn = (ButtonView) findViewById(R.id.btn4);
        }
    }

}
