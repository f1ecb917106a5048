/*
 * Gold variant of CashierTheme, returned by CashierTheme.forCode("1"); its constructor fixes the
 * colour ints and drawable resource ids.
 */
package com.iqiyi.vipcashier.cashier.theme;

import com.iqiyi.vipcashier.R;

public class GoldTheme extends CashierTheme {
    
    protected GoldTheme() {
        // Anonymous ColorSet subclass whose instance initializer assigns the three colour fields.
        colors = new ColorSet() {
            {
                background = 0xff68400b;
                textColor = 0xffb27a5c;
                borderColor = 0xffe9c185;
            }
        };
        drawables = new DrawableSet() {
            {
                okButtonBg = R.drawable.p_draw_gold_coupon_ok_button_bg;
                selectedItemBg = R.drawable.p_draw_gold_vipcoupon_item_right_selected;
                checkMarkIcon = R.drawable.p_draw_gold_vipcoupon_item_check_mark;
            }
        };
    }
}
