/*
 * Runs a three-step upgrade flow on one screen: name and ID number, then bank card and phone, then
 * an SMS code, and finally a result dialog. The fragment is the view side of a contract. It
 * forwards user input to the presenter, which answers through the view callbacks. The field
 * currentStep (1 to 3) decides which panel is visible, which step indicator is lit, what back does
 * and which pingback events are sent. Values entered in earlier steps are cached in fields because
 * the SMS submit rebuilds its request from them. A presenter must be bound before onViewCreated,
 * otherwise no data is requested.
 */
package com.iqiyi.finance.smallchange.plus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.PlusUpgradeContract;
import com.iqiyi.finance.smallchange.plus.model.CardData;
import com.iqiyi.finance.smallchange.plus.model.UpgradeInfo;
import com.iqiyi.finance.smallchange.plus.model.VerifiedUser;
import com.iqiyi.finance.smallchange.plus.model.WPlusOpenAccountModel;
import com.iqiyi.finance.smallchange.plus.pingback.PlusPingbackHelper;
import com.iqiyi.finance.smallchange.plus.presenter.SetPwdPresenter;
import com.iqiyi.finance.smallchange.plus.presenter.PlusUpgradePresenter;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.view.ChooseBankDialog;
import com.iqiyi.finance.smallchange.plus.view.StepInfoView;
import com.iqiyi.finance.smallchange.plus.view.UpgradeBankView;
import com.iqiyi.finance.smallchange.plus.view.UpgradeNameView;
import com.iqiyi.finance.smallchange.plus.view.UpgradeSmsView;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlusUpgradeFragment extends PayBaseFragment implements PlusUpgradeContract.IView {
    /**
     * Read from the "v_fc" argument and attached to every presenter request and pingback event.
     */
    private String flowCode;

    /**
     * Stays null until bindPresenter receives a non-null presenter; while it is null,
     * onViewCreated sends no request.
     */
    private PlusUpgradeContract.IPresenter presenter;

    private StepInfoView stepInfoView;
    private UpgradeNameView nameStepView;
    private UpgradeBankView bankStepView;
    private UpgradeSmsView smsStepView;
    private ChooseBankDialog chooseBankDialog;

    private ScrollView contentScrollView;
    private LinearLayout securityNoticeLayout;

    /**
     * 1 is the name/ID step, 2 the bank card step and 3 the SMS step. It stays 0 when the
     * arguments choose no start step.
     */
    private int currentStep;
    /**
     * Argument "jumptocardinfo": "1" starts at step 2 and "0" starts at step 1. Any other value,
     * including null, leaves currentStep at 0 and sends no request.
     */
    private String jumpToCardInfo;

    /**
     * Latest info from the presenter. A non-empty goBackComment makes leaving the flow ask for
     * confirmation first.
     */
    private UpgradeInfo upgradeInfo;
    /**
     * Cached when step one is submitted and sent later as real_name and id_no in the SMS
     * verification. They stay null when the flow starts at step 2.
     */
    private String realName;
    private String idNo;

    /**
     * These five fields are cached on bank-step submit and reused by the SMS verify and resend
     * requests.
     */
    private String cardId;
    private String cardNum;
    private String bankCode;
    private String bankName;
    private String regMobile;

    /**
     * Last open-account result, kept so the failure dialog's retry action can read is_wipe_input.
     */
    WPlusOpenAccountModel openAccountModel;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((PlusUpgradeContract.IPresenter) presenter);
    }

    /**
     * A non-null presenter is stored directly. With null, a PlusUpgradePresenter is built for this
     * view, and the field is left for that presenter to set.
     */
    public void bindPresenter(PlusUpgradeContract.IPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            // the presenter binds itself to this view
            new PlusUpgradePresenter(getActivity(), this);
        }
    }

    /**
     * Called after a failed request: hides the content and shows the retry layout. A tap
     * re-requests the same start step as onViewCreated, but only when the network is available;
     * otherwise the tap does nothing.
     */
    private void initRetryClick() {
        setContentVisible(View.GONE);
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils2.isNetAvailable(getActivity())) {
                    showLoading2();
                    hideEmptyView();
                    if (presenter != null) {
                        showLoading2();
                        // Resets currentStep from jumpToCardInfo so the retry asks for the start
                        // step again, even if the flow had moved on.
                        if ("1".equals(jumpToCardInfo)) {
                            currentStep = 2;
                            presenter.getUpgradeInfo(String.valueOf(currentStep), flowCode);
                        } else if ("0".equals(jumpToCardInfo)) {
                            currentStep = 1;
                            presenter.getUpgradeInfo(String.valueOf(currentStep), flowCode);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs whenever step data arrives: it swaps the retry view for the content and registers the
     * bank and SMS panel callbacks again.
     */
    private void setupSteps() {
        hideEmptyView();
        setContentVisible(View.VISIBLE);
        setupBankCallbacks();
        setupSmsCallbacks();
    }

    /**
     * The scroll content and the security notice are always shown or hidden together.
     */
    public void setContentVisible(int visible) {
        contentScrollView.setVisibility(visible);
        securityNoticeLayout.setVisibility(visible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both values stay null, so no start step is picked.
        Bundle bundle = getArguments();
        if (bundle != null) {
            flowCode = bundle.getString("v_fc");
            jumpToCardInfo = bundle.getString("jumptocardinfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The step panels are not looked up in this view; initView finds them through the
        // activity.
        View view = inflater.inflate(R.layout.p_plus_upgrade_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, since it assigns the view fields that the step indicator and the
        // callback setup below dereference.
        initView();

        // currentStep is set synchronously before the request goes out, so the indicator below
        // already reflects the chosen start step.
        if (presenter != null) {
            showLoading2();
            if ("1".equals(jumpToCardInfo)) {
                currentStep = 2;
                presenter.getUpgradeInfo(String.valueOf(currentStep), flowCode);
            } else if ("0".equals(jumpToCardInfo)) {
                currentStep = 1;
                presenter.getUpgradeInfo(String.valueOf(currentStep), flowCode);
            }
        }

        // With currentStep 0, meaning no start step was chosen, no step is highlighted.
        if (currentStep == 1) {
            stepInfoView.setStepOneActive();
        } else if (currentStep == 2) {
            stepInfoView.setStepTwoActive();
        }

        // Registered here so the panels react before data arrives; setupSteps registers them again
        // after each load.
        setupBankCallbacks();
        setupSmsCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume so the title bar's back button goes through the step-aware handler.
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackStep();
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        // Always true, so the system back key is handed to onBackIntercepted instead of the
        // default handling.
        return true;
    }

    @Override
    public void onBackIntercepted() {
        super.onBackIntercepted();

        handleBackStep();
    }

    /**
     * From step 3 the user goes back to step 2 inside this screen: the SMS panel is hidden and the
     * bank panel shown. From any other step the user is asked about leaving.
     */
    public void handleBackStep() {
        if (currentStep == 3) {//返回到第二步
            smsStepView.dismiss();
            stepInfoView.setStepTwoActive();
            currentStep = 2;
            bankStepView.show();
        } else if (currentStep == 2) {
            showExitConfirm();
        } else {//退出更新记名钱包流程
            showExitConfirm();
        }
    }

    /**
     * Confirmation appears only when the server supplied goBackComment; otherwise the flow leaves
     * at once. The positive button keeps the user in the flow and the negative one leaves through
     * goBack. Both log the step the dialog came from, for steps 1 and 2 only.
     */
    public void showExitConfirm() {
        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.goBackComment)) {
            PayDialog alert = PayDialog.newInstance(getActivity(), null);
            alert.setMessageText(upgradeInfo.goBackComment)
                    .setPositiveBtnText(getString(R.string.f_plus_update_verifty_dialog_right), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentStep == 1) {
                                PlusPingbackHelper.sendStepOneExitDialogClick(flowCode, PlusPingbackHelper.RSEAT_CONTINUE);
                            } else if (currentStep == 2) {
                                PlusPingbackHelper.sendStepTwoExitDialogClick(flowCode, PlusPingbackHelper.RSEAT_CONTINUE);
                            }

                            dialog.dismiss();
                        }
                    })
                    .setNegativeBtnText(getString(R.string.f_plus_update_verifty_dialog_left), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentStep == 1) {
                                PlusPingbackHelper.sendStepOneExitDialogClick(flowCode, PlusPingbackHelper.RSEAT_EXIT);
                            } else if (currentStep == 2) {
                                PlusPingbackHelper.sendStepTwoExitDialogClick(flowCode, PlusPingbackHelper.RSEAT_EXIT);
                            }

                            dialog.dismiss();

                            goBack();
                        }
                    })
                    .show();

            // The back key on the dialog only dismisses it and consumes the event, so the flow
            // stays where it was.
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // A failure to dismiss is only logged.
                        try {
                            dialog.dismiss();
                        } catch (Exception localException) {
                            DbLog.i("PayDialog", localException.getMessage());
                        }
                        result = true;
                    }
                    return result;
                }
            });

            alert.show();
            // When called from handleBackStep, currentStep is never 3 here, so these two branches
            // cover every show event.
            if (currentStep == 1) {
                PlusPingbackHelper.sendStepOneExitDialogShow(flowCode);
            } else if (currentStep == 2) {
                PlusPingbackHelper.sendStepTwoExitDialogShow(flowCode);
            }
        } else {
            goBack();
        }
    }

    /**
     * Panels are found in the activity's view tree, not through the fragment's own view. These ids
     * must therefore resolve there before any of the fields are used.
     */
    protected void initView() {
        setTopTitle(getString(R.string.p_w_update));

        contentScrollView = (ScrollView) getActivity().findViewById(R.id.content_pannel);
        stepInfoView = (StepInfoView) getActivity().findViewById(R.id.stepInfoPannel);
        nameStepView = (UpgradeNameView) getActivity().findViewById(R.id.stepOnePannel);
        bankStepView = (UpgradeBankView) getActivity().findViewById(R.id.stepTwoPannel);
        smsStepView = (UpgradeSmsView) getActivity().findViewById(R.id.stepThreePannel);
        chooseBankDialog = (ChooseBankDialog) getActivity().findViewById(R.id.choose_bank_pannel);
        securityNoticeLayout = (LinearLayout) getActivity().findViewById(R.id.p_security_notice_layout);
        // Shown on entry; setContentVisible hides it together with the content when a request
        // fails.
        securityNoticeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpgradeInfoLoaded(UpgradeInfo info) {
        upgradeInfo = info;
        setupSteps();

        nameStepView.bindInfo(info);
        nameStepView.setOnUpgradeNameCallback(new UpgradeNameView.OnUpgradeNameCallback() {
            @Override
            public void onNextSubmit(boolean checked, String name, String cardNum) {
                showLoading2();
                // Cached before verification because the step-three request sends them again.
                realName = name;
                idNo = cardNum;
                // The verification result comes back through onUserVerified.
                presenter.verifyUserInfo(name, cardNum, flowCode);
                PlusPingbackHelper.sendStepOneNextClick(flowCode);
            }

            @Override
            public void onNameCommentClick(String title, String msg) {
                showResultDialog(title, msg);
            }
        });

        PlusPingbackHelper.sendStepOneShow(flowCode);
        // The ready event tag depends only on whether the name panel came prefilled.
        if (nameStepView.hasPrefilledInfo) {
            PlusPingbackHelper.sendStepOneReadyShow("lq_new_update_1_ready2", flowCode);
        } else {
            PlusPingbackHelper.sendStepOneReadyShow("lq_new_update_1_ready0", flowCode);
        }
    }

    @Override
    public void onBankStepReady(UpgradeInfo info) {
        upgradeInfo = info;

        nameStepView.dismiss();
        stepInfoView.setStepTwoActive();
        currentStep = 2;
        setupSteps();

        bankStepView.setData(info.title, info.cards, info.supportBankComment, info.reg_mobile, info.content, info.mobileComment);

        PlusPingbackHelper.sendStepTwoShow(flowCode);
        // Card and phone present sends ready2, neither sends ready0, and phone only sends ready1.
        // A card without a phone sends no ready event.
        if (bankStepView.hasCard && bankStepView.hasPhone) {
            PlusPingbackHelper.sendStepTwoReadyShow("lq_new_update_2_ready2", flowCode);
        } else if (!bankStepView.hasCard && !bankStepView.hasPhone) {
            PlusPingbackHelper.sendStepTwoReadyShow("lq_new_update_2_ready0", flowCode);
        } else if (!bankStepView.hasCard && bankStepView.hasPhone) {
            PlusPingbackHelper.sendStepTwoReadyShow("lq_new_update_2_ready1", flowCode);
        }
    }

    @Override
    public void onRequestFailed() {
        initRetryClick();
    }

    public void setupBankCallbacks() {
        // Submitting requests an SMS code, a card change opens the bank chooser, a completed card
        // number triggers a card check, and tag taps show an info dialog.
        bankStepView.setOnUpgradeNameCallback(new UpgradeBankView.UpgradeCallback() {
            @Override
            public void onSubmit(String cardId, String bankCode, String cardNum, String phone, String noticeMsg) {
                Map<String, String> params = new HashMap<>();
                // action_type "1" marks the first SMS request; onResendClick sends "2" together
                // with the sms_key and sms_trade_no from the auth result.
                params.put("method", "promote");
                params.put("action_type", "1");
                params.put("v_fc", flowCode);
                params.put("device_dfp", PayBaseInfoUtils.getDfp());
                params.put("card_id", cardId);
                params.put("bank_code", bankCode);
                params.put("card_num", cardNum);
                params.put("reg_mobile", phone);

                // Cached because the SMS verification request is rebuilt from these later;
                // noticeMsg is stored as the bank name and sent as bank_name.
                PlusUpgradeFragment.this.cardId = cardId;
                PlusUpgradeFragment.this.cardNum = cardNum;
                PlusUpgradeFragment.this.bankCode = bankCode;
                PlusUpgradeFragment.this.bankName = noticeMsg;
                PlusUpgradeFragment.this.regMobile = phone;

                // The outcome comes back through onAuthStatusChecked.
                presenter.requestSmsCode(params);
                PlusPingbackHelper.sendStepTwoNextClick(flowCode);
            }

            @Override
            public void onTagClick(String title, String msg) {
                showResultDialog(title, msg);
            }

            @Override
            public void onChangeCard(List<CardData> cardData, int currentIndex) {
                // The chooser listener is reinstalled on each opening. "Add" clears the bank
                // panel's inputs; a selection fills in its bank code, name and list index.
                chooseBankDialog.showBankList(cardData, currentIndex);
                chooseBankDialog.setOnChooseBankCallback(new ChooseBankDialog.ChooseBankListener() {
                    @Override
                    public void onAddBankClick() {
                        bankStepView.clearInput();
                    }

                    @Override
                    public void onBankSelected(String bankCode, String name, int currentIndex) {
                        bankStepView.fillInput(bankCode, name, currentIndex);
                    }
                });
            }

            @Override
            public void onCardNumComplete(String cardNum, String bankCode) {
                // The answer comes back through onBankCardChecked.
                presenter.checkBankCard(cardNum, bankCode);
            }
        });
    }

    @Override
    public void onBankCardChecked(boolean isMatchedCard, WBankCardInfoModel model, final String bankInfo) {
        if (isMatchedCard) {
            bankStepView.setCardTypeInfo(model.bankIconUrl, model.bankName, model.bankCode);
        } else {
            bankStepView.setCardTypeInfo("", "", "");
            View parent = View.inflate(getContext(), R.layout.p_plus_check_bank_error_dialog, null);
            if (parent != null) {
                TextView resultDescription = (TextView) parent.findViewById(R.id.content_description);
                resultDescription.setText(model.msg);
                resultDescription.setVisibility(View.VISIBLE);

                TextView okButton = (TextView) parent.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissLoading();
                        bankStepView.focusCardNum();
                    }
                });

                TextView noButton = (TextView) parent.findViewById(R.id.no_button);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissLoading();
                        // bankInfo is split at its first colon. "A:B" opens a dialog titled "A"
                        // with message "B"; text without a colon opens no dialog.
                        if (!CommonUtils2.isEmpty(bankInfo) && bankInfo.contains(":")) {
                            int index = bankInfo.indexOf(":");
                            String title = bankInfo.substring(0, index);
                            String msg = bankInfo.substring(index + 1);
                            showResultDialog(title, msg);
                        }

                        bankStepView.focusCardNum();
                    }
                });

                // The new dialog replaces whatever was held in loadingDialog. Being
                // non-cancelable, it cannot be closed by back or an outside tap.
                dismissLoading();
                loadingDialog = PayDialog.newInstance(getActivity(), parent);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onAuthStatusChecked() {
        if (presenter == null || presenter.getAuthResult() == null) {
            return;
        }

        if (presenter.getAuthResult().auth_status == 1) {//银行卡认证验证通过，进行验证码认证
            bankStepView.dismiss();
            stepInfoView.setAllStepsActive();
            currentStep = 3;
            // The SMS panel shows the phone returned in the auth result, not necessarily the one
            // typed.
            smsStepView.show(presenter.getAuthResult().reg_mobile);
            PlusPingbackHelper.sendStepThreeShow(flowCode);
        } else if (presenter.getAuthResult().auth_status == 2) {//银行卡认证失败
            if ("1".equals(presenter.getAuthResult().errorItem)) {//卡号错误
                bankStepView.focusCardNum();
                showResultDialog("", presenter.getAuthResult().description);
            } else if ("2".equals(presenter.getAuthResult().errorItem)) {//手机号错误
                bankStepView.focusPhone();
                showResultDialog("", presenter.getAuthResult().description);
            } else {//错误信息
                PayToast.showCustomToast(getContext(), presenter.getAuthResult().msg);
            }
        }
    }

    @Override
    public void onUserVerified(VerifiedUser user) {
        if (user != null) {
            if (user.status == 1) {//姓名和身份证号验证通过，进入填写银行卡界面
                nameStepView.dismiss();
                stepInfoView.setStepTwoActive();
                currentStep = 2;
                bankStepView.setData(user.title, user.cards, user.supportBankComment, user.reg_mobile, user.content, user.mobileComment);

                PlusPingbackHelper.sendStepTwoShow(flowCode);
                // Same ready-event mapping as in onBankStepReady.
                if (bankStepView.hasCard && bankStepView.hasPhone) {
                    PlusPingbackHelper.sendStepTwoReadyShow("lq_new_update_2_ready2", flowCode);
                } else if (!bankStepView.hasCard && !bankStepView.hasPhone) {
                    PlusPingbackHelper.sendStepTwoReadyShow("lq_new_update_2_ready0", flowCode);
                } else if (!bankStepView.hasCard && bankStepView.hasPhone) {
                    PlusPingbackHelper.sendStepTwoReadyShow("lq_new_update_2_ready1", flowCode);
                }
            } else if (user.status == 2) {//姓名和身份证号验证失败
                if ("1".equals(user.errorItem)) {//设置焦点到姓名输入框
                    nameStepView.requestNameFocus();
                    showResultDialog("", user.description);
                } else if ("2".equals(user.errorItem)) {//设置焦点到身份证号输入框
                    nameStepView.requestIdFocus();
                    showResultDialog("", user.description);
                } else {//错误信息
                    PayToast.showCustomToast(getContext(), user.msg);
                }
            }
        }
    }

    public void setupSmsCallbacks() {
        smsStepView.setOnUpgradeSmsCallback(new UpgradeSmsView.OnUpgradeSmsCallback() {
            // Fires once the code is fully entered and builds the final open-account request. It
            // reads the auth result without a null check; the panel is only shown after
            // onAuthStatusChecked found one.
            @Override
            public void onCodeComplete(String code) {
                showLoading2();

                Map<String, String> verifyParams = new HashMap<>();
                verifyParams.put("sms_key", presenter.getAuthResult().sms_key);
                verifyParams.put("sms_trade_no", presenter.getAuthResult().sms_trade_no);
                verifyParams.put("sms_code", code);
                verifyParams.put("card_id", cardId);
                verifyParams.put("card_num", cardNum);
                // If the flow started at step 2, these are null; HashMap stores null values
                // without complaint.
                verifyParams.put("id_no", idNo);
                verifyParams.put("real_name", realName);
                // The phone typed in step two wins and the auth result's phone is the fallback.
                // When both are empty, no reg_mobile key is sent.
                if (!CommonUtils2.isEmpty(PlusUpgradeFragment.this.regMobile)) {
                    verifyParams.put("reg_mobile", regMobile);
                } else {
                    if (!CommonUtils2.isEmpty(presenter.getAuthResult().reg_mobile)) {
                        verifyParams.put("reg_mobile", presenter.getAuthResult().reg_mobile);
                    }
                }
                verifyParams.put("bank_code", bankCode);
                verifyParams.put("bank_name", bankName);
                verifyParams.put("v_fc", flowCode);
                verifyParams.put("device_dfp", PayBaseInfoUtils.getDfp());
                presenter.submitOpenAccount(verifyParams);
            }

            @Override
            public void onResendClick() {
                if (presenter != null && presenter.getAuthResult() != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "promote");
                    params.put("action_type", "2");
                    params.put("v_fc", flowCode);
                    params.put("device_dfp", PayBaseInfoUtils.getDfp());
                    params.put("card_id", cardId);
                    params.put("sms_key", presenter.getAuthResult().sms_key);
                    params.put("sms_trade_no", presenter.getAuthResult().sms_trade_no);
                    if (!CommonUtils2.isEmpty(PlusUpgradeFragment.this.regMobile)) {
                        params.put("reg_mobile", regMobile);
                    } else {
                        if (!CommonUtils2.isEmpty(presenter.getAuthResult().reg_mobile)) {
                            params.put("reg_mobile", presenter.getAuthResult().reg_mobile);
                        }
                    }

                    presenter.requestSmsCode(params);
                    PlusPingbackHelper.sendSmsResendClick(flowCode);
                }
            }
        });
    }

    @Override
    public void onOpenAccountResult(WPlusOpenAccountModel model) {
        openAccountModel = model;
        if (model != null) {
            //更新开户成功
            if (model.code.equals("SUC00000")) {
                showOpenAccountResultDialog(true, model.title, model.description, model.checkbox, model.checked, model.returnTarget, model.icon, model.isSetPwd);
            } else if (model.code.equals("SUC10000")) {
                showOpenAccountResultDialog(true, model.msg, "", "", 0, model.returnTarget, model.icon, model.isSetPwd);
            } else {
                String description = model.description;
                if (CommonUtils2.isEmpty(description)) {//错误信息 - 更新开户错误码
                    PayToast.showCustomToast(getContext(), model.msg);
                } else {
                    // The failure dialog passes no icon and set-password flag "0". returnTarget
                    // becomes the action that its OK button takes.
                    showOpenAccountResultDialog(false, "", description, "", 0, model.returnTarget, "", "0");
                }
            }
        }
    }

    //===================================
    // Private Methods
    //===================================

    private void showResultDialog(String title, String description) {
        // Closes any dialog held in loadingDialog first, so only one of these dialogs is held at a
        // time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        View parent = View.inflate(getActivity(), R.layout.p_w_plus_upgrade_result_dialog, null);
        if (parent != null) {
            TextView resultTitle = (TextView) parent.findViewById(R.id.content_title);
            // The title view is made visible even when the title is empty, as the callers above
            // pass "".
            resultTitle.setText(title);
            resultTitle.setVisibility(View.VISIBLE);

            TextView resultDescription = (TextView) parent.findViewById(R.id.content_description);
            if (!CommonUtils2.isEmpty(description)) {
                // Semicolons become line breaks, so "a;b" shows as two lines.
                if (description.contains(";")) {
                    resultDescription.setText(description.replaceAll(";", "\n"));
                } else {
                    resultDescription.setText(description);
                }
                resultDescription.setVisibility(View.VISIBLE);
            }

            TextView okButton = (TextView) parent.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                }
            });

            // Non-cancelable; the OK button is the intended way to close it.
            loadingDialog = PayDialog.newInstance(getActivity(), parent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * One dialog layout serves both outcomes. On success the icon, title, description and checkbox
     * each appear only when their value is non-empty, and the checkbox starts ticked only when
     * defaultChecked is 1. On failure only the description appears. The OK button's behaviour
     * depends on success, setPwd and action.
     */
    private void showOpenAccountResultDialog(final boolean success, String title, String description, String checkboxTitle, int defaultChecked, final int action, String icon, final String setPwd) {
        View parent = View.inflate(getActivity(), R.layout.p_w_plus_upgrade_result_dialog, null);
        if (parent != null) {
            ImageView sucIcon = (ImageView) parent.findViewById(R.id.suc_icon);
            TextView resultTitle = (TextView) parent.findViewById(R.id.content_title);
            TextView resultDescription = (TextView) parent.findViewById(R.id.content_description);
            RelativeLayout checkboxPannel = (RelativeLayout) parent.findViewById(R.id.content_check_pannel);
            final CheckBox checkBox = (CheckBox) parent.findViewById(R.id.content_checkbox);
            TextView checkboxDescription = (TextView) parent.findViewById(R.id.content_checkbox_title);

            if (success) {
                sucIcon.setVisibility(View.VISIBLE);
                // The icon URL is put in the view's tag before loading the image into the view.
                if (!CommonUtils2.isEmpty(icon)) {
                    sucIcon.setTag(icon);
                    ImageLoader2.loadImage(sucIcon);
                }

                if (!CommonUtils2.isEmpty(title)) {
                    resultTitle.setText(title);
                    resultTitle.setVisibility(View.VISIBLE);
                } else {
                    resultTitle.setVisibility(View.GONE);
                }

                if (!CommonUtils2.isEmpty(description)) {
                    resultDescription.setText(description);
                    resultDescription.setVisibility(View.VISIBLE);
                } else {
                    resultDescription.setVisibility(View.GONE);
                }

                if (!CommonUtils2.isEmpty(checkboxTitle)) {
                    checkboxDescription.setText(checkboxTitle);
                    checkboxPannel.setVisibility(View.VISIBLE);
                    if (defaultChecked == 1) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                } else {
                    checkboxPannel.setVisibility(View.GONE);
                }
            } else {
                sucIcon.setVisibility(View.GONE);
                resultTitle.setVisibility(View.GONE);
                checkboxPannel.setVisibility(View.GONE);

                if (!CommonUtils2.isEmpty(description)) {
                    resultDescription.setText(description);
                    resultDescription.setVisibility(View.VISIBLE);
                } else {
                    resultDescription.setVisibility(View.GONE);
                }
            }

            TextView okButton = (TextView) parent.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (success) {//点击确定按钮设置密码
                        // setPwd "1" closes this screen and jumps to the plus home. Any other
                        // value opens the set-password page. finish() only schedules closing, so
                        // getActivity() still returns the activity for the jump.
                        if ("1".equals(setPwd)) {
                            if (canUpdateView()) {
                                getActivity().finish();
                                PlusJumpHelper.jumpToPlusHome(getActivity());
                            }
                        } else {
                            openSetPwdPage();
                        }

                        if (success) {
                            // A ticked checkbox is confirmed to the presenter. The choice is
                            // logged as "1" or "0" either way.
                            if (checkBox.isChecked()) {
                                presenter.confirmCheckbox();
                                PlusPingbackHelper.sendCheckboxResult("1", flowCode);
                            } else {
                                PlusPingbackHelper.sendCheckboxResult("0", flowCode);
                            }
                        }
                    } else {
                        // action comes from returnTarget. 2 goes back to step two with the card
                        // number focused and the keyboard shown. 1 leaves for the plus home. 0
                        // stays on step 3 and clears the code input when is_wipe_input is "1".
                        // Other values only log the click.
                        if (action == 2) {//点击确定按钮重新完成短信认证流程
                            smsStepView.dismiss();
                            currentStep = 2;
                            stepInfoView.setStepTwoActive();
                            bankStepView.show();
                            bankStepView.focusCardNum();
                            if (canUpdateView()) {
                                CommonUtils2.showSoftKeyboard(getActivity());
                            }
                        } else if (action == 1) {//点击返回我的钱包
                            if (canUpdateView()) {
                                getActivity().finish();
                                PlusJumpHelper.jumpToPlusHome(getActivity());
                            }
                        } else if (action == 0) { //点击重新输入继续完成短信认证流程
                            if (openAccountModel != null) {
                                if (openAccountModel.is_wipe_input.equals("1")) {//清空输入框
                                    if (smsStepView != null) {
                                        smsStepView.initCodeInput();
                                        smsStepView.initKeyboard();
                                    }
                                }
                            }
                        }

                        PlusPingbackHelper.sendResultFailConfirmClick(flowCode);
                    }

                    // Runs after every branch so the dialog closes whatever the choice.
                    dismissLoading();
                }
            });

            loadingDialog = PayDialog.newInstance(getActivity(), parent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            PlusPingbackHelper.sendResultDialogShow(flowCode);
        }
    }

    private void openSetPwdPage() {
        // A new set-password fragment is built and a SetPwdPresenter is created for it before it
        // is shown.
        PlusSetPwdFragment pwdFragment = new PlusSetPwdFragment();
        // the presenter binds itself to the fragment
        new SetPwdPresenter(getActivity(), pwdFragment);
        showFragment(pwdFragment, true, false);
    }
}
