/*
 * Shows the top three of a ticket or gift ranking, together with a two-state toggle button. The
 * constructor gets a TicketGiftViewModel from the view's context and tags each of the three top
 * widgets with the type and a level of 1 to 3. It also wires the toggle so that its state is
 * posted to the count LiveData for that type, for observers of the same view model elsewhere.
 * bindData stores the bean so that onClick can map a tapped widget to the matching place's user
 * id.
 */
package com.iqiyi.acg.comic.ticket.holer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.ticket.widget.TicketGiftItemDoubleBtn;
import com.iqiyi.acg.comic.ticket.widget.TicketGiftItemTopWidget;
import com.iqiyi.acg.comic.viewmodel.TicketGiftViewModel;
import com.iqiyi.dataloader.beans.ticket.TicketGiftRankBean;

public class TicketGiftRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TicketGiftItemDoubleBtn doubleBtn;
    private TextView resetTimeText;
    private View shadowLayout;
    private TicketGiftItemTopWidget rankItem1;
    private TicketGiftItemTopWidget rankItem2;
    private TicketGiftItemTopWidget rankItem3;

    private View starTicketView;
    private View starGiftView;

    private TicketGiftRankBean rankBean;

    private TicketGiftViewModel viewModel;

    public TicketGiftRankViewHolder(@NonNull View itemView, int type) {
        super(itemView);

        // The context must be a ViewModelStoreOwner, such as a ComponentActivity, or this cast
        // throws ClassCastException. Every holder created in the same owner shares this one view
        // model instance.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(TicketGiftViewModel.class);

        doubleBtn = itemView.findViewById(R.id.item_ticket_gift_top_double_btn);
        resetTimeText = itemView.findViewById(R.id.item_ticket_gift_top_reset_time);
        shadowLayout = itemView.findViewById(R.id.item_ticket_gift_top_shadow_layout);
        rankItem1 = itemView.findViewById(R.id.item_ticket_gift_top_rank_item1);
        rankItem2 = itemView.findViewById(R.id.item_ticket_gift_top_rank_item2);
        rankItem3 = itemView.findViewById(R.id.item_ticket_gift_top_rank_item3);
        starTicketView = itemView.findViewById(R.id.item_ticket_gift_top_rank_star_ticket);
        starGiftView = itemView.findViewById(R.id.item_ticket_gift_top_rank_star_gift);

        rankItem1.setType(type);
        rankItem2.setType(type);
        rankItem3.setType(type);

        // Levels are fixed per widget, and onClick uses the same mapping: item1 is first, item2
        // second and item3 third.
        rankItem1.setLevel(1);
        rankItem2.setLevel(2);
        rankItem3.setLevel(3);

        rankItem1.setOnClickListener(this);
        rankItem2.setOnClickListener(this);
        rankItem3.setOnClickListener(this);

        // Type 1 gets the purple shadow with the ticket star. Every other type gets the green
        // shadow with the gift star.
        if (type == 1) {
            shadowLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_shadow_purple);
            starTicketView.setVisibility(View.VISIBLE);
            starGiftView.setVisibility(View.GONE);
        } else {
            shadowLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_shadow_green);
            starTicketView.setVisibility(View.GONE);
            starGiftView.setVisibility(View.VISIBLE);
        }

        doubleBtn.setUIStyle(type);
        // The lambda captures the constructor's type. State 1 posts 1 and hides the reset time,
        // and any other state posts 0 and shows it. postValue reaches observers later on the main
        // thread, and several posts before dispatch deliver only the last value.
        doubleBtn.setListener(state -> {
            if (state == 1) {
                if (type == 1) {
                    viewModel.ticketCountData.postValue(1);
                } else {
                    viewModel.giftCountData.postValue(1);
                }

                resetTimeText.setVisibility(View.GONE);

            } else {
                if (type == 1) {
                    viewModel.ticketCountData.postValue(0);
                } else {
                    viewModel.giftCountData.postValue(0);
                }

                resetTimeText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind do nothing.
        if (rankBean == null) {
            return;
        }

        String userId = null;
        if (v == rankItem1) {
            userId = rankBean.first == null ? null : rankBean.first.getUserId();

        } else if (v == rankItem2) {
            userId = rankBean.second == null ? null : rankBean.second.getUserId();

        } else if (v == rankItem3) {
            userId = rankBean.third == null ? null : rankBean.third.getUserId();
        }

        // An empty or null id opens nothing, for example when a place has no entry.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent();
            intent.setClassName(v.getContext(), "com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity");
            intent.putExtra("user_id", userId);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * bean must not be null, because reading bean.first would throw NullPointerException. Each
     * place may be null, and the widget's setData receives it as it is.
     */
    public void bindData(TicketGiftRankBean bean, String resetTime) {
        rankBean = bean;

        // The text is updated whatever its visibility. In this holder, visibility changes only
        // through the toggle listener.
        resetTimeText.setText(resetTime);
        rankItem1.setData(bean.first);
        rankItem2.setData(bean.second);
        rankItem3.setData(bean.third);
    }

}
