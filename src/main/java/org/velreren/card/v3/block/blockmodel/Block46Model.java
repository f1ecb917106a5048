/*
 * Shows a block's meta items as a horizontal, scrolling list. onBindViewData sets clipping on the
 * row root depending on whether the page type is live_center, runs the base binding, then creates
 * or refreshes a RecyclerView adapter kept on the block's holder. BaseAdapter binds each Meta
 * through the owning Block46Model, so item text and events go through the same bindMeta and
 * bindElementEvent calls as other blocks, sized against the block root's layout params. On
 * live_center pages the adapter also divides the root width among the items.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block46Model extends BlockModel<Block46Model.ViewHolder> {

    public Block46Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(rowModel, parent, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_46;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {
        // The page base may be missing. In that case page_t is null, and calling equals on the
        // literal then yields false, so the non-live path is taken.
        PageBase pageBase = CardDataUtils.getPageBase(getRowModel());
        String page_t = pageBase != null ? pageBase.page_t : null;
        // On live_center pages the row clips its children. On every other page, children may draw
        // outside the row root's bounds. clipToPadding is set to false in both cases.
        if ("live_center".equals(page_t)) {
            ((ViewGroup) rowViewHolder.mRootView).setClipChildren(true);
        } else {
            ((ViewGroup) rowViewHolder.mRootView).setClipChildren(false);
        }
        ((ViewGroup) rowViewHolder.mRootView).setClipToPadding(false);
        // The base binding runs after the clipping flags are set and before the adapter is created
        // or refreshed.
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);

        // The adapter is created once per holder. When a recycled holder is bound again, its list,
        // model and helper are swapped and a full refresh is triggered.
        if (blockViewHolder.mLocalAdapter == null) {
            // The live-page flag is computed here only, so a reused adapter keeps the value from
            // the holder's first bind. The adapter keeps a reference to mBlock.metaItemList
            // itself.
            BaseAdapter adapter = new BaseAdapter(mBlock.metaItemList, helper, this, blockViewHolder, "live_center".equals(page_t));
            blockViewHolder.mLocalAdapter = adapter;
            // The list scrolls horizontally and is not reversed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(blockViewHolder.mRootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            blockViewHolder.recyclerView.setLayoutManager(layoutManager);
            blockViewHolder.recyclerView.setAdapter(adapter);
        } else {
            blockViewHolder.mLocalAdapter.setImageList(mBlock.metaItemList);
            blockViewHolder.mLocalAdapter.mBlockModel = this;
            blockViewHolder.mLocalAdapter.mICardHelper = helper;
            // mBlockViewHolder and mIsLivePage are not reassigned. notifyDataSetChanged rebinds
            // every item, because positions in the new list need not match the old ones.
            blockViewHolder.mLocalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter reads the meta list and helper fresh on each bind, and it sizes items from the
     * block holder's root. For this reason the holder reference must be the holder that owns this
     * RecyclerView.
     */
    private static class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
        private List<Meta> mMetaList;
        private ICardHelper mICardHelper;
        private Block46Model mBlockModel;
        private Block46Model.ViewHolder mBlockViewHolder;
        public boolean mIsLivePage = false;

        public BaseAdapter(List<Meta> metaList, ICardHelper cardHelper, Block46Model blockModel, Block46Model.ViewHolder blockVH, boolean isLivePage) {
            mMetaList = metaList;
            mICardHelper = cardHelper;
            mBlockModel = blockModel;
            mBlockViewHolder = blockVH;
            mIsLivePage = isLivePage;
        }

        /**
         * This replaces only the reference. The caller must notify the adapter afterwards, as
         * onBindViewData does.
         */
        public void setImageList(List<Meta> imageUrls) {
            mMetaList = imageUrls;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is a meta_viewholder layout whose MetaView has the id meta.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meta_viewholder, null);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null or empty list binds nothing, which matches getItemCount returning 0.
            if (!CollectionUtils.isNullOrEmpty(mMetaList)) {
                Meta meta = mMetaList.get(position);
                // A null meta or a meta with empty text returns before binding, sizing or events,
                // so the item view keeps whatever it showed before.
                if (meta == null || meta.isEmptyText()) {
                    return;
                }
                // bindMeta receives the block root's layout-param width and height as the bounds
                // to bind against.
                mBlockModel.bindMeta(mBlockViewHolder, meta, holder.mMetaView, mBlockViewHolder.mRootView.getLayoutParams().width, mBlockViewHolder.mRootView.getLayoutParams().height, mICardHelper);
                if (mIsLivePage) {
                    // Live pages show at most five items across. With a root width of 1000, seven
                    // metas each get 200 and the rest scroll. Three metas each get 333 through
                    // integer division. The list is non-empty here, so the division never uses
                    // zero.
                    if (mMetaList.size() >= 5) {
                        holder.mMetaView.getLayoutParams().width = mBlockViewHolder.mRootView.getLayoutParams().width / 5;
                    } else {
                        holder.mMetaView.getLayoutParams().width = mBlockViewHolder.mRootView.getLayoutParams().width / mMetaList.size();
                    }
                }
                // Events are attached after sizing, and only for metas that passed the empty
                // check.
                mBlockModel.bindElementEvent(mBlockViewHolder, holder.mMetaView, meta);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return CollectionUtils.isNullOrEmpty(mMetaList) ? 0 : mMetaList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {

            MetaView mMetaView;

            public ViewHolder(View holderView) {
                super(holderView);
                // The MetaView is looked up once per item view and reused on every rebind.
                mMetaView = (MetaView) holderView.findViewById(R.id.meta);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * recyclerView is looked up in the constructor. mLocalAdapter stays null until the first
         * onBindViewData and is reused after that.
         */
        RecyclerView recyclerView;
        BaseAdapter mLocalAdapter;

        public ViewHolder(View rootView) {
            super(rootView);
            recyclerView = (RecyclerView) findViewById(R.id.meta_recycle);
        }

        /**
         * There are no fixed image, meta or button views. Metas are shown through the
         * RecyclerView's items instead.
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


    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }
}
