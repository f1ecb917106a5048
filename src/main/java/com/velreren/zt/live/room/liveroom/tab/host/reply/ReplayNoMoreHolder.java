/*
 * Holds the footer row that tells the user the reply list has ended, finding its text view once
 * and styling it when the holder is created.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.ViewUtils2;

public class ReplayNoMoreHolder extends RecyclerView.ViewHolder {

    TextView noMoreText;

    public ReplayNoMoreHolder(@NonNull View itemView) {
        super(itemView);
        noMoreText = itemView.findViewById(R.id.tv_no_more);
        ViewUtils2.applyTextStyle(noMoreText);
    }
}
