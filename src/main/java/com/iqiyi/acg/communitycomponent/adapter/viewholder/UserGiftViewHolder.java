/*
 * Binds a feed item's new-user gift data to a gift view and hides the whole row when there are no
 * gifts to show. When a gift is clicked, it asks a removal listener to drop this row at its
 * current adapter position.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.user.NewUserGiftView;
import com.iqiyi.commonwidget.user.UserGiftListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

public class UserGiftViewHolder extends RecyclerView.ViewHolder implements UserGiftListener {

    private NewUserGiftView userGiftView;
    private RemoveItemListener listener;

    protected UserGiftViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(BaseFeedDataBean feedDataBean) {
        // The row is hidden when the bean, its gift bean or its gift list is null or empty. GONE
        // means the row takes no space in the list.
        if (feedDataBean == null || feedDataBean.mNewUserGifBean == null || CollectionUtils.isEmpty(feedDataBean.mNewUserGifBean.giftList)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        userGiftView.setData(feedDataBean.mNewUserGifBean);
    }

    @Override
    public void onGiftClick(@Nullable View view, int position) {
        if (listener != null) {
            // The position is read at click time, so it follows earlier inserts and removals.
            // RecyclerView returns NO_POSITION (-1) while the item is detached from its adapter.
            listener.removeItem(getBindingAdapterPosition());
        }
    }

    public interface RemoveItemListener {
        void removeItem(int position);
    }
}
