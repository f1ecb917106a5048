/*
 * Footer row for a comment list that shows one of four texts, chosen by the int state given to
 * setData. The no-more-data state adds an end icon, and an extra empty-area view is shown only in
 * the error state. The layout is inflated straight into this frame.
 */
package com.iqiyi.acg.basewidget;

import com.velreren.baselib.utils.ui.DensityUtils;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class ComicCommentFooterView extends FrameLayout {
    private View footerView;
    private View emptyView;
    private TextView footerTextView;

    private Context mContext;

    public ComicCommentFooterView(@NonNull Context context) {
        this(context, null);
    }

    public ComicCommentFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicCommentFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as root attaches the layout to the frame and returns the frame, so
        // the lookups below search it.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_comic_comment_list, this);
        emptyView = footerView.findViewById(R.id.footerEmptyView);
        footerTextView = footerView.findViewById(R.id.footerTextView);
    }

    public void setData(int state) {
        // 0: error with empty view, 2: no more data, 3: load failed, other: load more
        footerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The compound drawable is cleared before the switch, so a footer reused across states
        // keeps the end icon only while the state is 2.
        switch (state) {
            case 0:
                footerTextView.setText(R.string.loadingView_error);
                break;
            case 2:
                footerTextView.setText(R.string.footer_no_more);
                footerTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.con_ic_ending, 0, 0, 0);
                // 6 dp is converted to pixels for the current density; this padding only matters
                // while a drawable is set.
                footerTextView.setCompoundDrawablePadding(DensityUtils.dip2px(mContext, 6.0f));
                break;
            case 3:
                footerTextView.setText("加载失败，请稍候重试");
                break;
            default:
                footerTextView.setText(R.string.footer_load_more);
                break;
        }
        // Example: setData(0) shows the error text and the empty view, while setData(2) shows the
        // ending text and icon and hides the empty view.
        emptyView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
    }
}
