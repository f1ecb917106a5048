/*
 * Shows a placeholder row for a ticket or gift list. The constructor picks the artwork from the
 * type passed at creation and sets a provisional height of half the screen. bindData then sets
 * image visibility, text and margin from the bean's own type, and replaces that height with the
 * bean's height.
 */
package com.iqiyi.acg.comic.ticket.holer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.ticket.TicketGiftTempBean;

public class TicketGiftEmptyViewHolder extends RecyclerView.ViewHolder {

    private View emptyImage;
    private TextView emptyText;

    private TicketGiftTempBean tempBean;

    public TicketGiftEmptyViewHolder(@NonNull View itemView, int type) {
        super(itemView);

        emptyImage = itemView.findViewById(R.id.item_ticket_gift_empty_image);
        emptyText = itemView.findViewById(R.id.item_ticket_gift_empty_text);

        // Type 1 gets the ticket artwork. Any other value, including 0 or 2, gets the gift
        // artwork.
        if (type == 1) {
            emptyImage.setBackgroundResource(R.drawable.icon_ticket_holder_empty);
        } else {
            emptyImage.setBackgroundResource(R.drawable.icon_gift_holder_empty);
        }

        int screenH = DisplayUtils.getScreenHeight(itemView.getContext());
        // This height is provisional, because bindData overwrites it with bean.height. For
        // example, a 1920 px screen gives 960 px until a non-null bean is bound.
        itemView.getLayoutParams().height = screenH / 2;
    }

    public void bindData(TicketGiftTempBean bean) {
        tempBean = bean;

        // A null bean leaves the views as they were, including the half-screen height.
        if (tempBean == null) {
            return;
        }

        // Types other than 1, 2 and 3 change neither visibility nor text, so a recycled holder
        // keeps whatever an earlier bind set.
        if (tempBean.type == 1) {
            String text = itemView.getResources().getString(R.string.ticket_gift_item_empty_text);

            emptyImage.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams)emptyText.getLayoutParams()).topMargin = DisplayUtils.dip2px(itemView.getContext(), 12F);
            emptyText.setText(text);
            emptyText.setVisibility(View.VISIBLE);

        } else if (tempBean.type == 2) {
            String text = itemView.getResources().getString(R.string.ticket_gift_item_empty_text2);

            emptyImage.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams)emptyText.getLayoutParams()).topMargin = DisplayUtils.dip2px(itemView.getContext(), 65F);
            emptyText.setText(text);
            emptyText.setVisibility(View.VISIBLE);

        } else if (tempBean.type == 3) {

            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }

        // Applied to every non-null bean whatever its type. LayoutParams height is in pixels, so
        // bean.height is taken as a pixel value.
        itemView.getLayoutParams().height = tempBean.height;
    }
}
