package com.iqiyi.acg.biz.cartoon.classify;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Only declares holder types. T is not referenced here, and subclasses supply all adapter methods.
 */
public abstract class ClassifyRecyclerViewAdapter<T> extends RecyclerView.Adapter<ClassifyRecyclerViewAdapter.BaseClassifyViewHolder> {
    abstract static class BaseClassifyViewHolder extends RecyclerView.ViewHolder {

        protected BaseClassifyViewHolder() {
            super(null);
        }

    }

    public abstract class CommonViewHolder extends BaseClassifyViewHolder {}

    public abstract class TopViewHolder extends BaseClassifyViewHolder {}
}
