/*
 * Shows leftText and rightText joined, and when the platform's end ellipsizing cuts the last line,
 * rebuilds the text so that only leftText is shortened with "..." while rightText stays whole.
 * onLayout detects the cut, and getNewEllipsizeText binary-searches how many leading characters of
 * leftText fit in the remaining width. The setText call then requests a new layout, which runs the
 * check again on the shortened text.
 */
package com.iqiyi.paopao.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.acg.R;

/**
 * 左侧文字超长时在中间省略，右侧文字始终完整显示
 */

public class MiddleEllipsizeTextView extends AppCompatTextView {

    /**
     * Both parts are kept separately because the displayed text may be a shortened mix of them.
     */
    private String leftText,rightText;

    public MiddleEllipsizeTextView(Context context) {
        super(context);
    }

    public MiddleEllipsizeTextView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MiddleEllipsizeTextView(Context context,@Nullable AttributeSet attrs ,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        // The two parts come from the left_ellipsize_text and right_complete_text attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiddleEllipsizeTextView, defStyleAttr, 0);

        leftText = a.getString(R.styleable.MiddleEllipsizeTextView_left_ellipsize_text);
        rightText= a.getString(R.styleable.MiddleEllipsizeTextView_right_complete_text);
        setText(leftText+rightText);
        // END ellipsizing serves only to detect overflow; the final text is built by
        // getNewEllipsizeText.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Replaces both parts and shows them joined; any shortening happens at the next layout.
     */
    public void setTwoTexts(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
        setText(leftText + rightText);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (null != layout) {
            int lineCount = getLineCount();
            if (lineCount > 0) {
                // Only the last line is checked for an ellipsis count.
                if (layout.getEllipsisCount(lineCount - 1) > 0) {
                    setText(getNewEllipsizeText());
                }
            }
        }
    }

    private String getNewEllipsizeText() {
        Paint paint = getPaint();
        float ellipsisWidth = paint.measureText("...");
        float secondLineWidth = paint.measureText(rightText);// 右侧文字的宽度
        float mWidth = getMeasuredWidth() - ellipsisWidth - secondLineWidth;// 可供leftText显示的宽度，需在测量之后才能获取
        int endPosition = leftText.length();
        int start = 0;
        int end = endPosition;
        int position;//表示新的textView可展示的leftText长度
        // Example with a 10-character leftText, start 0 and end 10: the first position is 5; if 5
        // characters fit but 6 do not, it returns them plus "..." and rightText; if 6 also fit,
        // start moves to 6; if 5 do not fit, end moves to 4.
        while (start <= end) {
            position = (end + start) / 2;
            float ellipsisAfterWidth = paint.measureText(leftText, 0, position);
            // Once the search reaches the full length of leftText, the full text is returned
            // without shortening.
            if (position == endPosition) {
                return leftText + rightText;
            }
            float ellipsisNextAfterWidth = paint.measureText(leftText, 0, position + 1);
            if (ellipsisAfterWidth <= mWidth && ellipsisNextAfterWidth > mWidth) {
                // 当大于position的位置时宽度超出一行
                return leftText.substring(0, position) + "..." + rightText;
            }
            if (ellipsisAfterWidth > mWidth) {
                end = position - 1;
            } else {
                start = position + 1;
            }
        }
        return leftText.substring(0, endPosition / 2) + "..." + rightText; // 异常情况
    }
}
