/*
 * Renders a card block from an online layout instead of a layout resource. onCreateView asks
 * OnlineLayoutManager for a KaizenView by the block's layout name and wraps its view in a
 * ViewHolder, which it stores as the view's tag. onCreateViewHolder reads that tag back. On bind,
 * the holder receives this model and is passed to the KaizenView as its data, so the layout
 * reaches both through IBlockViewDataBinder. View types include the layout name, so views from
 * different layouts are told apart.
 */
package org.velreren.basecard.v4.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import com.velreren.kaizen.kzview.kzviews.KaizenView;

import org.velreren.basecard.common.exception.CardNullPointerException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v4.layout.OnlineLayoutManager;

public class DynamicBlockModel<VH extends DynamicBlockModel.ViewHolder>
        extends AbsBlockModel<VH, BlockParams> implements IViewType {

    public DynamicBlockModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    protected VH onCreateViewHolder(View view) {
        // The holder is the one onCreateView attached as the tag, so no new holder is built here.
        return (VH) view.getTag();
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH vh, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, vh, cardHelper);
        // The model must be set before bindData, because the KaizenView gets the holder as its
        // data model and reads the block through getBlockModel.
        vh.setBlockModel(this);
        vh.kaizenView.bindData(vh);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        OnlineLayoutManager onlineLayoutManager = OnlineLayoutManager.get();
        KaizenView kaizenView = onlineLayoutManager.getKaizenView(parent.getContext(), mBlock.getLayoutName());
        View view;
        if (kaizenView != null) {
            view = kaizenView.getView();
            // The layout params come from getBlockWidth for mPosition and from mLeftBlockViewId.
            view.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.setKaizenView(kaizenView);
            view.setTag(viewHolder);
        } else {
            String errMsg = "can not get " + mBlock.getLayoutName() + "'s kaizenView ";
            CardNullPointerException exception = new CardNullPointerException(errMsg);
            // Debug builds fail at once with the exception; other builds report it through
            // CardV3ExceptionHandler and return a null view.
            if (CardContext.isDebug()) {
                throw exception;
            }
            CardV3ExceptionHandler.onBlockException(exception, mBlock, "online_layout_inflate_failed", "layout [" + mBlock.getLayoutName() + "] inflate failed", 1, 100);
            view = null;
        }
        return view;
    }

    @Override
    public int getBlockViewType() {
        // Adding the hash of the layout name to the base type separates blocks of the same kind
        // that use different online layouts.
        return super.getBlockViewType() + mBlock.getLayoutName().hashCode();
    }

    @Override
    public int getLayoutId(Block block) {
        // No resource id is needed, because onCreateView builds the view itself.
        return 0;
    }

    @Override
    public String getViewTypeString() {
        return mBlock.block_type + "_" + mBlock.getLayoutName();
    }

    public static class ViewHolder<BM extends DynamicBlockModel, VH extends ViewHolder>
            extends BlockViewHolder implements IBlockViewDataBinder<BM, VH> {
        KaizenView<View, IBlockViewDataBinder> kaizenView;
        DynamicBlockModel<VH> mBlockModel;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setKaizenView(KaizenView<View, IBlockViewDataBinder> kaizenView) {
            this.kaizenView = kaizenView;
        }

        public void setBlockModel(DynamicBlockModel mBlockModel) {
            this.mBlockModel = mBlockModel;
        }

        @Override
        public VH getViewHolder() {
            return (VH) this;
        }

        @Override
        public BM getBlockModel() {
            return (BM) mBlockModel;
        }
    }
}
