/*
 * Feeds WorksItemBean entries into WorksItemViewHolder cards for the multi-item works list.
 * onBindViewHolder binds each bean and attaches a click handler that first runs the bean's click
 * event through ActionManager's router and then notifies an optional WorksItemClickListener. The
 * list starts empty and is replaced wholesale by setData.
 */
package com.iqiyi.acg.communitycomponent.widget.works;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.community.WorksItemBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class WorksListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for routing on click as well as for building the inflater.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<WorksItemBean> mWorksItemBeanList;
    private WorksItemClickListener mOnWorksItemClickListener;

    public WorksListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mWorksItemBeanList = new ArrayList<>();
    }

    /**
     * Gives null for positions out of range, which onBindViewHolder and the click handler both
     * check before using the bean.
     */
    private WorksItemBean getItemDataByPosition(int position) {
        if (mWorksItemBeanList != null && position < mWorksItemBeanList.size() && position >= 0) {
            return mWorksItemBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mWorksItemBeanList == null ? 0 : mWorksItemBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WorksItemViewHolder) {
            WorksItemViewHolder vh = (WorksItemViewHolder) holder;
            WorksItemBean bean = getItemDataByPosition(position);
            if(bean != null){
                vh.bind(bean);
            }
            // Routing happens before the listener call and does not depend on a listener being
            // set; both steps are skipped when the bean is null.
            vh.itemView.setOnClickListener(v -> {
                if(bean != null){
                    ActionManager.getInstance().execRouter(mContext, bean.getClickEvent());
                }
                if(mOnWorksItemClickListener != null && bean != null){
                    // Reports a 1-based position, matching the 1 that WorksListView reports for a
                    // lone card: the first row, at adapter position 0, is reported as 1.
                    mOnWorksItemClickListener.onItemClick(bean, position+1);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.view_holder_works_item_layout, parent, false);
        return new WorksItemViewHolder(view);
    }

    /**
     * Same rules as the tag adapter: a non-empty list is held by reference, null or empty replaces
     * it with a new empty list, and then the whole list is redrawn.
     */
    public void setData(@Nullable List<WorksItemBean> list) {
        if (null == mWorksItemBeanList) {
            mWorksItemBeanList = new ArrayList<>();
        }

        if (list != null && list.size() > 0) {
            mWorksItemBeanList = list;
        } else {
            mWorksItemBeanList = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public void setOnWorksItemClickListener(WorksItemClickListener listener) {
        this.mOnWorksItemClickListener = listener;
    }
}
