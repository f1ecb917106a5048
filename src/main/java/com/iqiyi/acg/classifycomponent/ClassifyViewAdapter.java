/*
 * Shows comics as cards in a single view type, filled page by page through setData. Every received
 * comic is kept in mAllDataList, but only mFilterDataList is displayed. For pages of more than 27
 * items, a trailing remainder that does not make a full row of three is held back until a later
 * page. Each card's click passes the comic and its current adapter position to the callback.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.commonwidget.card.CHCardItemTextView;
import com.iqiyi.dataloader.beans.ComicListBean.DataBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyViewAdapter extends RecyclerView.Adapter<ClassifyViewAdapter.ComicViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;

    /**
     * Items actually shown; it is always a prefix of mAllDataList.
     */
    private List<DataBean.Comic> mFilterDataList = new ArrayList<>();
    /**
     * Every item received since the last reset, including any tail that is held back.
     */
    private List<DataBean.Comic> mAllDataList = new ArrayList<>();

    protected LayoutInflater mInflater;
    private ClassifyRecyclerViewAdapterCallback<DataBean.Comic> mViewAdapterCallback;

    interface ClassifyRecyclerViewAdapterCallback<T> {
        void onClassifyComicItemClicked(T data, int position);
    }

    ClassifyViewAdapter(Context context, ClassifyRecyclerViewAdapterCallback<DataBean.Comic> callback) {
        mInflater = LayoutInflater.from(context);
        mViewAdapterCallback = callback;
    }

    private BaseComicViewHolder makeCommonViewHolder(ViewGroup parent) {
        View commonView = mInflater.inflate(R.layout.view_classify_comic_item, parent, false);
        return new ComicItemViewHolder(commonView);
    }

    @Override
    public int getItemCount() {
        return mFilterDataList.size();
    }

    /**
     * Clears only the displayed list; mAllDataList keeps its items.
     */
    public void onDestroy() {
        mFilterDataList.clear();
    }

    /**
     * Worked case: a first page of 30 gives 30 % 3 = 0, so all 30 are shown. A next page of 28
     * makes the total 58, which holds back 1 and adds 27 starting at position 30. A page of 10
     * then holds back nothing and adds 11, including the earlier held item, because start is the
     * shown count, not the total.
     */
    public void setData(List<DataBean.Comic> dataList, boolean isEmpty) {
        if (isEmpty) {
            mFilterDataList.clear();
            mAllDataList.clear();
        }
        int start = mFilterDataList.size();

        mAllDataList.addAll(dataList);
        // for larger pages, hold back the items that do not fill a full row of three
        boolean shouldHideTail = !(dataList.size() <= 27);
        int tailCount = shouldHideTail ? mAllDataList.size() % 3 : 0;

        // subList is a view over mAllDataList; addAll copies its items right away, before the
        // backing list can change.
        List<DataBean.Comic> currentList = mAllDataList.subList(start, mAllDataList.size() - tailCount);
        mFilterDataList.addAll(currentList);

        // A reset redraws everything, while an append only inserts the new range, even when that
        // range is empty.
        if (isEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, currentList.size());
        }
    }

    @Override
    public void onBindViewHolder(ComicViewHolder holder, int position) {
        holder.updateData(position);
    }

    @Override
    public ComicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeCommonViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    private class ComicItemViewHolder extends BaseComicViewHolder {
        CHCardItemTextView cardView;

        ComicItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.comic_item);
        }

        @Override
        public void updateData(final int position) {
            // The position indexes mFilterDataList directly, since this adapter has no header row.
            final DataBean.Comic bean = mFilterDataList.get(position);
            if (bean == null) {
                return;
            }

            if (bean.image_url != null) {
                // Requests the "_330_440" sized variant of the cover through ImageUtils.
                cardView.setCoverImageUrl(ImageUtils.getSizedImageUrl(bean.image_url, "_330_440"));
            }

            cardView.setBadgeTag(bean.icon);

            if (bean.title != null) {
                cardView.setName(bean.title);
            }

            // Passes true for serialized when serialize_status equals 1, and -1 for the newest
            // chapter number unless it is positive.
            cardView.setExtraInfo(ComicTextFormatter.getChapterCountText(cardView.getContext(),
                    bean.serialize_status == 1,
                    bean.newest_item_number > 0 ? (int) bean.newest_item_number : -1,
                    1
            ));

            cardView.setOnClickListener(v -> {
                if (mViewAdapterCallback != null) {
                    // getAdapterPosition is read at click time, so the reported position reflects
                    // later inserts rather than the position at bind time.
                    mViewAdapterCallback.onClassifyComicItemClicked(bean, getAdapterPosition());
                }
            });
        }

    }

    /**
     * Extra abstract layer between ComicViewHolder and the concrete card holder;
     * makeCommonViewHolder returns this type.
     */
    abstract class BaseComicViewHolder extends ComicViewHolder {

        BaseComicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base holder whose updateData is called from onBindViewHolder with the raw adapter position.
     */
    abstract static class ComicViewHolder extends RecyclerView.ViewHolder {

        protected abstract void updateData(int position);

        ComicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
