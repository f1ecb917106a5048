/*
 * Shows a Lottie praise animation in a small dialog window that can take neither focus nor
 * touches, centred on a given screen point. showAt stores the point and calls loadAnimation. On
 * the first call loadAnimation loads "praise.json" from assets asynchronously, caches the
 * composition and then starts playback; later calls reuse the cache and start at once.
 * startAnimation rewinds and plays, moves the window so the composition's bounds are centred on
 * the point, and shows the dialog. dismiss cancels the pending load and stops playback before
 * closing.
 */
package com.iqiyi.danmaku.contract.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.iqiyi.danmaku.R;

/**
 * 点赞评论动画框
 */
public class PraiseAnimationDialog extends Dialog {

    private LottieAnimationView animationView;
    /**
     * Cached after the first load; while it is null, showAt triggers an asynchronous load.
     */
    private LottieComposition composition;
    /**
     * Handle of the last asynchronous load, assigned only when a load starts.
     */
    private Cancellable loadCancelable;
    private int anchorX;
    private int anchorY;

    public PraiseAnimationDialog(@NonNull Context context) {
        super(context, R.style.OperationDialog);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.NoAnimation);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Gravity LEFT|TOP makes lp.x and lp.y offsets from the top-left corner, and the two flags
        // keep the window from taking focus or touch events. These edits are made on the window's
        // attribute object, and startAnimation later passes that object to setAttributes.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        setContentView(R.layout.layout_danmaku_praise_animation);
        animationView = (LottieAnimationView) findViewById(R.id.lav_praise_anim);
    }

    @Override
    public void dismiss() {
        cancelAnimation();
        super.dismiss();
    }

    /**
     * 加载动画文件
     */
    private void loadAnimation() {
        // Playback starts inside the callback because startAnimation reads
        // composition.getBounds().
        if (composition == null) {
            loadCancelable = LottieComposition.Factory.fromAssetFileName(getContext(), "praise.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition c) {
                    composition = c;
                    animationView.setComposition(composition);
                    startAnimation();
                }
            });
        } else {
            startAnimation();
        }
    }

    /**
     * 关闭动画
     */
    private void cancelAnimation() {
        loadCancelable.cancel();
        animationView.cancelAnimation();
        // Leaves the view on its final frame; startAnimation rewinds to 0 before the next play.
        animationView.setProgress(1.0f);
    }

    /**
     * 添加动画执行监听
     */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (animationView != null) {
            animationView.addAnimatorListener(listener);
        }
    }

    /**
     * 展示动画
     *
     * @param x 位置X坐标
     * @param y 位置Y坐标
     */
    public void showAt(int x, int y) {
        // The anchor is kept in fields because startAnimation may run later, from the load
        // callback.
        anchorX = x;
        anchorY = y;
        loadAnimation();
    }

    /**
     * 开始播放动画
     */
    private void startAnimation() {
        animationView.setProgress(0.0f);
        animationView.playAnimation();

        //更新位置信息
        Rect rect = composition.getBounds();
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Centres the window on the anchor: bounds of 200 x 120 at anchor (500, 300) give lp.x =
        // 400 and lp.y = 240.
        lp.x = anchorX - w / 2;
        lp.y = anchorY - h / 2;
        getWindow().setAttributes(lp);

        // show comes last so the dialog appears already at its new position.
        show();
    }
}
