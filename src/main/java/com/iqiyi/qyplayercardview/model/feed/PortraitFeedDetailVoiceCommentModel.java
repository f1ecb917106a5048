/*
 * Renders a voice comment card with its clip duration and a play icon, and mirrors playback
 * progress into that view through the VoicePlayListener callbacks. The playing and loading flags
 * live on the model rather than on the view, and each bind reapplies them to the newly bound
 * holder, so a recycled view shows this model's current state. Callbacks that arrive before the
 * first bind are dropped, because setPlaying and setLoading need a bound holder. Taps on the
 * duration label and on the comment background are bound to card events carrying this model and
 * its item.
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

public class PortraitFeedDetailVoiceCommentModel extends AbstractFeedCardModel implements VoiceContract.VoicePlayListener {
    private _B cardData;
    /**
     * Most recently bound holder; the playback callbacks draw into it.
     */
    private ViewHolder viewHolder;
    /**
     * Both flags record the last state applied while a holder was bound, and bindVoiceData
     * reapplies them on every bind.
     */
    private boolean playing;
    private boolean loading;
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public ImageView voiceLoading;
        public RelativeLayout commentBg;
        public TextView voiceTime;
        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            commentBg = (RelativeLayout) v.findViewById(R.id.comment_voice_bg);
            voiceTime = (TextView) v.findViewById(R.id.voice_time);
            voiceLoading = (ImageView) v.findViewById(R.id.voice_loading);
        }
    }
    public PortraitFeedDetailVoiceCommentModel(_B item) {
        super(item);
        cardData = item;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        return 303;
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
        ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        bindVoiceData(context, (ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder,
        ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        bindVoiceData(context, (ViewHolder) holder, resourceTool, dependence);
    }

    public void bindVoiceData(Context context, ViewHolder holder,
        ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        // The holder is stored before the null check, so playback callbacks can still update the
        // view even when the item is null.
        super.bindFeedData(context, holder, resourceTool, dependence);
        viewHolder = holder;
        if (cardData == null) {
            return;
        }

        // Reapplying the stored flags resets the loading indicator and play icon of a recycled
        // holder to this model's state.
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

        if (cardData.other != null) {
            // The duration is read as whole seconds with 0 passed as the default; 125 is shown as
            // 2' 5" and a missing value as 0' 0".
            int duration = StringUtils.getInt(cardData.other.get("duration"), 0);
            StringBuilder result = new StringBuilder();
            result.append(duration / 60)
                .append("\' ")
                .append(duration % 60)
                .append("\"");

            holder.voiceTime.setText(result.toString());
        }

        bindClickEvents(holder);
    }


    /**
     * On each bind the duration label gets event type 26; the background gets type 8 only while
     * comment clicks are allowed, otherwise its first click binding is removed, and its second
     * binding with type 9 is set in both cases.
     */
    private void bindClickEvents(ViewHolder holder) {
        EventData voiceEventData = new EventData(this, cardData);
        holder.voiceTime.setTag(CardTagKeys.EVENT_TYPE_KEY, 26);
        holder.bindClickData(holder.voiceTime, voiceEventData, -1000001);

        if (!CardUtils.isCommentClickDisabled(cardData)) {
            holder.commentBg.setTag(CardTagKeys.EVENT_TYPE_KEY, 8);
            holder.bindClickData(holder.commentBg, voiceEventData, -99999);
        } else {
            holder.unBindClickData(holder.commentBg);
        }
        holder.commentBg.setTag(CardTagKeys.EVENT_TYPE_KEY2, 9);
        holder.bindClickData2(holder.commentBg, voiceEventData, -99999);

    }

    /**
     * Returns without recording the flag when no holder has been bound yet.
     */
    public void setPlaying(boolean playing) {
        if (viewHolder == null) {
            return;
        }
        this.playing = playing;
        if (this.playing) {
            // The animation drawable is loaded from the application context, made to loop and
            // started.
            AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(PlayerModeContext.appContext,
                R.drawable.card_sound_play_animation);
            viewHolder.voiceTime.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            drawable.setOneShot(false);
            drawable.start();
        } else {
            // Clearing the drawables first drops the running animation before the static volume
            // icon is set.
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
        if (loading) {
            // The loading indicator spins with a linear interpolator for an even rate;
            // clearAnimation stops it once loading ends.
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
        return inflater.inflate(R.layout.player_portrait_feed_detail_comment_voice_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public void onPrepare() {
        // Only the loading indicator turns on here; the play icon stays as it was until onStart.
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
        // Completion resets only the icon and leaves the loading flag as it is, unlike onStop and
        // onError, which reset both.
        setPlaying(false);
    }

    @Override
    public void onError() {
        setPlaying(false);
        setLoading(false);
    }
}
