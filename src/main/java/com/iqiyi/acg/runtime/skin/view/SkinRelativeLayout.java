/*
 * Relative layout whose background follows the skin. loadAttributes reads a default background and
 * the skin keys from XML, then shows the default background at once. For theme skins,
 * applyThemeSkin tries a skin image, then a gradient built from two color keys with the per-view
 * gradientCache, then a skin color applied to the default drawable, then a plain skin color, and
 * finally the default. Each step returns as soon as it succeeds. Default skins restore the default
 * background, and operation skins do nothing.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Skin RelativeLayout
 */

public class SkinRelativeLayout extends RelativeLayout implements SkinApplier{
    
    protected Drawable defaultBackgroundDrawable;
    protected int defaultBackgroundColor = Color.WHITE;
    /**
     * Built from the default drawable's constant state; applyDefaultBackground prefers it and
     * falls back to defaultBackgroundColor when it is null.
     */
    protected Drawable defaultBackgroundCopy;

    protected String skinBackgroundColor;
    protected String skinGradientStartColor;
    protected String skinGradientEndColor;
    protected String skinBackgroundImage;
    /**
     * Color key used together with the original defaultBackgroundDrawable in the third theme step.
     */
    protected String skinBackgroundDrawableColor;

    /**
     * Per-view map handed to SkinViewUtils2.getGradientDrawable on each theme apply; it lives as
     * long as this view.
     */
    private Map<String, Drawable> gradientCache = new HashMap<>(4);

    public SkinRelativeLayout(Context context) {
        super(context);

        loadAttributes(context, null);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        defaultBackgroundColor = typedArray.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, Color.WHITE);

        defaultBackgroundDrawable = typedArray.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        if(defaultBackgroundDrawable != null) {
            if(defaultBackgroundDrawable.getConstantState() != null) {
                defaultBackgroundCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
            }
        }

        skinBackgroundColor = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        skinGradientStartColor = typedArray.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        skinGradientEndColor = typedArray.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        skinBackgroundImage = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        skinBackgroundDrawableColor = typedArray.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);
        typedArray.recycle();

        // Because this runs inside loadAttributes, every constructor leaves the view showing its
        // default background before any skin is applied.
        applyDefaultBackground();
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);

    }

    @Override
    public void apply(PrioritySkin skin) {
        if(skin == null) {
            return;
        }
        switch (skin.getSkinType()){
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultBackground();
                break;
            case TYPE_OPERATION:
                break;
        }
    }

    protected void applyDefaultBackground() {
        if(defaultBackgroundCopy != null) {
            setBackgroundDrawable(defaultBackgroundCopy);
            return;
        }
        setBackgroundColor(defaultBackgroundColor);
    }

    public void refreshSkin() {
        // A null current skin makes apply return without change.
        apply(SkinViewUtils2.getCurrentSkin());
    }

    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        if(!TextUtils.isEmpty(skinBackgroundImage)) {
            Drawable drawable = SkinViewUtils2.resolveDrawable(skin, skinBackgroundImage);
            if(drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        // Both gradient keys are required; with only one of them set, the gradient step is
        // skipped.
        if(!TextUtils.isEmpty(skinGradientStartColor) && !TextUtils.isEmpty(skinGradientEndColor)) {
            Drawable drawable = SkinViewUtils2.getGradientDrawable(skin, gradientCache, skinGradientStartColor, skinGradientEndColor);
            if(drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        // Passes the original defaultBackgroundDrawable, not the copy, along with the color key; a
        // false return moves on to the plain color.
        if(!TextUtils.isEmpty(skinBackgroundDrawableColor) && SkinViewUtils2.applyDrawableBackground(skin,this, defaultBackgroundDrawable, skinBackgroundDrawableColor)) {
            return;
        }
        if(!TextUtils.isEmpty(skinBackgroundColor) && SkinViewUtils2.applyColorBackground(skin,this,skinBackgroundColor)) {
            return;
        }
        // Reached when no key is set or every step above reports failure.
        applyDefaultBackground();
    }
}
