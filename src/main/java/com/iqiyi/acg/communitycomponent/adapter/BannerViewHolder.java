/*
 * Loads a list of banner beans into the CommunityBannerView found in the item layout. It passes
 * that view the click listener stored by the setter. The listener is handed over only inside
 * bindBannerItems, so it has to be set before binding to take effect.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;

import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private CommunityBannerView bannerView;
    private CommunityBannerView.OnBannerClickListener bannerClickListener;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerView = (CommunityBannerView) itemView.findViewById(R.id.community_banner_view);
    }

    public void setOnCommunityBannerClickListener(@NonNull CommunityBannerView.OnBannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    /**
     * A null list skips both the listener and the items, so the banner keeps showing whatever it
     * held before.
     */
    public void bindBannerItems(@Nullable List<CommunityBannerItemBean> itemBeans) {
        if (itemBeans != null) {
            if (bannerClickListener != null) {
                bannerView.setOnCommunityBannerClickListener(bannerClickListener);
            }
            bannerView.setBannerItems(itemBeans);
        }
    }
}
