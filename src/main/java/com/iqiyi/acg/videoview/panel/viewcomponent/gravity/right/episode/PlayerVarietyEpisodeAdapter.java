/*
 * Feeds a list of variety-show EpisodeModel rows to a RecyclerView. Each row is a
 * VarietyEpisodeItemView built with the adapter's background flag and bound with the current
 * placement key. The adapter tracks the selected episode by object equality. updateSelect moves
 * the play flag from the old row to the new one, notifying only those two rows with a Boolean
 * payload.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

public class PlayerVarietyEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EpisodeModel> mEpisodeModels;

    private EpisodeModel mEpisodeModel;

    private String fragmentPlace;

    private boolean needSelectedBg;//是否需要使用背景圆角边框

    public PlayerVarietyEpisodeAdapter(List<EpisodeModel> episodes) {
        // With no context, the placement is fixed to vertical, so updateData turns the selected
        // background on.
        this.fragmentPlace= "fragment_place_vertical";
        updateData(episodes);
    }

    public PlayerVarietyEpisodeAdapter(List<EpisodeModel> episodes, boolean needSelectedBg, Context context) {
        // The constructor's value is replaced at once, because updateData recomputes it from the
        // placement.
        this.needSelectedBg = needSelectedBg;
        int orientation = context.getResources().getConfiguration().orientation;
        this.fragmentPlace = orientation == Configuration.ORIENTATION_PORTRAIT ? "fragment_place_vertical" : "fragment_place_horizontal";
        updateData(episodes);
    }

    public int getCurrentEpisodeIndex() {
        if(CollectionUtils.isEmpty(mEpisodeModels) || mEpisodeModel == null){
            return -1;
        }
        // indexOf uses EpisodeModel's equals and gives -1 when the selected model is no longer in
        // the list.
        return mEpisodeModels.indexOf(mEpisodeModel);
    }

    public EpisodeModel getEpisodeModel() {
        return mEpisodeModel;
    }

    public EpisodeModel getItem(int index){
        if(index >= 0 && index < getItemCount()){
            return mEpisodeModels.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mEpisodeModels == null ? 0 : mEpisodeModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder building every row as a VarietyEpisodeItemView.
        VarietyEpisodeItemView itemView = ((VarietyEpisodeItemView)holder.itemView);
        itemView.setData(mEpisodeModels.get(position), fragmentPlace);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The background flag reaches a view only when it is created, so views built before a
        // later updateData keep the older value.
        VarietyEpisodeItemView itemView = new VarietyEpisodeItemView(parent.getContext(), needSelectedBg);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(itemView){};
    }

    public void updateData(List<EpisodeModel> data) {
        // This is computed from the placement and set before the new list is stored.
        needSelectedBg = fragmentPlace.equals("fragment_place_vertical");
        mEpisodeModels = data;
        notifyDataSetChanged();
    }

    public void updateSelect(EpisodeModel episodeModel) {
        if(episodeModel == null || mEpisodeModels == null){
            return;
        }
        // The old selection is cleared only if it is still in the current list. For example, after
        // updateData with a fresh list that lacks the old model, no row is cleared.
        if (mEpisodeModel != null) {
            int lastPos = mEpisodeModels.indexOf(mEpisodeModel);
            if (lastPos >= 0) {
                mEpisodeModel.setPlay(false);
                notifyItemChanged(lastPos, mEpisodeModel.isPlay());
            }
        }
        // The new model is kept as the selection even when it is not in the list. In that case it
        // is not flagged, and getCurrentEpisodeIndex will report -1.
        mEpisodeModel = episodeModel;
        int nowPos = mEpisodeModels.indexOf(episodeModel);
        if (nowPos < 0) {
            return;
        }
        mEpisodeModel.setPlay(true);
        notifyItemChanged(nowPos, mEpisodeModel.isPlay());
    }
}
