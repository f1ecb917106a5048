/*
 * Expandable text view that ellipsizes its collapsed line only when the first line fills the
 * view's width. After the base class sets button visibility, it installs a global layout listener
 * on the description. On each layout pass, the listener measures the first line and sets or clears
 * end ellipsizing. When the text has more than one line, it then resets the open and close buttons
 * from the shared expanded flag.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class WidgetSpreadNoEllipsizeTextView extends WidgetSpreadTextView {

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public WidgetSpreadNoEllipsizeTextView(Context context) {
        this(context, null);
    }

    public WidgetSpreadNoEllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetSpreadNoEllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    void updateExpandState() {
        super.updateExpandState();
        // Removes the listener left by the previous call, so repeated setText calls leave only one
        // listener. The current listener stays registered and runs on every later layout.
        if (layoutListener != null) {
            describe_txt.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout layout = describe_txt.getLayout();
                        int lines = describe_txt.getLineCount();
                        if (layout != null && layout.getText() != null) {
                            String allLineText;
                            // The suffix is the two characters backslash and n, not a newline, so
                            // the measured width is the first line plus those two glyphs. For
                            // example, a 300px first line plus 12px for the suffix in a 310px-wide
                            // view turns ellipsizing on.
                            allLineText = layout.getText().toString().substring(
                                    layout.getLineStart(0), layout.getLineEnd(0))
                                    + "\\n";
                            TextPaint tp = describe_txt.getPaint();
                            // Measures with the description's own paint and text size, so the
                            // width matches how the line is drawn.
                            tp.setTextSize(describe_txt.getTextSize());
                            int width1 = (int) tp.measureText(allLineText);
                            int width2 = describe_txt.getWidth();
                            // 首行文字宽度不小于控件宽度时显示省略号
                            if (width1 >= width2) {
                                describe_txt.setEllipsize(TextUtils.TruncateAt.END);
                            } else {
                                describe_txt.setEllipsize(null);
                            }
                            // For a single line, the button state chosen by the base class is left
                            // unchanged.
                            if (lines > 1) {
                                if (!expanded) {
                                    open_btn.setVisibility(VISIBLE);
                                    close_btn.setVisibility(GONE);
                                } else {
                                    open_btn.setVisibility(GONE);
                                    close_btn.setVisibility(VISIBLE);
                                }
                            }
                        }
                    }
                };
        describe_txt.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
