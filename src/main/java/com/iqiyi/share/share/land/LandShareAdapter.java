/*
 * Shows share targets as rows in a RecyclerView, each inflated from the landscape item layout and
 * filled with the bean's icon resource and description text. The bean list is kept by reference
 * and replaced as a whole through setShareContentBeanList, which triggers a full refresh.
 * getShareBean is the bounds-checked accessor that both binding and the owning layout's click
 * handling use to turn a position into a bean.
 */
package com.iqiyi.share.share.land;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.share.R;
import com.iqiyi.share.share.ShareContentBean;

import java.util.List;

public class LandShareAdapter extends RecyclerView.Adapter<LandShareAdapter.LandViewHolder> {

    private List<ShareContentBean> mShareContentBeanList;

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows, so the RecyclerView shows nothing until
        // setShareContentBeanList is called.
        return mShareContentBeanList == null ? 0 : mShareContentBeanList.size();
    }

    public ShareContentBean getShareBean(int position) {
        // Out-of-range positions, including -1, return null instead of throwing; callers must
        // handle a null bean.
        if (position >= 0 && position < getItemCount()) {
            return mShareContentBeanList.get(position);
        }
        return null;
    }

    public void setShareContentBeanList(List<ShareContentBean> beanList) {
        // The given list is stored as is, and every row is rebound because no finer change
        // notification is sent.
        mShareContentBeanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LandViewHolder holder, int position) {
        holder.bind(getShareBean(position));
    }

    @NonNull
    @Override
    public LandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item_content_layout_land, parent, false);
        return new LandViewHolder(view);
    }

    public class LandViewHolder extends RecyclerView.ViewHolder {

        private ShareContentBean shareBean;

        private ImageView icon;

        private TextView name;

        public LandViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon_share_item_land);
            name = itemView.findViewById(R.id.tv_name_share_item_land);
        }

        void bind(ShareContentBean shareBean) {
            // The bean is stored even when null; in that case the views keep whatever this holder
            // showed before.
            this.shareBean = shareBean;

            if (shareBean == null) {
                return;
            }
            icon.setImageResource(shareBean.getItemIcon());
            name.setText(this.shareBean.getItemDesc());
        }
    }
}
