/*
 * Platinum variant of CashierTheme, returned by CashierTheme.forCode("58"); its constructor fixes
 * the colour ints and drawable resource ids.
 */
package com.iqiyi.vipcashier.cashier.theme;

import com.iqiyi.vipcashier.R;

public class PlatinumTheme extends CashierTheme {
    
    protected PlatinumTheme() {
        // Anonymous ColorSet subclass whose instance initializer assigns the three colour fields.
        colors = new ColorSet() {
            {
                background = 0xff8b452c;
                textColor = 0xe5000000;
                borderColor = 0xffd6865e;
            }
        };
        drawables = new DrawableSet() {
            {
                okButtonBg = R.drawable.p_draw_platinum_coupon_ok_button_bg;
                selectedItemBg = R.drawable.p_draw_platinum_vipcoupon_item_right_selected;
                checkMarkIcon = R.drawable.p_draw_gold_vipcoupon_item_check_mark;
            }
        };
    }
}
