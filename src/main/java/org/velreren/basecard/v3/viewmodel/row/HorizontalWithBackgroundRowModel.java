/*
 * Drives a card row with a top banner, a horizontally scrolling list of blocks and a bottom
 * banner, all over a background layout. On binding, the first block model fills the top banner and
 * the last fills the bottom banner. The models in between go to a nested RecyclerView adapter that
 * is reused for the life of the holder. The background comes from the card's show_control
 * background URL in setBackgroundColor, which records whether it succeeded in isCardBackground.
 * Block binding reads that flag and may fall back to a blurred copy of the first scrolling block's
 * first image.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.card.v3.R;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 横向滑动带背景的卡片；此卡布局：当前包括了头image,底部image，中间是可横滑的recycleView。
 */
public class HorizontalWithBackgroundRowModel extends CommonRowModel<HorizontalWithBackgroundRowModel.ViewHolder> {
    /**
     * Card taken from the model holder at construction; its show_control.background decides the
     * row background.
     */
    protected Card mCard;

    /**
     * True once setBackgroundColor has found a non-empty card background URL; while true, block
     * binding skips its image fallback.
     */
    protected boolean isCardBackground;

    public HorizontalWithBackgroundRowModel(CardModelHolder modelHolder, ICardMode card, IBlockBuilderFactory blockBuilderFactory, int layoutId, RowModelType rowModelType, List blockModelList, CardLayout.CardRow row) {
        super(modelHolder, card, blockBuilderFactory, layoutId, rowModelType, blockModelList, row);
        this.mCard = modelHolder.getCard();
        isCardBackground = false;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        return view;
    }

    @Override
    protected int getViewLayoutId() {
        // The holder looks up four ids in this layout, so it must contain card_scroll_top_banner,
        // card_scroll_bottom_banner, card_scroll_content and card_bg_layout.
        return R.layout.card_horizontal_scroll_with_background;
    }

    /**
     * Left empty because block views are made during binding: banners in onBindBlocksViewData and
     * scrolling items by the nested adapter.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
    }

    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }

    /**
     * Left empty, so style padding is not applied to this row.
     */
    @Override
    protected void setRowPadding(ViewHolder holder, Spacing padding) {
    }

    /**
     * Only a non-empty URL loads an image; need_blur "1" blurs it, and any other value, null
     * included, loads it as is. The -1 mask means no mask; without a URL the row falls back to
     * mBackColor and clears the flag.
     */
    @Override
    protected void setBackgroundColor(ViewHolder holder) {
        if (mCard.show_control != null &&
                mCard.show_control.background != null) {
            if (!TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                String imageUrl = mCard.show_control.background.getUrl();
                isCardBackground = true;
                if ("1".equals(mCard.show_control.background.need_blur)) {
                    holder.loadBackground(imageUrl, true, -1);
                } else {
                    holder.loadBackground(imageUrl, false, -1);
                }
            } else {
                isCardBackground = false;
                setRowBackground(holder, mBackColor);
            }
        } else {
            isCardBackground = false;
            setRowBackground(holder, mBackColor);
        }
    }

    /**
     * Each bind adds fresh banner views, so a recycled holder would stack old and new banners
     * without this clearing.
     */
    private void resetView(ViewHolder holder) {
        holder.mTopBanner.removeAllViews();
        holder.mBottomBanner.removeAllViews();
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
        resetView(holder);
        Context context = holder.recyclerView.getContext();
        // A new horizontal, non-reversed layout manager is set on every bind, replacing whatever
        // the recycled RecyclerView had.
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(layout);
        // The layout needs at least three models: first is the top banner, last is the bottom
        // banner, the rest scroll. With fewer, the banners and the adapter's list are cleared.
        if (CollectionUtils.isNullOrEmpty(mAbsBlockModelList) || mAbsBlockModelList.size() < 3) {
            // The adapter is null when this holder was never bound with three or more models, so
            // there is nothing to clear.
            if (holder.adapter != null) {
                holder.adapter.setBlockModelList(null);
                holder.adapter.notifyDataSetChanged();
            }
            return;
        }
        int mAbsBlockModelListSzie = mAbsBlockModelList.size();

        //处理topBanner
        AbsBlockModel topBannerModel = mAbsBlockModelList.get(0);
        BlockViewHolder topBannerBlockViewHolder;
        // The banner view is created from the model each time and stretched to fill its
        // FrameLayout.
        View topBanner = topBannerModel.createView(holder.mTopBanner);
        holder.mTopBanner.addView(topBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        topBannerBlockViewHolder = topBannerModel.createViewHolder(topBanner);
        // Linking the parent holder and row adapter gives the banner block the same context the
        // adapter gives its scrolling items.
        topBannerBlockViewHolder.setParentHolder(holder);
        topBannerBlockViewHolder.setAdapter(holder.getAdapter());
        topBannerBlockViewHolder.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topBannerModel.onBindViewData(holder, topBannerBlockViewHolder, helper);


        // The last model is the bottom banner; with exactly three models one block is left to
        // scroll.
        AbsBlockModel bottomBannerModel = mAbsBlockModelList.get(mAbsBlockModelListSzie - 1);
        BlockViewHolder bottomBannerBlockViewHolder = null;
        View bottomBanner = bottomBannerModel.createView(holder.mBottomBanner);
        holder.mBottomBanner.addView(bottomBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bottomBannerBlockViewHolder = bottomBannerModel.createViewHolder(bottomBanner);
        bottomBannerBlockViewHolder.setParentHolder(holder);
        bottomBannerBlockViewHolder.setAdapter(holder.getAdapter());
        bottomBannerBlockViewHolder.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomBannerModel.onBindViewData(holder, bottomBannerBlockViewHolder, helper);

        // Indices 1 to size-2 scroll, e.g. five models give items 1, 2 and 3. subList returns a
        // view over mAbsBlockModelList, not a copy.
        List<AbsBlockModel> absBlockModelList = mAbsBlockModelList.subList(1, mAbsBlockModelList.size() - 1);
        // The adapter is created once per holder and then only gets a new list; the block margin
        // is handed over only at creation.
        if (holder.adapter == null) {
            holder.adapter = new BaseAdapter(holder, helper, absBlockModelList, holder.recyclerView, mRow);
            holder.adapter.setBlockMargin(mBlockMargin);
            holder.recyclerView.setAdapter(holder.adapter);
        } else {
            holder.adapter.setBlockModelList(absBlockModelList);
            holder.adapter.notifyDataSetChanged();
        }

        // Index 1 is the first scrolling block; its first image is the fallback background source.
        Block block = mAbsBlockModelList.get(1).getBlock();

        String backgroundUrl = "";
        // Any exception along this chain, such as a null show_control or background, leaves the
        // URL empty.
        try {
            backgroundUrl = topBannerModel.getBlock().show_control.background.getUrl();
        } catch (Exception e) {
        }

        // A non-empty top banner URL only suppresses the fallback, as does a card background found
        // by setBackgroundColor.
        if (TextUtils.isEmpty(backgroundUrl)) {
            if (!isCardBackground) {
                if (!CollectionUtils.isNullOrEmpty(block.imageItemList)) {
                    Image it = block.imageItemList.get(0);
                    if (it != null && !TextUtils.isEmpty(it.url)) {
                        // The fallback is always blurred and unmasked.
                        holder.loadBackground(it.url, true, -1);
                    } else {
                        // Reached when the first image is null or has no URL; an empty or null
                        // image list skips both branches silently.
                        DebugLog.e("HorizontalWithBackgroundRowModel", "doBlurBackground error");
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Adapter for the middle block models. getItemViewType records, per view type, the model last
     * seen, and onCreateViewHolder builds its view from that model.
     */
    private static class BaseAdapter extends RecyclerView.Adapter<BlockViewHolder> {
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        private ICardHelper helper;
        private List<AbsBlockModel> absBlockModelList;
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;
        private int mBlockMargin = 0;
        /**
         * View type to model; a later position with the same type overwrites the earlier entry.
         */
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder absradeRowBaseViewHolder, ICardHelper helper, List<AbsBlockModel> blockModelList, ViewGroup rootLayout, CardLayout.CardRow row) {
            this.absRowviewHolder = absradeRowBaseViewHolder;
            this.helper = helper;
            this.absBlockModelList = blockModelList;
            this.rootLayout = rootLayout;
            this.row = row;
        }

        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }

        public void setBlockMargin(int blockMargin) {
            this.mBlockMargin = blockMargin;
        }

        @Override
        public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Depends on getItemViewType having already run for some position of this type, which
            // RecyclerView does before asking for a holder.
            AbsBlockModel model = absBlockModelSparseArray.get(viewType);
            View view = model.createView(rootLayout);
            // Returns null when the model gives no view or no holder.
            BlockViewHolder blockViewHolder = null;
            if (view != null) {
                blockViewHolder = model.createViewHolder(view);
                if (blockViewHolder != null) {
                    view.setTag(blockViewHolder);
                    blockViewHolder.setParentHolder(absRowviewHolder);
                }
            }
            return blockViewHolder;
        }

        @Override
        public void onBindViewHolder(BlockViewHolder holder, int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            // Only items after the first get mBlockMargin as left margin, so gaps appear between
            // items but not before the first. With a margin of 10, items 1 onward sit 10 to the
            // right of their neighbour.
            if (position != 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                // Layout params are reassigned only on a change, which avoids a relayout on every
                // rebind.
                if (params.leftMargin != mBlockMargin) {
                    params.leftMargin = mBlockMargin;
                    holder.itemView.setLayoutParams(params);
                }
            }
            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            blockViewHolder.setAdapter(absRowviewHolder.getAdapter());
            if (absBlockModel != null) {
                // An id is assigned only when the view has none, so a recycled view keeps the id
                // made from its first position.
                if (holder.itemView.getId() <= 0) {
                    int blockId = ViewIdUtils.createBlockId(position);
                    holder.itemView.setId(blockId);
                }
                blockViewHolder.show();
                absBlockModel.onBindViewData(absRowviewHolder, blockViewHolder, helper);
            }
        }

        @Override
        public int getItemCount() {
            // A null list, as set when the row has fewer than three models, yields zero items.
            return CollectionUtils.isNullOrEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }


        @Override
        public int getItemViewType(int position) {
            AbsBlockModel model = absBlockModelList.get(position);
            List<Block> blocks = new ArrayList<>();
            int viewType;
            blocks.add(model.getBlock());
            // The first and last scrolling positions use the overload that also takes the
            // position, so their types can differ from middle items.
            if (position == 0 || position == (absBlockModelList.size() - 1)) {
                viewType = ViewTypeContainer.getViewType(model.getBlock().card, model.getRowModel().getRowType(), blocks, row, position);
            } else {
                viewType = ViewTypeContainer.getViewType(model.getBlock().card, model.getRowModel().getRowType(), blocks, row);
            }
            absBlockModelSparseArray.put(viewType, model);
            return viewType;
        }
    }

    /**
     * Row holder with the two banner containers, the scrolling list, the background layout and the
     * adapter reused across binds.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        BaseAdapter adapter;
        FrameLayout mTopBanner;
        FrameLayout mBottomBanner;
        RecyclerView recyclerView;
        RelativeLayout mBgLayout;
        ResourcesToolForPlugin resourcesTool;

        public ViewHolder(View view) {
            super(view);
            mTopBanner = (FrameLayout) findViewById(R.id.card_scroll_top_banner);
            mBottomBanner = (FrameLayout) findViewById(R.id.card_scroll_bottom_banner);
            recyclerView = (RecyclerView) findViewById(R.id.card_scroll_content);
            mBgLayout = (RelativeLayout) findViewById(R.id.card_bg_layout);
        }

        /**
         * 加载背景
         *
         * @param needBur 是否需要blur
         */
        public void loadBackground(String url, boolean needBur, final int maskColor) {
            if (!needBur) {
                UrlBitmapFatcher.getInstance().loadBitmap(mBgLayout.getContext(), url, new IQueryCallBack<Bitmap>() {
                    @Override
                    public void onResult(Exception exception, Bitmap result) {
                        if (result != null) {
                            mBgLayout.setBackgroundDrawable(new BitmapDrawable(mBgLayout.getResources(), result));
                        }
                    }
                }, new UrlBitmapFatcher.DefauleBackgroundBitmapConvert() {
                    @Override
                    public Bitmap convert(byte[] data) {
                        // The default conversion's bitmap is copied to a mutable ARGB_8888 bitmap
                        // before masking, because the mask draws into it in place.
                        Bitmap bitmap = super.convert(data);
                        if (maskColor != -1) {
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            BitmapUtils.addMask(bitmap, maskColor);
                        }
                        return bitmap;
                    }
                });
            } else {
                UrlBitmapFatcher.getInstance().loadBitmap(mBgLayout.getContext(), url, new IQueryCallBack<Bitmap>() {
                    @Override
                    public void onResult(Exception exception, Bitmap result) {
                        if (result != null) {
                            mBgLayout.setBackgroundDrawable(new BitmapDrawable(mBgLayout.getContext().getResources(), result));
                        }
                    }
                }, new UrlBitmapFatcher.IConvert<Bitmap>() {
                    @Override
                    public Bitmap convert(byte[] data) {
                        // Decoded bitmaps are scaled to a tenth of each side, e.g. 1080x600 to
                        // 108x60, before createBlurBitmap with 20. The mask then goes straight
                        // onto the blurred result.
                        Bitmap bitmap = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), data);
                        if (bitmap != null) {
                            int width = bitmap.getWidth() / 10;
                            int height = bitmap.getHeight() / 10;
                            Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                            bitmap = BitmapUtils.createBlurBitmap(inputBitmap, 20);
                            if (maskColor != -1) {
                                BitmapUtils.addMask(bitmap, maskColor);
                            }
                            return bitmap;
                        }
                        // An undecodable payload yields null, so no background is set.
                        return null;
                    }
                });
            }
        }
    }
}
