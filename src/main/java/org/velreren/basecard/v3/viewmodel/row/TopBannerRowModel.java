/*
 * Builds a banner row from the card's topBanner, which holds separate left, middle and right block
 * lists. createBlockModels turns each list into block models and keeps them in both a section list
 * and the shared mAbsBlockModelList; mBlockSize records the total. It must run before
 * onCreateView, which reads those lists and that count. onCreateView hands a lone left block to
 * the parent's standard layout. In every other case it builds a RelativeLayout with three aligned
 * LinearLayout sections and fills them in order. The ViewHolder listens for skin events and
 * applies or clears the skin on title-bar rows.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class TopBannerRowModel extends CommonRowModel<TopBannerRowModel.ViewHolder>{


    /**
     * Section lists stay null when their topBanner list is null or empty, and are created lazily
     * on first use.
     */
    protected List<AbsBlockModel> mLeftAbsBlockModelList;
    protected List<AbsBlockModel> mMidAbsBlockModelList;
    protected List<AbsBlockModel> mRightAbsBlockModelList;
    /**
     * Total models across the three sections; it stays 0 until createBlockModels has run.
     */
    private int mBlockSize;

    public TopBannerRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory factory, int modelType, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow probe) {
        super(cardModelHolder, mode, factory, modelType, rowModelType, blockList, probe);
    }

    @Override
    public int getModelType() {
        // -1 marks a type not yet computed. The lookup passes mAbsBlockModelList, so block models
        // should already exist when it is first called.
        if (mModelType == -1) {
            mModelType = ViewTypeContainer.getViewType(null, mRowType, mBlockList, mRow, mAbsBlockModelList);
        }
        return super.getModelType();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View layout;
        List<BlockViewHolder> holderList = new ArrayList<>();
        // The simple path is taken only when the single block sits on the left. Pointing
        // mAbsBlockModelList at the left list lets the parent lay out just that block. A lone
        // middle or right block still goes through the three-section path.
        if (mBlockSize == 1 && (mLeftAbsBlockModelList != null && mLeftAbsBlockModelList.size() == 1 )) {
            mAbsBlockModelList = mLeftAbsBlockModelList;
            layout = super.onCreateView(parent);
        } else {
            Context context = parent.getContext();
            RelativeLayout rootLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rootParams.setMargins(0, 0, 0, 0);

            // An inner item layout carries the three sections, and the outer root is the row view
            // that gets the block holder tag.
            RelativeLayout item = new RelativeLayout(context);
            rootLayout.addView(item, rootParams);
            layout = rootLayout;

            RelativeLayout.LayoutParams leftParams  = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            LinearLayout leftLayout = new LinearLayout(context);
            item.addView(leftLayout, leftParams);
            // One holderList is shared by all three calls, so holders build up in left, middle,
            // right order across the sections.
            createBlockViews(mLeftAbsBlockModelList, layout, leftLayout, holderList);

            RelativeLayout.LayoutParams midParams  = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            midParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            LinearLayout midLayout = new LinearLayout(context);
            item.addView(midLayout, midParams);
            createBlockViews(mMidAbsBlockModelList, layout, midLayout, holderList);

            RelativeLayout.LayoutParams rightParams  = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            LinearLayout rightLayout = new LinearLayout(context);
            item.addView(rightLayout, rightParams);
            createBlockViews(mRightAbsBlockModelList, layout, rightLayout, holderList);
            // The row view's layout params come from the parent's defaults rather than the
            // wrap-content params used for the inner views.
            rootLayout.setLayoutParams(generateDefaultLayoutParams(parent));
        }

        return layout;
    }

    protected void createBlockModels() {
        // The card is read without a null check, so a card must be present. A card without
        // topBanner leaves every list untouched and the count unchanged apart from the recount.
        Card card = mCardHolder.getCard();
        if (card.topBanner != null) {

            if (!CollectionUtils.isNullOrEmpty(card.topBanner.leftBlockList)) {
                if (mLeftAbsBlockModelList == null) {
                    mLeftAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.leftBlockList, mLeftAbsBlockModelList);
            }

            if (!CollectionUtils.isNullOrEmpty(card.topBanner.middleBlockList)) {
                if (mMidAbsBlockModelList == null) {
                    mMidAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.middleBlockList, mMidAbsBlockModelList);
            }

            if (!CollectionUtils.isNullOrEmpty(card.topBanner.rightBlockList)) {
                if (mRightAbsBlockModelList == null) {
                    mRightAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.rightBlockList, mRightAbsBlockModelList);
            }
        }
        // The count is recomputed after every call, from whatever the section lists hold at that
        // point.
        mBlockSize = CollectionUtils.size(mLeftAbsBlockModelList) + CollectionUtils.size(mMidAbsBlockModelList) + CollectionUtils.size(mRightAbsBlockModelList);
    }

    /**
     * Each non-null model goes into both the combined list and the given section list; blocks
     * whose model is null are dropped. The index is the position within the section, so with left
     * [a, b] and middle [c], c is created with index 0. Nothing is built when mFactory is null.
     */
    protected void createBlockModels(List<Block> blockList, List<AbsBlockModel> absBlockModelList) {
        if (mFactory != null) {
            for (int index = 0; index < blockList.size(); index++) {

                Block block = blockList.get(index);
                AbsBlockModel model = createBlockModel(block, index);
                if (model != null) {
                    if (mAbsBlockModelList == null) {
                        mAbsBlockModelList = new ArrayList<>();
                    }
                    mAbsBlockModelList.add(model);
                    absBlockModelList.add(model);
                }
            }
        }
    }

    /**
     * Delegates unchanged to the parent builder and returns its result, which may be null.
     */
    protected AbsBlockModel createBlockModel(Block block, int index) {
        AbsBlockModel model = super.createBlockModel(block, index);

        return model;
    }

    /**
     * View ids come from the index within the section, so ids restart for each section: the first
     * left block and the first middle block both get createBlockId(0). Blocks that yield no view
     * or no holder are neither added nor counted.
     */
    protected void createBlockViews(List<AbsBlockModel> blockModelList, View rowView, ViewGroup parentView, List<BlockViewHolder> holderList) {
        if (!CollectionUtils.isNullOrEmpty(blockModelList)) {
            for (int blockIndex = 0; blockIndex < blockModelList.size(); blockIndex++) {
                AbsBlockModel blockModel = blockModelList.get(blockIndex);
                View blockView = blockModel.createView(parentView);

                if (blockView != null) {
                    BlockViewHolder blockViewHolder = blockModel.createViewHolder(blockView);

                    if (blockViewHolder != null) {
                        blockView.setId(ViewIdUtils.createBlockId(blockIndex));
                        blockView.setTag(blockViewHolder);
                        holderList.add(blockViewHolder);
                        parentView.addView(blockView);
                    }
                }
            }

            if (!CollectionUtils.isNullOrEmpty(holderList)) {
                // The tag is set to the same shared list on each call, so after all sections are
                // built it refers to every holder in the row.
                ViewTagUtils.setBlockHolderListTag(rowView, holderList);
            }
        }
    }

    @Override
    public TopBannerRowModel.ViewHolder onCreateViewHolder(View convertView) {
        return new TopBannerRowModel.ViewHolder(convertView);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        /**
         * Null when the item view is not a RelativeLayout, which can happen on the single-block
         * path that uses the parent's layout.
         */
        public RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof RelativeLayout) {
                this.root = ((RelativeLayout) itemView);
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Delivered on the main thread because applying or clearing a skin touches views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSkinChange(SkinMessageEvent event) {
            if (event != null && getCurrentModel() instanceof AbsRowModelBlock) {
                AbsRowModelBlock blockModel = (AbsRowModelBlock) getCurrentModel();
                // Only title-bar rows react to skin changes; any other action on such a row is
                // ignored.
                if (CardDataUtils.isTitleBar(blockModel)){
                    if ("CARD_APPLY_SKIN".equals(event.getAction())) {
                        blockModel.apply(this);
                    } else if ("CARD_CLEAR_SKIN".equals(event.getAction())){
                        blockModel.unApply(this);
                    }
                }
            }

        }
    }
}
