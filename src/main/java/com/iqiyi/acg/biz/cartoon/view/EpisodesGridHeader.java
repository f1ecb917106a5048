/*
 * Inflates the episodes grid header layout and keeps its three text views, so callers can fill in
 * the book status and total sections and drive the sort-order toggle. The grid serves as parent
 * only for layout params and the view is not attached, so the caller must add getView() itself.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class EpisodesGridHeader {
    private View mView;

    TextView mBookStatusTv, mBookTotalSectionTv, mChangeOrderTv;

    public EpisodesGridHeader(Context context, GridView parent) {
        mView = LayoutInflater.from(context).inflate(R.layout.header_episodes_grid, parent, false);
        mBookStatusTv = (TextView) mView.findViewById(R.id.bookstatus);
        mBookTotalSectionTv = (TextView) mView.findViewById(R.id.booktotalsection);
        mChangeOrderTv = (TextView) mView.findViewById(R.id.btn_sort_order);
    }

    public View getView() {
        return mView;
    }

    public TextView getBookStatusTv() {
        return mBookStatusTv;
    }

    public TextView getBookTotalSectionTv() {
        return mBookTotalSectionTv;
    }

    public TextView getChangeOrderTv() {
        return mChangeOrderTv;
    }

    /**
     * The label and the selected state run opposite to the flag. false shows the negative_seq
     * string and marks the view selected, and true shows the positive_seq string and clears the
     * selection.
     */
    public void setOrderTv(Context context, boolean isSelected) {
        if (!isSelected) {
            mChangeOrderTv.setText(context.getString(R.string.negative_seq_selectsection_download_bookshelf));
        } else {
            mChangeOrderTv.setText(context.getString(R.string.positive_seq_selectsection_download_bookshelf));
        }

        mChangeOrderTv.setSelected(!isSelected);
    }
}
