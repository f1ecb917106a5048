/*
 * Fallback model for a block type with no implementation. In debug builds it shows a red label
 * naming the block type, and otherwise an empty view. Its holder sets up no images, metas or
 * buttons.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 *
 * 未知类型的block
 */
public class UnKnowBlockModel extends BlockModel<UnKnowBlockModel.ViewHolder> {


    public UnKnowBlockModel(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams p) {
        super(parent, row, block, p);
    }

    @Override
    public View onCreateView(ViewGroup parent) {


        // Debug only: a 30 sp red label naming the block type, sized with the same layout params a
        // real block at this position would get.
        if (CardContext.isDebug()) {
            TextView textView = new TextView(parent.getContext());
            textView.setText("block" + getBlock().block_type + "  没有实现");
            textView.setTextSize(30);
            textView.setTextColor(0xFFFF0000);
            ViewGroup.LayoutParams layoutParams = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
            textView.setLayoutParams(layoutParams);
            return textView;
        } else
            return new View(parent.getContext());
    }

    @Override
    public UnKnowBlockModel.ViewHolder onCreateViewHolder(View convertView) {
        return new UnKnowBlockModel.ViewHolder(convertView);
    }

    public static class UnKnowBlockModelBuilder implements IBlockBuilder {
        @Override
        public AbsBlockModel build(AbsRowModel parent, CardLayout.CardRow row, Block block, IExtraParams param) {
            // Any param that is not a BlockParams, including null, reaches the constructor as
            // null.
            return new UnKnowBlockModel(parent, row, block, param instanceof BlockParams ? (BlockParams) param : null);
        }
    }

    static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }

        /**
         * The placeholder views hold no images, texts or buttons, so all three init hooks do
         * nothing.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }

}
