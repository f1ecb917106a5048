/*
 * A list footer row with a spinner and a hint text; setState records the state in mState and shows
 * the spinner for loading, the hint for an error or the end, or neither.
 */
package com.iqiyi.acg.biz.cartoon.common.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class ListFooterView extends FrameLayout {
    public static final int STATE_HIDE = 3;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_LOADING = 0;

    /**
     * Stays -1 until the first setState; any value is stored, even one that matches no case.
     */
    public int mState = -1;

    private ListFooterHolder footerViews = new ListFooterHolder();

    public ListFooterView(Context context) {
        this(context, null, 0);
    }

    public ListFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View contentView = LayoutInflater.from(context).inflate(R.layout.list_footer_layout, this, true);
        footerViews.hintView = (TextView) contentView.findViewById(R.id.hint_tv);
        footerViews.loadingView = (ProgressBar) contentView.findViewById(R.id.loading_pb);
    }

    public void setState(int state){
        mState = state;
        switch (state){
            case STATE_LOADING:
                footerViews.loadingView.setVisibility(VISIBLE);
                footerViews.hintView.setVisibility(INVISIBLE);
                break;
            // INVISIBLE rather than GONE keeps the footer's height, so the list does not jump when
            // loading ends.
            case STATE_HIDE:
                footerViews.loadingView.setVisibility(INVISIBLE);
                footerViews.hintView.setVisibility(INVISIBLE);
                break;
            case STATE_ERROR:
                footerViews.loadingView.setVisibility(INVISIBLE);
                footerViews.hintView.setText("网络错误");
                footerViews.hintView.setVisibility(VISIBLE);
                break;
            case STATE_NORMAL:
                footerViews.loadingView.setVisibility(INVISIBLE);
                // The end state shows a one-space hint, replacing any error text left from before.
                footerViews.hintView.setText(" ");
                footerViews.hintView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
