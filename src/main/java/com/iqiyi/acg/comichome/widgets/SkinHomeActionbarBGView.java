/*
 * Skinnable action-bar background. It remembers the color loaded from XML attributes and tracks
 * whether a different color is now set. While a custom color is in effect, setAlpha is forced to 1
 * so the bar stays opaque. A new color is shown right away only when no skin is active or the
 * current skin's id is -1; otherwise it is only stored.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.view.SkinView;

public class SkinHomeActionbarBGView extends SkinView {
    @ColorInt
    private int defaultColor;
    private boolean isCustomColor;

    public SkinHomeActionbarBGView(Context context) {
        super(context);
    }

    public SkinHomeActionbarBGView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinHomeActionbarBGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadAttributes(Context context, AttributeSet attrs) {
        super.loadAttributes(context, attrs);
        // 在父类加载完后
        defaultColor = defaultBackgroundColor;
    }

    @Override
    public void setAlpha(float alpha) {
        // 如果当前状态是自定义颜色的状态，则不透明
        super.setAlpha(isCustomColor ? 1.0f : alpha);
    }

    public void setDefaultBackgroundColor(@ColorInt int color) {
        // Setting the XML color again clears the flag, so later setAlpha calls pass through again;
        // an alpha already forced to 1 is not restored.
        isCustomColor = !(color == defaultColor); // 如果当前不等于默认颜色，则标记为自定义颜色
        defaultBackgroundColor = color;
        // 换肤如果使用了默认皮肤 或者空皮肤的时候才设定默认颜色
        if (SkinManager.getInstance().getCurrentSkin() == null || SkinManager.getInstance().getCurrentSkin().getSkinId() == -1) {
            setBackgroundColor(defaultBackgroundColor);
        }
    }
}
