/*
 * Holds a layout name and an optional CssLayout, and resolves per-card layouts and themes from
 * them. getCardLayout replaces a missing or data-less CssLayout with the one from CardDataUtils,
 * keeps it, and then looks up the card's card_Class in its layouts map. Both theme getters try a
 * lookup keyed by card.page and fall back to ThemeCenter's theme for the built-in layout name.
 * ShowScene groups single-bit scene constants.
 */
package org.velreren.basecard.v3.mode;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CardDataUtils;

/**
 *  卡片展示模式实体
 */
public class CardMode implements ICardMode {
    private static final String TAG = "CardMode";

    private CssLayout mCssLayout;
    private final String mLayoutName;

    public CardMode(CssLayout cssLayout, String layoutName) {
        // Chaining to the name-only constructor means the final mLayoutName is assigned in one
        // place.
        this(layoutName);
        mCssLayout = cssLayout;
    }

    public CardMode(String layoutName) {
        mLayoutName = layoutName;
    }

    public String getCardMode() {
        return mLayoutName;
    }

    /**
     * 根据卡片布局数据获取卡片的布局<br/>
     * CssLayout存在内置情况，需要判断data是否为空，若为空，则取外置数据重新获取一次<br/>
     * 初始都是取内置布局，若该布局不存在，返回null
     */
    public CardLayout getCardLayout(Card card) {
        // The layout is fetched again when none was given or its data is null, and the fetched one
        // is kept for later calls. A card_Class absent from the map also gives null.
        if (mCssLayout == null || mCssLayout.data == null) {
            mCssLayout = CardDataUtils.getCssLayout();
        }
        return (mCssLayout != null && mCssLayout.data != null && mCssLayout.data.layouts != null) ?
                mCssLayout.data.layouts.get(card.card_Class) : null;
    }

    //当前页面应用的主题

    public Theme getTheme(Card card) {
        Theme theme = null;
        if (card != null) {
            // A null card or a null page theme falls back to the built-in layout's theme.
            theme = CardDataUtils.getPageTheme(card.page);
        }
        if (theme == null) {
            theme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
        }
        return theme;
    }

    //当前界面应用的主题

    public Theme getLayoutTheme(Card card) {
        Theme theme = null;
        if (card != null) {
            // This uses the same fallback as getTheme, but the first lookup is
            // CardDataUtils.getLayoutTheme.
            theme = CardDataUtils.getLayoutTheme(card.page);
        }
        if (theme == null) {
            theme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
        }
        return theme;
    }

    /**
     * Each constant is a distinct power of two from bit 8 to bit 14, so scenes can be combined and
     * tested with bitwise operators. The default is bit 13, not the lowest bit.
     */
    public static final class ShowScene {
        /**
         * 未知
         */
        public static final int SCENE_DEFAUT = 1 << 13;
        /**
         * DLAN投影
         */
        public static final int SCENE_DLAN = 1 << 8;
        /**
         * 离线下载界面
         */
        public static final int SCENE_DOWNLOAD = 1 << 9;
        /**
         * 横屏播放界面
         */
        public static final int SCENE_LAND = 1 << 10;

        public static final int SCENE_POPUPANEL = 1 << 11;
        public static final int SCENE_OUTTER_EPISODE = 1 << 12;
        // 关联推荐站内来源
        public static final int SCENE_OUTSITE = 1 << 14;
    }
}
