/*
 * Wraps another RecyclerView adapter so the list gets a footer row and no header. The footer is
 * inflated from a shared layout. Each time the footer is bound, its loading view is hidden and
 * only its text is shown.
 */
package com.iqiyi.acg.comichome.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.HeaderFooterRecyclerAdapter;
import com.iqiyi.acg.publicresources.R;

public class CommonPageFootWrapper extends HeaderFooterRecyclerAdapter {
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

    @Override
    public boolean useFooter() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the layout's own size params are dropped;
        // the next line sets fill-width, wrap-height params by hand.
        View view = View.inflate(parent.getContext(), R.layout.runtime_adapter_footer, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // Every bind forces the text state, so a recycled footer holder never keeps a visible
        // progress view.
        footerViewHolder.showTextState();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private View progressBar;
        private TextView mTextView;

        FooterViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loadMore);
            mTextView = (TextView) view.findViewById(R.id.footerTextView);
        }

        /**
         * INVISIBLE rather than GONE keeps the progress view's space in the layout, so the
         * footer's size does not change when the text appears.
         */
        void showTextState() {
            progressBar.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.VISIBLE);
        }
    }
}
