/*
 * Plain view whose background follows the skin. loadAttributes reads a default drawable and color,
 * plus skin keys for a background image, gradient endpoints and a color. apply() routes theme
 * skins to applyThemeSkin, operation skins to an empty hook and default skins to
 * applyDefaultBackground. Unlike the layout classes, this view keeps no gradient cache, applies
 * the default drawable itself rather than a copy, and in theme mode never falls back to the
 * default background.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.velreren.baselib.utils.color.ColorUtils2;

/**
 * Skin View
 */

public class SkinView extends View implements SkinApplier {

    protected Drawable defaultBackgroundDrawable;
    /**
     * White when the attribute is absent; used only when defaultBackgroundDrawable is null.
     */
    protected int defaultBackgroundColor;
    protected String skinBackgroundColor;
    protected String skinGradientStartColor;
    protected String skinGradientEndColor;
    protected String skinBackgroundImage;

    public SkinView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinView);
        defaultBackgroundColor = typedArray.getColor(R.styleable.SkinView_defaultBackgroundColor, Color.WHITE);
        defaultBackgroundDrawable = typedArray.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        skinBackgroundColor = typedArray.getString(R.styleable.SkinView_skinBackgroundColor);
        skinGradientStartColor = typedArray.getString(R.styleable.SkinView_skinGradientStartColor);
        skinGradientEndColor = typedArray.getString(R.styleable.SkinView_skinGradientEndColor);
        skinBackgroundImage = typedArray.getString(R.styleable.SkinView_skinBackgroundImage);
        typedArray.recycle();
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if (skin == null) {
            return;
        }
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultBackground();
                break;
        }
    }

    /**
     * Empty here; overriding it is how a subclass reacts to operation skins.
     */
    protected void applyOperationSkin(@NonNull PrioritySkin skin) {

    }

    protected void applyDefaultBackground() {
        if (defaultBackgroundDrawable != null) {
            setBackgroundDrawable(defaultBackgroundDrawable);
        } else {
            setBackgroundColor(defaultBackgroundColor);
        }
    }

    protected void applyThemeSkin(@NonNull PrioritySkin skin) {

        // Looks up the drawable twice, once to test and once to set; an image key with no drawable
        // falls through to the gradient branch.
        if (!TextUtils.isEmpty(skinBackgroundImage) && skin.getSkinDrawable(skinBackgroundImage) != null) {
            setBackgroundDrawable(skin.getSkinDrawable(skinBackgroundImage));
        } else if (!TextUtils.isEmpty(skinGradientStartColor) && !TextUtils.isEmpty(skinGradientEndColor)) {
            // The gradient keys point to skin color entries, and the resolved strings, not the
            // keys, are parsed into colors.
            String starColor = skin.getSkinColor(skinGradientStartColor);
            String endColor = skin.getSkinColor(skinGradientEndColor);
            if (!TextUtils.isEmpty(starColor) && !TextUtils.isEmpty(endColor)) {
                setBackgroundDrawable(SkinViewUtils2.createGradientDrawable(ColorUtils2.parseColor(starColor), ColorUtils2.parseColor(endColor)));
            } else {
                // If either endpoint is missing from the skin, the plain background color key is
                // used instead.
                SkinViewUtils2.setBackgroundColorSkin(this, skin.getSkinColor(skinBackgroundColor));
            }
        } else {
            // Reached when no image applies and at least one gradient key is unset.
            SkinViewUtils2.setBackgroundColorSkin(this, skin.getSkinColor(skinBackgroundColor));
        }
    }

    /**
     * Only stores the key; the background changes on the next apply with a theme skin.
     */
    public void setSkinBgColor(String color) {
        skinBackgroundColor = color;
    }
}
