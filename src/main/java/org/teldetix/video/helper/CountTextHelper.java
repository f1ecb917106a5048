package org.teldetix.video.helper;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;

/**
 * The counts the player cards show (shares, likes): ten thousand and more as "1.2w"; a count
 * already shortened ("+" or "w") stays as it is.
 */
public class CountTextHelper {
    private static final long TEN_THOUSAND = 10000L;

    private CountTextHelper() {
    }

    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (value < TEN_THOUSAND) {
            return String.valueOf(value);
        }
        return String.format(Locale.US, "%.1fw", value / (double) TEN_THOUSAND);
    }

    /** One more of the count that the view shows ("share" after a share), unless it is shortened. */
    public static void updateStatusText(String type, TextView textView) {
        if (textView == null) {
            return;
        }
        String text = textView.getText() != null ? textView.getText().toString().trim() : "";
        long value;
        try {
            value = TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return;
        }
        textView.setText(formatCount(String.valueOf(value + 1)));
    }
}
