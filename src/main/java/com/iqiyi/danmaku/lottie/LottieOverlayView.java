/*
 * Plays a one-shot Lottie animation in a full-size child view of a given container, loading it
 * from data.json and an optional images folder under the config's local path. A play call is
 * dropped while an animation is visible. Otherwise it replaces the previous view with a new one,
 * stores the callback and then loads. The clickable flag is read during play, so setClickable must
 * come first. Animation end or cancel hides the view and closes the file stream, and hide reports
 * onDismiss at most once per stored callback.
 */
package com.iqiyi.danmaku.lottie;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import com.iqiyi.danmaku.util.DanmakuLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class LottieOverlayView implements LottieOverlay {
    private Context context;
    private ViewGroup container;
    private LottieAnimationView lottieView;
    private boolean clickable = false;//默认不可点击
    /**
     * Stream for the current data.json, opened in loadLottie and closed when the animation ends or
     * is cancelled.
     */
    private FileInputStream dataStream;

    private AnimationCallback callback;

    private IDanmakuInvoker invoker;

    public LottieOverlayView(ViewGroup container, IDanmakuInvoker invoker) {
        this.container = container;
        // A null container leaves context null, and play then logs and returns before creating any
        // view.
        if (container != null) {
            context = container.getContext();
        }
        this.invoker = invoker;
    }

    @Override
    public void hide() {
        if (lottieView != null) {
            // The view is only hidden while attached and stays in the container, so the next play
            // can remove it.
            if (container != null && lottieView.getParent() != null) {
                lottieView.setVisibility(View.GONE);
            }
        }
        // Clearing the callback after onDismiss means later hide calls, from end, cancel or click,
        // report dismissal only once per play.
        if (null != callback) {
            callback.onDismiss();
            callback = null;
        }
    }

    private boolean isLottieShowing() {
        if (lottieView == null || lottieView.getParent() == null) {
            return false;
        }
        // isShown also needs every ancestor to be visible, so a view inside a hidden container
        // counts as not showing.
        return lottieView.getVisibility() == View.VISIBLE && lottieView.isShown();
    }

    /**
     * @param configInfo 带动画播放路径的信息
     * @param callback   点击回调
     */
    @Override
    public void play(final LottieConfigBean configInfo, final AnimationCallback callback) {
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getLocalPath())) {
            if (container == null) {
                DanmakuLog.error("[danmaku][rank]", "parent ViewGroup is null");
                return;
            }
            if (isLottieShowing()) {//上一个lottie动画正在播放，则丢弃
                return;
            }
            //移除上一次使用的lottieView
            if (lottieView != null) {
                container.removeView(lottieView);
            }
            // A fresh view per play, so the animator listener and image delegate set in loadLottie
            // never pile up on an older view.
            lottieView = new LottieAnimationView(context);
            // clickable is read here, so a setClickable call affects only later plays.
            if (clickable) {
                lottieView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the field rather than the parameter, so a callback already cleared
                        // by hide is not called.
                        if (LottieOverlayView.this.callback != null) {
                            LottieOverlayView.this.callback.onClick();
                        }
                        if (lottieView.isAnimating()) {
                            lottieView.pauseAnimation();
                        }
                        // Cancels and then hides, so a click reports onClick followed by
                        // onDismiss.
                        lottieView.cancelAnimation();
                        hide();
                    }
                });
            }
            // Attaches the new view with RelativeLayout params that fill the container.
            if (lottieView.getParent() == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(lottieView, layoutParams);
            }
            lottieView.setVisibility(View.VISIBLE);
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }
            // Stored before loading, so a missing data.json, which makes loadLottie call hide,
            // still reports onDismiss.
            this.callback = callback;

            loadLottie(configInfo);
        } else {
            DanmakuLog.error("[danmaku][rank]", "lottie动画信息为空");
        }
    }

    private void loadLottie(final LottieConfigBean bean) {
        if (bean == null) {
            return;
        }

        String animationPath = bean.getLocalPath();
        if (TextUtils.isEmpty(animationPath)) {
            hide();
            return;
        }
        // Expects the JSON inside the local path folder; e.g. path /x/anim opens
        // /x/anim/data.json.
        File lottieLocalFile = new File(animationPath, "data.json");
        // Reset so the null check below reflects only this attempt; a missing file and a failed
        // open both end in hide.
        dataStream = null;
        if (lottieLocalFile.exists()) {
            try {
                dataStream = new FileInputStream(lottieLocalFile);
            } catch (FileNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (dataStream == null) {
            hide();
            return;
        }

        // The images folder is optional, and when it is absent no image delegate is set.
        File imagePath = new File(animationPath, "images");
        if (imagePath.exists()) {
            final String imageLocalPath = imagePath.getAbsolutePath();
            lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    // Each asset resolves inside the images folder; e.g. asset img_0.png becomes
                    // <localPath>/images/img_0.png, decoded with scaling allowed.
                    return BitmapFactory.decodeFile(imageLocalPath + File.separator + asset.getFileName(), options);
                }
            });
        }

        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null == invoker) {
                    return;
                }
                String cid = String.valueOf(invoker.getCid());
                String aid = invoker.getAlbumId();
                String tvid = invoker.getTvId();
                String rpage_type;
                if (bean.getLottieBean() != null) {
                    rpage_type = String.valueOf(bean.getLottieBean().getId());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both hide the view and close the data stream.
                hide();
                closeStream();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hide();
                closeStream();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The composition is parsed from the stream with a callback; once it has loaded, the view
        // is shown and the animation plays once without looping.
        LottieComposition.Factory.fromInputStream(dataStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieView.setVisibility(View.VISIBLE);
                lottieView.setComposition(composition);
                lottieView.loop(false);
                lottieView.playAnimation();
            }
        });
    }

    @Override
    public void play(final LottieConfigBean bean) {
        // Plays without a callback, so neither a click nor dismissal is reported.
        play(bean, null);
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private void closeStream() {
        // Closes the stream opened by loadLottie; a close error is only logged.
        if (dataStream != null) {
            try {
                dataStream.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
