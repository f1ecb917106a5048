package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 定义基础的ViewHolder
 * T : ViewHolder 对应的 Bean 对象
 */
public class EpisodeBaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses build it, each binding a bean of type T.
     */
    protected EpisodeBaseViewHolder() {
        super(null);
    }

}
