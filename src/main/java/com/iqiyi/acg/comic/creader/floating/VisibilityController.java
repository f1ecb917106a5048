/*
 * Combines a master switch (enabled) and an activity flag (active) into one visibility value and
 * drives a SlideAnimator with it. Only a change in that combined value shows or hides the view,
 * and it does so without animation. showView and hideView slide the view in or out only while that
 * value is true.
 */
package com.iqiyi.acg.comic.creader.floating;

import android.widget.ImageView;

//封装View的显隐表现,到底是显示还是隐藏
public class VisibilityController {
    private boolean enabled = true;
    private boolean active = true;
    private boolean visible = true;

    private SlideAnimator slider;
    private boolean suppressed = false;

    public VisibilityController(ImageView view) {
        slider = new SlideAnimator(view);
    }

    //此函数内无动画做处理
    private void applyVisibility()
    {
        boolean shouldVisible = enabled && active;
        // Exclusive-or is true only when the stored value differs from the new one, so repeated
        // calls that give the same result do nothing.
        if(visible ^ shouldVisible) {
            visible = shouldVisible;
            slider.setShown(shouldVisible);
        }
    }

    //总开关
    public void setEnabled(boolean flag) {
        if(enabled ^ flag) {
            enabled = flag;

            applyVisibility();
        }
    }

    //相当于 setVisibility(gone)
    public void hideView(boolean immediate) {
        if(visible!=true)
            return;
        if (suppressed) {
            return;
        }

        slider.hide(immediate);
    }

    public void enable() {
        active = true;

        applyVisibility();
    }

    //相当于 setVisibility(visible)
    public void showView() {
        if(visible!=true)
            return;
        slider.show();
    }
    public void release(){
        active = false;
        slider = null;
    }
    public void disable() {
        active = false;
        applyVisibility();
    }
}
