/*
 * Holds the header row above the reply list, padded and styled by screen orientation when it is
 * created, and later filled with the total reply count.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.ViewUtils2;

public class ReplayTitleViewHolder extends RecyclerView.ViewHolder {

    TextView titleText;

    public ReplayTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_reply_title);
        ViewUtils2.applyTextStyle(titleText);
        // Orientation is read only once, at construction, so a recycled holder keeps the look it
        // was built with: portrait adds a background and a left padding of host_item_padding,
        // while landscape clears all padding.
        if (itemView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils2.applyBackground(titleText, 0.0F);
            int padding = (int) itemView.getResources().getDimension(R.dimen.host_item_padding);
            itemView.setPadding(padding, 0, 0, 0);
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }
    }

    public void setReplyCount(int replyCount) {
        // The count fills the %s slot as text, so 12 gives "12条回复".
        titleText.setText(String.format("%s条回复", replyCount));
    }
}
