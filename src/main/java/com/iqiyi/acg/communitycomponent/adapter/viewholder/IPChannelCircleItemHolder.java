/*
 * Shows one IP channel circle as a cover and a name. It reports taps on the item view, and
 * requests made through notifyClick, to an IpChannelClickListener.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

public class IPChannelCircleItemHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView coverView;
    private TextView titleView;

    private IpChannelClickListener listener;
    private IPChannelBean.IPCircleBean circle;

    public IPChannelCircleItemHolder(@NonNull View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.ipchannel_circle_item_cover);
        titleView = itemView.findViewById(R.id.ipchannel_circle_item_title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circle and the listener are read at tap time, so a tap before the first
                // non-null bind, or with no listener, does nothing.
                if (listener == null || circle == null) {
                    return;
                }
                listener.onCircleItemClick(v, circle, getAdapterPosition());
            }
        });
    }

    public void bind(IPChannelBean.IPCircleBean bean) {
        // A null bean returns early and keeps the circle and views from the previous bind.
        if (bean == null) {
            return;
        }
        circle = bean;
        coverView.setImageURI(bean.icon);
        titleView.setText(bean.circleName);
    }

    /**
     * This sends onViewHolderItemClick with the holder itself rather than a view, along with its
     * adapter position.
     */
    public void notifyClick() {
        if (circle == null) {
            return;
        }
        if (listener != null) {
            listener.onViewHolderItemClick(this, circle, getAdapterPosition());
        }
    }

    public void setListener(IpChannelClickListener listener) {
        this.listener = listener;
    }
}
