/*
 * Shows preview episodes as rows with a title and content text. The row whose tvId matches the
 * player's current tvId shows the play label; every other row shows a load view. Tapping a load
 * view reports the row position to the OnEpisodeClickListener and then sends a click pingback.
 * setEpisodes does not notify the RecyclerView, so callers must refresh it themselves.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.repositoryv3.episode.EpisodeRepository.EpisodeItem2;

import java.util.List;

import org.teldetix.video.data.provider.PlayerDataHelper;
import org.teldetix.video.player.PlayerHolder;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;

public class PreviewEpisodeItemAdapter extends RecyclerView.Adapter<PreviewEpisodeItemAdapter.ViewHolder> {
    private List<EpisodeItem2> episodes;
    private OnEpisodeClickListener listener;
    private Activity mActivity;
    /**
     * Player hash captured once in the constructor. Pingbacks use it, while binding reads the hash
     * afresh.
     */
    private int hash;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PreviewEpisodeItemAdapter(Activity activity) {
        mActivity = activity;
        hash = PlayerHolder.getInstance().getPlayerHash();
    }

    /**
     * Only swaps the reference; no change notification is sent.
     */
    public void setEpisodes(List<EpisodeItem2> episodes) {
        this.episodes = episodes;
    }

    public void setOnEpisodeClickListener(OnEpisodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnEpisodeClickListener {
        void onEpisodeClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView playView;
        private View loadView;


        public ViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.preview_episode_title);
            this.contentView = (TextView) view.findViewById(R.id.preview_episode_content);
            this.playView = (TextView) view.findViewById(R.id.preview_episode_play);
            this.loadView = view.findViewById(R.id.preview_episode_load_view);
            loadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // placeholder listener; bindHolder installs the real one
                }
            });
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout parameters are ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_preview_episode_model_item, null);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public void bindHolder(final ViewHolder viewHolder, final int position) {
        // An empty or null list leaves the holder as it was.
        if (episodes != null && episodes.size() > 0) {
            viewHolder.titleView.setText(episodes.get(position).getEpisodeTitle());
            viewHolder.contentView.setText(episodes.get(position).getEpisodeContent());
            // The current episode id comes from the player hash at bind time, not from the stored
            // hash.
            String CurrentEpisodeId = PlayerDataHelper.of(PlayerHolder.getInstance().getPlayerHash()).getTvId();
            // The playing episode shows playView and hides loadView, so it offers no click target.
            // Other rows show loadView instead.
            if (episodes.get(position).getTvId().equals(CurrentEpisodeId)) {
                viewHolder.playView.setVisibility(View.VISIBLE);
                viewHolder.loadView.setVisibility(View.GONE);
            } else {
                viewHolder.playView.setVisibility(View.GONE);
                viewHolder.loadView.setVisibility(View.VISIBLE);
                // A new listener is installed on each bind and replaces the earlier one. It
                // captures the bind-time position, so it reports the row index as it was when
                // bound.
                viewHolder.loadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The click is reported first. The pingback is sent only when a
                            // listener exists.
                            listener.onEpisodeClick(position);
                            sendPingback("jjxj2_bf");
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends a click pingback whose page and block labels are fixed and whose seat is the caller's.
     * Channel, tvId and album id come from the hash captured in the constructor. The channel id is
     * turned into text by concatenation.
     */
    public void sendPingback(String seat) {
        Bundle bundle = new Bundle();
        bundle.putString("rpage", "half_ply");
        bundle.putString("block", "P:0200010b");
        bundle.putString("rseat", seat);
        bundle.putString("c1", PlayerDataHelper.of(hash).getChannelId() + "");
        bundle.putString("qpid", PlayerDataHelper.of(hash).getTvId());
        bundle.putString("aid", PlayerDataHelper.of(hash).getAlbumId());
        CardV3PingbackHelper.sendClickPingback(mActivity, 0, null, null, bundle);
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }
}
