/*
 * Shows a voice clip row whose loading and playing indicators follow a player through the
 * VoicePlayListener callbacks. The loading and playing flags live on the model, so each bind
 * replays them onto the holder. Once a holder has been bound, setPlaying and setLoading record the
 * state but touch views only while holder.boundModel is still this model. A bind also sizes the
 * duration label from the clip length, binds clicks on the label and the background, and sends a
 * voice show pingback once per card mode holder.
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
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.portraitv3.voice.contract.VoiceContract;
import com.iqiyi.qyplayercardview.util.CardUtils;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏feed语音
 */
public class PortraitFeedVoiceModel extends AbstractFeedCardModel implements VoiceContract.VoicePlayListener {

    private _B block;
    private _B voiceBlock;
    /**
     * Kept on the model so the state survives view recycling and is reapplied by bindFeedData.
     */
    private boolean playing;
    private boolean loading;
    /**
     * Last holder bound; it may since have been rebound to another model, which boundModel
     * reveals.
     */
    private PortraitFeedVoiceModel.ViewHolder viewHolder;

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public RelativeLayout voiceBg;
        public TextView voiceTime;
        public ImageView voiceLoading;
        /**
         * Model last bound to this holder. A recycled holder points at its new model, so callbacks
         * from the old model leave its views alone.
         */
        PortraitFeedVoiceModel boundModel;

        public ViewHolder(View parent, ResourcesToolForPlugin resourceTool) {
            super(parent, resourceTool);

            voiceBg = (RelativeLayout) parent.findViewById(R.id.voice_bg);
            voiceTime = (TextView) parent.findViewById(R.id.voice_time);
            voiceLoading = (ImageView) parent.findViewById(R.id.voice_loading);

        }
    }

    @Override
    public int getModelType() {
        return 289;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {

        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_voice_model, viewGroup, false);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        // The cast means only holders made by onCreateViewHolder may be passed; another holder
        // type throws ClassCastException.
        bindFeedData(context, (PortraitFeedVoiceModel.ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler) {
        bindFeedData(context, (PortraitFeedVoiceModel.ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    public void bindFeedData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler){
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, dependenceHandler);

        this.viewHolder = viewHolder;
        // Must be set before the setLoading and setPlaying calls below, which return early unless
        // boundModel is this model.
        viewHolder.boundModel = this;


        if(voiceBlock!=null){
            // Stored state is reapplied; the false branches also clear spinners and icons left on
            // this holder by a previous model.
            if(loading){
                setLoading(true);
            } else {
                setLoading(false);
            }

            if(playing){
                setPlaying(true);
            } else {
                setPlaying(false);
            }


            if(voiceBlock.other!=null){
                // A missing duration becomes 0; the label width comes from CardUtils.getVoiceWidth
                // of that value.
                int duration = StringUtils.getInt(voiceBlock.other.get("duration"),0);
                ViewGroup.LayoutParams params = viewHolder.voiceTime.getLayoutParams();
                float width = CardUtils.getVoiceWidth(duration);
                params.width = UIUtils.dip2px(viewHolder.mRootView.getContext(), width);
                // Bottom padding is 10 dp, or 0 in mode 2048; it is set on every bind so a
                // recycled view does not keep the other value.
                int padding = DensityUtils.dipToPx(10);
                if(mCardMode!=null&&mCardMode.hasMode(2048)){
                    padding = 0;
                }
                viewHolder.voiceBg.setPadding(0,0,0,padding);
                viewHolder.voiceTime.setLayoutParams(params);

                // Built as duration/60, an apostrophe and a space, then duration%60 and a double
                // quote, with no zero padding; e.g. 125 gives 2' 5".
                String durationStr = duration/60 + "' " + duration%60 + "\"";
                viewHolder.voiceTime.setText(durationStr);
            }
            bindClicks(viewHolder);

            // The flag is cached on the card mode holder, so the show pingback is sent once for it
            // rather than on every rebind.
            if(!getCardModeHolder().getPingbackCache()) {
                PingbackSender.sendVoiceShow(voiceBlock.card.id);
                getCardModeHolder().setPingbackCache(true);
            }

        }
    }

    /**
     * Tapping the duration label sends the voiceBlock event with type 26, while the surrounding
     * background sends the block event with type 2.
     */
    private void bindClicks(ViewHolder viewHolder){
        EventData data = new EventData(this, this.voiceBlock);
        viewHolder.voiceTime.setTag(CardTagKeys.TAG_CLICK_TYPE, 26);
        viewHolder.bindClickData(viewHolder.voiceTime, data, -1000001);

        EventData data1 = new EventData(this, block);
        viewHolder.voiceBg.setTag(CardTagKeys.TAG_CLICK_TYPE,2);
        viewHolder.bindClickData(viewHolder.voiceBg,data1, -1000001);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(itemView, resourcesToolForPlugin);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    /**
     * Does nothing before the first bind, since the flag is stored only when viewHolder exists.
     * Playing loads a fresh frame animation from the app context on each call and loops it.
     * Stopping clears the compound drawables and then sets the static volume icon on the left.
     */
    public void setPlaying(boolean playing){
        if (viewHolder!=null){
            this.playing = playing;
            if (viewHolder.boundModel != this) {
                return;
            }

            if(playing){
                AnimationDrawable frameAnim = (AnimationDrawable)ContextCompat.getDrawable(PlayerModeContext.appContext,R.drawable.card_sound_play_animation);
                viewHolder.voiceTime.setCompoundDrawablesWithIntrinsicBounds(frameAnim,null,null,null);
                //不断重复
                frameAnim.setOneShot(false);
                //开始播放
                frameAnim.start();
            } else {
                viewHolder.voiceTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.voiceTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_sound_item_volume_1, 0, 0, 0);
            }
        }

    }

    /**
     * Uses the same guard as setPlaying. Loading shows the indicator and starts its animation with
     * a linear interpolator so the motion runs at constant speed; otherwise it hides the indicator
     * and clears any running animation.
     */
    public void setLoading(boolean loading){
        if (viewHolder!=null){
            this.loading = loading;
            if (viewHolder.boundModel != this) {
                return;
            }

            viewHolder.voiceLoading.setVisibility(loading ? View.VISIBLE : View.GONE);

            if(loading){
                Animation anim = AnimationUtils.loadAnimation(viewHolder.mRootView.getContext(), R.anim.player_portrait_feed_voice_loading);
                LinearInterpolator li = new LinearInterpolator();
                if (anim != null) {
                    anim.setInterpolator(li);
                    viewHolder.voiceLoading.startAnimation(anim);
                }
            } else {
                viewHolder.voiceLoading.clearAnimation();
            }
        }
    }

    @Override
    public void onPrepare() {
        // Only the loader is turned on; the playing flag is left as it was.
        setLoading(true);
    }

    @Override
    public void onStart() {
        // Playback has begun, so the playing icon replaces the loader.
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
        // Only playing is cleared, so a loader still showing stays until another callback turns it
        // off.
        setPlaying(false);
    }

    @Override
    public void onError() {
        // Resets both indicators, the same as onStop.
        setPlaying(false);
        setLoading(false);
    }
}
