/*
 * Diamond variant of CashierTheme, returned by CashierTheme.forCode("4"); its constructor fixes
 * the colour ints and drawable resource ids.
 */
package com.iqiyi.vipcashier.cashier.theme;

import com.iqiyi.vipcashier.R;

public class DiamondTheme extends CashierTheme {

    protected DiamondTheme() {
        // Anonymous ColorSet subclass whose instance initializer assigns the three colour fields.
        colors = new ColorSet() {
            {
                background = 0xffffd194;
                textColor = 0xffa57459;
                borderColor = 0xccb27a5c;
            }
        };
        drawables = new DrawableSet() {
            {
                okButtonBg = R.drawable.p_draw_diamond_coupon_ok_button_bg;
                selectedItemBg = R.drawable.p_draw_diamond_vipcoupon_item_right_selected;
                checkMarkIcon = R.drawable.p_draw_diamond_vipcoupon_item_check_mark;
            }
        };
    }
}
