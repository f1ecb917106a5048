package com.iqiyi.acg.communitycomponent.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.community.IPChannelBean;

/**
 * Click callbacks for IP channel holders. A click on a whole holder and clicks on items inside the
 * static, horizontal, vertical or combine holders are reported through separate methods.
 */
public interface IpChannelClickListener {

    /**
     * 点击holder
     * @param holder
     * @param position
     */
    void onViewHolderClick(RecyclerView.ViewHolder holder, int position);

    /**
     * 点击static或者horizontal holder里的item
     * @param holder
     * @param bean
     * @param itemPosition
     */
    void onViewHolderItemClick(RecyclerView.ViewHolder holder, Object bean, int itemPosition);

    /**
     * 垂直列表中点击item
     * @param view
     * @param circleBean
     */
    void onCircleClick(View view, IPChannelBean.IPCircleBean circleBean);

    /**
     * 点击combine的item
     * @param view
     * @param item
     * @param itemPosition
     */
    void onCombineItemClick(View view, IPChannelBean.IPCombineBean item, int itemPosition);

    /**
     * 点击horizontal中的item
     * @param view
     * @param item
     * @param itemPosition
     */
    void onCircleItemClick(View view, IPChannelBean.IPCircleBean item, int itemPosition);
}
