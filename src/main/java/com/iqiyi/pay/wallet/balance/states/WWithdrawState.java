/*
 * Drives the balance withdrawal screen, a fragment that acts as the view half of WithdrawContract.
 * onResume asks the presenter for data, and the presenter answers through showData or
 * onLoadFailed. Those callbacks fill in the balance, the allowed range and the first bound card.
 * An input watcher re-checks the typed amount on every change to enable the withdraw button and
 * show range toasts. withdraw and chooseBankCard launch other screens with request codes 1010 and
 * 1006, and onActivityResult handles the replies. The needRefresh flag stops a reload when
 * returning from those screens.
 */
package com.iqiyi.pay.wallet.balance.states;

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
import com.iqiyi.basepay.loading.PayLoadingHelper;
import com.iqiyi.basepay.utils.AmountFormatter;
import com.iqiyi.basepay.utils.PayUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.widget.PayToast;
import com.iqiyi.pay.wallet.common.InputChangeListener;
import com.iqiyi.pay.wallet.common.InputWatcherBinder;
import com.iqiyi.pay.wallet.common.FragmentUtils;
import com.iqiyi.pay.wallet.common.WalletPwdPresenter;
import com.iqiyi.pay.wallet.balance.contract.WithdrawContract;
import com.iqiyi.pay.wallet.balance.router.RechargeCardNavigator;
import com.iqiyi.pay.wallet.balance.models.WWithdrawModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.bankcard.router.BankCardHelper;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

import org.velreren.android.video.pay.R;

public class WWithdrawState extends WalletBaseFragment implements WithdrawContract.View {

    private WithdrawContract.Presenter presenter;

    private TextView chargesText;
    private TextView allChargesView;

    private EditText amountInput;
    private ImageView clearButton;

    private TextView tipsText;
    private TextView withdrawButton;

    private ImageView cardIcon;
    private TextView cardText;
    private ImageView arrowImage;

    private WWithdrawModel model;
    private boolean hasCards;
    /**
     * Starts true so the first onResume loads data. It is cleared just before this fragment
     * launches the verify page or the card list, so the following onResume skips one reload.
     * onResume then sets it back to true.
     */
    private boolean needRefresh = true;

    @Override
    public void setPresenter(Object presenter) {
        this.attachPresenter((WithdrawContract.Presenter) presenter);
    }

    /**
     * A null argument makes the fragment build its own WithdrawPresenter. The init methods call
     * presenter.getClickListener(), so a presenter has to be attached before initView runs.
     */
    public void attachPresenter(WithdrawContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new com.iqiyi.pay.wallet.balance.presenter.WithdrawPresenter(getActivity(), this);
        }
    }

    @Override
    public void showLoading() {}

    @Override
    public void onLoadFailed(String failedMsg) {
        // Both this method and showData close the loader opened in onResume and reveal the content
        // that onResume hid.
        dismissLoading();
        showContent(true);

        showErrorMessage(failedMsg);
    }

    @Override
    public void showData(WWithdrawModel model) {
        dismissLoading();
        showContent(true);

        this.model = model;
        // 账户余额
        String capitalString = getString(R.string.p_w_yuan) + AmountFormatter.formatAmount(model.balance, 1);
        chargesText.setText(capitalString);
        // 全部提现
        if (!TextUtils.isEmpty(model.allow_all) && model.allow_all.equals("1")) {
            allChargesView.setVisibility(View.VISIBLE);
            allChargesView.setOnClickListener(presenter.getClickListener());
        } else {
            allChargesView.setVisibility(View.GONE);
        }

        // 金额输入框
        String amountString = getString(R.string.p_w_withdraw_amount_putIn) + AmountFormatter.formatAmount(model.min_val, 1) + " - " + AmountFormatter.formatAmount(model.max_val, 1);
        amountInput.setHint(amountString);

        // Re-validates text the field may already hold, because the bounds it is checked against
        // have just changed.
        updateButtonState(model, amountInput.getText().toString().length());
        tipsText.setText(model.tip);

        // 银行卡
        hasCards = model.cards != null && model.cards.size() > 0;
        if (hasCards) {
            model.cardId = model.cards.get(0).card_id;
            String iconUrl = model.cards.get(0).bank_icon;
            String cardString = model.cards.get(0).bank_name + model.cards.get(0).card_type
                    + "(" + model.cards.get(0).card_num_last + ")";

            // Clears the gray add icon that an earlier no-card result may have set as the
            // background.
            cardIcon.setBackgroundResource(0);
            // loadImage is given only the view, so the icon URL is put in its tag first.
            cardIcon.setTag(iconUrl);
            ImageLoader.loadImage(cardIcon);
            cardIcon.setVisibility(View.VISIBLE);
            cardText.setText(cardString);
            arrowImage.setVisibility(View.VISIBLE);

            // 使金额输入框获得焦点，弹出软键盘
            amountInput.setEnabled(true);
            amountInput.requestFocus();
            FragmentUtils.showSoftKeyboard(getActivity());
        } else {
            cardIcon.setBackgroundResource(R.drawable.p_w_gray_add_icon);
            cardIcon.setVisibility(View.VISIBLE);
            cardText.setText(getString(R.string.p_w_add_debit_card));
            arrowImage.setVisibility(View.GONE);

            // With no card bound, no amount can be typed. The row switches to an add-card prompt
            // without an arrow, and chooseBankCard opens the bind-card flow.
            amountInput.setEnabled(false);
        }
    }

    /* 提现界面绑定新添加的银行卡 */
    public void updateSelectedCard(WBankCardListModel model) {
        // The selected id is stored even when no debit card matches it. In that case the icon and
        // text keep showing the previous card.
        this.model.cardId = model.cardId;
        for (WBankCardModel card : model.debitCards) {
            if (!card.card_id.equals(model.cardId)) {
                continue;
            }

            cardIcon.setVisibility(View.VISIBLE);
            cardIcon.setTag(card.bank_icon);
            ImageLoader.loadImage(cardIcon);
            String bankInfo = card.bank_name + card.card_type + "(" + card.card_num_last + ")";
            cardText.setText(bankInfo);

            FragmentUtils.showSoftKeyboard(getActivity());
            break;
        }
    }

    @Override
    public void withdraw() {
        PayUtils.hideSoftkeyboard(getActivity());

        // Clearing the flag stops onResume from reloading and resetting the card and amount when
        // the verify page returns.
        needRefresh = false;
        // Passes the amount in hundredths from getFee and a "1"/"0" password flag. Request code
        // 1010 is matched in onActivityResult.
        RechargeCardNavigator.toVerifyPage(this, getActivity().getPackageName(), "from_withdraw",
                model.cardId, "", getFee(), model.isSetPayPwd ? "1" : "0", 1010);
    }

    // 清空输入的提现金额
    @Override
    public void clearAmount() {
        amountInput.setText("");
    }

    // 点击全部提现
    @Override
    public void withdrawAll() {
        // Fills the field with the whole balance. The input watcher then validates it like typed
        // text.
        amountInput.setText(AmountFormatter.formatAmount(model.balance, 1));
    }

    @Override
    public void chooseBankCard() {
        String isSetPayPwd = model.isSetPayPwd ? "1" : "0";
        if (TextUtils.isEmpty(isSetPayPwd)) {
            isSetPayPwd = "1";
        }

        // With cards, the card list is opened for a result (1006) and the reload is suppressed.
        // The bind-card path leaves needRefresh true, so returning from it reloads data and picks
        // up the new card.
        if (hasCards) {
            needRefresh = false;
            BankCardHelper.toCardList(this, getActivity().getPackageName(), "from_withdraw",
                    model.cardId, isSetPayPwd, "", "", 1006);
        } else {
            WalletPwdPresenter.toBindCard(getActivity(), isSetPayPwd, "from_withdraw", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_withdraw, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume outside the suppressed case hides the content, shows a loader and
        // refetches, so the data stays current after the user leaves and returns.
        if (needRefresh) {
            showContent(false);
            PayLoadingHelper.getInstance().showLoading(getActivity());

            presenter.requestData();
        }
        needRefresh = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the pair 1006/1007 carries a card list, as JSON in the "cards" extra. It is parsed
        // with Gson into the same model that updateSelectedCard reads.
        if (requestCode == 1006 && resultCode == 1007) {
            // 获取并解析新绑定的银行卡信息
            WBankCardListModel cardListModel = new Gson().fromJson(
                    data.getStringExtra("cards"), WBankCardListModel.class);

            updateSelectedCard(cardListModel);
        } else if (requestCode == 1010 && resultCode == 1011) {
            // 无需处理
        } else if (requestCode == 1010 && resultCode == 1012) {
            // Result 1012 from the verify page closes the whole host activity. Result 1011 leaves
            // the screen as it is.
            getActivity().finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The four init helpers below must run in this order. initButtonViews reads amountInput,
        // which initAmountViews assigns.
        initTitleBar(presenter, getString(R.string.p_w_withdraw_balance));

        initCardViews();
        initChargesViews();
        initAmountViews();
        initButtonViews();
    }

    private void initCardViews() {
        RelativeLayout cardLayout = (RelativeLayout) findViewById(R.id.withdraw_to_card_layout);
        cardLayout.setOnClickListener(presenter.getClickListener());

        cardIcon = (ImageView) findViewById(R.id.withdraw_card_icon);
        cardText = (TextView) findViewById(R.id.withdraw_to_card);
        arrowImage = (ImageView) findViewById(R.id.arrow_img);
    }

    private void initChargesViews() {
        chargesText = (TextView) findViewById(R.id.charges_num);
        allChargesView = (TextView) findViewById(R.id.withdraw_all_charges);
    }

    private void initAmountViews() {
        amountInput = (EditText) findViewById(R.id.withdraw_num_in);
        clearButton = (ImageView) findViewById(R.id.iv_clear_phone);
        clearButton.setOnClickListener(presenter.getClickListener());

        InputWatcherBinder.bind(amountInput, new InputChangeListener() {
            @Override
            public void onLengthChanged(int length) {
                // Runs on every length change. The button state is recomputed first, then a
                // non-empty input may also raise a range toast.
                updateButtonState(model, length);
                if (length > 0) {
                    // 输入金额错误
                    showAmountError();
                    clearButton.setVisibility(View.VISIBLE);
                } else
                    clearButton.setVisibility(View.GONE);
            }
        });
    }

    private void initButtonViews() {
        withdrawButton = (TextView) findViewById(R.id.withdraw_btn);
        withdrawButton.setOnClickListener(presenter.getClickListener());

        tipsText = (TextView) findViewById(R.id.withdraw_tips);

        updateButtonState(model, amountInput.getText().toString().length());
    }

    private void updateButtonState(WWithdrawModel model, int inputLength) {
        boolean hasFee = false;
        // An empty input leaves hasFee false, so the button is disabled.
        if (inputLength > 0) {
            String amountString = amountInput.getText().toString();
            // 过滤掉以"."开头的输入
            if (".".equals(amountString)) {
                PayToast.showToastById(getActivity(), R.string.p_w_withdraw_available_amount_putIn);
                // Returning here skips both setEnabled calls, so a lone "." leaves the button as
                // it was.
                return;
            }
            // Input is in yuan and becomes hundredths by rounding, e.g. "12.5" gives 1250. That
            // value is compared directly with min_val, balance and max_val.
            int amount = Math.round(Float.parseFloat(amountString) * 100);
            // The button is enabled only if a card exists and min_val ≤ amount ≤ min(balance,
            // max_val). Example: with min_val 100, balance 5000 and max_val 200000, "12.5" gives
            // 1250 and enables the button, while "60" gives 6000 and disables it.
            hasFee = model.cards.size() > 0 && amount >= this.model.min_val && amount <= this.model.balance && amount <= this.model.max_val;
        }

        if (hasFee) {
            withdrawButton.setEnabled(true);
        } else {
            withdrawButton.setEnabled(false);
        }
    }

    private void showAmountError() {
        String amountString = amountInput.getText().toString();
        // 过滤掉以"."开头的输入
        if (".".equals(amountString)) {
            PayToast.showToastById(getActivity(), R.string.p_w_withdraw_available_amount_putIn);
            return;
        }

        // Uses the same yuan-to-hundredths rounding as updateButtonState.
        int amount = Math.round(Float.parseFloat(amountString) * 100);
        // Negative values raise no toast.
        if (amount >= 0) {
            // Checks run in order: minimum, then balance, then the single-withdrawal maximum. Only
            // the first failure is shown. Example: with balance 5000 and max_val 3000, an input of
            // 60 (6000) shows the balance message, not the maximum one.
            if (amount < model.min_val) {
                // 提现金额过小
                PayToast.showToast(getActivity(), getString(R.string.p_w_withdraw_amount_small) + AmountFormatter.formatAmount(model.min_val, 1) + getString(R.string.p_rmb_yuan));
            } else if (amount > model.balance) {
                // 提现金额过大
                PayToast.showToast(getActivity(), getString(R.string.p_w_withdraw_amount_tip));
            } else if (amount > model.max_val) {
                // 超过单笔最高限制
                PayToast.showToast(getActivity(), getString(R.string.p_w_withdraw_amount_big) + AmountFormatter.formatAmount(model.max_val, 1) + getString(R.string.p_rmb_yuan));
            }
        }
    }

    private String getFee() {
        // Returns the typed amount in hundredths as a string, such as "1250" for "12.5", or ""
        // when the field is empty.
        return !TextUtils.isEmpty(amountInput.getText().toString()) ? String.valueOf(Math.round(Float.parseFloat(amountInput.getText().toString()) * 100)) : "";
    }
}
