/*
 * Tab layout whose selected and unselected tab text colors follow the skin. apply() picks theme or
 * default handling. Theme handling parses color strings found under two fixed keys, and default
 * handling copies the inherited tabSelectedTextColor and tabUnselectedTextColor. Both paths end
 * with refreshColors(), which pushes the pair to setTabColors.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.velreren.baselib.utils.color.ColorUtils2;

/**
 * Skin EpisodeTabLayout
 * default skin theme is green, not support image skin
 */
public class SkinEpisodeTabLayout extends GreenEpisodeTabLayout implements SkinApplier{

    /**
     * Holds the last applied colors; both are 0 until a skin is applied, and a theme skin lacking
     * a key keeps the previous value of that color.
     */
    @ColorInt
    int selectedTextColor;
    @ColorInt
    int unselectedTextColor;

    public SkinEpisodeTabLayout(Context context) {
        super(context);
    }

    public SkinEpisodeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinEpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if(skin == null) {
            return;
        }
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultColors();
                break;
        }
    }

    private void applyThemeSkin(PrioritySkin skin) {
        // Each key is looked up twice, once to test and once to parse; an empty or missing entry
        // skips only that one color.
        if (!TextUtils.isEmpty(skin.getSkinColor("home_topbar_text_selected"))) {
            selectedTextColor = ColorUtils2.parseColor(skin.getSkinColor("home_topbar_text_selected"));
        }
        if (!TextUtils.isEmpty(skin.getSkinColor("home_topbar_text_unselected"))) {
            unselectedTextColor = ColorUtils2.parseColor(skin.getSkinColor("home_topbar_text_unselected"));
        }
        refreshColors();
    }

    private void applyDefaultColors() {
        // Resets from the superclass fields, so a default skin undoes any theme colors set
        // earlier.
        selectedTextColor = tabSelectedTextColor;
        unselectedTextColor = tabUnselectedTextColor;
        refreshColors();
    }

    public void refreshColors() {
        // setTabColors takes the unselected color first, then the selected one, the reverse of the
        // field order.
        setTabColors(unselectedTextColor, selectedTextColor);
    }
}
