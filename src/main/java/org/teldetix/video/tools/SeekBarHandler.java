/*
 * Animates a SeekBar thumb by swapping its drawable in timed steps on this Handler. A message with
 * what 0 and arg1 from 1 to 4 shows that frame and schedules the next one 60 ms later, stopping
 * after frame 5. What 1 walks the frames back from 4 to 0, where the resting ball drawable is
 * restored. setLand picks the landscape or portrait drawable names, and setSeekBarWeakReference
 * must be called before any message is handled.
 */
package org.teldetix.video.tools;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerResourcesTool;

public class SeekBarHandler extends Handler {
    /**
     * Read at every frame, so changing it mid-animation switches the remaining frames to the other
     * drawable set.
     */
    private boolean mIsLand = false;

    public void setLand(boolean mIsLand) {
        this.mIsLand = mIsLand;
    }

    /**
     * Held weakly; once the bar is collected, handleMessage returns without scheduling more
     * frames.
     */
    WeakReference<SeekBar> mSeekBarWeakReference = null;

    public void setSeekBarWeakReference(SeekBar bar) {
        mSeekBarWeakReference = new WeakReference<SeekBar>(bar);
    }

    public void handleMessage(Message msg) {
        SeekBar bar = mSeekBarWeakReference.get();
        if (bar == null) {
            return;
        }

        Message maybeSend;
        // what 0 animates the thumb through the circle frames one way, what 1 animates it back
        if (msg.what == 0) {
            // A fresh Message is built for each step because a message being dispatched cannot be
            // sent again.
            maybeSend = new Message();
            maybeSend.what = 0;
            switch (msg.arg1) {
                case 5:
                    // Every frame loads its drawable through the global player context, so that
                    // context must be set while an animation runs.
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "video_player_progress_seekbar_land_pressed" : "qiyi_sdk_player_seekbar_circle_vertical_5")));
                    // The last frame clears any other queued forward steps, so two overlapping
                    // chains stop together here.
                    removeMessages(maybeSend.what);
                    break;
                case 4:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_4" : "qiyi_sdk_player_seekbar_circle_vertical_4")));
                    // Example: arg1 1 shows frame 1, frames 2, 3 and 4 follow at 60 ms intervals,
                    // and frame 5 lands 240 ms after the first.
                    maybeSend.arg1 = 5;
                    sendMessageDelayed(maybeSend, 60);
                    break;
                case 3:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_3" : "qiyi_sdk_player_seekbar_circle_vertical_3")));
                    maybeSend.arg1 = 4;
                    sendMessageDelayed(maybeSend, 60);
                    break;
                case 2:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_2" : "qiyi_sdk_player_seekbar_circle_vertical_2")));
                    maybeSend.arg1 = 3;
                    sendMessageDelayed(maybeSend, 60);
                    break;
                case 1:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_1" : "qiyi_sdk_player_seekbar_circle_vertical_1")));
                    maybeSend.arg1 = 2;
                    sendMessageDelayed(maybeSend, 60);
                    break;
                // Any other arg1 changes nothing and ends the chain.
                default:
                    break;
            }
        }
        // The reverse chain uses what 1, so removing queued forward steps never cancels it and the
        // other way round.
        if (msg.what == 1) {
            maybeSend = new Message();
            maybeSend.what = 1;
            switch (msg.arg1) {
                case 0:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_ball" : "qiyi_sdk_player_portrait_seekbar_ball_backup")));
                    // Frame 0 ends the reverse chain and clears any other queued reverse steps.
                    removeMessages(maybeSend.what);
                    break;
                case 1:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_1" : "qiyi_sdk_player_seekbar_circle_vertical_1")));
                    maybeSend.arg1 = 0;
                    // Example: arg1 4 reaches frame 0 and the ball drawable 240 ms later.
                    sendMessageDelayed(maybeSend, 60);
                    break;
                case 2:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_2" : "qiyi_sdk_player_seekbar_circle_vertical_2")));
                    maybeSend.arg1 = 1;
                    sendMessageDelayed(maybeSend, 60);
                    break;
                case 3:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_3" : "qiyi_sdk_player_seekbar_circle_vertical_3")));
                    maybeSend.arg1 = 2;
                    sendMessageDelayed(maybeSend, 60);
                    break;
                case 4:
                    bar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(
                                    PlayerResourcesTool
                                            .getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_4" : "qiyi_sdk_player_seekbar_circle_vertical_4")));
                    maybeSend.arg1 = 3;
                    sendMessageDelayed(maybeSend, 60);
                    break;
                default:
                    break;
            }
        }
        // The base Handler's handleMessage runs after the frame work for every message.
        super.handleMessage(msg);
    }
}
