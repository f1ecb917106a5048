package com.iqiyi.commonwidget.brief;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A brief (a comic's or a circle's description) shown in a few lines, with an ellipsis where it is
 * cut; toggleExpand() shows it whole and folds it again. setMaxLines sets the folded height.
 */
public class BriefIntroductionView2 extends TextView {
    private int mCollapsedLines = 3;
    private boolean mExpanded;
    private int mMoreIconRes;
    private int mShownMoreIconRes;

    public BriefIntroductionView2(Context context) {
        this(context, null);
    }

    public BriefIntroductionView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BriefIntroductionView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        super.setMaxLines(mCollapsedLines);
    }

    /** The number of lines the folded brief shows. */
    @Override
    public void setMaxLines(int maxLines) {
        mCollapsedLines = maxLines;
        if (!mExpanded) {
            super.setMaxLines(maxLines);
        }
    }

    /**
     * The mark shown at the end of the view while the brief is cut (folded and ellipsized); 0 shows
     * none.
     */
    public void setMoreIcon(int moreIconRes) {
        mMoreIconRes = moreIconRes;
        updateMoreIcon();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMoreIcon();
    }

    private void updateMoreIcon() {
        int shown = mMoreIconRes != 0 && !mExpanded && isEllipsized() ? mMoreIconRes : 0;
        if (shown != mShownMoreIconRes) {
            mShownMoreIconRes = shown;
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, shown, 0);
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /** Whether the text needs more lines than the folded brief shows. */
    public boolean isExpandable() {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        if (mExpanded) {
            return layout.getLineCount() > mCollapsedLines;
        }
        return isEllipsized();
    }

    /** Whether the shown text is cut (its last line ends in an ellipsis or lines are hidden). */
    public boolean isEllipsized() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        int last = layout.getLineCount() - 1;
        return layout.getEllipsisCount(last) > 0 || layout.getLineEnd(last) < getText().length();
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        super.setMaxLines(expanded ? Integer.MAX_VALUE : mCollapsedLines);
    }

    /** Shows the whole brief or folds it; returns whether it is now shown whole. */
    public boolean toggleExpand() {
        setExpanded(!mExpanded);
        return mExpanded;
    }
}
