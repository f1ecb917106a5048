/*
 * Routes like-button clicks through one shared instance to a LikeViewWrapper. Without a builder it
 * reuses one wrapper held by a weak reference, so the running animation and the click count carry
 * over between clicks. With a builder it builds a new wrapper each time. Before each click it may
 * fire a one-shot registered callback that loads the like resources.
 */
package org.velreren.basecore.widget.leonids.like;

import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 点赞点击的单例入口
 */
public class LikeViewClickHelper {
    /**
     * Weak, so the cached wrapper can be collected once nothing else refers to it. The next click
     * then builds a new one.
     */
    private WeakReference<LikeViewWrapper> refs;
    private volatile static LikeViewClickHelper instance;
    @Nullable
    private LikeViewClickHelperCallback mCallback;

    public interface LikeViewClickHelperCallback {
        void triggerLoadLikeResource();
    }

    public static LikeViewClickHelper getInstance() {
        if (instance == null) {
            synchronized (LikeViewClickHelper.class) {
                if (instance == null) {
                    instance = new LikeViewClickHelper();
                }
            }
        }
        return instance;
    }

    public void click(View likeView, boolean currentLike, boolean videoSwitch, LikeViewWrapper.Callback callback) {
        click(likeView, currentLike, videoSwitch, callback, null);
    }

    public void registerLikeViewClickHelperCallback(LikeViewClickHelperCallback callback) {
        mCallback = callback;
    }

    @Deprecated
    public void click(View likeView, boolean currentLike, boolean videoSwitch, LikeViewWrapper.Callback callback, LikeViewWrapper.Builder builder) {
        LikeViewWrapper wrapper = null;
        if (builder == null) {
            wrapper = refs == null ? null : refs.get();
            if (wrapper == null) {
                wrapper = new LikeViewWrapper.Builder().setView(likeView).build();
                refs = new WeakReference<>(wrapper);
            }
            // Rebinds the cached wrapper to the current view, which also detaches the wrapper's
            // touch listener from the view it was bound to before.
            wrapper.setLikeView(likeView);
        } else {
            // A builder gives a new wrapper per click, so the click count and running flag start
            // from zero and the weak cache is left alone.
            builder.setView(likeView);
            wrapper = builder.build();
        }
        // Callback, video switch and like state are overwritten on every click, so the caller's
        // currentLike decides the state each time.
        wrapper.setCallback(callback);
        wrapper.setVideoSwitch(videoSwitch);
        wrapper.setLikeStatus(currentLike);

        boolean shouldNotDoAnimationConditionA = wrapper.shouldNotDoAnimationConditionA();
        boolean shouldNotDoAnimationConditionB = LikeViewWrapper.shouldNotDoAnimationConditionB();

        // Fires only when the switches allow animation but no icon bitmaps exist yet, so the
        // resources are the only thing missing. The wrapper checks again when it handles this
        // click.
        if (!shouldNotDoAnimationConditionA && shouldNotDoAnimationConditionB) {
            if (mCallback != null) {
                mCallback.triggerLoadLikeResource();
                // A new registration is needed before the load can fire again.
                mCallback = null; //只触发一次加载
            }
        }
        wrapper.click();
    }
}
