/*
 * Feeds a RecyclerView with anime cards built from pages of AnimeBean. setData appends each loaded
 * page to allItems and copies into visibleItems only the part that should show now. After a full
 * page it holds back one trailing item, so the shown count stays even. getItemCount,
 * onCreateViewHolder and onBindViewHolder all read visibleItems, and each card's tap is forwarded
 * to the AnimeClickListener given to the constructor.
 */
package com.iqiyi.acg.biz.cartoon.classify;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_101;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.AnimeBean;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class AnimeClassifyViewAdapter extends RecyclerView.Adapter {
    protected LayoutInflater mInflater;
    /**
     * Entries currently exposed to RecyclerView; they are always a prefix of allItems.
     */
    private List<AnimeBean> visibleItems = new ArrayList<>();
    /**
     * Every AnimeBean received since the last reset, including any held-back item not yet shown.
     */
    private List<AnimeBean> allItems = new ArrayList<>();
    private AnimeClickListener<AnimeBean> clickListener;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCardHolder only builds AnimeCardViewHolder instances.
        bindHolder((BaseAnimeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    public AnimeClassifyViewAdapter(Context context, AnimeClickListener<AnimeBean> clickListener) {
        mInflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public BaseAnimeViewHolder createCardHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateCardHolder(parent);
    }

    private AnimeViewHolder inflateCardHolder(ViewGroup parent) {
        return new AnimeCardViewHolder(mInflater.inflate(R.layout.view_classify_anime_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every row; createCardHolder ignores it.
        return 1;
    }

    public void bindHolder(@NonNull BaseAnimeViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public void setData(List<AnimeBean> animeList, boolean reset) {
        if (reset) {
            visibleItems.clear();
            allItems.clear();
        }
        // Start of the new range: items before it are already shown, and a held-back item sits
        // right at this index in allItems.
        int oldItemCount = visibleItems.size();

        allItems.addAll(animeList);
        // A page shorter than 20 counts as the last one, so nothing is held back from it.
        boolean noMoreItems = animeList.size() < 20;
        // After a full page, an odd total keeps its last item out. For example, after a reset a
        // page of 21 shows 0..19, and a following page of 10 (the last) shows 20..30, starting
        // with the held-back one.
        int extraCount = noMoreItems ? 0 : allItems.size() % 2;
        // Skips notifying when nothing new would be shown and nothing was cleared, e.g. an empty
        // last page with no held-back item.
        if (oldItemCount < allItems.size() - extraCount) {
            //略去多余数据，防止加载完成时漏掉数据项。
            List<AnimeBean> realAnimeList = allItems.subList(oldItemCount, allItems.size() - extraCount);
            visibleItems.addAll(realAnimeList);
            // A reset needs a full refresh because earlier rows were removed; an append only
            // announces the inserted range.
            if (reset) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(oldItemCount, realAnimeList.size());
            }
        } else if (reset) {
            notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        // Only the shown list is emptied, so getItemCount drops to 0 while allItems keeps its
        // entries.
        visibleItems.clear();
    }

    abstract static class BaseAnimeViewHolder extends RecyclerView.ViewHolder {

        BaseAnimeViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindItem(int position);
    }

    /**
     * Non-static, so subclasses can read visibleItems and clickListener of the enclosing adapter.
     */
    abstract class AnimeViewHolder extends BaseAnimeViewHolder {

        AnimeViewHolder(View itemView) {
            super(itemView);
        }
    }


    private class AnimeCardViewHolder extends AnimeViewHolder {
        HomeCardItemView_101 cardView;

        AnimeCardViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.common_item);
            cardView.setCardType(1);
        }

        @Override
        public void bindItem(int position) {
            final AnimeBean anime = visibleItems.get(position);
            if (anime != null) {
                if (anime.image_url != null) {
                    // Requests the cover at a resized URL built by ImageUtils with the "_720_405"
                    // suffix.
                    String url = ImageUtils.getResizedImageUrl(anime.image_url, "_720_405");
                    cardView.setCover(url);
                }
                if (anime.title != null) {
                    cardView.setName(anime.title, 1);
                }
                cardView.setPlayInfo(CountFormatUtils.formatCount(anime.play_count));
                cardView.setBrief(anime.update_title);
                cardView.setTag(anime.image_tag);

                // The listener captures this row's bean and checks clickListener only when the
                // card is tapped.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onItemClick2(anime);
                    }
                });
            }
        }
    }

    public interface AnimeClickListener<T> {
        void onItemClick2(T item);
    }

}
