/*
 * Lets the user withdraw the small-change balance to a debit card, acting as the view half of a
 * presenter contract. initView binds the card row, balance text, amount field and withdraw button
 * and attaches the presenter's shared click listener. Each resume that has not been suppressed
 * then asks the presenter for data, which arrives in showWithdrawInfo. Amounts are typed in yuan
 * and compared in hundredths with min_val, max_val and balance on every text change. goToWithdraw
 * hands the selected card id and the amount in hundredths to the payment page under request 1010.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.states;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basefinance.utils.PriceFormatter;
import com.iqiyi.finance.smallchange.oldsmallchange.contracts.IWithdrawContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WWithdrawModel;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.util.WTextWatcherUtils;

public class WWithdrawState extends WalletBaseFragment implements IWithdrawContract.IView {
    private ImageView cardIcon;
    private TextView cardNameText;
    private ImageView arrowImage;
    private TextView chargesText;
    private TextView withdrawAllChargesText;
    private EditText amountEdit;
    private ImageView clearImage;
    private TextView withdrawButton;
    private TextView tipsText;
    private IWithdrawContract.IPresenter presenter;
    private WWithdrawModel model;
    /**
     * Set in showWithdrawInfo. openAddCard uses it to choose between the card list (request 1006)
     * and the add-card flow.
     */
    private boolean hasCards;
    //是否需要重新加载当前页面 默认首次进入、重新获取焦点后会重新加载  操作完特定功能后不重新加载（退到最外层时对页面不刷新）
    private boolean needReload = true;

    @Override
    public void setPresenter(Object obj) {
        initPresenter((IWithdrawContract.IPresenter) obj);
    }

    /**
     * A null presenter makes the fragment build its own WithdrawPresenter bound to the host
     * activity and this view.
     */
    public void initPresenter(IWithdrawContract.IPresenter presenter) {
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new com.iqiyi.finance.smallchange.oldsmallchange.presenter.WithdrawPresenter(getActivity(), this);
        }
    }

    /**
     * Reveals the content and passes msg to showErrorMessage; no retry action is attached here.
     */
    @Override
    public void showError(String msg) {
        dismissLoading();
        setViewVisible(R.id.sview, true);
        showErrorMessage(msg);
    }

    /**
     * Left empty; onResume shows loading itself through showLoading2.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showWithdrawInfo(WWithdrawModel model) {
        dismissLoading();
        setViewVisible(R.id.sview, true);
        this.model = model;

        String rmb = getString(R.string.p_w_yuan) + PriceFormatter.formatPrice(model.balance, 1);
        chargesText.setText(rmb);
        if (!TextUtils.isEmpty(model.allow_all) && model.allow_all.equals("1")) {
            withdrawAllChargesText.setVisibility(View.VISIBLE);
            withdrawAllChargesText.setOnClickListener(presenter.getClickListener());
        }
        else {
            withdrawAllChargesText.setVisibility(View.GONE);
        }

        amountEdit.setHint(getString(R.string.p_w_withdraw_amount_putIn)
                + PriceFormatter.formatPrice(model.min_val, 1) + " - "
                + PriceFormatter.formatPrice(model.max_val, 1));

        // Re-checked here because the limits have only just arrived, while the field may still
        // hold text from before the reload.
        updateSubmitEnabled(model, amountEdit.getText().toString().length());
        tipsText.setText(model.tip);

        hasCards = model.cards != null && model.cards.size() > 0;
        // The first card becomes the selected one and the field is enabled with the keyboard
        // shown. With no card the row turns into an add-card prompt and the field is disabled.
        if (hasCards) {
            model.cardId = model.cards.get(0).card_id;
            String iconUrl = model.cards.get(0).bank_icon;
            String cardName = model.cards.get(0).bank_name + model.cards.get(0).card_type + "(" + model.cards.get(0).card_num_last + ")";
            // Clears an add icon left over from an earlier no-card state before the bank icon is
            // loaded.
            cardIcon.setBackgroundResource(0);
            cardIcon.setTag(iconUrl);
            ImageLoader2.loadImage(cardIcon);
            cardIcon.setVisibility(View.VISIBLE);
            cardNameText.setText(cardName);
            arrowImage.setVisibility(View.VISIBLE);

            amountEdit.setEnabled(true);
            amountEdit.requestFocus();
            BaseCoreUtil.showSoftKeyboard(getActivity());
        } else {
            cardIcon.setBackgroundResource(R.drawable.p_add_2);
            cardIcon.setVisibility(View.VISIBLE);
            cardNameText.setText(getString(R.string.p_w_add_debit_card));
            arrowImage.setVisibility(View.GONE);

            amountEdit.setEnabled(false);
        }
    }

    /**
     * If no debit card matches the chosen id, only model.cardId changes and the row keeps its old
     * content.
     */
    public void onCardsSelected(WBankCardListModel bankCardList) {
        model.cardId = bankCardList.cardId;
        for (WBankCardModel debitCard : bankCardList.debitCards) {
            if (debitCard.card_id.equals(bankCardList.cardId)) {
                cardIcon.setVisibility(View.VISIBLE);
                cardIcon.setTag(debitCard.bank_icon);
                ImageLoader2.loadImage(cardIcon);
                String cardName = debitCard.bank_name + debitCard.card_type + "(" + debitCard.card_num_last + ")";
                cardNameText.setText(cardName);
                BaseCoreUtil.showSoftKeyboard(getActivity());
                break;
            }
        }
    }

    @Override
    public void goToWithdraw() {
        // getFee turns the typed yuan into hundredths, e.g. "12.5" becomes "1250". The password
        // flag is "1" or "0" from isSetPayPwd.
        BaseCoreUtil.hideSoftkeyboard(getActivity());
        needReload = false;
        com.iqiyi.finance.smallchange.oldsmallchange.utils.WSmallChangeJumpUtil.toPay(this,
                getActivity().getPackageName(),
                "from_withdraw",
                model.cardId,
                "",
                getFee(),
                model.isSetPayPwd ? "1" : "0",
                1010);
    }

    @Override
    public void clearAmount() {
        amountEdit.setText("");
    }

    @Override
    public void fillAllBalance() {
        // Writes the balance in the same formatted form that is used for the balance label.
        amountEdit.setText(PriceFormatter.formatPrice(model.balance, 1));
    }

    @Override
    public void openAddCard() {
        if (model != null) {
            String isPwdSet;
            isPwdSet = model.isSetPayPwd ? "1" : "0";
            if (TextUtils.isEmpty(isPwdSet)) {
                isPwdSet = "1";
            }

            // With cards the user picks from the list, and the result returns as 1006/1007.
            // Without cards the add-card flow is started with the password flag.
            if (hasCards) {
                needReload = false;
                org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil.toBankCardListPage(this,
                        getActivity().getPackageName(),
                        "from_withdraw",
                        model.cardId,
                        isPwdSet,
                        "",
                        1006);
            }
            else {
                org.velreren.android.video.pay.wallet.utils.WReqParamSignUtils.getVirsualOrderCode(getActivity(), isPwdSet, "from_withdraw", "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_withdraw, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped only when needReload was cleared before leaving, and the flag is
        // re-armed afterwards either way.
        if (needReload) {
            setViewVisible(R.id.sview, false);
            showLoading2();
            presenter.getData();
        }
        needReload = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006/1007 carries the chosen card list as JSON in the "cards" extra. For request 1010,
        // result 1011 is ignored and 1012 closes the activity.
        if (requestCode == 1006 && resultCode == 1007) {
            Gson gson = new Gson();
            WBankCardListModel bankCardList = gson.fromJson(data.getStringExtra("cards"), WBankCardListModel.class);
            onCardsSelected(bankCardList);
        }
        else if (requestCode == 1010 && resultCode == 1011) {
            // 后续不再处理，先不返回
        }
        else if (requestCode == 1010 && resultCode == 1012) {
            getActivity().finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setupTitleBar(presenter, getString(R.string.p_w_withdraw_balance));
        initCardViews();
        initChargesViews();
        initAmountViews();
        initButtonViews();
    }

    private void initCardViews() {
        //进入选择银行卡页面
        ((RelativeLayout) findViewById(R.id.withdraw_to_card_layout)).setOnClickListener(presenter.getClickListener());
        cardIcon = (ImageView) findViewById(R.id.withdraw_card_icon);
        cardNameText = (TextView) findViewById(R.id.withdraw_to_card);
        arrowImage = (ImageView) findViewById(R.id.arrow_img);
    }

    private void initChargesViews() {
        chargesText = (TextView) findViewById(R.id.charges_num);
        withdrawAllChargesText = (TextView) findViewById(R.id.withdraw_all_charges);
    }

    private void initAmountViews() {
        amountEdit = (EditText) findViewById(R.id.withdraw_num_in);
        clearImage = (ImageView) findViewById(R.id.iv_clear_phone);
        clearImage.setOnClickListener(presenter.getClickListener());
        // Every change re-evaluates the button. Non-empty text also runs the limit toasts and
        // shows the clear icon, while empty text hides the icon.
        WTextWatcherUtils.textWatcherListener(amountEdit, new org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback() {
            @Override
            public void getTextCount(int count) {
                updateSubmitEnabled(model, count);
                if (count > 0) {
                    checkAmount();
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initButtonViews() {
        withdrawButton = (TextView) findViewById(R.id.withdraw_btn);
        withdrawButton.setOnClickListener(presenter.getClickListener());
        tipsText = (TextView) findViewById(R.id.withdraw_tips);
        // With an empty field this only disables the button, because updateSubmitEnabled needs
        // text before it reads the model.
        updateSubmitEnabled(model, amountEdit.getText().toString().length());
    }

    /**
     * A lone "." shows a toast and returns without touching the button state. Yuan are converted
     * to hundredths by rounding: "1.5" -> 150, "1.239" -> 124. The button is enabled only when a
     * card exists and min_val <= amount <= min(balance, max_val).
     */
    private void updateSubmitEnabled(WWithdrawModel model, int count) {
        boolean enabled = false;
        if (count > 0) {
            String amountStr = amountEdit.getText().toString();
            if (".".equals(amountStr)) {
                ToastUtils.showToastRes(getActivity(), R.string.p_w_withdraw_available_amount_putIn);
                return;
            }
            float amountNum = Float.parseFloat(amountStr);
            int amount = Math.round(amountNum * 100);
            enabled = model != null && model.cards.size() > 0
                    && amount >= this.model.min_val
                    && amount <= this.model.balance
                    && amount <= this.model.max_val;
        }
        if (enabled) {
            withdrawButton.setEnabled(true);
        } else {
            withdrawButton.setEnabled(false);
        }
    }

    /**
     * Only the first failed limit is toasted, in this order: below min_val, above balance, above
     * max_val. For example, with min_val 100 and balance 5000, typing "0.5" gives 50 and shows the
     * too-small toast.
     */
    private void checkAmount() {
        String amountStr = amountEdit.getText().toString();
        if (".".equals(amountStr)) {
            ToastUtils.showToastRes(getActivity(), R.string.p_w_withdraw_available_amount_putIn);
            return;
        }

        float amountNum = Float.parseFloat(amountStr);
        int amount = Math.round(amountNum * 100);
        if (amount >= 0 && model != null) {
            if (amount < model.min_val) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_withdraw_amount_small)
                        + PriceFormatter.formatPrice(model.min_val, 1) + getString(R.string.p_rmb_yuan));
            } else if (amount > model.balance) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_withdraw_amount_tip));
            } else if (amount > model.max_val) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_withdraw_amount_big)
                        + PriceFormatter.formatPrice(model.max_val, 1) + getString(R.string.p_rmb_yuan));
            }
        }
    }

    /**
     * Empty text gives an empty string; otherwise the yuan value is rounded to hundredths, so
     * "0.01" becomes "1".
     */
    private String getFee() {
        String fee = "";
        if (!TextUtils.isEmpty(amountEdit.getText().toString())) {
            fee = String.valueOf(Math.round(Float.parseFloat(amountEdit.getText().toString()) * 100));
        }
        return fee;
    }
}
