/*
 * Shows a list of bank cards as card-shaped rows. Each row has the bank name, card type, masked
 * number, a bank icon and a background image, with the icon and background addresses built from
 * bank_code. onCreateViewHolder inflates one layout per row and caches its child views in a
 * BankCardViewHolder. Binding first puts back the layout's own background, then starts an
 * asynchronous bitmap load whose result is applied only if that holder still expects the same
 * address. Tapping a row hands the card at the holder's current position to the WBankCardListState
 * given to the constructor.
 */
package com.iqiyi.pay.wallet.bankcard.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.imageloader.AbstractImageLoader;
import com.iqiyi.basefinance.imageloader.ImageLoader2;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.bankcard.states.WBankCardListState;

import java.util.List;

public class WBankCardListAdapter extends RecyclerView.Adapter {
    /**
     * Can be null; getItemCount then reports zero, so binding never reads it.
     */
    private List<WBankCardModel> cardList;
    private Context mContext;
    private WBankCardListState listState;

    public WBankCardListAdapter(List<WBankCardModel> cardList, Context mContext, WBankCardListState listState) {
        this.cardList = cardList;
        this.mContext = mContext;
        this.listState = listState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createCardViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardItem((BankCardViewHolder) holder, position);
    }

    public BankCardViewHolder createCardViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_w_my_bank_card_item, parent, false);
        return new BankCardViewHolder(view);
    }


    public void bindCardItem(final BankCardViewHolder holder, int position) {
        // The background is fetched by bank_code; if loading fails the callback does nothing and
        // the layout keeps its default background.
        final String bg_url = "https://pay.iqiyi.com/image/bank_bg/" + cardList.get(position).bank_code;
        // Recording the address on the holder lets the callback detect recycling. If the holder is
        // rebound to another bank before the earlier bitmap arrives, bgUrl no longer matches and
        // the stale bitmap is dropped.
        holder.bgUrl = bg_url;
        // Resetting first keeps a recycled holder from showing the previous card's background
        // while the new one loads.
        holder.cardLayout.setBackgroundDrawable(holder.defaultBg);
        ImageLoader2.loadBitmap(mContext,
                bg_url,
                new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int resId) {
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bit, String bitmapUrl) {
                        if (!bg_url.equals(holder.bgUrl)) {
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(bit);
                        holder.cardLayout.setBackgroundDrawable(drawable);
                    }
                }, true);

        holder.bankName.setTag(cardList.get(position));
        String bankIcon = "https://pay.iqiyi.com/image/bank_icon/" + cardList.get(position).bank_code;
        // The icon address reaches loadImage only through the view's tag, so the tag has to be set
        // before the call.
        holder.bankIcon.setTag(bankIcon);
        ImageLoader2.loadImage(holder.bankIcon);

        String bankName = cardList.get(position).bank_name;
        holder.bankName.setText(bankName);

        String cardType = cardList.get(position).card_type;
        holder.cardType.setText(cardType);

        String cardNumber = cardList.get(position).card_num_last;
        // Only the last digits are kept, so a fixed mask goes in front; for example, "1234" is
        // shown as "**** **** **** 1234".
        holder.cardNumber.setText("**** **** **** " + cardNumber);
    }

    @Override
    public int getItemCount() {
        return (cardList == null) ? 0 : cardList.size();
    }

    /**
     * An inner, non-static class so the click listener can read the adapter's cardList and
     * listState.
     */
    class BankCardViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardLayout;
        private ImageView bankIcon;
        private TextView bankName;
        private TextView cardType;
        private TextView cardNumber;
        private Drawable defaultBg;
        private String bgUrl;

        private BankCardViewHolder(View itemView) {
            super(itemView);
            cardLayout = (RelativeLayout) itemView.findViewById(R.id.p_w_bank_card_layout);
            // Captured once, before any bind replaces it, so this is always the background from
            // the inflated layout that bindCardItem restores.
            defaultBg = cardLayout.getBackground();
            bankIcon = (ImageView) itemView.findViewById(R.id.p_w_my_bank_card_item_bank_icon);
            bankName = (TextView) itemView.findViewById(R.id.p_w_my_bank_card_item_bank_name);
            cardType = (TextView) itemView.findViewById(R.id.p_w_my_bank_card_item_card_type);
            cardNumber = (TextView) itemView.findViewById(R.id.p_w_my_bank_card_item_card_num);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it follows
                    // moves made after the row was bound.
                    listState.onBankCardClick(cardList.get(getPosition()));
                    Pingback2.sendPingback("20", "bankcard", "binded_card", "binded_card");
                }
            });

        }
    }

}
