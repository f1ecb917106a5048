/*
 * Lets the user withdraw wallet balance to a debit card. On resume the presenter loads a
 * WWithdrawModel, and updatePageView shows the balance, the allowed range, the tips and the first
 * card, or an add-card prompt when there is none. A text watcher on the amount field converts the
 * typed amount to cents, enables the submit view only when it lies within the model's minimum,
 * maximum and balance, and shows a toast for the first limit broken. Clicks go to the presenter's
 * listener; isRefreshPage keeps onResume from reloading when returning from the card list or
 * password page.
 */
package org.velreren.android.video.pay.wallet.balance.states;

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

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.wallet.balance.base.WBalanceBaseFragment;
import org.velreren.android.video.pay.wallet.balance.contracts.IWithdrawContract;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawModel;
import org.velreren.android.video.pay.wallet.balance.presenters.WWithdrawPresenter;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;
import org.velreren.android.video.pay.wallet.utils.WReqParamSignUtils;
import org.velreren.android.video.pay.wallet.utils.WTextWatcherUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.Request;

/**
 *这是钱包-余额提现界面
 */
public class WWithdrawState extends WBalanceBaseFragment implements IWithdrawContract.IView {

    private TextView balanceTv;
    private TextView withdrawAllTv;
    private TextView tips;
    private TextView submitTv;
    private ImageView bankIcon;
    private TextView bankName;
    private ImageView arrowImg;
    private ImageView closeImg;
    private EditText amountEdt;
    private IWithdrawContract.IPresenter iPresenter;
    private WWithdrawModel wWithdrawModel;
    /**
     * True by default so the first onResume loads data; it is cleared just before the card list or
     * password page is opened.
     */
    private boolean isRefreshPage = true;
    /**
     * Set in updatePageView; toAddOrChooseCard uses it to choose between the card list page and
     * getVirsualOrderCode.
     */
    private boolean hasAvailableCard;

    @Override
    public void setPresenter(IWithdrawContract.IPresenter presenter) {
        if (presenter != null) {
            iPresenter = presenter;
        } else {
            iPresenter = new WWithdrawPresenter(getActivity(), this);
        }
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void showDataError(String error) {
        dismissLoading();
        showCurrentView(true);
        showErrorMsg(error);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void updatePageView(WWithdrawModel model) {
        dismissLoading();
        showCurrentView(true);

        wWithdrawModel = model;
        // balance, min_val and max_val are compared with amounts in cents elsewhere, and are
        // formatted with priceFormatD2 only for display.
        String balance = getString(R.string.p_w_yuan) + PayPriceTools.priceFormatD2(model.balance, 1);
        balanceTv.setText(balance);
        // The withdraw-all link is shown only when allow_all is exactly "1".
        if (!TextUtils.isEmpty(model.allow_all) && model.allow_all.equals("1")) {
            withdrawAllTv.setVisibility(View.VISIBLE);
            withdrawAllTv.setOnClickListener(iPresenter.getClickListen());
        } else {
            withdrawAllTv.setVisibility(View.GONE);
        }
        amountEdt.setHint(getString(R.string.p_w_withdraw_amount_putIn) + PayPriceTools.priceFormatD2(model.min_val, 1) + " - " + PayPriceTools.priceFormatD2(model.max_val, 1));
        // Re-checks the submit state against the new limits using whatever amount is already
        // typed.
        updateNextBtnState(model, amountEdt.getText().toString().length());
        tips.setText(model.tip);

        hasAvailableCard = model.cards != null && model.cards.size() > 0;
        // With cards, the first one becomes the default target, and its id goes into model.cardId,
        // which toVerifyPwdPage and the card list page later use. Its icon URL is put in the view
        // tag before ImageLoader.loadImage is called with the view.
        if (hasAvailableCard) {
            model.cardId = model.cards.get(0).card_id;
            String iconUrl = model.cards.get(0).bank_icon;
            String bank = model.cards.get(0).bank_name + model.cards.get(0).card_type + "("+ model.cards.get(0).card_num_last + ")";

            bankIcon.setBackgroundResource(0);
            bankIcon.setTag(iconUrl);
            ImageLoader.loadImage(bankIcon);
            bankIcon.setVisibility(View.VISIBLE);
            bankName.setText(bank);
            arrowImg.setVisibility(View.VISIBLE);
            amountEdt.setEnabled(true);
            amountEdt.requestFocus();
            WUtitls.showSoftKeyboard(getActivity());
        }else {
            bankIcon.setBackgroundResource(R.drawable.p_w_gray_add_icon);
            bankIcon.setVisibility(View.VISIBLE);
            bankName.setText(getString(R.string.p_w_add_debit_card));
            arrowImg.setVisibility(View.GONE);
            amountEdt.setEnabled(false);
        }
    }

    /**
     * Takes the parsed result of the card list page. The chosen id is stored even if no debit card
     * matches it; only a matching card updates the icon and name, and the loop stops at the first
     * match.
     */
    public void updateBankView(WBankCardListModel model) {
        wWithdrawModel.cardId = model.cardId;
        for (WBankCardModel card : model.debitCards) {
            if (card.card_id.equals(model.cardId)) {
                bankIcon.setVisibility(View.VISIBLE);
                bankIcon.setTag(card.bank_icon);
                ImageLoader.loadImage(bankIcon);
                String bank = card.bank_name + card.card_type + "("+ card.card_num_last + ")";
                bankName.setText(bank);
                WUtitls.showSoftKeyboard(getActivity());
                break;
            }
        }
    }

    @Override
    public void toVerifyPwdPage() {
        BaseCoreUtil.hideSoftkeyboard(getActivity());
        // Cleared before leaving so that onResume on return does not reload and overwrite the
        // chosen card or typed amount. onResume sets it back to true, so later resumes reload.
        isRefreshPage = false;
        WBalanceJumpUtil.toVerifyPwdActivity(this, getActivity().getPackageName(),
                "from_withdraw", wWithdrawModel.cardId, "", getFee(), getArguments().getString("is_wallet_pwd_set"), 1010);
    }

    @Override
    public void clearUserInput() {
        amountEdt.setText("");
    }

    @Override
    public void inputAllBalance() {
        // Writes the balance in the same display format as the balance line.
        amountEdt.setText(PayPriceTools.priceFormatD2(wWithdrawModel.balance, 1));
    }

    @Override
    public void toAddOrChooseCard() {
        // A missing is_wallet_pwd_set argument defaults to "1" here. With a card, the card list
        // page opens for request 1006 with the current card id; without one, getVirsualOrderCode
        // gets the same flag and source.
        String is_wallet_pwd_set = getArguments().getString("is_wallet_pwd_set");
        if (TextUtils.isEmpty(is_wallet_pwd_set)) {
            is_wallet_pwd_set = "1";
        }
        if (hasAvailableCard) {
            isRefreshPage = false;
            WBankCardJumpUtil.toBankCardListPage(this, getActivity().getPackageName(), "from_withdraw", wWithdrawModel.cardId, is_wallet_pwd_set, "", 1006);
        } else {
            WReqParamSignUtils.getVirsualOrderCode(getActivity(), is_wallet_pwd_set, "from_withdraw", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_withdraw, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads unless a jump has just cleared the flag.
        if (isRefreshPage) {
            showCurrentView(false);
            showDefaultLoading();
            iPresenter.getData();
        }
        isRefreshPage = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1007 for the card list request carries the chosen card list as JSON in the
        // "cards" extra; result 1012 for the password request closes the activity.
        if (requestCode == 1006 && resultCode == 1007) {
            updateBankView(new Gson().fromJson(data.getStringExtra("cards"), WBankCardListModel.class));
        } else if (requestCode == 1010 && resultCode == 1012) {
            getActivity().finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Order matters: initNextBtnView reads amountEdt, which initWithdrawAmount looks up, and
        // updatePageView later writes to tips, which initNextBtnView looks up.
        initTitleView(iPresenter, getString(R.string.p_w_withdraw_balance));
        initBankCardView();
        initBalanceView();
        initWithdrawAmount();
        initNextBtnView();
    }

    private void initBankCardView() {
        RelativeLayout card = (RelativeLayout) findViewById(R.id.withdraw_to_card_layout);
        card.setOnClickListener(iPresenter.getClickListen());
        bankIcon = (ImageView) findViewById(R.id.withdraw_card_icon);
        bankName = (TextView) findViewById(R.id.withdraw_to_card);
        arrowImg = (ImageView) findViewById(R.id.arrow_img);
    }

    private void initBalanceView() {
        balanceTv = (TextView) findViewById(R.id.charges_num);
        withdrawAllTv = (TextView) findViewById(R.id.withdraw_all_charges);
    }

    private void initWithdrawAmount() {
        amountEdt = (EditText) findViewById(R.id.withdraw_num_in);
        closeImg = (ImageView) findViewById(R.id.iv_clear_phone);
        closeImg.setOnClickListener(iPresenter.getClickListen());
        // Each change re-evaluates the submit state; the range toasts and the clear icon appear
        // only for non-empty input.
        WTextWatcherUtils.textWatcherListener(amountEdt, new IWEdtWatcherCallback() {
            @Override
            public void getTextCount(int count) {
                updateNextBtnState(wWithdrawModel, count);
                if (count > 0) {
                    checkChargeAmount();
                    closeImg.setVisibility(View.VISIBLE);
                } else {
                    closeImg.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initNextBtnView() {
        submitTv = (TextView) findViewById(R.id.withdraw_btn);
        submitTv.setOnClickListener(iPresenter.getClickListen());
        tips = (TextView) findViewById(R.id.withdraw_tips);
        updateNextBtnState(wWithdrawModel, amountEdt.getText().toString().length());
    }

    /**
     * count stands for the amount's length, and only zero versus positive matters. For example,
     * with min_val 100, max_val 500000 and balance 2000, input "15.5" gives 1550 cents and enables
     * the button, while "30" gives 3000, above the balance, and disables it. A model without cards
     * always disables it.
     */
    private void updateNextBtnState(WWithdrawModel model, int count) {
        boolean enable = false;
        if (count > 0) {
            // 输入金额（元）换算为分
            int fee = getFeeInCents();
            if (model != null && model.cards != null && model.cards.size() > 0 && fee >= wWithdrawModel.min_val && fee <= wWithdrawModel.balance && fee <= wWithdrawModel.max_val) {
                enable = true;
            }
        }
        if (enable) {
            submitTv.setEnabled(true);
        } else {
            submitTv.setEnabled(false);
        }
    }

    private void checkChargeAmount() {
        int fee = getFeeInCents();
        // Unparsable input gives -1 and skips every toast. The checks run in the order minimum,
        // balance, maximum, so only the first broken limit is reported.
        if (fee >= 0 && wWithdrawModel != null) {
            if (fee < wWithdrawModel.min_val) {
                PayToast.showPayToast(getActivity(), getString(R.string.p_w_withdraw_amount_small) + PayPriceTools.priceFormatD2(wWithdrawModel.min_val, 1) + getString(R.string.p_rmb_yuan));
            } else if (fee > wWithdrawModel.balance) {
                PayToast.showPayToast(getActivity(), getString(R.string.p_w_withdraw_amount_tip));
            } else if (fee > wWithdrawModel.max_val) {
                PayToast.showPayToast(getActivity(), getString(R.string.p_w_withdraw_amount_big) + PayPriceTools.priceFormatD2(wWithdrawModel.max_val, 1) + getString(R.string.p_rmb_yuan));
            }
        }
    }

    /**
     * An empty field gives an empty string; otherwise the cents value as text, which is "-1" when
     * the text does not parse.
     */
    private String getFee() {
        return !TextUtils.isEmpty(amountEdt.getText().toString()) ?
                String.valueOf(getFeeInCents()) : "";
    }

    private int getFeeInCents() {
        // For example, "12.34" parses to a float near 12.34, and times 100 it rounds to 1234, so
        // rounding absorbs the float error. Empty or malformed text throws NumberFormatException
        // and yields -1.
        try {
            return Math.round(Float.parseFloat(amountEdt.getText().toString()) * 100);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
