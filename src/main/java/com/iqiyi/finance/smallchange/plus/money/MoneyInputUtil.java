package com.iqiyi.finance.smallchange.plus.money;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * The amount field of the recharge and withdraw pages: yuan with at most two decimals, read back
 * in fen.
 */
public class MoneyInputUtil {

    /** Keeps digits and one point, at most two digits after it. */
    public static InputFilter getMoneyInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        };
    }

    /** The typed amount in fen; -1 when the field is empty or holds no number. */
    public static long getInputAmount(EditText editText) {
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();
        if (text.length() == 0) {
            return -1;
        }
        try {
            return new BigDecimal(text).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
