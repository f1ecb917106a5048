/*
 * Holds the cashier's colours, drawable IDs and image URLs as public mutable static fields, with
 * no instances needed. applyThemeByType picks one of four palettes by VIP type ("4", "58", "13",
 * or anything else) and writes it into the static fields of ThemeStyle, which other code then
 * reads. ThemeStyle keeps its initial values until the first call, so that call has to come before
 * the fields are read. The state is global, so the most recent call decides the theme everywhere.
 */
package com.iqiyi.vipcashier.theme;

import androidx.annotation.DrawableRes;

import com.iqiyi.vipcashier.R;

public class CashierThemeConfig {
    /**
     * Colours are ARGB ints; colorDarkRed's 0x80 alpha makes it about half transparent, while the
     * other three are opaque.
     */
    public static int colorBrandRed = 0xFF9E5400;
    public static int colorDarkRed = 0x804D423F;
    public static int colorGreenTint = 0xFF66408D;
    public static int colorGrayText = 0xFFA65234;

    /**
     * The tab colours of the VIP types: "4" the green tint, "58" the gray text, the rest the brand
     * red (as colorBrandRed's note pairs them). No logo or tab background is given: "" shows none.
     */
    public static int selectColorType4 = colorGreenTint;
    /**
     * Java copies the int at class initialisation, so later changes to colorGreenTint,
     * colorGrayText or colorBrandRed do not reach these three fields.
     */
    public static int selectColorType58 = colorGrayText;
    public static int selectColorDefault = colorBrandRed;
    public static String selectLogoType4 = "";
    public static String selectLogoType58 = "";
    public static String selectLogoDefault = "";
    /**
     * Each of type 4, type 58 and the default has a First, a Second and an OfThree background
     * slot; applyThemeByType sets none of them.
     */
    public static String selectBackType4First = "";
    public static String selectBackType4Second = "";
    public static String selectBackType58First = "";
    public static String selectBackType58Second = "";
    public static String selectBackDefaultFirst = "";
    public static String selectBackDefaultSecond = "";
    public static String selectBackType4OfThree = "";
    public static String selectBackType58OfThree = "";
    public static String selectBackDefaultOfThree = "";

    /**
     * applyThemeByType copies one of these references into ThemeStyle.styleImageUrl; reassigning a
     * field here afterwards takes effect only at the next call.
     */
    public static String style58Image = "http://images.example/cashier/style_58.png";
    public static String style4Image = "http://images.example/cashier/style_4.png";
    public static String style13Image = "http://images.example/cashier/style_13.png";
    public static String defaultStyleImage = "http://images.example/cashier/style_default.png";

    /**
     * applyThemeByType leaves the banner and promo URLs untouched, whatever type it gets.
     */
    public static String bannerImageT = "http://images.example/cashier/banner_t.jpg";
    public static String bannerImageU = "http://images.example/cashier/banner_u.jpg";
    public static String bannerImageV = "http://images.example/cashier/banner_v.jpg";
    public static String bannerImageW = "http://images.example/cashier/banner_w.jpg";
    public static String bannerImageX = "http://images.example/cashier/banner_x.png";
    public static String bannerImageY = "http://images.example/cashier/banner_y.png";
    public static String bannerImageZ = "http://images.example/cashier/banner_z.png";
    /** The tip row's leading icon: none is given, so the row shows no picture. */
    public static String tipTextIconUrl = "";
    public static String promoImageI = "http://images.example/cashier/promo_i.png";
    public static String promoImageJ = "http://images.example/cashier/promo_j.png";
    public static String promoImageK = "http://images.example/cashier/promo_k.png";

    public static String promoImageL = "http://images.example/cashier/promo_l.png";
    public static String promoImageM = "http://images.example/cashier/promo_m.png";
    public static String promoImageN = "http://images.example/cashier/promo_n.png";
    public static String promoImageO = "http://images.example/cashier/promo_o.png";
    public static String promoImageP = "http://images.example/cashier/promo_p.png";
    public static String promoImageQ = "http://images.example/cashier/promo_q.png";

    public static int colorDark = 0xFF0D0D0D;
    public static int colorShadow = 0x0C000000;
    public static int colorTransparentDark = 0xE6000000;
    public static int colorOverlayRed = 0xB3000000;
    public static int colorOverlayGray = 0x66000000;
    /**
     * Integer.MIN_VALUE is 0x80000000, which as an ARGB colour is black at about half opacity.
     */
    public static int colorMinInt = Integer.MIN_VALUE;
    public static int colorLightRed = 0xFFF8F9FC;
    /**
     * colorWhite, colorWhiteAlt, colorWhiteBg and colorFocusWhite hold the same value but are
     * separate fields, so each can be changed without the others.
     */
    public static int colorWhite = 0xFFFFFFFF;
    public static int colorWhiteAlt = 0xFFFFFFFF;
    public static int colorTextDark = 0xFFFE7633;
    /**
     * colorPaleRed equals colorFocusRed, and colorPaleOrange equals colorPaleRedAlt and the type
     * "13" selectedBgColor; colorLightRed equals colorProductBack, and colorOverlayGray equals
     * colorGrayBg.
     */
    public static int colorPaleRed = 0xFFE6902E;
    public static int colorPaleOrange = 0xFFFFE8B2;
    public static int colorWhiteBg = 0xFFFFFFFF;
    public static int colorGrayBg = 0x66000000;
    public static int colorFocusWhite = 0xFFFFFFFF;
    public static int colorFocusRed = 0xFFE6902E;
    public static int colorFocusGray = 0xB2FF1639;
    public static int colorPaleRedAlt = 0xFFFFE8B2;
    public static int colorOrangeRed = 0xFFFF4140;
    /** The background of a product card that is not picked. */
    public static int colorProductBack = 0xFFF8F9FC;

    /**
     * The annotation lets Android lint check that only a drawable resource ID is assigned; this
     * unpicked icon is fixed, while ThemeStyle.checkIcon changes with the type.
     */
    @DrawableRes
    public static int defaultCheckIcon = R.drawable.p_uncheck;

    /**
     * Its fields are class-wide, not per instance; the ints start at 0, which is not a valid
     * resource ID for the drawable fields, until applyThemeByType assigns them.
     */
    public static class ThemeStyle {
        public static int titleTextColor;
        public static int textColorNormal;

        public static int borderColor;
        public static int backgroundColor;
        public static int backgroundColorAlt;
        public static int shadowColor;
        public static int shadowColorAlt;
        public static int dividerColor;

        @DrawableRes
        public static int downArrowIcon;
        @DrawableRes
        public static int upArrowIcon;
        /**
         * Each branch of applyThemeByType puts the "_2" variant of that type's down arrow here.
         */
        @DrawableRes
        public static int downArrowIconAlt;
        @DrawableRes
        public static int checkIcon;
        public static int selectedTextColor;
        public static int selectedBgColor;
        public static int priceTextColor;
        public static int hintTextColor;
        public static int tagTextColor;

        public static String styleImageUrl = "";
    }

    // 按会员类型设置主题色、图标和图片，未匹配的类型使用默认主题
    public static void applyThemeByType(String type) {
        // equals is called on type, so a null type throws NullPointerException; the match is
        // exact, so "04" or " 4" fall through to the default branch.
        if (type.equals("4")) {
            // Each branch assigns all eighteen ThemeStyle fields, so no value from an earlier type
            // survives a switch.
            ThemeStyle.titleTextColor = 0xFFF0F0FF;
            // In each branch textColorNormal and shadowColor are equal, and here they match
            // colorGreenTint, the type 4 tab colour.
            ThemeStyle.textColorNormal = 0xFF66408D;

            ThemeStyle.borderColor = 0xFFE4D3F5;
            ThemeStyle.backgroundColor = 0xFF593380;
            ThemeStyle.backgroundColorAlt = 0xFF593380;
            ThemeStyle.shadowColor = 0xFF66408D;
            // shadowColorAlt reuses the background RGB with alpha 0x7F, about half opacity; type
            // "13" uses 0xB2 instead.
            ThemeStyle.shadowColorAlt = 0x7F593380;
            // dividerColor is 0xFF999999 in all four branches.
            ThemeStyle.dividerColor = 0xFF999999;

            ThemeStyle.downArrowIcon = R.drawable.p_down_arrow_4;
            ThemeStyle.upArrowIcon = R.drawable.p_up_arrow_4;
            ThemeStyle.downArrowIconAlt = R.drawable.p_down_arrow_4_2;
            ThemeStyle.checkIcon = R.drawable.p_check_4;
            ThemeStyle.selectedTextColor = 0xFF66408D;
            ThemeStyle.selectedBgColor = 0xFFF1EFFE;
            ThemeStyle.priceTextColor = 0xFFC7D2FF;
            ThemeStyle.hintTextColor = 0xFFCCADFF;
            ThemeStyle.tagTextColor = 0xFF9273C7;
            ThemeStyle.styleImageUrl = style4Image;
        } else if (type.equals("58")) {
            ThemeStyle.titleTextColor = 0xFFFFECE6;
            // Same value as colorGrayText, the type 58 tab colour.
            ThemeStyle.textColorNormal = 0xFFA65234;

            ThemeStyle.borderColor = 0xFFF7D9CD;
            ThemeStyle.backgroundColor = 0xFF802F19;
            ThemeStyle.backgroundColorAlt = 0xFF802F19;
            ThemeStyle.shadowColor = 0xFFA65234;
            ThemeStyle.shadowColorAlt = 0x7F802F19;
            ThemeStyle.dividerColor = 0xFF999999;

            ThemeStyle.downArrowIcon = R.drawable.p_down_arrow_58;
            ThemeStyle.upArrowIcon = R.drawable.p_up_arrow_58;
            ThemeStyle.downArrowIconAlt = R.drawable.p_down_arrow_58_2;
            ThemeStyle.checkIcon = R.drawable.p_check_58;
            ThemeStyle.selectedTextColor = 0xFF9A4832;
            ThemeStyle.selectedBgColor = 0xFFFFF8F3;
            ThemeStyle.priceTextColor = 0xFFFFE1C2;
            ThemeStyle.hintTextColor = 0xFFF4AC92;
            ThemeStyle.tagTextColor = 0xFFD6865E;
            ThemeStyle.styleImageUrl = style58Image;
        } else if (type.equals("13")) {
            ThemeStyle.titleTextColor = 0xFFF7E9EB;
            ThemeStyle.textColorNormal = 0xFFE95359;

            ThemeStyle.borderColor = 0xFFF2DCDE;
            ThemeStyle.backgroundColor = 0xFFD3262D;
            ThemeStyle.backgroundColorAlt = 0xFFD3262D;
            ThemeStyle.shadowColor = 0xFFE95359;
            // Alpha 0xB2 here, against 0x7F in the other branches, so this shadow is more opaque.
            ThemeStyle.shadowColorAlt = 0xB2D3262D;
            ThemeStyle.dividerColor = 0xFF999999;

            ThemeStyle.downArrowIcon = R.drawable.p_down_arrow_13;
            ThemeStyle.upArrowIcon = R.drawable.p_up_arrow_13;
            ThemeStyle.downArrowIconAlt = R.drawable.p_down_arrow_13_2;
            ThemeStyle.checkIcon = R.drawable.p_check_13;
            // This selectedTextColor is shared with the default branch.
            ThemeStyle.selectedTextColor = 0xFF9E4302;
            ThemeStyle.selectedBgColor = 0xFFFFE8B2;
            ThemeStyle.priceTextColor = 0xFFFFD6DA;
            ThemeStyle.hintTextColor = 0xFFFFB5BB;
            ThemeStyle.tagTextColor = 0xFFFA6B8F;
            ThemeStyle.styleImageUrl = style13Image;
        } else {
            ThemeStyle.titleTextColor = 0xFFFEF0D0;
            // Matches colorBrandRed, the tab colour for types other than 4 and 58.
            ThemeStyle.textColorNormal = 0xFF9E5400;

            ThemeStyle.borderColor = 0xFFFBDA8D;
            ThemeStyle.backgroundColor = 0xFF844600;
            ThemeStyle.backgroundColorAlt = 0xFF844600;
            ThemeStyle.shadowColor = 0xFF9E5400;
            ThemeStyle.shadowColorAlt = 0x7F844600;
            ThemeStyle.dividerColor = 0xFF999999;

            // The default palette uses the "_1" drawables.
            ThemeStyle.downArrowIcon = R.drawable.p_down_arrow_1;
            ThemeStyle.upArrowIcon = R.drawable.p_up_arrow_1;
            ThemeStyle.downArrowIconAlt = R.drawable.p_down_arrow_1_2;
            ThemeStyle.checkIcon = R.drawable.p_check_1;

            ThemeStyle.selectedTextColor = 0xFF9E4302;
            ThemeStyle.selectedBgColor = 0xFFFCF6E8;
            ThemeStyle.priceTextColor = 0xFFFEE694;
            ThemeStyle.hintTextColor = 0xFFFFB65B;
            ThemeStyle.tagTextColor = 0xFFE79435;

            // The reference is read at call time, so whatever defaultStyleImage holds at that
            // moment is used.
            ThemeStyle.styleImageUrl = defaultStyleImage;

        }
    }

}
