package com.iqiyi.qyplayercardview.block.blockmodel;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.common.utils.ViewUtils;

/**
 * A player card block that binds one of its meta views again on its own, by the meta's index.
 */
public abstract class BaseBlockModel<VH extends BlockModel.ViewHolder> extends BlockModel<VH> {

    public BaseBlockModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    /** Binds the block's meta at this index into the view; with no such meta the view is gone. */
    protected void bindMetaView(VH holder, MetaView metaView, int index) {
        if (metaView == null) {
            return;
        }
        if (mBlock == null || mBlock.metaItemList == null || index < 0 || index >= mBlock.metaItemList.size()) {
            ViewUtils.goneView(metaView);
            return;
        }
        Meta meta = mBlock.metaItemList.get(index);
        bindMeta(holder, meta, metaView, holder.mRootView.getLayoutParams() != null ? holder.mRootView.getLayoutParams().width : 0, holder.height, getCardHelper(holder));
    }
}
