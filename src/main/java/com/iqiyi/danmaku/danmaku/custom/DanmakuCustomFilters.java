package com.iqiyi.danmaku.danmaku.custom;

import com.velreren.danmaku.controller.DanmakuFilters;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

/**
 * The app's own danmaku filters, registered on the danmaku context under their tags (hot_filter,
 * spoiler_filter, theme_filter, gross_filter, special_style_filter) and fed the show settings.
 * System danmaku are never hidden by them.
 */
public class DanmakuCustomFilters {

    /** The sub type of theme danmaku (QiyiDanmakuView.createDanmaku: a theme sets count 5). */
    static final int SUB_TYPE_THEME = 5;
    /** The sub type of styled danmaku (QiyiDanmakuView.createStyledDanmaku: count 70). */
    static final int SUB_TYPE_STYLED = 70;

    private abstract static class CustomFilter<T> extends DanmakuFilters.DataFilter<T> {
        @Override
        public boolean filter(BaseDanmaku danmaku) {
            return danmaku != null && data != null && !CollisionUtils.isSystemDanmaku(danmaku) && hides(danmaku);
        }

        abstract boolean hides(BaseDanmaku danmaku);
    }

    /**
     * The block level (the settings' hot level, 2 in light mode): a level above a danmaku's
     * priority level hides it, so ordinary danmaku (level 1) go from level 2 on and the highlighted
     * ones (level 2) stay.
     */
    public static class DanmakuHotFilter extends CustomFilter<Integer> {
        @Override
        boolean hides(BaseDanmaku danmaku) {
            return data > 1 && danmaku.priorityLevel < data;
        }
    }

    /**
     * The spoiler switch: nothing in the module marks a danmaku as a spoiler, so it holds the
     * switch for the renderer and hides nothing itself.
     */
    public static class SpoilerDanmakuFilter extends DanmakuFilters.DataFilter<Boolean> {
    }

    /** On: theme danmaku are hidden. */
    public static class ThemeDanmakuFilter extends CustomFilter<Boolean> {
        @Override
        boolean hides(BaseDanmaku danmaku) {
            return data && danmaku.getSubType() == SUB_TYPE_THEME;
        }
    }

    /**
     * The video's danmaku source (the air entity's type), held for the renderer: the danmaku carry
     * no source of their own, so it hides nothing itself.
     */
    public static class GrossDanmakuFilter extends DanmakuFilters.DataFilter<String> {
    }

    /** On (the small and multi-view strategies): styled danmaku are hidden. */
    public static class SpecialStyleFilter extends CustomFilter<Boolean> {
        @Override
        boolean hides(BaseDanmaku danmaku) {
            return data && danmaku.getSubType() == SUB_TYPE_STYLED;
        }
    }
}
