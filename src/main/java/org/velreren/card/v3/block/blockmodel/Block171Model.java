/*
 * Describes a block laid out by block_type_171 with one image, two metas, one button view and a
 * text bubble label. After the base binding, onBindViewData does three things: it adds a top
 * margin on one specific page, gives the first button view a bubble background when the first
 * button's id matches, and puts the second button's text into the bubble label. The label is found
 * and styled once in the ViewHolder constructor, so each bind sets only its text and visibility.
 * The second button has no ButtonView of its own; its text is shown through the label.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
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
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.BubbleDrawable;
import org.velreren.video.card.R;

/**
 * 1 image, 2 metas, 1 button and a bubble label showing the second button's text.
 */
public class Block171Model extends BlockModel<Block171Model.ViewHolder> {
    public Block171Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public Block171Model.ViewHolder onCreateViewHolder(View rootView) {
        return new Block171Model.ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block171Model.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
        // Starts false and turns true only when a second button with non-empty text is found, so
        // every other path ends with the label hidden.
        boolean showBubble = false;
        // The null chain runs through card.page.pageBase. page_t and page_st are compared through
        // equals on the literal, so null values skip the margin.
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null
                && mBlock.card.page.pageBase != null) {
            PageBase pageBase = mBlock.card.page.pageBase;
            String pageType = pageBase.page_t;
            String pageSt = pageBase.page_st;
            // 12dp top margin on the tennis VIP home "suggest" page
            if ("tennis_vip_home".equals(pageType) && "suggest".equals(pageSt)) {
                // The cast requires the root's layout params to be FrameLayout.LayoutParams;
                // params of any other type would throw ClassCastException here.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
                lp.setMargins(0, UIUtils.dip2px(12), 0, 0);
            }
        }
        // first button with id "right_btn_tennis" gets a gradient bubble background;
        // a second button's text, if any, is shown in the bubble label
        if (CollectionUtils.valid(viewHolder.buttonViewList) && getBlock() != null
                && CollectionUtils.valid(getBlock().buttonItemList)) {
            // Index 0 of the button data is paired with index 0 of the button views. initButtons
            // puts a single ButtonView into that list.
            Button btn1 = getBlock().buttonItemList.get(0);
            ButtonView btnView1 = viewHolder.buttonViewList.get(0);
            if (btn1 != null && btnView1 != null && "right_btn_tennis".equals(btn1.id)) {
                // A new drawable is built on each matching bind. It gets the two fixed start and
                // end color values, no rectangle drawing, a Y shadow offset of 1 and a shadow
                // radius of 1dp.
                BubbleDrawable bubbleDrawable = new BubbleDrawable();
                bubbleDrawable.setStartColor(-14560656);
                bubbleDrawable.setEndColor(-10430409);
                bubbleDrawable.setShouldDrawRect(false);
                bubbleDrawable.setShadowY(1);
                bubbleDrawable.setShadowRadius(UIUtils.dip2px(1));
                btnView1.setBackgroundDrawable(bubbleDrawable);
            }
            // Example: buttons [A, B with text "Join"] put "Join" in the label. A lone [A], or a B
            // with empty text, leaves showBubble false.
            if (CollectionUtils.equalOrMoreThanSize(getBlock().buttonItemList, 2)) {
                Button btn2 = getBlock().buttonItemList.get(1);
                if (btn2 != null && !StringUtils.isEmpty(btn2.text)) {
                    viewHolder.mBubbleView.setText(btn2.text);
                    showBubble = true;
                }
            }
        }
        // Set on every bind, so a label shown by an earlier bind on this holder is hidden again
        // when the current block has no second button text.
        viewHolder.mBubbleView.setVisibility(showBubble ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_171;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private TextView mBubbleView;

        public ViewHolder(View itemView) {
            super(itemView);
            mBubbleView = (TextView) findViewById(R.id.block_171_bubble_text);
            // The label gets a software layer and a default BubbleDrawable once, here. The bind
            // step later changes only its text and visibility.
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(mBubbleView, new BubbleDrawable());
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView iv = (ImageView) findViewById(R.id.img);
            imageViewList.add(iv);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }
    }
}
