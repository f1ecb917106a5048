/*
 * Binds a block_type_259 card block with two meta texts and five buttons, then reworks part of
 * what the base binding produced. bindMetaAndButtons runs the base BlockModel binding and lets the
 * first meta wrap without a line limit. When the first meta item carries the icon class
 * b259_m1_icon, it pads that meta's text and reports the event. It then hides the second meta and
 * fills an empty or zero second button label with a fixed string. Its ViewHolder is built from the
 * view alone, without a ResourcesToolForPlugin.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;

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
import org.velreren.basecore.utils.StringUtils;

public class Block259Model extends BlockModel<Block259Model.ViewHolder> {
    /**
     * Private and never reassigned in this class, so every bind takes the hide branch below.
     */
    private boolean hideSecondMeta = true;

    public Block259Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_259;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return createViewHolder4(view);
    }

    protected ViewHolder createViewHolder4(View view) {
        return new Block259Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block259Model.ViewHolder viewHolder, ICardHelper helper) {
        Block259Model.ViewHolder localViewHolder = (Block259Model.ViewHolder) viewHolder;
        bindMetaAndButtons(holder, localViewHolder, helper);
    }

    public void bindMetaAndButtons(RowViewHolder holder, Block259Model.ViewHolder viewHolder, ICardHelper helper) {
        // The edits below read and change the text the base binding has just put into the views,
        // so this call must come first.
        super.onBindViewData(holder, viewHolder, helper);
        //hide or show the following meta. and modify agree
        if (!StringUtils.isEmpty(viewHolder.metaViewList, 2)) {
            viewHolder.metaTextView = viewHolder.metaViewList.get(0).getTextView();
            // Integer.MAX_VALUE removes any line cap the layout sets, so a long title wraps in
            // full.
            viewHolder.metaTextView.setMaxLines(Integer.MAX_VALUE);
            if (mBlock.metaItemList != null && !mBlock.metaItemList.isEmpty()
                    && ("b259_m1_icon").equals(mBlock.metaItemList.get(0).icon_class)) {
                // Nine spaces are prepended to the text already bound. For example, "Hello"
                // becomes nine spaces followed by Hello, 14 characters in all.
                String title = viewHolder.metaTextView.getText().toString();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 9; i++) {
                    sb.append(" ");
                }
                sb.append(title);
                viewHolder.metaTextView.setText(sb.toString());
                // Sent on every bind that takes this branch, so binding the same block again
                // reports again.
                StatisticsReporter.report("hot_half_ply", "original_video");
            }
            if (hideSecondMeta) {
                viewHolder.metaViewList.get(1).setVisibility(View.GONE);
            } else {
                viewHolder.metaViewList.get(1).setVisibility(View.VISIBLE);
            }
        }


        if (!StringUtils.isEmpty(viewHolder.buttonViewList, 2)) {
            // Index 1 is the second button, id button2. The other four buttons get only the base
            // binding.
            ButtonView buttonView = viewHolder.buttonViewList.get(1);
            viewHolder.buttonTextView = buttonView.getTextView();

            if (null != viewHolder.buttonTextView) {
                CharSequence text = viewHolder.buttonTextView.getText();
                if (null != text) {
                    String agree = text.toString();
                    // An empty label or the literal "0" is replaced by the string resource; any
                    // other value, such as "12", is kept. A null text view or null text leaves the
                    // button untouched.
                    if ("".equals(agree) || agree.equals("0")) {
                        buttonView.setText(viewHolder.buttonTextView.getContext().getString(R.string.video_detail_agree_text));
                    }
                }
            }
        }
        // Set on every bind, so a reused holder always points at the model and helper from its
        // latest bind.
        viewHolder.setBlockModel(this);
        viewHolder.setCardHelper(helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public TextView metaTextView;
        public TextView buttonTextView;

        private ICardHelper mCardHelper;
        private Block259Model blockModel;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
        }

        public void setBlockModel(Block259Model blockModel) {
            this.blockModel = blockModel;
        }

        public void setCardHelper(ICardHelper cardHelper) {
            this.mCardHelper = cardHelper;
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Ids meta1 and meta2. Index 0 is the one padded above and index 1 is the one hidden.
            for (int i = 0; i < 2; i++)
                metaViewList.add((MetaView) findViewByIdString("meta" + (i + 1)));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            // Five buttons, button1 to button5, fill indexes 0 to 4 in order.
            for (int i = 0; i < 5; i++)
                buttonViewList.add((ButtonView) findViewByIdString("button" + (i + 1)));
        }
    }
}
