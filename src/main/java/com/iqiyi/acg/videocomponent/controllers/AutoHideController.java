/*
 * Shows the host panel when playback starts and fades it out three seconds later, on top of the
 * show, hide and selection rules it inherits. onVideoStart runs the parent's start handling and
 * then onViewDestroyed, which shows the panel and queues a delayed message on a main-thread
 * handler. When that message arrives, HideHandler plays a fade-out animation and then sets the
 * panel to GONE. onVideoStop runs onViewCreated, which hides the panel and clears pending messages
 * so a queued fade cannot fire later. Once auto-hide is disabled, these four overrides do nothing
 * at all, not even the parent behaviour.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ViewHost;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;

public class AutoHideController extends ClickablePanelController {

    /**
     * When false, onViewCreated, onVideoStart, onViewDestroyed and onVideoStop skip both the
     * parent call and the timer, so the panel keeps whatever state it had.
     */
    private boolean autoHideEnabled = true;
    private Handler handler;

    public AutoHideController(Context context, VideoPlayerView player, ViewHost listener) {
        super(context, player, listener);
    }

    @Override
    public void onViewCreated() {
        if (autoHideEnabled) {
            super.onViewCreated();
            if (handler != null) {
                // The parent has just hidden the panel, so any queued fade from an earlier show is
                // dropped.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void setAutoHideEnabled(boolean enabled) {
        autoHideEnabled = enabled;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Dropping the handler after clearing it makes the next onViewDestroyed create a fresh one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onVideoStart() {
        if (autoHideEnabled) {
            super.onVideoStart();
            // Calls onViewDestroyed to show the panel and arm the three-second hide timer in one
            // step.
            onViewDestroyed();
        }
    }

    @Override
    public void onViewDestroyed() {
        if (autoHideEnabled) {
            super.onViewDestroyed();
            if (handler == null) {
                // Created lazily on the main looper so handleMessage touches views on the UI
                // thread, and created again after onDestroy has nulled it.
                handler = new HideHandler(Looper.getMainLooper());
            }
            // Earlier pending messages are dropped, so the fade starts 3 seconds after the latest show.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private class HideHandler extends Handler {
        public HideHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The animation and its listener are built on the first hide and reused for every
                // later one.
                if (fadeOutAnimation == null) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.player_alpha_out);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (panelView != null) {
                                // An alpha view animation does not change the visibility property,
                                // so without this the panel would be drawn again once the fade
                                // ends.
                                panelView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                // A panel that is already GONE is not animated again; the timer is armed even when
                // the parent left the panel hidden, such as for VIP videos.
                if (panelView != null && panelView.getVisibility() != View.GONE) {
                    panelView.startAnimation(fadeOutAnimation);
                }
            }
        }
    }

    /**
     * Package-visible field shared with HideHandler; it stays null until the first hide message is
     * handled.
     */
    Animation fadeOutAnimation;

    @Override
    public void onVideoStop() {
        if (autoHideEnabled) {
            super.onVideoStop();
            // Calls onViewCreated to hide the panel and cancel any pending fade.
            onViewCreated();
        }
    }
}
