/*
 * Adapter for a grid of comic covers, optionally followed by a single footer row. Each comic is
 * view type 1, and the footer is view type 2. The footer exists only when a positive maximum was
 * set and the comic count exceeds it, and it is always the last position, so comic positions index
 * mComics directly. Static helpers derive item width, cover height, item height and margins from
 * the screen and resources; the activity uses them to size the grid before any view exists.
 * Methods that read or change the list and end flag are synchronized.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.community.ComicRouter;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.dataloader.beans.ComicList;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class AuthorCompositionsAdapter extends RecyclerView.Adapter {
    private int mItemWidth;
    /**
     * Both values are -1 until the first onCreateViewHolder computes them from the parent's
     * resources.
     */
    private int mCoverHeight;
    private int mItemHeight;
    /**
     * -1 disables the footer until setMaxItems is given a positive value.
     */
    private int mMaxItems = -1;

    private boolean mIsEnd = false;

    private List<ComicList.Comic> mComics = new ArrayList<>();

    public AuthorCompositionsAdapter(int itemWidth) {
        mCoverHeight = -1;
        mItemHeight = -1;

        mItemWidth = itemWidth;
    }

    /**
     * The list must be non-null, because ArrayList.addAll throws on null. With maxItems 12 and 10
     * comics, adding 5 gives oldCount 10 and a new count of 16 (15 comics plus footer), so
     * positions 10 to 15 are reported as inserted.
     */
    public synchronized void addComics(List<ComicList.Comic> comics) {
        int oldCount = getItemCount();
        mComics.addAll(comics);

        // The count grows by one more than the comics when this add makes the footer appear.
        notifyItemRangeInserted(mComics.size() - comics.size(), getItemCount() - oldCount);
    }

    public synchronized void setEnd(boolean end) {
        mIsEnd = end;

        // Rebinding everything lets the footer switch between its loading and no-more states.
        notifyDataSetChanged();
    }

    public synchronized boolean isEnd() {
        return mIsEnd;
    }

    public void setMaxItems(int max) {
        mMaxItems = max;
    }

    /**
     * With maxItems 12, twelve comics show no footer and thirteen do.
     */
    private boolean shouldShowFooter() {
        return mMaxItems > 0 && getComicCount() > mMaxItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Computed once per adapter, since the width is fixed at construction. A width of 300
        // gives a cover of 408 (300 × 1.36), plus the title and description heights and margins.
        if (mItemHeight < 0) {
            mCoverHeight = (int) (mItemWidth * 1.36);
            Context context = parent.getContext();
            Resources resources = context.getResources();
            int height = mCoverHeight
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_title_height)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_desc_height)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_top);
            mItemHeight = height
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_bottom);
        }

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.personal_center_composition_item, parent, false);
            // The cast relies on the RecyclerView using a GridLayoutManager, whose generated
            // layout params the inflation with this parent yields.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemHeight;
            view.setLayoutParams(layoutParams);

            viewHolder = new CompositionViewHolder(view);

            // 调整cover大小
            SimpleDraweeView cover = ((CompositionViewHolder)viewHolder).mCover;
            // The cover's params are changed in place before the view is first laid out, so the
            // new size applies at the first measure.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            params.width = mItemWidth;
            params.height = mCoverHeight;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.follow_list_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        // Only types 1 and 2 are ever produced by getItemViewType, so the null holder is not
        // reached.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // Safe to index directly because the footer, when present, is always after every
            // comic.
            final ComicList.Comic comic = mComics.get(position);

            final CompositionViewHolder compositionHolder = (CompositionViewHolder) holder;
            compositionHolder.mCover.setImageURI(comic.pic);
            compositionHolder.mNameView.setText(comic.title);
            compositionHolder.mTypeTag.setText("漫画");
            // When the prompt is empty, the brief view keeps whatever text it already had.
            if (!TextUtils.isEmpty(comic.prompt)) {
                compositionHolder.mBriefView.setText(comic.prompt);
            }

            // A fresh listener on each bind captures this position's comic. A click first sends
            // the click pingback and then opens the comic by its id.
            compositionHolder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击作品
                    sendPingback("2100102", "clickcomic");
                    ComicRouter.openComic(compositionHolder.mCover.getContext(), comic.comicId);
                }
            });
        } else if (getItemViewType(position) == 2) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            if (isEnd()) {
                footerHolder.showNoMore();
            } else {
                footerHolder.showLoading();
            }
        }
    }

    @Override
    public synchronized int getItemCount() {
        return shouldShowFooter() ? getComicCount() + 1 : getComicCount();
    }

    public synchronized int getComicCount() {
        return mComics != null ? mComics.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the footer rule holds.
        if (shouldShowFooter() && position >= getItemCount() - 1) {
            return 2;
        }

        return 1;
    }

    public static int getItemHeight(Context context) {
        int imageHeight = getCoverHeight(context);

        // Uses getCoverHeight's 1.3333 ratio, not the 1.36 used in onCreateViewHolder, so the
        // estimate the activity uses for page sizing can differ slightly from the built item.
        return imageHeight
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_height)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_desc_height)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_top)
                + context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_desc_margin_bottom);
    }

    /**
     * Subtracts two 5 dp gutters and the horizontal padding on both sides, splits the rest into 3
     * columns and rounds up. For example, 1080 px at density 3 with 30 px padding gives (1080 − 30
     * − 60) / 3 = 330.
     */
    public static int getItemWidth(Context context) {
        float screenWidth = (float) DensityUtils.getScreenWidth(context);
        float gutter = 5 * context.getResources().getDisplayMetrics().density;
        int marginHorizontal = context.getResources().getDimensionPixelSize(R.dimen.personal_center_composition_padding_horizontal);
        return (int) Math.ceil(((double) (screenWidth - 2 * gutter) - 2 * marginHorizontal) / 3.0);
    }

    public static int getCoverHeight(Context context) {
        // For example, a width of 330 gives 439.989, which truncates to 439.
        return (int) (1.3333 * getItemWidth(context));
    }

    public static int getItemMargin(Context context) {
        // 5 dp rounded up, so density 2.75 gives 13.75, which becomes 14.
        return (int) Math.ceil(5 * context.getResources().getDisplayMetrics().density);
    }

    public static int getMarginBottom(Context context) {
        return DensityUtils.dip2px(context, 0.0f);
    }

    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mCover; // 封面
        private TextView mTypeTag; // 类型 Tag
        private TextView mNameView; // 作品名称
        private TextView mBriefView; // 作品简介

        public CompositionViewHolder(View itemView) {
            super(itemView);

            mCover = (SimpleDraweeView) itemView.findViewById(R.id.composition_cover);
            mTypeTag = (TextView) itemView.findViewById(R.id.type_tag);
            mNameView = (TextView) itemView.findViewById(R.id.composition_name);
            mBriefView = (TextView) itemView.findViewById(R.id.composition_brief);
        }

        /**
         * Called on every bind, so each bind replaces the previous listener.
         */
        public void setOnItemClickListener(View.OnClickListener listener) {
            itemView.setClickable(true);
            itemView.setOnClickListener(listener);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private View mLoadingView;
        private View mNoMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLoadingView = itemView.findViewById(R.id.loading);
            mNoMoreView = itemView.findViewById(R.id.no_more);
        }

        public void showLoading() {
            // INVISIBLE rather than GONE keeps the footer's height the same in both states.
            mNoMoreView.setVisibility(View.INVISIBLE);

            mLoadingView.setVisibility(View.VISIBLE);
        }

        public void showNoMore() {
            mNoMoreView.setVisibility(View.VISIBLE);

            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    public void sendPingback(String bstp, String rseat) {
        // Reports a click behaviour event for the "usercenter" page with the given block and seat;
        // the last argument is passed as null.
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, "usercenter", bstp, rseat, null);
    }
}
