/*
 * Overlay on the card video that shows an operator logo and, in landscape, a button for sending
 * danmaku, and opens a send panel from that button. Player state actions arrive through
 * onVideoStateEvent and sibling-layer actions through onVideoLayerEvent. Both only toggle the two
 * views, reading the window mode, the user's danmaku switch and the video data's support flags
 * from mVideoView. The isAdPlaying flag is set and cleared by two state codes and keeps onPause
 * from reshowing the send button during an ad. Clicks either pass a layer action to the video view
 * or report events to the video event listener, which the lazily built panel's callbacks also
 * report to.
 */
package org.velreren.basecard.common.video.layer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.danmaku.CardVideoSendDanmakuPanel;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoFragmentLayer extends AbsVideoLayerView implements View.OnClickListener {
    /**
     * Set true by the state code that also hides both views, and false by its counterpart; init()
     * clears it. Only onPause reads it.
     */
    protected boolean isAdPlaying = false;
    protected ImageView mLogoImageView;
    protected TextView mDanmakuSendBtn;
    /**
     * Stays null until the first send tap by a logged-in user, then is reused, which is why
     * afterOrientationChanged checks it before hiding.
     */
    private CardVideoSendDanmakuPanel mCardVideoSendDanmakuPanel;

    public CardVideoFragmentLayer(Context context, CardVideoLayerType cardVideoLayerType) {
        super(context, cardVideoLayerType);
    }


    public CardVideoFragmentLayer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Each branch only changes visibility or the ad flag; codes not listed are ignored.
        switch (action.what) {
            case 7610:
                onPause();
                break;
            case 767:
                isAdPlaying = true;
                goneViews(mDanmakuSendBtn, mLogoImageView);
                break;
            case 768:
                isAdPlaying = false;
                break;
            case 76104:
                afterOrientationChanged(action);
                break;
            case 76105:
                goneView(mLogoImageView);
                break;
            case 76112:
                onVideoVplayBack();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the send button when the video data lacks single-danmaku support or single-danmaku
     * send support. It never shows the button, so a hidden button stays hidden.
     */
    private void onVideoVplayBack() {
        if (mVideoView != null && mVideoView.getVideoData() != null && (!mVideoView.getVideoData()
                .getSingleDanmakuSupport() || !mVideoView.getVideoData().getSingleDanmakuSendSupport())) {
            goneView(mDanmakuSendBtn);
        }
    }

    /**
     * Reshows the send button only when no ad is playing, the window is landscape, the danmaku
     * switch is on and the video data enables danmaku and both single-danmaku flags. Any failed
     * condition leaves the button's visibility as it was rather than hiding it.
     */
    private void onPause() {
        if (mVideoView == null) {
            return;
        }
        if (!isAdPlaying) {
            if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE && CardVideoDataUtils
                    .getVideoDanmakuSwitch(getContext())) {
                if (mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable() && mVideoView
                        .getVideoData().getSingleDanmakuSupport() && mVideoView.getVideoData()
                        .getSingleDanmakuSendSupport()) {
                    visibileView(mDanmakuSendBtn);
                }
            }
        }
    }

    /**
     * The action argument is not read. Closing an open panel and hiding both views means they
     * return only after a later event shows them.
     */
    private void afterOrientationChanged(CardVideoPlayerAction action) {
        if (mCardVideoSendDanmakuPanel != null) {
            mCardVideoSendDanmakuPanel.hide();
        }
        goneView(mLogoImageView);
        goneView(mDanmakuSendBtn);
    }

    /**
     * Hiding the logo first means every early exit or failed condition ends with it hidden. The
     * logo is considered only outside landscape, on a mobile network, for non-local playback, when
     * the player passes the sub-condition check and a data-flow package has been bought.
     */
    protected void showOperatorLogo() {
        goneView(mLogoImageView);
        if (null == mVideoView) {
            return;
        }
        CardVideoWindowMode windowMode = mVideoView.getVideoWindowMode();
        if (windowMode != CardVideoWindowMode.LANDSCAPE && NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                && !CardVideoDataUtils.isPlayingLocalVideo(mVideoView) && !CardVideoDataUtils
                .unSupportSubCondition(getVideoPlayer()) && CardVideoDataUtils.hasBuyCPDataFlow()) {
            checkLogo(windowMode);
        }
    }

    /**
     * A null or empty drawable name for the window mode leaves the logo hidden. Otherwise the name
     * is resolved to a drawable id through mResourcesTool.
     */
    protected void checkLogo(CardVideoWindowMode windowMode) {
        if (null == mLogoImageView) {
            return;
        }
        String logoRes;
        logoRes = CardVideoDataUtils.getOperatorLogoResId(getContext(), windowMode);

        if (!TextUtils.isEmpty(logoRes)) {
            mLogoImageView.setImageResource(mResourcesTool.getResourceIdForDrawable(logoRes));
            // The cast requires the logo's parent to be a RelativeLayout; any other parent type
            // throws ClassCastException here.
            RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mLogoImageView.getLayoutParams();
            // With ability 27 the logo is vertically centred; otherwise the rule is removed by
            // setting it to 0. setLayoutParams is called again so the changed rule takes effect.
            if (mVideoView.hasAbility(27)) {
                logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                logoParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
            mLogoImageView.setLayoutParams(logoParams);
            visibileView(mLogoImageView);
        }
    }

    @Override
    public void init() {
        // Hides both views and clears the ad flag.
        goneView(mLogoImageView);
        goneView(mDanmakuSendBtn);
        isAdPlaying = false;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer cardVideoViewLayer, View view, CardVideoLayerAction action) {
        switch (action.what) {
            // These three codes hide both views.
            case 3:
            case 7:
            case 12:
                goneView(mLogoImageView);
                goneView(mDanmakuSendBtn);
                break;
            case 10:
                // Reevaluates the logo, then shows the send button under the same landscape,
                // switch and data conditions as onPause but hides it when they fail. The ad flag
                // is not consulted here.
                showOperatorLogo();
                if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE && CardVideoDataUtils
                        .getVideoDanmakuSwitch(getContext()) && mVideoView.getVideoData() != null
                        && mVideoView.getVideoData().isDanmakuEnable() && mVideoView
                        .getVideoData().getSingleDanmakuSupport() && mVideoView.getVideoData()
                        .getSingleDanmakuSendSupport()) {
                    visibileView(mDanmakuSendBtn);
                } else {
                    goneView(mDanmakuSendBtn);
                }
                break;
            case 23:
                // Looser test than code 10: only the switch, landscape mode and send support are
                // checked, not danmaku enablement or single-danmaku support.
                if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())
                        && (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) && mVideoView.getVideoData()
                        != null && mVideoView.getVideoData().getSingleDanmakuSendSupport()) {
                    visibileView(mDanmakuSendBtn);
                } else {
                    goneView(mDanmakuSendBtn);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_fragment_default_layer;
    }

    @Override
    protected void initViews(View view) {
        // Both ids must exist in the layout; the setOnClickListener calls right after would throw
        // NullPointerException on a missing view.
        mLogoImageView = (ImageView) view.findViewById(R.id.logo_view);
        mDanmakuSendBtn = (TextView) view.findViewById(R.id.landscape_danmaku_send);
        mLogoImageView.setOnClickListener(this);
        mDanmakuSendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by view id, and a null field simply skips its branch.
        if (mLogoImageView != null && v.getId() == mLogoImageView.getId()) {
            if (mVideoView != null) {
                // Passes a layer action built from 20 to the video view with this layer as the
                // source and no view.
                mVideoView.sendVideoLayerEvent(this, null, getLayerAction(20));
            }
        } else if (mDanmakuSendBtn != null && v.getId() == mDanmakuSendBtn.getId()) {
            onSendDanmu(v);
        }
    }

    /**
     * With a video view and listener present, event 11742 is reported on every tap, logged in or
     * not; only logged-in users get the panel. The panel is shown, and event 1173 with arg1 7002
     * reported, only when it is not already showing, so repeated taps send no extra show events.
     */
    private void onSendDanmu(View view) {
        if (mVideoView != null) {
            ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
            if (videoEventListener != null) {
                // The inherited createBaseEventData and the static CardVideoDataUtils one used
                // below can both return null, so each result is checked before sending.
                CardVideoEventData data = createBaseEventData(11742);
                if (data != null) {
                    videoEventListener.onVideoEvent(mVideoView, view, data);
                }
                if (CardContext.isLogin()) {
                    if (null == mCardVideoSendDanmakuPanel) {
                        mCardVideoSendDanmakuPanel = new CardVideoSendDanmakuPanel(getContext());
                        mCardVideoSendDanmakuPanel.setISendPanelActionListener(mPanelActionListener);
                    }
                    if (!mCardVideoSendDanmakuPanel.isShowing()) {
                        mCardVideoSendDanmakuPanel.show(null);
                        CardVideoEventData showData = CardVideoDataUtils.createBaseEventData(1173, mVideoView);
                        if (showData != null) {
                            showData.arg1 = 7002;
                            videoEventListener.onVideoEvent(mVideoView, view, showData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Panel callbacks; each does nothing when the video view or its listener is missing.
     */
    private CardVideoSendDanmakuPanel.ISendPanelActionListener mPanelActionListener = new CardVideoSendDanmakuPanel
            .ISendPanelActionListener() {
        @Override
        public void sendDanmaku(String danmuContent) {
            if (mVideoView != null) {
                ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
                if (videoEventListener != null) {
                    CardVideoEventData data = CardVideoDataUtils.createBaseEventData(11738, mVideoView);
                    if (data != null) {
                        // The typed text travels to the listener in obj of event 11738.
                        data.obj = danmuContent;
                        videoEventListener.onVideoEvent(mVideoView, null, data);
                    }
                }
            }
        }

        @Override
        public void hidePanel() {
            if (mVideoView != null) {
                ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
                if (videoEventListener != null) {
                    CardVideoEventData data = CardVideoDataUtils.createBaseEventData(1174, mVideoView);
                    if (data != null) {
                        // Event 1174 with arg1 7002 pairs with the 1173/7002 event sent when the
                        // panel opened in onSendDanmu.
                        data.arg1 = 7002;
                        videoEventListener.onVideoEvent(mVideoView, null, data);
                    }
                }
                // Runs whenever the video view exists, even without a listener. The cast throws
                // ClassCastException if the layer's context is not an Activity.
                CardVideoUtils.showOrHideNavigationBar((Activity) getContext(), true, true);
            }
        }

        @Override
        public void onClickEdit() {
            if (mVideoView != null) {
                ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
                if (videoEventListener != null) {
                    // Event 11739 reports that the panel's edit field was tapped; it carries no
                    // payload.
                    CardVideoEventData data = CardVideoDataUtils.createBaseEventData(11739, mVideoView);
                    if (data != null) {
                        videoEventListener.onVideoEvent(mVideoView, null, data);
                    }
                }
            }
        }
    };
}
