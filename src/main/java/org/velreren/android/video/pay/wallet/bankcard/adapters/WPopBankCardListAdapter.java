/*
 * Feeds a bank-card picker screen. Each card in the list model becomes a debit, credit or add-card
 * row, chosen from the card's type text. Tapping a selectable card writes its id into the shared
 * model, serializes the whole model with Gson into a "cards" extra, sets a result code chosen by
 * fromPage and leaves the activity. setwBankCardListModel must be called before rows bind, because
 * binding reads the model for the selected id and the credit-card notice.
 */
package org.velreren.android.video.pay.wallet.bankcard.adapters;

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

import java.util.ArrayList;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.utils.WReqParamSignUtils;
import org.velreren.basecore.imageloader.ImageLoader;

public class WPopBankCardListAdapter extends RecyclerView.Adapter<WPopBankCardListAdapter.BaseViewHolder> {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; ADD_CARD is the fallback
     * type.
     */
    private static final int CREDIT_CARD = -1;//信用卡
    private static final int DEBIT_CARD = 1;//借记卡
    private static final int ADD_CARD = 0;//添加卡
    private WPopBankCardListActivity activity;
    private ArrayList<WBankCardModel> cards;
    private LayoutInflater mLayoutInflater;
    private String fromPage;
    private WBankCardListModel wBankCardListModel;
    /**
     * Both values are only forwarded to getVirsualOrderCode when the add-card row is tapped. They
     * default to "1" and an empty string.
     */
    private String isSetPwd = "1";
    private String orderCode = "";

    public WPopBankCardListAdapter(WPopBankCardListActivity activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = ADD_CARD;
        // getItem returns null for an out-of-range position, and the null check keeps that from
        // throwing. Any card whose type equals neither text also falls through to ADD_CARD.
        WBankCardModel card = getItem(position);
        if (card != null) {
            // card_type must be non-null here, since equals is called on it.
            if (card.card_type.equals("信用卡")) {
                itemType = CREDIT_CARD;
            } else if (card.card_type.equals("借记卡")) {
                itemType = DEBIT_CARD;
            }
        }
        return itemType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case DEBIT_CARD:
                holder = new DebitCardHolder(mLayoutInflater, parent);
                break;
            case CREDIT_CARD:
                holder = new CreditCardHolder(mLayoutInflater, parent);
                break;
            case ADD_CARD:
                holder = new AddCardHolder(mLayoutInflater, parent);
                break;
            default:
                // Reached only if a code is added to getItemViewType without a matching case here.
                throw new RuntimeException("Invalid view type: " + viewType);

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final WBankCardModel card = getItem(position);
        // The activity is passed as the Context, which CreditCardHolder uses to look up the grey
        // text color.
        holder.bind(activity, position, card);
    }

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
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    private WBankCardModel getItem(int pos) {
        // Bounds check so that getItemViewType can ask about any position without an
        // IndexOutOfBoundsException.
        return (pos >= 0 && pos < getItemCount()) ? cards.get(pos) : null;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default. Each subclass calls it first and then fills its own views.
         */
        void bind(Context context, int position, WBankCardModel card) {

        }

    }

    /**
     * With no saved cardId (null or empty), only the row at position 0 is marked selected.
     * Otherwise the rows whose card_id equals it are marked. For example, a cardId matching the
     * third card checks only position 2. card_id must be non-null in that branch.
     */
    private void dealSelectedCard(ImageView icon, int position, WBankCardModel card) {
        if (TextUtils.isEmpty(wBankCardListModel.cardId)) {
            if (position == 0) {
                icon.setSelected(true);
            } else {
                icon.setSelected(false);
            }
        } else {
            if (card.card_id.equals(wBankCardListModel.cardId)) {
                icon.setSelected(true);
            } else {
                icon.setSelected(false);
            }
        }
    }

    private class AddCardHolder extends BaseViewHolder {
        private RelativeLayout addCardRel;
        private TextView addCardTv;
        private RelativeLayout noticeRel;

        AddCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_add_bank_card_item, parent, false));
            addCardRel = (RelativeLayout) itemView.findViewById(R.id.p_w_add_rel);
            addCardTv = (TextView) itemView.findViewById(R.id.p_w_add_card_tv);

            noticeRel = (RelativeLayout) itemView.findViewById(R.id.p_w_card_notice);
            // fromPage is read at creation, so setFromPage must run before holders are created, or
            // this label keeps its layout text.
            if ("from_bank_card_pay".equals(fromPage)) {
                addCardTv.setText(activity.getString(R.string.p_w_add_bank_card));
            }
        }

        @Override
        void bind(Context context, int position, WBankCardModel card) {
            super.bind(context, position, card);
            // The listener is replaced on each bind, so a recycled holder never keeps a stale one.
            addCardRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WReqParamSignUtils.getVirsualOrderCode(activity, isSetPwd, fromPage, orderCode);
                }
            });

            if ("from_bank_card_pay".equals(fromPage)) {
                noticeRel.setVisibility(View.GONE);
            } else {
                // The notice is shown only when the model holds at least one credit card. A null
                // or empty creditCards list hides it.
                boolean hasCreditCard = wBankCardListModel.creditCards != null && wBankCardListModel.creditCards.size() > 0;
                if (hasCreditCard) {
                    noticeRel.setVisibility(View.VISIBLE);
                } else {
                    noticeRel.setVisibility(View.GONE);
                }
            }
        }
    }

    private class CreditCardHolder extends BaseViewHolder {
        private ImageView bankIcon;
        private TextView nameTv;
        private ImageView selectedIcon;

        CreditCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item, parent, false));

            bankIcon = (ImageView) itemView.findViewById(R.id.p_w_icon);
            nameTv = (TextView) itemView.findViewById(R.id.p_w_name_tv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        }


        @Override
        void bind(Context context, int position, final WBankCardModel card) {
            super.bind(context, position, card);
            bankIcon.setTag(card.bank_icon);
            ImageLoader.loadImage(bankIcon);
            String bankTypeStr = card.bank_name + card.card_type + "  (" + card.card_num_last + ")";
            nameTv.setText(bankTypeStr);
            dealSelectedCard(selectedIcon, position, card);
            // Credit cards can be tapped only for these two pages. For any other page the row is
            // dimmed (alpha 66 of 255) with grey text and no selection mark, and no listener is
            // set in that branch.
            if ("from_bank_card_pay".equals(fromPage) || "from_bank_set_or_reset_pwd".equals(fromPage)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writing the chosen id into the shared model means the serialized result
                        // carries the selection, and later dealSelectedCard calls mark this card.
                        wBankCardListModel.cardId = card.card_id;

                        Intent intent = new Intent();
                        Gson gson = new Gson();
                        String cards = gson.toJson(wBankCardListModel);
                        intent.putExtra("cards", cards);
                        switch (fromPage) {
                            case "from_bank_card_pay"://银行卡支付
                                activity.setResult(1009, intent);
                                break;
                            case "from_bank_set_or_reset_pwd"://选择银行卡设置、重置密码
                                activity.setResult(1014, intent);
                            default:
                                break;
                        }
                        // Closes the picker after the result is set, so the caller receives the
                        // Intent built above.
                        activity.onBackPressed();
                    }
                });
            } else {
                bankIcon.setAlpha(66);
                nameTv.setTextColor(context.getResources().getColor(R.color.p_color_999999));
                selectedIcon.setVisibility(View.GONE);
            }


        }
    }

    private class DebitCardHolder extends BaseViewHolder {
        private ImageView bankIcon;
        private TextView nameTv;
        private ImageView selectedIcon;

        DebitCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item, parent, false));

            bankIcon = (ImageView) itemView.findViewById(R.id.p_w_icon);
            nameTv = (TextView) itemView.findViewById(R.id.p_w_name_tv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        }


        @Override
        void bind(Context context, int position, final WBankCardModel card) {
            super.bind(context, position, card);
            bankIcon.setTag(card.bank_icon);
            ImageLoader.loadImage(bankIcon);
            String bankTypeStr = card.bank_name + card.card_type + "  (" + card.card_num_last + ")";
            nameTv.setText(bankTypeStr);
            dealSelectedCard(selectedIcon, position, card);
            // Debit rows are always selectable, with no fromPage gate as on credit rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wBankCardListModel.cardId = card.card_id;
                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    String cards = gson.toJson(wBankCardListModel);
                    intent.putExtra("cards", cards);

                    // fromPage must be non-null here, since switching on a null String throws
                    // NullPointerException.
                    switch (fromPage) {
                        case "from_recharge"://充值
                            activity.setResult(1005, intent);
                            break;
                        case "from_withdraw"://提现
                            activity.setResult(1007, intent);
                            break;
                        case "from_bank_card_pay"://银行卡支付
                            activity.setResult(1009, intent);
                            break;
                        case "from_bank_set_or_reset_pwd"://选择银行卡设置、重置密码
                            activity.setResult(1014, intent);
                            break;
                        // For any other page no result is set, but the activity still closes.
                        default:
                            break;
                    }
                    activity.onBackPressed();
                }
            });
        }
    }

    public void setwBankCardListModel(WBankCardListModel wBankCardListModel) {
        this.wBankCardListModel = wBankCardListModel;
        // The card list is taken straight from the model, and no notify call is made here.
        this.cards = wBankCardListModel.cards;
    }
}
