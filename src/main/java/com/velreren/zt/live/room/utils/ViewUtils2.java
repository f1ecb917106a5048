package com.velreren.zt.live.room.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

/** The room's views take the colours of the room's theme (LiveRoomDataManager's AppTheme). */
public final class ViewUtils2 {
    private ViewUtils2() {
    }

    public static AppTheme getTheme() {
        return LiveRoomDataManager.getInstance().getAppTheme();
    }

    /** Plain text in the main text colour. */
    public static void applyTextStyle(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getTxtColor1());
        }
    }

    /** The room's text face for status words (loading): the main text colour, regular weight. */
    public static void applyTypeface(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT);
            view.setTextColor(getTheme().getTxtColor1());
        }
    }

    /** A title: the main text colour, bold. */
    public static void applyTitleStyle(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getTxtColor1());
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /** Highlighted text in the theme's brand colour. */
    public static void setHighlightStyle(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getBrandColor());
        }
    }

    /** Body text in the secondary text colour. */
    public static void applyContentStyle(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getTxtColor2());
        }
    }

    /** The theme's background, with corners of the given radius in pixels. */
    public static void applyBackground(View view, float radius) {
        if (view != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getTheme().getBgColor1());
            drawable.setCornerRadius(radius);
            view.setBackground(drawable);
        }
    }

    /** The input bar's container: the theme's background, with corners of the given radius in pixels. */
    public static void styleContainer(View view, int radius) {
        applyBackground(view, radius);
    }

    /** An input field within the bar: the theme's line colour, with corners of the given radius in pixels. */
    public static void setInputBackgroundSkin(View view, float radius) {
        if (view != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getTheme().getLineColor());
            drawable.setCornerRadius(radius);
            view.setBackground(drawable);
        }
    }

    /** An edit box: the main text colour, hints in the secondary one. */
    public static void styleEditText(EditText view) {
        if (view != null) {
            view.setTextColor(getTheme().getTxtColor1());
            view.setHintTextColor(getTheme().getTxtColor2());
        }
    }

    /** A main button: the theme's button colour, round ends. */
    public static void styleButton(View view) {
        if (view != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getTheme().getBtColor1());
            drawable.setCornerRadius(view.getResources().getDisplayMetrics().density * 16);
            view.setBackground(drawable);
        }
    }

    /** A main button's word: white on the button colour. */
    public static void styleButtonText(TextView view) {
        if (view != null) {
            view.setTextColor(Color.WHITE);
        }
    }

    /** The view's background at the given opacity (0 clear: the room's theme shows through); the content stays opaque. */
    public static void resetAlpha(View view, float alpha) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().mutate().setAlpha((int) (alpha * 255));
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /** A title's text in the main text colour. */
    public static void applyTitleTextColor(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getTxtColor1());
        }
    }

    /** Secondary text in the secondary text colour. */
    public static void applySubTextColor(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getTxtColor2());
        }
    }

    /** A divider in the theme's line colour. */
    public static void applyLineColor(View view) {
        if (view != null) {
            view.setBackgroundColor(getTheme().getLineColor());
        }
    }

    /** Hint text in the third, dimmest text colour. */
    public static void applyHintTextColor(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getTxtColor3());
        }
    }

    /** The main button's background: its colour with corners half its height. */
    public static void applyPrimaryBackground(View view) {
        if (view != null) {
            view.setBackground(DrawableUtils.createRoundRectDrawable(getTheme().getBtColor1(), view.getResources().getDisplayMetrics().density * 14));
        }
    }

    public static void applyPrimaryTextColor(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getBtTxtColor1());
        }
    }

    /** The secondary button's (and a tag's) background: its colour with corners half its height. */
    public static void applySecondaryBackground(View view) {
        if (view != null) {
            view.setBackground(DrawableUtils.createRoundRectDrawable(getTheme().getBtColor2(), view.getResources().getDisplayMetrics().density * 14));
        }
    }

    public static void applySecondaryTextColor(TextView view) {
        if (view != null) {
            view.setTextColor(getTheme().getBtTxtColor2());
        }
    }

    /** A secondary button: its background, and its word's colour when it is a text. */
    public static void applySecondaryButtonStyle(View view) {
        applySecondaryBackground(view);
        if (view instanceof TextView) {
            applySecondaryTextColor((TextView) view);
        }
    }

    /** A main button with its word. */
    public static void applyButtonStyle(TextView view) {
        styleButton(view);
        styleButtonText(view);
    }
}
