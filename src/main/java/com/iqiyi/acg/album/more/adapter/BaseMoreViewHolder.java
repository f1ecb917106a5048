/*
 * Abstract row holder whose bind fills its views from one MoreBean; the adapters call bind from
 * onBindViewHolder.
 */
package com.iqiyi.acg.album.more.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.album.CardContentBean;

public abstract class BaseMoreViewHolder extends RecyclerView.ViewHolder {
    public BaseMoreViewHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(CardContentBean.MoreBean moreBean);
}
