/*
 * Shows a short text tip over the video and hides it again on a timer. There are three kinds of
 * tip: a data-size notice for a pending rate change on a mobile network, an operator notice, and a
 * notice that the data plan does not cover playback, shown at start of play. Each handler first
 * writes mTipView's text, then calls showOrHideToast, which shows the layer and schedules
 * MSG_HIDE. AsyncHandler turns MSG_HIDE into hideTip, which fades the content alpha from 1 to 0
 * and hides the view when the fade ends. initViews must run before any event, because it creates
 * mTipView and mHideAnimation.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.utils.OperatorUtil;

public class CardVideoFloatTipBar extends AbsVideoLayerView implements ICardVideoViewLayer {
    private static final String TAG = "CardVideoFloatTipBar";
    /**
     * Time in milliseconds that the data-size tip stays fully shown before the fade starts;
     * operator and unsupported-plan tips use TIP_TIME instead.
     */
    private static final int FLOW_TOAST_TIME = 2000;

    private static final int MSG_HIDE = 10001;
    private static final int TIP_TIME = 3000;
    protected TextView mTipView;
    protected ValueAnimator mHideAnimation;

    public CardVideoFloatTipBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected Handler getLayerHandler() {
        // The handler runs on the main looper and holds the bar only through a weak reference, so
        // a pending delayed hide does not keep the view reachable.
        return new AsyncHandler(Looper.getMainLooper(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_float_tip_default;
    }

    @Override
    protected void initViews(View rootView) {
        // The layer starts hidden and only becomes visible through showOrHideToast.
        setViewVisibility(View.GONE);
        mTipView = rootView.findViewById(R.id.player_network_tip);
        mHideAnimation = new ValueAnimator();
        // Alpha runs from 1 down to 0 with the ValueAnimator default duration, because no duration
        // is set here.
        mHideAnimation.setFloatValues(1.0f, 0.0f);
        mHideAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                mContentView.setAlpha(animatedValue);
            }
        });
        mHideAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is restored after hiding so that the next showOrHideToast, which only
                // changes visibility, shows the tip fully opaque.
                setViewVisibility(View.GONE);
                mContentView.setAlpha(1);
                CardLog.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade restores alpha but leaves the visibility unchanged, so the tip
                // stays shown.
                mContentView.setAlpha(1);
                CardLog.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void init() {
        // Pending hide messages from earlier playback are dropped, so an old timer cannot fade out
        // a tip shown later.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        setViewVisibility(View.GONE);
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer videoViewLayer, View videoView, CardVideoLayerAction layerAction) {
        // For action 5, obj carries the CardVideoRate. The size tip is shown only on a mobile
        // network when no data plan is bought or the plan does not cover this player. It is posted
        // so the text change runs on the handler's looper.
        if (layerAction.what == 5) {
            if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) &&
                    (!CardVideoDataUtils.hasBuyCPDataFlow() || CardVideoDataUtils.unSupportSubCondition(getVideoPlayer()))) {
                if (layerAction.obj instanceof CardVideoRate) {
                    final CardVideoRate rate = (CardVideoRate) layerAction.obj;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // videoData is passed as null, so buildSizeTip uses only the pending
                            // rate's size.
                            buildSizeTip(rate.getPendingVideoRateData(), null);
                        }
                    });
                }
            }
        } else if(layerAction.what == 20) {
            showOperatorToast();
        } else if(layerAction.what == 22) {
            // Action 22 cancels the hide timer and hides at once, with no fade.
            mHandler.removeMessages(MSG_HIDE);
            setViewVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        if (playerAction.what == 769) {
            onStartPlay();
        }
    }

    protected void onStartPlay() {
        // Unlike action 5, this tip needs a bought plan that does not cover this player, and it is
        // skipped for local playback.
        if (!CardVideoDataUtils.isPlayingLocalVideo(mVideoView) && (NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) &&
                CardVideoDataUtils.hasBuyCPDataFlow() && CardVideoDataUtils.unSupportSubCondition(getVideoPlayer()))) {
            String flowRemindText = CardVideoDataUtils.getDataFlowUnsupportedText();
            mTipView.setText(flowRemindText);
            showOrHideToast(TIP_TIME);

        }
    }

    private void showOrHideToast(int time) {
        // Nothing is shown while the text is empty. Removing before sending restarts the timer
        // instead of stacking it: calls at 0 ms and 1000 ms with 3000 ms start the fade at 4000
        // ms.
        if (mTipView == null || !TextUtils.isEmpty(mTipView.getText())) {
            setViewVisibility(VISIBLE);
            mHandler.removeMessages(MSG_HIDE);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE, time);
        }
    }

    protected void showOperatorToast() {
        // An empty operator name leaves the current text as it is, so showOrHideToast then shows
        // that text, or nothing if it is empty.
        if (CardVideoDataUtils.getCPId(getContext()) == OperatorUtil.OPERATOR.China_Mobile) {
            mTipView.setText(R.string.china_mobile_tip);
        } else {
            String name = CardVideoDataUtils.getCPName(getContext());
            if (!TextUtils.isEmpty(name)) {
                mTipView.setText(getStringResource(R.string.card_video_network_tip_toast, name));
            }
        }
        showOrHideToast(TIP_TIME);
    }

    /**
     * The rate's own size text wins; otherwise a text is built from defalutVideoSize when it is
     * positive; otherwise the string stays empty and no tip is shown. The method returns whether a
     * tip was shown.
     */
    protected boolean buildSizeTip(CardVideoRate.CardVideoRateData rate, CardVideoData videoData) {
        boolean needTip = false;
        if (rate != null) {
            String sizeString = "";
            if (!StringUtils.isEmptyStr(rate.getSizeText())) {
                sizeString = rate.getSizeText();
            } else {
                if (rate.defalutVideoSize > 0) {
                    sizeString = CardVideoRate.buildSizeText(rate.defalutVideoSize);
                }
            }
            needTip = buildAndShowTip(sizeString);

        } else if (videoData != null) {
            // Reached only when rate is null; the size then comes from the video data.
            needTip = buildAndShowTip(CardVideoDataUtils.getVideoSizeStr(videoData));
        }
        return needTip;

    }

    private boolean buildAndShowTip(String sizeString) {
        boolean toastShowResult = false;
        if (!StringUtils.isEmptyStr(sizeString)) {
            // The tip is laid out as prefix, size and suffix. The size is drawn in green and the
            // other two parts in light grey. Each span covers exactly its own part and, being
            // EXCLUSIVE_EXCLUSIVE, does not spread to the next part.
            String moreString = getStringResource(R.string.card_video_network_flow_size_toast);
            String dataUseString = getStringResource(R.string.card_video_network_tip7);
            SpannableStringBuilder style = new SpannableStringBuilder();
            //设置字体颜色
            SpannableString moreSpannable = new SpannableString(moreString);
            moreSpannable.setSpan(new ForegroundColorSpan(0xFFE7E7E7), 0, moreString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append(moreSpannable);

            SpannableString hintSpannable = new SpannableString(sizeString);
            hintSpannable.setSpan(new ForegroundColorSpan(0xFF0BBE06), 0, sizeString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append(hintSpannable);

            SpannableString dataUseSpannable = new SpannableString(dataUseString);
            dataUseSpannable.setSpan(new ForegroundColorSpan(0xFFE7E7E7), 0, dataUseString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append(dataUseSpannable);
            mTipView.setText(style);
            showOrHideToast(FLOW_TOAST_TIME);
            toastShowResult = true;
        }
        return toastShowResult;
    }

    protected void hideTip() {
        // Only the fade starts here; the layer is hidden in the animator's end callback.
        mHideAnimation.start();
        CardLog.d(TAG, "hideTip   mHideAnimation.start() ");
    }

    private static class AsyncHandler extends Handler {
        private WeakReference<CardVideoFloatTipBar> mWeakReference;

        AsyncHandler(Looper looper, CardVideoFloatTipBar bar) {
            super(looper);
            mWeakReference = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the bar has been collected the reference is empty and the message is ignored.
            if (mWeakReference.get() != null) {
                CardVideoFloatTipBar wBar = mWeakReference.get();
                if (MSG_HIDE == msg.what) {
                    wBar.hideTip();
                }
            }
        }
    }
}
