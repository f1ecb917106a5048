/*
 * Shows a list of stars, each with a name, an optional role line and a round avatar from a URL.
 * Rows come from starList, and eventList gives the action for the row at the same position.
 * Tapping an avatar runs that event, picked by its action type, and then always sends a click
 * pingback with the row position.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.repositoryv3.VideoDetailRepository;
import com.iqiyi.qyplayercardview.util.JumpUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.teldetix.video.action.PlayerActionHandler;
import org.teldetix.video.data.player.PlayerDataHelper;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.view.BitmapIconDrawable;
import org.teldetix.video.player.PlayerHolder;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.android.corejar.player.PlayerEventData;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;

public class FloatVideoDetailStarsAdapter extends RecyclerView.Adapter {

    /**
     * Parallel to starList: the event at index i belongs to the star at index i.
     */
    private List<Event> eventList;
    private List<VideoDetailRepository.StarInfo> starList;
    private Activity mActivity;
    /**
     * Picks the PlayerDataHelper instance whose album and tv ids are passed to biz-param jumps.
     */
    private int hashCode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStarItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStarViewHolder(parent, viewType);
    }

    /**
     * The viewType argument is ignored because every row uses the same layout. The item is
     * inflated without a parent.
     */
    public FloatVideoDetailStarsAdapter.ViewHolder createStarViewHolder(ViewGroup viewGroup, int i) {
        View viewItem = LayoutInflater.from(mActivity).inflate(R.layout.float_video_detail_stars_item, null);
        ViewHolder holder = new ViewHolder(viewItem);
        return holder;
    }

    public void bindStarItem(ViewHolder holder, final int position) {
        if (starList != null) {
            holder.starNameView.setText(starList.get(position).starName);
            // A star with an empty or null role hides the role line, so a recycled holder cannot
            // keep an old role visible.
            if (TextUtils.isEmpty(starList.get(position).role)) {
                holder.roleView.setVisibility(View.GONE);
            } else {
                holder.roleView.setText(starList.get(position).role);
                holder.roleView.setVisibility(View.VISIBLE);
            }
            // A placeholder drawable is set before the URL load, so the avatar is not empty while
            // the image downloads.
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.player_feed_default_image_bg);
            if (bitmap != null) {
                holder.starIcon.setImageDrawable(new BitmapIconDrawable(bitmap, -8996352, 0, true));
            }
            holder.starIcon.setImageURI(starList.get(position).iconUrl, null, true, 0, false);
            // The listener keeps the position it was bound with, so the event and the pingback use
            // that index.
            holder.starIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventList != null) {
                        Event event = eventList.get(position);
                        // Type 306 sends a START_STAR player event carrying the event's user_id.
                        // Type 311 turns the event's biz params into JSON and jumps with them.
                        // Other types trigger no action, but the pingback below is still sent.
                        if (event.action_type == 306) {
                            PlayerEventData data = new PlayerEventData();
                            data.eventCode = PlayerEventCode.START_STAR;
                            data.displayNameAndPath = new Pair<String, String>("", event.data.user_id);
                            PlayerActionHandler.handle(mActivity, data);
                        } else if (event.action_type == 311) {
                            LinkedHashMap<String, String> map = event.biz_data.biz_params;
                            String params = GsonParser.getInstance().toJson(map);
                            JumpUtils.jumpByBizParams(mActivity, params, PlayerDataHelper.getInstance(hashCode).getAlbumId(), PlayerDataHelper.getInstance(hashCode).getTvId());
                        }
                    }
                    // The pingback is sent on every tap, even when eventList is null or the event
                    // type is not handled.
                    sendClickPingback("" + position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // No rows while starList is unset.
        return starList == null ? 0 : starList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private PlayerDraweView starIcon;
        private TextView starNameView;
        private TextView roleView;

        public ViewHolder(View itemView) {
            super(itemView);
            starIcon = (PlayerDraweView) itemView.findViewById(R.id.staricon);
            starNameView = (TextView) itemView.findViewById(R.id.starname);
            roleView = (TextView) itemView.findViewById(R.id.role);
        }
    }


    /**
     * Builds a fixed set of pingback fields, with the tapped position as rseat. The channel, tv
     * and album ids come from the player that PlayerHolder currently reports, not from the
     * hashCode field.
     */
    private void sendClickPingback(String block) {
        Bundle bundle = new Bundle();
        bundle.putString("bstp", "0");
        bundle.putString("rpage", "half_ply");
        bundle.putString("block", "P:0200040");
        bundle.putString("rseat", block);
        int playerId = PlayerHolder.getInstance().getPlayerHashCode();
        bundle.putString("c1", PlayerDataHelper.getInstance(playerId).getChannelId() + "");
        bundle.putString("qpid", PlayerDataHelper.getInstance(playerId).getTvId());
        bundle.putString("aid", PlayerDataHelper.getInstance(playerId).getAlbumId());

        CardV3PingbackHelper.sendClickPingback(mActivity, 0, null, null, bundle);
    }
}
