/*
 * Runs the card payment screen, which either takes a payment password or fingerprint or, when the
 * card needs a second identity check, collects an SMS code plus optional CVV2 and validity.
 * initData copies the launch arguments into fields. updatePageVisibility then picks the password
 * or verification layout and rebuilds the card row and inputs through refreshBankCardView. It
 * first runs from a 500 ms delayed task posted in initView, and runs again after a card switch or
 * a fingerprint fallback. The presenter reads inputs through the getters and answers through
 * showLoading, paySuccess, showDataError or step jumps. The shared empty flags decide which
 * buttons are enabled.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;
import com.iqiyi.finance.commonforpay.state.core.StateManager;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.state.inner.LoadingState;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardFingerprintPayContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardFormPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardPayContract;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.bankcard.presenters.WBankCardPayPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.util.InputLengthListener;
import com.velreren.financesdk.forpay.util.PriceFormatter;
import com.velreren.financesdk.forpay.util.TextWatcherUtil;
import com.velreren.financesdk.forpay.util.ThemeUtil;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import androidx.core.content.ContextCompat;

import java.util.Map;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class WBankCardPayState extends WalletBaseFragment implements IBankCardPayContract.IView {

    /**
     * Its tag carries the icon address built from bankCode, which ImageLoader2 loads on each
     * refresh.
     */
    private ImageView bankIcon;
    private TextView giftsText;
    // 姓名
    private TextView cardNameText;

    private RelativeLayout bankCardLayout;
    private EditText smsCodeEdit;
    /**
     * Starts empty and is replaced from the arguments and again by onCardSelected. It is handed to
     * the presenter through getCardId and to the card list page as the current choice.
     */
    private String cardId = "";
    /**
     * "0" makes showPasswordInput show the set-password tip instead of the password field, and any
     * other non-empty value shows the field. It is also passed to the card list page.
     */
    private String isSetPwd = "0";
    private String partner = "";
    private String orderCode = "";
    private String bankCode = "";
    private String bankName = "";
    private String cardType = "";
    private String cardNumLast = "";
    private EditText passwordEdit;
    /**
     * Must be set through setPresenter before the page paths run, since showPasswordInput,
     * initSmsCodeView and onResume call it without a null check.
     */
    private IBankCardFormPresenter presenter;
    private LinearLayout keyboardLayout;
    private RelativeLayout giftsLayout;
    /**
     * Only the value 1 sends showPasswordInput down the fingerprint path; disableFingerprint sets
     * it back to 0.
     */
    private int fingerprintOpen = 0;
    /**
     * Only "cashier" selects the return arrow for the top-left icon, in initView and in
     * applyTheme; any other value selects the close icon.
     */
    private String from = "noneCashier";

    /**
     * Written by paySuccess before its active check, so a back press on a finished loading state
     * can still pass it to step 9.
     */
    private String payResult = "";
    /**
     * Root container set in onCreateView. It hosts the loading state swapped in by
     * loadingController and also runs the delayed first page refresh.
     */
    private StateWrapperLayout stateLayout;
    private StateManager loadingController;
    private LoadingState loadingView;
    private View paddingView = null;
    private ScrollView scrollView;
    private EditText cvv2Edit;
    /**
     * The three empty flags are written by the length watchers and by onResume, reset to true by
     * onPause, and read by updateButtonState and updateSmsButton. True means the field has no text
     * or is not bound.
     */
    private boolean cvv2Empty = true;
    private boolean validityEmpty = true;
    private boolean smsCodeEmpty = true;
    private EditText validityEdit;
    /**
     * Together with cardCvv2Display, this decides which extra rows are shown, which fields the
     * code-request view waits for, where focus starts and the stat key sent on resume.
     */
    private boolean cardValidityDisplay;
    private boolean cardCvv2Display;
    /**
     * True selects the verification layout, the verify-card title and the highly_verify_card2nd
     * page name. False selects the password or fingerprint path.
     */
    private boolean secondCheckIdentity;
    /**
     * Defaults to true when the argument is missing. When false, the card row is hidden and the
     * offer text and gift row stay hidden.
     */
    private boolean canCardSwitch;
    /**
     * When true, initView swaps the tip and set-password texts and passes true to
     * presenter.setButtonEnabled.
     */
    private boolean fromPlus = false;

    private RelativeLayout inputPwdLayout;

    private TextView setPwdButton;
    private View rootView;
    /**
     * Recomputed before each edit of the validity field. It is true only while the old text has no
     * slash, so a slash is added when the text reaches two characters, but not when the user
     * deletes back past it.
     */
    private boolean slashAllowed = true;
    /**
     * Kept so setupValidityInput can remove the previous watcher before adding a new one, because
     * that setup runs again on each refresh.
     */
    private TextWatcher validityWatcher;

    /**
     * Appends one suffix per extra field shown. With both fields it returns
     * card_smscode-card_cvv2_display-card_validity_display, and with neither it returns
     * card_smscode.
     */
    private String getStatKey() {
        String stat = "card_smscode";
        if (cardCvv2Display) {
            stat = stat + "-card_cvv2_display";
        }
        if (cardValidityDisplay) {
            stat = stat + "-card_validity_display";
        }
        return stat;
    }

    /**
     * Rebuilds the selected-card row, then the verification inputs, and does nothing without an
     * activity. With card switching, the row forwards taps to the presenter's click listener, the
     * password area gets the 16 top margin and the bottom line is hidden. Without switching, the
     * margin is 28, the line shows, and the row and its arrow are hidden. The row is also hidden
     * when bank name, card type and last digits are all empty.
     */
    private void refreshBankCardView() {
        if (getActivity() == null) {
            return;
        }
        View lineView = findViewByIdSafe(R.id.bottom_line);

        bankCardLayout = (RelativeLayout) findViewByIdSafe(R.id.p_w_pay_by_bank_card_p2);
        if (bankCardLayout != null) {

            ImageView arrowIcon = (ImageView) bankCardLayout.findViewById(R.id.p_w_pay_by_bank_card_arrow);

            if (canCardSwitch) {
                if (null != presenter)
                    bankCardLayout.setOnClickListener(presenter.getClickListener());
                if (null != inputPwdLayout) {
                    LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams) inputPwdLayout.getLayoutParams();
                    inputLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_16);

                    lineView.setVisibility(View.GONE);

                }

            } else {
                if (null != inputPwdLayout) {
                    LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams) inputPwdLayout.getLayoutParams();
                    inputLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.p_dimen_28);

                    lineView.setVisibility(View.VISIBLE);

                }
                bankCardLayout.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.INVISIBLE);
            }


            bankIcon = (ImageView) findViewByIdSafe(R.id.p_w_pay_by_bank_card_icon);
            String url = "https://pay.iqiyi.com/image/bank_icon/" + bankCode;
            bankIcon.setTag(url);
            ImageLoader2.loadImage(bankIcon);
            giftsText = (TextView) findViewByIdSafe(R.id.p_w_gifts_tv_for_pay);

            cardNameText = (TextView) findViewByIdSafe(R.id.p_w_pay_by_bank_card_name);
            // Bank name B, card type Debit and last digits 1234 give BDebit(1234).
            String name = bankName + cardType + "(" + cardNumLast + ")";
            cardNameText.setText(name);

            // Called on every refresh, so the SMS, CVV2 and validity views are rebound each time
            // the card changes, even on the password path.
            initSmsCodeView();
            if (BaseCoreUtil.isEmpty(bankName) && BaseCoreUtil.isEmpty(cardType) && BaseCoreUtil.isEmpty(cardNumLast)) {
                bankCardLayout.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Chooses between the verification layout and the password or fingerprint path, then always
     * refreshes the card row. It runs from initView's delayed task, onCardSelected and
     * disableFingerprint, so it must stay safe to repeat. It needs the four layout areas that
     * initView looks up.
     */
    private void updatePageVisibility() {
        if (secondCheckIdentity) {
            scrollView.setVisibility(View.VISIBLE);
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            setPayPwdTipLayout.setVisibility(View.GONE);
        } else {
            showPasswordInput();
        }
        refreshBankCardView();
    }

    /**
     * Binds the verification block inside scrollView. The pay button's enabled state follows only
     * the SMS code field. The code-request view is passed to the CVV2 and validity setups as their
     * button, so it stays disabled until every shown card field has text. Tapping pay only sends a
     * pingback and calls presenter.dismissInput.
     */
    private void initSmsCodeView() {
        final TextView submit = (TextView) scrollView.findViewById(R.id.p_w_pay_tv);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoPayPingback();

                presenter.dismissInput();
            }
        });
        final RelativeLayout layout = (RelativeLayout) scrollView.findViewById(R.id.p_w_verification_code_rl);
        smsCodeEdit = (EditText) layout.findViewById(R.id.p_w_verification_code_et);
        // The SMS code is capped at 10 characters.
        smsCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        TextWatcherUtil.addLengthWatcher(smsCodeEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int currentLength) {
                smsCodeEmpty = currentLength <= 0;
                updateSmsButton(submit);
            }
        });
        final TextView smsCode = (TextView) layout.findViewById(R.id.p_w_verification_code_tv);
        smsCode.setText(R.string.p_w_get_msg_code);
        smsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showTextView(smsCode);
            }
        });
        // When the second check needs no card fields, the presenter call that a tap on the code
        // view makes is issued at once.
        if (secondCheckIdentity && !cardValidityDisplay && !cardCvv2Display) {
            presenter.showTextView(smsCode);
        }
        // Sets the initial button states from the current flags before any watcher has fired.
        updateSmsButton(submit);
        updateButtonState(smsCode);
        setupCvv2Input(smsCode);
        setupValidityInput(smsCode);

        requestInitialFocus();
    }

    private RelativeLayout setPayPwdTipLayout;

    /**
     * Reports a failed payment on both pingback channels; sent from both showDataError overloads.
     */
    private void sendPayFailedPingback() {
        Pingback2.create("t", "20")
                .addParam("rpage", "input_paycode_card2nd")
                .addParam("rseat", "error_msg")
                .addParam("block", "input_code")
                .addParam("mcnt", "to pay failed")
                .send();
        Map<String, String> pingbackParams = PingbackSender.buildCommonParams();
        pingbackParams.put("err_msg", "to pay failed");
        PingbackSender.sendFullPingback("20", "pay_input_paycode_card2nd", "input_code", "error_msg", pingbackParams);
    }

    /**
     * Reports the pay tap on the verification page to both pingback channels.
     */
    private void sendGoPayPingback() {
        Pingback2.create("t", "20")
                .addParam("rpage", "highly_verify_card2nd")
                .addParam("rseat", "go_pay")
                .send();
        PingbackSender.sendPingbackWithTwoValues("pay_highly_verify_card2nd", "highly_verify_card2nd", "go_pay");
    }

    /**
     * CVV2 takes focus before validity when both are shown. With neither shown, focus is left
     * unchanged.
     */
    private void requestInitialFocus() {
        if (cardCvv2Display) {
            cvv2Edit.requestFocus();
        } else if (cardValidityDisplay) {
            validityEdit.requestFocus();
        }
    }

    /**
     * Handles the non-verification path. With fingerprint value 1, it hides the password area and
     * starts fingerprint pay for cardId, so setFingerprintView must have been called first.
     * Otherwise isSetPwd "0" shows the set-password tip, and any other value shows the password
     * field, focuses it and hands it with the keyboard layout to the presenter. The verification
     * scroll view is hidden in every case.
     */
    private void showPasswordInput() {
        if (fingerprintOpen == 1) {
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            fingerprintView.startFingerprintPay(1, cardId);
        } else {
            if (!TextUtils.isEmpty(isSetPwd) && "0".equals(isSetPwd)) {
                //未设置支付密码
                inputPwdLayout.setVisibility(View.GONE);
                paddingView.setVisibility(View.GONE);
                setPayPwdTipLayout.setVisibility(View.VISIBLE);
            } else {
                //已经设置支付密码
                inputPwdLayout.setVisibility(View.VISIBLE);
                paddingView.setVisibility(View.VISIBLE);
                setPayPwdTipLayout.setVisibility(View.GONE);
                keyboardLayout = (LinearLayout) findViewByIdSafe(R.id.w_keyb_layout);
                passwordEdit = (EditText) findViewByIdSafe(R.id.edt_pwdinput);
                if (passwordEdit != null) {
                    passwordEdit.requestFocus();
                }
                presenter.showLayoutWithInput(keyboardLayout, passwordEdit);

            }
        }
        scrollView.setVisibility(View.GONE);
    }


    /**
     * With no bundle, the field defaults stay. With a bundle, a missing string key yields null and
     * a missing is_fp_open yields 0. A missing boolean yields false, except canCardSwitch, which
     * yields true.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSetPwd = bundle.getString("isSetPwd");
            orderCode = bundle.getString("order_code");
            partner = bundle.getString("partner");
            bankCode = bundle.getString("bank_code");
            bankName = bundle.getString("bank_name");
            cardType = bundle.getString("card_type");
            cardId = bundle.getString("card_id");
            fingerprintOpen = bundle.getInt("is_fp_open");
            cardNumLast = bundle.getString("card_num_last");
            canCardSwitch = bundle.getBoolean("canCardSwitch", true);
            secondCheckIdentity = bundle.getBoolean("secondCheckIdentity");
            cardValidityDisplay = bundle.getBoolean("cardValidityDisplay");
            cardCvv2Display = bundle.getBoolean("cardCvv2Display");
            fromPlus = bundle.getBoolean("fromplus");
            from = bundle.getString("from");
        }
    }

    /**
     * Keeps the root, the gift views and the state container. The other views are looked up later
     * by initView and the refresh methods.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_w_pay_by_bank_card_for_pay, container, false);
        giftsLayout = (RelativeLayout) view.findViewById(R.id.p_w_gifts_layout_forpay);
        giftsText = (TextView) view.findViewById(R.id.p_w_gifts_tv_for_pay);
        stateLayout = (StateWrapperLayout) view.findViewById(R.id.root_container);
        rootView = view;
        return view;
    }

    /**
     * Swaps the two halves around the slash, so 12/34 becomes 3412. Empty input comes back as it
     * is. Text longer than five characters, or exactly 00/00, shows a format toast and is returned
     * unchanged. So is text that does not split into exactly two parts, such as 1234 or 12/, since
     * split drops the trailing empty part.
     */
    private String formatValidity(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 5 || str.length() < 0 || str.equals("00/00")) {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            } else {
                String[] strs = str.split("/");
                if (strs.length == 2) {
                    str = strs[1] + strs[0];
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            }
        }
        return str;
    }


    /**
     * cardId is always taken from the model. The bank, type, last digits and verification flags
     * are copied from the first entry in cards with the same id, followed by a full page refresh.
     * If no entry matches, only cardId changes and the page is not refreshed.
     */
    public void onCardSelected(WBankCardListModel model) {
        cardId = model.cardId;
        for (WBankCardModel tempModel : model.cards) {
            if (tempModel.card_id.equals(model.cardId)) {
                bankCode = tempModel.bank_code;
                bankName = tempModel.bank_name;
                cardType = tempModel.card_type;
                cardNumLast = tempModel.card_num_last;
                secondCheckIdentity = tempModel.secondCheckIdentity;
                cardValidityDisplay = tempModel.cardValidityDisplay;
                cardCvv2Display = tempModel.cardCvv2Display;
                updatePageVisibility();
                break;
            }
        }
    }

    /**
     * Looks up the layout areas that updatePageVisibility needs and wires the static buttons. The
     * title follows secondCheckIdentity as it stands when this runs. The first page refresh is
     * posted 500 ms later on stateLayout instead of running here.
     */
    @Override
    protected void initView() {
        super.initView();
        if (secondCheckIdentity) {
            setTitle(getString(R.string.p_w_verify_card_info));
        } else {
            setTopTitle(presenter, getString(R.string.p_w_input_pwd));
        }

        setPayPwdTipLayout = (RelativeLayout) findViewByIdSafe(R.id.set_pay_pwd_tip);
        inputPwdLayout = (RelativeLayout) findViewByIdSafe(R.id.input_pwd_layout);
        scrollView = (ScrollView) findViewByIdSafe(R.id.p_w_verify_card_info);
        paddingView = findViewByIdSafe(R.id.padding_view);
        scrollView.setVerticalScrollBarEnabled(false);
        stateLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePageVisibility();
            }
        }, 500);//延迟显示
        setPwdButton = (TextView) findViewByIdSafe(R.id.set_pwd_btn);
        TextView tipText = (TextView) findViewByIdSafe(R.id.tip_text);
        if (fromPlus) {
            tipText.setText(getString(R.string.p_w_set_pwd_tip2));
            setPwdButton.setText(getString(R.string.p_w_set_pwd));
            if (null != presenter) {
                presenter.setButtonEnabled(fromPlus);
            }
        }
        TextView forgetPwdTV = (TextView) findViewByIdSafe(R.id.p_w_pay_by_bank_card_forget);

        // The forget-password and set-password taps share the presenter's click listener; without
        // a presenter, neither is wired.
        if (null != presenter) {
            if (null != forgetPwdTV)
                forgetPwdTV.setOnClickListener(presenter.getClickListener());
            if (null != setPwdButton)
                setPwdButton.setOnClickListener(presenter.getClickListener());
        }
        ImageView phoneTopBack = (ImageView) findViewByIdSafe(R.id.phoneTopBack);
        if ("cashier".equals(from)) {
            phoneTopBack.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
        } else {
            phoneTopBack.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_close_3));
        }
    }

    //切换了主题之后，要改变UI
    @Override
    protected void applyTheme(boolean isDarkThemeModel) {
        // Recolors the page for light or dark mode, including both card-field rows through
        // applyThemeColors.
        super.applyTheme(isDarkThemeModel);
        stateLayout.setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        ((ImageView) findViewByIdSafe(R.id.phoneTopBack)).setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), "cashier".equals(from) ? R.drawable.f_ic_pay_bank_card_return : R.drawable.p_close_3));
        ((TextView) findViewByIdSafe(R.id.phoneTitle)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        findViewByIdSafe(R.id.bottom_line).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_e6e6e6));
        findViewByIdSafe(R.id.p_w_pay_by_bank_card_p2).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_f9f9f9));
        ((TextView) findViewByIdSafe(R.id.p_w_pay_by_bank_card_name)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewByIdSafe(R.id.p_w_pay_by_bank_card_pro_info)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
        ((ImageView) findViewByIdSafe(R.id.p_w_pay_by_bank_card_arrow)).setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_arrow_1));
        ((TextView) findViewByIdSafe(R.id.p_w_gifts_tv_for_pay)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
        ((TextView) findViewByIdSafe(R.id.tip_text)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_999999));
        findViewByIdSafe(R.id.set_pwd_btn).setBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_w_draw_set_pay_pwd_btn_bg));
        ThemeUtil.applyRootTheme(getContext(), findViewByIdSafe(R.id.root_view));
        ((TextView) findViewByIdSafe(R.id.p_w_pay_by_bank_card_forget)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_666666));
        applyThemeColors(getContext());
        // The error dialog is restyled to match its one-button or two-button layout. A failure
        // while styling it is swallowed so the rest of the theme change still runs.
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isSingleButton()) {
                    loadingDialog.setPositiveBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                    loadingDialog.setPositiveTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
                } else {
                    loadingDialog.setPositiveTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
                    loadingDialog.setPositiveBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                    loadingDialog.setNegativeTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_666666));
                    loadingDialog.setNegativeBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception e) {
                //no need to doSomething
            }
        }
        // The custom keyboard is dismissed on each theme change, and the loading view is restyled
        // last.
        WCustomKeyBoardUtils.dismissKeyBoard();
        applyLoadingTheme(loadingView);
    }

    /**
     * Clears the empty-input flags. onResume works them out again from the fields.
     */
    public void onPause() {
        super.onPause();
        dismissLoading();
        cvv2Empty = true;
        validityEmpty = true;
        smsCodeEmpty = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the stay time on both channels under the current page name; stayTime is not
        // declared in this class.
        Pingback2.create("t", "22")
                .addParam("rpage", getRpage())
                .addParam("rtime", String.valueOf(stayTime))
                .send();
        PingbackSender.sendPingbackWithCount("pay_" + getRpage(), stayTime);
    }

    /**
     * Claims back presses; onBackIntercepted decides what they do.
     */
    @Override
    public boolean interceptsBack() {
        return true;
    }

    /**
     * Loads the arguments and builds the loading state on stateLayout, which onCreateView must
     * already have set. The loading view is themed again each time its frame view is created.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();

        loadingController = new StateManager(getContext(), stateLayout);
        loadingView = new LoadingState();
        loadingView.setLoadingColor(getResources().getColor(R.color.f_color_default_loading_color));
        loadingController.addState(loadingView);
        loadingView.setViewLifecycleObserver(new ViewLifecycleObserver<FrameLayout>() {
            @Override
            public void onViewCreated(FrameLayout view) {
                applyLoadingTheme(loadingView);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1008 is the one toBankCardListPage passes. Result 1009 carries the card
        // list as JSON in the cards extra, which Gson parses and onCardSelected applies. Any other
        // pair is ignored.
        if (requestCode == 1008 && resultCode == 1009) {
            WBankCardListModel model = new Gson().fromJson(data.getStringExtra("cards"), WBankCardListModel.class);
            onCardSelected(model);
        }
    }

    /**
     * Falls back from fingerprint to the password path and refreshes the page.
     */
    public void disableFingerprint() {
        fingerprintOpen = 0;
        updatePageVisibility();
    }

    /**
     * Page name used in pingbacks; the PingbackSender calls prefix it with pay_.
     */
    @Override
    public String getRpage() {
        if (secondCheckIdentity) {
            return "highly_verify_card2nd";
        } else {
            return "input_paycode_card2nd";
        }
    }

    /**
     * Replaces the content with the loading state; dismissLoad and dismissDialog both bring the
     * content back.
     */
    @Override
    public void showLoading() {
        loadingController.showState(loadingView);
    }

    @Override
    public void dismissLoad() {
        loadingController.showContent();
    }

    @Override
    public void dismissDialog() {
        dismissLoad();
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Returns the trimmed SMS code, or an empty string before the verification block has been
     * bound.
     */
    @Override
    public String getSmsCode() {
        return smsCodeEdit != null ? smsCodeEdit.getText().toString().trim() : "";
    }

    @Override
    public String getCvv2() {
        return cvv2Edit != null ? cvv2Edit.getText().toString().trim() : "";
    }

    /**
     * Unlike the other getters, the text is not trimmed and goes through formatValidity, so an
     * empty or unbound field yields an empty string.
     */
    @Override
    public String getValidity() {
        return formatValidity(validityEdit != null ? validityEdit.getText().toString() : "");
    }

    /**
     * Opens the card list for a result with request code 1008, passing the current card, the
     * password flag and the order.
     */
    @Override
    public void toBankCardListPage() {
        WBankCardJumpUtil.toBankCardListPage(
                this,
                getActivity().getPackageName(),
                "from_bank_card_pay",
                cardId,
                isSetPwd,
                orderCode,
                1008);
    }

    /**
     * keyboardLayout is only looked up on the set-password branch of showPasswordInput.
     */
    @Override
    public void onPwdError() {
        presenter.showLayout(keyboardLayout);
    }

    /**
     * With no code, the dialog takes the plain branch. Its buttons then only close it, since
     * handleResultCode returns on an empty code.
     */
    @Override
    public void showDataError(String msg) {
        dismissLoad();
        showErrorDialog(msg, "", "");
        sendPayFailedPingback();
    }

    /**
     * The code chooses the dialog layout and what its buttons do; see showErrorDialog and
     * handleResultCode.
     */
    @Override
    public void showDataError(String msg, String code, String detailMsg) {
        dismissLoad();
        showErrorDialog(msg, code, detailMsg);
        sendPayFailedPingback();

    }

    @Override
    public void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showToast(String msg) {
        if (isFragmentActive()) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void paySuccess(final String result) {
        payResult = result;
        if (!isFragmentActive()) return;
        if (BankCardNavigator.recommendEnabled) {
            loadingView.setActionInfo(getString(R.string.f_string_pay_result),
                    getString(R.string.p_complete),
                    getString(R.string.p_pay_success),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle bundle = new Bundle();
                            bundle.putString("pay_result_json_data", result);
                            bundle.putInt("to_recommand_from_page", 1);
                            goToStepWithTag(4, bundle, result);
                        }
                    });
        } else {
            goToStepWithTag(9, null, result);
        }

    }

    /**
     * The request model travels to step 1 as a serializable bundle entry.
     */
    @Override
    public void toRiskSmsPage(BankPayRiskSmsRequestMode mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bank_pay_risk_sms_request", mode);
        goToStep(1, bundle);
    }


    private static final String LOG_TAG = WBankCardPayState.class.getSimpleName();

    /**
     * With an offer, the price text is filled when off_price is positive. The row grows to the 57
     * height with the text shown only when switching is allowed and the price is positive;
     * otherwise it is set to 47 with the text hidden. The gift row shows only when there is a gift
     * and switching is allowed. bankCardLayout and giftsLayout are looked up from rootView if
     * still unset.
     */
    @Override
    public void updateOfferAndGiftView(WBankCardOfferAndGiftModel model) {
        LogFacade.logDebug(LOG_TAG, "wBankCardOfferAndGiftModel.has_off: " + model.has_off);
        if (model.has_off) {
            TextView textView = (TextView) rootView.findViewById(R.id.p_w_pay_by_bank_card_pro_info);
            if (model.off_price > 0) {
                // off_price is formatted by PriceFormatter.priceFormatD2 with argument 1 and
                // inserted into the offer string as HTML.
                textView.setText(Html.fromHtml(getString(R.string.p_w_pay_off_price, PriceFormatter.priceFormatD2(model.off_price, 1))));
            }
            if (bankCardLayout == null && rootView != null) {
                bankCardLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_pay_by_bank_card_p2);
            }
            if (canCardSwitch && model.off_price > 0) {
                textView.setVisibility(View.VISIBLE);
                bankCardLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_57);
            } else {
                textView.setVisibility(View.GONE);
                bankCardLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_47);
            }
        }
        LogFacade.logDebug(LOG_TAG, "wBankCardOfferAndGiftModel.has_gift: " + model.has_gift + "wBankCardOfferAndGiftModel.gift_msg: " + model.gift_msg);
        if (model.has_gift && canCardSwitch) {
            if (null == giftsLayout) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }
            giftsLayout.setVisibility(View.VISIBLE);
            giftsText.setText(model.gift_msg);
            LogFacade.logDebug(LOG_TAG, "GET Text: " + giftsText.getText().toString());
        } else {
            if (null == giftsLayout) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }
            giftsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new non-cancelable dialog and keeps it in loadingDialog so that applyTheme and
     * onResume can restyle or reshow it. Code ERR00011 gets two buttons: reset goes to
     * handleResultCode, and the other goes to handleFrozenCode, each sending its pingback. Other
     * codes get the same label on both buttons, both going to handleResultCode. Nothing happens
     * while the fragment is inactive.
     */
    private void showErrorDialog(String message, final String code, final String detailMsg) {
        if (isFragmentActive()) {
            loadingDialog = LoadingDialog2.newInstance(getActivity(), null);
            loadingDialog.setCloseVisible(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitleText("");
            loadingDialog.setTitleTextSize(18);
            loadingDialog.setMessageTextSize(16.0F);
            loadingDialog.setButtonTextSize(18.0F);
            if ("ERR00011".equals(code)) {
                LogFacade.logDebug(LOG_TAG, "is lock");

                loadingDialog.setPositiveTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
                loadingDialog.setPositiveBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                loadingDialog.setNegativeTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_666666));
                loadingDialog.setNegativeBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                loadingDialog.setPositiveButton(getResources().getString(R.string.reset), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleResultCode(code, detailMsg);
                        dialogShown = false;
                        PingbackSender.sendPingbackWithTwoValues("pay_input_paycode_card2nd", "paycode_frozen", "find_paycode");
                    }
                });

                loadingDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleFrozenCode(code);
                        dialogShown = false;
                        PingbackSender.sendPingbackWithTwoValues("pay_input_paycode_card2nd", "paycode_frozen", "close");
                    }
                });
                PingbackSender.sendPingbackWithValue("pay_input_paycode_card2nd", "paycode_frozen");

            } else {
                LogFacade.logDebug(LOG_TAG, "not is lock");
                loadingDialog.setPositiveButtonText("");
                loadingDialog.setPositiveBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));

                loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleResultCode(code, detailMsg);
                        dialogShown = false;
                    }
                });
                loadingDialog.setColoredNegativeButton(getResources().getString(R.string.f_w_i_know), FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleResultCode(code, detailMsg);
                        dialogShown = false;
                    }
                });


            }

            loadingDialog.setMessageText(message);
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog.show();
            // Cleared by any of the dialog buttons, so it stays true only while the dialog is
            // waiting for an answer.
            dialogShown = true;
        }
    }

    /**
     * Runs after the user closes the error dialog. CAR00006 reports -198 with the detail message
     * to payResultCallback, if one is set, and leaves the page. ERR00011 clears the input through
     * the presenter. Empty or other codes do nothing.
     */
    private void handleResultCode(String code, String detailMsg) {
        LogFacade.logDebug(LOG_TAG, "code: " + code);
        if (BaseCoreUtil.isEmpty(code)) {
            return;
        }
        switch (code) {
            case "CAR00006":
                if (BankCardNavigator.payResultCallback != null) {
                    BankCardNavigator.payResultCallback.onResult(-198, detailMsg);
                }
                doback();
                break;
            case "ERR00011":
                presenter.clearInput();
                break;
            default:
                break;
        }
    }

    /**
     * Only CAR00006 leaves the page, so for ERR00011 this button only closes the dialog.
     */
    private void handleFrozenCode(String code) {
        if (BaseCoreUtil.isEmpty(code)) {
            return;
        }
        switch (code) {
            case "CAR00006":
                doback();
                break;
        }
    }

    /**
     * onResume uses this to reopen a dialog that is no longer showing after a pause.
     */
    private boolean dialogShown = false;

    /**
     * While the loading state is on screen, a back press is ignored during processing and goes to
     * step 9 with payResult once finished. In every other case, including a loading state that is
     * neither, the page goes back.
     */
    @Override
    public void onBackIntercepted() {
        if (loadingController.getCurrentState() == loadingView) {
            if (loadingView.isProcessing()) {
                return;
            } else if (loadingView.isFinished()) {
                goToStepWithTag(9, null, payResult);
                return;
            }
        }
        doback();

    }

    /**
     * Reports the page with the stat key, then recomputes the empty flags from the fields, since
     * onPause set them all to true; a field that is not bound counts as empty. It then calls
     * presenter.showError and reopens the error dialog if it was up.
     */
    public void onResume() {
        super.onResume();
        Pingback2.create("t", "22")
                .addParam("rpage", getRpage())
                .addParam("mcnt", getStatKey())
                .send();
        Map<String, String> pingbackParams = PingbackSender.buildCommonParams();
        pingbackParams.put("stat", getStatKey());
        PingbackSender.sendFullPingback("22", "pay_" + getRpage(), "", "", pingbackParams);
        cvv2Empty = cvv2Edit == null || cvv2Edit.getText().length() == 0;
        validityEmpty = validityEdit == null || validityEdit.getText().length() == 0;
        smsCodeEmpty = smsCodeEdit == null || smsCodeEdit.getText().length() == 0;
        presenter.showError();
        if (dialogShown && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the custom keyboard before the base class handles going back.
     */
    public void doback() {
        WCustomKeyBoardUtils.dismissKeyBoard();
        super.doback();
    }

    /**
     * The validity row is shown only when cardValidityDisplay is set. The field takes a number of
     * at most five characters, room for two digits, a slash and two digits. Typing 1 then 2 gives
     * 12/. Deleting the slash from 12/ leaves 12 without adding it back, because slashAllowed was
     * false before that edit.
     */
    private void setupValidityInput(final TextView submit) {
        LinearLayout validityInputLayout = (LinearLayout) scrollView.findViewById(R.id.p_w_validity_period_layout);
        if (cardValidityDisplay) {
            validityInputLayout.setVisibility(View.VISIBLE);
            TextView left = (TextView) validityInputLayout.findViewById(R.id.p_w_left_p);
            left.setText(getString(R.string.p_w_validity));
            validityEdit = (EditText) validityInputLayout.findViewById(R.id.p_w_right_p);
            validityEdit.setHint(getString(R.string.p_w_validity_hint));
            validityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            validityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            validityEdit.removeTextChangedListener(validityWatcher);
            validityEdit.addTextChangedListener(validityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    slashAllowed = !s.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 2 && slashAllowed) {
                        String validity = s.toString() + "/";
                        // setText re-enters this watcher. The nested call sees old text without a
                        // slash and new length 3, so it adds nothing more.
                        validityEdit.setText(validity);
                        validityEdit.setSelection(validity.length());
                    }
                    // Runs after any slash insertion, so the flag and the button reflect the final
                    // text.
                    validityEmpty = s.length() <= 0;
                    updateButtonState(submit);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            validityInputLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The CVV2 row is shown only when cardCvv2Display is set. It then takes at most three digits,
     * and its length watcher keeps cvv2Empty current for the button passed in.
     */
    private void setupCvv2Input(final TextView submit) {
        LinearLayout codeInputLayout = (LinearLayout) scrollView.findViewById(R.id.p_w_security_code_layout);
        if (cardCvv2Display) {
            codeInputLayout.setVisibility(View.VISIBLE);
            TextView left = (TextView) codeInputLayout.findViewById(R.id.p_w_left_p);
            left.setText(getString(R.string.p_w_security_code));
            cvv2Edit = (EditText) codeInputLayout.findViewById(R.id.p_w_right_p);
            cvv2Edit.setHint(getString(R.string.p_w_security_code_hint));
            cvv2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            cvv2Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            TextWatcherUtil.addLengthWatcher(cvv2Edit, new InputLengthListener() {
                @Override
                public void onLengthChanged(int currentLength) {
                    cvv2Empty = currentLength <= 0;
                    updateButtonState(submit);
                }
            });
        } else {
            codeInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the button exactly when the SMS code field has text.
     */
    private void updateSmsButton(TextView submit) {
        if (smsCodeEmpty) {
            submit.setEnabled(false);
        } else {
            submit.setEnabled(true);
        }
    }

    /**
     * Enables the button only when every shown card field has text: CVV2 alone needs CVV2,
     * validity alone needs validity, and both need both. With neither shown, it is always enabled.
     */
    private void updateButtonState(TextView submit) {
        if (cardCvv2Display && !cardValidityDisplay) {
            if (cvv2Empty) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        } else if (!cardCvv2Display && cardValidityDisplay) {
            if (validityEmpty) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        } else if (cardCvv2Display && cardValidityDisplay) {
            if (cvv2Empty || validityEmpty) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        } else {
            submit.setEnabled(true);
        }
    }

    @Override
    public void hindeKeyBoard() {
        WCustomKeyBoardUtils.dismissKeyBoard();
    }

    /**
     * A null argument is replaced by a new WBankCardPayPresenter bound to the current activity and
     * this view.
     */
    @Override
    public void setPresenter(IBankCardFormPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new WBankCardPayPresenter(getActivity(), this);
        }
    }

    /**
     * Set from outside; showPasswordInput uses it when fingerprintOpen is 1.
     */
    private IBankCardFingerprintPayContract.IView fingerprintView;

    public void setFingerprintView(IBankCardFingerprintPayContract.IView fingerprintView) {
        this.fingerprintView = fingerprintView;
    }


    /**
     * Applies the default loading color to the loading state for the current theme.
     */
    private void applyLoadingTheme(LoadingState rootHandler) {
        FDarkThemeAdapter.adaptLoadingState(getContext(), rootHandler, R.color.f_color_default_loading_color);
    }

    /**
     * 设置有暗黑主题中的主要颜色
     */
    private void applyThemeColors(Context context) {

        // 顶部提示文案区域
        ((TextView) findViewByIdSafe(R.id.security_tip_tv)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_999999));

        // CVV
        View cvvView = findViewByIdSafe(R.id.p_w_security_code_layout);
        // The CVV2 and validity rows share one item layout, so both are themed by
        // applyCardItemTheme.
        applyCardItemTheme(context, cvvView);

        // 有效期
        View validTimeView = findViewByIdSafe(R.id.p_w_validity_period_layout);
        applyCardItemTheme(context, validTimeView);

        // 验证码
        ((TextView) findViewByIdSafe(R.id.p_w_verification_code)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
        ((EditText) findViewByIdSafe(R.id.p_w_verification_code_et)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
        ((EditText) findViewByIdSafe(R.id.p_w_verification_code_et)).setHintTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_999999));
        ((TextView) findViewByIdSafe(R.id.p_w_verification_code_tv)).setTextColor(ContextCompat.getColorStateList(context, R.color.p_draw_ff7e00_999999_selector));

        // 验证码 下面的分割线
        findViewByIdSafe(R.id.divider_line_sms_code).setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.p_color_EDEDED));

        // 提交按钮
        findViewByIdSafe(R.id.p_w_pay_tv).setBackground(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_draw_radius45_ff7e00_ffd8b2));
    }

    /**
     * Themes one shared field row. The right icon uses the drawable id stored in its tag under
     * f_drawable_background_res when that is an Integer, and otherwise the default info icon. The
     * bank card item views inside the row are themed too. The divider is looked up through
     * findViewByIdSafe rather than from the row itself.
     */
    private void applyCardItemTheme(Context context, View view) {
        view.setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.white));
        // title
        ((TextView) view.findViewById(R.id.p_w_left_p)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
        // main content
        ((EditText) view.findViewById(R.id.p_w_right_p)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setHintTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_999999));
        // CVV 右边的 多一个问号的
        ImageView imageView = ((ImageView) view.findViewById(R.id.p_right_iv));
        Object object = imageView.getTag(R.id.f_drawable_background_res);
        if (object != null && object instanceof Integer) {
            imageView.setImageDrawable(FDarkThemeAdapter.getDrawable(context, (Integer) object));
        } else {
            imageView.setImageDrawable(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_info_1));
        }
        // 银行卡Item
        ((TextView) view.findViewById(R.id.p_w_card_type_tv)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
        ((ImageView) view.findViewById(R.id.p_w_card_icon_img)).setImageDrawable(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_default_bank_card_icon));
        ((TextView) view.findViewById(R.id.p_w_gifts_tv)).setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_FF7E00));

        // divider line
        findViewByIdSafe(R.id.p_w_edit_item_divider_line).setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.p_color_EDEDED));
    }

}
