/*
 * Holds a capped list of items for a RecyclerView and shows them as rows. When the subclass sets a
 * nonzero top size, row 0 uses a top-style holder and the other rows use common holders.
 * refreshData replaces the list and addData appends to it, and both trim the list to getMaxSize.
 * Holders are inner classes of the adapter, so onBindViewHolder passes them only the row position
 * and they read dataList themselves.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchRRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseSearchRRecyclerViewAdapter.UpdatableViewHolder> {

    /**
     * View-type values returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than TYPE_COMMON builds a top holder.
     */
    protected static final int TYPE_COMMON = 2;
    protected static final int TYPE_TOP = 1;

    protected LayoutInflater mInflater;
    protected SearchRecyclerViewAdapterCallback<T> mViewAdapterCallback;

    /**
     * Backing list shared with the inner holders; it is final so holders keep seeing the same list
     * when it is cleared and refilled.
     */
    protected final List<T> dataList = new ArrayList<>();

    public BaseSearchRRecyclerViewAdapter(Context context, SearchRecyclerViewAdapterCallback<T> adapterCallback) {
        mInflater = LayoutInflater.from(context);
        mViewAdapterCallback = adapterCallback;
    }

    /**
     * Appends only as much as fits under getMaxSize, and returns unchanged when the list is
     * already full. Example: max 44, 40 held and 10 given, so only the first 4 are added. The
     * argument must not be null, since its size is read.
     */
    public void addData(List<T> data){
        int size = dataList.size();
        int mMaxSize = getMaxSize();
        int theNumCanAdd = mMaxSize - size;
        if(theNumCanAdd <= 0){
            return;
        }

        int i = size + 1;
        if(data.size() <= theNumCanAdd){//未达到上限， 更新
            dataList.addAll(data);
            notifyItemRangeInserted(i, data.size());
        }else{//数据超过max size， 只取max
            dataList.addAll(data.subList(0,theNumCanAdd));
            notifyItemRangeInserted(i,theNumCanAdd);
        }

    }

    /**
     * Items shown in one common row. Must be nonzero whenever the list holds more than getTopSize
     * items, because getItemCount divides by it.
     */
    protected abstract int getCommonInnerSize();

    @Override
    public int getItemCount(){
        // Counts rows, not items, and gives one row when the list is empty or no larger than the
        // top size. Example: 10 items, top 3, inner 3 give 7/3 + 7%3 + 1 = 4.
        if(getTopSize() >= dataList.size()){
            return 1; //TOP
        }
        return (dataList.size() - getTopSize()) / getCommonInnerSize() + (dataList.size() - getTopSize()) % getCommonInnerSize() + (getTopSize() == 0 ? 0 : 1);
    }

    /** 最多能容纳多少条数据*/
    protected abstract int getMaxSize();

    /**
     * 前多少条是Top样式显示
     */
    protected abstract int getTopSize();


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public BaseSearchRRecyclerViewAdapter.UpdatableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(i == TYPE_COMMON){
            return makeCommonViewHolder(viewGroup);
        }else{
            return makeTopViewHolder(viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(BaseSearchRRecyclerViewAdapter.UpdatableViewHolder updatableViewHolder, int position) {
        // Only the position is passed; each holder maps it to entries of dataList itself.
        updatableViewHolder.updateData(position);
    }

    @Override
    public int getItemViewType(int position){
        if(getTopSize() != 0 && position == 0){
            return TYPE_TOP;
        }
        return TYPE_COMMON;
    }

    public void refreshData(List<T> data) {
        // An empty input leaves the current data in place.
        if(CollectionUtils.isEmpty(data)){
            return;
        }
        dataList.clear();
        if(data.size() <= getMaxSize()){
            dataList.addAll(data);
        }else{
            dataList.addAll(data.subList(0, getMaxSize()));
        }
        notifyDataSetChanged();
    }

    protected abstract BaseSearchRRecyclerViewAdapter<T>.TopViewHolder makeTopViewHolder(ViewGroup viewGroup);

    protected abstract BaseSearchRRecyclerViewAdapter<T>.CommonViewHolder makeCommonViewHolder(ViewGroup viewGroup);


    /**
     * Non-static, so subclasses can reach dataList and the click callback of the adapter that
     * created them.
     */
    public abstract class CommonViewHolder extends BaseSearchRRecyclerViewAdapter.UpdatableViewHolder {
        public CommonViewHolder(View view) { super(view);}
    }

    public abstract class TopViewHolder extends BaseSearchRRecyclerViewAdapter.UpdatableViewHolder {
        protected TopViewHolder(View view) { super(view); }
    }

    abstract static class UpdatableViewHolder extends RecyclerView.ViewHolder{
        UpdatableViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void updateData(final int position);
    };



    /**
     * 点击回调事件
     */
    public interface SearchRecyclerViewAdapterCallback<T> {
        void onItemClicked(T data, int position);
    }
}
