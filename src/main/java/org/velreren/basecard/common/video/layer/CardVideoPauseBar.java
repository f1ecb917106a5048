/*
 * Centre play/pause button on the video. isPause follows the player's paused state from state
 * actions and decides both the icon and which event a tap reports. The button is shown only by
 * layer actions 10, in portrait only, and 26. Init, orientation change, ad start, state 7615 and
 * layer actions 3, 7, 12 and 22 hide it. Pause and resume actions change only the icon and flag,
 * never visibility.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoPauseBar extends AbsVideoLayerView implements View.OnClickListener {
    protected ImageView mBtnPlay;
    /**
     * 标识当前是否在暂停状态
     */
    protected boolean isPause = false;
    /**
     * 标识当前是否在播广告
     */
    protected boolean mIsAdShow = false;
    /**
     * 中间暂停播放按钮,播放的图标,懒加载
     */
    private Drawable mBtnPlayDrawable;
    /**
     * 中间暂停播放按钮,暂停的图标,懒加载
     */
    private Drawable mBtnPlayPauseDrawable;

    public CardVideoPauseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoPauseBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardVideoPauseBar(Context context, CardVideoLayerType cardVideoLayerType) {
        super(context, cardVideoLayerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_pause_default_layer;
    }

    @Override
    protected void initViews(View root) {
        mBtnPlay = (ImageView) root.findViewById(R.id.btn_play);
        mBtnPlay.setOnClickListener(this);
    }

    /**
     * true selects the play icon, used while paused, and false the pause icon. Each drawable is
     * loaded from the context on first use and reused afterwards.
     */
    private void changePlayorPause(boolean isPlay) {
        if (isPlay) {
            if (null == mBtnPlayDrawable) {
                mBtnPlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.card_video_play_btn);
            }
            mBtnPlay.setImageDrawable(mBtnPlayDrawable);
        } else {
            if (null == mBtnPlayPauseDrawable) {
                mBtnPlayPauseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.card_video_pause_btn);
            }
            mBtnPlay.setImageDrawable(mBtnPlayPauseDrawable);
        }
    }

    @Override
    public void init() {
        // Hides the button and clears the pause flag; the cached drawables and mIsAdShow keep
        // their values.
        isPause = false;
        goneView(mBtnPlay);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Resume and pause only swap the flag and icon, so a hidden button stays hidden until a
        // layer action shows it.
        switch (action.what) {
            case 769:
            case 7611:
                onResume();
                break;
            case 7610:
                onPause();
                break;
            case 76104:
                afterOrientationChanged();
                break;
            case 767:
                // Ad start records the ad flag and hides the button; the matching end code clears
                // the flag without reshowing it.
                mIsAdShow = true;
                goneView(mBtnPlay);
                break;
            case 768:
                mIsAdShow = false;
                break;
            case 7615:
                goneView(mBtnPlay);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer cardVideoViewLayer, View view, CardVideoLayerAction action) {
        switch (action.what) {
            case 3:
            case 7:
            case 12:
                goneView(mBtnPlay);
                break;
            case 10:
                if (null != mVideoView && mVideoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) {
                    // The icon is refreshed from isPause before showing, so a paused player shows
                    // the play icon.
                    changePlayorPause(isPause);
                    visibileView(mBtnPlay);
                }
                break;
            case 22:
                goneView(mBtnPlay);
                break;
            case 26:
                // Unlike code 10, shows the button in any window mode.
                changePlayorPause(isPause);
                visibileView(mBtnPlay);
                break;
            default:
                break;
        }
    }

    /**
     * 横竖屏切换后,全部隐藏
     */
    private void afterOrientationChanged() {
        goneView(mBtnPlay);
    }

    /**
     * 暂停
     */
    protected void onPause() {
        isPause = true;
        changePlayorPause(true);
    }

    /**
     * 继续播放
     */
    protected void onResume() {
        isPause = false;
        changePlayorPause(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mBtnPlay.getId() && null != mVideoView) {
            ICardVideoEventListener cardVideoEventListener = mVideoView.getVideoEventListener();
            // While paused a tap reports 1174, otherwise 1173, each tagged with arg1 7004. If
            // event creation returns null, nothing is sent.
            CardVideoEventData cardVideoEventData = createBaseEventData(isPause ? 1174 : 1173);
            if (null != cardVideoEventData) {
                cardVideoEventData.arg1 = 7004;
                cardVideoEventListener.onVideoEvent(mVideoView, view, cardVideoEventData);
            }
        }
    }
}
