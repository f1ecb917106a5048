/*
 * A search-box container that restyles its background when the skin system calls apply. A theme
 * skin gives a rounded rectangle filled with the theme's search-box color; the default skin
 * restores the drawable resource. A null skin or any other skin type leaves the background as it
 * is.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.velreren.baselib.utils.color.ColorUtils2;

public class SkinSearchBoxView extends FrameLayout implements SkinApplier {
    public SkinSearchBoxView(Context context) {
        super(context);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if (skin == null) {
            return;
        }
        // There is no default branch, so skin types other than theme and default change nothing.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
        }
    }

    public SkinSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSearchBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void applyThemeSkin(PrioritySkin skin) {
        // The color comes by key from the theme skin as a string and is parsed in
        // createBackground.
        String bgColor = skin.getSkinColor("home_searchbox_bg_normal");
        Drawable bg = createBackground(bgColor);
        if(bg != null) {
            setBackground(bg);
        }
    }

    protected void applyDefaultSkin() {
        setBackground(getResources().getDrawable(R.drawable.community_tab_search_bg));
    }

    Drawable createBackground(String bgColor) {
        // The corner radius is 15dp converted with the application context, so it does not depend
        // on this view's context.
        float radius = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 15);
        GradientDrawable roundDrawable = new GradientDrawable();
        roundDrawable.setCornerRadius(radius);
        roundDrawable.setColor(ColorUtils2.parseColor(bgColor));
        return roundDrawable;
    }
}
