/*
 * Text view whose text color follows the skin. It remembers its XML text colors as the default.
 * apply() sets a color state list or a single parsed color from the skin for theme skins, and
 * restores the remembered colors for default skins. setDefaultColor and setSkinColorKey configure
 * views built in code, as the search flipper does.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.velreren.baselib.utils.color.ColorUtils2;

public class SkinTextView extends AppCompatTextView implements SkinApplier {

    /**
     * Colors restored for default skins; set from XML in init and replaced by setDefaultColor.
     */
    private ColorStateList defaultColorStateList;

    protected String skinColorKey;

    public SkinTextView(Context context) {
        // Chains to the three-argument constructor with defStyleAttr 0, so init runs once
        // whichever constructor is used.
        this(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        skinColorKey = typedArray.getString(R.styleable.SkinTextView_skinColor);
        // Captured after the superclass applied the XML attributes, so the default is whatever
        // text color the layout set.
        defaultColorStateList = getTextColors();
        typedArray.recycle();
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
            case TYPE_DEFAULT:
                applyDefaultColor();
                break;
        }
    }

    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        // A state list under the key wins over a single color; the single-color lookup runs only
        // when no state list exists.
        if (skin.getSkinColorStateList(skinColorKey) != null) {
            setTextColor(skin.getSkinColorStateList(skinColorKey));
            return;
        }
        // Falls back to the plain color string under the same key, parsed to an int color.
        setTextColor(ColorUtils2.parseColor(skin.getSkinColor(skinColorKey)));
    }

    protected void applyDefaultColor() {
        setTextColor(defaultColorStateList);
    }

    public void refreshSkin() {
        apply(SkinViewUtils2.getCurrentSkin());
    }

    public void setDefaultColor(int defaultColor) {
        // Replaces the XML default with a single-color list and shows it at once, even if a theme
        // skin was active.
        defaultColorStateList = ColorStateList.valueOf(defaultColor);
        applyDefaultColor();
    }

    public void setSkinColorKey(String skinColorKey) {
        // Only stores the key; the color changes on the next apply or refreshSkin.
        this.skinColorKey = skinColorKey;
    }
}
