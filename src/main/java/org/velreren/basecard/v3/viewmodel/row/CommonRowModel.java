/*
 * Builds and binds a card row that holds several blocks, with one block view holder per block
 * model. The view type is resolved once from the card, row type, block list and block models, then
 * cached in mModelType. onCreateView either uses the parent class's view or builds a container and
 * fills it with block views. Binding runs the parent's binding, then rebinds only changed blocks,
 * hides those past mBlockHideIndex and switches the RelativeRowLayout's height alignment on or
 * off. The nested ViewHolder passes scroll and lifecycle events to its block holders and answers
 * background-alpha messages.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.IHeightAlign;
import org.velreren.basecard.common.widget.RelativeRowLayout;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;

@SuppressWarnings("rawtypes")
public class CommonRowModel<VH extends AbsRowModelBlock.ViewHolder> extends AbsRowModelBlock<VH>{

    /**
     * The constructor calls getModelType so the view type is cached in mModelType as soon as the
     * row exists, before any adapter asks for it.
     */
    public CommonRowModel(CardModelHolder cardHolder, ICardMode mode, IBlockBuilderFactory factory, int position, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, mode, factory, position, rowType, blockList, row);
        getModelType();
    }

    @Override
    public int getModelType() {
        // -1 marks a type that is not yet resolved; once set, it is kept, so later changes to the
        // block lists do not change the view type.
        if(mModelType == -1) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList, mRow, mAbsBlockModelList);
        }
        return super.getModelType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(ViewGroup parent) {
        View ret = super.onCreateView(parent);
        // A null view from the parent means no layout was inflated, so the container is built in
        // code.
        if(ret == null){
            // Any count other than one, including an empty list, gets a RelativeRowLayout; a null
            // list or a single block gets a plain FrameLayout. Only the RelativeRowLayout case
            // later gives the ViewHolder an mRowLayout for height alignment.
            if(mAbsBlockModelList != null && mAbsBlockModelList.size() != 1) {
                RelativeRowLayout layout = new RelativeRowLayout(parent.getContext());
                ret = layout;
            } else {
                FrameLayout layout = new FrameLayout(parent.getContext());
                ret = layout;
            }
            ret.setLayoutParams(generateDefaultLayoutParams(parent));
            // Block views are added after the layout params are set; onBindBlocksViewData later
            // pairs them with block models by index.
            createBlockViews(parent.getContext(), (ViewGroup) ret);
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(View itemView) {
        return (VH) new ViewHolder(itemView);
    }

    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper cardHelper) {
        // Row-level binding goes first, then each block is bound.
        super.dispatchOnBindViewData(holder, cardHelper);
        onBindBlocksViewData(holder, cardHelper);
    }

    /**
     * The range is passed on unchanged, together with the whole block list; nothing happens when
     * the holder has no adapter or the adapter has no listener.
     */
    public void onBlockVisibleRangeUpdated(VH holder, int left, int right) {
        int start = left;
        int end = right;

        ICardAdapter cardAdapter = holder.getAdapter();
        if (cardAdapter != null) {
            IRowBlockRangeUpdateListener listener = cardAdapter.getRowBlockRangeUpdateListener();
            if (listener != null) {
                listener.onRangeUpdated(this, mBlockList, start, end);
            }
        }

    }

    protected void onBindBlocksViewData(VH holder, ICardHelper cardHelper){
        // Nothing is bound or hidden when either the block models or the block view holders are
        // null or empty.
        if(CollectionUtils.isNullOrEmpty(mAbsBlockModelList) ||
                CollectionUtils.isNullOrEmpty(holder.blockViewList)){
            return;
        }
        // The loop is driven by the model count and reads holder.blockViewList at the same index,
        // so the holder needs at least as many block views as there are models.
        int count = mAbsBlockModelList.size();
        //处理side_by_side逻辑
        boolean side_by_side_type = false;
        String last_heightFactor = null;
        String diff_heightFactor = null;
        for (int i = 0; i < count; i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            BlockViewHolder block_vh = holder.blockViewList.get(i);
            // The adapter is set on every block holder, including those that are hidden or not
            // rebound.
            block_vh.setAdapter(holder.getAdapter());
            if(i < mBlockHideIndex){
                // A block is rebound only when its data changed or the holder currently shows
                // another model; an unchanged block keeps its view and adds nothing to the
                // height-factor tracking below.
                if(blockModel != null && (blockModel.isModelDataChanged() || !blockModel.equals(block_vh.getCurrentBlockModel()))) {
                    block_vh.show();
                    blockModel.onBindViewData(holder, block_vh, cardHelper);
                    if(block_vh instanceof IHeightAlign) {
                        IHeightAlign side_by_side = (IHeightAlign)block_vh;
                        String heightFactor = side_by_side.getHeightFactor();
                        View heightAlignView = side_by_side.getHeightAlignView();
                        if(heightAlignView != null && heightAlignView.getVisibility() != View.GONE){
                            side_by_side_type = true;
                        }
                        // last_heightFactor holds the first non-null factor seen.
                        // diff_heightFactor is cleared whenever a block matches it and is set to
                        // the first mismatch otherwise, so only the tail matters: factors A, B
                        // give diff B, while A, B, A end with diff null.
                        if(last_heightFactor == null){
                            last_heightFactor = heightFactor;
                        }
                        if(StringUtils.equals(last_heightFactor, heightFactor)){
                            diff_heightFactor = null;
                        } else if(diff_heightFactor == null) {
                            diff_heightFactor = heightFactor;
                        }
                    }
                }
            }else{
                block_vh.hide();
            }
        }
        // Alignment is switched on only when some rebound block shows a height-align view and the
        // factors end on a mismatch; single-block FrameLayout rows have no mRowLayout and are
        // skipped.
        if(holder instanceof CommonRowModel.ViewHolder && ((CommonRowModel.ViewHolder)holder).mRowLayout != null){
            ((ViewHolder)holder).mRowLayout.setActivate((diff_heightFactor != null) && side_by_side_type);
        }
    }


    /**
     * Row holder that passes scroll and lifecycle events on to its block holders and reacts to
     * background-alpha messages meant for its own list position.
     */
    public static class ViewHolder extends AbsRowModelBlock.ViewHolder implements IScrollObserver{
        RelativeRowLayout mRowLayout;

        public ViewHolder(View rootView) {
            super(rootView);
            if(rootView instanceof RelativeRowLayout){
                this.mRowLayout = (RelativeRowLayout) rootView;
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleChangeBgColor(ChangeBgColorMessageEvent event) {
            // Only the background-alpha action is handled, and only while the holder is bound to a
            // row model whose card has a page base.
            if(event != null && event.getAction().equals("ACTION_CHANGE_BG_ALPHA") && mCurrentModel instanceof AbsRowModel) {
                Card card = CardDataUtils.getCard((AbsRowModel) mCurrentModel);
                if (card != null && card.page != null && card.page.pageBase != null) {
                    String page_t = card.page.pageBase.page_t;
                    String page_st = card.page.pageBase.page_st;
                    int backColor = 0;
                    if (mCurrentModel instanceof CommonRowModel) {
                        List<Block> block_list = ((CommonRowModel) mCurrentModel).getBlockData();
                        if (!CollectionUtils.isNullOrEmpty(block_list)) {
                            // A row whose first block has block_type 53 keeps its background
                            // untouched.
                            if (block_list.get(0).block_type == 53) {
                                return;
                            }
                        }
                        // Rows of other model classes fall back to a back color of 0.
                        backColor = ((CommonRowModel) mCurrentModel).mBackColor;
                    }
                    // The alpha is applied only when the event's list position, page_t and page_st
                    // all match this row, so one message reaches a single row.
                    if (this.getListPosition() == event.getPosition() && TextUtils.equals(page_t, event.getPageT()) && TextUtils.equals(page_st, event.getPageSt())) {
                        ColorUtil.setAlpha(this.mRootView, event.getAlpha(), backColor);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int scrollState) {
            // The block list size is read once; each block holder that implements IScrollObserver
            // gets the state change.
            final int size = CollectionUtils.size(blockViewList);
            for(int i=0; i<size; i++){
                BlockViewHolder viewHolder = blockViewList.get(i);
                if(viewHolder instanceof IScrollObserver) {
                    ((IScrollObserver)viewHolder).onScrollStateChanged(parent, scrollState);
                }
            }
        }

        @Override
        public void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            final int size = CollectionUtils.size(blockViewList);
            for(int i=0; i<size; i++){
                BlockViewHolder viewHolder = blockViewList.get(i);
                if(viewHolder instanceof IScrollObserver) {
                    ((IScrollObserver)viewHolder).onScroll(parent, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            // The row handles the lifecycle event first, then every block holder receives it in
            // list order.
            super.onEvent(event);
            final int size = CollectionUtils.size(blockViewList);
            for(int i=0; i<size; i++){
                blockViewList.get(i).onEvent(event);
            }
        }
    }

}
