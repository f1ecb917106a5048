/*
 * Runs the small-change balance deposit page (mType 1) and withdraw page (mType 2) against a
 * presenter that loads the page info and carries out each trade. The flow is loadData, then the
 * presenter calls updateView, which fills the bank row, the amount box and the buttons. On submit,
 * deposits go through requestRecharge and then onSignStatusChecked, which opens either the SMS
 * view or the password view before confirmRecharge. Withdrawals may show a retain dialog first,
 * then need a password, or go to the set-password pages if none exists. Both the retain dialog and
 * the result dialog are stored in the base class's loadingDialog field, so dismissLoading is what
 * closes them.
 */
package com.iqiyi.finance.smallchange.plus.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.utils.MoneyUtils;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.PlusRechargeContract;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.presenter.PlusRechargePresenter;
import com.iqiyi.finance.smallchange.plus.view.PwdDialog;
import com.iqiyi.finance.smallchange.plus.view.SmsDialog;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

import org.velreren.android.video.pay.wallet.listeners.ISetPayPwdResultListener;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 零钱通充值提现页
 */
public class PlusRechargeFragment extends PayBaseFragment implements PlusRechargeContract.IView {

    /**
     * Set through setPresenter or attachPresenter. Most paths dereference it without a null check,
     * so it must be attached before the view is created.
     */
    private PlusRechargeContract.FeedbackListener presenter;
    /**
     * 1 selects deposit and 2 selects withdraw. Branches keyed on it treat any other value as "no
     * title, no buttons" in most places, but as withdraw in the text clamp and the password
     * callback.
     */
    private int mType = 1;
    private String bizId;

    private EditText moneyEdit;
    private TextView rechargeButton;

    /**
     * Both dialogs stay null until first shown. dismissDialogs checks for null because a trade
     * result can arrive when only one of them was ever opened.
     */
    private SmsDialog smsDialog;
    private PwdDialog pwdDialog;

    /**
     * Receives the presenter as an untyped Object and casts it. A non-matching type fails here
     * with ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((PlusRechargeContract.FeedbackListener) presenter);
    }

    /**
     * With null, it falls back to a PlusRechargePresenter bound to this view. getActivity() must
     * already be non-null when this runs.
     */
    public void attachPresenter(PlusRechargeContract.FeedbackListener presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PlusRechargePresenter(getActivity(), this);
        }
    }

    /**
     * A missing arguments bundle leaves mType at its default of 1, which is deposit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("RechargeType");
            bizId = bundle.getString("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_plus_recharge_fragment, container, false);
    }

    /**
     * The title depends on mType, so onCreate must have read the arguments before this runs. Views
     * are looked up through the activity rather than through the inflated view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        moneyEdit = (EditText) getActivity().findViewById(R.id.money_edit);
        rechargeButton = (TextView) getActivity().findViewById(R.id.recharge_button);
        loadData();
    }

    /**
     * Called on every resume, including after returning from the set-password pages, so the
     * keyboard never stays open over the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtils2.hideSoftkeyboard(getActivity());
    }

    /**
     * Returning true sends every back press to onBackIntercepted instead of the default handling.
     */
    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public void onBackIntercepted() {
        super.onBackIntercepted();
        // 返回按钮拦截
        goBack();
    }

    /**
     * Does nothing without a presenter, so no loading indicator is left showing with no request
     * behind it. updateView is the matching call that dismisses the indicator.
     */
    private void loadData() {
        if (presenter != null) {
            showLoading2();
            // 获取充值/提现页信息
            presenter.loadRechargeInfo(mType);
        }
    }

    /**
     * Called back by the presenter after loadRechargeInfo. It rebuilds the bank row, the amount
     * box and the buttons from presenter.getRechargeInfo(), and fires the page-shown stat once per
     * successful load.
     */
    @Override
    public void updateView() {
        dismissLoading();
        // A null info object means the load failed or returned nothing. The else branch then shows
        // the empty layout instead of the content panel.
        if (presenter.getRechargeInfo() != null) {
            hideEmptyView();
            RelativeLayout contentPannel = (RelativeLayout) getActivity().findViewById(R.id.content_pannel);
            contentPannel.setVisibility(View.VISIBLE);
            // 更新银行卡信息
            updateBankInfo();
            // 更新金额输入框
            updateAmountInput();
            // 显示底部按钮
            setupButtons();
            if (mType == 1) {
                ClickStats.rechargePageShown(bizId);
            } else if (mType == 2) {
                ClickStats.withdrawPageShown(bizId);
            }
        } else {
            // 无数据时显示空页面，有网络时点击重新加载
            showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the empty view only retries when the network is reachable.
                    // Otherwise it does nothing, and the empty view stays.
                    if (CommonUtils2.isNetAvailable(PlusRechargeFragment.this.getActivity())) {
                        loadData();
                    }
                }
            });
        }
    }

    /**
     * A mType other than 1 or 2 leaves the title unset.
     */
    private void initTitle() {
        if (mType == 1) {
            setTopTitle(getString(R.string.p_deposit));
        } else if (mType == 2) {
            setTopTitle(getString(R.string.p_withdraw));
        }
    }

    /**
     * Deposit shows the daily limit taken from maxFee, while withdraw shows the server's
     * withdrawTimeTip. Both modes show the bank name followed by the card number in parentheses.
     */
    private void updateBankInfo() {
        TextView bankTitle = (TextView) getActivity().findViewById(R.id.bank_title);
        TextView bankName = (TextView) getActivity().findViewById(R.id.bank_name);
        TextView bankHint = (TextView) getActivity().findViewById(R.id.bank_hint);
        if (presenter.getRechargeInfo() != null) {
            if (mType == 1) {
                bankTitle.setText(getString(R.string.p_deposit_bank_name));
                // maxFee is passed through MoneyUtils.formatMoney before display. It is the same
                // unit that getAmountCents produces, because the text watcher and submitRecharge
                // compare the two directly.
                bankHint.setText(getString(R.string.p_oneday_exchange_limit, MoneyUtils.formatMoney(presenter.getRechargeInfo().maxFee)));
            } else if (mType == 2) {
                bankTitle.setText(getString(R.string.p_withdraw_bank_name));
                bankHint.setText(presenter.getRechargeInfo().withdrawTimeTip);
            }
            bankName.setText(presenter.getRechargeInfo().bankName + "(" + presenter.getRechargeInfo().cardNum + ")");
        }
    }

    /**
     * Sets up the amount box: the server tip as a hint, a decimal-number keyboard, an input filter
     * limiting the format, and a watcher that refreshes the button and clamps the amount to its
     * limit.
     */
    private void updateAmountInput() {
        TextView rechargeTitle = (TextView) getActivity().findViewById(R.id.recharge_title);
        if (mType == 1) {
            rechargeTitle.setText(getString(R.string.p_deposit_money));
        } else if (mType == 2) {
            rechargeTitle.setText(getString(R.string.p_withdraw_money));
        }

        if (presenter.getRechargeInfo() != null && moneyEdit != null) {
            final String tips = presenter.getRechargeInfo().tips;
            SpannableString spannableString = new SpannableString(tips);
            // The hint is forced to 12 dip, non-bold text across its full length. It then reads
            // smaller than typed amounts while keeping the server wording.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannedString spannedString = new SpannedString(spannableString);

            moneyEdit.setHint(spannedString);
            // TYPE_CLASS_NUMBER with the decimal flag brings up a digits-and-point keyboard. The
            // filter below still enforces the format, because pasted text can bypass the keyboard.
            moneyEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            // 限制输入
            moneyEdit.setFilters(new InputFilter[]{new InputFilter() {
                // Returning "" rejects the insertion, and returning null accepts it unchanged. The
                // three rules are checked in order, and the first match wins.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // A leading point is refused. The box can never start with ".".
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "";
                    }
                    // Once the text is exactly "0", only a point may follow, so "05" cannot be
                    // typed while "0.5" can.
                    if (dest.toString().equals("0") && !source.equals(".") && source.toString().length() > 0) {
                        return "";
                    }
                    // Counts from the point to the end of the current text. "12.34" gives ".34" of
                    // length 3, so any further insertion is refused, which caps the amount at two
                    // decimals.
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        String mSubstring = dest.toString().substring(index);
                        if (mSubstring.length() == 3) {
                            return "";
                        }
                    }
                    return null;
                }
            }});
            // Runs on every edit, including the setText it makes itself when clamping. The clamped
            // value equals the limit, so the second pass does not clamp again.
            moneyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Refreshed before any clamping, so the button state matches the text that was
                    // just typed.
                    refreshButtonState();
                    // The limit check uses the same cent value that submit will send. For example,
                    // typing "600" gives 60000 against a maxFee of 50000, so the text is replaced
                    // with the formatted maxFee.
                    long fee = getAmountCents();
                    if (mType == 1) {
                        // Deposit is capped by maxFee.
                        if (fee > presenter.getRechargeInfo().maxFee) {
                            String maxFormat = MoneyUtils.formatMoney(presenter.getRechargeInfo().maxFee);
                            moneyEdit.setText(maxFormat);
                            moneyEdit.setSelection(maxFormat.length());
                        }
                    } else {
                        // Every mType other than 1 is capped by the withdrawable balance, in the
                        // same units as the cent amount.
                        if (fee > presenter.getRechargeInfo().balance) {
                            String balanceFormat = MoneyUtils.formatMoney(presenter.getRechargeInfo().balance);
                            moneyEdit.setText(balanceFormat);
                            moneyEdit.setSelection(balanceFormat.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Converts the typed yuan string into whole cents. The float is truncated, not rounded, so
     * "12.5" gives 1250 and an empty box gives 0.
     */
    private long getAmountCents() {
        long fee = 0L;
        if (moneyEdit != null) {
            String amount = moneyEdit.getText().toString();
            // The literal "0." is treated as zero, the same as an empty box.
            if (!CommonUtils2.isEmpty(amount) && !amount.equals("0.")) {
                // 输入金额单位是元，转换为分
                fee = (long) (Float.parseFloat(amount) * 100);
            }
        }
        return fee;
    }

    /**
     * For deposit, the subtitle and the withdraw-all link are hidden. For withdraw, they show the
     * formatted balance, and a tap fills the box with it. Both modes get a next-step handler and
     * end with a button-state refresh.
     */
    private void setupButtons() {
        TextView rechargeSubtitle = (TextView) getActivity().findViewById(R.id.recharge_subtitle);
        TextView rechargeAll = (TextView) getActivity().findViewById(R.id.recharge_all_button);
        if (mType == 1) {
            rechargeSubtitle.setVisibility(View.GONE);
            rechargeAll.setVisibility(View.GONE);
            rechargeButton.setText(getString(R.string.p_next_step));
            rechargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils2.hideSoftkeyboard(getActivity());
                    submitRecharge();
                    ClickStats.rechargeNextClicked(bizId);
                    // Disabling for 5000 ms blocks repeat taps while a request is in flight. The
                    // delayed re-enable is skipped if the fragment can no longer update its views.
                    rechargeButton.setEnabled(false);
                    // The Handler has no explicit Looper, so it binds to the calling thread's
                    // looper, which for a click listener is the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PlusRechargeFragment.this.canUpdateView() && rechargeButton != null) {
                                rechargeButton.setEnabled(true);
                            }
                        }
                    }, 5000);
                }
            });
        } else if (mType == 2) {
            rechargeSubtitle.setVisibility(View.VISIBLE);
            // The formatted balance is captured once, when the buttons are built. Withdraw-all
            // therefore uses the balance from the last load, not a live value.
            final String balanceFormat = MoneyUtils.formatMoney(presenter.getRechargeInfo().balance);
            rechargeSubtitle.setText(getString(R.string.p_last_money, balanceFormat));
            rechargeAll.setVisibility(View.VISIBLE);
            rechargeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires the watcher, so the button state refreshes and the
                    // balance clamp is checked as well.
                    moneyEdit.setText(balanceFormat);
                    moneyEdit.setSelection(balanceFormat.length());
                    ClickStats.withdrawAllClicked();
                }
            });
            rechargeButton.setText(getString(R.string.p_next_step));
            rechargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils2.hideSoftkeyboard(getActivity());
                    submitWithdraw();
                    ClickStats.withdrawNextClicked();
                    rechargeButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PlusRechargeFragment.this.canUpdateView() && rechargeButton != null) {
                                rechargeButton.setEnabled(true);
                            }
                        }
                    }, 5000);
                }
            });
        }
        // Sets the first button state from the current text, which is usually empty, leaving the
        // button inactive until an amount is typed.
        refreshButtonState();
    }

    /**
     * An amount counts only when the text is non-empty and converts to a non-zero cent value, so
     * "0", "0." and "0.00" all leave the button inactive and unclickable.
     */
    private void refreshButtonState() {
        String moneyStr = moneyEdit.getText().toString();
        if (!CommonUtils2.isEmpty(moneyStr) && getAmountCents() != 0) {
            rechargeButton.setBackgroundResource(R.drawable.p_w_draw_45dp_ff7b23);
            rechargeButton.setClickable(true);
        } else {
            rechargeButton.setBackgroundResource(R.drawable.p_w_draw_45dp_ffbd91);
            rechargeButton.setClickable(false);
        }
    }

    /**
     * This submit-time limit check repeats the watcher's clamp. action_type "1" starts the
     * deposit, and the SMS fields stay empty.
     */
    private void submitRecharge() {
        long fee = getAmountCents();
        // An amount over maxFee gets a toast and sends nothing.
        if (fee > presenter.getRechargeInfo().maxFee) {
            ToastUtils.showToast(getContext(), getString(R.string.p_over_single_limit));
            return;
        }
        requestRecharge("1", "", "", String.valueOf(fee));
    }

    /**
     * Refuses amounts above the balance. It then checks whether the withdrawal would pull the
     * balance below activityFee and, if so, shows the retain dialog instead of continuing.
     */
    private void submitWithdraw() {
        long fee = getAmountCents();
        if (fee > presenter.getRechargeInfo().balance) {
            ToastUtils.showToast(getContext(), getString(R.string.p_w_withdraw_amount_tip));
            return;
        }
        // Triggers only when the balance is at or above activityFee now and the remainder would
        // drop below it. With a balance of 10000, activityFee 5000 and fee 6000, the remainder is
        // 4000, so the dialog shows.
        if (presenter.getRechargeInfo().balance >= presenter.getRechargeInfo().activityFee && presenter.getRechargeInfo().balance - fee < presenter.getRechargeInfo().activityFee) {
            showRetainDialog(fee);
            return;
        }
        checkPwdThenSubmit(fee);
    }

    /**
     * With isPwdSet equal to "1", the password view opens straight away. Otherwise it registers a
     * one-shot result listener and opens the set-password pages.
     */
    private void checkPwdThenSubmit(long fee) {
        // Compares with isPwdSet as the receiver, so this throws if the server omitted that field.
        if (presenter.getRechargeInfo().isPwdSet.equals("1")) {
            showPwdDialog(fee);
        } else {
            // The listener unregisters itself on its first result, whether that result is success
            // or failure, and reloads the page so a new isPwdSet is picked up.
            WPwdJumpUtil.setISetPayPwdResultListener(new ISetPayPwdResultListener() {
                @Override
                public void onResult(boolean isTrue) {
                    WPwdJumpUtil.unRegisterSetPwdListener();
                    loadData();
                }
            });
            // The listener must be registered before this jump, because the result can come back
            // only through it.
            WPwdJumpUtil.toPayPwdPages(getContext(), 1000);
            ClickStats.withdrawSetPwdJump();
        }
    }

    /**
     * Builds the recharge request map and shows the loading indicator before handing the map to
     * the presenter. If the presenter is null, the indicator is shown anyway and nothing dismisses
     * it.
     */
    private void requestRecharge(String actionType, String smsKey, String smsTradeNo, String fee) {
        showLoading2();
        if (presenter != null) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "recharge");
            param.put("action_type", actionType);
            param.put("", bizId);
            param.put("device_dfp", PayBaseInfoUtils.getDfp());
            // Only action_type "2", the SMS resend, carries the SMS key and trade number from the
            // previous trade info.
            if ("2".equals(actionType)) {
                param.put("sms_key", smsKey);
                param.put("sms_trade_no", smsTradeNo);
            }
            param.put("", fee);
            presenter.doRecharge(param);
        }
    }

    /**
     * Called after a recharge request returns trade info. sign_status 1 opens the SMS view in
     * signing mode. Status 2 opens the password view when a password is set, and the plain SMS
     * view otherwise. Any other status does nothing.
     */
    @Override
    public void onSignStatusChecked() {
        if (presenter.getTradeInfo() != null) {
            long fee = getAmountCents();
            // The amount is read again from the box rather than passed along, so it reflects the
            // text at the moment the presenter calls back.
            if (presenter.getTradeInfo().sign_status == 1) {
                showSmsDialog(fee, true);
                ClickStats.signSmsDialogShown(bizId);
            } else if (presenter.getTradeInfo().sign_status == 2) {
                if (presenter.getRechargeInfo().isPwdSet.equals("1")) {
                    showPwdDialog(fee);
                    ClickStats.pwdDialogShown(bizId);
                } else {
                    showSmsDialog(fee, false);
                    ClickStats.smsDialogShown(bizId);
                }
            }
        }
    }

    /**
     * The SMS dialog is a view in the activity layout, found by id, not a separately created
     * window. Re-showing it replaces the callback so it carries the current amount.
     */
    private void showSmsDialog(final long amount, boolean isSmsAuth) {
        // The dialog view is looked up anew on each call and stored so that dismissDialogs can
        // reach it later.
        smsDialog = (SmsDialog) getActivity().findViewById(R.id.sms_dialog);
        smsDialog.showSmsDialog(isSmsAuth, presenter.getRechargeInfo().bankIcon, presenter.getRechargeInfo().bankName + "(" + presenter.getRechargeInfo().cardNum + ")", presenter.getTradeInfo().reg_mobile);
        // A code entry confirms the deposit with an empty password. Resend issues a new recharge
        // with action_type "2", reusing the stored SMS key and trade number.
        smsDialog.setOnVerifySmsCallback(new SmsDialog.OnVerifySmsListener() {
            @Override
            public void onCodeInput(String code) {
                showLoading2();
                if (presenter != null && presenter.getTradeInfo() != null) {
                    presenter.confirmRecharge(String.valueOf(amount), "", bizId, presenter.getTradeInfo().sms_key, presenter.getTradeInfo().sms_trade_no, code);
                }
            }

            @Override
            public void onResend() {
                // Resend is ignored when no trade info exists yet, since its key and trade number
                // come from there.
                if (presenter != null && presenter.getTradeInfo() != null) {
                    requestRecharge("2", presenter.getTradeInfo().sms_key, presenter.getTradeInfo().sms_trade_no, String.valueOf(amount));
                }
            }
        });
    }

    /**
     * A finished password either confirms the deposit with an empty SMS code (mType 1) or closes
     * the view and calls withdraw (any other mType).
     */
    private void showPwdDialog(final long amount) {
        pwdDialog = (PwdDialog) getActivity().findViewById(R.id.pwd_dialog);
        pwdDialog.show();
        pwdDialog.setOnVerifyPwdCallback(new PwdDialog.OnVerifyPwdCallback() {
            @Override
            public void onPwdComplete(String pwd) {
                showLoading2();
                // Deposit passes the SMS key and trade number from onSignStatusChecked's trade
                // info. If that info is null, the loading indicator stays and nothing is sent.
                if (mType == 1) {
                    if (presenter != null && presenter.getTradeInfo() != null) {
                        presenter.confirmRecharge(String.valueOf(amount), pwd, bizId, presenter.getTradeInfo().sms_key, presenter.getTradeInfo().sms_trade_no, "");
                    }
                } else {
                    // Withdraw closes the password view itself before the call, while deposit
                    // leaves closing to dismissDialogs once the result arrives.
                    pwdDialog.dismiss();
                    presenter.withdraw(String.valueOf(amount), pwd, bizId);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog warning that the withdrawal will take the balance below
     * activityFee. Keep and cancel both close it through dismissLoading, and only keep continues
     * to the password step.
     */
    public void showRetainDialog(final long amount) {
        View view = View.inflate(getActivity(), R.layout.p_w_plus_retain_take_out_dialog, null);
        if (view != null) {
            String tip;
            if (presenter.getRechargeInfo().withdrawTip.contains(":")) {
                tip = "";
            } else if (presenter.getRechargeInfo().withdrawTip.contains("")) {
                tip = "";
            } else {
                tip = "";
            }

            TextView contentTitle = (TextView) view.findViewById(R.id.content_title);
            TextView content = (TextView) view.findViewById(R.id.content);
            // When a separator is chosen, the text before its first occurrence becomes the title.
            // The text after it becomes the body, skipping exactly one character, so the split
            // assumes a one-character separator.
            if (!CommonUtils2.isEmpty(tip)) {
                int index = presenter.getRechargeInfo().withdrawTip.indexOf(tip);
                String titleStr = presenter.getRechargeInfo().withdrawTip.substring(0, index);
                String contentStr = presenter.getRechargeInfo().withdrawTip.substring(index + 1);
                contentTitle.setText(titleStr);
                content.setText(contentStr);
            }
            TextView keepButton = (TextView) view.findViewById(R.id.ok_button);
            TextView noButton = (TextView) view.findViewById(R.id.no_button);
            keepButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    checkPwdThenSubmit(amount);
                    ClickStats.retainDialogConfirmClicked();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    ClickStats.retainDialogCancelClicked();
                }
            });
            // Stored in the shared loadingDialog field. Any dismissLoading call, including one
            // from another path, closes this dialog too.
            loadingDialog = PayDialog.newInstance(getActivity(), view);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            ClickStats.retainDialogShown();
        }
    }

    /**
     * Shows the final trade message, plus an icon when tradeIcon is non-empty, in a non-cancelable
     * dialog. Confirming closes the page and opens the small-change home page.
     */
    @Override
    public void showResultDialog(String tradeIcon, String tradeMsg) {
        View view = View.inflate(getActivity(), R.layout.p_w_plus_result_dialog, null);
        if (view != null) {
            ImageView cartoonIcon = (ImageView) view.findViewById(R.id.cartoon_icon);
            if (!CommonUtils2.isEmpty(tradeIcon)) {
                cartoonIcon.setTag(tradeIcon);
                ImageLoader2.loadImage(cartoonIcon);
                cartoonIcon.setVisibility(View.VISIBLE);
            } else {
                cartoonIcon.setVisibility(View.GONE);
            }
            TextView content = (TextView) view.findViewById(R.id.content);
            TextView okButton = (TextView) view.findViewById(R.id.ok_button);
            content.setText(tradeMsg);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish and the home jump run only while the fragment can still update views.
                    // The result-confirmed stat is recorded either way.
                    dismissLoading();
                    if (canUpdateView()) {
                        getActivity().finish();
                        PlusJumpHelper.jumpToPlusHome(getActivity());
                    }
                    if (mType == 1) {
                        ClickStats.rechargeResultConfirmed();
                    } else if (mType == 2) {
                        ClickStats.withdrawResultConfirmed();
                    }
                }
            });
            // This dialog also replaces loadingDialog. Any dialog still held there is no longer
            // referenced once this assignment runs.
            loadingDialog = PayDialog.newInstance(getActivity(), view);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Called by the presenter after a trade result. actionType "2" with errorCode "1" reopens the
     * input for another try. "2" with any other code changes nothing. Every other actionType
     * closes both views.
     */
    @Override
    public void dismissDialogs(String actionType, String errorCode) {
        if ("1".equals(actionType)) {
            if (smsDialog != null) {
                smsDialog.dismiss();
            }
            if (pwdDialog != null) {
                pwdDialog.dismiss();
            }
        } else if ("2".equals(actionType)) {
            // Error code "1" keeps the views open and resets their input, so the user can enter
            // the code or password again.
            if ("1".equals(errorCode)) {
                // 重新输入
                if (smsDialog != null) {
                    smsDialog.setupPasswordInput();
                }
                if (pwdDialog != null) {
                    pwdDialog.setupKeyboard();
                }
            }
        } else {
            // Any actionType besides "1" and "2", including null, closes both views, the same as
            // "1".
            if (smsDialog != null) {
                smsDialog.dismiss();
            }
            if (pwdDialog != null) {
                pwdDialog.dismiss();
            }
        }
    }

}
