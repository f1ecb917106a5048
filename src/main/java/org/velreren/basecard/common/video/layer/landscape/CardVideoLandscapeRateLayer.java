/*
 * Presents a landscape side panel that lists the stream rates the player reports, with an optional
 * ad image, and turns taps on them into video events. Rates are fetched on the card worker thread
 * when state action 769 or 76108 arrives. They are handed to mHandler through BuildViewsRunnable,
 * which stores them in mCardVideoRate and rebuilds the TextView rows in mContainer, each row
 * tagged with its rate data. Layer and state actions drive show and hide, which animate before
 * changing visibility. The ad image is requested only while the panel is visible, so showRateAdImg
 * runs both when an ad arrives and when the in-animation ends.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.libs.CardCupidAd;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;

public class CardVideoLandscapeRateLayer extends AbsVideoLayerView implements View.OnClickListener {

    protected LinearLayout mContainer;
    protected RelativeLayout mAdImageContainer;
    protected ImageView mAdImage;

    protected Animation mInAnimation;
    protected Animation mOutAnimation;
    /**
     * Rates last delivered by BuildViewsRunnable. init and every loadVideoRatesList clear it, so
     * buildVideoRateViews and changeVideoRate do nothing until a new list arrives.
     */
    protected CardVideoRate mCardVideoRate;
    private ImageView mAdImageMark;

    /**
     * Makes the panel visible only after the slide-in finishes, then retries the ad, because
     * showRateAdImg does nothing while the panel is not visible.
     */
    private Animation.AnimationListener mInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.VISIBLE);

            showRateAdImg();
        }
    };

    /**
     * Hides the panel only when the slide-out ends, so the animation plays on a visible view.
     */
    private Animation.AnimationListener mOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.GONE);
        }
    };
    /**
     * Ad for the current video, set from state action 7623 and cleared by resetRateAd. While it is
     * null the ad container stays hidden.
     */
    private CardCupidAd cardCupidAd;
    /**
     * Created once and reused, so that removeCallbacks can drop a rebuild that is still queued
     * before the newest rates are posted.
     */
    private BuildViewsRunnable buildViewsRunnable;

    public CardVideoLandscapeRateLayer(Context context, CardVideoLayerType viewType) {
        super(context, viewType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_rate;
    }

    @Override
    protected void initViews(View root) {
        mContainer = (LinearLayout) root.findViewById(R.id.card_video_rate_container);
        mAdImageContainer = (RelativeLayout) root.findViewById(R.id.rl_image);
        mAdImage = (ImageView) root.findViewById(R.id.image);
        mAdImageMark = (ImageView) root.findViewById(R.id.mark);
        mInAnimation = AnimationUtils.loadAnimation(root.getContext(), R.anim.video_right_pop_layer_in);
        mOutAnimation = AnimationUtils.loadAnimation(root.getContext(), R.anim.video_right_pop_layer_out);
        // Both animations are forced to 200 ms after loading, overriding the duration set in the
        // animation resources.
        mOutAnimation.setDuration(200);
        mInAnimation.setDuration(200);
        // Starts hidden, so the first show() plays the in-animation.
        setViewVisibility(View.GONE);
    }

    @Override
    public void init() {
        // Drops the rate list and any ad, leaving the rows in mContainer to be refilled by the
        // next rate load.
        mCardVideoRate = null;
        resetRateAd();
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer viewLayer, View originView, CardVideoLayerAction action) {
        // Layer action 3 opens the panel. Action 8 closes it and restores head and footer layers,
        // but only if it was showing. Actions 4 and 7 just close it.
        if (action.what == 3) {
            show();
        } else if (action.what == 8) {
            if (isShown()) {
                hide();
                showHeadAndFooterLayer();
            }
        } else if (action.what == 4
                || action.what == 7) {
            hide();
        }
    }

    private void showHeadAndFooterLayer() {
        if (mVideoView != null) {
            mVideoView.sendVideoLayerEvent(this, null, getLayerAction(10));
        }
    }

    /**
     * Clearing the image tag makes an image load still in flight fail the URL check in
     * onSuccessResponse, so its bitmap is dropped.
     */
    private void resetRateAd() {
        cardCupidAd = null;
        mAdImage.setTag(null);
        mAdImageContainer.setVisibility(View.GONE);
    }

    private void setRateAd(CardVideoPlayerAction action) {
        // Resetting first hides the container, so showRateAdImg takes the load branch for the new
        // ad instead of treating it as already shown.
        resetRateAd();
        if (action != null && action.obj instanceof CardCupidAd) {
            cardCupidAd = (CardCupidAd) action.obj;
        }
        showRateAdImg();
    }

    /**
     * Does nothing unless the panel is visible. With no ad it hides the container. If the
     * container is already showing, the image is loaded and only the start event is sent again.
     * Otherwise it reports loading, tags the image with the URL and loads it asynchronously.
     */
    private void showRateAdImg() {
        if (getViewVisibility() == VISIBLE) {
            showRatePingback();
            if (cardCupidAd == null) {
                mAdImageContainer.setVisibility(View.GONE);
            } else if (mAdImageContainer.getVisibility() == View.VISIBLE) {
                onRateAdStart();
            } else {
                onRateAdLoading();
                mAdImage.setTag(cardCupidAd.url);
                ImageLoader.loadImage(this.getContext(), cardCupidAd.url, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int statusCode) {
                        onRateAdFail();
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        // The bitmap is accepted only if the image view is still tagged with the
                        // URL it was loaded for. A reset or a newer ad changes the tag, and then
                        // the result is ignored.
                        if (TextUtils.equals(s, String.valueOf(mAdImage.getTag()))) {
                            onRateAdStart();
                            mAdImageMark.setVisibility(cardCupidAd.needAdBadge ? View.VISIBLE : View.GONE);
                            mAdImageContainer.setVisibility(View.VISIBLE);
                            // Swaps the tag from the URL to the ad object so that onClick
                            // recognises a tap on the image as an ad tap.
                            mAdImage.setTag(cardCupidAd);
                            mAdImage.setOnClickListener(CardVideoLandscapeRateLayer.this);
                            onRateAdSucess();
                            mAdImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * The ad helpers below differ only in event id and arg1: 11729 with 0 on start and 3 on click,
     * 11728 with 0, 1 and 5 on loading, success and failure. Each skips sending when
     * createBaseEventData returns null.
     */
    private void onRateAdStart() {
        CardVideoEventData eventData = createBaseEventData(11729);
        if (eventData != null) {
            eventData.obj = cardCupidAd;
            eventData.arg1 = 0;
            onVideoEvent(eventData);
        }
    }

    private void onRateAdClick() {
        CardVideoEventData eventData = createBaseEventData(11729);
        if (eventData != null) {
            eventData.obj = cardCupidAd;
            eventData.arg1 = 3;
            onVideoEvent(eventData);
        }
    }

    private void onRateAdLoading() {
        CardVideoEventData eventData = createBaseEventData(11728);
        if (eventData != null) {
            eventData.obj = cardCupidAd;
            eventData.arg1 = 0;
            onVideoEvent(eventData);
        }
    }

    private void onRateAdSucess() {
        CardVideoEventData eventData = createBaseEventData(11728);
        if (eventData != null) {
            eventData.obj = cardCupidAd;
            eventData.arg1 = 1;
            onVideoEvent(eventData);
        }
    }

    private void onRateAdFail() {
        CardVideoEventData eventData = createBaseEventData(11728);
        if (eventData != null) {
            eventData.obj = cardCupidAd;
            eventData.arg1 = 5;
            onVideoEvent(eventData);
        }
    }

    /**
     * Sends event 11723 with arg1 2 and the current ad, which may be null. Called on each visible
     * showRateAdImg and on each rate tap.
     */
    private void showRatePingback() {
        CardVideoEventData eventData = createBaseEventData(11723);
        if (eventData != null) {
            eventData.obj = cardCupidAd;
            eventData.arg1 = 2;
            onVideoEvent(eventData);
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // State actions 769 and 76108 reload the rate list. 7621 reports a rate change result.
        // 7620 forwards a rate. 76105 relabels rows for the network. 7623 sets an ad and 7615
        // clears it. 76104 and 767 close the panel.
        if (action.what == 769 ||
                action.what == 76108) {
            loadVideoRatesList();
        } else if (action.what == 7621) {
            // A nonzero arg1 counts as success. The selection is refreshed before state action
            // 76119 is sent back through the video view.
            onVideoRateChanged(action.arg1 != 0);
            notifyRateChange();
        } else if (action.what == 7620) {
            // Only CardVideoRate objects are forwarded to the other layers, as layer action 5.
            if (action.obj instanceof CardVideoRate) {
                CardVideoLayerAction layerAction = getLayerAction(5);
                layerAction.obj = action.obj;
                mVideoView.sendVideoLayerEvent(this, null, layerAction);
            }
        } else if (action.what == 76105) {
            onNetworkChanged();
        } else if (action.what == 7623) {
            setRateAd(action);
        } else if (action.what == 7615) {
            resetRateAd();
        } else if (action.what == 76104 ||
                action.what == 767) {
            hide();
        }
    }

    /**
     * Relabels the existing rows without rebuilding them, so size text appears or disappears as
     * the network switches between mobile and other types. Skipped for local video, for a missing
     * player and for a player that has not started.
     */
    protected void onNetworkChanged() {
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
            return;
        }
        ICardVideoPlayer player = getVideoPlayer();
        if (player == null || !player.isStarted()) {
            return;
        }

        boolean mobileNetwork = NetworkUtils.isMobileNetwork(CardContext.currentNetwork());
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Object tag = tv.getTag();
                if (tag instanceof CardVideoRate.CardVideoRateData) {
                    setTextViewText(tv, (CardVideoRate.CardVideoRateData) tag, mobileNetwork);
                }
            }
        }
    }

    /**
     * Reuses the container's children as rows. Missing TextViews are appended, and surplus rows
     * are hidden rather than removed. For example, 5 children and 3 rates leave rows 3 and 4 GONE
     * and refill rows 0 to 2, while 2 children and 4 rates first add 2 new views.
     */
    protected void buildVideoRateViews(List<CardVideoRate.CardVideoRateData> rateDatas) {
        if (mCardVideoRate == null || mContainer == null) {
            return;
        }
        boolean mobileNetwork = NetworkUtils.isMobileNetwork(CardContext.currentNetwork());
        int childrenCount = mContainer.getChildCount();
        int rateCount = rateDatas.size();
        if (childrenCount < rateCount) {
            for (int i = 0; i < rateCount - childrenCount; i++) {
                TextView tv = new TextView(mContainer.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mContainer.addView(tv, params);
            }
        } else if (childrenCount > rateCount) {
            for (int i = rateCount; i < childrenCount; i++) {
                View view = mContainer.getChildAt(i);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        // Row padding is 15 dp vertically. VIP rows use 26 dp on the left plus 3 dp between the
        // text and the VIP tag drawable.
        int padding = UIUtils.dip2px(getContext(), 15);
        int vipPadding = UIUtils.dip2px(getContext(), 26);
        int compoundDrawablePadding = UIUtils.dip2px(getContext(), 3);
        for (int i = 0; i < rateCount; i++) {
            View view = mContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                CardVideoRate.CardVideoRateData rateData = rateDatas.get(i);
                tv.setTag(rateData);
                tv.setTextSize(15);
                tv.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.card_player_ad_text));
                tv.setSelected(rateData.isPlayingRate);
                tv.setOnClickListener(this);
                tv.setVisibility(View.VISIBLE);
                // The row flagged as playing becomes the current rate, which changeVideoRate
                // compares taps against.
                if (rateData.isPlayingRate) {
                    mCardVideoRate.setCurrentVideoRateData(rateData);
                }
                if (rateData.isVip) {
                    tv.setPadding(vipPadding, padding, 0, padding);
                    tv.setCompoundDrawablePadding(compoundDrawablePadding);
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.rate_item_all_vip_tag_with_blank, 0);
                } else {
                    // Rows are reused, so non-VIP rows must explicitly clear the padding and
                    // drawable a previous VIP rate may have left.
                    tv.setPadding(0, padding, 0, padding);
                    tv.setCompoundDrawablePadding(0);
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                setTextViewText(tv, rateData, mobileNetwork);
            }
        }
    }

    /**
     * Appends the size after two spaces only when the description is non-empty, the network is
     * mobile, the video is not live and the size text is non-empty. In every other case the bare
     * description is shown.
     */
    private void setTextViewText(TextView textView, CardVideoRate.CardVideoRateData rateData,
                                 boolean mobileNetwork) {
        String desc = CardVideoDataUtils.getVideoRateDesc(
                textView.getContext(), mResourcesTool, rateData);
        if (!TextUtils.isEmpty(desc) && mobileNetwork &&
                !CardVideoDataUtils.isPlayingLiveVideo(mVideoView)) {
            String size = rateData.getSizeText();
            if (!TextUtils.isEmpty(size)) {
                desc = desc + "  " + size;
            }
        }
        textView.setText(desc);
    }

    /**
     * Dispatches by the tapped view's tag. Rate rows carry CardVideoRateData; the ad image carries
     * CardCupidAd once its bitmap has loaded.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CardVideoRate.CardVideoRateData) {
            changeVideoRate((CardVideoRate.CardVideoRateData) tag);

            // The rate tap is reported and the panel closed even when changeVideoRate ignores the
            // tap.
            showRatePingback();

            hide();
        } else if (tag instanceof CardCupidAd) {
            CardCupidAd cardCupidAd = (CardCupidAd) tag;
            CardVideoEventData eventData = createBaseEventData(11724);
            if (eventData != null) {
                eventData.obj = cardCupidAd;

                // The ad click helper runs before event 11724 is delivered, so listeners see the
                // click report first.
                onRateAdClick();

                onVideoEvent(eventData);
            }
        }
    }

    /**
     * Asks for a change only when the tapped rate differs from the current one, or when there is
     * no current rate, and no change is already pending. The pending rate is stored before event
     * 11720 carries the whole mCardVideoRate. Tapping the playing rate, or any rate while a change
     * is pending, does nothing.
     */
    protected void changeVideoRate(CardVideoRate.CardVideoRateData videoRateData) {
        if (mCardVideoRate == null || videoRateData == null) {
            return;
        }
        CardVideoRate.CardVideoRateData current = mCardVideoRate.getCurrentVideoRateData();
        if ((current == null || videoRateData.rate != current.rate)
                && mCardVideoRate.getPendingVideoRateData() == null) {
            CardVideoEventData eventData = createBaseEventData(11720);
            if (eventData != null) {
                mCardVideoRate.setPendingVideoRateData(videoRateData);
                eventData.obj = mCardVideoRate;
                onVideoEvent(eventData);
            }
        }
    }

    /**
     * The rate list is cleared before any check, so local video is left with no rates. Otherwise
     * the player is queried off the main thread.
     */
    protected void loadVideoRatesList() {
        mCardVideoRate = null;
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
            return;
        }
        CardWorkerThreadManager.getCardWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ICardVideoPlayer player = getVideoPlayer();
                if (player != null) {
                    CardVideoRate cardVideoRate = player.getAvailableStreamRates();
                    postBuildVideoRateViews(cardVideoRate);
                }
            }
        });
    }

    /**
     * Called on the worker thread. Because the runnable is shared, a second result arriving before
     * the first has run overwrites its rates, and removeCallbacks keeps a single post queued, so
     * only the newest list is built.
     */
    private void postBuildVideoRateViews(CardVideoRate cardVideoRate) {
        if (mHandler == null || cardVideoRate == null) {
            return;
        }
        if (buildViewsRunnable == null) {
            buildViewsRunnable = new BuildViewsRunnable();
        }
        buildViewsRunnable.setCardVideoRate(cardVideoRate);
        mHandler.removeCallbacks(buildViewsRunnable);
        mHandler.post(buildViewsRunnable);
    }

    protected void notifyRateChange() {
        if (mVideoView != null) {
            CardVideoPlayerAction playerAction = CardVideoDataUtils.createCardVideoPlayerAction(
                    76119);
            mVideoView.onVideoStateEvent(playerAction);
        }
    }

    /**
     * Forwards to the video view with no originating layer. Null event data, from a failed
     * createBaseEventData, is dropped.
     */
    protected void onVideoEvent(CardVideoEventData eventData) {
        if (mVideoView != null && eventData != null) {
            mVideoView.onVideoEvent(null, eventData);
        }
    }

    /**
     * Layer action 6 goes out first with the rates and arg1 1 or 0. On success each row's
     * selection is reread from its tagged rate data's isPlayingRate.
     */
    protected void onVideoRateChanged(boolean success) {
        if (mVideoView != null) {
            CardVideoLayerAction layerAction = getLayerAction(6);
            layerAction.obj = mCardVideoRate;
            layerAction.arg1 = success ? 1 : 0;
            mVideoView.sendVideoLayerEvent(this, null, layerAction);
        }

        if (success) {
            int count = mContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mContainer.getChildAt(i);
                if (view != null && view.getTag() instanceof CardVideoRate.CardVideoRateData) {
                    view.setSelected(((CardVideoRate.CardVideoRateData) view.getTag()).isPlayingRate);
                }
            }
        }
    }

    /**
     * The back key is consumed only to close a visible panel; otherwise the decision is left to
     * the superclass.
     */
    @Override
    public boolean onBackKeyPressed() {
        boolean handled;
        if (getViewVisibility() == View.VISIBLE) {
            handled = true;
            hide();
        } else {
            handled = super.onBackKeyPressed();
        }
        return handled;
    }

    /**
     * Does nothing if the panel is already visible. With an animation, the visibility change and
     * the ad load wait for mInListener.
     */
    protected void show() {
        if (getViewVisibility() != View.VISIBLE) {
            if (mInAnimation != null) {
                mInAnimation.setAnimationListener(mInListener);
                startAnimation(mInAnimation);
            } else {
                setViewVisibility(View.VISIBLE);

                showRateAdImg();
            }
        }
    }

    protected void hide() {
        if (getViewVisibility() == View.VISIBLE) {
            if (mOutAnimation != null) {
                mOutAnimation.setAnimationListener(mOutListener);
                startAnimation(mOutAnimation);
            } else {
                setViewVisibility(View.GONE);
            }
        }
    }

    /**
     * A tap while the panel is shown is fed back as layer action 8, closing it and restoring head
     * and footer layers. The tap is consumed only in that case.
     */
    @Override
    public boolean onSingleTap(View root) {
        super.onSingleTap(root);

        boolean handled;
        if (isShown()) {
            handled = true;
            onVideoLayerEvent(this, root, getLayerAction(8));
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 添加子线程切换到主线程过程
     */
    private class BuildViewsRunnable implements Runnable {
        private CardVideoRate cardVideoRate;

        void setCardVideoRate(CardVideoRate cardVideoRate) {
            this.cardVideoRate = cardVideoRate;
        }

        @Override
        public void run() {
            // mCardVideoRate is assigned before building because buildVideoRateViews returns early
            // while it is null. An empty rate list still replaces it, but leaves the rows
            // untouched and sends no notification.
            mCardVideoRate = cardVideoRate;
            if (cardVideoRate != null) {
                List<CardVideoRate.CardVideoRateData> availableVideoRates = cardVideoRate.getAvailableVideoRates();
                if (!CollectionUtils.isNullOrEmpty(availableVideoRates)) {
                    buildVideoRateViews(availableVideoRates);
                    notifyRateChange();
                }
            }
        }

    }
}
