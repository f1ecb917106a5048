/*
 * Full-size overlay layout that holds an inflated follow hint pinned to the bottom center, whose
 * button forwards clicks to one stored listener. show() builds the view, sets the listener and
 * adds it over a container.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.publicresources.R;

public class ReaderFollowToastView extends RelativeLayout {
    private OnClickListener clickListener;

    public ReaderFollowToastView(Context context) {
        this(context, null);
    }

    public ReaderFollowToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderFollowToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a root, so the XML root's layout params are dropped and rootLp below
        // supplies them.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.reader_follow_hint_toast, null);
        RelativeLayout.LayoutParams rootLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLp.addRule(ALIGN_PARENT_BOTTOM);
        rootLp.addRule(CENTER_HORIZONTAL);
        rootLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reader_follow_toast_margin_bottom);
        addView(rootView, rootLp);
        View hintBtn = rootView.findViewById(R.id.toast_follow_btn);
        hintBtn.setOnClickListener(v -> dispatchFollowClick());
    }

    private void dispatchFollowClick() {
        if (clickListener != null) {
            // The listener receives null rather than the button or this view, so it cannot use its
            // View argument.
            clickListener.onClick(null);
        }
    }

    /**
     * Adds a follow toast, filling the container, whose button calls the listener (the readers'
     * follow hint).
     */
    public static ReaderFollowToastView show(ViewGroup container, OnClickListener listener) {
        ReaderFollowToastView toastView = new ReaderFollowToastView(container.getContext());
        toastView.setBtnListener(listener);
        // MATCH_PARENT makes the toast cover the whole container; the returned view is the handle
        // for removing it.
        container.addView(toastView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return toastView;
    }

    /**
     * Can be set or replaced after show(); a null listener makes the button do nothing.
     */
    public void setBtnListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
