/*
 * Binds saved bank cards into RecyclerView rows. Each row shows a bank icon, name, card type and
 * masked number over a background image fetched by bank code. The adapter keeps the list, context
 * and state it was given, and getItemCount treats a null list as empty. Tapping a row passes that
 * row's card to the state's toUnBindBankCardPage.
 */
package org.velreren.android.video.pay.wallet.bankcard.adapters;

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

import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.states.WBankCardListState;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class WBankCardListAdapter extends RecyclerView.Adapter<WBankCardListAdapter.MyViewHolder> {

    private List<WBankCardModel> cardList;
    private Context mContext;
    private WBankCardListState wBankCardListState;

    public WBankCardListAdapter(List<WBankCardModel> cardList, Context context, WBankCardListState wBankCardListState) {
        this.cardList = cardList;
        this.mContext = context;
        this.wBankCardListState = wBankCardListState;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_w_my_bank_card_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {


        // The row background is fetched per bank code and is set only on success. A failed load
        // leaves the layout's default background.
        final String bank_bg_url = "https://pay.example/image/bank_bg/" + cardList.get(i).bank_code;
        // Recording the requested URL on the holder lets the async callback tell whether the
        // holder has since been rebound to another card.
        myViewHolder.bgUrl = bank_bg_url;
        // Resetting to the layout's original background first keeps a recycled holder from showing
        // the previous card's image while the new one loads or after it fails.
        myViewHolder.bankRel.setBackgroundDrawable(myViewHolder.defaultBg);
        ImageLoader.loadImage(mContext, bank_bg_url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int status) {
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                // Drops a stale result. For example, card A's background may arrive after this
                // holder was reused for card B; bgUrl then holds B's URL, so A's bitmap is
                // ignored.
                if (!bank_bg_url.equals(myViewHolder.bgUrl)) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                myViewHolder.bankRel.setBackgroundDrawable(drawable);
            }
        }, true);

        myViewHolder.bankNameTv.setTag(cardList.get(i));
        String bank_pic_url = "https://pay.example/image/bank_icon/" + cardList.get(i).bank_code;
        // The icon URL is put in the view's tag just before the single-argument loadImage call,
        // which is given no URL any other way.
        myViewHolder.cardIcon.setTag(bank_pic_url);
        ImageLoader.loadImage(myViewHolder.cardIcon);
        // Get data from the specific position
        String bank_name = cardList.get(i).bank_name;
        myViewHolder.bankNameTv.setText(bank_name);
        String card_type = cardList.get(i).card_type;
        myViewHolder.bankTypeTv.setText(card_type);
        String card_num_last = cardList.get(i).card_num_last;
        // Only the last digits are shown after a fixed mask, so a card_num_last of "1234" displays
        // as "**** **** **** 1234".
        myViewHolder.bankNumTv.setText("**** **** **** " + card_num_last);
    }

    @Override
    public int getItemCount() {
        return cardList == null ? 0 : cardList.size();//銀行卡綁定數量
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout bankRel;
        private ImageView cardIcon;
        private TextView bankNameTv, bankTypeTv, bankNumTv;
        private Drawable defaultBg;
        /**
         * URL of the latest background request made for this holder, compared inside the load
         * callback.
         */
        private String bgUrl;

        private MyViewHolder(View itemView) {
            super(itemView);
            bankRel = (RelativeLayout) itemView.findViewById(R.id.p_w_bank_card_layout);
            // Captured once at creation, before any loaded bitmap replaces it, so every later bind
            // can restore it.
            defaultBg = bankRel.getBackground();
            cardIcon = (ImageView) itemView.findViewById(R.id.p_w_my_bank_card_item_bank_icon);
            bankNameTv = (TextView) itemView.findViewById(R.id.p_w_my_bank_card_item_bank_name);
            bankTypeTv = (TextView) itemView.findViewById(R.id.p_w_my_bank_card_item_card_type);
            bankNumTv = (TextView) itemView.findViewById(R.id.p_w_my_bank_card_item_card_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getPosition() is read at click time, so the card is looked up by the
                    // holder's current position rather than the one it had when bound.
                    wBankCardListState.toUnBindBankCardPage(cardList.get(getPosition()));
                }
            });
        }

    }

}
