/*
 * Tab layout whose title colors follow the active skin and a "top" state. Four colors are loaded
 * from app resources at construction. setTopState picks either the top pair or the normal pair,
 * clears the tab star resource and pushes the colors to the tabs. apply(skin) either replaces the
 * normal pair with a themed skin's colors or reloads it from resources for the default skin. It
 * then reapplies the current state so the change shows at once.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.velreren.baselib.utils.color.ColorUtils2;

public class SkinHomeEpisodeTabLayout extends HomeGreenEpisodeTabLayout implements SkinApplier {

    /**
     * No skin changes the top pair; skins only replace selectedColor and unselectedColor.
     */
    @ColorInt
    int topSelectedColor;

    @ColorInt
    int topUnselectedColor;

    @ColorInt
    int selectedColor;

    @ColorInt
    int unselectedColor;

    private boolean isTopState;

    public SkinHomeEpisodeTabLayout(Context context) {
        super(context);
        setupAdapter();
    }

    public SkinHomeEpisodeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter();
    }

    public SkinHomeEpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAdapter();
    }

    /**
     * setTabColors takes the unselected color first and the selected color second. The tab star
     * resource is reset to 0 on every call.
     */
    public void setTopState(boolean topState) {
        isTopState = topState;

        setTabStarResId(0);
        setTabColors(topState ? topUnselectedColor : unselectedColor, topState ? topSelectedColor : selectedColor);
    }
    void setupAdapter() {
        // Colors are read through the application context, so they come from app-level resources
        // and not from this view's themed context.
        topSelectedColor = AppGlobals.appContext.getResources().getColor(R.color.home_actionBar_title_selected_top);
        topUnselectedColor = AppGlobals.appContext.getResources().getColor(R.color.home_actionBar_title_unselected_top);
        selectedColor = AppGlobals.appContext.getResources().getColor(R.color.home_actionBar_title_selected);
        unselectedColor = AppGlobals.appContext.getResources().getColor(R.color.home_actionBar_title_unselected);
    }

    /**
     * Puts the normal pair back to its resource values, undoing any theme override, then reapplies
     * the current state; the top pair is left as it is.
     */
    private void attachPageListener() {
        selectedColor = AppGlobals.appContext.getResources().getColor(R.color.home_actionBar_title_selected);
        unselectedColor = AppGlobals.appContext.getResources().getColor(R.color.home_actionBar_title_unselected);
        setTopState(isTopState);
    }

    /**
     * 通过skin 进行tab 初始化
     */
    @Override
    public void apply(PrioritySkin skin) {
        if(skin==null){return ;}
        // Any other skin type matches no case and changes nothing.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applySkinColors(skin);
                break;
            case TYPE_DEFAULT:
                attachPageListener();
                break;
        }
    }

    private void applySkinColors(PrioritySkin skin) {
        // A missing or empty key keeps the previous color. A theme that sets only one key
        // therefore pairs it with whatever the other color was before.
        if (!TextUtils.isEmpty(skin.getSkinColor("home_topbar_text_selected"))) {
            selectedColor = ColorUtils2.parseColor(skin.getSkinColor("home_topbar_text_selected"));
        }

        if (!TextUtils.isEmpty(skin.getSkinColor("home_topbar_text_unselected"))) {
            unselectedColor = ColorUtils2.parseColor(skin.getSkinColor("home_topbar_text_unselected"));
        }

        setTopState(isTopState);
    }
}
