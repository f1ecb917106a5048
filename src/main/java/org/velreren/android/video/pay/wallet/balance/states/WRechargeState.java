/*
 * Runs the wallet recharge form, made of an amount field and a debit-card row. onResume asks the
 * presenter for data whenever isRefreshPage is true. updateView then stores the model, fills the
 * card row with the first card by default and builds the amount field, whose watcher caps and
 * checks each change. Submit goes to the presenter, which reads getFee and calls
 * toBankCardPayPage. The card list and the password screen report back through onActivityResult,
 * keyed by request codes 1004 and 1010.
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
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.wallet.balance.base.WBalanceBaseFragment;
import org.velreren.android.video.pay.wallet.balance.contracts.IRechargeContract;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeModel;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeOrderModel;
import org.velreren.android.video.pay.wallet.balance.presenters.WRechargePresenter;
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

import java.math.BigInteger;
import java.util.List;

/**
 * 充值
 */
public class WRechargeState extends WBalanceBaseFragment implements IRechargeContract.IView {
    private IRechargeContract.IPresenter iPresenter;
    private EditText rechargeAmount;
    /**
     * Holds the last loaded model. Its cardId is overwritten on the client with the default or the
     * picked card, and that value is later sent to the card list and the password screen.
     */
    private WRechargeModel wRechargeModel;
    private TextView bankCardNameTv;
    private ImageView arrowOrAddImg;
    private ImageView bankCardIconImg;
    private TextView bankCardLastNumTv;
    /**
     * Set only by initBankCardView. It decides whether the card row opens the card list or the
     * add-card flow, and whether the amount field can be typed into.
     */
    private boolean hasAvailableCard;
    /**
     * Starts true so the first onResume loads data. It is set to false just before the card list
     * or the password screen is opened, so coming back does not reload the form.
     */
    private boolean isRefreshPage = true;

    @Override public void setPresenter(IRechargeContract.IPresenter presenter) {
        if (presenter != null) {
            this.iPresenter = presenter;
        } else {
            this.iPresenter = new WRechargePresenter(getActivity(), this);
        }
    }

    @Override public void setRequest(Request<? extends PayBaseModel> request) {
        this.mRequest = request;
    }

    @Override public void showDataError(String error) {
        //显示错误页面时，先取消loading页面
        dismissLoading();

        //展示错误页面
        showCurrentView(true);
        // The retry listener removes the error view, shows loading, hides the content and asks the
        // presenter for fresh data. The presenter's reply arrives again through updateView or this
        // method.
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override public void onClick(View view) {
                //移除错误界面
                dismissLoadDataExcepitonView();

                showDefaultLoading();
                showCurrentView(false);

                iPresenter.getData();
            }
        });
    }

    @Override public void showLoading() {
        showDefaultLoading();
    }

    @Override public void updateView(WRechargeModel wRechargeModel) {
        dismissLoading();
        showCurrentView(true);

        this.wRechargeModel = wRechargeModel;
        // Called even when the model is null: initBankCardView then shows the error view. The
        // amount field is built only when a model exists.
        initBankCardView();
        if (wRechargeModel != null) {
            initAmountView();
        }
    }

    @Override public void clearAmount() {
        // Guarded because the field is assigned only inside initAmountView.
        if (rechargeAmount != null) {
            rechargeAmount.setText("");
        }
    }

    /**
     * Whole units typed by the user become hundredths, e.g. "25" becomes "2500". "0" or a negative
     * value is returned as typed. The text must parse as an int, so this relies on submit being
     * enabled only when text exists.
     */
    @Override public String getFee() {
        String fee = "";
        if (rechargeAmount != null) {
            fee = rechargeAmount.getText().toString().trim();
            BigInteger feeNum = new BigInteger(fee);
            if (feeNum.signum() > 0) {
                fee = feeNum.multiply(BigInteger.valueOf(100)).toString();
            }
        }
        return fee;
    }

    @Override public void toBankCardPayPage(WRechargeOrderModel wRechargeOrderModel) {
        // 跳到卡支付验证密码页面
        isRefreshPage = false;
        // Sends the card id in wRechargeModel, which is the first card or the one picked from the
        // list, and the order code from the order model. It also passes an empty fee and the
        // password-set flag from the arguments. Request code 1010 is handled in onActivityResult.
        WBalanceJumpUtil.toVerifyPwdActivity(this, getActivity().getPackageName(), "from_recharge", wRechargeModel.cardId, wRechargeOrderModel.orderCode,
                "", getArguments().getString("is_wallet_pwd_set"), 1010);
    }

    @Override public void dismissLoad() {
        dismissLoading();
    }

    @Override public void toAddOrChooseCard() {
        String paramValue = getArguments().getString("is_wallet_pwd_set");
        // A missing flag defaults to "1", which the password screen treats as a password already
        // set, since it checks only for "0".
        if (TextUtils.isEmpty(paramValue)) {
            paramValue = "1";
        }

        // 有可用的银行卡，跳转到选择银行卡列表
        if (hasAvailableCard) {
            // Only this branch clears isRefreshPage. The add-card path below leaves it true, so
            // the form reloads on return.
            isRefreshPage = false;
            WBankCardJumpUtil.toBankCardListPage(this, getActivity().getPackageName(), "from_recharge", wRechargeModel.cardId, paramValue, "", 1004);
        } else {
            // 走添加银行卡流程
            WReqParamSignUtils.getVirsualOrderCode(getActivity(), paramValue, "from_recharge", "");
        }
    }

    /**
     * Takes the card id chosen in the returned list, then looks for that id in its debitCards and
     * shows that card. If nothing matches, cardId still changes but the row keeps showing the old
     * card. bankCardIconImg is assigned only in initBankCardView's has-card branch, which the list
     * can only be opened from.
     */
    public void updateBankCardView(WBankCardListModel wBankCardListModel) {
        wRechargeModel.cardId = wBankCardListModel.cardId;
        List<WBankCardModel> dataList = wBankCardListModel.debitCards;
        for (WBankCardModel wBankCardModel : dataList) {
            if (!wBankCardModel.card_id.equals(wRechargeModel.cardId)) {
                continue;
            }

            //如果有可用的卡，显示卡名、卡号等
            bankCardIconImg.setVisibility(View.VISIBLE);
            bankCardIconImg.setTag(wBankCardModel.bank_icon);
            ImageLoader.loadImage(bankCardIconImg);
            bankCardNameTv.setText(wBankCardModel.bank_name + wBankCardModel.card_type);
            bankCardLastNumTv.setText("(" + wBankCardModel.card_num_last + ")");

            // Uses the same 12x7 dp arrow as the default-card branch of initBankCardView. This
            // replaces the 14x14 dp add icon.
            RelativeLayout.LayoutParams paramImgParams = new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(12), BaseCoreUtil.dip2px(7));
            paramImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowOrAddImg.setLayoutParams(paramImgParams);
            arrowOrAddImg.setBackgroundResource(R.drawable.p_pmethods_more);

            // The keyboard is shown only when a matching card was found, because the break ends
            // the loop right after.
            WUtitls.showSoftKeyboard(getActivity());
            break;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //充值页面选择银行卡后返回
        if (requestCode == 1004 && resultCode == 1005) {
            Gson gson = new Gson();
            WBankCardListModel wBankCardListModel = gson.fromJson(data.getStringExtra("cards"), WBankCardListModel.class);
            updateBankCardView(wBankCardListModel);
            return;
        }

        if (requestCode == 1010 && resultCode == 1011) {
            return;
        }

        if (requestCode == 1010 && resultCode == 1012) {
            getActivity().finish();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_balance_recharge,container,false);
    }

    @Override public void onResume() {
        super.onResume();
        PayPingbackHelper.add("t", "22")
                .add("rpage", "lqcz")
                .send();
        // After a reload the content stays hidden under loading until updateView or showDataError
        // responds.
        if (isRefreshPage) {
            showCurrentView(false);
            showDefaultLoading();

            //页面显示时重新获取数据
            if (iPresenter != null) {
                iPresenter.getData();
            }
        }
    }

    @Override protected void initView() {
        super.initView();
        initTitleView(iPresenter, getString(R.string.p_w_recharge));
    }

    /**
     * 初始化银行卡信息，选卡
     */
    private void initBankCardView() {
        // A null model shows the error view with an empty message. Its retry button refetches, so
        // this is not a dead end.
        if (null == wRechargeModel) {
            showDataError("");
            return;
        }

        // 银行卡
        RelativeLayout bankCardRel = (RelativeLayout) findViewById(R.id.p_w_bank_card_rel);
        bankCardRel.setOnClickListener(iPresenter.getClickListen());
        bankCardNameTv = (TextView) findViewById(R.id.p_w_card_name_tv);
        bankCardLastNumTv = (TextView) findViewById(R.id.p_w_card_last_num_tv);
        arrowOrAddImg = (ImageView) findViewById(R.id.p_w_arrow_or_add);

        // 如果有可用的银行卡，选择第一张银行卡默认支付
        hasAvailableCard = false;
        if (null != wRechargeModel.debitCards && wRechargeModel.debitCards.size() >= 1) {
            hasAvailableCard = true;
            WBankCardModel wBankCardModel = wRechargeModel.debitCards.get(0);
            wBankCardModel.isSelected = true;
            wRechargeModel.cardId = wBankCardModel.card_id;
            bankCardIconImg = (ImageView) findViewById(R.id.p_w_bank_card_icon);
            bankCardIconImg.setVisibility(View.VISIBLE);
            bankCardIconImg.setTag(wBankCardModel.bank_icon);
            ImageLoader.loadImage(bankCardIconImg);

            bankCardNameTv.setText(wBankCardModel.bank_name + wBankCardModel.card_type);
            bankCardLastNumTv.setText("(" + wBankCardModel.card_num_last + ")");

            RelativeLayout.LayoutParams paramImgParams = new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(12), BaseCoreUtil.dip2px(7));
            paramImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowOrAddImg.setLayoutParams(paramImgParams);
            arrowOrAddImg.setBackgroundResource(R.drawable.p_pmethods_more);
        } else {
            // No-card mode shows the debit-card label and an add hint. The hint gets a 15 dp left
            // padding, grey 15 sp text and a 14x14 dp add icon in place of the arrow.
            bankCardNameTv.setText(getString(R.string.p_w_debit_card));
            bankCardLastNumTv.setText(getString(R.string.p_w_add_your_card));
            bankCardLastNumTv.setPadding(BaseCoreUtil.dip2px(15),0,0,0);
            bankCardLastNumTv.setTextColor(getResources().getColor(R.color.p_color_999999));
            bankCardLastNumTv.setTextSize(15);

            arrowOrAddImg.setBackgroundResource(R.drawable.p_w_orange_add_icon);
            RelativeLayout.LayoutParams paramImgParams = new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(14), BaseCoreUtil.dip2px(14));
            paramImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowOrAddImg.setLayoutParams(paramImgParams);
        }
    }

    /**
     * 初始化金额
     */
    private void initAmountView() {
        rechargeAmount = (EditText) findViewById(R.id.p_w_recharge_amount_edt);

        //获取可充值的金额(精准到元)
        if (wRechargeModel.quota > 0) {
            String strSurplusQuota = PayPriceTools.priceFormatD2(wRechargeModel.quota - wRechargeModel.used, 1);
            rechargeAmount.setHint(getString(R.string.p_w_recharge_amount_limit_hint) + strSurplusQuota);
        } else {
            rechargeAmount.setHint(getString(R.string.p_w_recharge_amount_hint));
        }

        if (hasAvailableCard) {
            rechargeAmount.setEnabled(true);
            rechargeAmount.requestFocus();
            WUtitls.showSoftKeyboard(getActivity());
        } else {
            rechargeAmount.setEnabled(false);
        }

        ImageView rechargeCloseImg = (ImageView) findViewById(R.id.p_w_close_img);
        rechargeCloseImg.setOnClickListener(iPresenter.getClickListen());

        final TextView submitTv = (TextView) findViewById(R.id.p_w_submit);
        // Submit starts disabled. It is then checked once against the current text length, which
        // is 0 on a fresh field, and checked again on every change.
        submitTv.setEnabled(false);
        submitTv.setOnClickListener(iPresenter.getClickListen());
        String amount = rechargeAmount.getText().toString();
        updateRechargeBtnClickable(wRechargeModel, amount.length(), submitTv);

        // 监听输入框数字变化
        WTextWatcherUtils.textWatcherListener(rechargeAmount, new IWEdtWatcherCallback() {
            @Override public void getTextCount(int count) {
                //对输入金额进行处理
                String amount = rechargeAmount.getText().toString().trim();
                // The amount is checked and possibly rewritten before the button state is updated
                // with the watcher's count.
                dealInputError(amount, wRechargeModel);

                updateRechargeBtnClickable(wRechargeModel, count, submitTv);
            }
        });
    }
    //对输入框是否可以输入以及提交按钮进行相应处理
    private void updateRechargeBtnClickable(WRechargeModel wRechargeModel, int count, TextView submitTv) {
        boolean flag = true;
        // Submit is enabled only when the model has at least one debit card and count is above
        // zero. Initially count is the text length, and later it is the value the watcher reports.
        if (wRechargeModel.debitCards == null || (wRechargeModel.debitCards.size() <= 0) ||
                (count <= 0)) {
            flag = false;
        }

        if (flag) {
            submitTv.setEnabled(true);
        } else {
            submitTv.setEnabled(false);
        }
    }
    //对输入金额的判断与处理
    private void dealInputError(String amount, WRechargeModel mWRechargeModel) {
        // -1 marks an unparsable amount, which is left as typed without a message. The cap is
        // (quota - used) / 100 in whole units: quota 50000 with nothing used allows at most 500,
        // and typing 800 shows a toast and replaces the text with "500" with the cursor at the
        // end. A remainder under 100 gives a cap of 0, which means no cap.
        int fee = -1;
        int maxCharge = 0;
        if (!TextUtils.isEmpty(amount)) {
            try {
                fee = Integer.parseInt(amount);
                maxCharge = (mWRechargeModel.quota - mWRechargeModel.used) / 100;
            } catch (Exception e) {
                fee = -1;
            }
            // Exceeding the cap shows a toast, writes the cap back with the cursor at the end, and
            // returns, so the zero check below is skipped.
            if (maxCharge > 0 && fee > maxCharge) {
                PayToast.showPayToast(getActivity(), getString(R.string.p_w_exceed_maximum_amount));
                if (fee > maxCharge) {
                    String tmpStr = String.valueOf(maxCharge);
                    rechargeAmount.setText(tmpStr);
                    rechargeAmount.setSelection(tmpStr.length());
                }
                return;
            }
            // Any text that parses to 0, such as "0" or "00", shows a toast and clears the field,
            // which disables submit on the next watcher call.
            if (fee == 0){
                PayToast.showPayToast(getActivity(), getString(R.string.p_w_input_input_more_than_zero));
                rechargeAmount.setText("");
            }
        }
    }
}
