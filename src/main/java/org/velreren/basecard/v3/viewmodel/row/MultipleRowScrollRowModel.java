/*
 * Lays out a row's blocks in a horizontally scrolling grid whose number of rows comes from the
 * card's "row_num" key-value pair, with a default of one. The constructor reads that count,
 * onCreateView builds a RecyclerView with a horizontal GridLayoutManager spanning that many rows,
 * and the view holder finds that RecyclerView again by its id. On bind, a private adapter is
 * created once per view holder and is reused afterwards by swapping in the new block model list.
 * The adapter maps each position to a view type and remembers which block model produced that
 * type, so view creation can ask that model to build the view.
 */
package org.velreren.basecard.v3.viewmodel.row;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.R;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MultipleRowScrollRowModel extends CommonRowModel<MultipleRowScrollRowModel.ViewHolder> {
    /**
     * Span count of the grid; it stays 1 unless the card supplies a non-empty row_num.
     */
    private int mRowNum = 1;

    public MultipleRowScrollRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int blockModelType, RowModelType rowType, List blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, blockModelType, rowType, blockList, row);
        if (mCardHolder != null && mCardHolder.getCard() != null) {
            Card card = mCardHolder.getCard();
            // Only a non-empty row_num replaces the default, and whatever StringUtils.parseInt
            // returns for it is used as the span count.
            if (card != null && card.kvPair != null && !TextUtils.isEmpty(card.kvPair.get("row_num"))) {
                mRowNum = StringUtils.parseInt(card.kvPair.get("row_num"));
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup rowContainer) {
        // With no blocks no view is made, so callers receive a null row view.
        if (CollectionUtils.isNullOrEmpty(mBlockList)) {
            return null;
        }
        RecyclerView recyclerView = new RecyclerView(rowContainer.getContext());
        // The id lets the ViewHolder constructor find this RecyclerView through findViewById.
        recyclerView.setId(R.id.recycler);
        recyclerView.setClipToPadding(false);
        recyclerView.setFocusable(false);
        // With HORIZONTAL orientation the span count counts rows, so cells fill a column of
        // mRowNum top to bottom before moving right; with mRowNum = 2, positions 0 and 1 form the
        // first column and 2 and 3 the second.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(rowContainer.getContext(), mRowNum, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(rowContainer);
        // Uses the height field stored by setHeight, so setHeight has to run before onCreateView
        // for the RecyclerView to get that height.
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);
        return recyclerView;
    }

    @Override
    public void setHeight(int height) {
        // Only stores the value; a view already created keeps its old height until onCreateView
        // runs again.
        this.height = height;
    }

    @Override
    public MultipleRowScrollRowModel.ViewHolder onCreateViewHolder(View rowView) {
        return new MultipleRowScrollRowModel.ViewHolder(rowView);
    }


    @Override
    protected void onBindBlocksViewData(final MultipleRowScrollRowModel.ViewHolder viewHolder, ICardHelper cardHelper) {
        List<AbsBlockModel> blockModels = mAbsBlockModelList;

        // On an empty model list nothing is bound, and an existing adapter keeps its previous
        // data.
        if (mAbsBlockModelList.size() > 0) {

            // The adapter is built once per view holder; later binds replace its list and refresh
            // all items, but keep the margin and row count given when it was created.
            if (viewHolder.adapter == null) {
                viewHolder.adapter = new MultipleRowScrollRowModel.BaseAdapter(viewHolder, cardHelper, blockModels, viewHolder.recyclerView,mRow,mRowNum);
                viewHolder.adapter.setBlockMargin(mBlockMargin);
                viewHolder.recyclerView.setAdapter(viewHolder.adapter);
            } else {
                viewHolder.adapter.setBlockModelList(blockModels);
                viewHolder.adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Adapter that turns each block model into one grid cell, letting the block models themselves
     * create and bind the cell views.
     */
    private static class BaseAdapter extends RecyclerView.Adapter {

        /**
         * Filled by getItemViewType with view type to the latest block model that returned it;
         * onCreateViewHolder reads it, which works because RecyclerView asks for a position's type
         * before creating a view for it.
         */
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        private List<AbsBlockModel> absBlockModelList;
        private ICardHelper helper;
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;
        private int mBlockMargin = 0;
        /**
         * Number of grid rows; both onBindViewHolder and getItemViewType take positions modulo
         * this value, so it must be positive.
         */
        private int mRowNum = 0;

        public BaseAdapter(AbsRowModelBlock.ViewHolder absRowviewHolder, ICardHelper helper, List<AbsBlockModel> absBlockModelList, ViewGroup rootLayout, CardLayout.CardRow row,int mRowNum) {
            this.absRowviewHolder = absRowviewHolder;
            this.helper = helper;
            this.absBlockModelList = absBlockModelList;
            this.rootLayout = rootLayout;
            this.row = row;
            this.mRowNum = mRowNum;
        }

        /**
         * Stores the list reference as given; the caller notifies the adapter afterwards.
         */
        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }

        public void setBlockMargin(int mBlockMargin) {
            this.mBlockMargin = mBlockMargin;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbsBlockModel blockModel = absBlockModelSparseArray.get(viewType);

            // The view is created against the RecyclerView passed in as rootLayout, not the parent
            // argument.
            View view = blockModel.createView(rootLayout);
            if (view != null) {
                BlockViewHolder blockViewHolder = blockModel.createViewHolder(view);
                if (blockViewHolder != null) {
                    view.setTag(blockViewHolder);
                    // Links each block holder to the row's holder so the block can reach the row
                    // it sits in.
                    blockViewHolder.setParentHolder(absRowviewHolder);
                    return blockViewHolder;
                }
            }
            // Returns null when the block model yields no view or no holder.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbsBlockModel blockModel = absBlockModelList.get(position);
            // Position 0 keeps its layout margins. Positions from mRowNum on, which lie in later
            // columns, get mBlockMargin as left margin; positions that are a multiple of mRowNum,
            // the top cell of each later column, also get it as bottom margin. With mRowNum = 2:
            // position 1 is untouched, 2 gets left and bottom margins, 3 gets only a left margin.
            if (position != 0){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (position >= mRowNum){
                    if (layoutParams.leftMargin != mBlockMargin) {
                        layoutParams.leftMargin = mBlockMargin;
                    }
                }
                if (position % mRowNum == 0){
                    layoutParams.bottomMargin = mBlockMargin;
                }
                holder.itemView.setLayoutParams(layoutParams);
            }
            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            // Each block holder shares the row holder's adapter.
            blockViewHolder.setAdapter(absRowviewHolder.getAdapter());
            if (blockModel != null) {
                int lastViewId = holder.itemView.getId();
                // Only a view without an id gets one derived from the position, so a recycled view
                // keeps the id from the position it first showed.
                if (lastViewId <= 0) {
                    int newViewId = ViewIdUtils.createBlockId(position);
                    holder.itemView.setId(newViewId);
                }
                blockViewHolder.show();
                blockModel.onBindViewData(absRowviewHolder, blockViewHolder, helper);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero items.
            return CollectionUtils.isNullOrEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            AbsBlockModel blockModel = absBlockModelList.get(position);
            // getViewType takes a block list, so the single block is wrapped in one.
            List<Block> blockList = new ArrayList<>();
            blockList.add(blockModel.getBlock());

            int modelType = 0;
            // The first column uses its position as the type index, and later columns use position
            // % mRowNum + mRowNum. With mRowNum = 2, positions 0, 1, 2, 3, 4 map to indexes 0, 1, 2, 3,
            // 2.
            if (position < mRowNum){
                modelType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blockList, row, Integer.valueOf(position));
            }else {
                modelType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blockList, row, Integer.valueOf(position % mRowNum + mRowNum));
            }
            // The last model seen for a type wins, so every model returning the same type must be
            // able to build views for the others.
            absBlockModelSparseArray.put(modelType, blockModel);
            return modelType;
        }
    }


    /**
     * Holder for the row view; the root it receives must be the RecyclerView made in onCreateView,
     * carrying its id and a GridLayoutManager.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        RecyclerView recyclerView;
        GridLayoutManager layoutManager;
        BaseAdapter adapter;
        ResourcesToolForPlugin resourceTool;

        public ViewHolder(View rootView) {
            super(rootView);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
            // The cast needs the GridLayoutManager that onCreateView installed.
            layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        }
    }
}
