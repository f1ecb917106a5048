/*
 * Shows a pick-a-card list inside WPopBankCardListActivity, with the row kind chosen from each
 * card's card_type label: debit rows, credit rows, or an add-card row for anything else. Picking a
 * row writes its card_id into the shared WBankCardListModel and stores the whole model as JSON in
 * the "cards" extra. It then sets a result code chosen by the source string and closes the
 * activity through onBackPressed. setCardListModel must be called before rows are bound, because
 * updateSelection and the add-card row read cardListModel. setSource should be called before
 * holders are created, because the add-card constructor reads it.
 */
package com.iqiyi.pay.wallet.bankcard.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.imageloader.ImageLoader2;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.router.WBankCardRouter;
import com.iqiyi.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import java.util.ArrayList;

public class WPopBankCardListAdapter extends RecyclerView.Adapter {
    /**
     * Always the list held by cardListModel, set only in setCardListModel; while it is null the
     * count is zero.
     */
    private ArrayList<WBankCardModel> cards;

    private WPopBankCardListActivity activity;
    private LayoutInflater mLayoutInflater;

    private String source;
    /**
     * Defaults handed to the add-card route when the setters are never called.
     */
    private String isSetPwd = "1";
    private String orderCode = "";
    private WBankCardListModel cardListModel;
    public WPopBankCardListAdapter(WPopBankCardListActivity activity) {
        this.activity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        WBankCardModel cardModel = getCardAt(position);
        // getCardAt returns null out of range, which also gives type 0.
        int type = 0;//add card
        if (cardModel != null) {
            // card_type is compared with two fixed labels, which the code marks as credit and
            // debit. Any other label keeps type 0, so that card is drawn as the add-card row.
            if (cardModel.card_type.equals("信用卡")) {
                type = -1;//credit
            } else if (cardModel.card_type.equals("借记卡")) {
                type = 1;//debit
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseCardViewHolder) holder, position);
    }

    public BaseCardViewHolder createCardViewHolder(final ViewGroup parent, int viewType) {
        BaseCardViewHolder holder = null;
        // The cases must match the values from getItemViewType; any other type throws at once
        // instead of leaving holder null.
        switch (viewType) {
            case -1://credit
                holder = new SelectableCardViewHolder(mLayoutInflater, parent);
                break;

            case 0://add card
                holder = new AddCardViewHolder(mLayoutInflater, parent);
                break;

            case 1://debit
                holder = new BindedCardViewHolder(mLayoutInflater, parent);
                break;

            default:
                throw new RuntimeException("Invalid view type: " + viewType);
        }
        return holder;
    }

    public void bindItem(BaseCardViewHolder holder, int position) {
        WBankCardModel cardModel = getCardAt(position);
        holder.bind(activity, position, cardModel);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIsSetPwd(String isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public int getItemCount() {
        return (cards == null) ? 0 : cards.size();
    }

    private WBankCardModel getCardAt(int position) {
        // Guarding the bounds lets getItemViewType and bindItem pass positions without checking
        // them first.
        return (position < 0 || position >= getItemCount()) ? null : cards.get(position);
    }

    /**
     * With no chosen cardId, only row 0 is marked. Otherwise it marks the row whose card_id equals
     * it: with cardId "c2" and rows "c1", "c2", "c3", only the second row is selected. Add-card
     * rows never call this.
     */
    private void updateSelection(ImageView selectedIcon, int position, WBankCardModel cardModel) {
        if (TextUtils.isEmpty(cardListModel.cardId)) {
            if (position == 0) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        } else {
            if (cardModel.card_id.equals(cardListModel.cardId)) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        }
    }

    public void setCardListModel(WBankCardListModel cardListModel) {
        this.cardListModel = cardListModel;
        // The model object is shared, not rebuilt: click handlers write cardId into it, and the
        // caller's reference sees the choice.
        this.cards = cardListModel.cards;
    }

    private class BindedCardViewHolder extends BaseCardViewHolder {
        private ImageView icon;
        private TextView nameText;
        private ImageView selectedIcon;

        BindedCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item, parent, false));
            icon = (ImageView) itemView.findViewById(R.id.p_w_icon);
            nameText = (TextView) itemView.findViewById(R.id.p_w_name_tv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        }

        @Override
        void bind(Context context, int position, final WBankCardModel cardModel) {
            super.bind(context, position, cardModel);

            icon.setTag(cardModel.bank_icon);
            ImageLoader2.loadImage(icon);

            // For example, bank "B", type "T" and last digits "1234" give "BT  (1234)", with two
            // spaces before the parenthesis.
            String title = cardModel.bank_name + cardModel.card_type + " " + " (" + cardModel.card_num_last + ")";
            nameText.setText(title);
            updateSelection(selectedIcon, position, cardModel);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback2.newPingback("t", "20").addParam("rpage", "selectcard_card2nd").addParam("rseat", "binded_card").send();

                    // Setting the id before serializing puts the choice into the returned JSON,
                    // and updateSelection will mark this card on any later bind.
                    cardListModel.cardId = cardModel.card_id;
                    Intent intent = new Intent();
                    intent.putExtra("cards", new Gson().toJson(cardListModel));
                    // Each source maps to its own result code. An unlisted source sets no result
                    // here, yet the activity still closes.
                    switch (source) {
                        case "from_recharge":
                            activity.setResult(1005, intent);
                            break;
                        case "from_withdraw":
                            activity.setResult(1007, intent);
                            break;
                        case "from_bank_card_pay":
                            activity.setResult(1009, intent);
                            break;
                        case "from_bank_set_or_reset_pwd":
                            activity.setResult(1014, intent);
                            break;
                    }
                    activity.onBackPressed();
                }
            });
        }
    }

    private class SelectableCardViewHolder extends BaseCardViewHolder {
        private ImageView icon;
        private TextView nameText;
        private ImageView selectedIcon;

        SelectableCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item, parent, false));
            icon = (ImageView) itemView.findViewById(R.id.p_w_icon);
            nameText = (TextView) itemView.findViewById(R.id.p_w_name_tv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        }

        @Override
        void bind(Context context, final int position, final WBankCardModel cardModel) {
            super.bind(context, position, cardModel);

            icon.setTag(cardModel.bank_icon);
            ImageLoader2.loadImage(icon);

            String title = cardModel.bank_name + cardModel.card_type + " " + " (" + cardModel.card_num_last + ")";
            nameText.setText(title);
            updateSelection(selectedIcon, position, cardModel);

            // Credit rows can be picked only for these two sources. For other sources this bind
            // adds no click listener and dims the row instead.
            if ("from_bank_card_pay".equals(source) || "from_bank_set_or_reset_pwd".equals(source)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardListModel.cardId = cardModel.card_id;
                        Intent intent = new Intent();
                        intent.putExtra("cards", new Gson().toJson(cardListModel));
                        switch (source) {
                            case "from_bank_card_pay":
                                activity.setResult(1009, intent);
                                break;
                            case "from_bank_set_or_reset_pwd":
                                activity.setResult(1014, intent);
                                break;
                        }
                        activity.onBackPressed();
                    }
                });
            } else {
                // ImageView.setAlpha(int) takes 0–255, so 66 leaves the icon at roughly a quarter
                // of full opacity.
                icon.setAlpha(66);//opacity
                nameText.setTextColor(context.getResources().getColor(R.color.p_color_999999));
                selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    private class AddCardViewHolder extends BaseCardViewHolder {
        private RelativeLayout addCardLayout;
        private TextView addCardText;
        private RelativeLayout noticeLayout;

        AddCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_add_bank_card_item, parent, false));
            addCardLayout = (RelativeLayout) itemView.findViewById(R.id.p_w_add_rel);
            addCardText = (TextView) itemView.findViewById(R.id.p_w_add_card_tv);
            noticeLayout = (RelativeLayout) itemView.findViewById(R.id.p_w_card_notice);

            // Runs once when the holder is created, so a source set later does not change this
            // text for holders already made.
            if ("from_bank_card_pay".equals(source)) {
                addCardText.setText(activity.getString(R.string.p_w_add_bank_card));
            }
        }

        @Override
        void bind(Context context, int position, WBankCardModel cardModel) {
            super.bind(context, position, cardModel);

            addCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback2.newPingback("t", "20").addParam("rpage", "selectcard_card2nd").addParam("rseat", "add_card").send();
                    // Passes isSetPwd, source and orderCode as they stand at click time, not at
                    // bind time.
                    WBankCardRouter.toAddBankCard(activity, isSetPwd, source, orderCode);
                }
            });

            // The notice row is always hidden for from_bank_card_pay. For other sources it appears
            // only when the model holds at least one credit card.
            if ("from_bank_card_pay".equals(source)) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                boolean showNotice = (cardListModel.creditCards != null && cardListModel.creditCards.size() > 0);
                if (showNotice) {
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Its bind does nothing; subclasses call super.bind first and do all their own work after it.
     */
    static class BaseCardViewHolder extends RecyclerView.ViewHolder {

        BaseCardViewHolder(View itemView) {
            super(itemView);
        }

        void bind(Context context, int position, WBankCardModel cardModel) {
        }
    }
}
