/*
 * Binds a list of gift cards into RecyclerView rows, each showing an optional icon, title, corner
 * mark and subtitle, and hiding any part whose text is empty. onBindViewHolder styles the row
 * background, calls the four show methods, then calls setListner, which attaches a click handler
 * that opens a target chosen by the card's type and then reports the click. The viptype and aid
 * given to the constructor are kept for the adapter's whole life: aid is appended to type "4"
 * links, and viptype goes into both the show and the click reports.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.pingback.MovieCashierPingback;

import java.util.List;

import gift.GiftItem;

public class SingleGiftAdapter extends RecyclerView.Adapter<SingleGiftAdapter.GiftViewHolder> {
    private List<GiftItem> mList;
    private Context mContext;
    private String  mviptype;
    private String  maid;

    public SingleGiftAdapter(Context context, List<GiftItem> list,String viptype,String aid) {
        mContext = context;
        mList = list;
        mviptype = viptype;
        maid = aid;
    }

    @Nullable
    public GiftItem getItem(int position) {
        // Positions outside the list return null instead of throwing, and onBindViewHolder uses
        // that null to skip the row.
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public SingleGiftAdapter.GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.p_single_gift_unit, parent, false);
        return new GiftViewHolder(itemView);
    }

    /**
     * The row's click listener is replaced on every bind, so a recycled holder always acts on the
     * card and position it was last bound to.
     */
    public void setListner(final GiftViewHolder holder, final GiftItem card, final int position){

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only types "4", "5" and "10" open anything; any other type still falls through
                // to the click report below.
                if ("4".equals(card.type)) {
                    String url = card.url;
                    // Appends aid as the qpid parameter with the matching separator: for aid
                    // "123", "page?a=1" becomes "page?a=1&qpid=123" and "page" becomes
                    // "page?qpid=123".
                    if (url.contains("?"))
                        url += "&qpid="+maid;
                    else
                        url += "?qpid="+maid;

                    JumpAction action = new JumpAction();
                    action.url = url;
                    ActionDispatcher.dispatch(mContext, 6, action);
                } else if ("5".equals(card.type)) {
                    JumpAction action = new JumpAction();
                    // Type "5" takes its target from actionData rather than from url.
                    action.url = card.actionData;
                    ActionDispatcher.dispatch(mContext, 8, action);
                } else if ("10".equals(card.type)) {
                    JumpAction action = new JumpAction();
                    action.url = card.url;
                    ActionDispatcher.dispatch(mContext, 4, action);
                }

                // Sent for every click whatever the type, together with the row's position.
                MovieCashierPingback.sendGiftCardSeatShow(mviptype,card.pingbackBlock,card.pingbackRseat,card.pingbackExt,position);
            }
        });
    }

    public void showIcon(GiftViewHolder holder, GiftItem giftInfo){

        // loadImage gets no URL argument, so the address has to be put on the view as its tag
        // before the call.
        if (!StringUtils2.isEmpty(giftInfo.imageUrl)){
            holder.imageIcon.setTag(giftInfo.imageUrl);
            ImageLoader2.loadImage(holder.imageIcon);
            holder.imageIcon.setVisibility(View.VISIBLE);

        } else {
            // GONE rather than INVISIBLE, so the icon takes no space in the row.
            holder.imageIcon.setVisibility(View.GONE);
        }
    }

    public void showMark(GiftViewHolder holder, GiftItem giftInfo){

        if (!StringUtils2.isEmpty(giftInfo.bubble)){
            holder.markView.setText(giftInfo.bubble);
            // Draws a gradient between the two given colors behind the mark, with two of the four
            // corner arguments set to 5dp converted to pixels.
            TextImageHelper.setGradientBackground(holder.markView,0xFFFF9A49,0xFFFF3D4E,0,
                    StringUtils2.dpToPx( mContext,5),0,StringUtils2.dpToPx( mContext,5));
            holder.markView.setVisibility(View.VISIBLE);

        } else {
            holder.markView.setVisibility(View.GONE);
        }
    }

    public void showTitle(GiftViewHolder holder, GiftItem giftInfo){

        if (!StringUtils2.isEmpty(giftInfo.title)){

            holder.titleView.setText(giftInfo.title);
            holder.titleView.setTextColor(0xFF222222);
            holder.titleView.setVisibility(View.VISIBLE);

        } else {
            holder.titleView.setVisibility(View.GONE);
        }
    }

    public void showSubTitle(GiftViewHolder holder, GiftItem giftInfo){

        if (!StringUtils2.isEmpty(giftInfo.subTitle)){

            holder.subtitleView.setText(giftInfo.subTitle);
            holder.subtitleView.setTextColor(0xFF666666);
            holder.subtitleView.setVisibility(View.VISIBLE);

        } else {

            holder.subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {

        GiftItem giftcardinfo = getItem(position);
        if (giftcardinfo == null)
            return;

        // Every row gets the same rounded background before its parts are shown.
        TextImageHelper.setRoundBackground(holder.itemView,0xFFF7F7F7,6);

        showIcon(holder,giftcardinfo);
        showTitle(holder,giftcardinfo);
        showMark(holder,giftcardinfo);
        showSubTitle(holder,giftcardinfo);

        setListner(holder,giftcardinfo,position);

        // The show report goes out only when row 0 binds, not once per card, and is sent again
        // whenever row 0 is rebound, for example after scrolling back to it.
        if (position == 0 ) {
            MovieCashierPingback.sendGiftCardShow(mviptype,giftcardinfo.pingbackBlock,giftcardinfo.pingbackRseat,giftcardinfo.pingbackExt);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow order rather than card identity.
        return position;
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageIcon;
        private TextView  titleView;
        private TextView  subtitleView;
        private TextView  markView;

        GiftViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder so that each bind only sets their content.
            imageIcon = (ImageView) itemView.findViewById(R.id.imageIcon);
            titleView = (TextView) itemView.findViewById(R.id.gifttitle);
            subtitleView = (TextView) itemView.findViewById(R.id.giftsubtitle);
            markView = (TextView) itemView.findViewById(R.id.markTitle);
        }
    }
}
