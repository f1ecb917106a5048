/*
 * Shows novel cards in a RecyclerView from pages of books. Every page received is kept in
 * mAllDataList, but only a prefix whose length is a multiple of three is exposed through
 * mItemsBeanList, unless the page has 27 or fewer items and so counts as the last. Held-back items
 * are shown once a later page arrives. Binding fills a card with popularity, a sized cover, name,
 * badge and a word-count label, and forwards clicks to an optional listener.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CHCardItemTextView;

import java.util.ArrayList;
import java.util.List;

public class NovelListAdapter extends RecyclerView.Adapter<NovelListAdapter.NovelViewHolder> {
    /**
     * Always a prefix of mAllDataList, and the only list that getItemCount and binding read.
     */
    private final List<LBook> mItemsBeanList = new ArrayList<>();
    private List<LBook> mAllDataList = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener mItemClickListener;


    NovelListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty pages are ignored, without even a refresh.
     */
    void addData(List<LBook> novelList) {
        if (novelList == null || novelList.size() == 0) {
            return;
        }
        // A page of more than 27 items is taken to mean more pages follow.
        boolean isLastPage = novelList.size() <= 27;
        int offset = mItemsBeanList.size();
        mAllDataList.addAll(novelList);

        // Example: after setData with 28 items, 1 is held back and 27 are shown. A following
        // addData of 10 items counts as the last page, so offset 27 up to 38 are added, 11 items.
        int remainSize = isLastPage ? 0 : mAllDataList.size() % 3;
        // Starting at the visible size, rather than at the old total, is what brings earlier
        // held-back items into view.
        mItemsBeanList.addAll(mAllDataList.subList(offset, mAllDataList.size() - remainSize));
        if (mItemsBeanList.size() != offset) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mItemsBeanList.size();
    }

    /**
     * Null leaves the current items untouched. An empty list clears both lists and refreshes.
     */
    public void setData(List<LBook> novelList) {
        if(novelList!=null){
            mAllDataList.clear();
            mItemsBeanList.clear();

            mAllDataList.addAll(novelList);
            boolean isLastPage = novelList.size()<=27;

            int remainSize = isLastPage ? 0 : mAllDataList.size() % 3;
            mItemsBeanList.addAll(novelList.subList(0,mAllDataList.size()-remainSize));
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull NovelViewHolder novelViewHolder, int position) {
        novelViewHolder.updateData(position);
    }

    @NonNull
    @Override
    public NovelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.view_classify_comic_item, viewGroup, false);
        return new NovelViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class NovelViewHolder extends RecyclerView.ViewHolder {
        CHCardItemTextView cardView;

        NovelViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.comic_item);
        }

        /**
         * Reads from the visible list. A null entry leaves the card showing its previous content
         * but still gets a click handler.
         */
        void updateData(int position) {
            LBook itemBean = mItemsBeanList.get(position);
            if (itemBean != null) {
                String playCount = CountFormatUtils.formatCount(itemBean.popularity);
                cardView.setPlayInfo(playCount);

                String cover = itemBean.cover;
                if (cover != null)
                    cardView.setCoverImageUrl(ImageUtils.getSizedImageUrl(cover, "_330_440"));

                String name = itemBean.name;
                if (name != null)
                    cardView.setName(name);

                cardView.setBadgeTag(itemBean.icon);
                String countStr = CountFormatUtils.formatCountLarge(itemBean.wordCount);
                String info;
                // serializeStatus 2 gets an "updated to N characters" label, and every other
                // status gets an "N characters in total" label.
                if (itemBean.serializeStatus == 2) {
                    info = "更新至" + countStr + "字";
                } else {
                    info = "全" + countStr + "字";
                }

                cardView.setExtraInfo(info);
            }
            // The listener is read at click time, so one set after binding still takes effect. The
            // position passed is the one captured at bind time.
            cardView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, itemBean);
                }
            });
        }
    }

    public interface ItemClickListener {
        public void onItemClick(int pos, LBook bean);
    }

}
