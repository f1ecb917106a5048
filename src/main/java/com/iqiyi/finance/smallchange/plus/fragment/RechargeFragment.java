/*
 * Drives the recharge screen: it asks the presenter for the home data, fills the bank header,
 * product selector, amount input and protocol row from the selected product, and checks the typed
 * amount against that product's minimum and single-payment limit. A cover view over the next
 * button shows or hides as the amount and protocol checkbox change. Pressing next hides the
 * keyboard, sends a type "1" recharge request and keeps the button covered for five seconds. The
 * presenter answers through the view callbacks by opening a password or SMS dialog, then a result
 * dialog. The shared handler holds the five-second re-enable, and a product switch clears it.
 */
package com.iqiyi.finance.smallchange.plus.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.iqiyi.basefinance.utils.MoneyUtils;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.RechargeContract;
import com.iqiyi.finance.smallchange.plus.presenter.RechargePresenter;
import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawProductModel;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.view.PwdDialog;
import com.iqiyi.finance.smallchange.plus.view.SmsDialog;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值
 */
public class RechargeFragment extends BaseRechargeAndWithdrawFragment implements View.OnClickListener, RechargeContract.RechargeView {

    /**
     * Inflated from the bottom layout in createContentView; clicks come back to onClick through
     * this fragment.
     */
    private Button nextButton;
    /**
     * Laid over nextButton; setNextCoverVisible(true) hides it and setNextCoverVisible(false)
     * shows it.
     */
    private View nextButtonCover;
    /**
     * Set when the user picks another product and cleared by canAutoCheck once it reads -1 as the
     * amount after that switch.
     */
    private boolean productChanged;

    @Override
    public Object createPresenter() {
        // Delegates to the public factory so the presenter type can be swapped by overriding
        // createRechargePresenter.
        return createRechargePresenter();
    }

    @Override
    public View createContentView(View contentView, ViewGroup container, boolean attachToRoot) {
        // Only the bottom layout with the next button is built here; the returned view is what
        // this fragment contributes as content.
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_recharge_bottom_layout, container, attachToRoot);
        nextButton = bottomView.findViewById(R.id.next_btn);
        nextButtonCover = bottomView.findViewById(R.id.next_btn_cover);
        nextButton.setOnClickListener(this);
        return bottomView;
    }

    @Override
    public void initListeners() {
        // The home request's answer comes back through showHomeData.
        setPhoneTitle(getString(R.string.p_plus_recharge_title));
        ((RechargeContract.Presenter) getPresenter()).requestHome(productCode, sourceCode);
    }

    public RechargeContract.Presenter createRechargePresenter() {
        return new RechargePresenter(mActivity, this);
    }


    @Override
    public String getBizType() {
        return getSourceCode();
    }

    @Override
    public void showHomeData(RechargeAndWithdrawHomeModel result) {
        // The home-show event is tracked before the data is handed to onDataLoaded.
        ClickStats.trackHomeShow(sourceCode);
        onDataLoaded(result);
    }

    @Override
    public void refreshHeader() {
        // 设置当前产品
        if (homeModel.recharge != null) {
            // Formats the card as bank name followed by card number in parentheses, e.g. a card
            // number 1234 gives "Name(1234)".
            String bankContent = homeModel.recharge.bankName + "(" + homeModel.recharge.cardNum + ")";
            RechargeAndWithdrawProductModel product = findSelectedProduct(homeModel.recharge.products);
            // The description falls back to an empty string when no product is selected.
            String detailDesc = product != null ? product.productDesc : "";
            commonView.setBankInfo(getString(R.string.p_plus_recharge_from_bank_subtitle), bankContent, detailDesc);
        }
    }

    @Override
    public void refreshInfo() {
        // The account selector is shown only when chooseProduct is anything other than "0".
        if (!homeModel.recharge.chooseProduct.equals("0")) {
            commonView.showAccount(false, getString(R.string.p_plus_recharge_account_subtitle),
                    homeModel.recharge.products, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 收起键盘
                            if (canUpdateView()) {
                                // canUpdateView guards the keyboard call so it only runs while the
                                // fragment can still touch its views.
                                CommonUtils2.hideSoftkeyboard(getActivity());
                            }
                            productChanged = true;
                            // 清空之前的耗时操作
                            if (handler != null) {
                                // Removing every callback also drops the five-second re-enable
                                // posted by onClick, so the button stays covered after a switch.
                                handler.removeCallbacksAndMessages(null);
                            }
                            // The old amount belongs to the previous product, so the input is
                            // emptied before the sections are rebuilt for the new one.
                            commonView.setEditInputContent("");
                            refreshHeader();
                            refreshInfo();
                            refreshProducts();
                            refreshBottom();
                            // 重置样式状态（隐藏提示 隐藏红text）
                            commonView.hideRechargeTips();
                            // The cover is shown because the input is now empty.
                            setNextCoverVisible(false);
                        }
                    });
        }
    }

    @Override
    public void refreshProducts() {
        // The input hint comes from the selected product's inputTip; this call dereferences that
        // product without a null check.
        commonView.setMoneyInput(getString(R.string.p_plus_recharge_money_count_subtitle), findSelectedProduct(homeModel.recharge.products).inputTip);
        // The watcher is bound again after each rebuild so typing keeps reaching the check
        // methods.
        bindTextWatcher(commonView.getMoneyEdit());
    }

    @Override
    public void refreshFooter() {
    }

    @Override
    public int getBottomHeight() {
        return 0;
    }

    @Override
    public boolean canAutoCheck() {
        // Returning true ends the immediate check early, and false means the checks here have run;
        // both results go back to the caller.
        RechargeAndWithdrawProductModel selProduct = findSelectedProduct(homeModel.recharge.products);
        //不超过最小充值金额
        if ("10001".equals(selProduct.productId) &&
                (commonView.getInputAmountOfMoney() < selProduct.minRechargeFee && commonView.getInputAmountOfMoney() >= 0)) {
            setNextCoverVisible(false);
            return true;
        }
        // An amount above singleQuota is replaced by the quota itself, formatted as money, so the
        // user cannot type past the limit.
        if (commonView.getInputAmountOfMoney() > selProduct.singleQuota) {
            String maxFee = MoneyUtils.formatMoney(selProduct.singleQuota);
            commonView.setEditInputContent(maxFee);
            commonView.hideRechargeTips();
        }
        // Any tip left from an earlier low amount is hidden once the amount reaches the minimum.
        if (commonView.getInputAmountOfMoney() >= selProduct.minRechargeFee) {
            commonView.hideRechargeTips();
        }
        // 重置样式的状态
        if (commonView.getInputAmountOfMoney() == -1 && productChanged) {
            commonView.hideRechargeTips();
            productChanged = false;
        }
        // The pending text check is cancelled on this path, so onDelayedCheck is reached only
        // after the early true return.
        cancelTextCheck();
        updateNextButtonState();
        return false;
    }

    @Override
    public void onDelayedCheck() {
        RechargeAndWithdrawProductModel selProduct = findSelectedProduct(homeModel.recharge.products);
        // When the amount is below the minimum, the first pass shows lessFeeTip and empties the
        // input, and later passes with a non-negative amount just empty it again.
        if (commonView.getInputAmountOfMoney() < selProduct.minRechargeFee) {
            if (!commonView.isRechargeTipsVisible()) {
                commonView.setRechargeTips(true, selProduct.lessFeeTip);
                // isRequesting is set only while the text is emptied, so base code reading the
                // flag during that text change can tell it apart from typing.
                isRequesting = true;
                commonView.setEditInputContent("");
                isRequesting = false;

                // The scroll is posted so it runs after the tip has been laid out; the runnable
                // then removes itself from commonView.
                commonView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        commonView.removeCallbacks(this);
                    }
                });
            } else if (commonView.getInputAmountOfMoney() >= 0) {
                commonView.setEditInputContent("");
            }
        } else {
            // An amount at or above the minimum hides the tip.
            commonView.setRechargeTips(false, selProduct.lessFeeTip);
        }
        updateNextButtonState();
    }

    @Override
    public void refreshBottom() {
        final RechargeAndWithdrawProductModel selProduct = findSelectedProduct(homeModel.recharge.products);
        // The protocol row is rebuilt from scratch for a product with a protocol; otherwise an
        // already visible row is hidden.
        if (selProduct != null && selProduct.protocol != null) {
            // The text is cleared first because the span is appended below, and each rebuild would
            // otherwise add another copy.
            protocolContent.setText("");
            protocolLayout.setVisibility(View.VISIBLE);

            protocolCheck.setChecked(selProduct.protocol.checked.equals("1"));
            protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tick is written back into the product model, so it survives a rebuild of
                    // this row and updateNextButtonState reads it.
                    selProduct.protocol.checked = isChecked ? "1" : "0";
                    updateNextButtonState();
                }
            });
            String protocolName = String.format(getString(R.string.f_plus_recharge_withdraw_protocol), selProduct.protocol.protocolName);
            SpannableString spannableString = new SpannableString(protocolName);
            // The link covers the first "《" through the last "》" inclusive, e.g. in "同意《A》"
            // indexOf gives 2 and lastIndexOf gives 4, so the span is [2, 5).
            int clickStart = protocolName.indexOf("《");
            int clickEnd = protocolName.lastIndexOf("》");
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // The link is drawn in the subtitle color without an underline.
                    ds.setColor(getResources().getColor(R.color.f_plus_recharge_sub_title_color));
                }

                @Override
                public void onClick(View widget) {
                    WebviewConfig webConfig = new WebviewConfig.Builder()
                            .setUrl(selProduct.protocol.protocolUrl)
                            .build();
                    // The protocol page opens in the app's web view through Router.
                    Router.open(getActivity(), webConfig);
                }
            }, clickStart, clickEnd + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // A transparent highlight stops the link from showing a colored box when tapped.
            protocolContent.setHighlightColor(Color.TRANSPARENT);
            protocolContent.append(spannableString);
            // LinkMovementMethod is needed for the ClickableSpan to get taps.
            protocolContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (protocolLayout.getVisibility() == View.VISIBLE) {
            // With the keyboard open, the scroll view is first made taller by the protocol row's
            // height, so the freed space goes to the content and the view then scrolls to the
            // bottom.
            if (isKeyboardShown) {
                ViewGroup.LayoutParams params1 = contentScrollView.getLayoutParams();
                params1.height = contentScrollView.getHeight() + protocolLayout.getHeight();
                protocolLayout.setVisibility(View.GONE);
                contentScrollView.setLayoutParams(params1);
                contentScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                protocolLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onKeyboardHidden() {
    }

    @Override
    public void initTitle() {
        // The title from the home data replaces the fixed title set in initListeners.
        setPhoneTitle(homeModel.recharge.title);
    }

    @Override
    public void reloadData() {
        // Content is hidden and the empty view removed before the same home request is sent again.
        setContentVisible(false);
        hideEmptyView();
        ((RechargeContract.Presenter) getPresenter()).requestHome(productCode, sourceCode);
    }

    private void setNextCoverVisible(boolean visible) {
        // The parameter means the button is usable: true hides the cover and false shows it.
        nextButtonCover.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void updateNextButtonState() {
        // Zero or a negative amount always leaves the button covered.
        if (commonView.getInputAmountOfMoney() <= 0) {
            setNextCoverVisible(false);
        } else {
            RechargeAndWithdrawProductModel selProduct = findSelectedProduct(homeModel.recharge.products);
            // Without a named protocol the button is usable for any positive amount; with one, it
            // is usable only while checked is "1".
            if (selProduct.protocol == null || TextUtils.isEmpty(selProduct.protocol.protocolName)) {
                setNextCoverVisible(true);
            }
            if (selProduct.protocol != null && !TextUtils.isEmpty(selProduct.protocol.protocolName)) {
                if (selProduct.protocol.checked.equals("1")) {
                    setNextCoverVisible(true);
                } else {
                    setNextCoverVisible(false);
                }
            }
        }
    }

    /*********************充值逻辑相关**********************/
    public void submitRecharge() {
        // Type "1" is the first recharge request and carries no SMS fields; the fee is the input
        // amount as read by commonView, sent as a decimal string.
        submitAction("1", "", "", String.valueOf(commonView.getInputAmountOfMoney()));
    }

    /**
     * 请求充值接口
     */
    private void submitAction(String actionType, String smsKey, String smsTradeNo, String fee) {
        // The loading view is shown before the request, and the presenter answers through the view
        // callbacks below.
        showLoading2();
        Map<String, String> requestParamsMap = new HashMap<>();
        requestParamsMap.put("method", "recharge");
        requestParamsMap.put("action_type", actionType);
        requestParamsMap.put("v_fc", sourceCode);
        requestParamsMap.put("device_dfp", PayBaseInfoUtils.getDfp());
        // 2:验证码
        if ("2".equals(actionType)) {
            requestParamsMap.put("sms_key", smsKey);
            requestParamsMap.put("sms_trade_no", smsTradeNo);
        }
        requestParamsMap.put("fee", fee);
        ((RechargeContract.Presenter) getPresenter()).requestRecharge(requestParamsMap);
    }

    /**
     * 获取输入的金额
     */
    @Override
    public long getInputAmount() {
        return commonView.getInputAmountOfMoney();
    }

    @Override
    public void showSmsVerify(final long amount, boolean wrongPwdNum, AuthInfo authInfo) {
        ClickStats.trackSmsShow(sourceCode);
        // The dialog is taken from the layout each time, not created, and kept in the shared
        // smsDialog field for dismissSmsDialog and resetDialogs.
        smsDialog = (SmsDialog) findViewById(R.id.sms_dialog);
        // Shows the bank icon, the "Name(card)" text and the mobile number from the presenter's
        // last recharge result.
        smsDialog.showSmsDialog(wrongPwdNum, homeModel.recharge.bankIcon, homeModel.recharge.bankName + "(" + homeModel.recharge.cardNum + ")",
                ((RechargeContract.Presenter) getPresenter()).getRechargeResult().reg_mobile);
        smsDialog.setOnVerifySmsCallback(new SmsDialog.OnVerifySmsListener() {
            @Override
            public void onCodeInput(String sms) {
                // 显示loading
                showLoading2();
                // The SMS path sends an empty password and the typed code, reusing the key and
                // trade number from the last recharge result; nothing is sent when the presenter
                // or that result is null.
                if (getPresenter() != null && ((RechargeContract.Presenter) getPresenter()).getRechargeResult() != null) {
                    ((RechargeContract.Presenter) getPresenter()).recharge(amount, "", sourceCode,
                            ((RechargeContract.Presenter) getPresenter()).getRechargeResult().sms_key,
                            ((RechargeContract.Presenter) getPresenter()).getRechargeResult().sms_trade_no,
                            sms,
                            findSelectedProduct(homeModel.recharge.products).productId
                    );
                }
            }

            @Override
            public void onResend() {
                // Resending issues a type "2" request for the same amount that opened this dialog.
                if (getPresenter() != null && ((RechargeContract.Presenter) getPresenter()).getRechargeResult() != null) {
                    submitAction("2", ((RechargeContract.Presenter) getPresenter()).getRechargeResult().sms_key,
                            ((RechargeContract.Presenter) getPresenter()).getRechargeResult().sms_trade_no, String.valueOf(amount));
                }
            }
        });
    }

    @Override
    public void showResultDialog(String iconurl, String text, final boolean successed) {
        // The listener handles the confirm tap on the result dialog; on failure it only tracks the
        // tap.
        showResultDialog(iconurl, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickStats.trackResultConfirm();
                if (canUpdateView()) {
                    if ((successed)) {
                        // On success, chooseProduct "0" closes the activity and any other value
                        // goes to the plus home page.
                        if (homeModel.recharge.chooseProduct.equals("0")) {
                            getActivity().finish();
                        } else {
                            PlusJumpHelper.jumpToPlusHome(getActivity());
                        }
                    }
                }

            }
        });
    }

    @Override
    public void showPwdDialog(final long amount) {
        ClickStats.trackPwdShow(sourceCode);
        // Like the SMS dialog, this one is taken from the layout and kept in the shared pwdDialog
        // field.
        pwdDialog = (PwdDialog) findViewById(R.id.pwd_dialog);
        pwdDialog.show();
        pwdDialog.setOnVerifyPwdCallback(new PwdDialog.OnVerifyPwdCallback() {
            @Override
            public void onPwdComplete(String pwd) {
                // 显示loading
                showLoading2();
                // The password path sends the password with an empty SMS code, under the same null
                // guard as the SMS path.
                if (getPresenter() != null && ((RechargeContract.Presenter) getPresenter()).getRechargeResult() != null) {
                    ((RechargeContract.Presenter) getPresenter()).recharge(amount, pwd, sourceCode,
                            ((RechargeContract.Presenter) getPresenter()).getRechargeResult().sms_key,
                            ((RechargeContract.Presenter) getPresenter()).getRechargeResult().sms_trade_no,
                            "",
                            findSelectedProduct(homeModel.recharge.products).productId
                    );
                }
            }
        });
    }

    @Override
    public void dismissSmsDialog() {
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
    }

    @Override
    public void dismissPwdDialog() {
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
    }

    @Override
    public void resetDialogs() {
        // Each dialog that has been shown gets its input set up again; a dialog never shown is
        // still null and is skipped.
        if (smsDialog != null) {
            smsDialog.setupPasswordInput();
        }
        if (pwdDialog != null) {
            pwdDialog.setupKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            CommonUtils2.hideSoftkeyboard(getActivity());
            // The request is sent before the tap is tracked and the button covered.
            submitRecharge();
            ClickStats.trackNextClick(sourceCode);
            // The cover blocks further taps while the request runs, and the delayed runnable
            // removes it again after 5000 ms.
            setNextCoverVisible(false);
            if (handler == null) {
                // One handler is created lazily and reused, so the product-switch listener can
                // cancel this runnable with removeCallbacksAndMessages.
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The re-enable runs only if the fragment can still update its views when the
                    // delay ends.
                    if (canUpdateView()) {
                        if (nextButton != null) {
                            setNextCoverVisible(true);
                        }
                    }
                }
            }, 5000);
        }
    }
}
