/*
 * A full-screen overlay that shows one inflated guide layout at a time and hides itself when
 * tapped. Every show method follows the same steps: strip click listeners from the current
 * children, remove them, inflate the new layout into this view, put a tap listener on the root
 * that reports the dismissal and then hides and empties the view, report the guide as shown, and
 * make the view visible. The view starts GONE with a default background. The ReaderGuideCallback
 * entry points adapt their callback and go through showGuide, the only show method that checks its
 * callback for null.
 */
package com.iqiyi.acg.comic.creader.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;

public class ReaderGuideView extends FrameLayout {
    public ReaderGuideView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Sets a caller-chosen background for this guide only; the tap handler puts
     * R.color.bg_reader_guide_view back, so the next guide starts from the default. The callback
     * must be non-null, and onGuideShown runs before the view becomes visible.
     */
    public void showGuideWithColor(GuideCallback callback, @LayoutRes int layoutId, @ColorInt int backgroundColor) {
        clearClickListeners(this);
        removeAllViews();
        setBackgroundColor(backgroundColor);
        LayoutInflater.from(getContext())
                .inflate(layoutId, this, true);
        // The listener sits on the root, so it handles taps that no inflated child consumes;
        // fromUser is always true because only a tap reaches this path.
        setOnClickListener((v) -> {
            callback.onGuideDismissed(true);
            setVisibility(GONE);
            removeAllViews();
            setBackgroundColor(getResources().getColor(R.color.bg_reader_guide_view));
        });
        callback.onGuideShown();
        setVisibility(VISIBLE);
    }

    /**
     * Same sequence as showGuideWithColor but keeps whatever background is current; the callback
     * must be non-null.
     */
    public void showGuideLayout(GuideCallback callback, @LayoutRes int layoutId) {
        clearClickListeners(this);
        removeAllViews();
        LayoutInflater.from(getContext())
                .inflate(layoutId, this, true);
        setOnClickListener((v) -> {
            callback.onGuideDismissed(true);
            setVisibility(GONE);
            removeAllViews();
        });
        callback.onGuideShown();
        setVisibility(VISIBLE);
    }

    public ReaderGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden with the default background, which showGuideWithColor restores when its
        // guide is dismissed.
        setBackgroundColor(getResources().getColor(R.color.bg_reader_guide_view));
        setVisibility(GONE);
    }

    /**
     * Makes the view visible before onGuideShown, so the callback sees it on screen; a null
     * callback just skips both notifications.
     */
    public void showGuide(GuideCallback callback, @LayoutRes int layoutId) {
        clearClickListeners(this);
        removeAllViews();
        LayoutInflater.from(getContext())
                .inflate(layoutId, this, true);
        setOnClickListener((v) -> {
            if (callback != null) {
                callback.onGuideDismissed(true);
            }
            setVisibility(GONE);
            removeAllViews();
        });
        setVisibility(VISIBLE);

        if (callback != null) {
            callback.onGuideShown();
        }
    }

    /** A guide layer for ReaderGuideHelper: its callback hears onGuideShow, and onGuideClosed(true) on a tap. */
    public void showSingleLayerGuide(ReaderGuideCallback callback, @LayoutRes int layoutId) {
        showGuide(toGuideCallback(callback), layoutId);
    }

    /** The chapter-switch guides of the scroll mode; the callback may be null. */
    public void showPullToRefreshGuide(@Nullable ReaderGuideCallback callback, @LayoutRes int layoutId) {
        showGuide(toGuideCallback(callback), layoutId);
    }

    /**
     * A null callback maps to null so showGuide's null checks skip notifications; otherwise
     * onGuideShown forwards to onGuideShow and onGuideDismissed(fromUser) to
     * onGuideClosed(fromUser).
     */
    private static GuideCallback toGuideCallback(@Nullable ReaderGuideCallback callback) {
        if (callback == null) {
            return null;
        }
        return new GuideCallback() {
            @Override
            public void onGuideShown() {
                callback.onGuideShow();
            }

            @Override
            public void onGuideDismissed(boolean fromUser) {
                callback.onGuideClosed(fromUser);
            }
        };
    }

    /**
     * Like dismiss, clears and empties the view but leaves visibility and background as they are
     * and calls no callback.
     */
    public void onDestroy() {
        clearClickListeners(this);
        removeAllViews();
    }

    public void dismiss() {
        clearClickListeners(this);
        removeAllViews();
    }

    /**
     * Only leaves get their listener set to null: a non-ViewGroup, or a ViewGroup with no
     * children. A ViewGroup with children only recurses and keeps its own listener, so the root's
     * tap listener survives while it has children.
     */
    private void clearClickListeners(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup)view;
            if (vp.getChildCount() > 0) {
                for (int i = 0; i < vp.getChildCount(); i++) {
                    clearClickListeners(vp.getChildAt(i));
                }
            } else {
                view.setOnClickListener(null);
            }
        } else {
            view.setOnClickListener(null);
        }
    }
}
