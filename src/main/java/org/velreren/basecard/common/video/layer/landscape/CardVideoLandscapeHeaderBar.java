/*
 * Shows the landscape header: title, back and share buttons, an operator logo and a danmaku
 * toggle. Each element is shown or hidden from the video view's abilities, its data and a stored
 * switch. State codes from onVideoStateEvent and action codes from onVideoLayerEvent hide the bar,
 * refresh its buttons or recheck the logo, and code 10 animates it in. Clicks become window-change
 * requests, layer actions sent through the video view, and events for the video event listener and
 * view holder. Every path that uses mVideoView checks it for null first.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoLandscapeHeaderBar extends AbsVideoLayerView implements View.OnClickListener {

    protected TextView mTitleView;
    protected ImageView mBtnBack;
    protected ImageView mBtnShare;
    protected ImageView mLogo;
    protected TextView mDanmaku_land_switch;
    /**
     * Title cache; it starts empty and is reset to empty when the video has no data.
     */
    protected String mTitle = "";

    public CardVideoLandscapeHeaderBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_header_default;
    }

    @Override
    protected void initViews(View rootView) {
        mTitleView = (TextView) rootView.findViewById(R.id.video_title);
        mBtnBack = (ImageView) rootView.findViewById(R.id.video_header_back_btn);
        mLogo = (ImageView) rootView.findViewById(R.id.operator_logo);
        mBtnShare = (ImageView) rootView.findViewById(R.id.video_header_share_btn);
        mDanmaku_land_switch = (TextView) rootView.findViewById(R.id.danmaku_switch);
        mBtnBack.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mLogo.setOnClickListener(this);
        // One listener serves all four views, and onClick dispatches on view id.
        mDanmaku_land_switch.setOnClickListener(this);
    }


    /**
     * The background follows the switch stored through CardVideoDataUtils, not any state held by
     * the view.
     */
    private void changeDanmakuSwitchBg() {
        boolean open = CardVideoDataUtils.getVideoDanmakuSwitch(getContext());
        if (open) {
            mDanmaku_land_switch.setBackgroundResource(R.drawable.card_video_danmaku_land_open);
        } else {
            mDanmaku_land_switch.setBackgroundResource(R.drawable.card_video_danmaku_land_close);
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        // 76104 and 7611 refresh buttons; 7615, 7619, 767 and 768 hide the bar; 769 and 76105
        // recheck the logo; 76112 rechecks the danmaku toggle. Other codes are ignored.
        switch (playerAction.what) {
            case 76104:
                afterOrientationChanged();
                break;
            case 7611:
                onResume();
                break;
            case 7615:
            case 7619:
                setViewVisibility(View.GONE);
                break;
            case 769:
                showOperatorLogo();
                break;
            case 76112:
                onVideoVplayBack();
                break;
            case 767:
            case 768:
                setViewVisibility(View.GONE);
                break;
            case 76105:
                showOperatorLogo();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Buttons are rebuilt on every start so they match the current video data.
        checkHeaderBtnVisibility();
    }

    private void afterOrientationChanged() {
        // The bar is hidden before its buttons are rebuilt, so it stays hidden until something
        // shows it again.
        setViewVisibility(View.GONE);
        checkHeaderBtnVisibility();
    }

    private void onVideoVplayBack() {
        // The toggle needs a video view, data, danmaku enabled and single-danmaku support; if any
        // is missing, it is hidden.
        if (mVideoView != null && mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable() && mVideoView.getVideoData().getSingleDanmakuSupport()) {
            changeDanmakuSwitchBg();
            visibileView(mDanmaku_land_switch);
        } else {
            goneView(mDanmaku_land_switch);
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view,
                                  CardVideoLayerAction action) {
        // Codes 3, 7 and 12 hide the bar; code 10 starts the entry animation and then makes it
        // visible.
        if (action.what == 3
                || action.what == 7
                || action.what == 12) {
            setViewVisibility(View.GONE);
        } else if (action.what == 10) {
            animationInOrOut(this, true);
            setViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {
        // The header starts hidden on each init.
        setViewVisibility(View.GONE);
    }

    protected void showOperatorLogo() {
        // The logo is hidden first, so it stays hidden whenever a condition below fails, for
        // example on a non-mobile network.
        mLogo.setVisibility(View.GONE);
        if (mVideoView != null && NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                && !CardVideoDataUtils.isPlayingLocalVideo(mVideoView)
                && !CardVideoDataUtils.unSupportSubCondition(getVideoPlayer())) {
            // The logo needs hasBuyCPDataFlow to return true as well.
            if (CardVideoDataUtils.hasBuyCPDataFlow()) {
                checkLogo(mVideoView.getVideoWindowMode());
            }
        }
    }

    protected void checkLogo(CardVideoWindowMode windowMode) {
        if (mLogo != null) {
            // The logo key depends on the window mode. An empty key leaves the logo's visibility
            // unchanged, which is hidden when called from showOperatorLogo.
            String logoImgKey = CardVideoDataUtils.getOperatorLogoResId(getContext(), windowMode);
            if (!TextUtils.isEmpty(logoImgKey)) {
                mLogo.setImageResource(mResourcesTool.getResourceIdForDrawable(logoImgKey));
                mLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void checkHeaderBtnVisibility() {
        if (mVideoView != null) {
            final CardVideoData videoData = mVideoView.getVideoData();
            if (videoData != null) {
                mTitle = videoData.getVideoTitle();
            } else {
                mTitle = "";
            }
            // The title needs ability 10 and non-empty text. The text is set in both branches,
            // even when the view is hidden.
            if (mVideoView.hasAbility(10)
                    && !TextUtils.isEmpty(mTitle)) {
                mTitleView.setText(mTitle);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
                mTitleView.setText(mTitle);
            }
            // The share button follows ability 15 alone.
            if (mVideoView.hasAbility(15)) {
                mBtnShare.setVisibility(View.VISIBLE);
            } else {
                mBtnShare.setVisibility(View.GONE);
            }
            if (mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable() && mVideoView.getVideoData().getSingleDanmakuSupport()) {
                changeDanmakuSwitchBg();
                visibileView(mDanmaku_land_switch);
            } else {
                goneView(mDanmaku_land_switch);
            }
        }
    }

    protected void onResume() {
        // A toggle that is not GONE gets its background redrawn from the stored switch.
        if (mDanmaku_land_switch.getVisibility() != View.GONE) {
            changeDanmakuSwitchBg();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so the four views must have distinct ids.
        if (v.getId() == mBtnBack.getId()) {
            if (mVideoView != null) {
                // Back requests portrait mode, and the argument 1 is passed through unchanged.
                mVideoView.requestChangeWindow(CardVideoWindowMode.PORTRAIT, v, 1);
            }
        } else if (v.getId() == mBtnShare.getId()) {
            if (mVideoView != null) {
                mVideoView.sendVideoLayerEvent(this, v, getLayerAction(7));
                ICardVideoEventListener cardVideoEventListener = mVideoView.getVideoEventListener();
                if (cardVideoEventListener != null) {
                    // The listener gets event 11722 only when createBaseEventData returns
                    // non-null.
                    CardVideoEventData data = createBaseEventData(11722);
                    if (data != null) {
                        cardVideoEventListener.onVideoEvent(mVideoView, v, data);
                    }
                }
            }
        } else if (v.getId() == mLogo.getId()) {
            if (mVideoView != null) {
                mVideoView.sendVideoLayerEvent(this, null, getLayerAction(20));
            }
        } else if (v.getId() == mDanmaku_land_switch.getId()) {
            if (mVideoView != null) {
                // Flips the stored switch in this order: background, stored value, listener event,
                // then view-holder action. Turning off sends 11741 and 25; turning on sends 11740
                // and 24.
                if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())) {
                    mDanmaku_land_switch.setBackgroundResource(R.drawable.card_video_danmaku_land_close);
                    CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), false);
                    ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
                    if (videoEventListener != null) {
                        CardVideoEventData data = createBaseEventData(11741);
                        videoEventListener.onVideoEvent(mVideoView, null, data);
                    }
                    ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();
                    if (viewHolder != null) {
                        viewHolder.onVideoViewLayerEvent(v, this, getLayerAction(25));
                    }
                } else {
                    mDanmaku_land_switch.setBackgroundResource(R.drawable.card_video_danmaku_land_open);
                    CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), true);
                    ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
                    if (videoEventListener != null) {
                        CardVideoEventData data = createBaseEventData(11740);
                        videoEventListener.onVideoEvent(mVideoView, null, data);
                    }

                    ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();
                    if (viewHolder != null) {
                        viewHolder.onVideoViewLayerEvent(v, this, getLayerAction(24));
                    }
                }
                // Action 23 follows either direction of the toggle.
                mVideoView.sendVideoLayerEvent(this, null, getLayerAction(23));
            }
        }
    }
}
