/*
 * Shows the single-circle form of an IP channel: only the first entry of the channel's circle list
 * is displayed, with its icon, name and prompt. Taps on the item view go to onCircleClick without
 * a position. notifyClick instead sends onViewHolderItemClick with the holder and its adapter
 * position.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

public class IPChannelCircleOneHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView coverImage;
    private TextView titleView;
    private TextView contentView;
    private View rightView;

    private IpChannelClickListener listener;
    private IPChannelBean.IPCircleBean circle;

    public IPChannelCircleOneHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.ipchannel_circle_one_image);
        titleView = itemView.findViewById(R.id.ipchannel_circle_one_title);
        contentView = itemView.findViewById(R.id.ipchannel_circle_one_content);
        rightView = itemView.findViewById(R.id.ipchannel_circle_one_right);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing before a bean with at least one circle has been bound, or
                // while no listener is set.
                if (listener == null || circle == null) {
                    return;
                }
                listener.onCircleClick(v, circle);
            }
        });
    }

    public void bind(IPChannelBean bean) {
        // A null bean or an empty circle list keeps the circle shown before. Entries after the
        // first are never displayed here.
        if (bean == null || CollectionUtils.isEmpty(bean.circleList)) {
            return;
        }
        IPChannelBean.IPCircleBean circle = bean.circleList.get(0);
        this.circle = circle;
        coverImage.setImageURI(circle.icon);
        titleView.setText(circle.circleName);
        contentView.setText(circle.prompt);
    }

    /**
     * This does nothing until a circle is bound, and it also needs a listener to have any effect.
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
