/*
 * Captures the current video frame, briefly flashes an overlay view, and saves the frame to a file
 * once storage permission is granted. startCapture runs its guards, marks a capture in progress,
 * starts a five-second timer and the flash, and asks the player container for a picture. The
 * container delivers the frame to onCapturePicture, because the constructor registers this object
 * as its listener. The capturing flag blocks overlapping captures; the callback clears it, and the
 * timer also clears it if five seconds pass with no callback.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;

import java.io.File;
import java.util.List;

public class ScreenshotController extends BaseVideoController implements ICapturePictureListener {

    View view; // 截屏界面
    /**
     * True from startCapture until onCapturePicture or the end of the timer; while it is true,
     * startCapture returns without doing anything.
     */
    boolean capturing = false;
    ValueAnimator timerAnimator;
    AlphaAnimation fadeAnimation;
    String pictureUrl;

    public ScreenshotController(Context context, VideoPlayerView player, View view) {
        super(context, player);
        this.view = view;
        // The player and its container must be non-null here; startCapture's later null checks do
        // not cover construction.
        this.player.getPlayerContainer().setCapturePictureListener(this);
    }

    @Override
    void onConfigurationChanged(Configuration configuration) {

    }

    void createFadeAnimation() {
        if (fadeAnimation == null) {
            // The overlay starts fully opaque and fades to transparent over 250 ms, which gives a
            // short flash.
            fadeAnimation = new AlphaAnimation(1, 0);
            fadeAnimation.setDuration(250);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view != null) {
                        view.clearAnimation();
                        // Clearing the animation and hiding the view keeps the faded overlay from
                        // staying in the layout.
                        view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    void createTimerAnimation() {
        if (timerAnimator == null) {
            // Animating 0 to 5000 over 5000 ms makes the animated value equal the elapsed
            // milliseconds, so a full run ends at 5000.
            timerAnimator = ValueAnimator.ofInt(0, 5000);
            timerAnimator.setDuration(5000);
            timerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The context must be an Activity, or this cast throws.
                    if (context == null || ((Activity) context).isFinishing()) {
                        return;
                    }
                    // cancel() also triggers onAnimationEnd, with a value below 5000, so this
                    // check ignores cancelled runs and clears the flag only after a full five
                    // seconds.
                    if ((int) timerAnimator.getAnimatedValue() >= 5000 && capturing) {
                        capturing = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    public void startCapture() {
        if (player == null || player.getPlayerContainer() == null) {
            return;
        }
        IState state = player.getPlayerContainer().getCurrentState();
        // 状态类型 8 时不截屏
        if (state == null || state.getStateType() == 8) {
            return;
        }
        if (capturing) {
            return;
        }
        capturing = true;
        createTimerAnimation();
        // Cancelling first makes the timer restart from 0 even if an earlier run is still going.
        timerAnimator.cancel();
        timerAnimator.start();
        if (view != null) {
            createFadeAnimation();
            view.setVisibility(View.VISIBLE);
            view.startAnimation(fadeAnimation);
        }
        player.getPlayerContainer().capturePicture();
    }

    @Override
    public void onCapturePicture(@Nullable final Bitmap bitmap) {
        // The flag is cleared before the permission request, so a new capture can start while the
        // permission prompt is still open.
        capturing = false;

        PermissionRequest2 request = AcgPermission.with((Activity) context);
        request.requestPicture();
        request.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                String savePath = "";
                // If saving returns null, savePath stays empty and the reported URL is just the
                // file scheme prefix.
                File file = BitmapFileSaver.saveBitmap(context, bitmap);
                if (file != null) {
                    savePath = file.getAbsolutePath();
                }
                if (player != null) {
                    pictureUrl = "file:///" + savePath;
                    // The saved file's URL is passed to the player under control code 8.
                    player.onControlUpdate(8L, pictureUrl);
                }
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
                ToastHelper.showToast(context, "请到设置-应用-权限中开启存储权限");
            }
        });

    }

    /**
     * Plain data holder of one captured frame. Width and height start at 0 and time at -1.
     */
    public static class CaptureData {
        public byte[] pixels; // 图片数据
        public String filePath; // 图片路径
        public String cropFilePath; // 裁剪后的图片路径
        public String url; // 图片链接地址
        public int width = 0;
        public int height = 0;
        public long time = -1;
    }

}
