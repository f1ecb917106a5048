/*
 * Shows a dismissible tip strip at the bottom of the landscape player. It appears for a video rate
 * change and for a play-job-complete message, and can be hidden by a timer, by the close button or
 * by player events. Rate tips are built through CardVideoDataUtils with the rate description
 * highlighted, and are prefixed with ad text when a CardCupidAd has been received. The isSelfShow
 * flag records whether this layer put the tip up, so layer events 10 and 12 hide or restore only a
 * tip this layer showed. Timed closing goes through a main-looper handler that posts
 * MSG_CLOSE_TIP.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.libs.CardCupidAd;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * Receives layer and player events and keeps its tip state in mTipView, cardCupidAd and
 * isSelfShow.
 */
public class CardVideoLandscapeBottomTipsLayer extends AbsVideoLayerView implements View.OnClickListener {

    protected TextView mTipView;

    protected View btnClose;
    /**
     * Ad whose tip prefixes are put in front of rate tips; null means plain tips.
     */
    private CardCupidAd cardCupidAd;
    protected static final int MSG_CLOSE_TIP = 100;
    /**
     * True while this layer has the tip up; it stays true through event 10 so that event 12 can
     * bring the tip back.
     */
    private boolean isSelfShow;

    public CardVideoLandscapeBottomTipsLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardVideoLandscapeBottomTipsLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLandscapeBottomTipsLayer(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_rate_tip;
    }

    @Override
    protected void initViews(View rootView) {
        mTipView = (TextView) rootView.findViewById(R.id.card_layer_rate_tip);
        btnClose = rootView.findViewById(R.id.card_layer_rate_tip_close);
        btnClose.setOnClickListener(this);
        setViewVisibility(View.GONE);
    }

    @Override
    public void init() {
        // Resets to hidden with no ad, so no earlier tip or ad carries over.
        setViewVisibility(View.GONE);
        cardCupidAd = null;
        isSelfShow = false;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer viewLayer, View view, CardVideoLayerAction action) {
        switch (action.what) {
            case 5:
                if (action.obj instanceof CardVideoRate) {
                    onVideoRateChanging((CardVideoRate) action.obj);
                }
                break;
            case 6:
                if (action.obj instanceof CardVideoRate) {
                    // Only a positive arg1 counts as a user change; 0 or a negative value gives
                    // false.
                    boolean fromUser = (action.arg1 > 0);
                    onVideoRateChanged((CardVideoRate) action.obj, fromUser);
                }
                break;
            case 10:
                if (isSelfShow) {
                    // Hides without clearing isSelfShow, so the later event 12 can show the same
                    // tip again.
                    setViewVisibility(View.GONE);
                }
                break;
            case 12:
                if (isSelfShow) {
                    setViewVisibility(View.VISIBLE);
                }
                break;

        }
    }

    private void setRateAd(CardVideoPlayerAction action) {
        // Cleared first so that a payload that is not a CardCupidAd leaves no ad from before.
        cardCupidAd = null;

        if (action != null) {
            if (action.obj instanceof CardCupidAd) {
                cardCupidAd = (CardCupidAd) action.obj;
            }
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        if (action.what == 7623) {
            setRateAd(action);
        } else if (action.what == 7615) {
            cardCupidAd = null;
        } else if (action.what == 76104) {
            afterOrientationChanged(action);
        } else if (action.what == 767) {
            closeTip();
        } else if (action.what == 76114) {
            showPlayJobCompleteTip(action);
        }
    }

    private void showPlayJobCompleteTip(CardVideoPlayerAction action) {
        // Acts only in LANDSCAPE window mode with a String payload; anything else is ignored.
        if (action != null && action.obj instanceof String &&
                mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            setViewVisibility(View.VISIBLE);
            isSelfShow = true;

            String tip = (String) action.obj;
            mTipView.setText(tip);
            closeTipDelay();
        }
    }

    /**
     * Every call replaces any pending close message with one 3 * 1000 = 3000 ms ahead.
     */
    private void closeTipDelay() {
        mHandler.removeMessages(MSG_CLOSE_TIP);
        Message message = Message.obtain();
        message.what = MSG_CLOSE_TIP;
        mHandler.sendMessageDelayed(message, 3 * 1000);
    }

    private void afterOrientationChanged(CardVideoPlayerAction action) {
        closeTip();
    }

    /**
     * Shows the pending rate as a tip while the switch runs, without a close timer.
     */
    protected void onVideoRateChanging(CardVideoRate cardVideoRate) {
        if (cardVideoRate != null) {
            CardVideoRate.CardVideoRateData videoRateData = cardVideoRate.getPendingVideoRateData();
            if (videoRateData != null) {
                String rateDesc = CardVideoDataUtils.getVideoRateDesc(getContext(), mResourcesTool, videoRateData);
                if (!TextUtils.isEmpty(rateDesc)) {
                    // Drops any pending close so the timer from an earlier tip cannot hide this
                    // one while the switch is still running.
                    mHandler.removeMessages(MSG_CLOSE_TIP);
                    setViewVisibility(View.VISIBLE);
                    isSelfShow = true;
                    String tip = CardVideoDataUtils.getChangingRateString(getContext(), mResourcesTool, videoRateData.rate, rateDesc);

                    if (cardCupidAd != null) {
                        // Ad text goes in front of the base tip, so the highlight index below
                        // moves right by the prefix length; a 5-character prefix before a tip that
                        // starts with rateDesc gives index 5.
                        tip = cardCupidAd.rateChagingTip + tip;
                        ViewUtils.textMarquee(mTipView);
                    }
                    // highlight the rate description inside the tip
                    SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
                    // indexOf finds the first match, so the highlight lands on the first place
                    // rateDesc appears in the full tip.
                    int index = tip.indexOf(rateDesc);
                    ssb.setSpan(new ForegroundColorSpan(0xff20bc22), index, index + rateDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTipView.setText(ssb);
                }
            }
        }
    }

    /**
     * Changes only the tip text and then starts the 3000 ms close. It does not set visibility or
     * isSelfShow, so the tip shows only if it is already visible. fromUser is not read.
     */
    protected void onVideoRateChanged(CardVideoRate cardVideoRate, boolean fromUser) {
        if (cardVideoRate != null) {
            CardVideoRate.CardVideoRateData videoRateData = cardVideoRate.getCurrentVideoRateData();
            String rateDesc = CardVideoDataUtils.getVideoRateDesc(getContext(), mResourcesTool, videoRateData);
            if (!TextUtils.isEmpty(rateDesc)) {
                String tip = CardVideoDataUtils.getChangedRateString(getContext(), mResourcesTool, videoRateData.rate, rateDesc);
                if (cardCupidAd != null) {
                    tip = cardCupidAd.rateChangedTip + tip;
                    ViewUtils.textMarquee(mTipView);
                }
                // highlight the rate description inside the tip
                SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
                int index = tip.indexOf(rateDesc);
                ssb.setSpan(new ForegroundColorSpan(0xff20bc22), index, index + rateDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTipView.setText(ssb);

                // Starts the close timer only after the new text is set, so the finished-rate tip
                // stays up for the full delay.
                closeTipDelay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        closeTip();
    }

    /**
     * Leaves any pending MSG_CLOSE_TIP in place; when it fires later it only hides the view again.
     */
    protected void closeTip() {
        setViewVisibility(View.GONE);
        isSelfShow = false;
    }

    @Override
    protected Handler getLayerHandler() {
        // Handler on the main looper, so the delayed close runs on the UI thread.
        return new CloseHandler(Looper.getMainLooper(), this);
    }

    static class CloseHandler extends Handler {

        /**
         * Weak reference so a pending delayed message does not keep the layer from being garbage
         * collected; if it is collected first, the message does nothing.
         */
        private WeakReference<CardVideoLandscapeBottomTipsLayer> tipRefs;

        public CloseHandler(Looper looper, CardVideoLandscapeBottomTipsLayer tip) {
            super(looper);
            tipRefs = new WeakReference<>(tip);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_CLOSE_TIP) {
                CardVideoLandscapeBottomTipsLayer tip = tipRefs.get();

                if (tip != null) {
                    tip.closeTip();
                }
            }
        }
    }
}
