/*
 * Binds a section header's title and a "more" button that reports the bound SingleHeaderBean to
 * the adapter's listener when tapped. The adapter calls bind and then setListener on every bind.
 */
package com.iqiyi.commonwidget.single.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.R;


public class SingleTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView titleView;
    private View moreButton;

    private CommonComicSingleAdapter.ItemClickListener listener;
    private SingleHeaderBean headerData;

    public SingleTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        moreButton = itemView.findViewById(R.id.search_block_header_more);
        titleView = itemView.findViewById(R.id.search_block_header_title);

        moreButton.setOnClickListener(this);
    }

    public void bind(SingleHeaderBean header, boolean hasMore) {
        headerData = header;
        // Visibility is set before the null check, so a null header still shows or hides the
        // button, and a tap then reports null.
        moreButton.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        if (header == null) {
            return ;
        }

        titleView.setText(header.title);
    }

    public void setListener(CommonComicSingleAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener has been set.
        if (listener != null) {
            listener.onHeaderMoreClick(v, headerData);
        }
    }
}
