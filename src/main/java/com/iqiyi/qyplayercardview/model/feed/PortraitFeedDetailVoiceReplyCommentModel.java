/*
 * Renders a reply comment whose voice clip, user name and floor text come from the first nested
 * block of the card item, and tracks playback through VoicePlayListener callbacks. The constructor
 * picks that nested reply block. Each bind stores the holder, reapplies the saved playing and
 * loading flags, fills the texts and the duration, and binds click events. Taps on the duration
 * label carry the reply block, while taps on the reply root carry the whole card item. setPlaying
 * and setLoading do nothing until a holder has been bound.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.common.CardTagKeys;
import com.iqiyi.qyplayercardview.portraitv3.common.voice.VoiceContract;
import com.iqiyi.qyplayercardview.util.CardUtils;

import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedDetailVoiceReplyCommentModel extends AbstractFeedCardModel implements VoiceContract.VoicePlayListener {
    private _B cardData;
    /**
     * First entry of the item's blockList, or null when the item is null or the list is missing or
     * empty; binding stops early while it is null.
     */
    private _B replyData;
    /**
     * Most recently bound holder; playback callbacks draw into it and do nothing while it is null.
     */
    private ViewHolder viewHolder;
    /**
     * Both flags hold the last state applied while a holder was bound and are reapplied on each
     * bind.
     */
    private boolean playing;
    private boolean loading;
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public ImageView voiceLoading;
        public RelativeLayout replyRoot;
        public TextView voiceTime;
        public TextView replyUserName;
        public TextView replyFloor;
        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            replyRoot = (RelativeLayout) v.findViewById(R.id.voice_reply_root);
            voiceTime = (TextView) v.findViewById(R.id.voice_time);
            voiceLoading = (ImageView) v.findViewById(R.id.voice_loading);
            replyUserName = (TextView) v.findViewById(R.id.reply_user_name);
            replyFloor = (TextView) v.findViewById(R.id.reply_floor);
        }

    }
    public PortraitFeedDetailVoiceReplyCommentModel(_B item) {
        super(item);
        cardData = item;
        if (item != null) {
            // Only index 0 of blockList is used; any further entries are ignored.
            if (item.blockList != null && item.blockList.size() > 0) {
                replyData = item.blockList.get(0);
            }
        }

    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        return 338;
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
        ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        bindVoiceReplyData(context, (ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder,
        ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        bindVoiceReplyData(context, (ViewHolder) holder, resourceTool, dependence);
    }

    public void bindVoiceReplyData(Context context, ViewHolder holder,
        ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindFeedData(context, holder, resourceTool, dependence);
        // Stored before the null checks so callbacks can reach the view even when there is no
        // reply data to show.
        viewHolder = holder;
        if (cardData == null || replyData == null) {
            return;
        }

        // Reapplying the saved flags makes a recycled holder show this model's loading indicator
        // and icon state.
        if (loading) {
            setLoading(true);
        } else {
            setLoading(false);
        }

        if (playing) {
            setPlaying(true);
        } else {
            setPlaying(false);
        }
        // meta index 0 gives the user name and index 1 the floor text, with index 2 as the
        // fallback when index 1 is empty. Example: with three entries whose second text is empty,
        // the floor label shows the third; with only two entries and an empty second, it is left
        // unchanged.
        if (replyData.meta != null) {
            int length = replyData.meta.size();
            if (length > 0) {
                String userName = replyData.meta.get(0).text;
                // An empty name leaves the label as it was.
                if (!StringUtils.isEmpty(userName)) {
                    holder.replyUserName.setText(userName);
                }
            }

            if (length > 1) {
                String floorText = replyData.meta.get(1).text;
                if (!StringUtils.isEmpty(floorText)) {
                    holder.replyFloor.setText(floorText);
                } else if (length > 2 && !StringUtils.isEmpty(replyData.meta.get(2).text)) {
                    holder.replyFloor.setText(replyData.meta.get(2).text);
                }
            }
        }

        if (replyData.other != null) {
            // Duration is whole seconds taken from the reply block, with 0 passed as the default;
            // 75 is shown as 1' 15".
            int duration = StringUtils.getInt(replyData.other.get("duration"), 0);
            StringBuilder result = new StringBuilder();
            result.append(duration / 60)
                .append("\' ")
                .append(duration % 60)
                .append("\"");

            holder.voiceTime.setText(result.toString());
        }

        bindReplyClickEvents(holder);
    }

    /**
     * Two EventData objects are made: the voice label's carries the reply block and the root's
     * carries the card item.
     */
    private void bindReplyClickEvents(ViewHolder holder) {
        EventData voiceEventData = new EventData(this, replyData);
        EventData replyEventData = new EventData(this, cardData);
        holder.voiceTime.setTag(CardTagKeys.EVENT_TYPE_KEY, 26);
        holder.bindClickData(holder.voiceTime, voiceEventData, -1000001);
        // Comment-click gating is checked on the card item, not the reply; when it is disabled
        // only the first root binding is removed, and the second binding with type 9 is still set.
        if (!CardUtils.isCommentClickDisabled(cardData)) {
            holder.replyRoot.setTag(CardTagKeys.EVENT_TYPE_KEY, 8);
            holder.bindClickData(holder.replyRoot, replyEventData, -99999);
        } else {
            holder.unBindClickData(holder.replyRoot);
        }
        holder.replyRoot.setTag(CardTagKeys.EVENT_TYPE_KEY2, 9);
        holder.bindClickData2(holder.replyRoot, replyEventData, -99999);

    }

    /**
     * Ignored without a bound holder, so the flag is not saved either.
     */
    public void setPlaying(boolean playing) {
        if (viewHolder == null) {
            return;
        }
        this.playing = playing;
        if (this.playing) {
            // The looping animation drawable comes from the application context; when playback
            // stops, the drawables are cleared and the static volume icon is set.
            AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(PlayerModeContext.appContext,
                R.drawable.card_sound_play_animation);
            viewHolder.voiceTime.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            drawable.setOneShot(false);
            drawable.start();

        } else {
            viewHolder.voiceTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.voiceTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_sound_item_volume_1, 0, 0, 0);
        }

    }

    public void setLoading(boolean loading) {
        if (viewHolder == null) {
            return;
        }
        this.loading = loading;
        if (this.loading) {
            viewHolder.voiceLoading.setVisibility(View.VISIBLE);
        } else {
            viewHolder.voiceLoading.setVisibility(View.GONE);
        }

        // While loading, the indicator spins with a linear interpolator for an even rate;
        // otherwise its animation is cleared.
        if (loading) {
            Animation action = AnimationUtils.loadAnimation(viewHolder.mRootView.getContext(), R.anim.player_portrait_feed_voice_loading);
            LinearInterpolator lir = new LinearInterpolator();
            if (action != null) {
                action.setInterpolator(lir);
                viewHolder.voiceLoading.startAnimation(action);
            }
        } else {
            viewHolder.voiceLoading.clearAnimation();
        }
    }


    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent for its layout parameters but not attached to it.
        return inflater.inflate(R.layout.player_portrait_feed_detail_voice_reply_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public void onPrepare() {
        // Shows the loading indicator; onStart then switches to playing and hides it, while onStop
        // and onError reset both states.
        setLoading(true);
    }

    @Override
    public void onStart() {
        setPlaying(true);
        setLoading(false);
    }

    @Override
    public void onStop() {
        setPlaying(false);
        setLoading(false);
    }

    @Override
    public void onComplete() {
        // Completion clears only the playing state; the loading state is left untouched.
        setPlaying(false);
    }

    @Override
    public void onError() {
        setPlaying(false);
        setLoading(false);
    }
}
