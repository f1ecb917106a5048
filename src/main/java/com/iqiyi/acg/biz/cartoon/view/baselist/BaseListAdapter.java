/*
 * Backs an Android list widget with an in-memory list whose items are bound to views by
 * subclasses. getView gets a recycled or newly inflated holder for the single item layout given at
 * construction. It then passes that holder and the item at that position to setData2ViewL, which
 * each subclass implements. setData replaces the list and addData appends to it, optionally
 * dropping incoming items that checkDataEquals matches against existing ones; both notify the
 * widget so it redraws.
 */
package com.iqiyi.acg.biz.cartoon.view.baselist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private static final String TAG = "BaseListAdapter";

    /**
     * Starts empty so getCount returns 0 before any data is set; setData later swaps in the
     * caller's list object itself.
     */
    protected List<T> mDatas = new ArrayList<T>();

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;


    public BaseListAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot and not the item when the data
        // changes.
        return position;
    }

    /**
     * 获取ListView item的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing convertView lets the holder reuse a recycled row; when it is null a new row is
        // inflated from mItemLayoutId.
        BaseListViewHolder viewHolder = BaseListViewHolder.getViewHolder(mContext, convertView, parent,
                mItemLayoutId, position);
        setData2ViewL(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * Called on every getView, including for recycled rows, so implementations must set every view
     * state they use, not only the ones that differ from a default.
     */
    public abstract void setData2ViewL(BaseListViewHolder viewHolder, T bean, int position);

    /**
     * 设置数据
     */
    public void setData(List<T> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<T> list, boolean filterExisted) {
        // Null or empty input is ignored and no redraw is requested.
        if (list != null && list.size() > 0) {
            // Filtering is skipped when the current list is empty, since nothing could match.
            // Example: existing [a, b] and incoming [b, c], with checkDataEquals matching b,
            // appends only c. Incoming items are not compared with each other, so duplicates
            // inside the new list are kept.
            if (filterExisted && mDatas.size() != 0) {
                synchronized (TAG) {
                    List<T> tempDatas = new ArrayList<>();
                    for (T bean : list) {
                        boolean isSame = false;
                        for (T existedBean : mDatas) {
                            if (checkDataEquals(bean, existedBean)) {
                                isSame = true;
                                break;
                            }
                        }

                        if (!isSame) {
                            tempDatas.add(bean);
                        }
                    }

                    // Redraw is requested only when at least one item survived the filter.
                    if (tempDatas.size() > 0) {
                        mDatas.addAll(tempDatas);
                        notifyDataSetChanged();
                    }
                }
            } else {
                mDatas.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 判断两个数据是否相同
     * 子类需要在filterExisted为true时重写
     */
    protected boolean checkDataEquals(T newData, T existedData) {
        // The default matches nothing, so filterExisted true without an override appends every
        // incoming item.
        return false;
    }
}
