/*
 * Shows the header card for a comic's monthly ticket rank or gift rank. bindData reads either a
 * FansTicketRankDetailInfo or a FansGfitRankDetailInfo and fills the cover, title, subtitle and
 * rank number, while TicketTextHelper writes the content line. The type given to the constructor
 * is kept in style. style picks the card background and also picks the action that onClick sends
 * to the merge_rank route. The rank number and the rank label sit in the same slot: one is made
 * visible when the other is hidden.
 */
package com.iqiyi.acg.comic.ticket.holer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.ticket.TicketTextHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.dataloader.beans.ticket.BaseTicketGiftBean;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;

public class TicketGiftHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public int style;

    private SimpleDraweeWrapView coverImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView contentText;
    private ConcertOneRegularTextView rankNum;
    private TextView rankNumLabel;
    private TextView rankLabel;

    private View backgroundView;

    private BaseTicketGiftBean ticketBean;

    public TicketGiftHeadViewHolder(@NonNull View itemView, int type) {
        super(itemView);
        itemView.setTag(TicketGiftHeadViewHolder.class.getSimpleName());

        style = type;
        coverImage = itemView.findViewById(R.id.item_ticket_gift_head_cover);
        titleText = itemView.findViewById(R.id.item_ticket_gift_head_title);
        subtitleText = itemView.findViewById(R.id.item_ticket_gift_head_subtitle);
        contentText = itemView.findViewById(R.id.item_ticket_gift_head_content);
        rankNum = itemView.findViewById(R.id.item_ticket_gift_head_rank_num);
        rankNumLabel = itemView.findViewById(R.id.item_ticket_gift_head_rank_num_text);
        rankLabel = itemView.findViewById(R.id.item_ticket_gift_head_rank_text);
        backgroundView = itemView.findViewById(R.id.item_ticket_gift_head_background);

        if (type == 1) {
            backgroundView.setBackgroundResource(R.drawable.bg_ticket_gift_head_purple);
        } else {
            backgroundView.setBackgroundResource(R.drawable.bg_ticket_gift_head_green);
        }

        // Only the rank number and the rank label take taps, and both lead to the same route in
        // onClick.
        rankNum.setOnClickListener(this);
        rankLabel.setOnClickListener(this);
    }

    public void bindData(BaseTicketGiftBean bean) {
        ticketBean = bean;

        if (ticketBean == null) {
            return;
        }

        String coverUrl = null;
        String title = null;
        String subtitle = null;
        String numStr = null;

        // Resets to "number shown, label hidden" before each bind. Without this, a recycled holder
        // could keep the label that an earlier out-of-range rank swapped in.
        rankNumLabel.setVisibility(View.INVISIBLE);
        rankNum.setVisibility(View.VISIBLE);
        // A bean of any other subclass skips both branches. Null strings are then set on the
        // cover, title, subtitle and rank number, and the number stays visible.
        if (ticketBean instanceof FansTicketRankDetailInfo) {
            coverUrl = ((FansTicketRankDetailInfo) ticketBean).getComicPic();
            title = ((FansTicketRankDetailInfo) ticketBean).getTitle();
            subtitle = "本月投喂：" + ((FansTicketRankDetailInfo) ticketBean).getComicMonthTicketCount() + " 张月票";
            int rank = ((FansTicketRankDetailInfo) ticketBean).getComicRank();
            // The rank is formatted even when it is out of range. In that case it is written to
            // rankNum while rankNum is hidden.
            numStr = "" + rank;

            TicketTextHelper.setTicketRankText(contentText, (FansTicketRankDetailInfo) ticketBean);

            // Ranks outside 1..100 replace the number with the label. For example, 0 or 101 shows
            // the label, while 1 or 100 shows the number.
            if (rank <= 0 || rank > 100) {
                rankNumLabel.setVisibility(View.VISIBLE);
                rankNum.setVisibility(View.INVISIBLE);
            }

        } else if (ticketBean instanceof FansGfitRankDetailInfo) {
            coverUrl = ((FansGfitRankDetailInfo) ticketBean).comicPic;
            title = ((FansGfitRankDetailInfo) ticketBean).title;
            subtitle = "本月充能：" + TicketTextHelper.formatTicketCount(((FansGfitRankDetailInfo) ticketBean).totalTips) + "粉丝值";
            // The gift rank is a string. If it is null or empty, "100" is used as a fallback, but
            // the check below then hides rankNum, so that text is never seen.
            if (TextUtils.isEmpty(((FansGfitRankDetailInfo) ticketBean).rank)) {
                numStr = "100";
            } else {
                numStr = ((FansGfitRankDetailInfo) ticketBean).rank;
            }
            TicketTextHelper.setGiftRankText(contentText, (FansGfitRankDetailInfo) ticketBean);

            if (TextUtils.isEmpty(((FansGfitRankDetailInfo) ticketBean).rank)) {
                rankNumLabel.setVisibility(View.VISIBLE);
                rankNum.setVisibility(View.INVISIBLE);
            }
        }

        coverImage.setImageURI(coverUrl);
        titleText.setText(title);
        subtitleText.setText(subtitle);
        rankNum.setText(numStr);
    }

    /**
     * Taps on any view other than the two registered ones are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v == rankNum || v == rankLabel) {
            // style 1 sends action "8". Any other style sends "11". Both go through Router to
            // "merge_rank".
            if (style == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "8");
                Router.route(v.getContext(), "merge_rank", bundle);

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("action", "11");
                Router.route(v.getContext(), "merge_rank", bundle);
            }
        }
    }
}
