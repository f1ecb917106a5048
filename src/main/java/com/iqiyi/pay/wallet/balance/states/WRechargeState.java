/*
 * Fragment that tops up a wallet balance from a debit card. Each resume, until another screen has
 * been opened from here, hides the content and asks the presenter for data. The model returned
 * through showRechargeInfo fills the card row and the amount field. While the user types, each
 * change caps the amount at the remaining quota and toggles the submit button. getFee turns the
 * typed yuan into fen, and the contract's callbacks lead to the payment screen (onOrderCreated) or
 * to card binding or password checking (confirmPayment), with results handled in onActivityResult.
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

import java.math.BigInteger;

import com.google.gson.Gson;
import com.iqiyi.basepay.loading.PayLoadingHelper;
import com.iqiyi.basepay.pingback.Pingback;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.basepay.utils.AmountFormatter;
import com.iqiyi.basepay.utils.PayUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.pay.wallet.utils.FragmentUtils;
import com.iqiyi.pay.wallet.utils.InputChangeListener;
import com.iqiyi.pay.wallet.utils.InputWatcherBinder;
import com.iqiyi.pay.wallet.utils.WalletPwdPresenter;
import com.iqiyi.pay.wallet.balance.contracts.RechargeContract;
import com.iqiyi.pay.wallet.balance.navigator.RechargeCardNavigator;
import com.iqiyi.pay.wallet.balance.presenters.RechargePresenter;
import com.iqiyi.pay.wallet.balance.models.WRechargeModel;
import com.iqiyi.pay.wallet.balance.models.WRechargeOrderModel;
import com.iqiyi.pay.wallet.bankcard.navigator.BankCardHelper;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

import org.velreren.android.video.pay.R;

public class WRechargeState extends WalletBaseFragment implements RechargeContract.View2 {
    private RechargeContract.Presenter presenter;
    /**
     * Set by showRechargeInfo; its cardId is overwritten with the chosen card and later passed to
     * the payment and binding screens.
     */
    private WRechargeModel rechargeModel;
    private EditText amountEdit;
    private ImageView bankIconView;
    private TextView cardNameView;
    private TextView cardLastNumView;
    private ImageView cardArrowView;
    /**
     * Computed in renderBankCard before renderAmountInput reads it; it decides whether the amount
     * field is editable and which branch confirmPayment takes.
     */
    private boolean hasDebitCard;
    /**
     * Starts true so the first resume loads data; cleared before opening another screen so that
     * coming back does not reload and reset the chosen card.
     */
    private boolean shouldRefreshOnResume = true;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RechargeContract.Presenter) presenter);
    }

    /**
     * A null argument makes a RechargePresenter bound to this fragment and its activity, so
     * setPresenter(null) still leaves a presenter to call.
     */
    public void attachPresenter(RechargeContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new RechargePresenter(getActivity(), this);
        }
    }

    /**
     * The message is not shown; the retry button hides the content, shows the loader and requests
     * again, the same path onResume takes.
     */
    @Override
    public void showError(String msg) {
        dismissLoading();
        setContentVisible(true);

        showReloadView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReloadView();
                PayLoadingHelper.getInstance().showLoading(getContext());
                setContentVisible(false);
                presenter.requestData();
            }
        });
    }

    @Override
    public void showLoading() {
        PayLoadingHelper.getInstance().showLoading(getContext());
    }

    @Override
    public void showRechargeInfo(WRechargeModel model) {
        dismissLoading();
        setContentVisible(true);

        this.rechargeModel = model;
        // renderBankCard runs even for a null model because it handles that case itself by showing
        // the error view; renderAmountInput dereferences the model, hence the guard.
        renderBankCard();
        if (rechargeModel != null) {
            renderAmountInput();
        }
    }

    @Override
    public void clearAmount() {
        if (amountEdit != null) {
            amountEdit.setText("");
        }
    }

    /**
     * Trimmed text times 100, so "25" yuan becomes "2500" fen; a zero value is returned as typed
     * ("0" stays "0"), and before the field is found the result is an empty string.
     */
    @Override
    public String getFee() {
        String fee = "";
        if (amountEdit != null) {
            fee = amountEdit.getText().toString().trim();
            BigInteger feeInt = new BigInteger(fee);
            if (feeInt.signum() > 0) {
                fee = feeInt.multiply(BigInteger.valueOf(100)).toString();
            }
        }
        return fee;
    }

    @Override
    public void onOrderCreated(WRechargeOrderModel orderModel) {
        // Cleared first so the onResume that follows the payment screen keeps the current state;
        // that screen's result returns under request code 1010.
        shouldRefreshOnResume = false;
        RechargeCardNavigator
                .navigateToPayment(this,
                                   getActivity().getPackageName(),
                                   "from_recharge",
                                   rechargeModel.cardId,
                                   orderModel.orderCode,
                                   "",
                                   getArguments().getString("is_wallet_pwd_set"),
                                   1010);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void confirmPayment() {
        // A missing or empty flag is passed on as "1".
        String isWalletPwdSet = getArguments().getString("is_wallet_pwd_set");
        if (TextUtils.isEmpty(isWalletPwdSet)) {
            isWalletPwdSet = "1";
        }

        // With at least one debit card the binding screen opens under request code 1004, whose
        // result 1005 brings back the card list; otherwise password verification starts and
        // nothing here waits for its result.
        if (hasDebitCard) {
            shouldRefreshOnResume = false;
            BankCardHelper.bindCard(this,
                                    getActivity().getPackageName(),
                                    "from_recharge",
                                    rechargeModel.cardId,
                                    isWalletPwdSet,
                                    "",
                                    "",
                                    1004);
        } else {
            WalletPwdPresenter.verifyPwd(getActivity(), isWalletPwdSet, "from_recharge", "");
        }
    }

    /**
     * Takes the chosen cardId from the returned list, finds the debit card with that id and
     * redraws the card row the same way renderBankCard's card branch does; if no card matches,
     * only cardId changes.
     */
    public void onCardsSelected(WBankCardListModel listModel) {
        rechargeModel.cardId = listModel.cardId;

        for (WBankCardModel card : listModel.debitCards) {
            if (!card.card_id.equals(rechargeModel.cardId)) {
                continue;
            }

            bankIconView.setVisibility(View.VISIBLE);
            bankIconView.setTag(card.bank_icon);
            ImageLoader.loadImage(bankIconView);

            cardNameView.setText(card.bank_name + card.card_type);
            cardLastNumView.setText("(" + card.card_num_last + ")");

            // Arrow drawn 12 by 7 dp, right-aligned and vertically centred, matching the
            // selected-card look in renderBankCard.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PayUtils.dip2px(getContext(), 12), PayUtils.dip2px(getContext(), 7));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            cardArrowView.setLayoutParams(params);
            cardArrowView.setBackgroundResource(R.drawable.p_pmethods_more);

            // Reopens the keyboard for amount entry once a card is chosen; the loop stops at the
            // first matching card.
            FragmentUtils.showSoftKeyboard(getActivity());
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1005 for request 1004 carries the card list as JSON in the "cards" extra, parsed
        // with Gson; result 1012 for request 1010 closes the activity, 1011 takes no action and
        // any other pair is ignored.
        if (requestCode == 1004 && resultCode == 1005) {
            WBankCardListModel listModel = new Gson().fromJson(data.getStringExtra("cards"), WBankCardListModel.class);
            onCardsSelected(listModel);
        } else if (requestCode == 1010 && resultCode == 1011) {
        } else if (requestCode == 1010 && resultCode == 1012) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_balance_recharge, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Pingback) PingbackHelper.create("t", "22").addParam("rpage", "lqcz")).send();
        if (shouldRefreshOnResume) {
            setContentVisible(false);
            PayLoadingHelper.getInstance().showLoading(getContext());
            // The loader is shown either way, but the request goes out only once a presenter is
            // attached.
            if (presenter != null) {
                presenter.requestData();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(presenter, getString(R.string.p_w_recharge));
    }

    /**
     * A null model shows the error view and stops. Otherwise the card row's clicks go to the
     * presenter's listener, and the first debit card is marked selected and its id becomes cardId.
     * Without cards the row shows an add prompt with a 14 by 14 dp icon.
     */
    private void renderBankCard() {
        if (rechargeModel == null) {
            showError("");
            return;
        }

        RelativeLayout cardLayout = (RelativeLayout) findViewById(R.id.p_w_bank_card_rel);
        cardLayout.setOnClickListener(presenter.getClickListener());

        cardNameView = (TextView) findViewById(R.id.p_w_card_name_tv);
        cardLastNumView = (TextView) findViewById(R.id.p_w_card_last_num_tv);
        cardArrowView = (ImageView) findViewById(R.id.p_w_arrow_or_add);

        // Needs a non-null list with at least one entry; an empty list counts the same as no list.
        hasDebitCard = rechargeModel.debitCards != null && rechargeModel.debitCards.size() >= 1;
        if (hasDebitCard) {
            WBankCardModel card = rechargeModel.debitCards.get(0);
            card.isSelected = true;
            rechargeModel.cardId = card.card_id;

            bankIconView = (ImageView) findViewById(R.id.p_w_bank_card_icon);
            bankIconView.setVisibility(View.VISIBLE);
            bankIconView.setTag(card.bank_icon);
            ImageLoader.loadImage(bankIconView);

            cardNameView.setText(card.bank_name + card.card_type);
            cardLastNumView.setText("(" + card.card_num_last + ")");

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PayUtils.dip2px(getContext(), 12), PayUtils.dip2px(getContext(), 7));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            cardArrowView.setLayoutParams(params);
            cardArrowView.setBackgroundResource(R.drawable.p_pmethods_more);
        } else {
            cardNameView.setText(getString(R.string.p_w_debit_card));
            cardLastNumView.setText(getString(R.string.p_w_add_your_card));
            cardLastNumView.setPadding(PayUtils.dip2px(getContext(), 15), 0, 0 , 0);
            cardLastNumView.setTextColor(getResources().getColor(R.color.p_color_999999));
            cardLastNumView.setTextSize(15);
            cardArrowView.setBackgroundResource(R.drawable.p_w_orange_add_icon);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PayUtils.dip2px(getContext(), 14), PayUtils.dip2px(getContext(), 14));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            cardArrowView.setLayoutParams(params);
        }
    }

    /**
     * When quota is positive the hint shows what is left in yuan: quota 50000 and used 20000 give
     * fenToYuan(30000, 1) after the limit hint text.
     */
    private void renderAmountInput() {
        amountEdit = (EditText) findViewById(R.id.p_w_recharge_amount_edt);

        if (rechargeModel.quota > 0) {
            String remainAmountYuan = AmountFormatter.fenToYuan(rechargeModel.quota - rechargeModel.used, 1);
            amountEdit.setHint(getString(R.string.p_w_recharge_amount_limit_hint) + remainAmountYuan);
        } else {
            amountEdit.setHint(getString(R.string.p_w_recharge_amount_hint));
        }

        // The field is editable only when a card exists, and then it takes focus and opens the
        // keyboard at once.
        if (hasDebitCard) {
            amountEdit.setEnabled(true);
            amountEdit.requestFocus();
            FragmentUtils.showSoftKeyboard(getActivity());
        } else {
            amountEdit.setEnabled(false);
        }

        ImageView back = (ImageView) findViewById(R.id.p_w_close_img);
        back.setOnClickListener(presenter.getClickListener());

        final TextView submitButton = (TextView) findViewById(R.id.p_w_submit);
        // Disabled first, then enabled by updateSubmitEnabled only if a card exists and the field
        // already has text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(presenter.getClickListener());
        updateSubmitEnabled(rechargeModel, amountEdit.getText().toString().length(), submitButton);

        // On every change the limit is checked before the submit state is updated; the value the
        // listener reports is used as the length, and zero disables submit.
        InputWatcherBinder.bind(amountEdit, new InputChangeListener() {
            @Override
            public void onInputChanged(int remainLength) {
                checkAmountLimit(amountEdit.getText().toString().trim(), rechargeModel);
                updateSubmitEnabled(rechargeModel, remainLength, submitButton);
            }
        });
    }

    /**
     * Same card test as hasDebitCard but read again from the model, plus a positive length.
     */
    private void updateSubmitEnabled(WRechargeModel rechargeModel, int editLength, TextView submitButton) {
        boolean enabled = rechargeModel.debitCards != null && rechargeModel.debitCards.size() > 0 && editLength > 0;
        if (enabled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void checkAmountLimit(String amount, WRechargeModel rechargeOrderModel) {
        // The input is in yuan and quota is in fen. Integer division of what is left gives the
        // limit, so quota 50050 with nothing used allows at most 500.
        if (!TextUtils.isEmpty(amount)) {
            int amountInt;
            // Text that is not a plain int, such as "12.5" or a number too large for int, becomes
            // -1, which passes both checks below, so nothing is changed or shown.
            try {
                amountInt = Integer.parseInt(amount);
            } catch (Exception e) {
                amountInt = -1;
            }
            int rechargeLimitAmount = (rechargeOrderModel.quota - rechargeOrderModel.used) / 100;

            // A remainder below 100 fen gives a limit of 0, so no upper bound is applied. Over the
            // limit, the text is replaced with the limit and the cursor moves to its end.
            if (rechargeLimitAmount > 0 && amountInt > rechargeLimitAmount) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_exceed_maximum_amount));
                if (amountInt > rechargeLimitAmount) {
                    String maxRechargeAmount = String.valueOf(rechargeLimitAmount);
                    amountEdit.setText(maxRechargeAmount);
                    amountEdit.setSelection(maxRechargeAmount.length());
                }
            } else if (amountInt == 0) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_input_input_more_than_zero));
                amountEdit.setText("");
            }
        }
    }
}
