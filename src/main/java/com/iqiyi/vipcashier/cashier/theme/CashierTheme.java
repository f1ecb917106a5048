/*
 * Maps a membership code to one of four cached theme objects, each holding a ColorSet of three
 * colour ints and a DrawableSet of three drawable resource ids. Callers go through forCode, which
 * hands off to a private getter that builds its subclass on first use and returns that same
 * instance afterwards. Each subclass constructor fills the protected colors and drawables fields
 * that the two public getters return.
 */
package com.iqiyi.vipcashier.cashier.theme;

import com.iqiyi.vipcashier.cashier.CashierBase;

public abstract class CashierTheme extends CashierBase {

    private static FunTheme funTheme;
    private static DiamondTheme diamondTheme;
    private static GoldTheme goldTheme;
    private static PlatinumTheme platinumTheme;

    /**
     * code must not be null, because a String switch throws NullPointerException on null; any code
     * other than "13", "4", "1" or "58" returns null, so callers must check the result.
     */
    public static CashierTheme forCode(String code) {
        switch (code) {
            case "13":
                return getFunTheme();
            case "4":
                return getDiamondTheme();
            case "1":
                return getGoldTheme();
            case "58":
                return getPlatinumTheme();
            default:
                return null;
        }
    }

    /**
     * Builds the theme on the first call and keeps it in the static field, so every later call
     * returns the identical object.
     */
    private static DiamondTheme getDiamondTheme() {
        return diamondTheme == null ? (diamondTheme = new DiamondTheme()) : diamondTheme;
    }

    private static FunTheme getFunTheme() {
        return funTheme == null ? (funTheme = new FunTheme()) : funTheme;
    }

    private static GoldTheme getGoldTheme() {
        return goldTheme == null ? (goldTheme = new GoldTheme()) : goldTheme;
    }

    private static PlatinumTheme getPlatinumTheme() {
        return platinumTheme == null ? (platinumTheme = new PlatinumTheme()) : platinumTheme;
    }

    public static class ColorSet {
        public int background;
        public int textColor;
        public int borderColor;
    }

    public static class DrawableSet {
        public int okButtonBg;
        public int selectedItemBg;
        public int checkMarkIcon;
    }

    /**
     * The getters return these objects themselves, so a caller that changes a field changes it for
     * every later user of that cached theme.
     */
    protected ColorSet colors;
    protected DrawableSet drawables;

    public DrawableSet getDrawables() {
        return drawables;
    }

    public ColorSet getColors() {
        return colors;
    }
}
