/*
 * Keeps a collect icon's visibility tied to three flags and passes show and hide requests to a
 * CollectIconAnimator built on the given ImageView. Each flag change goes through
 * updateVisibility, which calls the animator's setShown only when the combined result flips.
 * animateShown and showAnimated run slide animations only while that result is true.
 */
package com.iqiyi.acg.comic.creader.collect;

import android.widget.ImageView;

/**
 * desc : 收藏相关功能的控制器
 */
public class CollectController {

    private CollectIconAnimator animator;

    // 是否已选中收藏，选中时隐藏收藏布局
    private boolean selected = false;
    /*
     * 它直接影响收藏布局的显示/隐藏
     */
    private boolean enabled = true;

    /*
     * 用于标记是否仍在页面，在disable/detach后置为false
     */
    private boolean attached = true;

    /*
     * shown = !selected && enabled && attached
     * 它直接影响收藏布局的显示/隐藏
     */
    private boolean shown = true;
    /*
     * 为true时不进行动画隐藏
     */
    private boolean locked = false;

    public CollectController(ImageView collectView) {
        animator = new CollectIconAnimator(collectView);
    }

    /**
     * XOR of old and new value, so setShown runs only on a real change and repeated identical
     * updates don't cancel running animations.
     */
    private void updateVisibility() {
        boolean newVisibility = !selected && enabled && attached;
        if (shown ^ newVisibility) {
            shown = newVisibility;
            animator.setShown(newVisibility);
        }
    }

    public void setSelected(boolean selected) {
        if (this.selected ^ selected) {
            this.selected = selected;
            updateVisibility();
        }
    }

    /**
     * 进行动画隐藏，now为true时立即隐藏
     */
    public void animateShown(boolean now) {
        if (!shown) {
            return;
        }

        if (!locked) {
            animator.hide(now);
        }
    }

    public void disable() {
        attached = false;
        updateVisibility();
    }

    public void enable() {
        attached = true;
        updateVisibility();
    }

    /**
     * 进行动画显示
     */
    public void showAnimated() {
        // 如果已经隐藏，就不进行动画显示
        if (!shown)
            return;

        animator.show();
    }

    /**
     * Unlike disable, leaves shown as it is and drops the animator instead of telling it to hide.
     */
    public void detach() {
        attached = false;
        animator = null;
    }
}
