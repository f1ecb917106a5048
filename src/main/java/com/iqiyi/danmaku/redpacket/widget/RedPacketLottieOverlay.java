/*
 * Shows red-packet Lottie animations inside a full-screen RelativeLayout. The layout is attached
 * to the caller's root ViewGroup on first use and then kept there. showNotification places a
 * bottom-left strip with an invisible close button. showCentered and showBanner go through
 * showWithParams to place a centred dialog-style view. Every show loads through loadLottie, which
 * reads data.json and an optional images folder and plays the composition once, then posts a
 * delayed end message to a weakly-referencing handler; that message, like the close button, calls
 * the stored listener's onEnd and then dismiss. The animationView, closeButton, listener and
 * inputStream fields are overwritten by each show, so only the latest show is tracked.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class RedPacketLottieOverlay {
    private static final String TAG = "[danmaku][redpacket]";
    /**
     * 展示红 包临时通知的 Tag
     */
    private int notificationTag = 0x1;
    /**
     * 展示红包Dialog 的 Tag
     */
    private int dialogTag = 0x2;
    /**
     * Null only when the constructor got a null Activity; the show, hide and dismiss methods check
     * it first and either log or report onFail.
     */
    private RelativeLayout container;
    /**
     * Length in milliseconds of the most recently loaded composition, written in the load callback
     * and compared against the requested minimum.
     */
    private long duration = 0;
    /**
     * Stream over the current data.json, kept so dismiss can close it; each new load overwrites
     * the field.
     */
    private InputStream inputStream;

    private LottieAnimationView animationView;
    /**
     * 播放结束监听
     */
    private AnimationListener2 listener;
    /**
     * Created only by showNotification; removeViews detaches it along with the animation view.
     */
    private Button closeButton;
    /**
     * Receives the delayed end messages: what 1 ends a notification, and what 2 ends a centred or
     * banner view.
     */
    Handler handler = new ControllerHandler(this);

    /**
     * Without an Activity no container is built, and every later show reports onFail.
     */
    public RedPacketLottieOverlay(Activity context) {
        if (context != null) {
            container = new RelativeLayout(context);
        }
    }

    /**
     * Detaches the current animation view and close button but leaves the container itself
     * attached to the root.
     */
    private void removeViews() {
        if (animationView != null && animationView.getParent() != null) {
            animationView.clearAnimation();
            container.removeView(animationView);
        }
        if (closeButton != null && closeButton.getParent() != null) {
            container.removeView(closeButton);
        }
    }


    /**
     * Plays a 370 by 50 dp strip with a 45 dp left and 88 dp bottom margin, and keeps it for at
     * least 15 seconds before message 1 ends it.
     */
    public void showNotification(ViewGroup root, String lottiePath, AnimationListener2 lottieAnimatorListener) {
        DanmakuLog.debug(TAG, "showNotificationLottie -> lottiePath = " + lottiePath);
        if (root == null || TextUtils.isEmpty(lottiePath)) {
            if (lottieAnimatorListener != null) {
                lottieAnimatorListener.onFail();
            }
            DanmakuLog.debug(TAG, "container or lottiePath is null");
            return;
        }
        if (container == null) {
            if (lottieAnimatorListener != null) {
                lottieAnimatorListener.onFail();
            }
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp(370f), DensityUtils.dp(50f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.setMargins(DensityUtils.dp(45f), 0, 0, DensityUtils.dp(88f));
        // Previous views and both pending end messages are cleared first, so an earlier show's
        // timer cannot end this notification early.
        removeViews();
        handler.removeMessages(1);
        handler.removeMessages(2);
        animationView = new LottieAnimationView(container.getContext());
        container.addView(animationView, layoutParams);
        // The container is attached only once; later shows reuse it even when a different root is
        // passed.
        if (container.getParent() == null) {
            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(container, layoutParams1);
        }
        animationView.setClickable(false);
        animationView.setVisibility(View.VISIBLE);
        // The tag marks this view as a notification, which hideNotification and fadeOutView test
        // for.
        animationView.setTag(notificationTag);


        closeButton = new Button(container.getContext());
        // With a transparent background the button is an invisible tap target over the
        // animation.
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams closeBtnParam = new RelativeLayout.LayoutParams(DensityUtils.dp(66f), DensityUtils.dp(38f));
        closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // At 359 dp from the left, the 66 dp button spans 359 to 425 dp, covering the right end of
        // the strip, which spans 45 to 415 dp.
        closeBtnParam.setMargins(DensityUtils.dp(359f), 0, 0, DensityUtils.dp(88f));
        container.addView(closeButton, closeBtnParam);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RedPacketLottieOverlay.this.listener != null) {
                    RedPacketLottieOverlay.this.listener.onEnd();
                }
                RedPacketLottieOverlay.this.dismiss();
                // Removing message 1 keeps the pending timer from calling onEnd a second time
                // after this click.
                handler.removeMessages(1);
            }
        });

        container.setVisibility(View.VISIBLE);
        // The 15000 ms is a floor: loadLottie plays for the longer of it and the composition's own
        // length.
        loadLottie(lottiePath, animationView, 15 * 1000, lottieAnimatorListener, 0x1);
    }

    public void pause() {
        DanmakuLog.debug(TAG, "pause");
        if (container == null) {
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
    }


    /**
     * Unlike dismiss alone, it also drops both pending end messages, so no onEnd follows.
     */
    public void reset() {
        dismiss();
        handler.removeMessages(2);
        handler.removeMessages(1);
    }

    public void resume() {
        DanmakuLog.debug(TAG, "resume");
        if (container == null) {
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
    }


    /**
     * Only restores the container's visibility after hide; it does not reload or restart an
     * animation.
     */
    public void show() {
        DanmakuLog.debug(TAG, "show");
        if (container == null) {
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
        container.setVisibility(View.VISIBLE);
    }


    /**
     * 展示红包弹窗在中间
     */
    public void showCentered(ViewGroup root, String lottiePath,
                             AnimationListener2 lottieAnimatorListener) {
        if (container == null) {
            if (lottieAnimatorListener != null) {
                lottieAnimatorListener.onFail();
            }
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
        // WRAP_CONTENT lets the view take the composition's own size, unlike the fixed 413 by 127
        // dp that showBanner uses.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        showWithParams(root, lottiePath, lottieAnimatorListener, layoutParams);
    }

    /**
     * Holds the overlay only weakly, so a queued delayed message does not keep the overlay and its
     * views alive; once the overlay is collected, the message is dropped.
     */
    private static class ControllerHandler extends Handler {
        WeakReference<RedPacketLottieOverlay> controller;

        public ControllerHandler(RedPacketLottieOverlay controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            RedPacketLottieOverlay rpDialog = controller.get();
            if (rpDialog != null) {
                rpDialog.dispatchMessage(msg);
            }
        }
    }

    /**
     * Both end messages are handled alike; they differ only in which removeMessages calls cancel
     * them.
     */
    private void dispatchMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 0x1:
            case 0x2:
                if (this.listener != null) {
                    this.listener.onEnd();
                }
                dismiss();
                return;
            default:
        }
    }

    /**
     * Hides the container without removing views or cancelling timers, so a pending end message
     * still fires onEnd later.
     */
    public void hide() {
        DanmakuLog.debug(TAG, "hide");
        if (container == null) {
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
        container.setVisibility(View.GONE);
    }


    public void showBanner(ViewGroup root, String lottiePath,
                           AnimationListener2 lottieAnimatorListener) {
        if (container == null) {
            if (lottieAnimatorListener != null) {
                lottieAnimatorListener.onFail();
            }
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp(413f), DensityUtils.dp(127f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        showWithParams(root, lottiePath, lottieAnimatorListener, layoutParams);
    }


    /**
     * It removes a notification if one is showing and adds a new dialog-tagged view. It then loads
     * with duration -1, so the composition's own length alone decides when message 2 fires.
     */
    private void showWithParams(ViewGroup root, String lottiePath,
                                AnimationListener2 lottieAnimatorListener, RelativeLayout.LayoutParams layoutParams) {
        if (root == null || TextUtils.isEmpty(lottiePath)) {
            if (lottieAnimatorListener != null) {
                lottieAnimatorListener.onFail();
            }
            return;
        }
        // This also cancels message 1, since the old timer would otherwise call the new listener's
        // onEnd and dismiss this view.
        hideNotification();
        animationView = new LottieAnimationView(container.getContext());
        animationView.setTag(dialogTag);
        container.addView(animationView, layoutParams);
        animationView.setClickable(false);
        animationView.setVisibility(View.VISIBLE);
        if (container.getParent() == null) {
            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(container, layoutParams1);
        }
        container.setVisibility(View.VISIBLE);
        loadLottie(lottiePath, animationView, -1, lottieAnimatorListener, 0x2);
    }


    /**
     * Removes the views and closes the data.json stream but leaves the container attached and end
     * messages queued; reset also cancels those.
     */
    public void dismiss() {
        DanmakuLog.debug(TAG, "dismiss");
        if (container == null) {
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
        removeViews();

        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    public void hideNotification() {
        DanmakuLog.debug(TAG, "hideNotification");
        if (container == null) {
            DanmakuLog.debug(TAG, "mLottieContanier is null");
            return;
        }
        if (animationView != null) {
            Object tag = animationView.getTag();
            // Tags are only ever set to Integer values, so the cast holds; a dialog-tagged view is
            // left in place.
            if (tag != null && notificationTag == ((Integer) animationView.getTag()).intValue()) {
                removeViews();
            }
        }
        handler.removeMessages(1);
    }

    /**
     * Treats the path as a directory holding data.json and an optional images folder. The listener
     * is stored for the end paths before any check. If data.json is absent, it returns without any
     * callback.
     */
    private void loadLottie(String lottieFilePath, LottieAnimationView animationView,
                            long duration, AnimationListener2 lottieAnimatorListener, int messageKey) {

        listener = lottieAnimatorListener;
        DanmakuLog.debug(TAG, "lottieFilePath=" + lottieFilePath);

        if (TextUtils.isEmpty(lottieFilePath)) {
            if (listener != null) {
                listener.onFail();
            }
            DanmakuLog.debug(TAG, "lottieFilePath is null");
            return;
        }
        File file = new File(lottieFilePath);

        if (!file.exists()) {
            if (listener != null) {
                listener.onFail();
            }
            DanmakuLog.debug(TAG, "lottieFile is not exists");
            return;
        }


        // Image layers are decoded on demand from the images folder by asset file name; without
        // that folder no delegate is set.
        File imageDir = new File(lottieFilePath, "images");
        if (imageDir.exists()) {
            String imageFilePath = imageDir.getAbsolutePath();


            animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    return BitmapFactory.decodeFile(imageFilePath + File.separator + asset.getFileName(), options);
                }
            });
        }


        File jsonFile = new File(lottieFilePath, "data.json");
        if (jsonFile.exists()) {
            try {
                inputStream = new FileInputStream(jsonFile);
                LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        // Loading is asynchronous; if a later show replaced the view or dismiss
                        // detached it meanwhile, the result is ignored, so no onStart or timer is
                        // issued for it.
                        if (animationView != RedPacketLottieOverlay.this.animationView || animationView.getParent() == null) {
                            return;
                        }
                        if (composition != null) {
                            RedPacketLottieOverlay.this.duration = (long) composition.getDuration();
                            animationView.setVisibility(View.VISIBLE);
                            animationView.setClickable(true);
                            animationView.setComposition(composition);
                            animationView.setProgress(0);
                            animationView.loop(false);
                            animationView.playAnimation();

                            DanmakuLog.debug(TAG, "mLottieDuration is %d, duration is %d", RedPacketLottieOverlay.this.duration, duration);

                            // The longer length wins. A 3000 ms composition shown as a
                            // notification plays for 15000 ms, while shown centred with -1 it
                            // plays for 3000 ms.
                            long playDuration = RedPacketLottieOverlay.this.duration > duration ? RedPacketLottieOverlay.this.duration : duration;
                            if (lottieAnimatorListener != null) {
                                lottieAnimatorListener.onStart();
                            }
                            // The end message uses the caller's key, so hideNotification and the
                            // close button can cancel a notification's timer without touching a
                            // centred view's.
                            handler.sendEmptyMessageDelayed(messageKey, playDuration);
                            fadeOutView(animationView, playDuration);
                        } else if (lottieAnimatorListener != null) {
                            lottieAnimatorListener.onFail();
                        }

                    }
                });
            } catch (Exception e) {
                // Any failure opening or parsing data.json is logged to the feedback file and
                // reported as onFail.
                DanmakuLogReporter.keepLogToFeedBackFile(TAG, e.getMessage());
                if (lottieAnimatorListener != null) {
                    lottieAnimatorListener.onFail();
                }
            }

        }


    }

    /**
     * Only notification views fade. Starting 200 ms before the end timer, they fade out and slide
     * 400 px left over 200 ms; with 15000 ms, that runs from 14800 to 15000 ms.
     */
    private void fadeOutView(View targetView, long duration) {
        if (targetView == null) {
            return;
        }
        if (targetView.getTag() != null && notificationTag == ((Integer) targetView.getTag()).intValue()) {
            targetView.clearAnimation();
            targetView.animate().setStartDelay(duration - 200).setDuration(200).alpha(0).translationXBy(-400).start();

        }
    }

    /**
     * onStart fires when playback begins, onEnd when the timer fires or the close button is
     * tapped, and onFail on a missing input or load failure.
     */
    public interface AnimationListener2 {
        void onStart();

        void onEnd();

        void onFail();
    }
}
