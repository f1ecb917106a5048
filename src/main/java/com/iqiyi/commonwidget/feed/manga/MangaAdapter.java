/*
 * A RecyclerView adapter that shows up to ten search-result cards, plus a trailing "more" cell
 * when the caller's display limit is above ten. setData stores the list and the limit, then
 * refreshes every row. getItemCount, getItemViewType and getItem together make position 10 the
 * more cell and turn slots with no item into hidden cards.
 */
package com.iqiyi.commonwidget.feed.manga;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;

import com.iqiyi.acg.comichome.utils.CardUtils;

import java.util.List;

public class MangaAdapter extends RecyclerView.Adapter<MangaAdapter.MangaViewHolder> {
    private List<SearchResultBean> items;
    /**
     * Only compared against 10; it never caps the row count below the list size.
     */
    private int displayLimit = 0;

    @Override
    public int getItemCount() {
        if (null == items) return 0;
        // A limit above 10 fixes the count at 11, whatever the list size: ten card slots plus the
        // more cell at index 10. Example: limit 20 with 4 items gives 11 rows, and positions 4 to
        // 9 bind null and hide. With a limit of 10 or less, the list size is used as is.
        if (displayLimit > 10) {
            return 11;
        }
        return items.size();
    }

    public SearchResultBean getItem(int position) {
        // Returns null for any position the list lacks and for index 10 or beyond;
        // onBindViewHolder passes that null on, so the card hides.
        if (items == null || items.isEmpty() || position < 0 || position >= items.size() || position >= 10) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MangaViewHolder holder, int position) {

        // The more cell has nothing to bind, so only card holders get data.
        if (holder instanceof MultipleViewHolder) {
            ((MultipleViewHolder) holder).bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public MangaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes only from getItemViewType, which returns TYPE_MORE just for position
        // 10.
        if (TYPE_MORE == viewType) {
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_manga_more, parent, false));
        }
        return new MultipleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_manga_multiple, parent, false));
    }

    public void setData(List<SearchResultBean> items, int displayLimit) {
        this.items = items;
        this.displayLimit = displayLimit;
        notifyDataSetChanged();
    }

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_MORE = 2;

    @Override
    public int getItemViewType(int position) {
        if (position == 10) return TYPE_MORE;
        return TYPE_NORMAL;
    }

    static class MangaViewHolder extends RecyclerView.ViewHolder {
        public MangaViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class MultipleViewHolder extends MangaViewHolder {
        private CommonItemCoverView coverView;
        private TextView businessView;
        private TextView titleView;

        public MultipleViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover_manga_multiple);
            businessView = itemView.findViewById(R.id.tv_business_manga_multiple);
            titleView = itemView.findViewById(R.id.tv_title_manga_multiple);
        }

        void bind(SearchResultBean item) {
            if (item == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            // a recycled holder may have been hidden for an empty slot before
            itemView.setVisibility(View.VISIBLE);

            // Business 1 requests the 440x608 size suffix; any other value requests 330x440.
            coverView.setCoverImageUrl(ImageUtils.getSizedUrl(item.cover, item.business == 1 ? "_440_608" : "_330_440"));
            coverView.setBadgeTag(item.icon);
            businessView.setText(CardUtils.getBusinessName(item.business));
            titleView.setText(item.title);
        }
    }

    static class MoreViewHolder extends MangaViewHolder {
        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
