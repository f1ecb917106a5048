/*
 * Feeds the horizontal strip of anchor cards on the detail page. The activity supplies the list
 * through setData and the selected anchor through setCurrentVtuberId, and both calls redraw every
 * card. Each card binds one bean, is highlighted when its id matches the selected id, and reports
 * taps back through CardLiveDetailListener.
 */
package com.iqiyi.acg.comiclive.ui.vtuber.detail;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comiclive.R;
import com.iqiyi.acg.componentmodel.userinfo.bean.LiveStatus;
import com.iqiyi.dataloader.beans.live.AnchorListBean;

import java.util.ArrayList;
import java.util.List;

public class VtuberLiveDetailAdapter extends RecyclerView.Adapter<VtuberLiveDetailAdapter.VtuberViewHolder> {
    /**
     * Replaced by reference in setData. A null list makes the count zero.
     */
    private List<AnchorListBean.VtuberBean> mData = new ArrayList<>();
    private String mCurrentVtuberId;
    private CardLiveDetailListener mListener;

    VtuberLiveDetailAdapter() {
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Returns null for any position outside the list, and bind then leaves that holder unchanged.
     */
    public AnchorListBean.VtuberBean getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mData.get(position);
        }
        return null;
    }

    public void setCardLiveDetailListener(CardLiveDetailListener listener) {
        mListener = listener;
    }

    public void setCurrentVtuberId(String currentVtuberId) {
        mCurrentVtuberId = currentVtuberId;
        // A full refresh is used because both the old and new highlighted cards must re-bind.
        notifyDataSetChanged();
    }

    public void setData(List<AnchorListBean.VtuberBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VtuberViewHolder holder, int position) {
        AnchorListBean.VtuberBean vtuberBean = getItem(position);
        holder.bind(vtuberBean);
    }

    @NonNull
    @Override
    public VtuberViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VtuberViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_vtuberlive_detail, viewGroup, false));
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so a card's id follows its slot, not the anchor in it.
        return position;
    }

    class VtuberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView coverView;
        private final TextView nameView;
        private final TextView liveIconView;
        private final ImageView selectBgView;
        /**
         * The bean from the last bind, read by onClick when the card is tapped.
         */
        private AnchorListBean.VtuberBean vtuberBean;

        VtuberViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.im_cover);
            nameView = view.findViewById(R.id.view_name);
            liveIconView = view.findViewById(R.id.view_live_icon);
            selectBgView = view.findViewById(R.id.view_select_bg);
            view.setOnClickListener(this);
        }

        void bind(AnchorListBean.VtuberBean bean) {
            vtuberBean = bean;
            if (vtuberBean == null) {
                return;
            }

            // A card counts as selected only when both ids are non-null and equal. Selected cards
            // show the highlight background and black name text, while others show white text.
            if (mCurrentVtuberId != null && mCurrentVtuberId.equals(vtuberBean.getId())) {
                selectBgView.setVisibility(View.VISIBLE);
                nameView.setBackgroundResource(R.drawable.bg_name_vtuber_h);
                nameView.setTextColor(Color.BLACK);
            } else {
                selectBgView.setVisibility(View.INVISIBLE);
                nameView.setBackgroundResource(R.drawable.bg_name_vtuber_n);
                nameView.setTextColor(Color.WHITE);
            }
            if (vtuberBean.getCoverImage() != null) {
                coverView.setImageURI(vtuberBean.getCoverImage());
            } else {
                coverView.setImageURI("res://drawable/" + R.drawable.feed_default_image);
            }
            nameView.setText(vtuberBean.getNickName());

            // The live icon is shown only for the LIVE_STATUS_ON value. It is GONE, not INVISIBLE,
            // for every other status.
            if (vtuberBean.getLiveStatus() == LiveStatus.LIVE_STATUS_ON.getValue()) {
                liveIconView.setVisibility(View.VISIBLE);
            } else {
                liveIconView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && vtuberBean != null) {
                // Sends the card's current adapter position, which the activity turns into a
                // one-based pingback position.
                mListener.onCardClickCallBack(vtuberBean, getAdapterPosition());
            }
        }
    }

    public interface CardLiveDetailListener {
        void onCardClickCallBack(AnchorListBean.VtuberBean vtuberBean, int position);
    }
}
