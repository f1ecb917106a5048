/*
 * Linear layout whose background follows the skin. Each constructor reads default and skin
 * attributes from XML through loadAttributes. apply() sends theme skins to applyThemeSkin and
 * default skins to applyDefaultBackground, and operation skins change nothing.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;

public class SkinLinearLayout extends LinearLayout implements SkinApplier {

    protected Drawable defaultBackgroundDrawable;
    protected int defaultBackgroundColor = Color.WHITE;
    /**
     * applyDefaultBackground uses this copy, not defaultBackgroundDrawable itself; the copy stays
     * null when there is no default drawable or it has no constant state.
     */
    protected Drawable defaultBackgroundCopy;

    protected String skinBackgroundColor;
    private String skinBackgroundImage;

    public SkinLinearLayout(Context context) {
        super(context);
        loadAttributes(context, null);
    }


    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinLinearLayout);
        // Falls back to white when the attribute is absent, matching the field initializer.
        defaultBackgroundColor = typedArray.getColor(R.styleable.SkinLinearLayout_defaultBackgroundColor, Color.WHITE);
        skinBackgroundColor = typedArray.getString(R.styleable.SkinLinearLayout_skinBackgroundColor);

        defaultBackgroundDrawable = typedArray.getDrawable(R.styleable.SkinLinearLayout_defaultBackgroundDrawable);
        if(defaultBackgroundDrawable != null) {
            if(defaultBackgroundDrawable.getConstantState() != null) {
                // newDrawable builds a second instance from the shared constant state, so the
                // background set later is a different object from the one the TypedArray returned.
                defaultBackgroundCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
            }
        }

        skinBackgroundImage = typedArray.getString(R.styleable.SkinLinearLayout_skinBackgroundImage);
        typedArray.recycle();
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // Operation skins reach the end of the switch and leave the background unchanged.
            case TYPE_OPERATION:
        }
    }

    /**
     * The order is skin image, then skin color, then the default background. When a color key is
     * set but applyColorBackground reports failure, the default background is applied.
     */
    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        if(!TextUtils.isEmpty(skinBackgroundImage)) {
            // A null result lets the color key be tried next instead of returning.
            Drawable drawable = SkinViewUtils2.resolveDrawable(skin, skinBackgroundImage);
            if(drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }
        if(!TextUtils.isEmpty(skinBackgroundColor)) {
            if(SkinViewUtils2.applyColorBackground(skin, this, skinBackgroundColor)) {
                return;
            }
        }
        applyDefaultBackground();
    }


    protected void applyDefaultBackground() {
        // Without a copy, for example when no defaultBackgroundDrawable attribute was given, the
        // solid default color is used, which is white unless XML says otherwise.
        if(defaultBackgroundCopy != null) {
            setBackgroundDrawable(defaultBackgroundCopy);
            return;
        }
        setBackgroundColor(defaultBackgroundColor);
    }
}
