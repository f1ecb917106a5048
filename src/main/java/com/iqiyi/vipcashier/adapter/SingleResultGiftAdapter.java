/*
 * Binds gift cards shown after payment into RecyclerView rows, each with a title, a subtitle and a
 * background taken from the card's image. onBindViewHolder sets the background, title and
 * subtitle, then attaches a click handler through setListner. That handler opens a target chosen
 * by card type and sends a click report through PayResultPingback. Unlike the cashier gift list,
 * the text is always white and the image is drawn as the whole row's background rather than in its
 * own view.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.pingback.PayResultPingback;
import com.iqiyi.basepay.util.TextImageHelper;

import java.util.List;

import gift.GiftItem;

public class SingleResultGiftAdapter extends RecyclerView.Adapter<SingleResultGiftAdapter.ResultGiftViewHolder> {
    private List<GiftItem> mList;
    private Context mContext;
    private String maid;
    private String mviptype;

    public SingleResultGiftAdapter(Context context, List<GiftItem> list, String viptype, String aid) {
        mContext = context;
        mList = list;
        mviptype = viptype;
        maid = aid;
    }

    @Nullable
    public GiftItem getItem(int position) {
        // Positions outside the list return null, which makes onBindViewHolder skip the row.
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public SingleResultGiftAdapter.ResultGiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.p_single_result_gift_unit, parent, false);
        return new ResultGiftViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ResultGiftViewHolder holder, int position) {
        GiftItem giftcardinfo = getItem(position);
        if (giftcardinfo == null)
            return;

        showBackground(holder,giftcardinfo);
        showTitle(holder,giftcardinfo);
        showSubTitle(holder,giftcardinfo);

        setListner(holder,giftcardinfo,position);

        // The show report goes out only when row 0 binds, and again each time that row is rebound.
        if (position == 0 ) {
            PayResultPingback.sendGiftCardShow(giftcardinfo.pingbackBlock,giftcardinfo.pingbackRseat,giftcardinfo.pingbackExt);
        }
    }

    /**
     * The listener is set on every bind, so recycled rows act on their current card and position.
     */
    public void setListner(final ResultGiftViewHolder holder, final GiftItem card, final int position){

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Types "4", "5" and "10" each open a target. For "4", aid is added as qpid, with
                // "&" when the url already has a "?" and "?" otherwise, so "page" becomes
                // "page?qpid=123" for aid "123".
                if ("4".equals(card.type)) {
                    String url = card.url;
                    if (url.contains("?"))
                        url += "&qpid="+maid;
                    else
                        url += "?qpid="+maid;

                    JumpAction action = new JumpAction();
                    action.url = url;
                    ActionDispatcher.dispatch(mContext, 6, action);
                } else if ("5".equals(card.type)) {
                    JumpAction action = new JumpAction();
                    // Type "5" reads its target from actionData instead of url.
                    action.url = card.actionData;
                    ActionDispatcher.dispatch(mContext, 8, action);
                } else if ("10".equals(card.type)) {
                    JumpAction action = new JumpAction();
                    action.url = card.url;
                    ActionDispatcher.dispatch(mContext, 4, action);
                }

                // Sent for every click, whatever the type.
                PayResultPingback.sendGiftCardSeatShow(card.pingbackBlock,card.pingbackRseat,card.pingbackExt,position);
            }
        });
    }

    public void showBackground(ResultGiftViewHolder holder, GiftItem giftInfo){

        // With an empty imageUrl the layout's own background is restored, unlike the title and
        // subtitle, which are hidden.
        if (!StringUtils2.isEmpty(giftInfo.imageUrl)){

            TextImageHelper.loadTextBackground(mContext,holder.itemView,giftInfo.imageUrl,0f,0f);
        } else {
            holder.itemView.setBackground(holder.defaultBackground);
        }
    }

    public void showTitle(ResultGiftViewHolder holder, GiftItem giftInfo){

        if (!StringUtils2.isEmpty(giftInfo.title)){

            holder.titleView.setText(giftInfo.title);
            // Text color is set to white on every bind, whatever background the row ends up with.
            holder.titleView.setTextColor(0xFFFFFFFF);
            holder.titleView.setVisibility(View.VISIBLE);

        } else {
            holder.titleView.setVisibility(View.GONE);
        }
    }

    public void showSubTitle(ResultGiftViewHolder holder, GiftItem giftInfo){

        if (!StringUtils2.isEmpty(giftInfo.subTitle)){

            holder.subtitleView.setText(giftInfo.subTitle);
            holder.subtitleView.setTextColor(0xFFFFFFFF);
            holder.subtitleView.setVisibility(View.VISIBLE);

        } else {

            holder.subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ResultGiftViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private Drawable defaultBackground;
        ResultGiftViewHolder(View itemView) {
            super(itemView);
            // Read before any bind changes it, so showBackground can put back the layout's
            // original background on a recycled row whose card has no image.
            defaultBackground = itemView.getBackground();
            titleView = (TextView) itemView.findViewById(R.id.gift_title);
            subtitleView = (TextView) itemView.findViewById(R.id.gift_subtitle);
        }
    }
}
