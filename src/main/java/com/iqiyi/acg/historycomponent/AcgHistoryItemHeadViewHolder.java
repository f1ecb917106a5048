/*
 * Section header holder for the history list: it finds the tv_head text view once at construction,
 * and render sets the title on it.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class AcgHistoryItemHeadViewHolder extends RecyclerView.ViewHolder {

    protected TextView mTitleTv;

    AcgHistoryItemHeadViewHolder(View itemView) {
        super(itemView);
        mTitleTv = itemView.findViewById(R.id.tv_head);
    }

    void render(String title) {
        mTitleTv.setText(title);
    }
}
