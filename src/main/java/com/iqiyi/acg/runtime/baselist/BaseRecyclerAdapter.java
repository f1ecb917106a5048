package com.iqiyi.acg.runtime.baselist;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseRecyclerViewHolder>{

    /**
     * Inner (non-static) class, so each holder keeps a reference to the adapter instance that
     * created it.
     */
    public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

        protected BaseRecyclerViewHolder() {
            super(null);
        }
    }

}
