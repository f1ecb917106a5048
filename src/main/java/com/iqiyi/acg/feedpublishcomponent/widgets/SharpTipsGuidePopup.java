/*
 * Shows a one-time guide overlay: a tip image over an Activity's content area, at the vertical
 * position of an anchor view. On construction the overlay adds itself, hidden, to the content
 * FrameLayout and listens for global layouts. Each layout re-posts a check task 32 ms later. When
 * that task has an anchor, it converts the anchor's position into container coordinates and calls
 * show. A per-tag counter in SharedPreferences lets the tip appear while the stored count is below
 * 1. A touch-down on the overlay hides it and removes the touch listener.
 */
package com.iqiyi.acg.feedpublishcomponent.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class SharpTipsGuidePopup extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener{

    private ImageView tipImage;

    /**
     * -1 means the preference has not been read yet; after the first read this cached value is
     * used whatever the tag.
     */
    private int showCount = -1;     //减少SP读取
    /**
     * True once show has been called while attached, even if the counter blocked the display; hide
     * resets it.
     */
    private boolean tipShown = false;
    private boolean attachedToActivity = false; //只有寄生于activity之上才会显示

    public SharpTipsGuidePopup(Context context) {
        this(context, null);
    }

    public SharpTipsGuidePopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharpTipsGuidePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        setVisibility(GONE);

        // The popup attaches itself only when the context is an Activity whose content view is a
        // FrameLayout; otherwise show and hide return at once.
        if (context instanceof Activity) {
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            if (decorView instanceof FrameLayout) {
                attachedToActivity = true;
                decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // Listens on the content view, so every layout of the screen re-posts the check.
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        tipImage = new ImageView(context);
        tipImage.setImageResource(R.drawable.publish_sharp_tips_lable);
        tipImage.setScaleType(ImageView.ScaleType.FIT_START);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With top-left gravity, the translations set in displayTip are offsets from the overlay's
        // top-left corner, inside the 26dp side margins.
        params.gravity = Gravity.TOP|Gravity.LEFT;

        params.leftMargin = DisplayUtils.dpToPxSafe(context, 26.0f);
        params.rightMargin = DisplayUtils.dpToPxSafe(context, 26.0f);

        addView(tipImage, params);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //隐藏提示
                    hide();
                    setOnTouchListener(null);
                }
                // Returning false leaves the event unconsumed by this listener, so the touch-down
                // that hides the tip can still be handled by the view's own touch handling.
                return false;
            }
        });
    }

    private static class AnchorInfo {
        String anchorTag;
        View anchorView;
        float anchorX, anchorY;
    }

    private LayoutCheckTask dismissTask = new LayoutCheckTask() {
        @Override
        protected void onHidden() {
            super.onHidden();
            ((View) getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(SharpTipsGuidePopup.this);
        }
    };

    private static class LayoutCheckTask implements Runnable {
        AnchorInfo anchorInfo;
        SharpTipsGuidePopup popup;

        Rect visibleRect = new Rect();

        @Override
        public void run() {
            // Stops the check while there is no anchor or the anchor has no visible area on
            // screen.
            if (anchorInfo == null || !anchorInfo.anchorView.getGlobalVisibleRect(visibleRect)) {
                return;
            }

            ViewGroup container = (ViewGroup) popup.getParent();
            if (container == null) {
                return;
            }
            // intersect also clips visibleRect to the container bounds, and the check stops when
            // the anchor lies wholly outside them.
            if (!visibleRect.intersect(0, 0, container.getRight(), container.getBottom())) {
                return;
            }

            // showAtAnchor returns tipShown, so onHidden runs once show has been reached.
            if (popup.showAtAnchor(anchorInfo.anchorTag, anchorInfo.anchorView, anchorInfo.anchorX, anchorInfo.anchorY, container)) {
                onHidden();
            }
        }

        protected void onHidden() {

        }
    }

    @Override
    public void onGlobalLayout() {
        postLayoutCheck(dismissTask);
    }

    private boolean shouldShowTip(String tag) {
        if (showCount == -1) {
            showCount = SharedPreferencesHelper.getInstance(getContext()).getIntValue("SHARP_TIP_SHOW_COUNT" + tag);
        }

        // Below 1 the tip is allowed and the incremented count is written back under the tag's
        // key; e.g. a stored 0 shows the tip and stores 1, after which this returns false.
        if (showCount < 1) {
            SharedPreferencesHelper.getInstance(getContext()).putIntValue("SHARP_TIP_SHOW_COUNT" + tag, ++showCount);
            return true;
        }

        return false;
    }

    private boolean showAtAnchor(String anchorTag, View anchorView, float anchorX, float anchorY,
                                 ViewParent container) {

        ViewParent parent = anchorView.getParent();

        float x = anchorView.getX();
        float y = anchorView.getY();

        AcgLog2.warn("SharpTipsGuidePopup", parent + " anchor position = " + x + "_" + y);

        // Adds each ancestor's getX/getY up to the container; e.g. an anchor at y=40 inside a
        // parent at y=300 gives y=340.
        while (parent != container && parent != null) {
            x += ((View)parent).getX();
            y += ((View)parent).getY();

            AcgLog2.warn("SharpTipsGuidePopup", parent + " anchor position = " + x + "_" + y);

            parent = parent.getParent();
        }

        // If the walk ends without reaching the container, nothing is shown. Otherwise the tip
        // goes at x=0, moved down by anchorY from the anchor's top.
        if (parent == container) {
            show(anchorTag, 0.0f, anchorY + y);
        }

        return tipShown;
    }

    public void show(String tag, float x, float y) {
        if (!attachedToActivity) {
            return;
        }

        // shouldShowTip runs first, so the stored count can rise on a call even when tipShown is
        // already true.
        if (shouldShowTip(tag) && !tipShown) {
            displayTip(x, y);
        }

        // Set even when nothing was displayed, so showAtAnchor reports success and the layout
        // checks stop.
        tipShown = true;
    }

    private void displayTip(float x, float y) {
        tipImage.setTranslationX(x);
        tipImage.setTranslationY(y);

        setVisibility(VISIBLE);
    }

    public void hide() {
        if (!attachedToActivity) {
            return;
        }

        // Visibility changes only if show has run since the last hide.
        if (tipShown) {
            setVisibility(GONE);
        }

        tipShown = false;
    }

    private void postLayoutCheck(LayoutCheckTask layoutTask) {
        if (layoutTask == null) {
            return;
        }
        // Removing the pending task first merges a burst of layouts into one check 32 ms after the
        // last of them.
        removeCallbacks(layoutTask);
        postDelayed(layoutTask, 32);
    }
}
