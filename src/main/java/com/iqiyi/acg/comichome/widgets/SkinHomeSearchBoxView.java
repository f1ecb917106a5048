/*
 * Search box container whose background follows the active skin. A themed skin gives a normal
 * color and a hot color. Each becomes a drawable with 15 dp rounded corners, and
 * SkinViewUtils2.createStateDrawable combines them into a state list. The default skin restores
 * the home_tab_search_bg_selector resource. Null skins and other skin types leave the background
 * unchanged.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.velreren.baselib.utils.color.ColorUtils2;

public class SkinHomeSearchBoxView extends FrameLayout implements SkinApplier {
    public SkinHomeSearchBoxView(Context context) {
        super(context);
    }

    public SkinHomeSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinHomeSearchBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void applyThemeSkin(PrioritySkin skin) {
        String bgNormalColor = skin.getSkinColor("home_searchbox_bg_normal");
        String bgHotColor = skin.getSkinColor("home_searchbox_bg_hot");

        StateListDrawable drawable = SkinViewUtils2.createStateDrawable(createPillDrawable(bgNormalColor),
                createPillDrawable(bgHotColor));
        // When createStateDrawable returns null, the current background stays.
        if (drawable != null) setBackground(drawable);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if(skin==null){return ;}
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultBackground();
                break;
        }
    }

    Drawable createPillDrawable(String color) {
        // The radius is worked out in pixels from the application context; for example, 15 dp is
        // 45 px at 3x density.
        float radius = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 15);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(ColorUtils2.parseColor(color));
        return drawable;
    }

    protected void applyDefaultBackground() {
        setBackground(getResources().getDrawable(R.drawable.home_tab_search_bg_selector));
    }
}
