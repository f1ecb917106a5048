/*
 * Adapter wrapper with no header and one always-present footer, whose text setShowFooter shows or
 * hides. Toggling it changes the footer row's content rather than the item count.
 */
package com.iqiyi.commonwidget.ptr.foot;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.HeaderFooterRecyclerAdapter;
import com.iqiyi.acg.runtime.R;

/**
 * 无更多数据时显示在列表底部的 footer
 */

public class CommonPageFootWrapper extends HeaderFooterRecyclerAdapter {

    private boolean showFooter = false;

    public CommonPageFootWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    //如果状态发生变化，刷新最后一项footer
    public void setShowFooter(boolean showFooter) {
        // The XOR is true only when the value changes, so repeated calls with the same value skip
        // the rebind.
        if (showFooter ^ this.showFooter) {
            this.showFooter = showFooter;
            // With a count of zero there is no row to refresh, so nothing is notified.
            if (getItemCount() > 0)
                notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public boolean useFooter() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.runtime_no_more_footer, null);
        // The view is inflated without a parent, which drops the layout params from the XML, so
        // full width and wrapped height are set here.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup
                        .LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new NoMoreHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        NoMoreHolder thisHolder = (NoMoreHolder) holder;
        thisHolder.updateVisibility();
    }

    class NoMoreHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        NoMoreHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(com.iqiyi.acg.publicresources.R.id.footerTextView);
        }

        void updateVisibility() {
            // Reads the adapter's current showFooter on every bind. The row stays in place and
            // only its text collapses when the footer is hidden.
            mTextView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        }
    }

}
