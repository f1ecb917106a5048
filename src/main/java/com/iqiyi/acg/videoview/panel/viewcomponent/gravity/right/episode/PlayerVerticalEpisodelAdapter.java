package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

/**
 * Shows episodes as cover cards with an index label, a description and a preview or paid tag, and
 * outlines the playing episode's cover with a border. The adapter tracks the playing row as a
 * position. updateData initializes that position from the first playing non-title model, and
 * clickEpisode moves it. Moves are sent as Boolean payloads, so only the border of the two
 * affected rows is redrawn rather than the whole card.
 */
public class PlayerVerticalEpisodelAdapter extends RecyclerView.Adapter<PlayerVerticalEpisodelAdapter.VerticalEpisodeViewHolder> {
    private List<EpisodeModel> datas;
    /**
     * This stays -1 until a playing row is found. findPlayPosition does not reset it when the new
     * data has no playing row, so the previous position is kept.
     */
    private int mCurrentPosition = -1;
    private boolean needSelectedBg;//是否需要使用背景圆角边框

    public PlayerVerticalEpisodelAdapter() {
        this(false);
    }

    public PlayerVerticalEpisodelAdapter(boolean needSelectedBg) {
        this.needSelectedBg = needSelectedBg;
    }

    /**
     * The scan stops at the first model that is playing and not a title. Null entries are skipped.
     */
    private void findPlayPosition(){
        if(datas == null || datas.isEmpty()){
            return;
        }
        int size = datas.size();
        for(int i = 0;i < size;i ++){
            EpisodeModel model = datas.get(i);
            if(model != null && model.isPlay() && !model.isTitle()){
                mCurrentPosition = i;
                return;
            }
        }
    }

    /**
     * Clicking the current row does nothing and returns false. Otherwise the old row's model is
     * unflagged, the new row's model is flagged, and both rows get a Boolean payload. getModel
     * returns null for an out-of-range position, so a -1 old position changes no model.
     */
    public boolean clickEpisode(int position){
        if(position == mCurrentPosition){
            return false;
        }
        EpisodeModel model = getModel(mCurrentPosition);
        if(model != null) {
            model.setPlay(false);
        }
        notifyItemChanged(mCurrentPosition, false);
        mCurrentPosition = position;
        model = getModel(mCurrentPosition);
        if(model != null) {
            model.setPlay(true);
        }
        notifyItemChanged(mCurrentPosition, true);
        return true;
    }

    public int getCurrentEpisodeIndex(){
        return mCurrentPosition;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public EpisodeModel getModel(int pos){
        // Any position outside 0 to size-1, including -1, gives null.
        if(pos >= 0 && pos < getItemCount()){
            return datas.get(pos);
        }
        return null;
    }

    @NonNull
    @Override
    public VerticalEpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VerticalEpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_view_rightpanel_vertical_episode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalEpisodeViewHolder holder, int position) {
        // A full bind, reached directly or through the payload overload when it has no payloads.
        holder.bind(getModel(position), needSelectedBg);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalEpisodeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the superclass delegates to the two-argument bind above.
        if(payloads == null || payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads);
        }else{
            // Only the first payload is inspected. A Boolean means the play state changed, so just
            // the cover border is redrawn; payloads of other types change nothing.
            Object object = payloads.get(0);
            if(object instanceof Boolean){
                holder.updatePlayBorder();
            }
        }
    }

    public void updateData(List<EpisodeModel> data) {
        this.datas = data;
        // The play position is found before the refresh, so the rows are bound with the right
        // index.
        findPlayPosition();
        notifyDataSetChanged();
    }

    static class VerticalEpisodeViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private TextView descriptionText;
        private SimpleDraweeView coverImage;
        private SimpleDraweeView tagImage;
        /**
         * Kept so that a payload-only update can redraw the border from the model's current play
         * flag without a full bind.
         */
        private EpisodeModel episodeModel;

        public VerticalEpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.episode_index);
            descriptionText = itemView.findViewById(R.id.description);
            coverImage = itemView.findViewById(R.id.image);
            tagImage = itemView.findViewById(R.id.tag);
        }

        private void updatePlayBorder(){
            if(episodeModel == null){
                return;
            }
            // Playing cards get a 3dp border with 5dp rounded corners, both converted to pixels.
            // Clearing the rounding params removes the border from a card that stopped playing.
            if(episodeModel.isPlay()) {
                RoundingParams params = new RoundingParams();
                params.setBorderWidth(DisplayUtils.dpToPxSafe(itemView.getContext(), 3.0F));
                params.setBorderColor(itemView.getResources().getColor(R.color.color_violet));
                params.setCornersRadius(DisplayUtils.dpToPxSafe(itemView.getContext(), 5.0F));
                coverImage.getHierarchy().setRoundingParams(params);
            }else{
                coverImage.getHierarchy().setRoundingParams(null);
            }
        }

        private boolean isDateMode(){
            // Date mode is on only when the context is a VideoDetailView that reports it is
            // loading episodes.
            return itemView.getContext() instanceof VideoDetailView && ((VideoDetailView)itemView.getContext()).isLoadingEpisodes();
        }

        public void bind(EpisodeModel episodeModel, boolean needSelectedBg) {
            this.episodeModel = episodeModel;
            // A null model is stored, so a later border update returns early, and the views keep
            // their previous content.
            if (episodeModel == null) {
                return;
            }
            descriptionText.setTextColor(itemView.getResources().getColorStateList(needSelectedBg ?  R.color.player_right_episode_text_color : R.color.player_right_variety_episode_text_color));
            indexText.setTextColor(itemView.getResources().getColorStateList(needSelectedBg ?  R.color.player_right_episode_text_color : R.color.player_right_variety_episode_text_color));

            descriptionText.setText(episodeModel.getDesc());
            // For example, order 5 gives "第5集". In date mode, the model's date is used with the
            // "期" suffix instead.
            indexText.setText("第" + (isDateMode() ? (episodeModel.getDate() + "期") : (episodeModel.getOrder() + "集")));
            // Preview takes precedence over paid. INVISIBLE keeps the tag's space when neither
            // applies.
            if (episodeModel.isPreview()) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setBackgroundResource(R.drawable.ca_details_tag_yugao);
            } else if (!episodeModel.isIs_free()) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setBackgroundResource(R.drawable.ca_details_tag_fun);
            } else {
                tagImage.setVisibility(View.INVISIBLE);
            }
            updatePlayBorder();

            // Unlike the short-video adapter, the cover is requested again on every full bind,
            // from the first-frame cover URL.
            coverImage.setImageURI(ImageUtils.getSizedImageUrl(episodeModel.getFirst_frame_cover(), "_320_180"));
        }
    }
}
