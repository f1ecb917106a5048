/*
 * Builds a two-line text block with up to two buttons entirely in code instead of from a layout
 * resource, then binds it through the base block model. onCreateView assigns the view ids that the
 * ViewHolder later looks up, so the two must stay in step. Binding adds one rule of its own: the
 * divider between the two buttons shows only when the block has at least two buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.video.card.R;

/**
 * 纯文字个数 2
 */
public class Block121Model extends BlockModel<Block121Model.ViewHolder> {
    public Block121Model(AbsRowModel mAbsRowModel, CardLayout.CardRow row, Block mBlock, BlockParams params) {
        super(mAbsRowModel, row, mBlock, params);
    }

    /**
     * Creates the view tree: two stacked meta views centred vertically on the left, button1 pinned
     * to the right edge, a divider to its left, and button2 left of the divider. Reading from the
     * right, the row is button1, divider, button2. The root's layout params come from getParams
     * with this block's width and the id of the block to its left.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rootView = new RelativeLayout(context);
        LinearLayout metaLayout = new LinearLayout(context);
        metaLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rootView.addView(metaLayout, layoutParams);

        // These ids are the ones initMetas and initButtons search for; changing one side without
        // the other makes findViewById return null for that entry.
        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        metaLayout.addView(meta1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        metaLayout.addView(meta2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ButtonView button1 = new ButtonView(context);
        button1.setId(R.id.button1);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootView.addView(button1, layoutParams);

        View splitLine = new View(context);
        splitLine.setId(R.id.split_line);
        // The divider is 1dp wide and 14dp tall with 5.5dp margins on each side, all converted to
        // pixels for the screen density.
        layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(1f), UIUtils.dip2px(14f));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.button1);
        layoutParams.setMargins(UIUtils.dip2px(5.5f), 0, UIUtils.dip2px(5.5f), 0);
        splitLine.setBackgroundColor(ColorUtil.parseColor("#f0f0f0"));
        rootView.addView(splitLine, layoutParams);

        ButtonView button2 = new ButtonView(context);
        button2.setId(R.id.button2);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.split_line);
        rootView.addView(button2, layoutParams);

        rootView.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        return rootView;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * With zero or one entry in buttonItemList the divider is set to GONE; for example, a block
     * with a single button shows no divider, while two or more buttons make it visible.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        if (CollectionUtils.equalOrMoreThanSize(mBlock.buttonItemList, 2)) {
            viewHolder.mSplitLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSplitLine.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up views by the ids assigned in onCreateView and keeps the divider in its own field so
     * binding can toggle it.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        private View mSplitLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mSplitLine = itemView.findViewById(R.id.split_line);
        }

        @Override
        protected void initButtons() {
            // Index 0 is button1 at the right edge and index 1 is button2, left of the divider.
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }
    }
}
