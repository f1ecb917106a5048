/*
 * Binds a block from the block_type_134 layout with a head image, three metas, a right button and
 * a speech-bubble TextView. Buttons are not placed in a list; onBindViewData picks them from
 * buttonItemMap by key. The mark_btn text fills the bubble, and the right_btn button is bound to
 * the right button view. Its event is attached to both that view and the bubble. The bubble shows
 * only when mark_btn gives a button with non-empty text.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.BubbleDrawable;
import org.velreren.video.card.R;

public class Block134Model extends BlockModel<Block134Model.ViewHolder> {

    public Block134Model(AbsRowModel modelRow, CardLayout.CardRow row, Block block, BlockParams params) {
        super(modelRow, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_134;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * needShowBubble starts false, so the bubble is hidden when buttonItemList is null or the mark
     * button is missing or empty.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder,
                                  ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        boolean needShowBubble = false;
        if (null != mBlock && null != mBlock.buttonItemList) {
            LinkedHashMap<String, List<Button>> buttons = mBlock.buttonItemMap;
            //气泡按钮
            Button bubbleButton = getDefaultButton(buttons.get("mark_btn"));
            if (null != bubbleButton && !StringUtils.isEmpty(bubbleButton.text)) {
                needShowBubble = true;
                viewHolder.mBubbleView.setText(bubbleButton.text);
            }
            //右侧按钮，事件同时绑定到气泡
            Button rightButton = getDefaultButton(buttons.get("right_btn"));
            if (null != rightButton) {
                bindButton(viewHolder, rightButton, viewHolder.mRightButton, iCardHelper, false);
                bindElementEvent(viewHolder, viewHolder.mRightButton, rightButton);
                bindElementEvent(viewHolder, viewHolder.mBubbleView, rightButton);
            }
        }
        // Visibility is set on every bind, which also hides a bubble left over from earlier data
        // when this view is reused.
        viewHolder.mBubbleView.setVisibility(needShowBubble ? View.VISIBLE : View.GONE);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * mBubbleView and mRightButton are kept outside the base lists because onBindViewData
         * binds them by key instead of by position.
         */
        private TextView mBubbleView;
        private ButtonView mRightButton;

        public ViewHolder(View view) {
            super(view);
            mBubbleView = (TextView) findViewById(R.id.block_134_bubble_text);
            //使用软件绘制层
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(mBubbleView, new BubbleDrawable());
        }

        @Override
        protected void initImages() {
            // A single-element list holding the head image, so only the block's first image item
            // is bound.
            imageViewList = Collections.singletonList(((ImageView) findViewById(R.id.block_134_head_img)));
        }

        @Override
        protected void initMetas() {
            // The three meta views are bound to the block's first three meta items in this order.
            metaViewList = Arrays.asList(
                    (MetaView) findViewById(R.id.block_134_meta1),
                    (MetaView) findViewById(R.id.block_134_meta2),
                    (MetaView) findViewById(R.id.block_134_meta3)
            );
        }

        @Override
        protected void initButtons() {
            // Only looks up the right button view. No button list is filled here, and binding
            // happens by key in onBindViewData.
            mRightButton = (ButtonView) findViewById(R.id.block_134_button_right);
        }

    }
}
