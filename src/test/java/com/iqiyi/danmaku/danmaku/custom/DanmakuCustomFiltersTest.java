package com.iqiyi.danmaku.danmaku.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The show settings' filters on the danmaku context: light mode (hot level 2) keeps only the
 * highlighted danmaku, the theme block hides theme danmaku, and system danmaku always show.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuCustomFiltersTest {

    @Test
    public void lightModeAndThemeBlockHideOrdinaryAndThemeDanmakuButNotSystemOnes() {
        DanmakuContext context = DanmakuContext.create();
        DanmakuCustomFilters.DanmakuHotFilter hot = new DanmakuCustomFilters.DanmakuHotFilter();
        DanmakuCustomFilters.ThemeDanmakuFilter theme = new DanmakuCustomFilters.ThemeDanmakuFilter();
        context.registerFilter("hot_filter", hot);
        context.registerFilter("theme_filter", theme);

        BaseDanmaku ordinary = context.config.createDanmaku(1, context);
        BaseDanmaku highlighted = context.config.createDanmaku(1, context);
        highlighted.priorityLevel = 2;
        BaseDanmaku themed = context.config.createDanmaku(1, context);
        themed.priorityLevel = 2;
        themed.setSubType(5);
        ExtendedDanmaku system = (ExtendedDanmaku) context.config.createDanmaku(8, context);
        system.setSystemType(18);

        hot.setData(2);
        theme.setData(true);
        assertTrue(context.filters.filter(ordinary));
        assertFalse(context.filters.filter(highlighted));
        assertTrue(context.filters.filter(themed));
        assertFalse(context.filters.filter(system));

        hot.setData(0);
        theme.setData(false);
        assertFalse(context.filters.filter(ordinary));
        assertFalse(context.filters.filter(themed));
    }
}
