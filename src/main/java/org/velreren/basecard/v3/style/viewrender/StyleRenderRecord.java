/*
 * Remembers which StyleSet a view was last rendered with, keyed by CSS name, theme name hash,
 * theme version hash, style version and id, so that a render can be skipped when the same style
 * arrives again. onRender stores those keys after a render, and hasRendered compares them against
 * the next style set. In debug mode the record also collects a text description of each attribute
 * and can place itself in the view's plain tag so it can be inspected.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.AbsStyle;

public class StyleRenderRecord {

    private int mThemeNameHash;
    private String mStyleName;
    private int mThemeVersionHash;
    private int mStyleVersion;
    private int mStyleId;

    private HashMap<String, String> debugStyles;//This map used for record debugStyle, and used by the debugView.

    /**
     * 判断当前StyleSet是否已经渲染过了
     */
    public boolean hasRendered(StyleSet styleSet) {
        // Any differing key forces a new render. With the CSS debug tool enabled or in
        // multi-window mode, this always reports not rendered, so every render runs again in those
        // modes.
        return !CardContext.isCssDebugToolEnable() && !CardContext.isInMultiWindowMode()
                && TextUtils.equals(styleSet.getCssName(), mStyleName)
                && mThemeNameHash == styleSet.getThemeNameHash()
                && mThemeVersionHash == styleSet.getThemeVersionHash()
                && mStyleVersion == styleSet.getVersion()
                && mStyleId == styleSet.getId();
    }

    /**
     * 在执行ViewRender的渲染后，记录该SyeSet的基本信息
     */
    public StyleRenderRecord onRender(StyleSet styleSet) {
        // These must be stored after each render; otherwise hasRendered keeps comparing against
        // the previous style and may skip a needed render.
        mStyleName = styleSet.getCssName();
        mThemeNameHash = styleSet.getThemeNameHash();
        mThemeVersionHash = styleSet.getThemeVersionHash();
        mStyleId = styleSet.getId();
        mStyleVersion = styleSet.getVersion();
        return this;
    }

    /**
     * 调试模式下将渲染记录设置到View的Tag中
     */
    public void onDebugRender(View view) {
        // The plain tag is taken only when it is empty or already holds a record, so any other
        // object a view keeps there is not overwritten.
        if (CardContext.isDebug() && (view.getTag() == null || view.getTag() instanceof StyleRenderRecord)) {
            view.setTag(this);
        }
    }

    /**
     * 记录渲染信息
     */
    public StyleRenderRecord onDebugRender(String value, AbsStyle absStyle) {
        if (absStyle != null) {
            if (debugStyles == null) {
                debugStyles = new HashMap<>();
            }
            // Entries are keyed by the attribute's CSS name, so a later attribute with the same
            // name replaces the earlier entry; a null attribute adds nothing.
            debugStyles.put(absStyle.getCssName(), value + " : " + absStyle);
        }
        return this;
    }

    @Override
    public String toString() {
        return "StyleRenderRecord{" +
                "mThemeNameHash=" + mThemeNameHash +
                ", mStyleName='" + mStyleName + '\'' +
                ", mThemeVersionHash=" + mThemeVersionHash +
                ", mStyleVersion=" + mStyleVersion +
                ", mStyleId=" + mStyleId +
                ", debugStyles=" + debugStyles +
                '}';
    }
}
