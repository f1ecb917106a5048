/*
 * Shows one fan's row in a ticket or gift ranking. bindData fills the avatar frame, icon, auth
 * badge and name. It also fills a zero-padded rank derived from the adapter position, and a count
 * whose unit depends on the type given at construction. Tapping the avatar or the name opens a
 * personal center activity for the bound fan's user id.
 */
package com.iqiyi.acg.comic.ticket.holer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.velreren.baselib.utils.ui.DensityUtils;

public class TicketGiftItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Converted once per holder from 7dp to pixels. It is passed with the icon URL to
     * setImageURIOld.
     */
    private int avatarSize = DensityUtils.dip2px(7F);

    public int type;

    private ConcertOneRegularTextView positionText;
    private MineAvatarView2 avatarView;
    private TextView nameText;
    private TextView countText;

    private FansTicketListInfo ticketInfo;

    public TicketGiftItemViewHolder(@NonNull View itemView, int type) {
        super(itemView);

        this.type = type;

        positionText = itemView.findViewById(R.id.item_ticket_gift_item_position);
        avatarView = itemView.findViewById(R.id.item_ticket_gift_item_cover);
        nameText = itemView.findViewById(R.id.item_ticket_gift_item_name);
        countText = itemView.findViewById(R.id.item_ticket_gift_item_count);
        // Clears the auth badge until bindData sets the bean's own one.
        avatarView.setAuthIcon(null);

        nameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    public void bindData(FansTicketListInfo bean) {
        ticketInfo = bean;

        if (ticketInfo == null) {
            return;
        }

        avatarView.setIconFrame(ticketInfo.getIconFrameUrl());
        avatarView.setImageURIOld(ticketInfo.getIcon(), avatarSize);
        avatarView.setAuthIcon(ticketInfo.getAuthType());

        // The first list position shows rank 2. Position 0 gives "02", 7 gives "09" and 8 gives
        // "10". An unbound holder has NO_POSITION (-1), which would give "01".
        int rank = getBindingAdapterPosition() + 2;
        String rankStr;
        if (rank < 10) {
            rankStr = "0" + rank;
        } else {
            rankStr = "" + rank;
        }
        positionText.setText(rankStr);

        nameText.setText(ticketInfo.getNickName());

        // Type 1 shows the raw month ticket count. Any other type formats the tips with
        // CountFormatUtils first.
        if (type == 1) {
            countText.setText(ticketInfo.getTotalMonthTicketCount() + "张月票");

        } else {
            countText.setText(CountFormatUtils.formatCountString(ticketInfo.getTotalTips()) + "粉丝值");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before any non-null bind open nothing.
        if (ticketInfo == null) {
            return;
        }

        Intent intent = new Intent();
        // The activity is targeted by its class-name string, so this code needs no compile-time
        // reference to it. The fan's id travels in the "user_id" extra.
        intent.setClassName(v.getContext(), "com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity");
        intent.putExtra("user_id", ticketInfo.getUserId());
        v.getContext().startActivity(intent);
    }
}
