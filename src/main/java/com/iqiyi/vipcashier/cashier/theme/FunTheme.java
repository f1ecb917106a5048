/*
 * Fun variant of CashierTheme, returned by CashierTheme.forCode("13"); its constructor fixes the
 * colour ints and drawable resource ids.
 */
package com.iqiyi.vipcashier.cashier.theme;

import com.iqiyi.vipcashier.R;

public class FunTheme extends CashierTheme {

    protected FunTheme() {
        // Anonymous ColorSet subclass; the inner block runs as its instance initializer.
        colors = new ColorSet() {
            {
                background = 0xffffffff;
                textColor = 0xffd99a6d;
                borderColor = 0xffd99a6d;
            }
        };
        drawables = new DrawableSet() {
            {
                okButtonBg = R.drawable.p_draw_fun_coupon_ok_button_bg;
                selectedItemBg = R.drawable.p_draw_fun_vipcoupon_item_right_selected;
                checkMarkIcon = R.drawable.p_draw_fun_vipcoupon_item_check_mark;
            }
        };
    }
}
