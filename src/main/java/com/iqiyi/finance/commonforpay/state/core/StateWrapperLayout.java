package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The page's frame that a {@link StateManager} switches: it shows either its own content (the
 * children that the layout gives it) or one state's view, which takes the whole frame.
 */
public class StateWrapperLayout extends FrameLayout {

    private View stateView;

    public StateWrapperLayout(Context context) {
        this(context, null);
    }

    public StateWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    void showStateView(View view) {
        if (stateView != view) {
            removeStateView();
            stateView = view;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setContentVisible(false);
    }

    void showContent() {
        removeStateView();
        setContentVisible(true);
    }

    private void removeStateView() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }
}
