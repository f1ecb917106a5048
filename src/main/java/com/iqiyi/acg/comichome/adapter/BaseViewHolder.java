/*
 * Base ViewHolder that carries three callbacks: one for card actions, one for block events and one
 * for the ad container. Each starts as null. Each is filled in through its own setter after the
 * holder is built, and subclasses read it from the field.
 */
package com.iqiyi.acg.comichome.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;

abstract public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Unlike the head and foot listeners, this one is public, so it can also be read from outside
     * the holder.
     */
    public AbsViewHolder.CardActionCallback listener;
    protected AbsViewHolder.BlockEventListener headListener;
    protected AbsViewHolder.AdContainerListener footListener;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setListener(AbsViewHolder.CardActionCallback listener) {
        this.listener = listener;
    }

    public void setHeadListener(AbsViewHolder.BlockEventListener headListener) {
        this.headListener = headListener;
    }

    public void setFootListener(AbsViewHolder.AdContainerListener footListener) {
        this.footListener = footListener;
    }
}
