/*
 * Lays out tabs side by side and keeps at most one of them selected. addTab attaches a click
 * listener that remembers the tab's child index at the time it was added. Clicking a different tab
 * deselects the previous one, selects the new one and notifies the listener, sending the unselect
 * before the select. setSelectedTab reuses that path through performClick, and clearAllTabs resets
 * the selection along with the children.
 */
package org.velreren.basecore.card.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixedTabIndicator extends LinearLayout implements ITabIndicator {

    protected LayoutParams mDefaultLayoutParams;

    protected int mCurrentSelectedIndex = -1;
    protected TabView mCurrentSelectedTab;
    protected OnTabSelectedListener mTabSelectedListener;

    public FixedTabIndicator(Context context) {
        super(context);init(context);
    }

    public FixedTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);init(context);
    }

    public FixedTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedTabIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);init(context);
    }

    protected void init(Context context) {
        // Every tab is added with this same params object. Wrap-content width plus weight 1 shares
        // the spare width evenly, and the height fills the indicator.
        mDefaultLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mDefaultLayoutParams.weight = 1;
    }

    @Override
    public void addTab(final TabView tab) {
        // Positions are fixed when a tab is added. clearAllTabs removes all tabs together, so tabs
        // added afterwards start again from 0.
        final int finalPosition = getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab that is already selected does nothing, so no duplicate events
                // are sent.
                if (mCurrentSelectedIndex != finalPosition) {
                    mCurrentSelectedIndex = finalPosition;
                    if (mCurrentSelectedTab != null) {
                        mCurrentSelectedTab.setSelected(false);
                        if (mTabSelectedListener != null) {
                            mTabSelectedListener.onTabUnSelected(mCurrentSelectedTab);
                        }
                    }

                    tab.setSelected(true);
                    mCurrentSelectedTab = tab;
                    if (mTabSelectedListener != null) {
                        mTabSelectedListener.onTabSelected(tab, finalPosition);
                    }
                }
            }
        });
        addView(tab, mDefaultLayoutParams);
    }

    @Override
    public void setSelectedTab(int index) {
        if (index != mCurrentSelectedIndex) {
            // Indices at or beyond the tab count are ignored. Selection then goes through the
            // tab's click listener, which fires the callbacks.
            if (index < getChildCount()) {
                View tab = getChildAt(index);
                tab.performClick();
            }
        }
    }

    @Override
    public void clearAllTabs() {
        mCurrentSelectedIndex = -1;
        mCurrentSelectedTab = null;
        removeAllViews();
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener mTabSelectedListener) {
        this.mTabSelectedListener = mTabSelectedListener;
    }
}
