package org.velreren.basecard.common.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * View helpers of the cards: show and hide views, find views by id or by id name, detach a view,
 * and make layout params that fit a parent.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void goneViews(View... views) {
        if (views != null) {
            for (View view : views) {
                goneView(view);
            }
        }
    }

    public static void visibileView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void visibileViews(View... views) {
        if (views != null) {
            for (View view : views) {
                visibileView(view);
            }
        }
    }

    public static void invisibleView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void alphaView(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Null for a null parent or an id of 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewById(View parent, int id) {
        return parent != null && id != 0 ? (T) parent.findViewById(id) : null;
    }

    /**
     * Finds the view by the name of its id, resolved through the cards' resources tool.
     */
    public static <T> T findViewById(View parent, String idName) {
        return findViewById(parent, CardContext.getResourcesTool(), idName);
    }

    public static <T> T findViewById(View parent, ResourcesToolForPlugin resourcesTool, String idName) {
        if (parent == null || resourcesTool == null || TextUtils.isEmpty(idName)) {
            return null;
        }
        return findViewById(parent, resourcesTool.getResourceIdForID(idName));
    }

    public static <T> T findViews(View parent, ResourcesToolForPlugin resourcesTool, String idName) {
        return findViewById(parent, resourcesTool, idName);
    }

    /**
     * Takes the view out of its parent, when it has one.
     */
    public static void removeFormParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Layout params of the given size of the kind that the parent lays out with (relative,
     * linear, frame), else plain margin params.
     */
    public static ViewGroup.LayoutParams generateDefaultLayoutParams(View parent, int width, int height) {
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        } else if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        }
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    /**
     * Makes a one-line text scroll when it is longer than its view.
     */
    public static void textMarquee(TextView textView) {
        if (textView != null) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSelected(true);
        }
    }
}
