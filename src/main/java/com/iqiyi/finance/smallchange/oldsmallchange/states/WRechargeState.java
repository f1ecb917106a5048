/*
 * Lets the user top up the small-change balance from a debit card, acting as the view half of a
 * presenter contract. Each resume that has not been suppressed hides the content, shows loading
 * and asks the presenter for data. The presenter answers through showRechargeInfo or showError,
 * and the fragment then fills the card row and the amount field from the WRechargeModel it keeps.
 * The card row, close icon and submit button all share the presenter's click listener, and the
 * contract callbacks (openAddCard, clearAmount, getFee, goToPayment) read that same model. Card
 * choices come back as request 1004 and payment outcomes as request 1010 in onActivityResult.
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

import java.math.BigInteger;

import com.google.gson.Gson;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basefinance.utils.PriceFormatter;
import com.iqiyi.finance.smallchange.oldsmallchange.contracts.IRechargeContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeModel;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeOrderModel;
import com.iqiyi.finance.smallchange.oldsmallchange.utils.WSmallChangeJumpUtil;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.util.WTextWatcherUtils;

public class WRechargeState extends WalletBaseFragment implements IRechargeContract.IView {
    private WRechargeModel model;
    private TextView cardNameText;
    private TextView cardLastNumText;
    private ImageView bankCardIcon;
    private ImageView arrowImage;
    private EditText amountEdit;
    private IRechargeContract.IPresenter presenter;
    /**
     * Set by initCardViews when the model holds at least one debit card. It decides whether the
     * amount field is enabled and whether openAddCard opens the card list or the add-card flow.
     */
    private boolean hasDebitCard;
    //是否需要重新加载当前页面 默认首次进入、重新获取焦点后会重新加载  操作完特定功能后不重新加载（退到最外层时对页面不刷新）
    private boolean needReload = true;

    @Override
    public void setPresenter(Object obj) {
        initPresenter((IRechargeContract.IPresenter) obj);
    }

    /**
     * A null presenter makes the fragment build its own RechargePresenter bound to the host
     * activity and this view, so presenter is non-null after this call.
     */
    public void initPresenter(IRechargeContract.IPresenter presenter) {
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new com.iqiyi.finance.smallchange.oldsmallchange.presenter.RechargePresenter(getActivity(), this);
        }
    }

    /**
     * The message is not shown. The scroll view stays visible under an empty layout, and a click
     * on it hides that layout, shows loading, hides the content and asks the presenter for data
     * again.
     */
    @Override
    public void showError(String msg) {
        dismissLoading();
        setViewVisible(R.id.sview, true);
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                showLoading2();
                setViewVisible(R.id.sview, false);
                presenter.getData();
            }
        });
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void showRechargeInfo(WRechargeModel model) {
        dismissLoading();
        setViewVisible(R.id.sview, true);
        this.model = model;
        initCardViews();
        if (model != null) {
            initAmountViews();
        }
    }

    @Override
    public void clearAmount() {
        if (amountEdit != null) {
            amountEdit.setText("");
        }
    }

    /**
     * Converts the typed whole-yuan amount to hundredths for the order request: "25" becomes
     * "2500". A value that is not positive, such as "0", is returned as typed, and an unbound
     * field gives an empty string.
     */
    @Override
    public String getFee() {
        String fee = "";
        if (amountEdit != null) {
            fee = amountEdit.getText().toString().trim();
            BigInteger i = new BigInteger(fee);
            if (i.signum() > 0) {
                fee = i.multiply(BigInteger.valueOf(100)).toString();
            }
        }
        return fee;
    }

    @Override
    public void goToPayment(WRechargeOrderModel orderModel) {
        // Cleared so that returning from the payment page skips the reload; the outcome arrives as
        // request 1010 in onActivityResult.
        needReload = false;
        WSmallChangeJumpUtil.toPay(this,
                getActivity().getPackageName(),
                "from_recharge",
                model.cardId,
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
    public void openAddCard() {
        // A missing password flag falls back to "1" before it is handed to either flow below.
        String mIsPwdSet = getArguments().getString("is_wallet_pwd_set");
        if (TextUtils.isEmpty(mIsPwdSet)) {
            mIsPwdSet = "1";
        }

        // With a debit card the user picks among existing cards, and the choice returns as request
        // 1004. Without one, getVirsualOrderCode is called with the same flag and source tag
        // instead.
        if (hasDebitCard) {
            needReload = false;
            org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil.toBankCardListPage(this,
                    getActivity().getPackageName(),
                    "from_recharge",
                    model.cardId,
                    mIsPwdSet,
                    "",
                    1004);
        }
        else {
            org.velreren.android.video.pay.wallet.utils.WReqParamSignUtils.getVirsualOrderCode(getActivity(), mIsPwdSet, "from_recharge", "");
        }
    }

    /**
     * Stores the chosen id, then redraws the card row from the debitCards entry with that id,
     * using the same 12x7 dp arrow as initCardViews. If no entry matches, only model.cardId
     * changes.
     */
    public void onCardsSelected(WBankCardListModel cardListModel) {
        model.cardId = cardListModel.cardId;
        for (WBankCardModel debitCard : cardListModel.debitCards) {
            if (debitCard.card_id.equals(model.cardId)) {
                bankCardIcon.setVisibility(View.VISIBLE);
                bankCardIcon.setTag(debitCard.bank_icon);
                ImageLoader2.loadImage(bankCardIcon);
                cardNameText.setText(debitCard.bank_name + debitCard.card_type);
                cardLastNumText.setText("(" + debitCard.card_num_last + ")");
                RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(getContext(), 12), BaseCoreUtil.dip2px(getContext(), 7));
                arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImage.setLayoutParams(arrowParams);
                arrowImage.setBackgroundResource(R.drawable.p_arrow_11);
                BaseCoreUtil.showSoftKeyboard(getActivity());
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004/1005 means a card was chosen, and the list arrives as JSON in the "cards" extra.
        // For request 1010, result 1011 keeps the page open and 1012 finishes the activity.
        if (requestCode == 1004 && resultCode == 1005) {
            Gson gson = new Gson();
            WBankCardListModel cardListModel = gson.fromJson(data.getStringExtra("cards"), WBankCardListModel.class);
            onCardsSelected(cardListModel);
        }
        else if (requestCode == 1010 && resultCode == 1011) {
            // 后续不再处理，先不返回上一页
        }
        else if (requestCode == 1010 && resultCode == 1012) {
            // 关闭当前页面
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
        // 页面埋点
        Pingback2.create("t", "22").addParam("rpage", "lqcz").send();

        // Skipped once goToPayment or openAddCard has cleared needReload.
        if (needReload) {
            setViewVisible(R.id.sview, false);
            showLoading2();
            if (null != presenter) {
                presenter.getData();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setupTitleBar(presenter, getString(R.string.p_w_recharge));
    }

    /**
     * With at least one debit card, the first one is marked selected and becomes model.cardId, and
     * the row shows its icon, bank name, type and last digits with a 12x7 dp arrow. Otherwise the
     * row becomes an add-card prompt and the arrow is swapped for a 14x14 dp add icon.
     */
    private void initCardViews() {
        if (model != null) {
            //进入选择银行卡页面
            ((RelativeLayout) findViewById(R.id.p_w_bank_card_rel)).setOnClickListener(presenter.getClickListener());
            cardNameText = (TextView) findViewById(R.id.p_w_card_name_tv);
            cardLastNumText = (TextView) findViewById(R.id.p_w_card_last_num_tv);
            arrowImage = (ImageView) findViewById(R.id.p_w_arrow_or_add);
            hasDebitCard = model.debitCards != null && model.debitCards.size() >= 1 ? true : false;
            if (hasDebitCard) {
                WBankCardModel cardModel = model.debitCards.get(0);
                cardModel.isSelected = true;
                model.cardId = cardModel.card_id;
                bankCardIcon = (ImageView) findViewById(R.id.p_w_bank_card_icon);
                bankCardIcon.setVisibility(View.VISIBLE);
                bankCardIcon.setTag(cardModel.bank_icon);
                ImageLoader2.loadImage(bankCardIcon);
                cardNameText.setText(cardModel.bank_name + cardModel.card_type);
                cardLastNumText.setText("(" + cardModel.card_num_last + ")");
                RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(getContext(), 12), BaseCoreUtil.dip2px(getContext(), 7));
                arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImage.setLayoutParams(arrowParams);
                arrowImage.setBackgroundResource(R.drawable.p_arrow_11);
            } else {
                cardNameText.setText(getString(R.string.p_w_debit_card));
                cardLastNumText.setText(getString(R.string.p_w_add_your_card));
                cardLastNumText.setPadding(BaseCoreUtil.dip2px(getContext(), 15), 0, 0, 0);
                cardLastNumText.setTextColor(getResources().getColor(R.color.p_color_999999));
                cardLastNumText.setTextSize(15);
                arrowImage.setBackgroundResource(R.drawable.p_w_add_3);
                RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(getContext(), 14), BaseCoreUtil.dip2px(getContext(), 14));
                arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImage.setLayoutParams(arrowParams);
            }

        } else {
            showError("");
        }
    }

    /**
     * The hint shows the remaining quota (quota minus used, formatted by PriceFormatter) only when
     * a quota above zero is set.
     */
    private void initAmountViews() {

        amountEdit = (EditText) findViewById(R.id.p_w_recharge_amount_edt);
        //将剩余可充值金额设置为输入框提示文字
        if (model.quota > 0) {
            String maxQuota = PriceFormatter.formatPrice(model.quota - model.used, 1);
            amountEdit.setHint(getString(R.string.p_w_recharge_amount_limit_hint) + maxQuota);
        } else {
            amountEdit.setHint(getString(R.string.p_w_recharge_amount_hint));
        }
        //设置EditText可编辑类型
        if (hasDebitCard) {
            amountEdit.setEnabled(true);
            amountEdit.requestFocus();
            BaseCoreUtil.showSoftKeyboard(getActivity());
        } else {
            amountEdit.setEnabled(false);
        }

        ((ImageView) findViewById(R.id.p_w_close_img)).setOnClickListener(presenter.getClickListener());

        final TextView submitButton = (TextView) findViewById(R.id.p_w_submit);
        // Submit starts disabled and is re-evaluated on every text change, after checkAmount may
        // already have clamped or cleared the text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(presenter.getClickListener());
        updateSubmitEnabled(model, amountEdit.getText().toString().length(), submitButton);

        // checkAmount runs first so that the button state reflects any clamping it applied.
        WTextWatcherUtils.textWatcherListener(amountEdit, new org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback() {
            @Override
            public void getTextCount(int count) {
                checkAmount(amountEdit.getText().toString().trim(), model);
                updateSubmitEnabled(model, count, submitButton);
            }
        });
    }

    private void updateSubmitEnabled(WRechargeModel model, int count, TextView submitButton) {
        // Only card presence and non-empty text count here; the upper limit and the zero check are
        // enforced by checkAmount.
        boolean enabled = model.debitCards != null && model.debitCards.size() > 0 && count > 0;
        if (enabled) {
            submitButton.setEnabled(true);
        }
        else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Works in whole yuan. maxYuan = (quota - used) / 100 truncates, e.g. quota 50050 with nothing
     * used -> 500. With a remainder below 100, maxYuan is 0 and no upper clamp applies. Text that
     * is not an integer leaves fee at -1, so nothing happens.
     */
    private void checkAmount(String text, WRechargeModel model) {
        if (!TextUtils.isEmpty(text)) {

            int fee = -1;
            int maxYuan = 0;
            try {
                fee = Integer.parseInt(text);
                // Computed inside the try, so a parse failure also leaves maxYuan at 0.
                maxYuan = (model.quota - model.used) / 100;
            } catch (Exception e) {
                fee = -1;
            }

            if (maxYuan > 0 && fee > maxYuan) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_exceed_maximum_amount));
                if (fee > maxYuan) {
                    String maxValueText = String.valueOf(maxYuan);
                    amountEdit.setText(maxValueText);
                    amountEdit.setSelection(maxValueText.length());
                }
            }
            else if (fee == 0) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_input_input_more_than_zero));
                amountEdit.setText("");
            }
        }
    }
}
