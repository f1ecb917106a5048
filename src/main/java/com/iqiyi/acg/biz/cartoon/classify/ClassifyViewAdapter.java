/*
 * Feeds a RecyclerView with comic cards from pages of ComicListBean, in the same way as the anime
 * adapter. setData keeps every loaded comic in allItems and moves into visibleItems only what
 * should show now. After a full page it holds back the remainder modulo 3, so the shown count is a
 * multiple of 3. getItemCount and bindItem read visibleItems, and taps go to the
 * ComicClickListener.
 */
package com.iqiyi.acg.biz.cartoon.classify;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.comichome.adapter.view.CHCardItemTextView;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.ComicListBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyViewAdapter extends RecyclerView.Adapter {
    protected LayoutInflater mInflater;
    /**
     * Entries exposed to RecyclerView; a prefix of allItems.
     */
    private List<ComicListBean.DataBean.Comic> visibleItems = new ArrayList<>();
    private List<ComicListBean.DataBean.Comic> allItems = new ArrayList<>();
    private ComicClickListener<ComicListBean.DataBean.Comic> clickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseComicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    /**
     * Package-private, so only code in this package can create the adapter.
     */
    ClassifyViewAdapter(Context context, ComicClickListener<ComicListBean.DataBean.Comic> clickListener) {
        mInflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public BaseComicViewHolder createCardHolder(ViewGroup parent, int viewType) {
        return inflateCardHolder(parent);
    }

    private ComicViewHolder inflateCardHolder(ViewGroup parent) {
        return new ComicItemViewHolder(mInflater.inflate(R.layout.view_classify_comic_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public void bindHolder(BaseComicViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public void setData(List<ComicListBean.DataBean.Comic> comicList, boolean reset) {
        if (reset) {
            visibleItems.clear();
            allItems.clear();
        }
        // Index where the new range starts in allItems; a comic held back from the previous page
        // sits here.
        int oldItemCount = visibleItems.size();

        allItems.addAll(comicList);
        // A page of 27 or fewer comics counts as the last one, so nothing is held back.
        boolean noMoreItems = comicList.size() <= 27;
        // For example, after a reset a page of 28 gives extraCount 1 and shows 0..26. A following
        // page of 10 (the last) brings the total to 38 and shows 27..37, starting with the
        // held-back comic.
        int extraCount = noMoreItems ? 0 : allItems.size() % 3;
        List<ComicListBean.DataBean.Comic> realComicList = allItems.subList(oldItemCount, allItems.size() - extraCount);
        //略去多余数据，防止加载完成时漏掉数据项。
        visibleItems.addAll(realComicList);
        // A reset replaced earlier rows, so everything is refreshed; otherwise only the appended
        // range is announced.
        if (reset) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldItemCount, realComicList.size());
        }
    }

    public void onDestroy() {
        // Empties only the shown list; allItems is kept.
        visibleItems.clear();
    }

    abstract static class BaseComicViewHolder extends RecyclerView.ViewHolder {

        BaseComicViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindItem(int position);
    }

    abstract class ComicViewHolder extends BaseComicViewHolder {
        ComicViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ComicItemViewHolder extends ComicViewHolder {
        CHCardItemTextView cardView;

        ComicItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.comic_item);
        }

        @Override
        public void bindItem(int position) {
            ComicListBean.DataBean.Comic bean = visibleItems.get(position);
            if (bean != null) {
                if (bean.image_url != null) {
                    // Loads the cover at a resized URL built by ImageUtils with the "_330_440"
                    // suffix.
                    String url = ImageUtils.getResizedImageUrl(bean.image_url, "_330_440");
                    cardView.setCoverImageUrl(url);
                }
                if (bean.title != null) {
                    cardView.setName(bean.title);
                }
                // Builds the extra label from newest_item_number: a total-count text for status 1,
                // an up-to text for status 2, and a fixed unknown-state text for any other value.
                switch (bean.serialize_status) {
                    case 1://完结
                        cardView.setExtraInfo("全" + bean.newest_item_number + "话");
                        break;
                    case 2://连载
                        cardView.setExtraInfo("更新至" + bean.newest_item_number + "话");
                        break;
                    default:
                        cardView.setExtraInfo("未知状态 ");
                        break;
                }

                // The lambda captures this row's bean; clickListener is checked at tap time.
                cardView.setOnClickListener((view)->{
                    if (clickListener != null) {
                        clickListener.onItemClick(bean);
                    }
                });
            }
        }
    }

    interface ComicClickListener<T> {
        void onItemClick(T item);
    }

}
