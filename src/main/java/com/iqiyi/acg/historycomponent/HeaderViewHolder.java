/*
 * Holds a section header row whose text view is looked up once in the constructor and filled
 * through setHeaderText.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    protected TextView headerText;

    HeaderViewHolder(View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.tv_head);
    }

    void setHeaderText(String text){
        headerText.setText(text);
    }
}
