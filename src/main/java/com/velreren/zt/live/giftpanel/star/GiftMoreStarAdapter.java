/*
 * Shows a grid of StarInfo entries and keeps track of one chosen position. update replaces the
 * list and redraws every row. Each full bind stores the row position as the item view's tag. Each
 * bind marks the row as selected and shows its background image only when it is the chosen row. A
 * click reads the tag, moves the choice, rebinds the old and new rows with a payload, and then
 * passes the star and the position to the listener.
 */
package com.velreren.zt.live.giftpanel.star;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.giftpanel.R;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.giftpanel.support.FrescoUtils;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class GiftMoreStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GiftPanelConfig mConfig = new GiftPanelConfig(null);
    private ArrayList<StarInfo> mDataList = new ArrayList<>();

    /**
     * Chosen row position, where -1 means none. Binding reads it and clicks update it.
     */
    private int mChoicePos = -1;
    private OnStarSelectedListener mOnStarSelectedListener;

    public GiftMoreStarAdapter(GiftPanelConfig config) {
        mConfig = config;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Left empty because the payload overload below does all the binding and RecyclerView calls
     * that one.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (mChoicePos == position){
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        // The position tag is written only on a full bind. Payload rebinds caused by a click keep
        // the tag already set, and onClick later reads it back as the row position.
        if (payloads.isEmpty()) {
            holder.itemView.setTag(position);
        }
        ((StarViewHolder)holder).bind(mDataList.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gt_item_gift_panel_more_star,
                parent, false);
        return new StarViewHolder(view);
    }

    /**
     * Sets the starting choice without notifying anything, so it only shows on the next bind. Call
     * it before update.
     */
    public void setDefaultChoicePos(int defaultChoicePos) {
        mChoicePos = defaultChoicePos;
    }

    public void setOnStarSelectedListener(OnStarSelectedListener onStarSelectedListener) {
        mOnStarSelectedListener = onStarSelectedListener;
    }

    /**
     * A null or empty list leaves the adapter with no rows. Otherwise the items are copied into
     * the adapter's own list.
     */
    public void update(List<StarInfo> dataList) {
        mDataList.clear();
        if (dataList != null && dataList.size() > 0) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public interface OnStarSelectedListener{
        void onStarSelected(StarInfo starInfo, int choicePos);
    }

    /**
     * Inner rather than static, so it reads mConfig and mChoicePos and calls the adapter's notify
     * methods.
     */
    class StarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView iconView;
        private TextView nickNameView;
        private ImageView bgImage;
        private StarInfo star;

        public StarViewHolder(@NonNull View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.bg_img);
            iconView = itemView.findViewById(R.id.icon);
            nickNameView = itemView.findViewById(R.id.nick_name);
            nickNameView.setTextColor(mConfig.getPrimaryColor());
            bgImage.setBackground(mConfig.getItemSelectedBackground(DensityUtils.dpToPx(4.0F), DensityUtils.dpToPx(1.0F)));
            itemView.setOnClickListener(this);
        }


        public void bind(StarInfo star , int pos) {
            this.star = star;
            FrescoUtils.loadImage(iconView, star.getIcon(), R.drawable.gt_default_icon);
            nickNameView.setText(star.getNickName());
            if (mChoicePos == pos) {
                bgImage.setVisibility(View.VISIBLE);
            } else {
                bgImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Example: with row 2 chosen, a tap on row 5 sets the choice to 5 and rebinds rows 5
            // and 2 with payload 1, so row 5 shows its background and row 2 hides it. A tap on the
            // row already chosen skips the rebind but still notifies the listener.
            int pos = (int) v.getTag();
            int old = mChoicePos;
            if (mChoicePos != pos) {
                mChoicePos = pos;

                notifyItemChanged(mChoicePos, 1);
                notifyItemChanged(old, 1);
            }

            if (mOnStarSelectedListener != null) {
                mOnStarSelectedListener.onStarSelected(star, mChoicePos);
            }
        }
    }
}
