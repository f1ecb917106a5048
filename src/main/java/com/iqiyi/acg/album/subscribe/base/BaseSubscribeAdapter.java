/*
 * Base RecyclerView adapter for subscribe lists. It owns the item list, lets subclasses decorate
 * each incoming batch through formatDate before storing it, and creates every row through
 * makeCommonViewHolder. Full binds call render on a BaseSubscribeViewHolder, while partial binds
 * carrying an Integer payload call subscribeSuccess or unsubscribeSuccess instead. Clicks and
 * reserve actions go to the SubscribeClickCallback supplied at construction.
 */
package com.iqiyi.acg.album.subscribe.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubscribeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String DEFAULT_WAIT_STRING = "敬请期待";
    /**
     * These are the payload values read in the partial onBindViewHolder: 1 calls subscribeSuccess
     * and 0 calls unsubscribeSuccess.
     */
    public static final int IS_SUBSCRIBE = 1;
    public static final int NOT_SUBSCRIBE = 0;

    protected final List<T> mList = new ArrayList<>();
    /**
     * Public so formatDate implementations can keep the last month and date across batches;
     * refreshData resets only mLastMonth.
     */
    public String mLastMonth = "";
    public String mLastDate = "";

    protected LayoutInflater mInflater;
    protected SubscribeClickCallback<T> mViewAdapterCallback;

    public abstract class BaseSubscribeViewHolder extends RecyclerView.ViewHolder {

        public BaseSubscribeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Subclasses draw one item here; it is called only for positions where getItem returns
         * non-null.
         */
        protected abstract void render(T data, int position);

        /**
         * 预约成功
         */
        public void subscribeSuccess() {
        }

        /**
         * 取消预约
         */
        public void unsubscribeSuccess() {
        }
    }

    public interface SubscribeClickCallback<T> {
        void onItemClicked(T data, int position);

        /**
         * 预约或者取消
         */
        void triggerReserve(long id);

        void triggerReserveRemove(long id);
    }

    public BaseSubscribeAdapter(Context context, SubscribeClickCallback<T> callback) {
        mInflater = LayoutInflater.from(context);
        mViewAdapterCallback = callback;
    }

    /**
     * Appends the batch after formatDate has run on it and notifies only the inserted range. A
     * null or empty list leaves the size unchanged, so nothing is notified. For example, 20 items
     * plus a batch of 10 notifies positions 20 to 29.
     */
    public void addData(List<T> data) {
        int oldSize = mList.size();
        if (!CollectionUtils.isNullOrEmpty(data)) {
            formatDate(data);
            mList.addAll(data);
        }
        if (mList.size() != oldSize) {
            notifyItemRangeInserted(oldSize, data.size());
        }
    }

    public void refreshData(List<T> data) {
        // Null or empty data is ignored, so a refresh with no results keeps the old rows.
        // Otherwise mLastMonth is reset before formatDate so the new first batch starts fresh.
        if (CollectionUtils.isNullOrEmpty(data)) return;
        mLastMonth = "";
        mList.clear();
        formatDate(data);
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void updateSubscribeStatus(long id, boolean subscribe) {

    }

    public T getItem(int position) {
        if(CollectionUtils.isNullOrEmpty(mList)){
            return null;
        }
        // Positions at or past the end yield null, which onBindViewHolder treats as nothing to
        // draw.
        if(position >= getItemCount()){
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isNullOrEmpty(mList)) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list falls through to the full bind; a non-empty one skips render and
        // only applies status changes. Integers other than 0 or 1, and non-Integer payloads, are
        // ignored.
        if (CollectionUtils.isNullOrEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        }

        for (int i = 0; i < payloads.size(); i++) {
            if (payloads.get(i) instanceof Integer) {
                int status = (int) payloads.get(i);
                switch (status) {
                    case NOT_SUBSCRIBE:
                        ((BaseSubscribeViewHolder) holder).unsubscribeSuccess();
                        break;
                    case IS_SUBSCRIBE:
                        ((BaseSubscribeViewHolder) holder).subscribeSuccess();
                        break;
                }
            }
        }
    }

    @Override
    public BaseSubscribeAdapter<T>.BaseSubscribeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return makeCommonViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItem(position) == null) {
            return;
        }

        ((BaseSubscribeViewHolder) holder).render(getItem(position), position);
    }

    /**
     * 给数据添加上日期分隔样式
     */
    protected abstract void formatDate(List<T> data);

    protected abstract BaseSubscribeViewHolder makeCommonViewHolder(ViewGroup parent);
}
