/*
 * Feeds achievement tasks into RecyclerView rows and picks one of two holder classes for each row
 * from the task's multiStage value. setData replaces the list and triggers a full rebind.
 * onBindViewHolder gives each holder its task and the current click listener, so a listener set
 * later reaches only rows bound after that.
 */
package com.velreren.zt.live.room.liveroom.achieve;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.achieve.holder.AchieveDetailHolder;
import com.velreren.zt.live.room.liveroom.achieve.holder.AchieveDetailMultiHolder;
import com.velreren.zt.live.room.liveroom.achieve.holder.AchieveDetailSingleHolder;

import java.util.ArrayList;
import java.util.List;

public class AchieveDetailAdapter extends RecyclerView.Adapter<AchieveDetailHolder> {
    private final List<AchievementTask> mData = new ArrayList<>();
    /**
     * Read once when the adapter is built and passed to every holder, so a later change of screen
     * mode is not seen here.
     */
    private boolean isPort = LiveRoomDataManager.getInstance().getScreenMode().isPortrait();
    private AchieveDetailListener mItemClickListener;

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw multiStage value is the view type, so RecyclerView keeps a separate recycle pool
        // for each distinct value, though onCreateViewHolder only tells 2 apart from the rest.
        return mData.get(position).multiStage;
    }

    public void setData(List<AchievementTask> data) {
        // Null data keeps the previous rows but still notifies, so the old content is redrawn.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(AchieveDetailListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AchieveDetailHolder holder, int position) {
        holder.bindTask(mData.get(position));
        holder.setItemClickListener(mItemClickListener);
    }

    @NonNull
    @Override
    public AchieveDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both holder kinds inflate this same layout; only the holder class differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zt_achieve_item, parent, false);
        // 2 = multi-stage task
        if (viewType == 2) {

            return new AchieveDetailMultiHolder(view, isPort);
        } else {
            // Any other view type, for example 0 or 1, gets the single-stage holder.
            return new AchieveDetailSingleHolder(view, isPort);
        }
    }

}
