package com.velreren.zt.live.giftpanel.config;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The gift panel's look and layout: a dark panel with orange highlights, gifts in pages of eight (two
 * rows of four in portrait, one row of eight in landscape). The user id keys the stars the panel
 * remembers; null: no user.
 */
public class GiftPanelConfig {
    private static final int HIGHLIGHT = 0xFFFF7E00;

    private final String userId;
    private boolean landscape;

    public GiftPanelConfig(String userId) {
        this.userId = userId;
    }

    /**
     * Reads the screen's orientation; the sizes follow it.
     */
    public void prepare() {
        landscape = Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPaged() {
        return true;
    }

    public boolean isDecorateEnabled() {
        return true;
    }

    /** Gifts on one page. */
    public int getColumnCount() {
        return 8;
    }

    public int getRowCount() {
        return landscape ? 1 : 2;
    }

    public int getPageSize() {
        return getColumnCount();
    }

    public int getSpanCount() {
        return getRowCount();
    }

    public int getItemHeight() {
        return DensityUtils.dpToPx(100f) * getRowCount();
    }

    public int getRecyclerHeight() {
        return getItemHeight();
    }

    public int getPanelHeight() {
        return getRecyclerHeight() + DensityUtils.dpToPx(130f);
    }

    public float getDimAmount() {
        return 0f;
    }

    public int getContentPaddingLeft() {
        return 0;
    }

    public int getPanelPaddingLeft() {
        return 0;
    }

    public int getHighlightColor() {
        return HIGHLIGHT;
    }

    public int getNormalTextColor() {
        return 0x99FFFFFF;
    }

    public int getPrimaryColor() {
        return Color.WHITE;
    }

    public int getTitleColor() {
        return Color.WHITE;
    }

    public int getNameColor() {
        return 0xCCFFFFFF;
    }

    public int getPriceColor() {
        return 0x80FFFFFF;
    }

    public int getSelectedColor() {
        return Color.WHITE;
    }

    public int getButtonTint() {
        return Color.WHITE;
    }

    public int getOverScrollTextColor() {
        return 0x99FFFFFF;
    }

    public int getMoreBtnTextColor() {
        return Color.WHITE;
    }

    public Drawable getPanelBackground() {
        return new ColorDrawable(0xF2161616);
    }

    public Drawable getButtonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(HIGHLIGHT);
        return drawable;
    }

    public Drawable getMoreBtnBackground() {
        return round(0x33FFFFFF, DensityUtils.dpToPx(12f));
    }

    public Drawable getRoundBackground(int radius) {
        return round(HIGHLIGHT, radius);
    }

    public Drawable getStrokeBackground(int radius, int stroke) {
        GradientDrawable drawable = round(Color.TRANSPARENT, radius);
        drawable.setStroke(stroke, HIGHLIGHT);
        return drawable;
    }

    public Drawable getSelectedBackground(int radius, int stroke) {
        GradientDrawable drawable = round(0x1AFF7E00, radius);
        drawable.setStroke(stroke, HIGHLIGHT);
        return drawable;
    }

    public Drawable getItemSelectedBackground(int radius, int stroke) {
        return getSelectedBackground(radius, stroke);
    }

    public Drawable getIndicatorBackground(int radius) {
        return round(0x4CFFFFFF, radius);
    }

    public Drawable getIndicatorSelectedDrawable(int radius) {
        return round(Color.WHITE, radius);
    }

    private static GradientDrawable round(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
