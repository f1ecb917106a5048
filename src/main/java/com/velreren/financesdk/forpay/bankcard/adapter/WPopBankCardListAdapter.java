/*
 * Binds a picker list of a user's bank cards plus an add-card row. The picker hands the chosen
 * card back to its activity. setwBankCardListModel must run before binding, since both the card
 * list and the shared model it supplies are read there, and setFromPage should run before holders
 * are created. getItemViewType turns each card's card_type into a card row type, and null entries
 * fall back to the add-card row. Tapping a card row writes its card_id into the shared model,
 * serializes the model as JSON into the "cards" extra, sets a result code chosen by fromPage and
 * leaves through the activity's back handling. Credit-type rows are greyed out and unclickable
 * except in the bank-card-pay and set/reset-password flows, and the add-card row asks
 * WReqParamSignUtils for a virtual order code.
 */
package com.velreren.financesdk.forpay.bankcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.velreren.financesdk.forpay.R;
import org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import org.velreren.android.video.pay.wallet.utils.WReqParamSignUtils;

import java.util.ArrayList;

/**
 * 已绑定银行卡列表页适配器
 */
public class WPopBankCardListAdapter extends RecyclerView.Adapter<WPopBankCardListAdapter.BaseViewHolder2> {

    /**
     * Created once from the activity and reused by every holder.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * The same list object as the model's cards field, assigned in setwBankCardListModel.
     */
    private ArrayList<WBankCardModel> cards;
    private WPopBankCardListActivity activity;
    /**
     * Shared state: card clicks write cardId into it and dealSelectedCard reads cardId back to
     * mark the chosen row.
     */
    private WBankCardListModel wBankCardListModel;
    /**
     * Chooses result codes, whether credit-type rows are usable, the add-card text and whether the
     * notice shows. It is read at holder creation, bind and click time.
     */
    private String fromPage;
    /**
     * Passed unchanged to getVirsualOrderCode when the add-card row is tapped; defaults to "1".
     */
    private String isSetPwd = "1";
    private String orderCode = "";

    public WPopBankCardListAdapter(WPopBankCardListActivity activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * View type constants; ADD_CARD is the fallback for anything not recognised as a card.
     */
    private static final int CREDIT_CARD = -1;
    private static final int ADD_CARD = 0;
    private static final int DEBIT_CARD = 1;

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setIsSetPwd(String isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DEBIT_CARD:
                return new BindedCardViewHolder(mLayoutInflater, parent);
            case ADD_CARD:
                return new AddCardViewHolder(mLayoutInflater, parent);
            case CREDIT_CARD:
                return new SelectableCardViewHolder(mLayoutInflater, parent);
            default:
                // An unknown view type throws at once.
                throw new RuntimeException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        // getItem can return null, which only the add-card holder can accept because it ignores
        // the card.
        WBankCardModel t = getItem(position);
        holder.bind(activity, position, t);
    }

    /**
     * Out-of-range positions yield null instead of throwing.
     */
    private WBankCardModel getItem(int pos) {
        if (pos >= 0 && pos < getItemCount()) {
            return cards.get(pos);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        WBankCardModel t = getItem(position);
        if (t != null) {
            // card_type is dereferenced, so it must not be null on a non-null card. A card
            // matching neither check gets the add-card row.
            if (t.card_type.equals("")) {
                return CREDIT_CARD;
            } else if (t.card_type.equals("")) {
                return DEBIT_CARD;
            }
        }
        return ADD_CARD;
    }

    /**
     * The argument must not be null because its cards field is read straight away; no refresh is
     * triggered here.
     */
    public void setwBankCardListModel(WBankCardListModel wBankCardListModel) {
        this.wBankCardListModel = wBankCardListModel;
        this.cards = wBankCardListModel.cards;
    }

    /**
     * Base holder whose bind does nothing, so onBindViewHolder can call bind on any subtype.
     */
    static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        BaseViewHolder2(View itemView) {
            super(itemView);
        }

        void bind(Context context, final int position, final WBankCardModel t) {
        }
    }

    private class BindedCardViewHolder extends BaseViewHolder2 {
        private ImageView iconImage;
        private TextView nameText;
        private TextView describeText;
        private ImageView selectedImage;
        private RelativeLayout rootLayout;

        BindedCardViewHolder(LayoutInflater inflater, final ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));
            iconImage = itemView.findViewById(R.id.p_w_icon);
            nameText = itemView.findViewById(R.id.p_w_name_tv);
            describeText = itemView.findViewById(R.id.p_w_name_describe);
            selectedImage = itemView.findViewById(R.id.p_w_selected_icon);
            rootLayout = itemView.findViewById(R.id.root_container);
        }

        @Override
        void bind(final Context context, final int position, final WBankCardModel t) {
            super.bind(context, position, t);
            // Colours and drawables are fetched through FDarkThemeAdapter on each bind so recycled
            // rows follow the current theme.
            rootLayout.setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.white));
            describeText.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_FF7E00));
            selectedImage.setImageDrawable(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_arrow_selector));
            iconImage.setTag(t.bank_icon);
            ImageLoader2.loadImage(iconImage);

            // Example: bank_name "A", card_type "B" and card_num_last "1234" give the label "AB
            // (1234)".
            String typeText = t.bank_name + t.card_type + "  (" + t.card_num_last + ")";
            nameText.setText(typeText);
            nameText.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
            dealSelectedCard(selectedImage, position, t);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback2.create("", "")
                        .addParam("rpage", "selectcard_card2nd")
                        .addParam("rseat", "binded_card")
                        .send();
                    // The model is changed before serializing so the JSON carries the chosen
                    // cardId; rows bound later also mark this card.
                    wBankCardListModel.cardId = t.card_id;
                    Intent intent = new Intent();
                    intent.putExtra("cards", new Gson().toJson(wBankCardListModel));
                    // Each known fromPage maps to its own result code; any other value sets no
                    // result but still leaves the picker.
                    switch (fromPage) {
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
                        default:
                            break;
                    }
                    activity.onBackPressed();
                }
            });
        }
    }

    // Marks the chosen card, or the first one when no card has been chosen yet
    private void dealSelectedCard(ImageView selected, final int position, final WBankCardModel t) {
        // Reads the model's cardId, so the model must be set before binding. Example: with cardId
        // "c2" and rows c1, c2, only c2 is marked; with no cardId, position 0 is marked.
        if (TextUtils.isEmpty(wBankCardListModel.cardId)) {
            if (position == 0) {
                selected.setSelected(true);
            } else {
                selected.setSelected(false);
            }
        } else if (t.card_id.equals(wBankCardListModel.cardId)) {
            selected.setSelected(true);
        } else {
            selected.setSelected(false);
        }
    }

    /**
     * Credit-type row using the same layout as the bound-card row, but usable only in two flows.
     */
    private class SelectableCardViewHolder extends BaseViewHolder2 {
        private ImageView iconImage;
        private TextView nameText;
        private TextView describeText;
        private ImageView selectedImage;
        private RelativeLayout rootLayout;

        SelectableCardViewHolder(LayoutInflater inflater, final ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));
            iconImage = itemView.findViewById(R.id.p_w_icon);
            nameText = itemView.findViewById(R.id.p_w_name_tv);
            describeText = itemView.findViewById(R.id.p_w_name_describe);
            selectedImage = itemView.findViewById(R.id.p_w_selected_icon);
            rootLayout = itemView.findViewById(R.id.root_container);
        }

        @Override
        void bind(final Context context, final int position, final WBankCardModel t) {
            super.bind(context, position, t);
            rootLayout.setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.white));
            describeText.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_FF7E00));
            selectedImage.setImageDrawable(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_arrow_selector));
            iconImage.setTag(t.bank_icon);
            ImageLoader2.loadImage(iconImage);
            String typeText = t.bank_name + t.card_type + "  (" + t.card_num_last + ")";
            nameText.setText(typeText);
            dealSelectedCard(selectedImage, position, t);
            // 信用卡不支持充值和提现
            if (!"from_bank_card_pay".equals(fromPage) && !"from_bank_set_or_reset_pwd".equals(fromPage)) {
                // setAlpha(int) takes 0 to 255, so 66 shows the icon at roughly a quarter opacity.
                // No click listener is set in this branch.
                iconImage.setAlpha(66);
                nameText.setTextColor(context.getResources().getColor(R.color.p_color_999999));
                selectedImage.setVisibility(View.GONE);
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same hand-back as the bound-card row, with only the two result codes
                        // this row can produce.
                        wBankCardListModel.cardId = t.card_id;
                        Intent intent = new Intent();
                        intent.putExtra("cards", new Gson().toJson(wBankCardListModel));
                        switch (fromPage) {
                            case "from_bank_card_pay":
                                activity.setResult(1009, intent);
                                break;
                            case "from_bank_set_or_reset_pwd":
                                activity.setResult(1014, intent);
                                break;
                            default:
                                break;
                        }
                        activity.onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Last row for adding a card. Its notice is shown only outside bank-card pay, and only when
     * credit cards exist.
     */
    private class AddCardViewHolder extends BaseViewHolder2 {
        private RelativeLayout addCardLayout;
        private TextView addCardText;
        private RelativeLayout noticeLayout;
        private ImageView addCardImage;
        private ImageView arrowImage;

        AddCardViewHolder(LayoutInflater inflater, final ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_add_bank_card_item_for_pay, parent, false));
            addCardLayout = itemView.findViewById(R.id.p_w_add_rel);
            addCardText = itemView.findViewById(R.id.p_w_add_card_tv_for_pay);
            noticeLayout = itemView.findViewById(R.id.p_w_card_notice);
            addCardImage = itemView.findViewById(R.id.p_w_add_card_img);
            arrowImage = itemView.findViewById(R.id.p_w_pay_by_bank_card_arrow);
            // The label is chosen once when the holder is created, so a later change to fromPage
            // does not alter it.
            if ("from_bank_card_pay".equals(fromPage)) {
                // 借记卡支付
                addCardText.setText(activity.getString(R.string.p_w_add_debit_card_for_pay));
            }
        }

        @Override
        void bind(final Context context, final int position, final WBankCardModel t) {
            super.bind(context, position, t);
            addCardLayout.setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.white));
            addCardImage.setBackground(FDarkThemeAdapter.getDrawable(context, R.drawable.p_add_2));
            addCardText.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
            arrowImage.setImageDrawable(FDarkThemeAdapter.getDrawable(context, R.drawable.p_arrow_1));
            itemView.findViewById(R.id.p_w_card_notice).setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.white));
            ((TextView) itemView.findViewById(R.id.p_w_hint_tv)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_999999));
            addCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback2.create("", "")
                        .addParam("rpage", "selectcard_card2nd")
                        .addParam("rseat", "add_card")
                        .send();
                    // No result is set here; the page, password flag and order code are handed to
                    // getVirsualOrderCode.
                    WReqParamSignUtils.getVirsualOrderCode(activity, isSetPwd, fromPage, orderCode);
                }
            });
            // In bank-card pay the notice is always hidden. Otherwise it shows only when
            // creditCards is non-null and non-empty.
            if ("from_bank_card_pay".equals(fromPage)) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                boolean hasCredit = wBankCardListModel.creditCards != null && wBankCardListModel.creditCards.size() > 0;
                if (hasCredit) {
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
