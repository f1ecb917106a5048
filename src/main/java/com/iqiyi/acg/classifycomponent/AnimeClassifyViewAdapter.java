/*
 * Keeps paged anime results for a RecyclerView and builds one card per visible item. setData
 * appends each page to mAllDataList after dropping ids seen since the last refresh. It then copies
 * only the newly releasable range into mFilterDataList, which alone drives getItemCount and
 * binding. Unless a page looks like the last one, an odd trailing item is held back until the next
 * page arrives. Card clicks are forwarded to the callback given at construction.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.HomeCardItemView_101;
import com.iqiyi.acg.biz.cartoon.model.AnimeBean;

import java.util.ArrayList;
import java.util.List;

public class AnimeClassifyViewAdapter extends RecyclerView.Adapter<AnimeClassifyViewAdapter.AnimeViewHolder> {
    private List<AnimeBean> mFilterDataList = new ArrayList<>();
    private List<AnimeBean> mAllDataList = new ArrayList<>();
    private List<Long> mAnimeIdList = new ArrayList<>();
    protected LayoutInflater mInflater;
    private ClassifyRecyclerViewAdapterCallback<AnimeBean> mViewAdapterCallback;

    private static final int VIEW_TYPE_NORMAL = 0x1;

    public AnimeClassifyViewAdapter(Context context, ClassifyRecyclerViewAdapterCallback<AnimeBean> callback) {
        mInflater = LayoutInflater.from(context);
        mViewAdapterCallback = callback;
    }

    /**
     * Only the shown list is cleared; mAllDataList and mAnimeIdList keep their contents until a
     * refreshing setData.
     */
    public void onDestroy(){
        mFilterDataList.clear();
    }


    /**
     * Removes from src, in place, every item whose id was recorded by earlier calls and returns
     * the same list. Two items with the same id inside one page are both kept, because ids are
     * recorded only after this returns.
     */
    private List<AnimeBean> filterDuplicatedData(List<AnimeBean> src){
        List<AnimeBean> duplicatedAnime = new ArrayList<AnimeBean>();
        for (AnimeBean anime : src){
            if (mAnimeIdList.contains(anime.animeId)){
                duplicatedAnime.add(anime);
            }
        }
        src.removeAll(duplicatedAnime);
        return src;
    }
    public void setData(List<AnimeBean> curPageData, boolean refresh){
        if (refresh){
            mFilterDataList.clear();
            mAllDataList.clear();
            mAnimeIdList.clear();
        }
        List<AnimeBean> filterResult = filterDuplicatedData(curPageData);
        recordAnimeId(filterResult);
        int preSize = mFilterDataList.size();
        mAllDataList.addAll(filterResult);
        // A page with fewer than 20 items after filtering is treated as the last one, so nothing
        // is held back.
        boolean isLastPage = filterResult.size() < 20;
        // Example: mAllDataList reaches 41 items and the page is not short, so diff is 1 and
        // afterFilterEnd is 40. The item at index 40 stays unshown until the next page.
        int diff = isLastPage ? 0 : mAllDataList.size() % 2;
        int afterFilterEnd = mAllDataList.size() - diff;
        // Nothing new to show. A refresh still notifies, so an empty refresh clears the screen.
        if(preSize >= afterFilterEnd){
            if (refresh){
                notifyDataSetChanged();
            }
            return;
        }
        // subList is a view of mAllDataList, but addAll copies its elements, so later appends to
        // mAllDataList do not affect mFilterDataList.
        List<AnimeBean> afterFilterList = mAllDataList.subList(preSize, afterFilterEnd);
        //防数据重复
        mFilterDataList.addAll(afterFilterList);
        if (refresh){
            notifyDataSetChanged();
        } else {
            // Inserting at preSize is valid because between refreshes mFilterDataList only grows
            // at its end.
            notifyItemRangeInserted(preSize, afterFilterList.size());
        }
    }

    /**
     * Records each id once, so filterDuplicatedData in later calls can reject repeats.
     */
    private void recordAnimeId(List<AnimeBean> filterDatas) {
        for (AnimeBean animeBean : filterDatas){
            if(!mAnimeIdList.contains(animeBean.animeId)){
                mAnimeIdList.add(animeBean.animeId);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AnimeViewHolder holder, int position) {
        holder.updateData(position);
    }

    @NonNull
    @Override
    public AnimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return makeCommonViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mFilterDataList.size();
    }

    /**
     * The adapter calls updateData with the adapter position, and the holder reads its own item
     * from mFilterDataList.
     */
    abstract static class AnimeViewHolder extends RecyclerView.ViewHolder {
        AnimeViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void updateData(int position);
    }

    abstract class CommonViewHolder extends AnimeViewHolder {
        CommonViewHolder(View itemView) {
            super(itemView);
        }
    }

    private CommonViewHolder makeCommonViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_classify_anime_item, parent, false);
        return new CardViewHolder(view);
    }

    private class CardViewHolder extends CommonViewHolder {
        HomeCardItemView_101 cardView;

        CardViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.common_item);
        }

        @Override
        public void updateData(int position) {
            // Position indexes mFilterDataList, the same list whose size getItemCount reports.
            final AnimeBean anime = mFilterDataList.get(position);

            // A null item, image or title leaves whatever the recycled card showed before.
            if (anime != null) {
                if (anime.image_url != null) {
                    cardView.setCover(ImageUtils.getSizedUrl(anime.image_url, "_320_180"));
                }

                if (anime.title != null) {
                    cardView.setName(anime.title, 1);
                }

                cardView.setPlayInfo(CountFormatUtils.formatCountOneDecimal(anime.play_count));
                cardView.setBrief(anime.update_title);
                cardView.setTagInfo(anime.image_tag, null);

                // A new listener is set on every bind and captures this binding's item, so a
                // recycled card reports the item it currently shows.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mViewAdapterCallback != null) {
                            mViewAdapterCallback.onClassifyAnimeItemClicked(anime);
                        }
                    }
                });
            }
        }
    }

    public interface ClassifyRecyclerViewAdapterCallback<T>{
        public void onClassifyAnimeItemClicked(T item);
    }
}
