/*
 * Abstract RecyclerView adapter for lists of MoreBean items, adding addData to append items and
 * setData to replace them.
 */
package com.iqiyi.acg.album.more.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.album.CardContentBean;

import java.util.List;

public abstract class BaseMoreAdapter extends RecyclerView.Adapter<BaseMoreViewHolder> {
    public abstract void addData(List<CardContentBean.MoreBean> data);
    public abstract void setData(List<CardContentBean.MoreBean> data);
}
