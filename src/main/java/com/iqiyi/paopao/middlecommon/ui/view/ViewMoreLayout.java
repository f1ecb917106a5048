/*
 * Shows text cut to five lines with an end ellipsis, and shows a separate more view only when the
 * text is actually cut off. Callers must register the text view and the more view first, because
 * setText does nothing while either is null. Clicking the more view removes the line limit and
 * hides the more view.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.danmaku.util.ViewUtils;

public class ViewMoreLayout extends LinearLayout {
    // Main Text:
    TextView mainContent;
    // More button:
    View moreButton;

    public ViewMoreLayout(Context tContext) {
        super(tContext);
    }

    public ViewMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMainContent(TextView contentView) {
        this.mainContent = contentView;
    }

    public TextView getMainContent(){
        return mainContent;
    }

    /**
     * On click, the view is passed to ViewPingbackMonitor. If a text view is registered, it also
     * gets unlimited lines and no ellipsis, and the more view is hidden.
     */
    public void setMore(View moreView) {
        this.moreButton = moreView;
        this.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPingbackMonitor.onViewClick(v);
                if (mainContent != null) {
                    mainContent.setMaxLines(Integer.MAX_VALUE);
                    mainContent.setEllipsize(null);
                    moreButton.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Each call resets the limit to five lines with an end ellipsis, so text opened by an earlier
     * click is cut again.
     */
    public void setText(CharSequence textContent){
        if (mainContent == null || moreButton == null) {
            return;
        }
        if (!TextUtils.isEmpty(textContent)) {
            ViewUtils.setVisible(mainContent);
        } else {
            ViewUtils.setGone(mainContent);
        }
        mainContent.setMaxLines(5);
        mainContent.setEllipsize(TextUtils.TruncateAt.END);
        mainContent.setText(textContent);

        // For empty text, no check is scheduled and the more button is hidden.
        if (TextUtils.isEmpty(textContent)) {
            moreButton.setVisibility(View.GONE);
            return;
        }
        // The line count is known only after layout, so the check waits for the pre-draw pass.
        // Returning true lets that draw go ahead.
        mainContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                Layout layout = mainContent.getLayout();
                Log.d("shitshit", "run() called " + (layout == null ? -1 : layout.getLineCount()));
                // If there is still no layout, or it has no lines, the more view keeps its current
                // visibility.
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    // Show the more button only if the last line is ellipsized
                    if (lineCount > 0) {
                        // For example, text that needs eight lines is laid out as five with the
                        // last line ellipsized, so line index 4 has a positive ellipsis count and
                        // the more view appears. Three-line text has a count of zero, so the more
                        // view stays hidden.
                        if (layout.getEllipsisCount(lineCount - 1) > 0) {
                            moreButton.setVisibility(View.VISIBLE);
                        } else {
                            moreButton.setVisibility(View.GONE);
                        }
                    }
                }
                return true;
            }
        });
    }
}
