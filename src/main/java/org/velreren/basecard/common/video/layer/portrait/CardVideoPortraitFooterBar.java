/*
 * Portrait footer bar for the card video player that adds a full-screen button and a danmaku
 * on/off switch to the base footer bar. initViews finds both buttons and routes their clicks to
 * onClick, init binds the full-screen button to the view holder, and resetButtons and
 * onVideoVplayBack decide from the video data whether the danmaku switch is shown. The switch
 * state is not kept in a field but in CardVideoDataUtils storage: every icon refresh reads it
 * back, and onClick writes it and forwards the change to the video view as a layer event.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

public class CardVideoPortraitFooterBar extends CardVideoFooterBar {

    /**
     * Danmaku toggle; its background mirrors the stored switch state, and it is shown only when
     * the video data enables danmaku and single danmaku support.
     */
    protected ImageView mDanmaku_switch;
    protected View mBtnFullScreen;

    public CardVideoPortraitFooterBar(Context mContext, CardVideoLayerType type) {
        super(mContext, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_two_progress_portrait;
    }

    @Override
    protected void changePlayBtnSelector() {

    }

    @Override
    protected void changePlayBtnAnimation() {

    }

    @Override
    protected void changPlayBtnAnimationJsonFile() {

    }

    @Override
    protected void initViews(View rootView) {
        // The base class sets up its own views first; the two buttons below come from the same
        // portrait layout.
        super.initViews(rootView);

        mDanmaku_switch = (ImageView) rootView.findViewById(R.id.btn_player_danmaku_switch);
        mBtnFullScreen = rootView.findViewById(R.id.btn_full_screen);
        mBtnFullScreen.setOnClickListener(this);

        // Paint the switch from the stored setting right away so its icon matches the stored state
        // as soon as the layout is inflated.
        changeDanmakuSwitchBg();
        mDanmaku_switch.setOnClickListener(this);


    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Base handling runs first for every action; this class adds only the playback case.
        super.onVideoStateEvent(action);
        switch (action.what) {
            // video play back event
            case 76112:
                onVideoVplayBack();
                break;
        }
    }

    @Override
    public void init() {
        super.init();
        if (mBtnFullScreen != null) {
            // The listener is set here as well as in initViews, and the view holder then registers
            // the button under the key "full_screen".
            mBtnFullScreen.setOnClickListener(this);
            if(mVideoView != null) {
                ICardVideoViewHolder videoViewHolder = mVideoView.getVideoViewHolder();
                if(videoViewHolder != null){
                    videoViewHolder.bindButtonEvent(mBtnFullScreen, "full_screen");
                }
            }
        }
    }


    @Override
    public boolean performViewListener() {
        // Simulates a tap on the full-screen button. The holder's ignorePingback extra is "1" only
        // while performClick runs and is set back to "0" right after, which marks the synthetic
        // click apart from a real one. Returns false without clicking when the button, the video
        // view or its holder is null; otherwise it returns performClick's result, which is true
        // when a click listener ran.
        boolean result = false;
        if (mBtnFullScreen != null && mVideoView != null && mVideoView.getVideoViewHolder() != null){
            ICardVideoViewHolder videoViewHolder = mVideoView.getVideoViewHolder();
            videoViewHolder.changeViewEventExtra(mBtnFullScreen, "ignorePingback", "1");
            result = mBtnFullScreen.performClick();
            videoViewHolder.changeViewEventExtra(mBtnFullScreen, "ignorePingback", "0");
        }
        return result;
    }

    protected void changeDanmakuSwitchBg() {
        // The icon comes from the persisted setting: open drawable when it is on, close drawable
        // when it is off.
        if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())) {
            mDanmaku_switch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_open);
        } else {
            mDanmaku_switch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_close);
        }
    }

    @Override
    protected void resetButtons() {
        super.resetButtons();
        if (mVideoView != null) {
            // full screen button shown only when the player can switch to landscape
            if (mVideoView.hasAbility(3)) {
                mBtnFullScreen.setVisibility(View.VISIBLE);
            } else {
                mBtnFullScreen.setVisibility(View.GONE);
            }
            // All three must hold: video data present, danmaku enabled and single danmaku
            // supported; the icon is refreshed before the switch is shown, otherwise it is removed
            // from layout.
            if(mVideoView!=null&&mVideoView.getVideoData()!=null&&mVideoView.getVideoData().isDanmakuEnable()&& mVideoView.getVideoData().getSingleDanmakuSupport()){
                    changeDanmakuSwitchBg();
                    visibileView(mDanmaku_switch);
            }else {
                goneView(mDanmaku_switch);
            }

        }
    }

    protected void onVideoVplayBack() {

        // Visibility is re-evaluated on each playback event with the same three-part check as
        // resetButtons.
        if (mVideoView != null && mVideoView.getVideoData() != null&&mVideoView.getVideoData().isDanmakuEnable()&&mVideoView.getVideoData().getSingleDanmakuSupport()){
            visibileView(mDanmaku_switch);
        }else {
            goneView(mDanmaku_switch);
        }

        if (mVideoView != null && mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable()&&mVideoView.getVideoData().getSingleDanmakuSupport()) {
            ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
            if (videoEventListener != null) {
                // notify the current danmaku switch state
                CardVideoEventData data = createBaseEventData(11744);
                if (data != null) {
                    // arg1 is 1 when the stored switch is on and 0 when it is off; if
                    // createBaseEventData yields null, no event is sent.
                    data.arg1 = CardVideoDataUtils.getVideoDanmakuSwitch(getContext()) ? 1 : 0;
                    videoEventListener.onVideoEvent(mVideoView, null, data);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; the full-screen tap asks the video view for LANDSCAPE
        // window mode, passing the tapped view and 1.
        if (v.getId() == mBtnFullScreen.getId()) {
            if (mVideoView != null) {
                mVideoView.requestChangeWindow(CardVideoWindowMode.LANDSCAPE, v, 1);
            }
        } else if (v.getId() == mDanmaku_switch.getId()) {
            // Toggle: the icon and the stored setting flip first, then the video view gets layer
            // event 25 when turning off or 24 when turning on. With a null video view the setting
            // still changes, only the event is skipped.
            if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())) {
                mDanmaku_switch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_close);
                CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), false);
                if (mVideoView != null) {
                     mVideoView.sendVideoLayerEvent(this, v, 25);
                }
            } else {
                mDanmaku_switch.setBackgroundResource(R.drawable.card_video_danmaku_portrait_open);
                CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), true);
                if (mVideoView != null) {
                    mVideoView.sendVideoLayerEvent(this, v, 24);
                }
            }

        }

    }

    @Override
    protected void onPlaying() {
        super.onPlaying();

        // Only in PORTRAIT mode: schedule the footer to hide and refresh the danmaku icon unless
        // the switch is GONE, so it shows the stored setting once playback starts.
        if(mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) {
            hideFooterBarDelay();
            if(mDanmaku_switch.getVisibility() != View.GONE) {
                changeDanmakuSwitchBg();
            }
        }
    }
}
