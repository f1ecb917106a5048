package com.iqiyi.acg.runtime.baselist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows that all inflate one layout; the subclass binds each item in onBindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseRecyclerViewHolder>{

    protected Context mContext;
    private final int mLayoutId;
    protected List<T> mData = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void onBindItem(BaseRecyclerViewHolder holder, T itemT, int position);

    /**
     * Whether two items show the same row; addData leaves out an item already shown.
     */
    protected boolean isSameComic(T oldItem, T newItem) {
        return oldItem == newItem;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the items after the rows shown (isRefresh: in place of them), leaving out each one
     * that isSameComic finds already shown.
     */
    public void addData(List<T> data, boolean isRefresh) {
        if (isRefresh) {
            mData.clear();
        }
        if (data != null) {
            for (T item : data) {
                if (!contains(item)) {
                    mData.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean contains(T item) {
        for (T shown : mData) {
            if (isSameComic(shown, item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        onBindItem(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to the adapter instance that
     * created it.
     */
    public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

        protected BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }

}
