/*
 * A RecyclerView adapter that shows an EpisodeModel list as rows of one view type,
 * VarietyEpisodeItemView. Each bound row stores its model as the view tag and sends clicks to one
 * shared listener. That listener can get the episode back with v.getTag(). needSelectedBg is
 * passed to every row view when it is created.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

public class PlayerVarietyEpisodelAdapter extends RecyclerView.Adapter<PlayerVarietyEpisodelAdapter.EpisodeViewHolder>{
    private List<EpisodeModel> datas;
    private View.OnClickListener mOnClickListener;
    private Activity mActivity;
    private boolean needSelectedBg;

    /**
     * This constructor leaves needSelectedBg false.
     */
    public PlayerVarietyEpisodelAdapter(Activity activity, List<EpisodeModel> data, View.OnClickListener listener) {
        mActivity = activity;
        datas = data;
        mOnClickListener = listener;
    }
    public PlayerVarietyEpisodelAdapter(Activity activity, List<EpisodeModel> data, View.OnClickListener listener,boolean needSelectedBg) {
        this.needSelectedBg=needSelectedBg;
        mActivity = activity;
        datas = data;
        mOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void updateData(List<EpisodeModel> data) {
        datas = data;
        notifyDataSetChanged();
    }

    /**
     * Each bind sets a new click wrapper. It reads mOnClickListener at click time, so a null
     * listener just ignores clicks.
     */
    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        ((VarietyEpisodeItemView)holder.itemView).setData(datas.get(position), null);
        holder.itemView.setTag(datas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is built in code rather than inflated, and it fills the width with its own
        // height.
        FrameLayout frameLayout = new VarietyEpisodeItemView(mActivity,needSelectedBg);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        EpisodeViewHolder episodeViewHolder = new EpisodeViewHolder(frameLayout);
        return episodeViewHolder;
    }


    class EpisodeViewHolder extends RecyclerView.ViewHolder{
        public EpisodeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
