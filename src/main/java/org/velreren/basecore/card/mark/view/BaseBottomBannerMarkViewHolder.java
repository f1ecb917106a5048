/*
 * Shared base for bottom-banner marks. It makes them non-clickable and gives subclasses one helper
 * that either hides a TextView when its text is empty, or fills it with text, color, gravity, dip
 * text size, a line limit and the default padding from MarkViewHolder.
 */
package org.velreren.basecore.card.mark.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;

public abstract class BaseBottomBannerMarkViewHolder extends MarkViewHolder<_B> {

    public BaseBottomBannerMarkViewHolder(MarkViewType markType, boolean T2STW) {
        super(markType, T2STW);
    }

    @Override
    public boolean clickable() {
        return false;
    }

    /**
     * Short form used by the banner subclasses: one line at 11 dip.
     */
    protected void setMarkText(TextView textView, String text, int textColor, int gravity) {
        setMarkText(textView, text, textColor, gravity, 1, 11);
    }

    protected void setMarkText(TextView textView, String text, int textColor, int gravity, int lines, int textSize) {
        if (TextUtils.isEmpty(text)) {
            // Only visibility changes here, so the view keeps whatever text and style it had from
            // an earlier bind.
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setGravity(gravity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            // Any lines value of 1 or less, including 0 or a negative number, gives a single-line
            // view; for example, 3 lets the text wrap to at most three lines.
            if (lines <= 1) {
                textView.setSingleLine(true);
                textView.setMaxLines(1);
            } else {
                textView.setSingleLine(false);
                textView.setMaxLines(lines);
            }

            textView.setVisibility(View.VISIBLE);
            textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                    sDefaultHorizontalPadding, sDefaultVerticalPadding);
        }
    }
}
