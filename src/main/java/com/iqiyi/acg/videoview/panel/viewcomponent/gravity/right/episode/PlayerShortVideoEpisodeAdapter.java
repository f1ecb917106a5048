/*
 * Lists the short videos of a collection in the player's episode panel and highlights the one
 * currently playing. Each row shows a title, duration, like and comment counts, a publish time and
 * a cover image, all from a view-bound layout. The adapter keeps the current episode and a
 * placement string derived from screen orientation, and passes both into every bind. The holder
 * then recomputes the play flag by id and picks colors from these values. updateSelect, updateData
 * and updateFragmentPlaceChange each redraw the whole list.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.databinding.ItemShortVideoCollectionEpisodeBinding;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import java.util.List;
import java.util.Objects;

public class PlayerShortVideoEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ShortVideoBean> mEpisodeModels;

    /**
     * Holds either the vertical or the horizontal placement key, taken from the portrait check in
     * getCurrentFragmentPlace. It decides the secondary text colors during bind.
     */
    private String fragmentPlace;

    private ShortVideoBean mCurrentEpisode;

    private Context context;

    /**
     * The constructor's value does not last: updateData, called from the constructor, sets this to
     * true exactly when the placement is vertical. updateFragmentPlaceChange and updateSelect
     * change the placement without recomputing it.
     */
    private boolean needSelectedBg;//是否需要使用背景圆角边框

    public PlayerShortVideoEpisodeAdapter(List<ShortVideoBean> episodes, boolean needSelectedBg,  Context context) {
        this.needSelectedBg = needSelectedBg;
        this.context = context;
        // This must run before updateData, which calls equals on fragmentPlace.
        this.fragmentPlace = getCurrentFragmentPlace(context);
        updateData(episodes);
    }

    private String getCurrentFragmentPlace(Context context){
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT ? "fragment_place_vertical" : "fragment_place_horizontal";
    }

    /**
     * Matches by id, not by object identity, so a new list holding an equal-id bean still finds
     * the current episode. The result is -1 for an empty list, no current episode or no match.
     */
    public int getCurrentEpisodeIndex() {
        if(CollectionUtils.isEmpty(mEpisodeModels) || mCurrentEpisode == null){

            return -1;
        }
        for(int i = 0;i < mEpisodeModels.size();i ++){
            if(Objects.equals(mEpisodeModels.get(i).getId(), mCurrentEpisode.getId())){
                return i;
            }
        }
        return -1;
    }

    /**
     * An out-of-range index, including any index on an empty list, gives null instead of throwing.
     */
    public ShortVideoBean getItem(int index){
        if(index >= 0 && index < getItemCount()){
            return CollectionUtils.isEmpty(mEpisodeModels) ? null : mEpisodeModels.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mEpisodeModels == null ? 0 : mEpisodeModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EpisodeViewHolder) holder).bind(mEpisodeModels.get(position), fragmentPlace, mCurrentEpisode);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemShortVideoCollectionEpisodeBinding binding = ItemShortVideoCollectionEpisodeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new EpisodeViewHolder(binding);
    }

    public void updateData(List<ShortVideoBean> data) {
        mEpisodeModels = data;
        // A vertical placement turns on the selected background. Only this method and the
        // constructor update the flag.
        needSelectedBg = fragmentPlace.equals("fragment_place_vertical");
        notifyDataSetChanged();
    }

    public void updateFragmentPlaceChange(){
        fragmentPlace = getCurrentFragmentPlace(context);
        notifyDataSetChanged();
    }

    /**
     * Only the new bean is flagged here. A previously playing bean keeps its flag until its row is
     * rebound, because bind then recomputes every flag from the id. The full notifyDataSetChanged
     * triggers that rebind for the bound rows.
     */
    public void updateSelect(ShortVideoBean episodeModel) {
        if(episodeModel == null || mEpisodeModels == null){
            return;
        }
        episodeModel.setPlay(true);
        mCurrentEpisode = episodeModel;
        // Orientation is read again on every selection, so a rotation is picked up even without
        // updateFragmentPlaceChange. needSelectedBg keeps its earlier value, though.
        fragmentPlace = getCurrentFragmentPlace(context);
        notifyDataSetChanged();
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        ItemShortVideoCollectionEpisodeBinding binding;
        /**
         * Remembers the last bean bound to this holder so the cover image is requested again only
         * when the cover changes.
         */
        ShortVideoBean boundEpisode;

        public EpisodeViewHolder(ItemShortVideoCollectionEpisodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ShortVideoBean episode,String fragmentPlace, ShortVideoBean mCurrentEpisode) {
            // The cover is refreshed unless both the old and new beans exist and their cover
            // strings are equal. Rebinding the same episode after a full refresh therefore leaves
            // the loaded image alone.
            boolean refreshCover = !(boundEpisode != null && episode != null && TextUtils.equals(episode.getCover(), boundEpisode.getCover()));
            boundEpisode = episode;
            if (episode == null) {
                return;
            }
            // The play flag on the bean is overwritten here by an id comparison with the current
            // episode. Beans bound to this row always end up with a flag that matches the
            // selection.
            episode.setPlay(mCurrentEpisode != null && TextUtils.equals(episode.getId(), mCurrentEpisode.getId()));

            if(!TextUtils.isEmpty(episode.getTitle())) {
                binding.tvTitle.setText(episode.getTitle());
            } else {
                binding.tvTitle.setText("");
            }
            // A duration, like count or comment count of zero or less hides its view, while its
            // text is still set.
            binding.tvShortVideoTime.setVisibility(toVisibility(episode.getDuration()));
            binding.tvShortVideoTime.setText(CountFormatUtils.formatDuration(episode.getDuration()));
            binding.tvVideoLike.setVisibility(toVisibility(episode.getLikeCount()));
            binding.tvVideoLike.setText(CountFormatUtils.formatCount(episode.getLikeCount()));
            binding.tvVideoComment.setVisibility(toVisibility(episode.getCommentCount()));
            binding.tvVideoComment.setText(CountFormatUtils.formatCountShort(episode.getCommentCount()));
            binding.tvVideoDate.setText(episode.getPublishTime());
            // needSelectedBg is the adapter's field, read through the inner class. The selector
            // background reflects the play state only when that field is on.
            if (needSelectedBg){
                binding.parent.setBackgroundResource(R.drawable.player_right_episode_bg_selector);
                binding.parent.setSelected(episode.isPlay());
            }else {
                binding.parent.setBackgroundResource(0);
                binding.parent.setSelected(false);
            }

            // The playing color takes precedence. Otherwise the title color depends on whether the
            // selected background is in use.
            binding.tvTitle.setTextColor(Color.parseColor(episode.isPlay() ? "#FF8F66FF" : (needSelectedBg ? "#E6000000" : "#E6FFFFFF")));
            // These three colors follow the current placement rather than needSelectedBg, so they
            // track orientation even when the background flag has not been recomputed.
            binding.tvVideoLike.setTextColor(Color.parseColor(fragmentPlace.equals("fragment_place_vertical") ? "#66000000" : "#66FFFFFF"));
            binding.tvVideoComment.setTextColor(Color.parseColor(fragmentPlace.equals("fragment_place_vertical") ? "#66000000" : "#66FFFFFF"));
            binding.tvVideoDate.setTextColor(Color.parseColor(fragmentPlace.equals("fragment_place_vertical") ? "#66000000" : "#66FFFFFF"));
            if(refreshCover){
                binding.imgVideoCover.setImageURI(ImageUtils.getSizedImageUrl(episode.getCover(), "_320_180"));
            }
        }

        private int toVisibility(long time){
            return time > 0 ? View.VISIBLE : View.GONE;
        }

    }
}
