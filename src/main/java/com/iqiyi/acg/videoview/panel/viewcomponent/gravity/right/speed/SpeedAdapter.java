package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter that lists playback speeds sorted from fastest to slowest and highlights
 * the row whose value equals the current speed. The list and the current speed are its only state,
 * and each change to either redraws every row with notifyDataSetChanged.
 */
public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {

    private List<PlaybackSpeedItem> mSpeedList;
    /**
     * Holds a speed value, not a position; -1 matches no item, so nothing is highlighted until a
     * speed is set.
     */
    private int mCurrentSpeed = -1;  // 当前选中的速度，初始为 -1 表示未设置

    @Override
    public int getItemCount() {
        return mSpeedList == null ? 0 : mSpeedList.size();
    }

    public PlaybackSpeedItem getSpeed(int position) {
        // Out-of-range positions, or any position while the list is null, give null, which bind
        // treats as nothing to draw.
        if (position >= 0 && position < getItemCount()) {
            return mSpeedList.get(position);
        }
        return null;
    }

    public void setCurrentSpeed(int currentSpeed) {
        // Calls made with a null or empty list are dropped and not remembered, so the list must be
        // set first; repeating the same speed skips the redraw.
        if (mSpeedList != null && !mSpeedList.isEmpty() && mCurrentSpeed != currentSpeed) {
            mCurrentSpeed = currentSpeed;
            notifyDataSetChanged();
        }
    }

    public void setSpeedList(List<PlaybackSpeedItem> speedList) {
        mSpeedList = speedList;
        // 按速度值从大到小排序
        Collections.sort(mSpeedList, (s1, s2) -> s2.speedValue - s1.speedValue);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
        holder.bind(getSpeed(position), mCurrentSpeed);
    }

    @NonNull
    @Override
    public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_speed_landscape, parent, false));
    }

    static class SpeedViewHolder extends RecyclerView.ViewHolder {

        private TextView speedText;

        public SpeedViewHolder(@NonNull View itemView) {
            super(itemView);
            speedText = itemView.findViewById(R.id.tv_speed);
        }

        /**
         * selectIndex is compared with the speed value, not a position, so passing 125 highlights
         * the 1.25X row; a null item leaves the holder showing its previous content.
         */
        void bind(PlaybackSpeedItem item, int selectIndex) {
            if (item == null) {
                return;
            }
            speedText.setText(PlaybackSpeedItem.formatSpeedLabel(item.speedValue));  // use formatted label
            if (item.speedValue == selectIndex) {
                setSelectedState(true);
            } else {
                setSelectedState(false);
            }
        }
        /**
         * Both background and text color are set on every bind, because recycled holders otherwise
         * keep the previous row's selected look.
         */
        void setSelectedState(boolean selected) {
            speedText.setSelected(selected);
            if (selected) {
                itemView.setBackgroundResource(R.drawable.episode_list_item_horizontal_selected_bg);
                speedText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.c_8f66ff));
            } else {
                itemView.setBackgroundResource(R.drawable.episode_list_item_horizontal_bg);
                speedText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            }
        }
    }
}
