/*
 * Builds a row's block models from its block list and keeps them in step with the row. The
 * constructor sets margins and background, then asks the builder factory for one model per block,
 * and then records how many models are live in the hide index. Later calls fan out from the row to
 * every block model: position, data-changed flags, layout requests and new data from switchData.
 * The row's video data is read back from the first block that has some. When the row is a title
 * bar, binding also applies the card skin to the row's root view.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.ISkinModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public abstract class AbsRowModelBlock<VH extends RowViewHolder> extends AbsRowModel<VH> implements ISkinModel {
    private final static String TAG = "AbsRowModelBlock";

    /**
     * Raw blocks for this row; switchData replaces this list but never rebuilds the models.
     */
    protected List<Block> mBlockList;
    /**
     * One model per block that produced a builder and a model, so it can be shorter than
     * mBlockList. It stays null when no model is built.
     */
    protected List<AbsBlockModel> mAbsBlockModelList;
    protected CardLayout.CardRow mRow;
    protected IBlockBuilderFactory mFactory;
    /**
     * Count of leading block models in use. It is set from the model count at construction and
     * lowered by switchData when fewer blocks arrive.
     */
    protected int mBlockHideIndex = -1;
    /**
     * Once set true through setHasVideo it stays true.
     */
    protected boolean mHasVideo = false;
    protected boolean mIsTitleBar = false;

    public AbsRowModelBlock(CardModelHolder modelHolder, ICardMode mode, IBlockBuilderFactory factory, int layoutIndex,
            RowModelType type, List<Block> blocks, CardLayout.CardRow row) {
        super(modelHolder, mode, layoutIndex, type);

        // The fields are assigned before initMargin because the override reads mRow.
        mBlockList = blocks;
        mRow = row;
        mFactory = factory;

        // Margins are set before the block models are built because createBlockParams copies
        // mRowPadding and mBlockMargin into each model's params.
        initMargin(row);
        initBackColor(row, modelHolder.getCard().show_control);
        createBlockModels();
        // This runs after createBlockModels because it sizes the index from the model list.
        initBlockHideIndex();
    }

    @Override
    public void setPosition(int p) {
        super.setPosition(p);
        // Each block's video data carries its own copy of the row position. A row moved in the
        // adapter would otherwise report a stale position for its videos.
        int count = CollectionUtils.size(mAbsBlockModelList);
        for (int i = 0; i < count; i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            CardV3VideoData videoData = blockModel.getVideoData();
            if (videoData != null) {
                videoData.postion = p;
            }
        }
    }

    @Override
    protected void initMargin(CardLayout.CardRow row) {
        super.initMargin(row);
        // This is a debug-only fallback. If the base class left no row padding, the padding is
        // read from the theme style named by row_margin_style, and only a valid margin is used.
        if(CardContext.isDebug()) {
            if (mRowPadding == null && mRow != null && mRow.row_margin_style != null) {
                StyleSet styleSet = null;
                Margin margin = null;
                if(theme != null){
                    styleSet = theme.getStyleSet(mRow.row_margin_style);
                }
                if(styleSet != null) {
                    margin = styleSet.getMargin();
                    if(margin != null && margin.valid()){
                        mRowPadding = margin.getAttribute();
                    }
                }

                //notice:only logs during debug；begin
                CardLog.d(TAG, "setRowPadding:",
                        "\n mRowPadding:",mRowPadding,
                        "\n row.row_margin_style:",mRow.row_margin_style,
                        "\n theme:",theme + "",
                        "\n getStyle:",styleSet,
                        "\n margin:",margin,
                        "\n margin.valid():",margin == null? "none":margin.valid()
                );

                //notice:only logs during debug;end
            }
        }
    }

    @Override
    protected void setRowPadding(VH row, Spacing padding) {
        super.setRowPadding(row, padding);
        if(CardContext.isDebug()) {
            // This is debug-only diagnostics for a row bound without padding even though it names
            // a margin style. It logs the theme, style, adapter index and card-holder index to
            // help trace the lookup.
            if (padding == null &&   mRow != null) {
                String row_margin_style = mRow.row_margin_style;
                try{
                    if(row_margin_style != null){
                        StyleSet getStyle = null;
                        if(theme != null){
                            getStyle = theme.getStyleSet(mRow.row_margin_style);
                        }

                        CardLog.d(TAG, "setRowPadding:",
                                "\n isRowPadding:",isRowPadding,
                                "\n row:",this,
                                "\n row.row_margin_style:",mRow.row_margin_style,
                                "\n theme:",theme + "",
                                "\n getStyle:",getStyle,
                                "\n styleSet.getMargin():",getStyle != null ? getStyle.getMargin():"none",
                                "\n CardSwitch.loadCssByPage():",CardSwitch.loadCssByPage(),
                                "\n  mModelType:",mModelType,
                                "\n viewHolder.getAdapter().indexOf(this):",row.getAdapter().indexOf(this),
                                "\n ",
                                mCardHolder == null ? -1: mCardHolder.getModelList().indexOf(this) ,
                                "\n mCardHolder:",mCardHolder,
                                "\n LayoutLoader.getBuiltInLayoutName():",LayoutLoader.getBuiltInLayoutName(),
                                "\n ThemeCenter.getInstance().getThemeMap():", ThemeCenter.getInstance().getThemeMap()
                        );
                    }
                }catch(Exception e){

                }
            }
        }
    }

    protected void initBlockHideIndex() {
        if (CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            // With no block models the index is 1, while switchData sets 0 for an empty block
            // list. For example, three built models give 3.
            mBlockHideIndex = 1;
        } else {
            mBlockHideIndex = mAbsBlockModelList.size();
        }
    }

    @Override
    public boolean isModelDataChanged() {
        // The block models are checked first. A change in any one block marks the whole row as
        // changed even if the row's own flag is clear.
        return isBlockModelDataChange() || super.isModelDataChanged();
    }

    @Override
    public void setModelDataChanged(boolean isModelDataChanged) {
        super.setModelDataChanged(isModelDataChanged);
        // Clearing the flag after binding must also clear every block, or isModelDataChanged would
        // keep reporting true.
        setBlockModelDataChange(isModelDataChanged);
    }

    private void setBlockModelDataChange(boolean isModelDataChanged) {
        int count = CollectionUtils.size(mAbsBlockModelList);
        for (int i = 0; i < count; i++) {
            AbsBlockModel bm = mAbsBlockModelList.get(i);
            bm.setModelDataChange(isModelDataChanged);
        }
    }

    protected boolean isBlockModelDataChange() {
        // While the CSS debug tool is enabled, every row reports changed so that style edits are
        // always re-bound.
        if (!CardContext.isCssDebugToolEnable()) {
            int count = CollectionUtils.size(mAbsBlockModelList);
            for (int i = 0; i < count; i++) {
                AbsBlockModel bm = mAbsBlockModelList.get(i);
                if (bm.isModelDataChanged()) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }

    }

    protected void createBlockModels() {
        if (mFactory != null && mBlockList != null) {
            int size = mBlockList.size();
            for (int i = 0; i < size; i++) {
                Block block = mBlockList.get(i);
                AbsBlockModel model = createBlockModel(block, i);
                if (model != null) {
                    if (mAbsBlockModelList == null) {
                        mAbsBlockModelList = new ArrayList<>();
                    }
                    // Each model is told the full block count, including blocks that produced no
                    // model.
                    model.setRowBlockCount(size);
                    mAbsBlockModelList.add(model);
                }
            }
        }
    }

    protected AbsBlockModel createBlockModel(Block block, int index) {
        if (block != null) {
            // A null builder or a null block yields no model, and that block is skipped.
            IBlockBuilder builder = mFactory.getBlockBuilder(mRow, block, mCardMode);
            if (builder != null) {
                AbsBlockModel blockModel = builder.build(this, mRow, block, createBlockParams(index));
                return blockModel;
            }
        }
        return null;
    }

    protected BlockParams createBlockParams(int index) {
        BlockParams params = new BlockParams(index);
        // The id is the one createBlockViews gives the view at index - 1, that is, the block to
        // the left. Block 2, for example, gets the id of position 1.
        int blockViewId = ViewIdUtils.createBlockId(index - 1);
        params.rowPadding = mRowPadding;
        params.blockMargin = mBlockMargin;
        params.leftBlockViewId = blockViewId;
        return params;
    }

    @Override
    public boolean hasVideo() {
        return mHasVideo;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
        // The flag is sticky: once true, a later false is ignored.
        if (!mHasVideo) {
            mHasVideo = hasVideo;
        }
    }

    @Override
    public CardVideoData getVideoData() {
        // This returns the first non-null video data in block order, and only when the row was
        // marked as having video.
        if (mHasVideo && CollectionUtils.valid(mAbsBlockModelList)) {
            for (AbsBlockModel model : mAbsBlockModelList) {
                CardVideoData data = model.getVideoData();
                if (data != null) {
                    return data;
                }
            }
        }
        return null;
    }

    protected void createBlockViews(Context context, ViewGroup groupView) {
        if (!CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            List<BlockViewHolder> vhList = null;
            for (int i = 0; i < mAbsBlockModelList.size(); i++) {
                AbsBlockModel blockModel = mAbsBlockModelList.get(i);
                // A block may return the group view itself as its view. In that case it is tagged
                // but not added to itself.
                View blockView = blockModel.createView(groupView);
                if (blockView != null) {
                    BlockViewHolder blockViewHolder = blockModel.createViewHolder(blockView);
                    if (blockViewHolder != null) {
                        // The id comes from the position in the model list, so createBlockParams
                        // can refer to a neighbour's view by the same scheme.
                        int id = ViewIdUtils.createBlockId(i);
                        blockView.setId(id);
                        blockView.setTag(blockViewHolder);
                        if (vhList == null) {
                            vhList = new ArrayList<>();
                        }
                        vhList.add(blockViewHolder);
                        if (groupView != blockView) {
                            groupView.addView(blockView);
                        }
                    }
                }
            }
            if (!CollectionUtils.isNullOrEmpty(vhList)) {
                // The holder list is stored on the group view only when at least one block view
                // holder was created.
                ViewTagUtils.setBlockHolderListTag(groupView, vhList);
            }
        }
    }

    public List<AbsBlockModel> getBlockModelList() {
        return mAbsBlockModelList;
    }

    public List<Block> getBlockData() {
        return mBlockList;
    }

    public List<Block> getVisibleBlocks() {
        // This returns the same list as getBlockData, with no filtering.
        return mBlockList;
    }

    public boolean isTitleBar() {
        return mIsTitleBar;
    }

    public void setTitleBar(boolean titleBar) {
        mIsTitleBar = titleBar;
    }

    public static class ViewHolder extends AbsBlockRowViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Marks the row as changed and hands the new blocks to the existing block models.
     */
    @Override
    public void switchData(List<Block> data) {
        // The changed flag is set before the data is handed on, and it is also propagated to every
        // existing block model.
        setModelDataChanged(true);
        mBlockList = data;
        if (CollectionUtils.isNullOrEmpty(mBlockList)) {
            mBlockHideIndex = 0;
        } else {
            int modelCount = CollectionUtils.size(mAbsBlockModelList);
            // New blocks are paired with existing models by position, and no models are created or
            // dropped. With 3 models and 2 blocks, size is 2 and the hide index becomes 2, leaving
            // the third model unswitched. With 2 models and 5 blocks, the index is 2 and the last
            // three blocks are ignored.
            int size = Math.min(mBlockList.size(), modelCount);
            if (size < modelCount) {
                mBlockHideIndex = size;
            } else {
                mBlockHideIndex = modelCount;
            }
            for (int k = 0; k < size; k++) {
                mAbsBlockModelList.get(k).switchData(mBlockList.get(k));
            }
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (CollectionUtils.valid(mAbsBlockModelList)) {
            for (AbsBlockModel model : mAbsBlockModelList) {
                model.requestLayout();
            }
        }
    }

    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        // The skin is applied only for title-bar rows and only after the normal bind, so it
        // overrides the background set during binding.
        if (mIsTitleBar) {
            apply(holder);
        }
    }

    @Override
    public void apply(AbsViewHolder viewHolder) {
        // Nothing happens unless a skin utility exists and reports a skin in use.
        if (CardContext.getCardSkinUtil() != null
                && CardContext.getCardSkinUtil().isSkinInUse()) {
            CardContext.getCardSkinUtil().setSkinBackground(viewHolder.mRootView);
        }
    }

    @Override
    public void unApply(AbsViewHolder viewHolder) {
        // Undoing the skin re-runs the full bind with the shared helper, which restores the
        // non-skinned look. The cast assumes the holder is this row's VH type.
        dispatchOnBindViewData((VH)viewHolder, CardHelper.getInstance());
    }

    @Override
    public String toString() {
        return "AbsRowModelBlock{" +
                "mBlockList=" + mBlockList +
                ", mAbsBlockModelList=" + mAbsBlockModelList +
                ", mRow=" + mRow +
                ", mFactory=" + mFactory +
                ", mBlockHideIndex=" + mBlockHideIndex +
                ", mHasVideo=" + mHasVideo +
                '}';
    }
}
