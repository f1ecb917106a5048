/*
 * Shows a block's image list as a horizontal strip. The block view holder wraps a RecyclerView,
 * and a private adapter binds each Image through the block model's image and event helpers. The
 * adapter keeps the current block model, card helper and image list, and onBindViewData resets
 * these on every bind so that a recycled holder draws the current block. Every item is given the
 * block root's layout width and height as its size.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block114Model extends BlockModel<Block114Model.ViewHolder> {

    public Block114Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams param) {
        super(rowModel, cardRow, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_114;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        ((ViewGroup)rowViewHolder.mRootView).setClipChildren(false);
        ((ViewGroup)rowViewHolder.mRootView).setClipToPadding(false);

        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // The adapter and layout manager are set up once per view holder. On later binds the
        // list, model and helper references are swapped and a full refresh is requested.
        if (viewHolder.mLocalAdapter==null) {
            // The adapter keeps the holder passed here; later binds replace its image list, model
            // and helper.
            viewHolder.mLocalAdapter = new BaseAdapter(mBlock.imageItemList, iCardHelper, this, viewHolder);
            // The strip scrolls horizontally and is not reversed, so item 0 sits at the start.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewHolder.mRootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            viewHolder.recyclerView.setAdapter(viewHolder.mLocalAdapter);
        } else {
            viewHolder.mLocalAdapter.setImageList(mBlock.imageItemList);
            viewHolder.mLocalAdapter.mBlockModel = this;
            viewHolder.mLocalAdapter.mICardHelper = iCardHelper;
            viewHolder.mLocalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds only the RecyclerView and the adapter made on the first bind; the image, meta and
     * button init hooks add nothing to the base class lists.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        RecyclerView recyclerView;
        BaseAdapter mLocalAdapter;
        public ViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) findViewById(R.id.photo_recycle);
        }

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

    /**
     * The model and helper fields are reassigned from onBindViewData in the outer class, so item
     * binds use the model and helper of the latest block bind.
     */
    private static class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
        private List<Image> mImageList;
        private ICardHelper mICardHelper;
        private Block114Model mBlockModel;
        private Block114Model.ViewHolder mBlockViewHolder;

        public BaseAdapter(List<Image> imageList, ICardHelper ICardHelper, Block114Model blockModel, Block114Model.ViewHolder blockViewHolder) {
            this.mImageList = imageList;
            this.mICardHelper = ICardHelper;
            this.mBlockModel = blockModel;
            this.mBlockViewHolder = blockViewHolder;
        }

        /**
         * Only the reference is replaced here; the caller must then call notifyDataSetChanged, as
         * onBindViewData does.
         */
        public void setImageList(List<Image> datas) {
            this.mImageList = datas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.image_viewholder, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // An entry that is null or has a null url clears the image and click listener, then
            // returns early.
            if (!CollectionUtils.isNullOrEmpty(mImageList)) {
                Image imageItem = mImageList.get(position);
                if (imageItem == null || imageItem.url == null) {
                    holder.mImageView.setImageDrawable(null);
                    holder.mImageView.setOnClickListener(null);
                    return;
                }

                // The size passed is the block root's layout width and height, not the item's own,
                // so every image in the strip gets the same size. A WRAP_CONTENT or MATCH_PARENT
                // value is passed on as its negative constant.
                mBlockModel.bindImageAndMark(mBlockViewHolder, holder.mImageView, imageItem, mBlockViewHolder.mRootView.getLayoutParams().width, mBlockViewHolder.mRootView.getLayoutParams().height, mICardHelper);
                // Events are bound with the block view holder, not the item holder, so the
                // handlers receive the whole block's holder.
                mBlockModel.bindElementEvent(mBlockViewHolder, holder.mImageView, imageItem);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives a count of 0, so the RecyclerView binds no items.
            return CollectionUtils.isNullOrEmpty(mImageList) ? 0 : mImageList.size();
        }

        /**
         * Each item holds one image view, looked up once by R.id.img when the image_viewholder
         * layout is inflated.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            public QiyiDraweeView mImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                mImageView = (QiyiDraweeView) itemView.findViewById(R.id.img);

            }
        }
    }
}
