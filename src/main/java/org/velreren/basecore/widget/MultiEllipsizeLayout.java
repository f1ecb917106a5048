/*
 * In horizontal orientation, shrinks ellipsizing TextView children so that the row fits the
 * offered width before the normal LinearLayout measurement runs. It first clears each ellipsizing
 * TextView's max width, measures every visible child against the full width and adds up the widths
 * and margins. If the total overflows, it walks the children from last to first, skipping those
 * tagged with QY_TEXT_ICON_TAG. Children that cannot take the overflow are collapsed to max width
 * 0, and the first one that can take it gets a trimmed width. Vertical layouts are measured
 * unchanged.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.widget.R;

public class MultiEllipsizeLayout extends LinearLayout {

    public static final String QY_TEXT_ICON_TAG = "qy_text_icon_tag";
    public MultiEllipsizeLayout(Context context) {
        this(context, null);
    }

    public MultiEllipsizeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    /**
     * Estimates how many characters fit beside an ellipsis from the average character width, then
     * measures that prefix plus the ellipsis and, if needed, one character fewer. With maxWidth
     * 100, ellipsis 10, no padding and 20 characters 160 wide, (100-10)/8+1 gives 12 characters at
     * 107, which is too wide, so 11 characters at 99 are used. Empty text returns maxWidth as is.
     */
    private int getSuitMaxWidth(TextView tv, int maxWidth) {
        CharSequence text = tv.getText();
        if (TextUtils.isEmpty(text)) {
            return maxWidth;
        }

        TextPaint paint = tv.getPaint();
        int textLen = (int) ((maxWidth - paint.measureText("\u2026")) / (paint.measureText(text.toString()) / text.length())) + 1;
        if (textLen > text.length()) {
            textLen = text.length();
        }
        String tempText = text.subSequence(0, textLen) + "\u2026";
        int w = getTextWidth(tv, tempText, paint);
        // When neither try is narrower than maxWidth, the caller's width is returned unchanged.
        if (w < maxWidth) {
            maxWidth = w;
        } else if (textLen > 1) {
            textLen--;
            tempText = text.subSequence(0, textLen) + "\u2026";
            w = getTextWidth(tv, tempText, paint);
            if (w < maxWidth) {
                maxWidth = w;
            }
        }
        return maxWidth;
    }

    private int getTextWidth(TextView tv, String text, TextPaint paint) {
        // The extra 1 pixel and the horizontal padding make the result a full view width, not just
        // a text width.
        return (int) (1 + paint.measureText(text) + tv.getPaddingLeft() + tv.getPaddingRight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            int childCount = getChildCount();
            int totalWidth = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != View.GONE) {
                    if (child instanceof TextView) {
                        TextView tv = (TextView) child;
                        if (tv.getEllipsize() != null && tv.getEllipsize() != null) {
                        // Any limit left from an earlier pass is lifted, so each pass measures the
                        // natural width again.
                        tv.setMaxWidth(Integer.MAX_VALUE);
                        }
                    }
                    LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // Used width is 0, so every child is measured against the whole width and the
                    // sum shows the real overflow.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    totalWidth += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                }
            }

            int specWidth = MeasureSpec.getSize(widthMeasureSpec);

            if (specWidth < totalWidth) {
                for (int i = childCount - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    if (child != null && QY_TEXT_ICON_TAG.equals(child.getTag(R.id.qy_text_icon_tag))) {
                        continue;
                    }
                    if (child instanceof TextView
                            && child.getVisibility() != View.GONE) {
                        TextView tv = (TextView) child;
                        if (tv.getEllipsize() == null || tv.getEllipsize() == null) {
                            continue;
                        }

                        int childW = tv.getMeasuredWidth();
                        // This is what remains of this child once the whole overflow is taken from
                        // it. For example, width 300, total 360 and a child 200 wide leave 140.
                        int maxChildWidth = childW - (totalWidth - specWidth);
                        if (maxChildWidth > 0) {
                            // A remainder under 100 pixels hides the text entirely instead of
                            // showing a sliver.
                            if (maxChildWidth < 100) {
                                tv.setMaxWidth(0);
                            } else {
                                tv.setMaxWidth(getSuitMaxWidth(tv, maxChildWidth));
                            }

                            // Only the first child that can absorb the overflow is trimmed;
                            // children further left keep their width.
                            break;
                        } else {
                            tv.setMaxWidth(0);
                            // Only the measured width is subtracted, not the margins, before the
                            // next child to the left is tried.
                            totalWidth -= childW;
                        }
                    }
                }
            }
        }
        // The max widths set above take effect in this measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
