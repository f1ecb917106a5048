/*
 * Gives the red-dot tab layout the same skin handling as the plain episode tab layout. Theme skins
 * parse two text colors from fixed keys, default skins copy the inherited tab colors, and
 * refreshColors hands both to setTabColors. refreshSkin fetches the current skin from
 * SkinViewUtils2, so callers can reapply colors without holding a skin.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.iqiyi.acg.basewidget.GreenEpisodeWithRedDotTabLayout;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.velreren.baselib.utils.color.ColorUtils2;

public class SkinEpisodeWithRedDotTabLayout extends GreenEpisodeWithRedDotTabLayout implements SkinApplier {

    /**
     * Last applied colors; both start at 0, and each is overwritten only when the theme skin has a
     * non-empty entry for it.
     */
    @ColorInt
    int selectedTextColor;
    @ColorInt
    int unselectedTextColor;

    public SkinEpisodeWithRedDotTabLayout(Context context) {
        super(context);
    }

    public SkinEpisodeWithRedDotTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinEpisodeWithRedDotTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshSkin() {
        // If SkinViewUtils2 yields no skin, apply returns at its null check and nothing changes.
        apply(SkinViewUtils2.getCurrentSkin());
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
        // Each key is looked up twice; an empty or missing entry leaves that color at its previous
        // value, but refreshColors still runs.
        if (!TextUtils.isEmpty(skin.getSkinColor("home_topbar_text_selected"))) {
            selectedTextColor = ColorUtils2.parseColor(skin.getSkinColor("home_topbar_text_selected"));
        }
        if (!TextUtils.isEmpty(skin.getSkinColor("home_topbar_text_unselected"))) {
            unselectedTextColor = ColorUtils2.parseColor(skin.getSkinColor("home_topbar_text_unselected"));
        }
        refreshColors();
    }

    private void applyDefaultColors() {
        // Copies the base class colors, so a default skin restores whatever tabSelectedTextColor
        // and tabUnselectedTextColor hold at that moment.
        selectedTextColor = tabSelectedTextColor;
        unselectedTextColor = tabUnselectedTextColor;
        refreshColors();
    }

    public void refreshColors() {
        // The unselected color goes first in this call, then the selected one.
        setTabColors(unselectedTextColor, selectedTextColor);
    }
}
