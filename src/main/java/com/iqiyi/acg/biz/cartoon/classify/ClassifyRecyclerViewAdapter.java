package com.iqiyi.acg.biz.cartoon.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A rank list: the first three entries share one top row, each later entry has a common row of its
 * own. The top row is shown only once it holds all three, since its holders read slots 0..2.
 */
public abstract class ClassifyRecyclerViewAdapter<T> extends RecyclerView.Adapter<ClassifyRecyclerViewAdapter.BaseClassifyViewHolder> {

    private static final int TYPE_TOP = 0;
    private static final int TYPE_COMMON = 1;
    private static final int TOP_COUNT = 3;

    protected Context context;
    protected LayoutInflater mInflater;
    protected ItemClickListener<T> itemClickListener;
    protected List<T> topItems = new ArrayList<>();
    protected List<T> commonItems = new ArrayList<>();

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }

    public ClassifyRecyclerViewAdapter(Context context, ItemClickListener<T> itemClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * A first page (isRefresh) replaces the rows, a later one is added after them.
     */
    public void setData(List<T> list, boolean isRefresh) {
        if (isRefresh) {
            topItems.clear();
            commonItems.clear();
        }
        if (list != null) {
            for (T item : list) {
                if (topItems.size() < TOP_COUNT) {
                    topItems.add(item);
                } else {
                    commonItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    protected abstract CommonViewHolder createCommonViewHolder(ViewGroup parent);

    protected abstract TopViewHolder createTopViewHolder(ViewGroup parent);

    private boolean hasTopRow() {
        return topItems.size() == TOP_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return hasTopRow() && position == 0 ? TYPE_TOP : TYPE_COMMON;
    }

    @Override
    public BaseClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_TOP ? createTopViewHolder(parent) : createCommonViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseClassifyViewHolder holder, int position) {
        holder.bind(hasTopRow() ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        return hasTopRow() ? commonItems.size() + 1 : 0;
    }

    public abstract static class BaseClassifyViewHolder extends RecyclerView.ViewHolder {

        protected BaseClassifyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The common rows get their index in commonItems; the top row gets -1.
         */
        public abstract void bind(int position);
    }

    public abstract class CommonViewHolder extends BaseClassifyViewHolder {
        protected CommonViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract class TopViewHolder extends BaseClassifyViewHolder {
        protected TopViewHolder(View itemView) {
            super(itemView);
        }
    }
}
